/*
 * New-document choice fixed to the PaymentOrder type, also holding a template kind number.
 */
package app.ui.screens;

public final class PaymentOrderEntry extends NewDocumentChoice {
    public final int templateKind;

    public PaymentOrderEntry(int i, String str) {
        super(str, "PaymentOrder");
        this.templateKind = i;
    }
}
