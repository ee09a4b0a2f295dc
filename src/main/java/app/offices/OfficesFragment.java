/*
 * Hosts the offices and ATMs screen: a toolbar with a title and a search field, a two-button
 * toggle between map and list, and a view pager holding those pages. onCreate connects the
 * geolocation manager to OfficesPresenter and passes it the office type from the activity intent.
 * onResume attaches this fragment and a main-thread handler to the presenter and may start
 * loading, and onPause detaches both. Location updates and search text flow from here into the
 * pager adapter's cached map page at index 0 and list page at index 1.
 */
package app.offices;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import app.worker.WorkerController;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.viewpager.widget.ViewPager;

import app.auth.TaskAdapter;
import app.base.BaseActivity;
import app.lifecycle.Constants2;
import app.lifecycle.DrawableLoader;
import app.accountdetails.MapFragmentHolder;
import app.accountdetails.PointDetailsFragment;
import app.util.FormUtils;
import app.location.LocationMode;
import app.graphics.DrawableTint;
import app.keys.KeyScreenHost;
import app.resources.ColorRes;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.MenuIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.RadioCheckListener;
import app.attachment.upload.ResourceStrings;
import androidx.transition.Slide;
import androidx.transition.SidePropagation;
import androidx.transition.TransitionSet;
import app.transition.TransitionUtils;
import app.auth.ui.StatusBarColorActivity;
import app.util.DialogHelper;
import app.util.ThemeUtils;
import views.ViewFinder;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.screen.model.docs.bank.Office;
import com.valritix.mbcphone.screen.model.docs.bank.Point;
import com.valritix.mbcphone.toolset.location.GeolocationManager;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledFrameLayout;
import com.valritix.mbcphone.view.styled.StyledMaterialCardView;
import com.valritix.mbcphone.view.styled.StyledRelativeLayout;
import com.valritix.mbcphone.view.styled.StyledSearchView;
import com.valritix.mbcphone.view.styled.StyledToggleRadioGroup;
import com.valritix.mbcphone.view.styled.StyledToolbar;

import java.util.ArrayList;

public class OfficesFragment extends Fragment implements LocationCallback, MapFragmentHolder {

    public static final int DEFAULT_TYPE;

    static {
        DEFAULT_TYPE = 0;
    }

    /**
     * Set in onCreateView; the menu and search handling read its views, so they depend on
     * onCreateView having run.
     */
    public WorkerController binding;
    /**
     * Created only when the activity has not initialized; it wraps the search card added to the
     * toolbar, whose visibility onOptionsItemSelected switches.
     */
    public app.keys.KeyTask searchBinding;

    /**
     * Used as the string resource for the first toggle button's label, not as a view ID.
     */
    public final int mapButtonId = ResourceIds.radioButtonOnTheMap;

    /**
     * Replaced in onCreate by the intent's TYPE extra; it picks the toolbar title and whether
     * point details allow routes.
     */
    public int officeType = Office.TYPE_ALL;
    /**
     * Records whether the search field is open; onOptionsItemSelected reads it as the state before
     * the click and then flips it.
     */
    public boolean searchActive = false;

    /**
     * The single toolbar action: a search icon while search is closed, a colored cancel title
     * while it is open.
     */
    public MenuItem searchMenuItem;

    /**
     * Page 0 of its cache is cast to MapFragment and page 1 to AtmListFragment; updateDistances
     * and filterByQuery do nothing while it is null.
     */
    public PointsPagerAdapter pagerAdapter;

    /**
     * onCreate, onResume and onPause dereference it, so it must be set before onCreate runs.
     */
    public OfficesPresenter presenter;
    public GeolocationManager geolocationManager;

