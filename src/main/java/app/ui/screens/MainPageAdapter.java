/*
 * Builds and drives an account main page as a list of named cards, each a SectionItem pairing a
 * card name with its data. selectAccount fills the cards for the chosen account according to
 * permissions and stored preferences, then sorts them and appends the selector and documents
 * cards. rebuildWorkers then turns each card into a PendingRequest in sections. Replies come back
 * through onRequestDone, which finds their card by the CardPosition argument. The cards list is
 * shared with the AccountPageAdapter by reference, so each change to it is followed by an adapter
 * notification.
 */
package app.ui.screens;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import app.attachment.upload.CurrencyDictionary;
import app.auth.AppServices;
import app.bank.PermissionChecker;
import app.document.actions.AccountUtils;
import app.document.actions.DocumentUtils2;
import app.routing.RequestSender;
import app.model.BankData;
import app.model.FeatureScreen;
import app.network.PagedItems;
import app.network.RequestQueue;
import app.request.StatementRequest;
import app.resources.ColorRes;
import app.resources.DimenRes;
import app.resources.Drawables;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.BaseFragment;
import app.screens.MainPageFragment;
import elbetor.KeyStore2;
import app.tasks.IntDispatchRunnable;
import app.ui.list.AccountPageAdapter;
import app.ui.list.InfoViewHolder;
import app.ui.list.ItemClickCallback;
import app.common.SectionItem;
import app.util.ThemeUtils;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.Currency;
import com.valritix.mbcphone.view.DividerDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public final class MainPageAdapter extends BaseSwipeListFragment implements RequestSender, ItemClickCallback {
   /**
    * Set from outside; onRefresh treats it as a MainPageFragment.
    */
   public CustomerSelectionListener listener;
   public AppServices presenterHelper;
   /**
    * Holds the selected account id, not a list position. When AccountUtils.isDefaultAccount holds
    * for it, getAccountIds covers the whole account group.
    */
   public int accountIndex;
   public final boolean isEmbedded;
   public final boolean searchEnabled;
   /**
    * SectionItem entries whose first value is the card name; prepareLayout hands this same list
    * object to the adapter as its items.
    */
   public final ArrayList cards;
   public final TabOrderComparator cardComparator;
   public final ViewGroup dataLayout;
   /**
    * Set back to true each time a swipe refresh has finished.
    */
   public boolean needsRefresh = true;
   /**
    * Decides which request the DocumentsList card sends in fillRequest; buildCardArguments also
    * checks it for the payments category.
    */
   public String documentsType = "documentsTypeOperationsAll";

   public MainPageAdapter(BaseFragment fragment, BankData requestInfo, boolean embedded, boolean searchEnabled) {
      super(fragment, requestInfo);
      this.isEmbedded = embedded;
      this.searchEnabled = searchEnabled;
      this.dataLayout = (ViewGroup)fragment.rootView.findViewById(ViewIds.data_layout);
      this.cards = new ArrayList();
      this.sections = new ArrayList();
      this.cardComparator = new TabOrderComparator();
      // Embedded pages get no AppServices helper, so prepareLayout passes a null presenterHelper
      // to the adapter.
      if (!embedded) {
         this.presenterHelper = new AppServices(this);
      }

   }

   /**
    * Resets the data of each known card before the base reload: Payments to null, DocumentsList to
    * a fresh empty list, and Seizures to false with a runnable posted for its position. Other
    * cards keep their data.
    */
   @Override
   public final synchronized void reload() {
      for(int i = 0; i < this.cards.size(); ++i) {
         SectionItem sectionItem = (SectionItem)this.cards.get(i);
         String cardName = (String)sectionItem.first;
         byte cardType = -1;
         // The hash switch only narrows the name down and equals confirms it. A different name
         // with the same hash keeps cardType -1, and that card is left unchanged.
         switch(cardName.hashCode()) {
         case -1893168298:
            if (cardName.equals("DocumentsList")) {
               cardType = 1;
            }
            break;
         case 1190257070:
            if (cardName.equals("Seizures")) {
               cardType = 2;
            }
            break;
         case 1447326541:
            if (cardName.equals("Payments")) {
               cardType = 0;
            }
         }

         switch(cardType) {
         case 0:
            this.cards.set(i, new SectionItem("Payments", null));
            break;
         case 1:
            this.cards.set(i, new SectionItem("DocumentsList", new ArrayList()));
            break;
         case 2:
            this.cards.set(i, new SectionItem(cardName, false));
            this.recyclerView.post(new IntDispatchRunnable(i, 2, this));
         }
      }

      super.reload();
   }

   /**
    * The adapter takes the cards list itself rather than a copy. updateCurrency must run after
    * this.adapter is set because it casts that field.
    */
   @Override
   public final void prepareLayout() {
      AccountPageAdapter pageAdapter = new AccountPageAdapter(this.host, this.requestSender, this, this.presenterHelper, this);
      this.adapter = pageAdapter;
      pageAdapter.items = this.cards;
      pageAdapter.setHasStableIds(true);
      this.updateCurrency();
   }

   /**
    * Once refreshing has stopped, the first Seizures card is switched to true and only that row is
    * rebound. With no Seizures card, the adapter is not notified.
    */
   @Override
   public final void updateRefreshState() {
      super.updateRefreshState();
      if (!this.swipeLayout.isRefreshing()) {
         int position = -1;

         for(int i = 0; i < this.cards.size(); ++i) {
            SectionItem item = (SectionItem)this.cards.get(i);
            String cardName = (String)item.first;
            if ("Seizures".equals(cardName)) {
               position = i;
               this.cards.set(i, new SectionItem(cardName, true));
               break;
            }
         }

         this.needsRefresh = true;
         if (position != -1) {
            ((AccountPageAdapter)this.adapter).setItems(this.cards);
            ((AccountPageAdapter)this.adapter).notifyItemChanged(position);
         }
      }

   }

   /**
    * Appends without any duplicate check; selectAccount relies on the order of these calls and on
    * the later sort.
    */
   public final void addCard(Object extra, String name) {
      this.cards.add(new SectionItem(name, extra));
   }

   /**
    * Out-of-range positions are ignored.
    */
   public final void removeCard(int position) {
      if (position >= 0 && position < this.cards.size()) {
         SectionItem sectionItem = (SectionItem)this.cards.remove(position);
         if (sectionItem != null) {
            String cardName = (String)sectionItem.first;
            // Removing the seizures card passes the current account ids to updateHiddenAccounts
            // with false.
            if ("Seizures".equals(cardName)) {
               MBSClient.instance.appFacade.updateHiddenAccounts(false, this.getAccountIds());
            }

            // Sections are rebuilt from the remaining cards before the adapter is told about the
            // removal.
            this.rebuildWorkers();
            ((AccountPageAdapter)this.adapter).setItems(this.cards);
            ((AccountPageAdapter)this.adapter).notifyItemRemoved(position);
         }
      }

   }

   /**
    * The first call creates the list view and its dividers. Later calls reuse the view, reset
    * paging and rebind the current cards. Both paths then post the same runnable to the swipe
    * layout.
    */
   public final void setupView() {
      if (this.swipeLayout == null) {
         View rootView = this.createView();
         if (this.isEmbedded) {
            // Embedded pages change only the top padding.
            this.recyclerView.setPadding(this.recyclerView.getPaddingLeft(), this.host.getResources().getDimensionPixelSize(DimenRes.account_page_list_top_padding), this.recyclerView.getPaddingRight(), this.recyclerView.getPaddingBottom());
         }

         int dividerColor = ThemeUtils.resolveColor(this.recyclerView.getContext(), ResourceIds.key_dividerColor, ColorRes.separator);
         DividerDecoration.Builder builder = new DividerDecoration.Builder(this.recyclerView.getContext());
         builder.spacing = DimenRes.large_plus_horizontal_margin;
         builder.drawableRes = Drawables.divider;
         builder.tintColor = dividerColor;
         // Dividers are drawn only for InfoViewHolder rows, inset on both sides by the page
         // margin, and after the last row as well.
         builder.viewClasses = new Class[]{InfoViewHolder.class};
         builder.insetEnd = DimenRes.page_side_margin;
         builder.insetStart = DimenRes.page_side_margin;
         builder.drawLast = true;
         DividerDecoration dividerDecoration = builder.build();
         this.recyclerView.addItemDecoration(dividerDecoration);
         this.dataLayout.addView(rootView);
      } else {
         // Paging goes back to page 0 with hasMore false and the footer hidden before the cards
         // are rebound.
         this.scrollListener.lastOffset = 0;
         this.scrollListener.canLoadMore = true;
         this.page = 0;
         this.hasMore = false;
         this.adapter.setShowFooter(false);
         ((AccountPageAdapter)this.adapter).setItems(this.cards);
         this.updateCurrency();
         this.adapter.notifyDataSetChanged();
      }

      this.swipeLayout.post(new app.util.KindRunnable(21, this));
   }

   /**
    * For the default account, returns every id in the current customer's group for the master
    * currency, for example {5, 7}. For any other selection, returns only {accountIndex}.
    */
   public final int[] getAccountIds() {
      return AccountUtils.isDefaultAccount(this.accountIndex) ? this.requestSender.getAccountGroup(AccountUtils.getCurrentCustomerId()).getAccountIdsByCurrency(AccountUtils.getCurrentMasterIsoCode(), false) : new int[]{this.accountIndex};
   }

   /**
    * Every bundle carries the account ids and the card's position, which onRequestDone reads back.
    * Payments adds PaymentOrder or CurTransfer depending on isRubAccountById, plus the customer
    * id. DocumentsList adds day grouping, and only for documentsTypePayments the COMPLETE category
    * and the customer id. Other cards get only ids and position.
    */
   public final Bundle buildCardArguments(int position, int[] accountIds) {
      Bundle bundle = new Bundle();
      bundle.putIntArray("AccountsIds", accountIds);
      bundle.putInt("CardPosition", position);
      SectionItem sectionItem = (SectionItem)this.cards.get(position);
      String cardName = (String)sectionItem.first;
      byte cardType = -1;
      switch(cardName.hashCode()) {
      case 1447326541:
         if (cardName.equals("Payments")) {
            cardType = 0;
         }
         break;
      case -1893168298:
         if (cardName.equals("DocumentsList")) {
            cardType = 1;
         }
      }

      switch(cardType) {
      case 0:
         bundle.putStringArray("DocumentTypes", new String[]{AccountUtils.isRubAccountById(this.accountIndex, this.requestSender) ? "PaymentOrder" : "CurTransfer"});
         bundle.putString("PAGE_NAME", "MainPage");
         break;
      case 1:
         bundle.putBoolean("GROUPED_BY_DAYS", true);
         if (!"documentsTypePayments".equals(this.documentsType)) {
            return bundle;
         }
         bundle.putString("CategoryName", "COMPLETE");
         break;
      default:
         return bundle;
      }

      bundle.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
      return bundle;
   }

   /**
    * Swipe refresh is handed to the listener fragment's worker manager, which refills its queue
    * and dispatches the next worker. With no listener, nothing happens here.
    */
   @Override
   public final void onRefresh() {
      if (this.listener != null) {
         MainPageFragment fragment = (MainPageFragment)this.listener;
         fragment.workerManager.refillQueue();
         fragment.workerManager.dispatchNextWorker(null);
      }

   }

   /**
    * Clears sections and adds one PendingRequest per known card, in card order. Unknown names add
    * nothing, so sections can be shorter than cards. The ids string goes into worker ids: ids {5,
    * 7} give the suffix "[5, 7]", so different account sets get distinct workers.
    */
   public final void rebuildWorkers() {
      this.sections.clear();
      int[] accountIds = this.getAccountIds();
      String idsString = Arrays.toString(accountIds);

      for(int i = 0; i < this.cards.size(); ++i) {
         PendingRequest pendingRequest;
         SectionItem sectionItem = (SectionItem)this.cards.get(i);
         String cardName = (String)sectionItem.first;
         int dataType;
         Bundle bundle;
         switch(cardName) {
         case "Accounts":
         case "Search":
         case "InnerOnlyItemsSelector":
         case "Seizures":
         case "Banners":
            // cards without data of their own get an empty request
            pendingRequest = new PendingRequest();
            break;
         case "DocumentsList":
            pendingRequest = new PendingRequest();
            // DocumentsList gets its worker from fillRequest, which depends on documentsType.
            this.fillRequest(pendingRequest);
            break;
         case "Stories":
            dataType = 331;
            String workerId = "com.valritix.mbcphone.threads.worker.StoriesPreviewsGetDataWorker." + idsString;
            bundle = this.buildCardArguments(i, accountIds);
            pendingRequest = new PendingRequest(workerId, dataType, bundle);
            break;
         case "Payments":
            dataType = 59;
            String paymentsWorkerId = "com.valritix.mbcphone.threads.worker.DocumentStatusesCountsDataWorker." + idsString;
            bundle = this.buildCardArguments(i, accountIds);
            pendingRequest = new PendingRequest(paymentsWorkerId, dataType, bundle);
            break;
         default:
            pendingRequest = null;
         }

         if (pendingRequest != null) {
            this.sections.add(pendingRequest);
         }
      }

   }

   /**
    * Copies documentsType and accountIndex into the adapter. It then builds the adapter's Currency
    * from the account's alphabetic ISO code and the numeric code that CurrencyDictionary maps it
    * to.
    */
   public final void updateCurrency() {
      AccountPageAdapter pageAdapter = (AccountPageAdapter)this.adapter;
      pageAdapter.documentsType = this.documentsType;
      pageAdapter.selectedIndex = this.accountIndex;
      String isoCode = AccountUtils.getAccountIsoCode(pageAdapter.selectedIndex, pageAdapter.accountStore);
      String isoCodeNumeric = (String)CurrencyDictionary.getInstance().alphaToNumeric.get(isoCode);
      pageAdapter.currency = new Currency(isoCode, isoCodeNumeric);
   }

   /**
    * CardPosition defaults to 0 when absent. A position outside cards leaves sectionItem null.
    */
   @Override
   public final void onRequestDone(Bundle params, Object result) {
      int position = params.getInt("CardPosition", 0);
      SectionItem sectionItem = position >= 0 && position < this.cards.size() ? (SectionItem)this.cards.get(position) : null;
      String cardName = sectionItem != null ? (String)sectionItem.first : null;
      if ("DocumentsList".equals(cardName)) {
         // A StatementRequest result is unwrapped to its item list, so statement and list workers
         // both feed the same path.
         if (result instanceof StatementRequest) {
            result = ((StatementRequest)result).items;
         }

         List items = (List)((SectionItem)this.adapter.getItems().get(position)).second;
         List itemsToAdd = (List)result;
         DocumentUtils2.dropLeadingDuplicate(items, itemsToAdd);
         // A null first element acts as an empty marker. If the shown list and the new page are
         // both empty, a null is added, so [] with [] gives [null]. Once either one holds data, a
         // leading null is removed, so [null] with three new items loses the null.
         if (items != null) {
            if (itemsToAdd != null && !itemsToAdd.isEmpty() || items.size() != 0) {
               if (items.size() >= 1 && items.get(0) == null) {
                  items.remove(0);
               }
            } else {
               items.add(null);
            }
         }
      }

      // The dialog refresh and the session check run for every reply, whatever the card.
      MBSClient.instance.pushManager.refreshDialogs();
      MBSClient.instance.sessionService.checkSession((AppCompatActivity)this.host.getActivity());
      // A reply for a card removed meanwhile has no section left to fill.
      if (sectionItem != null) {
         super.onRequestDone(params, result);
      }
   }

   /**
    * Rebuilds the whole card set for an account. Banners are notified before cards.clear, so the
    * old position is used. Cards are added and sorted with cardComparator, and only afterwards are
    * InnerOnlyItemsSelector and DocumentsList appended. This keeps DocumentsList last, which
    * fillRequest relies on through cards.size() - 1.
    */
   public final void selectAccount(int accountId) {
      if (this.recyclerView != null) {
         this.recyclerView.setTag(null);
      }

      this.accountIndex = accountId;
      this.notifyBannersChanged();
      this.cards.clear();
      PermissionChecker permissionChecker = PermissionChecker.getInstance();
      String customerId = AccountUtils.getCurrentCustomerId();
      // Search needs both the advanced permission and the searchEnabled flag from the constructor.
      if (permissionChecker.canUseAdvanced(customerId) && this.searchEnabled) {
         this.addCard(null, "Search");
      }

      BankData requestSender = this.requestSender;
      // Embedded pages get neither a Stories card nor an Accounts card.
      if (!this.isEmbedded) {
         if (permissionChecker.canUseAdvanced(customerId) && ((app.bank.SessionService)permissionChecker.payload).O(customerId, FeatureScreen.STORIES)) {
            this.addCard(new ArrayList(), "Stories");
         }

         this.addCard(requestSender.getAccountGroup(customerId), "Accounts");
      }

      KeyStore2 appFacade = MBSClient.instance.appFacade;
      int[] accountIds = this.getAccountIds();
      // the seizures block stays hidden only when the user has hidden it for every selected account
      boolean seizuresHidden = false;
      if (accountIds != null && accountIds.length != 0) {
         Set<String> set = appFacade.getUserPreferences().getStringSet("KEY_HIDE_MAIN_PAGE_SEIZURES_BLOCK_FOR_ACCOUNTS_IDS", (Set)null);
         if (set != null) {
            seizuresHidden = true;
            // For ids {5, 7} and a stored set {"5"}, id 7 is missing, so seizuresHidden turns
            // false again and the block may be shown.
            for(int i = 0; i < accountIds.length; ++i) {
               if (!set.contains(String.valueOf(accountIds[i]))) {
                  seizuresHidden = false;
                  break;
               }
            }
         }
      }

      if (!seizuresHidden) {
         int selectedId = this.accountIndex;
         PermissionChecker permissionCheckerLocal = PermissionChecker.getInstance();
         boolean hasAmounts = false;
         // For the default account, the card appears if any account in the group passes
         // canUseRestrictions and hasAmounts; otherwise only the selected account is checked.
         if (AccountUtils.isDefaultAccount(selectedId)) {
            int[] ids = requestSender.getAccountGroup(AccountUtils.getCurrentCustomerId()).getAccountIdsByCurrency(AccountUtils.getCurrentMasterIsoCode(), false);

            for(int i = 0; i < ids.length; ++i) {
               Account account = requestSender.findAccountById(ids[i]);
               if (account != null && permissionCheckerLocal.canUseRestrictions(account) && account.hasAmounts()) {
                  hasAmounts = true;
                  break;
               }
            }
         } else {
            Account account = requestSender.findAccountById(selectedId);
            if (account != null && permissionCheckerLocal.canUseRestrictions(account) && account.hasAmounts()) {
               hasAmounts = true;
            }
         }

         if (hasAmounts) {
            this.addCard(Boolean.FALSE, "Seizures");
         }
      }

      // Payments is always added when isRubAccountById holds. Other accounts need the advanced
      // permission and the CUR_TRANSFER feature.
      if (!AccountUtils.isRubAccountById(this.accountIndex, requestSender)) {
         if (permissionChecker.canUseAdvanced(customerId)) {
            permissionChecker.checkLicense();
            if (((app.bank.SessionService)permissionChecker.payload).O(customerId, FeatureScreen.CUR_TRANSFER)) {
               this.addCard(null, "Payments");
            }
         }
      } else {
         this.addCard(null, "Payments");
      }

      RequestQueue requestQueue = MBSClient.instance.requestQueue;
      List banners = ((PagedItems)requestQueue.target).items;
      // Banners need a non-empty banner list on the request queue target as well as the BANNERS
      // feature.
      if (banners != null && !banners.isEmpty()) {
         permissionChecker.checkLicense();
         if (permissionChecker.canUseAdvanced(customerId) && ((app.bank.SessionService)permissionChecker.payload).O(customerId, FeatureScreen.BANNERS)) {
            this.addCard((PagedItems)requestQueue.target, "Banners");
         }
      }

      Collections.sort(this.cards, this.cardComparator);
      // A null documentsType falls back to all operations before fillRequest switches on it.
      if (this.documentsType == null) {
         this.documentsType = "documentsTypeOperationsAll";
      }

      this.addCard(null, "InnerOnlyItemsSelector");
      this.addCard(new ArrayList(), "DocumentsList");
      this.rebuildWorkers();
   }

   /**
    * Picks the worker for the DocumentsList card. documentsTypePayments gives type 77 with
    * PaymentType 0 when isRubAccountById holds, and 135 otherwise. Any other value gives statement
    * type 125. Arguments are built for the last card position, where DocumentsList sits.
    * documentsType must not be null here.
    */
   public final void fillRequest(PendingRequest pendingRequest) {
      int dataType;
      String workerId;
      Bundle bundle;
      if ("documentsTypePayments".equals(this.documentsType)) {
         if (AccountUtils.isRubAccountById(this.accountIndex, this.requestSender)) {
            dataType = 77;
            int[] accountIds = this.getAccountIds();
            workerId = "com.valritix.mbcphone.threads.worker.PaymentsListDataWorker." + Arrays.toString(accountIds);
            bundle = this.buildCardArguments(this.cards.size() - 1, accountIds);
            bundle.putInt("PaymentType", 0);
         } else {
            dataType = 135;
            int[] accountIds = this.getAccountIds();
            workerId = "com.valritix.mbcphone.threads.worker.CurTransfersListDataWorker." + Arrays.toString(accountIds);
            bundle = this.buildCardArguments(this.cards.size() - 1, accountIds);
         }
      } else {
         dataType = 125;
         int[] accountIds = this.getAccountIds();
         // 0 - debit, 1 - credit, 2 - all operations
         byte operationType = 2;
         String str = this.documentsType;
         byte typeIndex = -1;
         switch(str.hashCode()) {
         case -916789193:
            if (str.equals("documentsTypeOperationsCredit")) {
               typeIndex = 1;
            }
            break;
         case 1677817123:
            if (str.equals("documentsTypeOperationsAll")) {
               typeIndex = 2;
            }
            break;
         case 1772074990:
            if (str.equals("documentsTypeOperationsDebit")) {
               typeIndex = 0;
            }
         }

         // An unknown name matches no case and keeps operationType 2. For example, ids {5} with
         // documentsTypeOperationsDebit give a worker id ending in "[5]0" and OperationType "0".
         switch(typeIndex) {
         case 0:
            operationType = 0;
            break;
         case 1:
            operationType = 1;
         case 2:
         }

         workerId = "com.valritix.mbcphone.threads.worker.StatementDataWorker." + Arrays.toString(accountIds) + operationType;
         bundle = this.buildCardArguments(this.cards.size() - 1, accountIds);
         bundle.putString("OperationType", String.valueOf(operationType));
      }

      pendingRequest.workerId = workerId;
      pendingRequest.dataType = dataType;
      pendingRequest.extras = bundle;
   }

   /**
    * Rebinds the first Banners card with a FALSE payload; with no such card it does nothing.
    */
   public final void notifyBannersChanged() {
      int position = -1;

      for(int i = 0; i < this.cards.size(); ++i) {
         SectionItem sectionItem = (SectionItem)this.cards.get(i);
         String cardName = (String)sectionItem.first;
         if ("Banners".equals(cardName)) {
            position = i;
            break;
         }
      }

      if (position == -1) {
         return;
      }

      this.adapter.notifyItemChanged(position, Boolean.FALSE);
   }
}
