/*
 * Builds a list screen whose toolbar switches between the normal titles and a collapsible filter
 * panel, with an optional selection mode that subclasses can supply. onCreateView inflates the
 * shared layout, asks the subclass for the list content and the filter panel, and registers this
 * fragment as the panel's listener. The options menu then looks up the action items, and
 * setupIcons gives them static icons that match the panel state. Toolbar clicks go through
 * onOptionsItemSelected to toggleSelection, which calls refreshToolbarState only when the panel
 * reports a change, so the animated icons and the saved title and subtitle stay in step with the
 * panel's expanded flag. showSelectionControls swaps the filter controls for the selection
 * controls and hides the app bar while they are shown.
 */
package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.auth.ui.StatusBarColorActivity;
import app.base.BaseActivity;
import app.base.FilterHost2;
import app.callbacks.CallbackDispatcher;
import app.filter.CollapsibleFilterPanel;
import app.filter.FilterListener;
import app.resources.ColorRes;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.MenuIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.selection.MenuHolder;
import app.selection.SelectionCallbacks;
import app.selection.SelectionController;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;
import app.graphics.DrawableTint;
import app.util.DictionaryPickerContract;
import app.util.ThemeUtils;
import app.transition.TransitionUtils;
import app.attachment.upload.ResourceStrings;

/**
 * Base class for filter (and list) screen.
 * Provides a filter with search and reset functions and list selection mode to be implemented in inheritors.
 */
public abstract class BaseFilterFragment extends BaseFragment implements FilterListener, SelectionCallbacks, MenuHolder, FilterHost2 {

    // filter
    public CollapsibleFilterPanel filterController;

    // animated toolbar icons
    public AnimatedVectorDrawableCompat arrowToCloseIcon;
    /**
     * All four animated icons are assigned only in setupIcons, which runs from
     * onCreateOptionsMenu. refreshToolbarState picks one of them for each direction of change and
     * starts it.
     */
    public AnimatedVectorDrawableCompat closeToArrowIcon;
    public AnimatedVectorDrawableCompat filterToCheckIcon;
    public AnimatedVectorDrawableCompat checkToFilterIcon;

    // toolbar
    public Toolbar toolbar;
    public TextView titleView;
    public TextView subtitleView;

    // saved labels when filter controls shown
    public CharSequence savedTitle;
    public CharSequence savedSubtitle;
    /**
     * These are filled in by refreshToolbarState when the panel expands and written back when it
     * collapses. Before the first expand they hold null and 0, and 0 equals View.VISIBLE.
     */
    public int savedTitleVisibility;
    public int savedSubtitleVisibility;

    // menu
    public MenuItem mainActionItem;
    /**
     * This is null when the inflated menu has no optional_action item, and every use of it checks
     * for that.
     */
    public MenuItem optionalActionItem;

    /**
     * This stays null unless a subclass overrides createSelectionController, and every use checks
     * for null.
     */
    public SelectionController selectionController;

