/*
 * Shows two list tabs, key management and transactions, each backed by a presenter in tabs;
 * selectTab swaps the visible list, the empty-view style and the action button's text and click
 * handler. onCreateView builds both presenters and the radio buttons and selects the first tab,
 * which onViewCreated then refreshes. A layout listener on the activity root hides the action
 * button while the keyboard is up and is removed in onDestroyView. A menu action opens the
 * migration list with request code 5, and its result refreshes the current tab.
 */
package app.screens;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.attachment.upload.ResourceStrings;
import app.auth.ui.MenuSection;
import app.auth.ui.MultiClickListener;
import app.auth.ui.StatusBarColorActivity;
import app.bank.PermissionChecker;
import app.lifecycle.Constants2;
import app.lifecycle.DrawableLoader;
import app.graphics.DrawableTint;
import androidx.core.view.MenuProvider;
import app.document.actions.AccountUtils;
import app.base.BaseActivity;
import app.storage.KeyStorage;
import app.migration.ImportExportClickListener;
import app.migration.PcKeysListFragment;
import app.model.BankData;
import app.model.FeatureScreen;
import app.payconfirm.KeysListFragment;
import app.resources.ColorRes;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.MenuIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.ui.screens.BaseListPresenter;
import app.util.ThemeUtils;
import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.application.MBSClient;

