package app.bottommenu;

/**
 * The bottom menu settings screen as the list of all menu items reports a checked or unchecked
 * item to it; {@link BottomMenuCheckListener} casts it back to the activity.
 */
public interface BottomMenuListener {
}
