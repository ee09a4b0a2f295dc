/*
 * Mutable holder pairing a code, title and hint with an amount and a count; both numbers are
 * boxed, so either may be null.
 */
package com.valritix.mbcphone.widget.fields.model;

public final class AmountInfo {

    public String code;
    public String title;
    public String hint;
    public Double amount;
    public Integer count;
}
