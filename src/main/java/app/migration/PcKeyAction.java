/*
 * Lists four actions on a PC key: recognition act, reissue document creation or preview, and key
 * update.
 */
package app.migration;

public enum PcKeyAction {
    RECOGNITION_ACT,
    REISSUE_DOC_CREATE,
    REISSUE_DOC_PREVIEW,
    UPDATE_KEY
}
