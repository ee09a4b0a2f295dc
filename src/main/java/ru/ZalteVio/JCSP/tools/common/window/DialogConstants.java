package ru.ZalteVio.JCSP.tools.common.window;

/**
 * Kinds of the provider's dialogs, as the PIN_TYPE extra of a dialog request names them, and
 * the RESULT values of the "REQ_DIALOG" answer.
 */
public interface DialogConstants {
    int DIALOG_SELECT_READER = -3;
    int RESULT_OK = 0;
    int RESULT_CANCEL = 1;
}
