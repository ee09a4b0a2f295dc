package com.solnero.asn1j.runtime;

/**
 * Base of a generated CHOICE: the selected alternative's number and value. Subclasses pick the
 * alternative from the tag when decoding and encode the selected one.
 */
public abstract class Asn1Choice extends Asn1Type {

    /** Number of the selected alternative, from 1; 0 when none is set. */
    public int choiceID;
    public Asn1Type element;

    public Asn1Type getElement() {
        return element;
    }

    public void setElement(int choiceID, Asn1Type element) {
        this.choiceID = choiceID;
        this.element = element;
    }

    /**
     * Name of the selected alternative, as in the ASN.1 module.
     */
    public abstract String getElemName();
}
