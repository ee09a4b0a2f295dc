package com.solnero.asn1j.runtime;

/**
 * Mutable int through which the decode context hands back the length of a matched element.
 */
public class IntHolder {

    public int value;
}
