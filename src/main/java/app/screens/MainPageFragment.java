/*
 * Runs the app's main page and decides whether it shows the normal content or a full-screen
 * blocking notice. onCreate copies the session's BankData and ScreenState and the mode and layout
 * flags from MBSClient. onCreateView inflates the collapsible or plain layout and builds the
 * MainPageAdapter, the CustomerSelector and, in the collapsible layout, the accounts carousel.
 * onActivityCreated then calls routeBindingStep, which reads the device state and recovery flags
 * in appState and ends in showBlockingNotice or showMainContent; the latter fills the
 * WorkerRequestHandler queue and starts dispatching. Loaded data comes back through
 * applyDataResult, and activity results re-enter the same flow. When the host BaseActivity reports
 * hasInitialized, onCreate, onCreateView and onActivityCreated all return early, so the fields and
 * views stay unset.
 */
package app.screens;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.attachment.upload.CustomerSelectListener;
import app.attachment.upload.CustomerSelector;
import app.attachment.upload.ResourceStrings;
import app.auth.AuthStepHandler;
import app.base.BaseActivity;
import app.auth.ui.MenuSection;
import app.bank.PermissionChecker;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.callbacks.DispatchCallback;
import app.callbacks.CallbackDispatcher;
import app.parse.FragmentStringUtils;
import app.document.actions.AccountUtils;
import app.document.actions.DocumentUtils2;
import app.common.SectionItem;
import app.model.BankData;
import app.model.ConfigKey;
import app.model.FeatureScreen;
import app.model.ScreenState;
import app.state.BlockingNoticeHolder;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.MenuIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.ui.action.CompatWrapper;
import app.ui.actions.MultiActionHandler;
import app.ui.list.MultiTypeAdapter;
import app.ui.screens.AccountScrollListener;
import app.ui.screens.BaseSwipeListFragment;
import app.ui.screens.ButtonClickHandler;
import app.ui.screens.CustomerSelectionListener;
import app.ui.screens.DeviceBindClickListener;
import app.ui.screens.MainPageAdapter;
import app.util.DialogHelper;
import app.util.ThemeUtils;
import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.activities.PaymentFormActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.Customer;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.structures.MainScreenNotification;

import java.io.File;
import java.util.ArrayList;
import java.util.Stack;
import java.util.regex.Pattern;

public class MainPageFragment extends BaseFragment implements CustomerSelectListener, CustomerSelectionListener {

    public static final int DEFAULT_STATE = 0;
    /**
     * Built only in the collapsible layout: holder is the accounts RecyclerView, target its
     * MultiTypeAdapter and owner the current account list; it stays null in the plain layout.
     */
    public AuthStepHandler accountsPanel;
    public BankData accountRepository;
    /**
     * Shared session ScreenState: count holds the device state read by routeBindingStep, offset
     * drives the recovery check, and extras carries the one-shot flags and notification list.
     */
    public ScreenState appState;
    public View appBar;
    public View appBarButtons;
    /**
     * Only read in onDetach, where its C field is cancelled as a CountDownTimer.
     */
    public app.ui.list.ItemBinding countdownHolder;
    public app.ui.list.ItemBinding bannerPresenter;
    /**
     * True when the UI_MAIN_PAGE setting equals "1"; it picks the layout and decides whether
     * appBarButtons and accountsPanel are created at all.
     */
    public boolean collapsibleEnabled;
    public View dataLayout;
    public boolean elasticSearchEnabled;
    /**
     * Set when the client has a non-empty pending payment URL; showMainContent tests retailMode
     * first, so retail wins when both are set.
     */
    public boolean b2bMode;
    public MainPageAdapter mainAdapter;
    public View navigationView;
    /**
     * Holds the single inflated blocking notice; it is shown in place of navigation and content
     * while a notice is active.
     */
    public ViewGroup noticeContainer;
    public boolean retailMode;
    public CustomerSelector titleController;
    /**
     * Holds an ordered queue of worker names that dispatchNextWorker consumes; showMainContent and
     * onSelectCustomer each replace its contents before dispatching.
     */
    public WorkerRequestHandler workerManager;

