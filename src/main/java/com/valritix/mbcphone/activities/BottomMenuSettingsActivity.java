/*
 * Hosts the screen for editing the bottom menu: a scrolling list of all available items above a
 * draggable row of the items currently placed in the bottom menu. The injected presenter holds the
 * data and is attached to this activity only between onResume and onPause through its view field.
 * On resume the activity either closes, when the presenter has no settings list, or loads both
 * adapters from the presenter's lists. Reordering in the bottom row goes through an
 * ItemTouchHelper built on the bottom adapter.
 */
package com.valritix.mbcphone.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.auth.ui.BottomMenuScrollListener;
import app.auth.ui.MultiClickListener;
import app.auth.ui.StatusBarColorActivity;
import app.attachment.upload.ResourceStrings;
import app.bottommenu.BottomMenuCallbacks;
import app.bottommenu.BottomMenuHost;
import app.bottommenu.BottomMenuListener;
import app.bottommenu.MenuItemTouchCallback;
import app.bottommenu.MenuSettingsAdapter;
import dagger.android.AndroidInjection;
import app.payconfirm.MappingFunction;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.presenter.BottomMenuSettingsPresenter;
import app.ui.list.MultiTypeAdapter;
import app.util.DialogHelper;
import app.util.ThemeUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BottomMenuSettingsActivity extends StatusBarColorActivity implements BottomMenuHost, BottomMenuCallbacks,
        BottomMenuListener {

    /**
     * Set by AndroidInjection in onCreate; onResume, onPause and both navigation handlers
     * dereference it.
     */
    public BottomMenuSettingsPresenter settingsPresenter;
    public MultiTypeAdapter allItemsAdapter;
    public MenuSettingsAdapter bottomItemsAdapter;
    public ItemTouchHelper itemTouchHelper;
    public boolean pendingReorder;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so settingsPresenter is already set for every
        // later lifecycle callback.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        // When the base class reports it has already initialized, all view setup below is skipped
        // and the adapters and touch helper stay unset.
        if (hasInitialized) {
            return;
        }
        setContentView(LayoutIds.bottom_menu_settings_activity);
        Toolbar toolbar = findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ThemeUtils.applyActionBarIcon(this);
        TextView title = findViewById(ViewIds.appbar).findViewById(ViewIds.title);
        title.setText(ResourceStrings.getString(this, ResourceIds.bottomMenuSettingsTitle));

        TextView resetBtn = findViewById(ViewIds.resetButton);
        resetBtn.setText(ResourceStrings.getString(this, ResourceIds.resetToDefault));
        resetBtn.setOnClickListener(new MultiClickListener(0, this));

        RecyclerView recyclerView = findViewById(ViewIds.allItemsRecyclerView);
        allItemsAdapter = new MultiTypeAdapter(this);
        recyclerView.setAdapter(allItemsAdapter);

        View adaptiveTitleView = findViewById(ViewIds.previewTitle);
        View staticDescriptionTextView = findViewById(ViewIds.moveToChangeTitle);
        ViewGroup infoView = findViewById(ViewIds.infoContainer);
        // Scrolling the full list drives the info container and the two title views through
        // BottomMenuScrollListener.
        recyclerView.addOnScrollListener(new BottomMenuScrollListener(this, infoView, adaptiveTitleView,
                staticDescriptionTextView));

        recyclerView = findViewById(ViewIds.bottomItemsRecyclerView);
        bottomItemsAdapter = new MenuSettingsAdapter(this);
        recyclerView.setAdapter(bottomItemsAdapter);
        MenuItemTouchCallback touchCallback = new MenuItemTouchCallback(bottomItemsAdapter);
        itemTouchHelper = new ItemTouchHelper(touchCallback);
        // Attaching the helper to the bottom list lets MenuItemTouchCallback move entries inside
        // bottomItemsAdapter.
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public final void onPause() {
        // Detaching here pairs with the attach in onResume, so presenter.view points at this
        // activity only while it is resumed.
        settingsPresenter.view = null;
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        BottomMenuSettingsPresenter presenter = this.settingsPresenter;
        presenter.view = this;
        // A null settings list means there is nothing to edit: a toast is shown and the activity
        // finishes without touching either adapter.
        if (presenter.settingsList == null) {
            DialogHelper.showToast(this, ResourceStrings.getString(this, ResourceIds.bottomMenuSettingsUnavailable));
            finish();
        } else {
            List list = (List) presenter.allItems;
            MultiTypeAdapter adapter = this.allItemsAdapter;
            // Only the default adapter type sorts and refreshes its list
            switch (adapter.viewType) {
                case 2:
                    adapter.items = list;
                    break;
                default:
                    adapter.items = list;
                    // The sort works in place on the presenter's allItems list itself, since the
                    // adapter now holds that same reference; the sort key comes from
                    // MappingFunction(2).
                    Collections.sort(list, Comparator.comparing(new MappingFunction(2)));
                    adapter.notifyDataSetChanged();
                    break;
            }
            // The bottom row is loaded last, after the full list, from the presenter's selected
            // items.
            applyBottomItems((List) presenter.selectedItems);
        }
    }

    @Override
    public final void onBackPressed() {
        this.settingsPresenter.navigateBack();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        this.settingsPresenter.navigateBack();
        return true;
    }

    /**
     * Splits the screen width evenly across the bottom items and keeps the remainder apart; for
     * example screenWidth 1080 with 7 items gives itemWidth 154 and extraPixels 2, since 154 × 7 =
     * 1078. The list must be non-empty, because its size is the divisor.
     */
    public final void applyBottomItems(List items) {
        MenuSettingsAdapter adapter = this.bottomItemsAdapter;
        adapter.items = items;
        adapter.itemWidth = adapter.screenWidth / items.size();
        adapter.extraPixels = adapter.screenWidth % items.size();
        adapter.notifyDataSetChanged();
    }
}
