package app.common;

/**
 * Two values kept together: a list section (its key or title, and its items), a card of the
 * main page (name and content), or the two parts of one server answer (e.g. market forms and
 * their headers, the services of each branch and the groups of each service).
 */
public final class SectionItem {

    public final Object first;
    public final Object second;

    public SectionItem(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
