/*
 * Feeds an account page's RecyclerView. Its rows are a run of section headers (account carousel,
 * stories, search, banners, restrictions, document-type toggle, document counts), then statement
 * or payment rows, an optional empty row and an optional load-more footer. getItemViewType picks a
 * type from a section key or from the item's class and documentsType. onCreateViewHolder inflates
 * and wires a holder for each type, and onBindViewHolder copies the item into it. Binding reads
 * the public fields currency, documentsType and selectedIndex directly, so they must hold current
 * values before a rebind.
 */
package app.ui.list;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import app.callbacks.TargetCallback;

import app.attachment.upload.CenterSnapHelper;
import app.attachment.upload.ResourceStrings;
import app.auth.AppServices;
import app.bank.PermissionChecker;
import app.callbacks.DispatchCallback;
import app.document.actions.AccountUtils;
import app.document.actions.CurrencyUtils;
import app.model.AccountsByCurrency;
import app.model.AmountTotals;
import app.model.BankData;
import app.model.BannerController;
import app.model.ConfigKey;
import app.model.CountedItem;
import app.network.PagedItems;
import app.parse.FragmentStringUtils;
import app.resources.ColorRes;
import app.resources.DimenRes;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.routing.RequestSender;
import app.screens.BaseFragment;
import app.common.SectionItem;
import app.tasks.RotateTask;
import androidx.transition.AutoTransition;
import androidx.transition.Transition;
import app.transition.TransitionUtils;
import app.ui.screens.CarouselController;
import app.ui.screens.CarouselScrollListener;
import app.ui.screens.DocumentsTypeCheckListener;
import app.ui.screens.ItemsListController;
import app.ui.screens.SeizureBlockHolder;
import app.util.ThemeUtils;
import app.util.ViewScrollTask;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.CurTransfer;
import com.valritix.mbcphone.structures.Currency;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.structures.PaymentOrder;
import com.valritix.mbcphone.structures.StatementDoc;
import com.valritix.mbcphone.view.dotindicator.DotPagerIndicator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Relies on the inherited items, showFooter, getItem and getItemCount for its row data. The
 * adapter keeps no item list of its own, only page state fields and per-type click listeners.
 */
public final class AccountPageAdapter extends SectionedListAdapter {
    /**
     * View type constants. The empty-statement row uses ITEM_TYPE_INFO_STATEMENT + 2, i.e. 9 + 2 =
     * 11, a value none of these named constants takes.
     */
    public static final int ITEM_TYPE_HEADER_ACCOUNT_LIST = 10;
    public static final int ITEM_TYPE_HEADER_BANNER = 5;
    public static final int ITEM_TYPE_HEADER_DOCS_TYPE_SELECTOR = 6;
    public static final int ITEM_TYPE_HEADER_INFO_SEIZURES = 3;
    public static final int ITEM_TYPE_HEADER_INFO_STATEMENTS = 7;
    public static final int ITEM_TYPE_HEADER_PAYMENT_LIST = 4;
    public static final int ITEM_TYPE_HEADER_SEARCH_BLOCK = 2;
    public static final int ITEM_TYPE_HEADER_STORIES = 20;
    public static final int ITEM_TYPE_INFO_STATEMENT = 9;
    public static final int ITEM_TYPE_INFO_STATEMENT_PAYMENT = 8;
    public static final int ITEM_TYPE_LOAD_MORE_FOOTER = 1;
    /**
     * Resolved from the theme once in the constructor and reused on every bind. debitIcon marks
     * PaymentOrder rows and curTransferIcon marks CurTransfer rows.
     */
    public final Drawable curTransferIcon;
    public final Drawable debitIcon;
    public final Drawable operationIcon;
    public final AppServices linkHandler;
    /**
     * Passed to every restrictions holder in onCreateViewHolder as its click callback.
     */
    public final ItemClickCallback restrictionsHandler;
    public final RequestSender router;
    public final BaseFragment host;
    /**
     * Looked up by account id and by customer currency group each time the restrictions block is
     * bound.
     */
    public final BankData accountStore;
    /**
     * Shared listeners: the search card uses onItemClickListener, payment rows use
     * operationClickListener and statement rows use documentClickListener. Bind stores each row's
     * position in its view tag.
     */
    public final OpenSearchClickListener onItemClickListener =  new OpenSearchClickListener();
    public final DocumentClickListener2 operationClickListener =  new DocumentClickListener2(this,0);
    public final DocumentClickListener2 documentClickListener =  new DocumentClickListener2(this,1);
    /**
     * Built in the constructor from this adapter and assigned to the document-count holder's
     * adapter on each bind.
     */
    public final TargetCallback pagerChangeListener;
    /**
     * Holds the scroll listener last added to each account carousel, so a rebind can remove it
     * before adding another. Weak keys let a discarded RecyclerView be collected without explicit
     * cleanup.
     */
    private final Map<RecyclerView, CarouselScrollListener> carouselScrollListeners = new WeakHashMap<>();

