/*
 * Holds a SEQUENCE OF Ticket as a plain array and converts it to and from BER. Decode reads one
 * Ticket after another until the enclosing length is used up. Encode writes the Tickets back to
 * front, because each write goes in front of what the buffer already holds, so the output keeps
 * array order.
 */
package ru.ZalteVio.JCP.ASN.KRB5;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import java.util.LinkedList;

public class _SeqOfTicket extends Asn1Type {

    public Ticket[] elements;

    public _SeqOfTicket() {
        elements = null;
    }

    public _SeqOfTicket(int n) {
        elements = new Ticket[n];
    }

    public _SeqOfTicket(Ticket[] elements) {
        this.elements = elements;
    }

    @Override
    public void decode(Asn1BerDecodeBuffer asn1BerDecodeBuffer, boolean flag,
                       int i) {
        if (flag)
            i = matchTag(asn1BerDecodeBuffer, Asn1Tag.SEQUENCE);
        LinkedList linkedlist = new LinkedList();
        Asn1BerDecodeContext asn1BerDecodeContext = new Asn1BerDecodeContext(
                asn1BerDecodeBuffer, i);
        // Content of zero length never enters the loop and gives an empty array, not null.
        while (!asn1BerDecodeContext.expired()) {
            Ticket ticket = new Ticket();
            ticket.decode(asn1BerDecodeBuffer, true, 0);
            linkedlist.add(ticket);
        }
        elements = new Ticket[linkedlist.size()];
        linkedlist.toArray(elements);
    }

    @Override
    public int encode(Asn1BerEncodeBuffer asn1BerEncodeBuffer, boolean flag) {
        int i = 0;
        // Needs elements to be set; the no-arg constructor leaves it null.
        for (int j = elements.length - 1; j >= 0; j--) {
            i += elements[j].encode(asn1BerEncodeBuffer, true);
        }

        if (flag)
            i += asn1BerEncodeBuffer.encodeTagAndLength(Asn1Tag.SEQUENCE, i);
        return i;
    }
}
