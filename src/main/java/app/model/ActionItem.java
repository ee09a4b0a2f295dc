/*
 * Mutable record pairing action texts, id and link with a DialogKind.
 */
package app.model;

public final class ActionItem {
    public String title;
    public String text;
    public String id;
    public String url;
    public String buttonText;
    public DialogKind kind;

    public ActionItem() {}
}
