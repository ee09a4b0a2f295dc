package app.listeners;

/**
 * The dictionary item form's activity: save results that come back without a view are handed to
 * its form controller.
 */
public interface DictionaryItemHost {
}
