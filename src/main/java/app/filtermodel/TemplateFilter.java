package app.filtermodel;

/**
 * What the templates list asks for: the accounts and the document types of the templates.
 */
public final class TemplateFilter {
    public int[] accountIds;
    public String[] documentTypes;

    /** No account restriction, payment order templates. */
    public void initDefaults() {
        accountIds = null;
        documentTypes = new String[]{"PaymentOrder"};
    }
}
