package app.language;

/**
 * The languages screen as its presenter holds it; the presenter's tasks cast it back to
 * {@link LanguagesFragment} to update the list.
 */
public interface ErrorView {
}
