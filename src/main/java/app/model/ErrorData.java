package app.model;

/**
 * The bank's refusal of a form's parameters: title and text to show, and whether the user may go
 * on and create the request all the same.
 */
public final class ErrorData {
    public String title;
    public String text;
    public boolean allowCreate;
}
