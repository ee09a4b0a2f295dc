/*
 * Runnable that shows or dismisses the default dialog on the news detail screen held by a
 * NewsScreenController. The action code is fixed at construction, and the controller's view is
 * read only when the task runs, so a null view at that moment makes the run do nothing.
 */
package app.news;

import app.util.DialogHelper;

import com.valritix.mbcphone.screen.news.NewsDetailActivity;

public final class DetailAction implements Runnable {
    public final int action;
    public final NewsScreenController controller;

    public DetailAction(NewsScreenController controller, int action) {
        this.action = action;
        this.controller = controller;
    }

    @Override
    public final void run() {
        NewsScreenController tileBox;
        // 0 dismisses the dialog on the detail screen, any other value shows it
        switch (this.action) {
            case 0:
                tileBox = this.controller;
                NewsDetailView detailView = tileBox.view;
                if (detailView != null) {
                    // The view is cast to NewsDetailActivity, so the controller's view must be
                    // that activity when the task runs.
                    DialogHelper.dismissDefaultDialog((NewsDetailActivity) detailView);
                }
                break;
            default:
                tileBox = this.controller;
                NewsDetailView detailScreen = tileBox.view;
                if (detailScreen != null) {
                    DialogHelper.showDefaultTextDialog((NewsDetailActivity) detailScreen);
                }
                break;
        }
    }
}
