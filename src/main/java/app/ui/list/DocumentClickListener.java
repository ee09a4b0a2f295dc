package app.ui.list;

/**
 * Owner of a credit document list: ActionClickListener and CreditDocumentAdapter hand row clicks
 * (start a petition from the document, open the document) to it.
 */
public interface DocumentClickListener {
}
