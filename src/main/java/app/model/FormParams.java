package app.model;

import java.util.ArrayList;

/**
 * What the bank fills in ahead for a fast payment system connection request: the point of sale,
 * the officials, the organisation's e-mail, the accounts the request may use and the default one,
 * the information text and the link to the terms. Texts are "" when the bank sends none.
 */
public final class FormParams {
    public String orgEmail;
    public String marketName;
    public String marketMccCode;
    public String mssCategory;
    public String tariff;
    public String nameOfficials;
    public String dutiesOfficials;
    public String emailOfficials;
    public String phoneOfficials;
    public String informationText;
    public String termsLink;
    public String defaultAccountId;
    public ArrayList<String> accountIds;
}
