package app.routing;

/**
 * Page that owns the account page list and loads its sections: the list's documents-type
 * selector hands the chosen type to it for reloading.
 */
public interface RequestSender {
}
