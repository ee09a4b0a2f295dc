/*
 * A list presenter with two behaviours chosen by mode. Mode 0 loads a document history for a
 * document type and bank record (request 142) in an exchange-account adapter. Mode 1 (request 171)
 * shows a two-column grid of services for the customer and branch held in key as an AppServices.
 * With service management, that grid comes from a loaded mapping kept in filter, which can be
 * grouped into categories. Without it, the services are built locally from permission checks. In
 * mode 1, loadPage, onRefresh and onLoadDone decide whether to fetch or reuse the cached filter.
 */
package app.ui.screens;

import android.content.Context;
import android.os.Bundle;
import app.bank.SessionService;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import app.attachment.upload.ResourceStrings;
import app.attachment.upload.TouchInterceptor;
import app.auth.AppServices;
import app.document.actions.AccountUtils;
import app.document.actions.DocumentUtils2;
import app.model.BankData;
import app.model.ConfigKey;
import app.model.FeatureScreen;
import app.model.ItemCollection;
import app.model.ListItem;
import app.model.ServiceEntry;
import app.model.ServiceItem;
import app.model.ServiceType;
import app.resources.DimenRes;
import app.resources.ResourceIds;
import app.screens.BaseFragment;
import app.bank.PermissionChecker;
import app.parse.FragmentStringUtils;
import app.common.SectionItem;
import app.ui.actions.MultiActionHandler;
import app.ui.list.ExchangeAccountAdapter;
import app.ui.list.ImageTitleViewHolder;
import app.ui.list.ServiceListAdapter;
import app.util.ServiceTypeSwitch;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.view.GridItemSpacesDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class ServiceListFragment2 extends BaseListPresenter {

    /**
     * Fixed at construction; every overridden method branches on it.
     */
    public final int mode;
    /**
     * Mode 0 holds the document type string; mode 1 expects an AppServices whose state is the
     * customer id and delegate the branch id, assigned from outside because the constructor leaves
     * it null.
     */
    public Object key;
    /**
     * Mode 0 holds the bank record id string; mode 1 caches the loaded SectionItem, or null when a
     * fresh fetch is needed.
     */
    public Object filter;

    public ServiceListFragment2(BaseFragment baseFragment, BankData bankData, int mode) {
        super(baseFragment, bankData);
        this.mode = mode;

        // Modes other than 1 read both strings from the fragment arguments, defaulting to "".
        if (mode != 1) {
            this.requestId = 142;
            this.key = baseFragment.getArguments().getString("DocumentType", "");
            this.filter = baseFragment.getArguments().getString("BankRecordID", "");
            return;
        }
        this.requestId = 171;
    }

    @Override
    public final void loadPage() {
        switch (this.mode) {
            case 1:
                // Fetches only when service management is available and nothing is cached.
                // Otherwise the cached filter, possibly null, goes straight to onLoadDone, where
                // buildServiceList turns it into the grid.
                if (hasServiceManagement() && this.filter == null) {
                    super.loadPage();
                    return;
                } else {
                    buildRequestParams();
                    onLoadDone(this.requestParams, (SectionItem) this.filter);
                    return;
                }
            default:
                super.loadPage();
        }
    }

    @Override
    public final void buildRequestParams() {
        switch (this.mode) {
            case 0:
                super.buildRequestParams();
                this.requestParams.putString("DocumentType", (String) this.key);
                this.requestParams.putString("BankRecordID", (String) this.filter);
                return;
            default:
                super.buildRequestParams();
                // Customer and branch ids come from the key's state and delegate fields.
                this.requestParams.putString("CustomerBankRecordId", (String) ((AppServices) this.key).state);
                this.requestParams.putString("BranchBankRecordId", (String) ((AppServices) this.key).delegate);
        }
    }

    public final ArrayList buildServiceList(Object obj) {
        // Returns null when isTagMismatch is true, leaving the cached filter unchanged.
        if (isTagMismatch()) {
            return null;
        }
        // With service management the loaded object becomes the new cache; otherwise the old cache
        // is kept and the argument is ignored.
        this.filter = hasServiceManagement() ? (SectionItem) obj :
                ((SectionItem) this.filter);
        if (hasServiceManagement()) {
            // The first map is keyed by branch id; a branch with no entry yields null, which later
            // shows the empty view.
            List list = (List) ((Map) ((SectionItem) this.filter).first)
                    .get((String) ((AppServices) this.key).delegate);
            if (list != null) {
                ArrayList arrayList = new ArrayList();
                FunctionalitySettings functionalitySettings = MBSClient.instance.sessionManager.getFunctionalitySettings();
                // Grouping applies only when the ServiceManagement setting equals "1"; otherwise a
                // flat sorted list is returned.
                if (FragmentStringUtils.settingEquals(ConfigKey.SERVICES_USE_CATEGORIES, functionalitySettings, "ServiceManagement", "1")) {
                    HashMap hashMap = new HashMap();
                    // Services without a category share one "other" group placed last.
                    ListItem otherItem = null;
                    for (ServiceItem serviceItem : (List<ServiceItem>) list) {
                        // The second map is keyed by the service id as a string and gives that
                        // service's categories; a service in several categories is added under
                        // each one.
                        List groups = (List) ((Map) ((SectionItem) this.filter).second)
                                .get(String.valueOf(serviceItem.service.serviceId));
                        // Created at most once, so every uncategorised service lands in the same
                        // collection.
                        if (groups == null && otherItem == null) {
                            otherItem = new ListItem();
                            otherItem.position = Integer.MAX_VALUE;
                            otherItem.label = ResourceStrings.getString(this.recyclerView.getContext(), ResourceIds.other);
                        }
                        if (groups == null) {
                            groups = Collections.singletonList(otherItem);
                        }
                        Iterator it = groups.iterator();
                        while (it.hasNext()) {
                            ListItem listItem = (ListItem) it.next();
                            ItemCollection collection = (ItemCollection) hashMap.get(listItem);
                            // A category's collection is created the first time the category
                            // appears and then extended.
                            if (collection == null) {
                                collection = new ItemCollection(listItem);
                            }
                            collection.items.add(serviceItem);
                            hashMap.put(listItem, collection);
                        }
                    }
                    // Output is flat: each group header followed by its sorted items. For example,
                    // category A with s1 and s2 plus uncategorised s3 gives A, s1, s2, Other, s3
                    // when ITEM_ORDER puts A first.
                    ArrayList groupCollections = new ArrayList(hashMap.values());
                    Collections.sort(groupCollections, ItemCollection.ITEM_ORDER);
                    Iterator it = groupCollections.iterator();
                    while (it.hasNext()) {
                        ItemCollection itemCollection = (ItemCollection) it.next();
                        arrayList.add(itemCollection);
                        arrayList.addAll(itemCollection.getSortedItems());
                    }
                    return arrayList;
                }
                // Sorts the list held in the map in place before copying it.
                Collections.sort(list, ServiceItem.DEFAULT);
                arrayList.addAll(list);
                return arrayList;
            }
            return null;
        }
        // Without service management, each ServiceType is tested through its ServiceTypeSwitch
        // case; types with no case here are never shown. An empty branch id uses customer-wide
        // checks and a non-empty one uses per-branch checks.
        AppServices appServices = (AppServices) this.key;
        String str = (String) appServices.state;
        String str2 = (String) appServices.delegate;
        Context context = this.recyclerView.getContext();
        ArrayList entries = new ArrayList();
        PermissionChecker permissionChecker = PermissionChecker.getInstance();
        for (ServiceType serviceType : ServiceType.values()) {
            boolean isAvailable = false;
            switch (ServiceTypeSwitch.cases[serviceType.ordinal()]) {
                case 1:
                    isAvailable = permissionChecker.hasAnyCurConversion(str) && permissionChecker.canUseCurConversionDeals(str);
                    break;
                case 2:
                    isAvailable = permissionChecker.canUseTrafficLight(str);
                    break;
                case 3:
                    isAvailable = DocumentUtils2.hasFxPermittedAccount(permissionChecker, this.requestInfo, str);
                    break;
                case 4:
                    // Available when either deposits or NSO is permitted. For example, deposits
                    // false and NSO true make the negated conjunction true, so isAvailable becomes
                    // true.
                    if (!(TextUtils.isEmpty(str2) ?(
                            !permissionChecker.canUseDeposit(str) && !permissionChecker.canUseNso(str)) : (
                            !permissionChecker.canUseDepositFor(str, str2) && !permissionChecker.canUseNsoFor(str, str2)))) {
                        isAvailable = true;
                        break;
                    }
                    break;
                case 5:
                    isAvailable = TextUtils.isEmpty(str2) ? permissionChecker.canUseCredits(str) : permissionChecker.canUseCreditsFor(str, str2);
                    break;
                case 6:
                    isAvailable = TextUtils.isEmpty(str2) ? permissionChecker.canUseAdditionalAccounts(str) : permissionChecker.canUseAdditionalAccountsFor(str, str2);
                    break;
                case 7:
                    isAvailable = TextUtils.isEmpty(str2) ? permissionChecker.canUseTariffs(str) : permissionChecker.canUseTariffsFor(str, str2);
                    break;
                case 8:
                    isAvailable = TextUtils.isEmpty(str2) ? permissionChecker.canUseReferences(str) : permissionChecker.canUseReferencesFor(str, str2);
                    break;
                case 9:
                    isAvailable = TextUtils.isEmpty(str2) ? permissionChecker.canUseBoxedProducts(str) : permissionChecker.canUseBoxedProductsFor(str, str2);
                    break;
                case 10:
                    // With a branch, markets and my-deal also need advanced access and a positive
                    // N check for their feature screen.
                    isAvailable = TextUtils.isEmpty(str2) ?
                            permissionChecker.canUseMarkets(str) :
                            permissionChecker.canUseAdvancedFor(str, str2) &&
                                    ((SessionService) permissionChecker.payload).N(str, str2, FeatureScreen.MARKETS);
                    break;
                case 11:
                    isAvailable = TextUtils.isEmpty(str2) ? permissionChecker.canUseMyDeal(str) :
                            permissionChecker.canUseAdvancedFor(str, str2) &&
                                    ((SessionService) permissionChecker.payload).N(str, str2, FeatureScreen.MY_DEAL);
                    break;
            }
            if (isAvailable) {
                String currentCustomerId = AccountUtils.getCurrentCustomerId();
                String title = "";
                switch (ServiceTypeSwitch.cases[serviceType.ordinal()]) {
                    case 1:
                        title = ResourceStrings.getString(context, ResourceIds.curConversionServiceTitle);
                        break;
                    case 2:
                        title = ResourceStrings.getString(context, ResourceIds.checkCounterpartServiceTitle);
                        break;
                    case 3:
                        title = ResourceStrings.getString(context, ResourceIds.fastPaymentsSystem);
                        break;
                    case 4:
                        // This title checks the current customer from AccountUtils, not str: both
                        // permissions give depositsAndNSO, deposits alone gives deposits, and
                        // anything else gives nso.
                        int titleId = PermissionChecker.getInstance().canUseDeposit(currentCustomerId)
                                && PermissionChecker.getInstance().canUseNso(currentCustomerId) ? ResourceIds.depositsAndNSO
                                : PermissionChecker.getInstance().canUseDeposit(currentCustomerId) ? ResourceIds.deposits : ResourceIds.nso;
                        title = ResourceStrings.getString(context, titleId);
                        break;
                    case 5:
                        title = ResourceStrings.getString(context, ResourceIds.credits);
                        break;
                    case 6:
                        title = ResourceStrings.getString(context, ResourceIds.openingAccount);
                        break;
                    case 7:
                        title = ResourceStrings.getString(context, ResourceIds.tariffsManagement);
                        break;
                    case 8:
                        title = ResourceStrings.getString(context, ResourceIds.referencesQuery);
                        break;
                    case 9:
                        title = ResourceStrings.getString(context, ResourceIds.manageBoxedProducts);
                        break;
                    case 10:
                        title = ResourceStrings.getString(context, ResourceIds.markets);
                        break;
                    case 11:
                        title = ResourceStrings.getString(context, ResourceIds.myDeal);
                        break;
                }
                entries.add(new ServiceEntry(serviceType, title));
            }
        }
        // Entries keep the order of ServiceType.values() and are returned in a new list.
        return new ArrayList(entries);
    }

    public final boolean hasServiceManagement() {
        // Called only from mode-1 paths, where key is an AppServices. An empty branch id gives
        // false before any permission check.
        if (TextUtils.isEmpty((String) ((AppServices) this.key).delegate)) {
            return false;
        }
        PermissionChecker permissionChecker = PermissionChecker.getInstance();
        AppServices appServices = (AppServices) this.key;
        // The license check runs before the advanced-access and SERVICE_MANAGEMENT checks.
        permissionChecker.checkLicense();
        return permissionChecker.canUseAdvancedFor((String) appServices.state, (String) appServices.delegate) &&
                ((SessionService) permissionChecker.payload).N((String) appServices.state, (String) appServices.delegate,
                        FeatureScreen.SERVICE_MANAGEMENT);
    }

    @Override
    public final void onRefresh() {
        switch (this.mode) {
            case 1:
                // Clearing the cache under service management makes the next loadPage fetch again;
                // without it the cache is kept.
                this.filter = hasServiceManagement() ? null : (SectionItem) this.filter;
                startLoading();
                return;
            default:
                startLoading();
        }
    }

    @Override
    public final void startLoading() {
        switch (this.mode) {
            case 0:
                // Mode 0 tags by customer and document type. Mode 1 tags by Objects.hash of
                // customer and branch, so each pair gets its own tag.
                this.listTag = "com.valritix.mbcphone.threads.worker.DocumentHistoryDataWorker." + AccountUtils.getCurrentCustomerId() + "." + ((String) this.key);
                super.startLoading();
                return;
            default:
                AppServices appServices = (AppServices) this.key;
                this.listTag = "com.valritix.mbcphone.threads.worker.ServiceListDataWorker." + Objects.hash(appServices.state, appServices.delegate);
                super.startLoading();
        }
    }

    @Override
    public final synchronized void onLoadFailed(String s, String s2) {
        switch (this.mode) {
            case 1:
                synchronized (this) {
                    // Mode 1 shows the empty view before the base failure handling.
                    if (this.emptyView != null) {
                        this.emptyView.setVisibility(View.VISIBLE);
                    }
                    super.onLoadFailed(s, s2);

                }
                return;
            default:
                super.onLoadFailed(s, s2);
        }
    }

    @Override
    public final synchronized void onLoadDone(Bundle bundle, Object obj) {
        switch (this.mode) {
            case 0:
                synchronized (this) {
                    super.onLoadDone(bundle, obj);
                    // The empty view appears only when this response is empty and the adapter
                    // holds no earlier items.
                    boolean isDataEmpty = (obj == null || ((ArrayList) obj).size() <= 0) && this.recyclerView.getAdapter().getItemCount() <= 0;
                    if (this.emptyView != null) {
                        this.emptyView.setVisibility(isDataEmpty ? View.VISIBLE : View.GONE);
                    }
                }
                return;
            default:
                synchronized (this) {
                    // The raw response is converted first, and a null from buildServiceList is
                    // passed on. The empty view is left alone when isTagMismatch is true.
                    ArrayList serviceList = buildServiceList(obj);
                    super.onLoadDone(bundle, serviceList);

                    if (this.emptyView != null && !isTagMismatch()) {
                        boolean isDataEmpty = serviceList == null || serviceList.size() <= 0;
                        this.emptyView.setVisibility(isDataEmpty ? View.VISIBLE : View.GONE);
                    }
                }

        }
    }

    @Override
    public final View createView() {
        switch (this.mode) {
            case 0:
                View createView = super.createView();
                // Removes the first item decoration and pads only the bottom.
                this.recyclerView.removeItemDecorationAt(0);
                this.recyclerView.setPadding(0, 0, 0, ((Fragment) this.fragment).getResources().
                        getDimensionPixelSize(DimenRes.card_top_bottom_padding));
                return createView;
            default:
                View root = super.createView();
                this.recyclerView.removeItemDecorationAt(0);
                // Two columns, with span sizes from DictionarySpanSizeLookup and page-margin
                // spacing limited through viewClasses to ImageTitleViewHolder items; taps go
                // through a TouchInterceptor with a MultiActionHandler.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(this.recyclerView.getContext(), 2);
                gridLayoutManager.setSpanSizeLookup(new DictionarySpanSizeLookup(this));
                this.recyclerView.setLayoutManager(gridLayoutManager);
                int dimensionPixelSize = this.recyclerView.getContext().getResources().
                        getDimensionPixelSize(DimenRes.page_side_margin);
                GridItemSpacesDecoration gridItemSpacesDecoration = new GridItemSpacesDecoration(dimensionPixelSize, 2);
                gridItemSpacesDecoration.viewClasses = new Class[]{ImageTitleViewHolder.class};
                this.recyclerView.addItemDecoration(gridItemSpacesDecoration);
                this.recyclerView.addOnItemTouchListener(new TouchInterceptor(root.getContext(),
                        new MultiActionHandler(26, this)));
                return root;
        }
    }

    @Override
    public final void setupAdapter() {
        switch (this.mode) {
            case 0:
                // Mode 0 uses the exchange-account adapter and any other mode the service list
                // adapter.
                this.adapter = new ExchangeAccountAdapter(0);
                return;
            default:
                this.adapter = new ServiceListAdapter();
        }
    }
}
