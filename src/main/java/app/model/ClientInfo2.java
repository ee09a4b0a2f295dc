/*
 * Plain mutable holder for a client's title, type, status, items and links.
 */
package app.model;

import java.util.ArrayList;

public final class ClientInfo2 {

    public String title;
    public String type;
    public String status;
    public ArrayList items;
    public ArrayList links;

}
