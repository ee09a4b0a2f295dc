/*
 * Callback for a picked list item; onCancel does nothing unless overridden.
 */
package com.valritix.mbcphone.dialogs;

public interface ActionListener {
    void onItemSelected(Object actionObj);
    default void onCancel(){};
}
