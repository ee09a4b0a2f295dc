/*
 * Plain mutable holder for the parts of a postal address.
 */
package app.model;

public final class AddressInfo {
    public String city;
    public String country;
    public String region;
    public String addressLine;
    public String postalCode;
}
