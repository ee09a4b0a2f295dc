/*
 * Mutable record of a contact's name, phone and email strings.
 */
package app.model;

public final class Contact {
    public String name;
    public String phone;
    public String email;

    public Contact() {}
}
