package app.ui.screens;

/**
 * One row of a contractor's actions dialog: the title shown, the document type the action works
 * on, and its code (the payment type for a payment order, the title resource for edit and delete).
 */
public final class ActionEntry {
    public final int actionCode;
    public final String title;
    public final String docType;

    public ActionEntry(int actionCode, String title, String docType) {
        this.actionCode = actionCode;
        this.title = title;
        this.docType = docType;
    }

    @Override
    public String toString() {
        return title;
    }
}