    /**
     * Starts PaymentFormActivity in preview mode and passes the first file found in the app's
     * photo_payment directory as SavePath, or null when there is none.
     */
    public final void openPaymentForm(int paymentType) {
        Uri uri;
        File[] listFiles;
        Intent intent = new Intent(getContext(), PaymentFormActivity.class);
        intent.putExtra("ActionID", "VIEW");
        intent.putExtra("PaymentType", paymentType);
        intent.putExtra("NeedPreview", true);
        Context context = getContext();
        File file = new File(context.getFilesDir(), "photo_payment");
        // listFiles returns null on an I/O error, so the null check must run before the length
        // check; the order of entries from listFiles is unspecified.
        if (file.isDirectory() && (listFiles = file.listFiles()) != null && listFiles.length >= 1) {
            Uri fromFile = Uri.fromFile(listFiles[0]);
            uri = fromFile;
        } else {
            uri = null;
        }
        intent.putExtra("SavePath", uri);
        startActivity(intent);
    }

    /**
     * Shows or hides the app bar and data area together; showBlockingNotice passes false and
     * applyDataResult passes true.
     */
    public final void setContentVisible(boolean visible) {
        View appBar = this.appBar;
        // visibility starts as GONE and is flipped to VISIBLE before
        // each use when visible is true.
        int visibility = View.GONE;
        appBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        // appBarButtons is assigned only in the collapsible branch of onCreateView, so touching it
        // in the plain layout would dereference null.
        if (this.collapsibleEnabled) {
            View appBarButtons = this.appBarButtons;
            if (visible) {
                visibility = View.VISIBLE;
            }
            appBarButtons.setVisibility(visibility);
        }
        View dataLayout = this.dataLayout;
        if (visible) {
            visibility = View.VISIBLE;
        }
        dataLayout.setVisibility(visibility);
    }

    /**
     * Shows the main content unless recovery access is required and not yet skipped. Example: an
     * offset of 1 gives "1", so recovery is required; without IsRecoveryAccessSkiped the
     * control-question notice (type 5) appears instead.
     */
    public final void checkRecoveryAccess() {
        boolean recoveryRequired = "1".equals(String.valueOf(this.appState.offset));
        boolean recoverySkipped = this.appState.extras.getBoolean("IsRecoveryAccessSkiped", false);
        if (!recoveryRequired || recoverySkipped) {
            showMainContent();
        } else {
            showBlockingNotice(5);
        }
    }

    public final void showSecurityDialog(boolean show) {
        if (show) {
            DialogHelper.showDefaultTextDialog((AppCompatActivity) getActivity());
        } else {
            DialogHelper.dismissDefaultDialog((AppCompatActivity) getActivity());
        }
    }

    /**
     * Maps the device state to the next step: 0 gives notice 3, 1 goes to the recovery check, 2
     * goes to the recovery check only if voluntary binding was rejected and otherwise gives notice
     * 4, and any other value shows nothing.
     */
    public final void routeBindingStep() {
        int deviceState = this.appState.count;
        if (deviceState != 0) {
            if (deviceState == 1) {
                checkRecoveryAccess();
                return;
            } else if (deviceState != 2) {
                return;
            } else {
                if (this.appState.extras.getBoolean("IsVoluntaryBindingRejected", false)) {
                    checkRecoveryAccess();
                    return;
                }
            }
        }
        // Reached only with state 0 or with state 2 without the rejection flag, so 0 becomes 3 and
        // 2 becomes 4.
        showBlockingNotice(deviceState == 0 ? 3 : 4);
    }

