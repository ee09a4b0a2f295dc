/*
 * Mutable record of a named place with address, city and coordinates.
 */
package app.model;

public final class Place {
    public String name;
    public String address;
    public String city;
    public double latitude;
    public double longitude;

    public Place() {}
}
