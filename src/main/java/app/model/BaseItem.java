/*
 * Base titled item; quantity starts at 1 and title at empty.
 */
package app.model;

public class BaseItem {
    public int quantity = 1;
    public String title = "";

    public BaseItem() {}
}
