/*
 * Mutable record of a title, a description and a reference, plus four boolean flags that start as
 * false.
 */
package app.model;

public final class StatusFlags {

    public String title;
    public String description;
    public String reference;
    public boolean active;
    public boolean blocked;
    public boolean verified;
    public boolean defaultFlag;

}
