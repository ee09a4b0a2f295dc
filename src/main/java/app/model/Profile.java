/*
 * Plain holder for a profile's address, name, phone and email strings.
 */
package app.model;

public final class Profile {

    public String address;
    public String name;
    public String phone;
    public String email;
}
