package app.news;

/**
 * The news list screen as its {@link NewsPresenter} holds it while resumed; the presenter's posted
 * work casts it back to the fragment to fill the list and switch the empty label.
 */
public interface NewsListView {
}
