/*
 * Live search screen: a SearchView whose text changes go to queryListener and a SearchPresenter
 * listing matches below it. The typed query survives recreation under the Search key of the saved
 * state, which seeds both the field and the presenter. The listener is attached only between
 * onResume and onPause. onPause also removes the presenter's debounced search from the main
 * handler, and onResume posts it again with a fresh timestamp, so a search interrupted by a pause
 * still runs.
 */
package app.screens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import app.attachment.upload.DebounceTask;
import app.attachment.upload.Debouncer;
import app.auth.ui.MultiClickListener;
import app.auth.ui.StatusBarColorActivity;
import app.model.BankData;
import app.resources.ColorRes;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.util.ThemeUtils;

import com.valritix.mbcphone.view.styled.StyledMaterialCardView;
import com.valritix.mbcphone.widget.presenter.SearchPresenter;

/**
 * Фрагмент для страницы поиска.
 */
public class SearchFragment extends BaseFragment {
    public static final int DEFAULT_FLAG = 0;

    public SearchPresenter presenter;

    /**
     * Built once with code 24 and this fragment, and attached on each resume.
     */
    public final app.callbacks.MultiCallback queryListener = new app.callbacks.MultiCallback(24, this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (((StatusBarColorActivity)getActivity()).hasInitialized)
            return null;

        rootView = inflater.inflate(LayoutIds.fragment_search, container, false);
        StyledMaterialCardView cardView = rootView.findViewById(ViewIds.search_container);
        // The card background is resolved through ThemeUtils from the theme key and the white
        // color resource.
        cardView.setCardBackgroundColor(ThemeUtils.resolveColor(cardView.getContext(), ResourceIds.key_null, ColorRes.white));
        SearchView searchView = cardView.findViewById(ViewIds.searchView);
        // An empty hint leaves the field blank until the user types.
        searchView.setQueryHint("");
        // the screen is for typing a query: its field stands open, not folded to the magnifier icon
        searchView.setIconifiedByDefault(false);
        // The cancel button is handled by a MultiClickListener built with code 4 and this
        // fragment.
        rootView.findViewById(ViewIds.btn_cancel).setOnClickListener(new MultiClickListener(4, this));

        BankData dataModel = (BankData) client.pushController.bankData;
        TextView emptyView = rootView.findViewById(android.R.id.empty);

        // Only a restored state supplies a query; a first start begins empty.
        String search = "";
        if (savedInstanceState != null) {
            search = savedInstanceState.getString("Search", "");
        }

        // submit=false only fills the field, and no query listener is attached yet, so restoring
        // text does not trigger a search by itself.
        searchView.setQuery(search, false);

        presenter = new SearchPresenter(this, dataModel);
        presenter.emptyView = emptyView;
        presenter.query = search;

        ((ViewGroup) rootView.findViewById(ViewIds.data)).addView(presenter.createView());

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Focus goes to the field, then the initial or restored query loads; onViewCreated runs
        // only when a view was returned, so presenter is set.
        rootView.findViewById(ViewIds.searchView).requestFocus();
        presenter.postRefresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        if (requestCode == 55) {
            if (resultCode == Activity.RESULT_OK) {
                presenter.postRefresh();
            }
        } else super.onActivityResult(requestCode, resultCode, resultData);
    }

    @Override
    public void onResume() {
        super.onResume();
        // rootView is null when onCreateView returned early, so nothing is wired.
        if (rootView == null) return;
        SearchView searchView = rootView.findViewById(ViewIds.searchView);
        searchView.setOnQueryTextListener(queryListener);

        // повторно планируем отложенный поиск, прерванный паузой
        Debouncer debouncer = presenter.searchTask;
        // A non-null pendingRequest means a debounced search was removed by onPause before it ran.
        // It is posted again for the current uptime, so it runs promptly, with the debouncer as
        // token so onPause can remove it again.
        if (debouncer != null && debouncer.pendingRequest != null) {
            debouncer.lastPostTime = SystemClock.uptimeMillis();
            debouncer.mainHandler.postAtTime(new DebounceTask(debouncer, debouncer.lastPostTime, debouncer.pendingRequest), debouncer, debouncer.lastPostTime);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (rootView == null) return;

        SearchView searchView = rootView.findViewById(ViewIds.searchView);
        // While paused, text changes are not delivered to queryListener.
        searchView.setOnQueryTextListener(null);

        Debouncer debouncer = presenter.searchTask;
        if (debouncer != null) {
            // Removes every callback posted with the debouncer as token; pendingRequest itself is
            // left as is, so onResume can post it again.
            debouncer.mainHandler.removeCallbacksAndMessages(debouncer);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        SearchView searchView = rootView.findViewById((ViewIds.searchView));

        // The field text is saved only when the search view is found.
        if(searchView != null) {
            savedInstanceState.putString("Search", searchView.getQuery().toString());
        }
    }
}
