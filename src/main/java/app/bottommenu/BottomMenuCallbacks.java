package app.bottommenu;

/**
 * The bottom menu settings screen as its presenter holds it; the presenter's callers cast it back
 * to the activity to refresh the lists.
 */
public interface BottomMenuCallbacks {
}
