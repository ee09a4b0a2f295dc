package app.ui.screens;

/**
 * One row of the "new document" dialog: the title shown for it and the document type it creates.
 * A payment order row (PaymentOrderEntry) opens a second dialog of payment kinds instead.
 */
public class NewDocumentChoice {
    public final String title;
    public final String type;

    public NewDocumentChoice(String title, String type) {
        this.title = title;
        this.type = type;
    }

    @Override
    public String toString() {
        return title;
    }
}
