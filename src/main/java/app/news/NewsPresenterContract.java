package app.news;

/**
 * The type under which the news list screen holds its injected presenter.
 */
public interface NewsPresenterContract {
}
