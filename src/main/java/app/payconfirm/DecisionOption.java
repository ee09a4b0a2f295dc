/*
 * Pairs a ConfirmDecision with its label. toString returns the label, so list widgets show that
 * text.
 */
package app.payconfirm;

public final class DecisionOption {
    public final ConfirmDecision decision;
    public final String label;

    public DecisionOption(ConfirmDecision decision, String label) {
        this.decision = decision;
        this.label = label;
    }

    @Override
    public final String toString() {
        return label;
    }
}
