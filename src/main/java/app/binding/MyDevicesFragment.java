/*
 * Shows the user's bound devices, this device's Android id and a button to bind it, while a
 * DeviceBindingController presenter does the work. onResume gives the controller this fragment as
 * listener and a main-thread Handler, and onPause clears both, so the tasks the controller posts
 * act only while the fragment is resumed. The bind button and the row unbind taps both open
 * ManageDevicesActivity for result 35. The extras it returns go back into the controller for a new
 * bind. Swipe-to-refresh asks the controller to reload the list.
 */
package app.binding;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.attachment.upload.ResourceStrings;
import app.auth.ui.StatusBarColorActivity;
import app.resources.ColorRes;
import app.resources.DimenRes;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.ui.action.CompatWrapper;
import app.ui.binding.IssueInvestmentViews;
import app.util.ThemeUtils;
import app.util.FormUtils;

import com.valritix.mbcphone.view.DividerDecoration;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledGradientButton;
import com.valritix.mbcphone.view.styled.StyledLinearLayout;
import com.valritix.mbcphone.view.styled.StyledSwipeRefreshLayout;

import app.format.DateFormatter;

import app.network.DeviceIdProvider;

import views.ViewFinder;

public class MyDevicesFragment extends Fragment implements BindListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, DeviceListCallbacks {
    /**
     * Built by DateFormatter.buildTag from the class and a "_TAG" suffix.
     */
    public static final String TAG = DateFormatter.buildTag(MyDevicesFragment.class, new StringBuilder(), "_TAG");
    /**
     * Every method here casts this to DeviceBindingController, so whatever assigns it must supply
     * that type before onResume runs.
     */
    public DevicesCallback presenter;
    public DeviceListAdapter adapter;
    /**
     * Assigned only in onCreateView; onResume, updateBottomPadding, setNoDevicesVisible and
     * setLoading all read it without a null check.
     */
    public IssueInvestmentViews binding;

