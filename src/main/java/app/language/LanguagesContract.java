package app.language;

/**
 * The presenter of the language list, as the list screen holds it.
 */
public interface LanguagesContract {
}
