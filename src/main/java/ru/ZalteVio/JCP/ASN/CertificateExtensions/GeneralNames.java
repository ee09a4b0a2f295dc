package ru.ZalteVio.JCP.ASN.CertificateExtensions;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import java.util.ArrayList;
import java.util.List;

/**
 * GeneralNames: SEQUENCE SIZE (1..MAX) OF GeneralName, in the order given.
 */
public class GeneralNames extends Asn1Type {

    public GeneralName[] elements;

    public GeneralNames() {
    }

    public GeneralNames(GeneralName[] elements) {
        this.elements = elements;
    }

    @Override
    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength) {
        int length = explicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : implicitLength;
        Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, length);
        List<GeneralName> list = new ArrayList<>();
        while (!context.expired()) {
            GeneralName name = new GeneralName();
            name.decode(buffer, true, 0);
            list.add(name);
        }
        elements = list.toArray(new GeneralName[0]);
        if (elements.length < 1) {
            throw new Asn1ConsVioException("elements.length", elements.length);
        }
    }

    @Override
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) {
        if (elements.length < 1) {
            throw new Asn1ConsVioException("elements.length", elements.length);
        }
        int length = 0;
        for (int i = elements.length - 1; i >= 0; i--) {
            length += elements[i].encode(buffer, true);
        }
        if (explicit) {
            length += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, length);
        }
        return length;
    }
}
