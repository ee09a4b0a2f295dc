package ru.ZalteVio.JCSP.tools.common.window.id;

/**
 * Marks the activities that show the provider's dialogs.
 */
public interface IDialogId {
}