    /**
     * Statement-area rows (totals, payment and statement rows) use the item's hashCode, so the ID
     * follows the data object, not its position. Footer, header and empty rows (type 11, whose
     * item is null) use their view type as a constant ID. Any other type throws, as in
     * getItemViewType.
     */
    @Override
    public long getItemId(final int position) {
        final int viewType = getItemViewType(position);
        switch (viewType) {
            case ITEM_TYPE_HEADER_INFO_STATEMENTS:
            case ITEM_TYPE_INFO_STATEMENT_PAYMENT:
            case ITEM_TYPE_INFO_STATEMENT:
                return getItem(position).hashCode();
            case ITEM_TYPE_LOAD_MORE_FOOTER:
                // fallthrough
            case ITEM_TYPE_HEADER_SEARCH_BLOCK:
                // fallthrough
            case ITEM_TYPE_HEADER_INFO_SEIZURES:
                // fallthrough
            case ITEM_TYPE_HEADER_PAYMENT_LIST:
                // fallthrough
            case ITEM_TYPE_HEADER_BANNER:
                // fallthrough
            case ITEM_TYPE_HEADER_DOCS_TYPE_SELECTOR:
                // fallthrough
            case ITEM_TYPE_HEADER_ACCOUNT_LIST:
                // fallthrough
            case ITEM_TYPE_INFO_STATEMENT + 2:
                // fallthrough
            case ITEM_TYPE_HEADER_STORIES:
                return viewType;
            default:
                throw new IllegalStateException("Unknown ViewType for position: " + position);
        }
    }