    /**
     * The swipe layout calls this because onCreateView registers the fragment as its refresh
     * listener.
     */
    @Override
    public final void onRefresh() {
        ((DeviceBindingController) this.presenter).requestDevices();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result of the device management screen: rebind with the returned extras
        if (requestCode == 35) {
            // Any other result, such as a cancel, leaves the controller as it was; data must not
            // be null here, because getExtras is called on it.
            if (resultCode == Activity.RESULT_OK) {
                DevicesCallback callback = this.presenter;
                Bundle extras = data.getExtras();
                DeviceBindingController controller = (DeviceBindingController) callback;
                // bound is cleared before the returned extras are stored and startBinding runs;
                // onResume also calls startBinding while bound is false.
                controller.bound = false;
                controller.arguments = extras;
                controller.startBinding();
            }
        } else {
            // Request codes other than 35 go to the base Fragment handling.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onAttach(Context context) {
        FormUtils.injectFragment(this);
        super.onAttach(context);
    }

    @Override
    public final void onClick(View clickedView) {
        int viewId = clickedView.getId();
        int reqAction = ViewIds.bind_my_device_btn;
        if (viewId == reqAction) {
            DeviceBindingController controller = (DeviceBindingController) this.presenter;
            // The bind button sends this device's Android id, set in onResume, with action type 0;
            // row unbinds send the device uid with type 1 or 2.
            String device = controller.sessionId;
            // The handler is null while paused, so a click then posts nothing.
            if (controller.handler != null) {
                controller.handler.post(new DeviceActionTask(controller, 0, device, 0));
            }
        }
    }

    @Override
    public final View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState) {
        // The host must be a StatusBarColorActivity. When its hasInitialized flag is set, the
        // fragment creates no view and binding stays null.
        boolean doNotCloneInContext = ((StatusBarColorActivity) this.getActivity()).hasInitialized;
        if (doNotCloneInContext) {
            return null;
        }
        // attachToRoot is false because the fragment manager attaches the returned view.
        View root = inflater.inflate(LayoutIds.fragment_mydevices, container, false);

        // viewId is updated before each lookup, so when a view is missing the exception at the end
        // names that view's resource.
        int viewId = ViewIds.bind_my_device_btn;
        View bindButtonView = ViewFinder.findChildView(root, viewId);
        if (bindButtonView != null) {
            // The button is wrapped in a CompatWrapper; later code reaches the real button by
            // casting its target field to StyledGradientButton.
            CompatWrapper bindButton = CompatWrapper.fromView(bindButtonView);
            viewId = ViewIds.label_my_devices;
            StyledAppCompatTextView labelMyDevices = (StyledAppCompatTextView) ViewFinder.findChildView(root, viewId);
            if (labelMyDevices != null) {
                viewId = ViewIds.letter_list;
                RecyclerView letterList = (RecyclerView) ViewFinder.findChildView(root, viewId);
                if (letterList != null) {
                    viewId = ViewIds.no_devices_message;
                    StyledAppCompatTextView noDevicesMessage = (StyledAppCompatTextView) ViewFinder.findChildView(root, viewId);
                    if (noDevicesMessage != null) {
                        viewId = ViewIds.swipeContainer;
                        StyledSwipeRefreshLayout swipeRefreshLayout = (StyledSwipeRefreshLayout) ViewFinder.findChildView(root, viewId);
                        if (swipeRefreshLayout != null) {
                            viewId = ViewIds.top_bar;
                            StyledLinearLayout topBar = (StyledLinearLayout) ViewFinder.findChildView(root, viewId);
                            if (topBar != null) {
                                viewId = ViewIds.uid_device;
                                StyledAppCompatTextView uidDevice = (StyledAppCompatTextView) ViewFinder.findChildView(root, viewId);
                                if (uidDevice != null) {
                                    viewId = ViewIds.uid_device_label;
                                    StyledAppCompatTextView uidDeviceLabel = (StyledAppCompatTextView) ViewFinder.findChildView(root, viewId);
                                    if (uidDeviceLabel != null) {
                                        this.binding = new IssueInvestmentViews(
                                                (RelativeLayout) root, bindButton, labelMyDevices, letterList, noDevicesMessage,
                                                swipeRefreshLayout, topBar, uidDevice, uidDeviceLabel);
                                        ((StyledSwipeRefreshLayout) this.binding.swipeContainer).setOnRefreshListener(this);

                                        // The fragment becomes the adapter's callbacks, which
                                        // DeviceClickListener casts back to MyDevicesFragment to
                                        // reach the presenter.
                                        this.adapter = new DeviceListAdapter(this);
                                        ((RecyclerView) this.binding.deviceList).setAdapter(this.adapter);
                                        // ThemeUtils.resolveColor gets the list context, the
                                        // key_dividerColor attribute and ColorRes.lightGreyBlue.
                                        int dividerColor = ThemeUtils.resolveColor(
                                                ((RecyclerView) this.binding.deviceList).getContext(),
                                                ResourceIds.key_dividerColor,
                                                ColorRes.lightGreyBlue);
                                        DividerDecoration.Builder builder =
                                                new DividerDecoration.Builder(
                                                        ((RecyclerView) this.binding.deviceList).getContext());
                                        builder.spacing = DimenRes.large_plus_horizontal_margin;
                                        builder.drawableRes = Drawables.divider;
                                        builder.tintColor = dividerColor;
                                        // The start and end insets take the same page_side_margin
                                        // value.
                                        builder.insetEnd = builder.insetStart = DimenRes.page_side_margin;
                                        builder.drawLast = true;
                                        DividerDecoration dividerDecoration = builder.build();
                                        ((RecyclerView) this.binding.deviceList).addItemDecoration(dividerDecoration);
                                        ((StyledGradientButton) ((CompatWrapper) this.binding.bindButton).target).setText(
                                                ResourceStrings.getString(getContext(),
                                                        ResourceIds.bindCurrentDevice));
                                        ((StyledGradientButton) ((CompatWrapper) this.binding.bindButton).target).setOnClickListener(this);

                                        // The root view is returned only after every required view
                                        // was found.
                                        return (RelativeLayout) this.binding.root;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        String resName = root.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(resName));
    }

    @Override
    public final void onPause() {
        // Clearing the listener and handler stops the controller from posting; tasks already
        // queued see the null listener and do nothing.
        DeviceBindingController controller = (DeviceBindingController) this.presenter;
        controller.listener = null;
        controller.handler = null;
        super.onPause();
    }

    @Override
    public final void onResume() {
        DeviceBindingController controller = (DeviceBindingController) this.presenter;
        // The listener and handler are set before startBinding and requestDevices, so those calls
        // find both in place.
        controller.listener = this;
        controller.handler = new Handler(Looper.getMainLooper());
        // bound is false on the first resume and after onActivityResult clears it.
        if (controller.bound == false) {
            controller.startBinding();
        }
        // Refreshed on every resume. Unbind compares device.imei with it, and the bind button
        // sends it as the record id.
        controller.sessionId = DeviceIdProvider.getAndroidId(
                controller.bindingApi.context);
        ((StyledAppCompatTextView) this.binding.uidDevice).setText(controller.sessionId);
        // A load starts only when none is running and the list is empty, and the bind button is
        // hidden when it starts.
        if (controller.busy == false) {
            if (controller.devices.size() == 0) {
                controller.requestDevices();
                this.updateBottomPadding(false);
            }
        }
        // Example: with three devices, the button and the no-devices message are both hidden. With
        // none and busy false, both show. With none and busy true, only the message shows.
        boolean showNoDevices = controller.devices == null || controller.devices.size() == 0;
        this.updateBottomPadding(controller.busy == false && showNoDevices);
        this.setNoDevicesVisible(showNoDevices);
        super.onResume();
    }

    /**
     * The bind button is visible only when the argument is true. The list then gets a bottom
     * padding of last_card_bottom_padding, and 0 otherwise; its left, top and right padding stay
     * as they were.
     */
    public final void updateBottomPadding(boolean isButtonVisiable) {
        ((StyledGradientButton) ((CompatWrapper) this.binding.bindButton).target).setVisibility(isButtonVisiable ? View.VISIBLE : View.GONE);
        // Without a context the button's visibility still changes, but the padding is left alone.
        if (this.getContext() != null) {
            int paddingBottom = isButtonVisiable ? this.getContext().getResources().getDimensionPixelSize(DimenRes.last_card_bottom_padding) : 0;
            RecyclerView deviceList = (RecyclerView) this.binding.deviceList;
            deviceList.setPadding(
                    ((RecyclerView) this.binding.deviceList).getPaddingLeft(),
                    ((RecyclerView) this.binding.deviceList).getPaddingTop(),
                    ((RecyclerView) this.binding.deviceList).getPaddingRight(),
                    paddingBottom);
        }
    }

    public final void setNoDevicesVisible(boolean isNoDevicesVisible) {
        ((StyledAppCompatTextView) this.binding.noDevicesMessage).setVisibility(isNoDevicesVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * The spinner changes only when its state differs from the one asked for, so repeated calls do
     * nothing.
     */
    public final void setLoading(boolean isLoading) {
        if (isLoading && ((StyledSwipeRefreshLayout) this.binding.swipeContainer).isRefreshing() == false) {
            ((StyledSwipeRefreshLayout) this.binding.swipeContainer).setRefreshing(true);
        }
        if (!isLoading && ((StyledSwipeRefreshLayout) this.binding.swipeContainer).isRefreshing()) {
            ((StyledSwipeRefreshLayout) this.binding.swipeContainer).setRefreshing(false);
        }
    }
}
