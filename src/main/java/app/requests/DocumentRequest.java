package app.requests;

/**
 * Filter of a list of documents or card operations as it is sent with the list request: the
 * document type, the account, the status (-1 for any, then the category is sent instead), the
 * period preset with its bounds and the amount range. Texts are null when not set.
 */
public final class DocumentRequest {
    public String documentType;
    public int accountId;
    public int status = -1;
    public String category;
    public String period;
    public String periodFrom;
    public String periodTo;
    public String amountMin;
    public String amountMax;

    public DocumentRequest() {
    }

    public DocumentRequest(String documentType) {
        this.documentType = documentType;
    }
}
