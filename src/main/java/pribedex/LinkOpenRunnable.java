/*
 * Runs on the presenter's main-thread handler and acts on a URL through the presenter's current
 * fragment: action 0 hands the URL to an alert dialog, and any other action opens it with an
 * ACTION_VIEW intent.
 */
package pribedex;

import android.content.Intent;
import android.net.Uri;

import app.util.DialogHelper;

public final class LinkOpenRunnable implements Runnable {
    public final int action;
    public final PribeDexPresenter presenter;
    public final String url;

    @Override
    public final void run() {
        switch (action) {
            case 0: {
                PribeDexView view = presenter.view;
                // The view stays null until the presenter's onCreate attaches it, and until then
                // the step is skipped.
                if (view != null) {
                    DialogHelper.showAlertDialog(((PribeDexFragment) view).requireContext(), url, null, null);
                }
                break;
            }
            default: {
                PribeDexView view = presenter.view;
                // Assumes the view is a PribeDexFragment; any other PribeDexView implementation
                // fails the cast.
                if (view != null) {
                    ((PribeDexFragment) view).startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                break;
            }
        }
    }

    public LinkOpenRunnable(PribeDexPresenter presenter, String url, int action) {
        this.action = action;
        this.presenter = presenter;
        this.url = url;
    }
}