    /**
     * Mandatory-reading notices take priority: if hasPendingNotice shows one, nothing else here
     * runs and no workers are dispatched.
     */
    public final void showMainContent() {
        if (!hasPendingNotice()) {
            this.navigationView.setVisibility(View.VISIBLE);
            this.noticeContainer.setVisibility(View.GONE);
            if (this.retailMode) {
                // The queue is cleared first so that leftover entries cannot run. Retail and B2B
                // modes load customers and accounts, then end with a payment-opening step instead
                // of the default refill.
                this.workerManager.workerQueue.clear();
                this.workerManager.workerQueue.add("com.valritix.mbcphone.threads.worker.CustsBranches.");
                this.workerManager.workerQueue.add("com.valritix.mbcphone.threads.worker.Accounts.");
                this.workerManager.workerQueue.add("openPaymentActivity");
            } else if (this.b2bMode) {
                this.workerManager.workerQueue.clear();
                this.workerManager.workerQueue.add("com.valritix.mbcphone.threads.worker.CustsBranches.");
                this.workerManager.workerQueue.add("com.valritix.mbcphone.threads.worker.Accounts.");
                this.workerManager.workerQueue.add("openB2BPaymentActivity");
            } else {
                this.workerManager.refillQueue();
            }
            // A null argument starts the chain from the head of the freshly filled queue.
            this.workerManager.dispatchNextWorker(null);
            // The last-auth flags are read from the push controller's current screenState, the
            // same holder that onCreate copied appState from.
            ScreenState screenState = MBSClient.instance.pushController.screenState;
            BaseBundle extras = screenState.extras;
            if (extras.getBoolean("NeedShowLastAuth", false)) {
                DialogHelper.showInfoDialogWithListener((AppCompatActivity) getActivity(), extras.getString("LastAuthMsg", ""), new CallbackDispatcher(10, extras));
            }
            ArrayList<MainScreenNotification> arrayList = this.appState.extras.getParcelableArrayList("MAIN_SCREEN_NOTIFICATIONS");
            if (arrayList != null && !arrayList.isEmpty()) {
                // The stack pops the list's last element first: for [A, B, C] the dialogs show C,
                // then B, then A. The remaining stack travels with each dialog's callback.
                Stack<MainScreenNotification> stack = new Stack<>();
                stack.addAll(arrayList);
                showNextNotification(stack);
            }
        }
    }

    /**
     * Does nothing once the fragment is detached. With showAuthHint it appends the
     * auth-mode-unavailable text on a new line unless the message already contains it, ignoring
     * case. For example, "Login failed" becomes "Login failed\n" followed by that text.
     */
    public static void showError(MainPageFragment fragment, String str, boolean showAuthHint) {
        if (fragment.getActivity() != null) {
            if (showAuthHint) {
                FragmentActivity activity = fragment.getActivity();
                Pattern pattern = DocumentUtils2.russianPhonePattern;
                String promptText = ResourceStrings.getString(activity, ResourceIds.errorAuthModeUnavailable);
                String displayMessage = str;
                // toLowerCase without an argument uses the default locale for both sides of the
                // comparison.
                if (!str.toLowerCase().contains(promptText.toLowerCase())) {
                    displayMessage = str.concat("\n").concat(promptText);
                }
                DialogHelper.showInfoDialog((AppCompatActivity) fragment.getActivity(), displayMessage, null, null, false);
                return;
            }
            DialogHelper.showInfo((AppCompatActivity) fragment.getActivity(), str);
        }
    }

    /**
     * With unreadUpdated set, only the unread-documents broadcast is sent. Otherwise the default
     * account is reselected, the account views are refreshed outside retail and B2B modes, and the
     * content is revealed and announced with MAIN_DATA_LOADED_ACTION.
     */
    public static void applyDataResult(MainPageFragment fragment, boolean unreadUpdated) {
        int position;
        if (unreadUpdated) {
            if (fragment.getContext() != null) {
                LocalBroadcastManager.getInstance(fragment.getContext()).sendBroadcast(new Intent("UNREAD_DOCS_UPDATED_ACTION"));
            }
        } else {
            AccountUtils.selectDefaultAccount(fragment.accountRepository);
            if (!fragment.retailMode && !fragment.b2bMode) {
                if (fragment.collapsibleEnabled) {
                    AuthStepHandler accountsPanel = fragment.accountsPanel;
                    ArrayList<Account> accounts = fragment.accountRepository.getAccountsOf(AccountUtils.getCurrentCustomerId());
                    // The panel's owner and the adapter's items refer to the same list instance.
                    accountsPanel.owner = accounts;
                    MultiTypeAdapter adapter = (MultiTypeAdapter) accountsPanel.target;
                    adapter.items = accounts;
                    adapter.notifyDataSetChanged();
                    // With zero or one account there is nothing to scroll to, so the carousel
                    // keeps its position.
                    if (accounts.size() > 1) {
                        int currentAccountId = AccountUtils.getCurrentAccountId();
                        // Example: for account ids [10, 20, 30] and current id 20, the loop stops
                        // at i = 1, giving position 2; a default account gives 0; an id not in the
                        // list keeps -1 and skips the scroll.
                        if (!AccountUtils.isDefaultAccount(currentAccountId)) {
                            // Positions are shifted by one leading entry before the accounts.
                            position = -1;
                            for (int i = 0; i < accounts.size(); i++) {
                                if (accounts.get(i).documentId == currentAccountId) {
                                    position = i + 1;
                                    break;
                                }
                            }
                        } else {
                            position = 0;
                        }
                        if (position != -1) {
                            ((RecyclerView) accountsPanel.holder).getLayoutManager().scrollToPosition(position);
                        }
                    }
                } else {
                    // The plain layout marks the current account inside the adapter and rebuilds
                    // its view.
                    fragment.mainAdapter.selectAccount(AccountUtils.getCurrentAccountId());
                    fragment.mainAdapter.setupView();
                }
            }
            fragment.setContentVisible(true);
            fragment.navigationView.setVisibility(View.VISIBLE);
            fragment.sendDataLoadedBroadcast();
        }
    }

