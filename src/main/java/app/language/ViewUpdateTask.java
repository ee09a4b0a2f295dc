/*
 * Runnable that LanguagesPresenter posts to update the fragment on the Handler's thread. Mode 0
 * empties the list and shows the refresh spinner. Any other mode empties the list, hides the
 * spinner, fills it with the presenter's languages and selects the adapter's default item. If the
 * fragment asked to finish, it also returns RESULT_OK and finishes the activity. Nothing happens
 * when no view is attached.
 */
package app.language;

import android.app.Activity;
import app.ui.list.MultiTypeAdapter;

import java.util.ArrayList;

public final class ViewUpdateTask implements Runnable {

    public final int mode;
    public final LanguagesPresenter presenter;

    public ViewUpdateTask(LanguagesPresenter presenter, int mode) {
        this.mode = mode;
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        switch(this.mode) {
            case 0: {
                // The view is read when the task runs, not when it is posted, so a pause in
                // between turns the update into a no-op.
                ErrorView view = this.presenter.view;
                if(view != null) {
                    MultiTypeAdapter adapter = ((LanguagesFragment)view).adapter;
                    adapter.items.clear();
                    adapter.notifyDataSetChanged();
                    ((LanguagesFragment)this.presenter.view).setLoading(true);
                }
                return;
            }
            default: {
                ErrorView view = this.presenter.view;
                if(view != null) {
                    MultiTypeAdapter adapter = ((LanguagesFragment)view).adapter;
                    adapter.items.clear();
                    adapter.notifyDataSetChanged();
                    ((LanguagesFragment)this.presenter.view).setLoading(false);
                    ErrorView currentView = this.presenter.view;
                    ArrayList languages = this.presenter.languages;
                    MultiTypeAdapter languageAdapter = ((LanguagesFragment)currentView).adapter;
                    languageAdapter.items.clear();
                    languageAdapter.items.addAll(languages);
                    // extra is the item that onRefresh and onClick read as the current selection.
                    languageAdapter.extra = languageAdapter.findDefaultItem();
                    languageAdapter.notifyDataSetChanged();
                    LanguagesFragment fragment = (LanguagesFragment)this.presenter.view;
                    if(fragment.finishOnResume) {
                        // The flag is reset before finishing so the activity is finished only
                        // once.
                        fragment.finishOnResume = false;
                        fragment.getActivity().setResult(Activity.RESULT_OK);
                        fragment.getActivity().finish();
                    }
                }
                return;
            }
        }
    }
}
