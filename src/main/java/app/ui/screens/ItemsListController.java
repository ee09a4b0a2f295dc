/*
 * Binds a RecyclerView to a StoryPreviewAdapter that gets this controller as its Marker, and adds
 * a simple divider with standard_horizontal_margin. sortOrder chains three MappingFunction key
 * extractors, compared in order, where each later key breaks ties left by the earlier ones.
 */
package app.ui.screens;

import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.view.SimpleDividerDecoration;

import java.util.Comparator;
import java.util.List;

import app.payconfirm.MappingFunction;
import app.resources.DimenRes;
import app.screens.BaseFragment;
import app.ui.list.Marker;
import app.ui.list.StoryPreviewAdapter;

public final class ItemsListController implements Marker {
    public static final Comparator sortOrder = Comparator.comparing(new MappingFunction(9)).thenComparing(new MappingFunction(10))
            .thenComparing(new MappingFunction(11));
    public final BaseFragment host;
    public final RecyclerView recyclerView;
    public List items;

    public ItemsListController(BaseFragment fragment, RecyclerView recyclerView) {
        this.host = fragment;
        this.recyclerView = recyclerView;
        recyclerView.setAdapter(new StoryPreviewAdapter(this));
        recyclerView.addItemDecoration(new SimpleDividerDecoration(recyclerView.getContext(), DimenRes.standard_horizontal_margin, false, 0));
    }
}