    /**
     * Each position before the last entry of items is read as a SectionItem whose first element is
     * a String key naming a header; an unknown key throws. After that, the footer applies only at
     * the final adapter position and only when showFooter is set. The remaining rows are typed by
     * their item: null gives the empty row, AmountTotals the totals header, otherwise a payment or
     * statement row.
     */
    @Override
    public int getItemViewType(final int position) {
        if (position < items.size() - 1) {
            // для секционных элементов тип определяется по ключу секции
            final String code = (String) ((SectionItem) items.get(position)).first;
            // A switch on a String calls hashCode on the key, so a null section key throws
            // NullPointerException here instead of reaching default.
            switch (code) {
                case "Accounts":
                    return ITEM_TYPE_HEADER_ACCOUNT_LIST;
                case "Search":
                    return ITEM_TYPE_HEADER_SEARCH_BLOCK;
                case "InnerOnlyItemsSelector":
                    return ITEM_TYPE_HEADER_DOCS_TYPE_SELECTOR;
                case "Banners":
                    return ITEM_TYPE_HEADER_BANNER;
                case "Seizures":
                    return ITEM_TYPE_HEADER_INFO_SEIZURES;
                case "Payments":
                    return ITEM_TYPE_HEADER_PAYMENT_LIST;
                case "Stories":
                    return ITEM_TYPE_HEADER_STORIES;
                default:
                    throw new IllegalStateException("Unknown ViewType for position: " + position);
            }
        } else if (position == getItemCount() - 1 && showFooter) {
            return ITEM_TYPE_LOAD_MORE_FOOTER;
        } else {
            final Object item = getItem(position);
            if (item == null) {
                return ITEM_TYPE_INFO_STATEMENT + 2;// пустая строчка
            } else if (item instanceof AmountTotals) {
                return ITEM_TYPE_HEADER_INFO_STATEMENTS;
            } else if ("documentsTypePayments".equals(documentsType)) {
                return ITEM_TYPE_INFO_STATEMENT_PAYMENT;
            } else {
                return ITEM_TYPE_INFO_STATEMENT;
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Read here so that applyHorizontalMargins, called from onCreateViewHolder, has a value;
        // RecyclerView attaches the adapter before creating holders. Before this runs the margin
        // is 0.
        this.pageSideMargin = this.host.getResources().getDimensionPixelSize(DimenRes.page_side_margin);
    }

    /**
     * Full bind. Each branch casts the holder to the class onCreateViewHolder built for the same
     * view type, so the two switches must stay paired when a type is added or changed.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        switch (getItemViewType(position)) {
            case ITEM_TYPE_LOAD_MORE_FOOTER:
                // В этом блоке кода ничего не делаем.
                break;
            case ITEM_TYPE_HEADER_BANNER: {
                // A null item leaves the holder showing its previous banners. Otherwise the
                // controller's bannerQueue gets the new PagedItems and recyclerHolder gets a
                // DispatchCallback tied to this holder. The inner adapter's list is then swapped
                // and fully refreshed, and rotation is rescheduled for the new content.
                final PagedItems banners = (PagedItems) getItem(position);
                if (banners != null) {
                    BannerController bannerController = ((ItemViewHolder) holder).listener;
                    final DispatchCallback callback = new DispatchCallback(2, this, holder);
                    bannerController.bannerQueue = banners;
                    bannerController.recyclerHolder = callback;
                    final MultiTypeAdapter bannersAdapter = (MultiTypeAdapter) bannerController.adapter;
                    bannersAdapter.items = banners.items;
                    bannersAdapter.notifyDataSetChanged();
                    bannerController.scheduleRotation();
                }
                break;
            }
            case ITEM_TYPE_HEADER_DOCS_TYPE_SELECTOR:
                // Whether the selected account is a ruble one only changes the second button's
                // label in two-button mode: payment orders for ruble accounts, transfers
                // otherwise.
                final boolean isRub = AccountUtils.isRubAccountById(selectedIndex, accountStore);
                final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                // In this holder the BannerController is a plain container filled by
                // onCreateViewHolder. rotateTask, bannerQueue and recyclerHolder hold the first,
                // second and third radio buttons; handler holds the RadioGroup and adapter its
                // check listener. running tells whether the three-button layout was built.
                final BannerController bannerController = itemViewHolder.listener;
                final String docsType = documentsType;
                if (bannerController.running) {
                    ((TextView)bannerController.rotateTask).setText(ResourceStrings.getString(MBSClient.instance, ResourceIds.allLabel));
                    ((TextView)bannerController.bannerQueue).setText(ResourceStrings.getString(MBSClient.instance, ResourceIds.incomingLabel));
                    ((TextView)bannerController.recyclerHolder).setText(ResourceStrings.getString(MBSClient.instance, ResourceIds.outgoingLabel));
                    ((RadioGroup)bannerController.handler).setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
                } else {
                    ((TextView)bannerController.rotateTask).setText(ResourceStrings.getString(MBSClient.instance, ResourceIds.operations));

                    final int paymentsLabel = isRub
                            ? ResourceIds.paymentOrders
                            : ResourceIds.transfers;

                    ((TextView)bannerController.bannerQueue).setText(ResourceStrings.getString(MBSClient.instance, paymentsLabel));
                }
                ((RadioGroup)bannerController.handler).setOnCheckedChangeListener(null);
                ((RadioGroup)bannerController.handler).check(
                        bannerController.running ?
                                docsType.equals("documentsTypeOperationsCredit") ? ViewIds.btn_two :
                                        docsType.equals("documentsTypeOperationsAll") ? ViewIds.btn_one :
                                                ViewIds.btn_three :
                                "documentsTypePayments".equals(docsType) ? ViewIds.btn_two :
                                        ViewIds.btn_one
                );
                ((RadioGroup)bannerController.handler).setOnCheckedChangeListener((RadioGroup.OnCheckedChangeListener) bannerController.adapter);
                break;
            case ITEM_TYPE_HEADER_SEARCH_BLOCK: {
                final EmptyHolder viewHolder = ((EmptyHolder) holder);
                final View view = viewHolder.itemView;
                // The whole search card acts as one button; binding only attaches the shared
                // listener.
                view.setOnClickListener(this.onItemClickListener);
                break;
            }
            case ITEM_TYPE_HEADER_INFO_SEIZURES: {
                // The item is a Boolean telling whether the details button is shown and clickable.
                // Unboxing a null item here would throw.
                final boolean visible = (Boolean) getItem(position);
                ClickableViewHolder viewHolder = (ClickableViewHolder) holder;
                SeizureBlockHolder seizureBinding = viewHolder.binding;
                final int accountId = selectedIndex;
                // анимированное появление/скрытие кнопки
                final Transition transition = new AutoTransition();
                final View detailsButton = seizureBinding.closeIcon;
                transition.addTarget(detailsButton);
                // Starting the delayed transition on the container before the visibility change
                // lets AutoTransition animate just the targeted button.
                TransitionUtils.beginDelayedTransition(seizureBinding.container, transition);
                // INVISIBLE keeps the button's space in the layout, and disabling it stops it
                // taking clicks while hidden.
                detailsButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
                detailsButton.setEnabled(visible);
                seizureBinding.accountId = accountId;
                final String clientId = AccountUtils.getCurrentCustomerId();
                String isoCode;
                String nationalIsoCode = null;
                boolean fullRestriction = true;
                double restrictedAmount;
                double seizedAmount;
                double seizedNationalAmount;
                int titleRes;
                // For the default account, all the customer's accounts in the current master
                // currency are summed, counting only those PermissionChecker allows. Example: two
                // allowed accounts with restrictionType other than 1 and restrictionAmount 100 and
                // 50 give restrictedAmount 150. fullRestriction ends as the last allowed account's
                // flag, and nationalIsoCode as the national code of the last account read, allowed
                // or not.
                if (AccountUtils.isDefaultAccount(accountId)) {
                    // суммы по всем счетам в текущей валюте
                    isoCode = AccountUtils.getCurrentMasterIsoCode();
                    final int[] accountIds = accountStore.getAccountGroup(clientId).getAccountIdsByCurrency(isoCode, false);
                    fullRestriction = false;
                    restrictedAmount = 0.0;
                    seizedAmount = 0.0;
                    seizedNationalAmount = 0.0;
                    for (int id : accountIds) {
                        final Account account = accountStore.findAccountById(id);
                        nationalIsoCode = account.nationalCurrencyCode;
                        if (PermissionChecker.getInstance().canUseRestrictions(account)) {
                            fullRestriction = account.restrictionType == 1;
                            // Under full restriction, that account's fullRestrictionAmount counts
                            // instead of its restrictionAmount.
                            restrictedAmount += fullRestriction ? account.fullRestrictionAmount : account.restrictionAmount;
                            seizedAmount += account.turnoverDebit;
                            seizedNationalAmount += account.seizureNationalAmount;
                        }
                    }
                    titleRes = ResourceIds.amountRestrictionsOfAccounts;
                } else {
                    // A single account uses its own currency. Without restriction permission every
                    // amount is 0 and fullRestriction is false, which hides all the amount rows
                    // below.
                    final Account account = accountStore.findAccountById(accountId);
                    isoCode = account.currency.isoCode;
                    nationalIsoCode = account.nationalCurrencyCode;
                    if (PermissionChecker.getInstance().canUseRestrictions(account)) {
                        fullRestriction = account.restrictionType == 1;
                        restrictedAmount = (fullRestriction ? account.fullRestrictionAmount : account.restrictionAmount) + 0.0;
                        seizedAmount = account.turnoverDebit;
                        seizedNationalAmount = account.seizureNationalAmount;
                    } else {
                        restrictedAmount = 0.0;
                        fullRestriction = false;
                        seizedAmount = 0.0;
                        seizedNationalAmount = 0.0;
                    }
                    titleRes = ResourceIds.amountRestrictionsOfAccount;
                }
                final View restrictedAmountView = seizureBinding.restrictionAmount;
                final int primaryColor = ThemeUtils.resolveColor(restrictedAmountView.getContext(), ResourceIds.key_primaryTextColor, ColorRes.primary_text_color);
                final int secondaryColor = ThemeUtils.resolveColor(restrictedAmountView.getContext(), ResourceIds.key_secondaryTextColor, ColorRes.secondary_text_color);
                final TextView titleView = seizureBinding.restrictionLabel;
                final int restrictedVisibility;
                // The restricted row hides only when the amount is 0 and no full restriction is
                // set, so a full restriction with a 0 amount is still shown.
                if (restrictedAmount == 0.0 && !fullRestriction) {
                    restrictedVisibility = View.GONE;
                } else {
                    CurrencyUtils.setAmountColored(seizureBinding.restrictionAmount, restrictedAmount, null, isoCode, primaryColor, secondaryColor);
                    restrictedVisibility = View.VISIBLE;
                }
                titleView.setVisibility(restrictedVisibility);
                restrictedAmountView.setVisibility(restrictedVisibility);
                // The seizure label stays visible if either the account-currency or the national
                // seizure amount is non-zero. Each amount view below hides on its own zero.
                seizureBinding.seizureLabel.setVisibility(seizedAmount == 0.0 && seizedNationalAmount == 0.0 ? View.GONE : View.VISIBLE);
                final TextView seizedAmountView = seizureBinding.seizureAmount;
                final int seizedVisibility;
                if (seizedAmount != 0.0) {
                    CurrencyUtils.setAmountColored(seizedAmountView, seizedAmount, null, isoCode, primaryColor, secondaryColor);
                    seizedVisibility = View.VISIBLE;
                } else {
                    seizedVisibility = View.GONE;
                }
                seizedAmountView.setVisibility(seizedVisibility);
                final View seizedNationalAmountView = seizureBinding.seizureAmountNat;
                final int nationalVisibility;
                // сумма в национальной валюте не нужна для рублёвых счетов
                if (seizedNationalAmount != 0.0 && !"RUB".equals(isoCode) && !"RUR".equals(isoCode)) {
                    CurrencyUtils.setAmountColored(seizureBinding.seizureAmountNat, seizedNationalAmount, null, nationalIsoCode, primaryColor, secondaryColor);
                    nationalVisibility = View.VISIBLE;
                } else {
                    nationalVisibility = View.GONE;
                }
                seizedNationalAmountView.setVisibility(nationalVisibility);
                titleView.setText(ResourceStrings.getString(titleView.getContext(), titleRes));
                detailsButton.setOnClickListener(seizureBinding);
                // Posted to the button's message queue, so it runs after this bind has returned.
                detailsButton.post(new ViewScrollTask(detailsButton, -100, 0, 0));
                break;
            }
            case ITEM_TYPE_HEADER_PAYMENT_LIST: {
                final AccountsListViewHolder viewHolder = (AccountsListViewHolder) holder;
                final ListViewBinding adapter = viewHolder.adapter;
                // Reassigned on every bind because holders are recycled between positions.
                adapter.y = pagerChangeListener;
                final Map<String, List<CountedItem>> documentsCount = (Map<String, List<CountedItem>>) getItem(position);

                // Removal happens in place on the lists inside the item's map, so COMPLETE entries
                // leave the data itself and do not come back on a later bind. It is skipped when
                // blockDocuments is set or the map is null or empty.
                if (!viewHolder.blockDocuments && documentsCount != null && !documentsCount.isEmpty()) {
                    // если флаг showCompleted не установлен удаляем COMPLETE из массивов
                    for (List<CountedItem> counts : documentsCount.values()) {
                        for (Iterator<CountedItem> it = counts.iterator(); it.hasNext(); ) {
                            CountedItem countedItem = it.next();
                            if ("COMPLETE".equals(countedItem.title)) {
                                it.remove();
                            }
                        }
                    }
                }

                // Called even with a null or empty map; showCategories decides how to show that.
                adapter.showCategories(documentsCount);
                break;
            }
            case ITEM_TYPE_HEADER_ACCOUNT_LIST:
                // The item maps currency codes to account groups. The codes become the carousel
                // pages and the groups the card data; both are read from the same map, so their
                // orders line up.
                final AccountsByCurrency accountsByCurrency = (AccountsByCurrency) getItem(position);
                CarouselController carouselController = ((BindingHolder2)holder).binding;
                carouselController.pageState = accountsByCurrency;
                carouselController.screen = linkHandler;
                carouselController.items = new ArrayList(accountsByCurrency.accountsByCode.keySet());
                // selectedPosition holds the card width in pixels here. One currency fills the
                // screen minus both side margins; several take 85% of it. Example: screenWidth
                // 1080 and sideMargin 32 give 1016 for one currency and (int)(1080 * .85f) = 918
                // for several.
                boolean fullWidth = carouselController.items.size() == 1;
                carouselController.selectedPosition = fullWidth
                        ? carouselController.screenWidth - (carouselController.sideMargin * 2)
                        : (int)(carouselController.screenWidth * .85f);
                final AccountCardAdapter cardAdapter = (AccountCardAdapter) carouselController.recyclerView.getAdapter();
                final ArrayList accounts = new ArrayList<>(carouselController.items.size());
                accounts.addAll(carouselController.pageState.accountsByCode.values());
                cardAdapter.groups = accounts;
                cardAdapter.wideWidth = carouselController.selectedPosition;
                // The card adapter's fullWidth follows snapEnabled, not the single-currency flag
                // computed above.
                cardAdapter.fullWidth = carouselController.snapEnabled;
                carouselController.recyclerView.getAdapter().notifyDataSetChanged();
                int sideMargin = carouselController.snapEnabled ? carouselController.sideMargin : 0 ;
                // боковые отступы только при включённом прилипании карточек
                carouselController.recyclerView.setPadding(sideMargin, carouselController.recyclerView.getPaddingTop(),
                        sideMargin, carouselController.recyclerView.getPaddingBottom());
                // The previous bind's listener is removed before deciding whether a new one is
                // needed, so a single-currency bind ends with no listener at all.
                final CarouselScrollListener previousListener = carouselScrollListeners.remove(carouselController.recyclerView);
                if (previousListener != null) {
                    carouselController.recyclerView.removeOnScrollListener(previousListener);
                }
                if(!fullWidth){
                    // если внутри одна открытая валюта не скролим никуда
                    final int index = carouselController.items.indexOf(AccountUtils.getCurrentMasterIsoCode());
                    // Scrolls to the master currency's page, or to the first page when that code
                    // is not among the keys (index -1).
                    carouselController.recyclerView.scrollToPosition(index != -1 && index < carouselController.items.size()? index : 0);
                    // The listener added on the previous bind is removed above, so each carousel
                    // keeps at most one.
                    final CarouselScrollListener scrollListener = new CarouselScrollListener(carouselController, linkHandler);
                    carouselController.recyclerView.addOnScrollListener(scrollListener);
                    carouselScrollListeners.put(carouselController.recyclerView, scrollListener);
                }
                break;
            // Only StatementDoc items are bound; any other item leaves the recycled views as they
            // were.
            case ITEM_TYPE_INFO_STATEMENT: {
                final InfoViewHolder infoHolder = (InfoViewHolder) holder;
                final View view = infoHolder.itemView;

                Object item = getItem(position);
                String title = null;
                String customer = null;
                String ground = null;
                Double amount = null;

                if (item instanceof StatementDoc) {
                    final StatementDoc statementDoc = (StatementDoc) item;
                    title = AccountUtils.shortenNumber(statementDoc.accountNumber, false);
                    infoHolder.titleText.setText(title);
                    customer = statementDoc.contractor;
                    infoHolder.subtitleText.setText(customer);
                    ground = statementDoc.ground;
                    infoHolder.valueText.setText(ground);

                    infoHolder.iconView.setImageDrawable(operationIcon);

                    // A PaymentOrder with direction 0 gets the debit icon from the theme; any
                    // other document gets the operation icon. Both are loaded again on each bind.
                    if ("PaymentOrder".equals(statementDoc.docType) && statementDoc.direction == 0) {
                        infoHolder.iconView.setImageDrawable(ThemeUtils.loadDrawable(view.getContext(), ResourceIds.key_paymentDebitItemIcon, Drawables.ic_acc_debit, false, false));
                    } else {
                        infoHolder.iconView.setImageDrawable(ThemeUtils.loadDrawable(view.getContext(), ResourceIds.key_paymentItemIcon, Drawables.ic_operation, false, false));
                    }

                    amount = statementDoc.amount;
                    // Sign and color come from direction. The currency is the adapter-wide
                    // currency field, not a value stored on the document.
                    CurrencyUtils.setSignedAmount(infoHolder.amountText, statementDoc.direction,
                            amount, currency);
                    // The click listener gets the row position from this tag. It is reset on every
                    // bind because holders move between positions.
                    view.setTag(position);
                    view.setOnClickListener(documentClickListener);
                }

                break;
            }
            // Also the fallback for unknown view types. PaymentOrder rows are shown in RUR.
            // CurTransfer rows read named fields and use CurrTransISOCode as currency, falling
            // back to CurrCode when that is empty. Any other item returns before touching the
            // views.
            case ITEM_TYPE_INFO_STATEMENT_PAYMENT:
            default: {
                InfoViewHolder infoViewHolder = (InfoViewHolder) holder;
                Object object = getItem(position);
                final View itemView = infoViewHolder.itemView;

                String title = null;
                String customer = null;
                String ground = null;
                Double amount = null;
                Currency currency = null;
                Drawable icon = null;

                if (object instanceof PaymentOrder) {
                    final PaymentOrder paymentOrder = (PaymentOrder) object;
                    title = paymentOrder.receiverAccount;
                    customer = paymentOrder.receiver;
                    ground = paymentOrder.ground;
                    amount = paymentOrder.amount;
                    currency = Currency.RUR;

                    icon = debitIcon;
                } else if (object instanceof CurTransfer) {
                    final CurTransfer curTransfer = (CurTransfer) object;
                    title = curTransfer.getStringValue("BenefAccount");
                    customer = curTransfer.getStringValue("BenefName");
                    ground = curTransfer.getStringValue("PaymentDetails");
                    amount = curTransfer.getDoubleValue("AmountTrans");

                    String currCode = curTransfer.getStringValue("CurrTransISOCode");
                    if (TextUtils.isEmpty(currCode)) {
                        currCode = curTransfer.getStringValue("CurrCode");
                    }
                    currency = new Currency(currCode, currCode);

                    icon = curTransferIcon;
                } else {
                    return;
                }

                // The account number goes through shortenNumber, as on statement rows. The amount
                // is shown with a minus prefix in text_red.
                infoViewHolder.titleText.setText(AccountUtils.shortenNumber(title, false));
                infoViewHolder.subtitleText.setText(customer);
                infoViewHolder.valueText.setText(ground);
                infoViewHolder.iconView.setImageDrawable(icon);
                CurrencyUtils.setCurrencyAmountColor(infoViewHolder.amountText,
                        amount,
                        "-",
                        currency,
                        ColorRes.text_red);

                itemView.setTag(position);
                itemView.setOnClickListener(operationClickListener);
                break;
            }
            case ITEM_TYPE_HEADER_INFO_STATEMENTS:
                final AmountViewHolder totalBinding = ((AmountViewHolder) holder);
                final AmountTotals amountTotals = (AmountTotals) getItem(position);
                // Balance and income lines appear only when AmountTotals reports them positive.
                // Balance gets a "-" prefix and income a "+", both in the adapter-wide currency.
                if (amountTotals.hasPositiveBalance()) {
                    CurrencyUtils.setCurrencyAmount(totalBinding.balanceView, amountTotals.balanceAmount, "-", currency);
                    totalBinding.balanceView.setVisibility(View.VISIBLE);
                } else {
                    totalBinding.balanceView.setVisibility(View.GONE);
                }
                if (amountTotals.hasPositiveIncome()) {
                    CurrencyUtils.setCurrencyAmount(totalBinding.amountView, amountTotals.incomeAmount, "+", currency);
                    totalBinding.amountView.setVisibility(View.VISIBLE);
                } else {
                    totalBinding.amountView.setVisibility(View.GONE);
                }
                // The header title is the totals' currency string.
                totalBinding.titleView.setText(amountTotals.currency);
                break;
            case ITEM_TYPE_INFO_STATEMENT + 2: {
                TextViewHolder fragmentStatementEmptyBinding = (TextViewHolder) holder;
                // The message is looked up from the row's own context on every bind.
                final String message = ResourceStrings.getString(holder.itemView.getContext(), ResourceIds.statementEmptyMessage);
                fragmentStatementEmptyBinding.textView.setText(message);
                break;
            }
            case ITEM_TYPE_HEADER_STORIES: {
                // sort works in place, so the list held as this row's item is reordered too. The
                // controller and the stories adapter then share that same list.
                final List stories = (List) getItem(position);
                ItemsListController itemsListController = ((PlainHolder)holder).binding;
                itemsListController.items = stories;
                stories.sort(ItemsListController.sortOrder);
                StoryPreviewAdapter storiesAdapter = (StoryPreviewAdapter) itemsListController.recyclerView.getAdapter();
                storiesAdapter.stories = itemsListController.items;
                storiesAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Partial bind: a non-empty payload on a banner row only updates rotation. A Boolean first
     * payload sets running; any other first payload sets it to false. Rotation is then
     * rescheduled. Every other case does a full bind.
     */
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position, final List payloads) {
        if (!payloads.isEmpty() && getItemViewType(position) == ITEM_TYPE_HEADER_BANNER) {
            final boolean running = payloads.get(0) instanceof Boolean ? (Boolean) payloads.get(0) :false;
            ItemViewHolder bannerHolder = (ItemViewHolder) holder;
            BannerController bannerController = bannerHolder.listener;
            bannerController.running = running;
            bannerController.scheduleRotation();
        } else {
            this.onBindViewHolder(holder, position);
        }
    }

    /**
     * Layouts are inflated with the RecyclerView as parent but not attached, so they get
     * RecyclerView.LayoutParams that applyHorizontalMargins can cast. The account carousel,
     * stories, footer and empty rows get no side margins.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        switch (viewType) {
            case ITEM_TYPE_HEADER_ACCOUNT_LIST:
                final View itemViewAccountList = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.accounts_cards_layout, parent, false);
                BindingHolder2 bindingHolder = new BindingHolder2(itemViewAccountList);
                RecyclerView accountListRecyclerView = itemViewAccountList.findViewById(ViewIds.accounts_recycler_view);
                bindingHolder.binding = new CarouselController(host, accountListRecyclerView);
                return bindingHolder;
            case ITEM_TYPE_HEADER_STORIES:
                final View itemViewStories = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.stories_layout, parent, false);
                PlainHolder baseStoriesHolder = new PlainHolder(itemViewStories);
                RecyclerView recyclerView = itemViewStories.findViewById(ViewIds.stories_recycler_view);
                baseStoriesHolder.binding = new ItemsListController(host, recyclerView);
                return baseStoriesHolder;
            case ITEM_TYPE_HEADER_INFO_SEIZURES:
                final View itemViewRestrictions = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.restrictions_layout, parent, false);
                applyHorizontalMargins(itemViewRestrictions);
                ClickableViewHolder restrictionsHolder = new ClickableViewHolder(itemViewRestrictions);
                restrictionsHolder.callback = restrictionsHandler;
                ViewGroup root = itemViewRestrictions.findViewById(ViewIds.root_layout);
                restrictionsHolder.binding = new SeizureBlockHolder(restrictionsHolder, root);
                return restrictionsHolder;
            case ITEM_TYPE_HEADER_DOCS_TYPE_SELECTOR: {
                final View itemViewBottomSelector = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.radio_toggle_layout, parent, false);
                applyHorizontalMargins(itemViewBottomSelector);
                ItemViewHolder itemViewHolder = new ItemViewHolder(itemViewBottomSelector);
                ViewGroup rootBottomSelector = itemViewBottomSelector.findViewById(ViewIds.btn_container);
                final BannerController bannerController = new BannerController();
                bannerController.adapter = new DocumentsTypeCheckListener(bannerController);
                bannerController.requestSender = router;
                bannerController.handler = rootBottomSelector;
                // Clears any children the layout brought, so the buttons added below are the only
                // ones, in order first, second and optional third.
                rootBottomSelector.removeAllViews();
                bannerController.rotateTask = bannerController.createRadioButton(ViewIds.btn_one);
                bannerController.bannerQueue = bannerController.createRadioButton(ViewIds.btn_two);
                rootBottomSelector.addView((TextView)bannerController.rotateTask);
                rootBottomSelector.addView((TextView)bannerController.bannerQueue);
                FunctionalitySettings settings = MBSClient.instance.sessionManager.getSettings();
                // Here running is true when the UI_MAIN_PAGE_BLOCK_DOCUMENTS setting equals "2",
                // which adds the third button. Bind reads the same flag to pick labels and the
                // checked button.
                bannerController.running = FragmentStringUtils.settingEquals(ConfigKey.UI_MAIN_PAGE_BLOCK_DOCUMENTS, settings, "UI", "2");
                if (bannerController.running) {
                    bannerController.recyclerHolder = bannerController.createRadioButton(ViewIds.btn_three);
                    rootBottomSelector.addView((RadioButton)bannerController.recyclerHolder);
                }
                itemViewHolder.listener = bannerController;
                return itemViewHolder;
            }
            case ITEM_TYPE_LOAD_MORE_FOOTER:
                final View itemViewLoadMore = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.list_item_load_more, parent, false);
                return new LoadMoreViewHolder(itemViewLoadMore);
            case ITEM_TYPE_HEADER_PAYMENT_LIST: {
                final View itemViewPayment = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.categories_docs_count_layout, parent, false);
                applyHorizontalMargins(itemViewPayment);
                return new AccountsListViewHolder(itemViewPayment);
            }
            case ITEM_TYPE_HEADER_INFO_STATEMENTS: {
                final View itemViewStatements = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.documents_header_list_item, parent, false);
                applyHorizontalMargins(itemViewStatements);
                final AmountViewHolder holderStatements = new AmountViewHolder(itemViewStatements);
                holderStatements.titleView = itemViewStatements.findViewById(ViewIds.date);
                holderStatements.amountView = itemViewStatements.findViewById(ViewIds.credit);
                holderStatements.balanceView = itemViewStatements.findViewById(ViewIds.debit);
                return holderStatements;
            }
            case ITEM_TYPE_HEADER_BANNER: {
                final View cardView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.account_page_banners_card, parent, false);
                applyHorizontalMargins(cardView);
                ItemViewHolder holder = new ItemViewHolder(cardView);
                RecyclerView banners = cardView.findViewById(ViewIds.banners_list);
                DotPagerIndicator indicator = cardView.findViewById(ViewIds.dot_indicator);
                final BannerController bannerController = new BannerController();
                // Banner rotation starts active; a payload bind can later switch running off.
                bannerController.running = true;
                bannerController.requestSender = host;
                // CenterSnapHelper settles the banner list on a single card, and the dot indicator
                // tracks the same RecyclerView.
                final CenterSnapHelper snapHelper = new CenterSnapHelper();
                snapHelper.attachToRecyclerView(banners);
                MultiTypeAdapter adapter = new MultiTypeAdapter(bannerController);
                bannerController.adapter = adapter;
                banners.setAdapter(adapter);
                indicator.attachTo(banners);
                // A main-looper Handler means the rotation task's posts run on the UI thread.
                bannerController.handler = new Handler(Looper.getMainLooper());
                bannerController.rotateTask = new RotateTask(bannerController, host, banners, 5);
                banners.addOnScrollListener(new MultiScrollListener(2, bannerController));
                holder.listener = bannerController;
                return holder;
            }
            case ITEM_TYPE_HEADER_SEARCH_BLOCK: {
                final View itemViewSearch = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.account_page_search_layout, parent, false);
                applyHorizontalMargins(itemViewSearch);
                final EmptyHolder searchHolder = new EmptyHolder(itemViewSearch);
                itemViewSearch.findViewById(ViewIds.icon_search);
                return searchHolder;
            }
            // The empty row's text view is the platform android.R.id.empty view in
            // list_item_empty.
            case ITEM_TYPE_INFO_STATEMENT + 2: {
                final View emptyView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.list_item_empty, parent, false);
                final TextViewHolder holder = new TextViewHolder(emptyView);
                holder.textView = emptyView.findViewById(android.R.id.empty);
                return holder;
            }
            // Both document row types and any unknown type share one layout; bind decides which
            // fields to fill.
            case ITEM_TYPE_INFO_STATEMENT_PAYMENT:
                // fallthrough
            case ITEM_TYPE_INFO_STATEMENT:
                // fallthrough
            default: {
                final View documentInfoView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.document_list_item, parent, false);
                applyHorizontalMargins(documentInfoView);
                InfoViewHolder holder = new InfoViewHolder(documentInfoView);
                holder.titleText = documentInfoView.findViewById(ViewIds.account);
                holder.subtitleText = documentInfoView.findViewById(ViewIds.customer);
                holder.valueText = documentInfoView.findViewById(ViewIds.ground);
                holder.amountText = documentInfoView.findViewById(ViewIds.amount);
                holder.iconView = documentInfoView.findViewById(ViewIds.image);
                return holder;
            }
        }

    }

    /**
     * Page state read at bind time. currency formats statement amounts and totals; documentsType
     * picks row types and the selector's checked button. selectedIndex is the account id used by
     * the selector and the restrictions block.
     */
    public Currency currency;
    public String documentsType;
    public int selectedIndex;
    /**
     * Side margin in pixels, set in onAttachedToRecyclerView and 0 until then.
     */
    public int pageSideMargin;

    /**
     * The three row icons are loaded once from the host fragment's context and shared by every
     * bind.
     */
    public AccountPageAdapter(final BaseFragment host, final BankData accountStore, final RequestSender router, final AppServices linkHandler, ItemClickCallback restrictionsHandler) {
        super(0);
        this.host = host;
        this.accountStore = accountStore;
        this.router = router;
        this.linkHandler = linkHandler;
        this.restrictionsHandler = restrictionsHandler;
        this.pagerChangeListener = new TargetCallback(this);
        this.debitIcon = ThemeUtils.loadDrawable(host.getContext(), ResourceIds.key_paymentDebitItemIcon, Drawables.ic_acc_debit, false, false);
        this.operationIcon = ThemeUtils.loadDrawable(host.getContext(), ResourceIds.key_operationItemIcon, Drawables.ic_operation, false, false);
        this.curTransferIcon = ThemeUtils.loadDrawable(host.getContext(), ResourceIds.key_curTransfersItemIcon, Drawables.ic_item_cur_transfer, false, false);
    }

    /**
     * Changes the view's existing layout params in place. The cast holds for views inflated with a
     * RecyclerView parent, as in onCreateViewHolder.
     */
    public void applyHorizontalMargins(View view) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        params.leftMargin = this.pageSideMargin;
        params.rightMargin = this.pageSideMargin;
    }
}
