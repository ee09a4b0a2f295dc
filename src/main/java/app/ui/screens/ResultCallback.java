/*
 * Single-method callback that receives a document id as a string.
 */
package app.ui.screens;

public interface ResultCallback {

    void accept(String documentId);
}
