/*
 * Mutable holder for one option's text, key, position, check state and extra strings.
 */
package app.model;

public final class OptionItem {
    public String text;
    public String key;
    public int position;

    public boolean checkedState;
    public String hint;
    public String extra;
    public String detail;
}
