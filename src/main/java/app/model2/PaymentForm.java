package app.model2;

import android.support.v4.media.session.o_2;

/**
 * Name and contact fields start empty rather than null, and both flags start false.
 */
public final class PaymentForm {

    public String lastName;
    public String firstName;
    public String patronymic;
    public String phone;
    public String email;

    public boolean isSaved;
    public boolean isValid;

    public final o_2 requiredFields;
    public final o_2 optionalFields;
    public final o_2 hiddenFields;
    public final o_2 readonlyFields;

    public PaymentForm() {
        this.lastName = "";
        this.firstName = "";
        this.patronymic = "";
        this.phone = "";
        this.email = "";
        this.isSaved = false;
        this.isValid = false;
        // Each of the four field sets is created with the same argument, 22.
        this.requiredFields = new o_2(22);
        this.optionalFields = new o_2(22);
        this.hiddenFields = new o_2(22);
        this.readonlyFields = new o_2(22);
    }
}
