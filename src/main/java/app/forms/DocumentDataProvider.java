package app.forms;

import listeners.DocumentDataListener;

/**
 * A form screen that gives the controller which receives the results of its dictionary loads.
 */
public interface DocumentDataProvider {

    DocumentDataListener getDocumentDataListener();
}