    /**
     * Launches the dictionary picker contract; its results go to a CallbackDispatcher bound to
     * this fragment.
     */
    public ActivityResultLauncher resultLauncher;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Registration is done in onCreate, before the fragment is started, while AndroidX still
        // accepts registerForActivityResult calls.
        resultLauncher = registerForActivityResult(new DictionaryPickerContract(), new CallbackDispatcher(6, this));
    }

    @Override
    public final void launchActivityResult(Bundle args)
    {
        // The launcher is null until onCreate has run, so a launch requested before then is
        // skipped without any error.
        ActivityResultLauncher launcher = resultLauncher;
        if (launcher != null) {
            launcher.launch(args);
        }
    }

    /**
     * The value of branch reaches the panel unchanged. The main action passes the panel's current
     * expanded flag, and the home button passes false while the panel is expanded. Subclasses
     * extend this method.
     */
    public void toggleSelection (boolean branch) {
        // refresh toolbar only when the filter state really changed
        if (this.filterController.toggleExpanded(branch)) {
            refreshToolbarState();
        }
    }

    @Override
    public void onCreateOptionsMenu (Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(MenuIds.two_actions, menu);

        // setupIcons uses the main item without a null check, so the two_actions menu must contain
        // main_action; optional_action may be absent.
        this.mainActionItem = menu.findItem(ViewIds.main_action);
        this.optionalActionItem = menu.findItem(ViewIds.optional_action);

        // The icons are set up only after both items are looked up, because setupIcons writes to
        // them.
        setupIcons();
    }

    public void setupIcons() {
        // One theme color tints every icon, both the animated set and the static icons set below.
        int color = ThemeUtils.getTextColor(getContext(), ColorRes.actionbar_icons_color);

        this.arrowToCloseIcon = AnimatedVectorDrawableCompat.create(getContext(), Drawables.arrow_to_close);
        this.closeToArrowIcon = AnimatedVectorDrawableCompat.create(getContext(), Drawables.close_to_arrow);
        this.filterToCheckIcon = AnimatedVectorDrawableCompat.create(getContext(), Drawables.filter_to_check);
        this.checkToFilterIcon = AnimatedVectorDrawableCompat.create(getContext(), Drawables.check_to_filter);

        DrawableTint.tint(this.arrowToCloseIcon, color);
        DrawableTint.tint(this.closeToArrowIcon, color);
        DrawableTint.tint(this.filterToCheckIcon, color);
        DrawableTint.tint(this.checkToFilterIcon, color);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(showBackIcon);
        // The static navigation and main action icons are chosen from the panel's current state,
        // so the toolbar agrees with a panel that is already expanded when the menu is rebuilt.
        if (showBackIcon) {
            this.toolbar.setNavigationIcon(this.filterController.expanded ? Drawables.close_to_arrow : Drawables.arrow_to_close);
            DrawableTint.tint(this.toolbar.getNavigationIcon(), color);
        }

        this.mainActionItem.setIcon(this.filterController.expanded ? Drawables.check_to_filter : Drawables.filter_to_check);
        DrawableTint.tint(this.mainActionItem.getIcon(), color);

        if (this.optionalActionItem != null) {
            this.optionalActionItem.setIcon(Drawables.ic_three_dots);
            DrawableTint.tint(this.optionalActionItem.getIcon(), color);
        }
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the activity's hasInitialized flag is set, no view is created and all setup below
        // is skipped, leaving rootView, the toolbar fields and both controllers unassigned.
        if (((StatusBarColorActivity) (BaseActivity) getActivity()).hasInitialized) {
            return null;
        }

        this.rootView = inflater.inflate(LayoutIds.fragment_filter, container, false);

        setupToolbar();

        setHasOptionsMenu(true);

        // The toolbar and label views are looked up before createFilterContent runs, so a subclass
        // can already set titleView text while it builds its content.
        this.toolbar = this.rootView.findViewById(ViewIds.toolbar);
        this.titleView = this.rootView.findViewById(ViewIds.title);
        this.subtitleView = this.rootView.findViewById(ViewIds.subtitle);

        ViewGroup contentContainer = this.rootView.findViewById(ViewIds.filter_content_container);
        // The subclass content is attached before the filter panel is built; the panel then
        // receives the whole root and its own controls container.
        contentContainer.addView(createFilterContent(inflater, contentContainer));

        ViewGroup filterContainer = this.rootView.findViewById(ViewIds.filter_controls_container);
        this.filterController = createFilterController(this, (ViewGroup) this.rootView, filterContainer);
        this.filterController.listener = this;

        this.filterController.rebuildFields();

        // The subclass receives the selection controls container and the selection actions button.
        // The default implementation returns null, which leaves selection mode off.
        this.selectionController = createSelectionController(
                this,
                (ViewGroup) this.rootView.findViewById(ViewIds.edit_selection_controls_container),
                (ViewGroup) this.rootView.findViewById(ViewIds.selection_actions_button)
        );

        if (this.selectionController != null) {
            this.selectionController.listener = this;
        }

        return this.rootView;
    }

    @Override
    public final boolean onOptionsItemSelected (MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == android.R.id.home) {
            if (this.filterController.expanded) {
                // back action pressed while filter is expanded
                // so we just collapse filter here
                toggleSelection(false);
            } else {
                // filter is collapsed, so the activity handles back navigation
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }

            // The home click is always reported as consumed, even when there is no activity to
            // forward it to.
            return true;
        }

        // The main action passes the current flag: a collapsed panel sends false and an expanded
        // one sends true, and toggleExpanded decides the new state from that value.
        if (itemId == ViewIds.main_action) {
            // pass the current expanded state of the filter
            boolean branch = this.filterController.expanded;

            toggleSelection(branch);
            return true;
        }

        // The optional action toggles select-all only when a selection controller exists; the
        // click is consumed either way.
        if (itemId == ViewIds.optional_action) {
            if (this.selectionController != null) {
                this.selectionController.toggleSelectAll();
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The default returns null; subclasses override this to enable selection mode.
     */
    public SelectionController createSelectionController(
            BaseFragment fragment,
            ViewGroup selectionContainer,
            ViewGroup selectionActionButton
    ) {
        return null;
    }

    public abstract View createFilterContent (LayoutInflater inflater, ViewGroup container);

    /**
     * Factory method for creating filter.
     *
     * @return filter
     */
    public abstract CollapsibleFilterPanel createFilterController (
            Fragment fragment,
            ViewGroup rootView,
            ViewGroup filterContainer
    );

    public void refreshToolbarState() {
        // The animation follows the new state: arrow to close when the panel has just expanded,
        // and close to arrow when it has collapsed.
        AnimatedVectorDrawableCompat backIconAnimation = this.filterController.expanded
                ? this.arrowToCloseIcon : this.closeToArrowIcon;

        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(this.filterController.expanded);

        // The main item is still null if this runs before the options menu has been created, hence
        // the check.
        if (this.mainActionItem != null) {
            AnimatedVectorDrawableCompat actionIconAnimation = this.filterController.expanded
                    ? this.filterToCheckIcon
                    : this.checkToFilterIcon;

            this.mainActionItem.setIcon(actionIconAnimation);
            actionIconAnimation.start();
        }

        // The navigation icon animates when the screen always shows a back icon or when the panel
        // is now expanded, so a screen without a back icon shows one only while filtering.
        if (this.showBackIcon || this.filterController.expanded) {
            this.toolbar.setNavigationIcon(backIconAnimation);
            backIconAnimation.start();
        }

        // Title, subtitle and their visibilities are captured before the title is replaced;
        // otherwise the collapse branch would restore the filter label.
        if (this.filterController.expanded) {
            this.savedTitle = this.titleView.getText();
            this.savedSubtitle = this.subtitleView.getText();

            this.savedTitleVisibility = this.titleView.getVisibility();
            this.savedSubtitleVisibility = this.subtitleView.getVisibility();

            this.titleView.setText(ResourceStrings.getString(getContext(), ResourceIds.filter));
            this.subtitleView.setVisibility(View.GONE);

            if (this.optionalActionItem != null) {
                this.optionalActionItem.setVisible(false);
            }
        } else {
            this.titleView.setText(this.savedTitle);
            this.titleView.setVisibility(this.savedTitleVisibility);

            this.subtitleView.setText(this.savedSubtitle);
            this.subtitleView.setVisibility(this.savedSubtitleVisibility);

            if (this.optionalActionItem != null) {
                // After collapsing, the optional action reappears only while a selection
                // controller exists and its callback reports itself active.
                boolean selectionMode = this.selectionController != null && this.selectionController.callback != null && this.selectionController.callback.isActive();
                this.optionalActionItem.setVisible(selectionMode);
            }
        }
    }

    public final void showSelectionControls (boolean show) {
        // content views
        ViewGroup filterContainer = this.rootView.findViewById(ViewIds.filter_controls_container);
        ViewGroup selectionContainer = this.rootView.findViewById(ViewIds.edit_selection_controls_container);

        // begin changing visibility of the views
        TransitionUtils.beginTransition((ViewGroup) this.rootView, null);

        // The two containers always end in opposite states: the selection controls replace the
        // filter controls while they are shown.
        filterContainer.setVisibility(show ? View.GONE : View.VISIBLE);
        selectionContainer.setVisibility(show ? View.VISIBLE : View.GONE);

        // The support action bar and the layout's own app bar are hidden together in selection
        // mode and shown together when it ends.
        if (show) {
            // hide actionbar
            ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
            this.rootView.findViewById(ViewIds.appbar).setVisibility(View.GONE);
        } else {
            ((AppCompatActivity) getActivity()).getSupportActionBar().show();
            this.rootView.findViewById(ViewIds.appbar).setVisibility(View.VISIBLE);
        }
    }
}