    /**
     * Replaces all page content with one notice: the security dialog, navigation and content are
     * hidden, and the container is cleared so that repeated calls never stack notices. Types 1 to
     * 3 show one action button, while types 4 and 5 also show a skip button.
     */
    public final void showBlockingNotice(int noticeType) {
        showSecurityDialog(false);
        this.navigationView.setVisibility(View.GONE);
        setContentVisible(false);
        this.noticeContainer.setVisibility(View.VISIBLE);
        ViewGroup container = this.noticeContainer;
        // The holder carries the fragment, container and type to the click handlers created below.
        BlockingNoticeHolder holder = new BlockingNoticeHolder();
        holder.fragment = this;
        holder.container = container;
        holder.type = noticeType;
        container.removeAllViews();
        View noticeView = LayoutInflater.from(((ViewGroup) holder.container).getContext())
                .inflate(LayoutIds.blocking_notice_layout, (ViewGroup) holder.container, false);
        ((ViewGroup) holder.container).addView(noticeView);
        holder.icon = (ImageView) noticeView.findViewById(ViewIds.icon_warning);
        holder.text = (TextView) noticeView.findViewById(ViewIds.warning_text);
        holder.actionButton = (Button) noticeView.findViewById(ViewIds.action_button);
        holder.optionalActionButton = (Button) noticeView.findViewById(ViewIds.optional_action_button);
        Context context = ((ViewGroup) holder.container).getContext();
        Drawable drawable;
        String noticeText;
        int actionLabel;
        int optionalVisibility;
        // This switch picks the icon, text, action label and skip-button visibility. Types 4 and 5
        // also wire the skip button, with ButtonClickHandler kinds 1 and 0 respectively.
        switch (holder.type) {
            case 1:
                drawable = ThemeUtils.loadDrawable(context, ResourceIds.key_mustReadLettersIcon, Drawables.ic_obligatory_letters, false, false);
                noticeText = ResourceStrings.getString(context, ResourceIds.warningMustReadFreeDocuments);
                actionLabel = ResourceIds.goToFreeDocumentsAction;
                optionalVisibility = View.GONE;
                break;
            case 2:
                drawable = ThemeUtils.loadDrawable(context, ResourceIds.key_mustReadNewsIcon, Drawables.ic_obligatory_news, false, false);
                noticeText = ResourceStrings.getString(context, ResourceIds.warningMustReadNews);
                actionLabel = ResourceIds.goToNewsAction;
                optionalVisibility = View.GONE;
                break;
            case 3:
                drawable = ThemeUtils.loadDrawable(context, ResourceIds.key_needBindDeviceIcon, Drawables.ic_need_bind_device, false, false);
                noticeText = ResourceStrings.getString(context, ResourceIds.warningMustBindDevice);
                actionLabel = ResourceIds.labelAddDevice;
                optionalVisibility = View.GONE;
                break;
            case 4:
            default:
                // The type 4 text is a template filled in with the app_name string.
                noticeText = ResourceStrings.getFormatted(context, ResourceIds.warningCanBindDeviceTmpl, context.getString(ResourceIds.app_name));
                actionLabel = ResourceIds.labelAddDevice;
                drawable = ThemeUtils.loadDrawable(context, ResourceIds.key_needBindDeviceIcon, Drawables.ic_need_bind_device, false, false);
                ((Button) holder.optionalActionButton).setOnClickListener(new ButtonClickHandler(holder, 1));
                optionalVisibility = View.VISIBLE;
                ((Button) holder.optionalActionButton).setText(ResourceStrings.getString(context, ResourceIds.skip));
                break;
            case 5:
                noticeText = ResourceStrings.getString(context, ResourceIds.setControlQuestionLabel);
                actionLabel = ResourceIds.addControlQuestionLabel;
                drawable = ThemeUtils.loadDrawable(context, ResourceIds.key_unbindDeviceIcon, Drawables.ic_unbind_device, false, false);
                ((Button) holder.optionalActionButton).setOnClickListener(new ButtonClickHandler(holder, 0));
                optionalVisibility = View.VISIBLE;
                ((Button) holder.optionalActionButton).setText(ResourceStrings.getString(context, ResourceIds.skip));
                break;
        }
        ((ImageView) holder.icon).setImageDrawable(drawable);
        ((TextView) holder.text).setText(noticeText);
        ((Button) holder.actionButton).setText(ResourceStrings.getString(context, actionLabel));
        View.OnClickListener clickListener = null;
        // This switch picks the main action: types 1 and 2 get ContextActionListener with kinds 1
        // and 2, types 3 and 4 share DeviceBindClickListener kind 0, and type 5 uses kind 1.
        switch (holder.type) {
            case 1:
                clickListener = new ContextActionListener(context, 1);
                break;
            case 2:
                clickListener = new ContextActionListener(context, 2);
                break;
            case 3:
            case 4:
                clickListener = new DeviceBindClickListener(holder, context, 0);
                break;
            case 5:
                clickListener = new DeviceBindClickListener(holder, context, 1);
                break;
        }
        ((Button) holder.actionButton).setOnClickListener(clickListener);
        ((Button) holder.optionalActionButton).setVisibility(optionalVisibility);
    }

