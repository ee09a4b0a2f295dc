package app.ui.list;

import android.view.View;

import com.valritix.mbcphone.view.NonScrollableListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import app.model.CountedItem;
import app.resources.ViewIds;
import app.ui.screens.ResultCallback;

/**
 * Document status categories shown in a NonScrollableListView (x); a tap on a category hands its
 * status code to the listener y.
 */
public final class ListViewBinding implements View.OnClickListener {
    public final NonScrollableListView x;
    public Object y;
    public final CategoryAdapter adapter = new CategoryAdapter();

    public ListViewBinding(NonScrollableListView listView) {
        this.x = listView;
        adapter.context = listView.getContext();
        listView.setOnItemClickListener(this);
    }

    /**
     * Shows the categories of every document type in the map, each status once, in map order.
     */
    public final void showCategories(Map categories) {
        List items = new ArrayList();
        HashSet<String> titles = new HashSet<>();
        if (categories != null) {
            for (Object list : categories.values()) {
                for (Object item : (List) list) {
                    if (titles.add(((CountedItem) item).title)) {
                        items.add(item);
                    }
                }
            }
        }
        adapter.items = items;
        // The list view registers its observer on each setAdapter, so the adapter is set once and
        // later rebinds only notify it.
        if (x.getAdapter() != adapter) {
            x.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        int position = (Integer) view.getTag(ViewIds.ITEM_INDEX);
        if (y != null) {
            ((ResultCallback) y).accept(((CountedItem) adapter.items.get(position)).title);
        }
    }
}
