package app.news;

/**
 * The news detail screen as its {@link NewsScreenController} holds it while attached; the
 * controller's posted work casts it back to the activity to show dialogs and open files.
 */
public interface NewsDetailView {
}