    @Override
    public void onAttach(Context context) {
        FormUtils.injectFragment(this);
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the activity reports it is already initialized, setup is skipped.
        // geolocationManager then stays null, and onViewCreated skips the permission check.
        if (((StatusBarColorActivity) (BaseActivity) getActivity()).hasInitialized) {
            return;
        }

        // The presenter is the manager's listener, so location availability and updates go
        // straight to OfficesPresenter.
        geolocationManager = new GeolocationManager(this, LocationMode.LOCATION_TRACKING);
        geolocationManager.listener = presenter;
        // A missing TYPE extra falls back to Office.TYPE_ALL; the presenter gets the same value so
        // its requests match the screen.
        officeType = getActivity().getIntent().getIntExtra("TYPE", Office.TYPE_ALL);
        presenter.officeType = officeType;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // A non-empty title on the old item means search was open when the menu was rebuilt, so
        // the new item keeps the cancel title instead of the search icon.
        if (searchMenuItem != null && !TextUtils.isEmpty(searchMenuItem.getTitle())) {
            inflater.inflate(MenuIds.single_action, menu);
            searchMenuItem = menu.findItem(ViewIds.main_action);
            setCancelTitle();
        } else {
            inflater.inflate(MenuIds.single_action, menu);
            searchMenuItem = menu.findItem(ViewIds.main_action);
            // The search icon is tinted with a theme color resolved for action bar icons.
            int textColor = ThemeUtils.getTextColor(getContext(), ColorRes.actionbar_icons_color);
            searchMenuItem.setIcon(Drawables.ic_search);
            DrawableTint.tint(searchMenuItem.getIcon(), textColor);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Each required child view is looked up in turn, and viewId tracks the last looked-up ID. If
        // any lookup fails, the exception after the nesting names exactly that resource.
        View root = inflater.inflate(LayoutIds.offices_atms, container, false);
        int viewId = ViewIds.appbar;
        View appbar = ViewFinder.findView(root, viewId);
        if (appbar != null) {
            KeyScreenHost bind = KeyScreenHost.bindToolbar(appbar);
            viewId = ViewIds.btn_container;
            StyledToggleRadioGroup buttonContainer = (StyledToggleRadioGroup) ViewFinder.findView(root, viewId);
            if (buttonContainer != null) {
                viewId = ViewIds.card_view;
                StyledMaterialCardView cardView = (StyledMaterialCardView) ViewFinder.findView(root, viewId);
                if (cardView != null) {
                    viewId = ViewIds.content;
                    StyledFrameLayout content = (StyledFrameLayout) ViewFinder.findView(root, viewId);
                    if (content != null) {
                        viewId = ViewIds.viewpager;
                        ViewPager viewPager = (ViewPager) ViewFinder.findView(root, viewId);
                        if (viewPager != null) {
                            binding = new WorkerController((StyledRelativeLayout)root, bind, buttonContainer, cardView, content, viewPager, 10);

                            // Toolbar, search field and toggle buttons are set up only when the
                            // activity has not initialized, the same condition that guards
                            // onCreate; otherwise the bare layout is returned.
                            if (!((StatusBarColorActivity) (BaseActivity) getActivity()).hasInitialized) {
                                // Inflated without a parent because it is attached to the toolbar
                                // below.
                                View searchRoot = inflater.inflate(LayoutIds.custom_search_view, null, false);
                                int searchViewId = ViewIds.custom_search;
                                StyledSearchView searchView = (StyledSearchView) ViewFinder.findView(searchRoot, searchViewId);
                                if (searchView != null) {
                                    searchBinding = new app.keys.KeyTask(16, (StyledMaterialCardView)searchRoot, searchView);
                                    ((StyledToolbar) ((KeyScreenHost)binding.y).fourth).addView(searchRoot);
                                    // Enabling the options menu makes the framework call
                                    // onCreateOptionsMenu, which creates searchMenuItem; no other
                                    // path enables it.
                                    setHasOptionsMenu(true);
                                    ((AppCompatActivity) getActivity()).setSupportActionBar((StyledToolbar) ((KeyScreenHost)binding.y).fourth);

                                    ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                                    ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);

                                    // After the action bar icon is applied, the title is set:
                                    // offices and ATMs for TYPE_ALL, departments for any other
                                    // type.
                                    ThemeUtils.applyActionBarIcon((AppCompatActivity) getActivity());

                                    ((StyledAppCompatTextView) ((KeyScreenHost)binding.y).third).setText(ResourceStrings.getString(getContext(), officeType == Office.TYPE_ALL ? ResourceIds.officesAndAtms : ResourceIds.departments));

                                    StyledToggleRadioGroup styledToggleRadioGroup = (StyledToggleRadioGroup) binding.z;
                                    // Old children are removed so the group holds exactly the two
                                    // buttons built here, labelled map and list.
                                    styledToggleRadioGroup.removeAllViews();
                                    RadioButton button1 = new RadioButton(getActivity());
                                    button1.setId(ViewIds.btn_one);
                                    button1.setAllCaps(true);

                                    RadioButton button2 = new RadioButton(getActivity());
                                    button2.setId(ViewIds.btn_two);
                                    button2.setAllCaps(true);

                                    button1.setText(ResourceStrings.getString(getContext(), mapButtonId));
                                    button2.setText(ResourceStrings.getString(getContext(), ResourceIds.radioButtonList));

                                    styledToggleRadioGroup.addView(button1);
                                    styledToggleRadioGroup.addView(button2);

                                    // The first button is checked before the listener is set, so
                                    // this initial selection does not reach RadioCheckListener.
                                    styledToggleRadioGroup.check(ViewIds.btn_one);
                                    styledToggleRadioGroup.setOnCheckedChangeListener(new RadioCheckListener(OfficesFragment.this, 16));
                                } else {
                                    // viewId is reset to the search view's ID so the exception message
                                    // names that resource.
                                    viewId = searchViewId;
                                    { StringBuilder sb = new StringBuilder("Missing required view with ID: "); throw new NullPointerException(sb.append(searchRoot.getResources().getResourceName(viewId)).toString()); }
                                }
                            }

                            // binding.x is the inflated root passed to the WorkerController constructor above.
                            return (StyledRelativeLayout)binding.x;
                        }
                    }
                }
            }
        }

        { StringBuilder sb = new StringBuilder("Missing required view with ID: "); throw new NullPointerException(sb.append(root.getResources().getResourceName(viewId)).toString()); }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (geolocationManager != null) {
            geolocationManager.checkPermissions();
        }
        // The permission check runs only when onCreate built the manager; the default text dialog
        // is shown either way.
        DialogHelper.showDefaultTextDialog((AppCompatActivity) getActivity());
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // This local shadows the field and, for the search action, holds the state from before
        // this click.
        boolean searchActive = false;
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // The home item is consumed here with no further action.
            return true;
        } else if (itemId == ViewIds.main_action) {
            searchActive = this.searchActive;
            View view = getView();
            // With no view there is nothing to animate, yet the click still counts as handled.
            if (view == null) {
                return true;
            } else {
                // An open soft keyboard is dismissed on every toggle, whether search is opening or
                // closing.
                if (Keyboard.isKeyboardVisible(view)) {
                    ((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                // A slide from the bottom edge, propagating from the bottom, applies to one target
                // only; starting it before the visibility changes below animates them.
                TransitionSet transitionSet = new TransitionSet();
                Slide slide = new Slide();
                slide.setSlideEdge(Gravity.BOTTOM);
                SidePropagation slideSettings = new SidePropagation();
                slideSettings.setSide(Gravity.BOTTOM);
                slide.setPropagation(slideSettings);
                slide.addTarget((StyledFrameLayout) binding.B);
                transitionSet.addTransition(slide);
                TransitionUtils.beginDelayedTransition((ViewGroup)getView(), transitionSet);
                // Opening search hides the up arrow, title and toggle group, shows the search card
                // and moves focus into it, and reattaches the focus and query listeners.
                if (!searchActive) {
                    ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    ((StyledAppCompatTextView) ((KeyScreenHost)binding.y).third).setVisibility(View.GONE);
                    ((StyledMaterialCardView) searchBinding.x).setVisibility(View.VISIBLE);
                    // The icon is cleared so only the cancel title shows while search is open.
                    searchMenuItem.setIcon(null);
                    setCancelTitle();
                    ((StyledToggleRadioGroup) binding.z).setVisibility(View.GONE);
                    ((StyledMaterialCardView) binding.A).setVisibility(View.GONE);
                    ((StyledSearchView) searchBinding.y).setFocusable(true);
                    ((StyledSearchView) searchBinding.y).setIconified(false);
                    ((StyledSearchView) searchBinding.y).requestFocusFromTouch();
                    ((StyledSearchView) searchBinding.y).setOnQueryTextFocusChangeListener(new SearchFocusListener(this));
                    ((StyledSearchView) searchBinding.y).setOnQueryTextListener(new TaskAdapter(4, this));
                    this.searchActive = true;
                } else {
                    ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    ((StyledAppCompatTextView) ((KeyScreenHost) binding.y).third).setVisibility(View.VISIBLE);
                    Object syncObject = Constants2.LOCK;
                    searchMenuItem.setIcon(DrawableLoader.loadDrawable(getContext(), Drawables.ic_search));
                    // An empty title is what onCreateOptionsMenu reads as search being closed.
                    searchMenuItem.setTitle("");
                    ((StyledMaterialCardView) searchBinding.x).setVisibility(View.GONE);
                    ((StyledMaterialCardView) binding.A).setVisibility(View.VISIBLE);
                    ((StyledToggleRadioGroup) binding.z).setVisibility(View.VISIBLE);
                    this.searchActive = false;
                }
                return true;
            }
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        OfficesPresenter presenter = this.presenter;
        // The presenter needs both the view and a main-thread handler; its loadData and location
        // callback return early without the handler.
        presenter.view = this;
        presenter.handler = new Handler(Looper.getMainLooper());
        // permissionGranted stays null until a location callback sets it, so nothing loads here
        // before the permission result is known; those callbacks then load on their own.
        if (presenter.permissionGranted != null) {
            presenter.loadData();
            // After a denial, a message is posted to the main thread unless the stored preference
            // is off; the preference defaults to true.
            if (!presenter.permissionGranted && MBSClient.instance.preferences.getBoolean("shouldShowMessageOnPermissionDenied", true)) {
                presenter.handler.post(new app.util.KindRunnable(16, presenter));
            }
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        OfficesPresenter presenter = this.presenter;
        // With the handler cleared, loadData and onLocationReceived return at once while paused.
        presenter.view = null;
        presenter.handler = null;
        super.onPause();
    }

    /**
     * Opens the point in a details bottom sheet; routes are disabled unless the screen shows all
     * types, and the map page's last known location is handed to the sheet.
     */
    public void showOfficeDetails(Point point) {
        PointDetailsFragment bottomSheetDialogFragment = new PointDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("Document", point);
        bottomSheetDialogFragment.setArguments(bundle);
        bottomSheetDialogFragment.routeDisabled = officeType != Office.TYPE_ALL;
        bottomSheetDialogFragment.mapFragment = this;
        MapFragment mapFragment = (MapFragment)pagerAdapter.getCachedFragment(0);
        bottomSheetDialogFragment.location = mapFragment.lastLocation;
        bottomSheetDialogFragment.show(getActivity().getSupportFragmentManager(), PointDetailsFragment.TAG);
    }

    public void setCancelTitle() {
        SpannableString spannableString = new SpannableString(ResourceStrings.getString(getContext(), ResourceIds.cancel));
        // The color span covers the whole cancel text, from index 0 to its length.
        spannableString.setSpan(new ForegroundColorSpan(ThemeUtils.resolveColor(getContext(), ResourceIds.key_topPanelLabelTextColor, ColorRes.actionbar_icons_color)), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        searchMenuItem.setTitle(spannableString);
    }

    @Override
    public void updateDistances(Location location) {
        if (pagerAdapter != null) {
            MapFragment mapFragment = (MapFragment)pagerAdapter.getCachedFragment(0);
            // Only the first location centers the map camera; later fixes do not move it.
            if (mapFragment.lastLocation == null) {
                mapFragment.lastLocation = location;
                mapFragment.centerCamera();
            }
            AtmListFragment atmListFragment = (AtmListFragment)pagerAdapter.getCachedFragment(1);
            if (location != null) {
                // Distances are recalculated for Point entries only, passing over the header and
                // placeholder rows in the same list; the current filter text is then reapplied.
                for (Object next : atmListFragment.listAdapter.items) {
                    if (next instanceof Point) {
                        ((Point) next).calcDistance(location.getLatitude(), location.getLongitude());
                    }
                }

                PointListAdapter pointListAdapter = atmListFragment.listAdapter;
                pointListAdapter.setFilter(pointListAdapter.filterText);
                PointListAdapter pointListAdapter1 = atmListFragment.listAdapter;
                Point point = pointListAdapter1.selectedPoint;
                // A selected point is scrolled back into view after the refilter; a negative index
                // means it is no longer in the list, so no scroll happens.
                if (point != null) {
                    pointListAdapter1.selectedPoint = point;
                    int indexOf = pointListAdapter1.items.indexOf(point);
                    if (indexOf >= 0) {
                        LinearSmoothScroller scroller = atmListFragment.locationHelper;
                        scroller.setTargetPosition(indexOf);
                        atmListFragment.layoutManager.startSmoothScroll(scroller);
                    }
                }
            }
        }
    }

    /**
     * Applies search text: the pager adapter filters its points, the map gets a copy of the
     * filtered list to lay out its markers, and the list page filters its adapter with the same
     * text.
     */
    public static void filterByQuery(OfficesFragment officesFragment, String newText) {
        if (officesFragment.pagerAdapter != null) {
            MapFragment mapFragment = (MapFragment) officesFragment.pagerAdapter.getCachedFragment(0);
            officesFragment.pagerAdapter.filter(newText);
            ArrayList filteredPoints = officesFragment.pagerAdapter.filteredPoints;
            ArrayList mapPoints = null;
            // A null filtered list reaches the map as null, not as an empty list.
            if (filteredPoints != null) {
                mapPoints = new ArrayList(filteredPoints);
            }
            mapFragment.mapProvider.separateOverlappingItems(mapPoints);
            AtmListFragment atmListFragment = (AtmListFragment) officesFragment.pagerAdapter.getCachedFragment(1);
            atmListFragment.listAdapter.setFilter(newText);
        }
    }
}