    /**
     * An empty stack removes MAIN_SCREEN_NOTIFICATIONS from appState, so a later showMainContent
     * call does not show them again.
     */
    public final void showNextNotification(Stack<MainScreenNotification> messagesStack) {
        if (messagesStack.empty()) {
            this.appState.extras.remove("MAIN_SCREEN_NOTIFICATIONS");
            return;
        }
        MainScreenNotification nextNotification = messagesStack.pop();
        Bundle titleMessage = new Bundle();
        // The notification title goes to the dialog in a bundle under "Title", and the message is
        // passed as the body.
        titleMessage.putString("Title", nextNotification.title);
        DialogHelper.showInfoDialog((AppCompatActivity) getActivity(), nextNotification.message, titleMessage, new DispatchCallback(5, this, messagesStack), false);
    }

    /**
     * Bank messages are checked before news, so when both flags are set, only notice 1 is shown.
     * It returns true whenever a notice has replaced the content.
     */
    public final boolean hasPendingNotice() {
        if (this.appState.extras.getBoolean("NeedToReadMessagesFromBank")) {
            showBlockingNotice(1);
            return true;
        } else if (!this.appState.extras.getBoolean("NeedToReadNews")) {
            return false;
        } else {
            showBlockingNotice(2);
            return true;
        }
    }

