package app.ui.screens;

/**
 * One choice of a selection list: the text shown for it and the value it stands for.
 */
public final class ListOption {

    public final String label;
    public final String value;

    public ListOption(String label, String value) {
        this.label = label;
        this.value = value;
    }

    @Override
    public String toString() {
        return label;
    }
}
