/*
 * Mutable form state that holds name, phone and email fields plus four SessionService collections
 * for required, optional, hidden and readonly fields.
 */
package app.model;

import app.bank.SessionService;

public final class PaymentForm {

    public String lastName;
    public String firstName;
    public String patronymic;
    public String phone;
    public String email;

    public boolean isSaved;
    public boolean isValid;

    public final SessionService requiredFields;
    public final SessionService optionalFields;
    public final SessionService hiddenFields;
    public final SessionService readonlyFields;

    /**
     * Text fields start as empty strings rather than null, and both flags start false, so a new
     * form counts as neither saved nor valid.
     */
    public PaymentForm() {
        this.lastName = "";
        this.firstName = "";
        this.patronymic = "";
        this.phone = "";
        this.email = "";
        this.isSaved = false;
        this.isValid = false;
        this.requiredFields = new SessionService(22);
        this.optionalFields = new SessionService(22);
        this.hiddenFields = new SessionService(22);
        this.readonlyFields = new SessionService(22);
    }
}
