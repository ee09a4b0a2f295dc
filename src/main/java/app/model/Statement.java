/*
 * Mutable statement record; items is a raw ArrayList, so its element type is unchecked.
 */
package app.model;

import java.util.ArrayList;

public final class Statement {
    public String title;
    public String date;
    public ArrayList items;
    public int from;
    public int to;
    public boolean selected;

    public Statement() {}
}
