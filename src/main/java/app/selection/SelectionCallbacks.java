package app.selection;

/** The list screen a selection header works for: it shows or hides the bulk action controls. */
public interface SelectionCallbacks {
    void showSelectionControls(boolean show);
}
