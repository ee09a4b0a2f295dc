/*
 * Named menu group with a value, a selection flag and a raw item list.
 */
package app.model;

import java.util.ArrayList;

public final class MenuItemGroup {

    public String name;
    public String value;
    public boolean selected;
    public ArrayList items;
}
