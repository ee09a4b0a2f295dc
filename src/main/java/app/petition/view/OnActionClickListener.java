/*
 * Callback that receives the DocAction chosen when an action is clicked.
 */
package app.petition.view;

import app.model.DocAction;

public interface OnActionClickListener {
    void onActionClick(DocAction docAction);
}
