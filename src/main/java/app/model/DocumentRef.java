package app.model;

/**
 * One entry of a document's history as the server lists it (a D element): hd is its date and
 * time in milliseconds as text, hi the description of what happened to the document then.
 */
public final class DocumentRef {
    public String hd;
    public String hi;
}