    /**
     * Skipped when the fragment has no context, for example after it is detached.
     */
    public final void sendDataLoadedBroadcast() {
        if (getContext() != null) {
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("MAIN_DATA_LOADED_ACTION"));
        }
    }

    /**
     * The navigation view belongs to the activity's layout, not this fragment's, and must be found
     * before routeBindingStep because notices and main content both set its visibility.
     */
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null && ((BaseActivity) getActivity()).hasInitialized) {
            return;
        }
        this.navigationView = getActivity().findViewById(ViewIds.navigation);
        routeBindingStep();
    }

    /**
     * Request 35 either takes the new DeviceState on success and rechecks recovery, or reroutes
     * with the unchanged state so the notice returns. Request 135 shows the main content whatever
     * the result. Request 145 reports worker data type 315 as done with FALSE. Request 146 reloads
     * the list only on success.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean resultOk = true;
        boolean isBindRequest = requestCode == 35;
        if (resultCode != Activity.RESULT_OK) {
            resultOk = false;
        }
        if (isBindRequest) {
            if (resultOk) {
                // On RESULT_OK for request 35, the returned data is expected to carry extras.
                this.appState.count = data.getExtras().getInt("DeviceState");
                checkRecoveryAccess();
                return;
            }
            routeBindingStep();
        } else if (requestCode == 135) {
            showMainContent();
        } else if (requestCode == 145) {
            Bundle bundle = new Bundle();
            bundle.putInt("WORKER_DATA_TYPE", 315);
            this.workerManager.onRequestDone(bundle, Boolean.FALSE);
        } else if (requestCode == 146 && resultOk) {
            BaseSwipeListFragment swipeList = this.mainAdapter;
            swipeList.swipeLayout.post(new app.util.KindRunnable(21, swipeList));
        }
    }

    /**
     * When the activity has already initialized, no session data is read and every field keeps its
     * default; onCreateView and onActivityCreated make the same check and return early.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() == null || !((BaseActivity) getActivity()).hasInitialized) {
            app.worker.WorkerController sessionHolder = MBSClient.instance.pushController;
            this.accountRepository = (BankData) sessionHolder.bankData;
            this.appState = (ScreenState) sessionHolder.screenState;
            MBSClient client = MBSClient.instance;
            this.retailMode = client.initialized;
            this.b2bMode = !TextUtils.isEmpty(client.pendingPaymentUrl);
            FunctionalitySettings settings = MBSClient.instance.sessionManager.getFunctionalitySettings();
            // Both UI flags are true only when their setting under "UI" equals "1".
            this.collapsibleEnabled = FragmentStringUtils.settingEquals(ConfigKey.UI_MAIN_PAGE, settings, "UI", "1");
            FunctionalitySettings searchSettings = MBSClient.instance.sessionManager.getFunctionalitySettings();
            this.elasticSearchEnabled = FragmentStringUtils.settingEquals(ConfigKey.UI_MAIN_PAGE_ELASTIC_SEARCH, searchSettings, "UI", "1");
            this.workerManager = new WorkerRequestHandler(this);
        }
    }

    /**
     * The notification action appears only when a bank system is present, some license exists, and
     * the session service's O check passes for the current customer and FeatureScreen.PUSH.
     * checkLicense runs before payload is cast.
     */
    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (!this.accountRepository.card.hasNoBankSystem() && PermissionChecker.getInstance().hasAnyLicense()) {
            PermissionChecker checker = PermissionChecker.getInstance();
            String customerId = AccountUtils.getCurrentCustomerId();
            checker.checkLicense();
            if (((app.bank.SessionService) checker.payload).O(customerId, FeatureScreen.PUSH)) {
                inflater.inflate(MenuIds.single_action, menu);
                // onOptionsItemSelected matches this main_action id to open the push history.
                MenuItem item = menu.findItem(ViewIds.main_action);
                item.setIcon(ThemeUtils.loadDrawable(getContext(), ResourceIds.key_notificationIcon, Drawables.ic_notification, false, false));
            }
        }
    }

    /**
     * Returns no view when the activity has already initialized, which leaves every view field
     * null.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getActivity() != null && ((BaseActivity) getActivity()).hasInitialized) {
            return null;
        }
        // The layout follows collapsibleEnabled as read in onCreate, so onCreate must have run
        // with the same guard result.
        this.rootView = inflater.inflate(this.collapsibleEnabled ? LayoutIds.fragment_mainpage_collapsible : LayoutIds.fragment_mainpage, container, false);
        View view = this.rootView;
        if (view != null) {
            setupToolbar();
            setHasOptionsMenu(true);
            this.appBar = this.rootView.findViewById(ViewIds.appbar);
            this.dataLayout = this.rootView.findViewById(ViewIds.data_layout);
            this.noticeContainer = (ViewGroup) this.rootView.findViewById(ViewIds.notice_container);
            this.mainAdapter = new MainPageAdapter(this, this.accountRepository, this.collapsibleEnabled, this.elasticSearchEnabled);
            this.mainAdapter.listener = this;
            // The page's cards list (accounts, payments, documents) fills the data area.
            this.mainAdapter.setupView();
            // appBar must already be assigned, because the selector binds the title TextView
            // inside it; onDetach later detaches the selector from that view.
            this.titleController = new CustomerSelector(this, (TextView) this.appBar.findViewById(ViewIds.title), this.accountRepository, this);
            if (this.collapsibleEnabled) {
                View appBarButtonsBlock = this.rootView.findViewById(ViewIds.appbar_buttons_block);
                RecyclerView recyclerView = (RecyclerView) this.rootView.findViewById(ViewIds.accounts_recycler_view);
                AuthStepHandler panel = new AuthStepHandler();
                panel.holder = recyclerView;
                panel.target = new MultiTypeAdapter(0);
                recyclerView.setAdapter((MultiTypeAdapter) panel.target);
                // The carousel scrolls horizontally (orientation 0), and PagerSnapHelper settles
                // it on one account per page; AccountScrollListener receives both the panel and
                // the snap helper.
                recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), 0, false));
                androidx.recyclerview.widget.PagerSnapHelper snapHelper = new androidx.recyclerview.widget.PagerSnapHelper();
                snapHelper.attachToRecyclerView(recyclerView);
                recyclerView.addOnScrollListener(new AccountScrollListener(panel, snapHelper));
                ((MultiTypeAdapter) panel.target).extra = new MultiActionHandler(5, panel);
                this.accountsPanel = panel;
                this.accountsPanel.extra = new CompatWrapper(23, this);
                this.appBarButtons = appBarButtonsBlock;
            } else {
                // The plain layout has no accounts carousel: the title picks the customer.
                this.titleController.locked = false;
            }
        }
        return this.rootView;
    }

    /**
     * Cancels any running countdown and strips the selector's click listener, drawables and
     * padding, so that neither the selector nor the title view keeps a reference to this fragment.
     */
    @Override
    public final void onDetach() {
        super.onDetach();
        app.ui.list.ItemBinding holder = this.countdownHolder;
        if (holder != null) {
            CountDownTimer countDownTimer = (CountDownTimer) holder.C;
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        }
        CustomerSelector customerSelector = this.titleController;
        if (customerSelector != null) {
            customerSelector.fragment = null;
            TextView textView = customerSelector.textView;
            if (textView != null) {
                textView.setOnClickListener(null);
                customerSelector.textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                customerSelector.textView.setCompoundDrawablePadding(0);
                customerSelector.textView = null;
            }
        }
    }

    /**
     * The notification action opens ContainerActivity on the push history section; other items go
     * to the superclass.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (getContext() == null) {
            return false;
        }
        if (item.getItemId() == ViewIds.main_action) {
            Intent intent = new Intent(getContext(), ContainerActivity.class);
            intent.putExtra("TARGET_FRAGMENT", MenuSection.PUSH_HISTORY);
            getContext().startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Visibility 0 is View.VISIBLE. The null check covers the early-return path, where no views
     * were created.
     */
    @Override
    public final void onPause() {
        if (this.dataLayout != null && (this.dataLayout.getVisibility() == 0 || this.noticeContainer.getVisibility() == 0)) {
            this.mainAdapter.notifyBannersChanged();
        }
        super.onPause();
    }

    /**
     * Refreshes push dialogs and checks the session, then reloads each Payments card that already
     * holds data and sends a TRUE payload to each Banners card.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (this.dataLayout != null && (this.dataLayout.getVisibility() == 0 || this.noticeContainer.getVisibility() == 0)) {
            MBSClient.instance.pushManager.refreshDialogs();
            MBSClient.instance.sessionService.checkSession((AppCompatActivity) getActivity());
            MainPageAdapter mainScreenAdapter = this.mainAdapter;
            for (int i = 0; i < mainScreenAdapter.cards.size(); i++) {
                SectionItem card = (SectionItem) mainScreenAdapter.cards.get(i);
                if ("Payments".equals(card.first) && card.second != null) {
                    mainScreenAdapter.loadSection(i);
                } else if ("Banners".equals(card.first)) {
                    mainScreenAdapter.adapter.notifyItemChanged(i, Boolean.TRUE);
                }
            }
        }
    }

    /**
     * Switches to the chosen customer and clears the stored account id and ISO code, so that
     * selectDefaultAccount picks an account for the new customer. Only the obligatory-reading and
     * fraud-blocking workers are then queued and dispatched.
     */
    @Override
    public final void onSelectCustomer(Customer customer) {
        AccountUtils.setCurrentCustomerId(customer.bankRecordId);
        MBSClient.instance.preferences.edit().remove("currentAccountId").remove("currentMasterAccountISOCode").apply();
        AccountUtils.selectDefaultAccount(this.accountRepository);
        this.workerManager.loading = false;
        this.workerManager.workerQueue.clear();
        this.workerManager.workerQueue.add("com.valritix.mbcphone.threads.worker.ObligatoryToReadDataWorker.");
        this.workerManager.workerQueue.add("com.valritix.mbcphone.threads.worker.FraudBlockingDataWorker.");
        this.workerManager.dispatchNextWorker(null);
        sendDataLoadedBroadcast();
    }
}
