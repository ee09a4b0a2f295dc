package ru.ZalteVio.JCSP.tools.common.window.id;

/**
 * Marks the activities that show the provider's dialogs; the dialog fragment is kept under the
 * tag DIALOG_TAG.
 */
public interface IDialogId {
    String DIALOG_TAG = "dialog";
}
