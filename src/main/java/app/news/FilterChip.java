package app.news;

/**
 * The news detail presenter as the detail screen holds it; the screen casts it back to
 * {@link NewsScreenController}.
 */
public interface FilterChip {
}
