/*
 * Height modes for a bottom sheet; BottomSheetFragment defaults to BY_CONTENT and saves the mode.
 */
package app.accountdetails;

public enum SheetState {

    BY_CONTENT,
    EXPANDED,
    COLLAPSED
}