public class ElbeTorFragment extends BaseFragment implements MenuProvider {
    public static final int FIRST_TAB = 0;
    /**
     * Position matters: index 0 is a PcKeysListFragment and index 1 a KeysListFragment, and
     * onCreateMenu and selectTab cast by these positions.
     */
    public BaseListPresenter[] tabs;
    /**
     * Set by selectTab; the activity-result handler, onViewCreated and onSaveInstanceState act on
     * whichever presenter it holds.
     */
    public BaseListPresenter currentTab;
    private View layoutRoot;
    private DeferredLayoutListener layoutListener;

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View activityRoot = getActivity().findViewById(ViewIds.activityRoot);
        Button button = this.rootView.findViewById(ViewIds.action_button);
        // Mode 0 makes the listener hide the action button while the keyboard is visible on the
        // activity root and show it otherwise.
        DeferredLayoutListener listener = new DeferredLayoutListener(this, button, activityRoot, 0);
        activityRoot.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        layoutRoot = activityRoot;
        layoutListener = listener;
    }

    @Override
    public final void onDestroyView() {
        if (layoutListener != null) {
            // Without removal the activity root's observer would keep calling back with this
            // fragment's old button after its view is gone; clearing both fields makes a repeat
            // call do nothing.
            layoutRoot.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
            layoutRoot = null;
        }
        super.onDestroyView();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 5 is the one onMenuItemSelected starts the migration list with; resultCode is not
        // checked, so any return refreshes the current tab.
        if (requestCode == 5) {
            currentTab.postRefresh();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onCreateMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(MenuIds.single_action, menu);
        int color = ThemeUtils.resolveColor(requireContext(), ResourceIds.key_pcMigrationIconColor, ColorRes.pc_migration_icon_color);
        Object lock = Constants2.LOCK;
        Drawable drawable = DrawableLoader.load(requireContext(), Drawables.ic_import);
        DrawableTint.tint(drawable, color);
        // Both tab presenters then receive this same item through their menuItem fields.
        MenuItem menuItem = menu.findItem(ViewIds.main_action);
        menuItem.setIcon(drawable);
        // Visible only when the HAS_SDK4_KEYS preference is true; an unset key counts as false.
        menuItem.setVisible(((SharedPreferences) ((KeyStorage) MBSClient.instance.paymentHolder.third).preferences).getBoolean("HAS_SDK4_KEYS", false));
        ((PcKeysListFragment)tabs[0]).menuItem = menuItem;
        ((KeysListFragment)tabs[1]).menuItem = menuItem;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning null here means the tabs are never built; the framework then skips
        // onViewCreated, which would otherwise dereference currentTab.
        if (((StatusBarColorActivity) (BaseActivity) getActivity()).hasInitialized) {
            return null;
        }
        rootView = inflater.inflate(LayoutIds.fragment_elbetor, container, false);
        setupToolbar();
        BankData repository = MBSClient.instance.pushController.bankData;
        // Only the key list presenter gets savedInstanceState, the bundle that carries the
        // MIGRATION_WARNING_SHOWED flag written by onSaveInstanceState.
        tabs = new BaseListPresenter[]{new PcKeysListFragment(this, repository, savedInstanceState), new KeysListFragment(this, repository)};

        RadioGroup radioGroup = this.rootView.findViewById(ViewIds.btn_container);
        // Clears any children from the layout so the group holds just the two buttons whose IDs
        // selectTab compares against.
        radioGroup.removeAllViews();
        RadioButton btn1 = new RadioButton(getContext());
        btn1.setId(ViewIds.btn_one);
        btn1.setAllCaps(true);
        RadioButton btn2 = new RadioButton(getContext());
        btn2.setId(ViewIds.btn_two);
        btn2.setAllCaps(true);
        btn1.setText(ResourceStrings.getString(getContext(), ResourceIds.pckeyManagementTitle));
        btn2.setText(ResourceStrings.getString(getContext(), ResourceIds.pctransactionsListTitle));
        radioGroup.addView(btn1);
        radioGroup.addView(btn2);
        radioGroup.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // The first button is checked before the listener is attached, so no change callback
        // fires; selectTab is called directly instead.
        radioGroup.check(ViewIds.btn_one);
        radioGroup.setOnCheckedChangeListener(new RadioCheckListener(this, 9));
        selectTab(ViewIds.btn_one);
        ((TextView)rootView.findViewById(ViewIds.title)).setText(ResourceStrings.getString(getContext(), ResourceIds.elbetor));
        if (MBSClient.instance.paymentHolder.hasKeys()) {
            // Tying the provider to the view lifecycle owner removes the menu when this view is
            // destroyed.
            requireActivity().addMenuProvider(this, getViewLifecycleOwner());
        }
        return rootView;
    }

    @Override
    public final boolean onMenuItemSelected(MenuItem item) {
        if (item.getItemId() == ViewIds.main_action) {
            Intent intent = new Intent(requireContext(), ContainerActivity.class);
            intent.putExtra("TARGET_FRAGMENT", MenuSection.PC_KEYS_MIGRATION_LIST);
            startActivityForResult(intent, 5);
            return true;
        }
        return false;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        BaseListPresenter presenter = currentTab;
        // The flag is saved only while the key list tab is current; otherwise nothing is written.
        if (presenter instanceof PcKeysListFragment) {
            outState.putBoolean("MIGRATION_WARNING_SHOWED", ((PcKeysListFragment)presenter).migrationWarningShown);
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        currentTab.postRefresh();
    }

    public final void selectTab(int tabId) {
        ViewGroup listContainer = rootView.findViewById(ViewIds.elbetor_data_list);
        // Emptying the container first keeps only one tab's list on screen after a switch.
        listContainer.removeAllViews();
        TextView emptyView = rootView.findViewById(android.R.id.empty);
        Button button = rootView.findViewById(ViewIds.action_button);
        if (tabId == ViewIds.btn_two) {
            currentTab = tabs[1];
            currentTab.applyStyle(emptyView);
            KeysListFragment transactionsTab = (KeysListFragment)currentTab;
            button.setText(ResourceStrings.getString(MBSClient.instance, ResourceIds.elbetorTransactionScanQrCode));
            button.setOnClickListener(new MultiClickListener(7, transactionsTab));
        } else {
            currentTab = tabs[0];
            currentTab.applyStyle(emptyView);
            PcKeysListFragment keysFragment = (PcKeysListFragment)currentTab;
            button.setText(ResourceStrings.getString(MBSClient.instance, ResourceIds.elbetorAddKey));
            PermissionChecker permissions = PermissionChecker.getInstance();
            String accountId = AccountUtils.getCurrentCustomerId();
            // canIssue needs both advanced use and the PC_ISSUE_KEY feature for the current
            // customer; when the first check fails, the second is not evaluated.
            boolean canIssue = permissions.canUseAdvanced(accountId)
                    && ((app.bank.SessionService) permissions.payload).O(accountId, FeatureScreen.PC_ISSUE_KEY);
            button.setOnClickListener(new ImportExportClickListener(keysFragment, canIssue, 0));
        }
        listContainer.addView(currentTab.createView());
    }
}
