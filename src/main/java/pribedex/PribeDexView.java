package pribedex;

/**
 * The "become a client" screen as its presenter sees it; the presenter's runnables cast it back to
 * PribeDexFragment to reach the views.
 */
public interface PribeDexView {
}
