/*
 * One line of a report: key, tag, kind and amount fixed at construction, plus mutable text,
 * visibility, enabled state, status and subtitle.
 */
package com.valritix.mbcphone.widget.fields.model;

public final class ReportLine {

    public final String key;
    public final String tag;
    public final String kind;
    public final double amount;
    public String label;
    public String value;
    public String details;

	public boolean visible;
	public boolean enabled;
    public MessageStatus status;
    public String subtitle;

    /**
     * The arguments come in a different order from the fields, with key last. A new line starts
     * visible, enabled and with status NEW.
     */
    public ReportLine(String tag, String kind, double amount, String key) {
        this.tag = tag;
        this.kind = kind;
        this.amount = amount;
        this.key = key;

        visible = true;
        enabled = true;
        status = MessageStatus.NEW;
    }
}
