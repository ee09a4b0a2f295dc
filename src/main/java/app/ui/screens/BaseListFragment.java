/*
 * Adds swipe handling to the base list page. After the parent builds the view, a
 * SwipeDeleteCallback over the adapter is attached to the RecyclerView, but only when the adapter
 * is a SelectableItemAdapter. Whether swiping is enabled follows showDividers, which is read only
 * when createView runs.
 */
package app.ui.screens;

import android.view.View;

import app.attachment.upload.SwipeDeleteCallback;
import app.forms.FormContext;
import listeners.ItemActionListener;
import app.model.BankData;
import app.ui.list.SelectableItemAdapter;

public abstract class BaseListFragment extends BaseListPresenter implements ItemActionListener {

    public boolean showDividers = true;

    public BaseListFragment(FormContext formContext, BankData data) {
        super(formContext, data);
    }

    @Override
    public View createView() {
        View page = super.createView();

        // Only lists whose rows can be selected get the swipe; the analytics and filings lists cannot.
        if (adapter instanceof SelectableItemAdapter) {
            SwipeDeleteCallback callback = new SwipeDeleteCallback((SelectableItemAdapter) adapter);
            callback.swipeEnabled = showDividers;
            new androidx.recyclerview.widget.ItemTouchHelper(callback).attachToRecyclerView(recyclerView);
        }

        return page;
    }
}
