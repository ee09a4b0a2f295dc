/*
 * Shows a currency conversion list as cards: an optional Categories card and an Items card, each
 * backed by one pending request kept in sections at the same index. applyFilter stores the filter,
 * rebuilds cards and sections from it, and reloads. buildCardArgs turns the filter into each
 * request's arguments. onRequestDone reads the CardPosition from those arguments to find the card
 * a result belongs to. Receivers for action results and closed document forms are registered only
 * between the host's ON_START and ON_STOP.
 */
package com.valritix.mbcphone.widget.presenter;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import app.action.ActionScenarioController;

import app.ui.list.ConversionsAdapter;
import app.ui.list.SingleViewHolder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.view.DividerDecoration;

import app.state.BlockingNoticeHolder;

import app.ui.actions.MultiActionHandler;

import app.attachment.upload.TouchInterceptor;

import app.common.SectionItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.ui.screens.BaseSwipeListFragment;
import app.ui.screens.CurConversionsActionReceiver;
import app.ui.screens.PendingRequest;
import app.ui.screens.ResultCallback;

import app.model.BankData;

import app.resources.ColorRes;
import app.resources.DimenRes;
import app.resources.Drawables;
import app.resources.ResourceIds;

import app.screens.BaseFragment;

import app.util.ThemeUtils;

import app.document.actions.AccountUtils;
import app.document.actions.DocumentUtils2;

import app.history.viewholder.CurConversionViewHolder;

public class CurConversionsListPresenter
extends BaseSwipeListFragment
implements LifecycleEventObserver {
    public final CurConversionsActionReceiver actionResultReceiver;
    /**
     * Pairs of card key and content. The same list object becomes the adapter's items in
     * prepareLayout and applyFilter, so changes here show after a notify.
     */
    public final ArrayList cards;
    public final ResultCallback cardsProvider;
    public final CurConversionsActionReceiver documentFormClosedReceiver;
    public final ActivityResultLauncher documentLauncher;
    /**
     * Set by applyFilter. buildSectionsTag and buildCardArgs read it, so it must be set before
     * either runs.
     */
    public BlockingNoticeHolder filter;
    public TextView emptyView;

    public CurConversionsListPresenter(BaseFragment baseFragment, BankData bankData, ResultCallback resultCallback) {
        super(baseFragment, bankData);
        this.actionResultReceiver = new CurConversionsActionReceiver(this, 0);
        this.documentFormClosedReceiver = new CurConversionsActionReceiver(this, 1);
        this.cardsProvider = resultCallback;
        this.cards = new ArrayList();
        this.sections = new ArrayList();
        ActionScenarioController attachmentManager = MBSClient.instance.attachmentManager;
        // Fragment.registerForActivityResult must run before the fragment is created, so the
        // presenter has to be built during the host's setup.
        this.documentLauncher = baseFragment.registerForActivityResult(attachmentManager.launcher, attachmentManager);
        baseFragment.getLifecycle().addObserver(this);
    }

    @Override
    public final synchronized void reload() {
        // The last card is always Items, because applyFilter adds it last. cards must not be empty
        // here, or get(-1) throws.
        int last = this.cards.size() - 1;
        SectionItem card = (SectionItem)this.cards.get(last);
        String key = (String)card.first;
        // Keeps the Items key but drops its content, so the list empties on screen before
        // super.reload asks for fresh data. A Categories card keeps what it showed.
        this.cards.set(last, new SectionItem(key, null));
        this.adapter.notifyDataSetChanged();
        super.reload();
    }

    @Override
    public final View createView() {
        View view = super.createView();
        view.setPadding(0, 0, 0, 0);
        int topPadding = view.getResources().getDimensionPixelSize(DimenRes.standard_horizontal_padding);
        int bottomPadding = view.getResources().getDimensionPixelSize(DimenRes.last_card_bottom_padding);
        this.recyclerView.setPadding(0, topPadding, 0, bottomPadding);
        int n = ThemeUtils.resolveColor(this.recyclerView.getContext(), ResourceIds.key_dividerColor, ColorRes.separator);
        DividerDecoration.Builder builder = new DividerDecoration.Builder(this.recyclerView.getContext());
        builder.spacing = DimenRes.large_plus_horizontal_margin;
        builder.drawableRes = Drawables.divider;
        builder.tintColor = n;
        builder.viewClasses = new Class[]{CurConversionViewHolder.class, SingleViewHolder.class};
        builder.insetEnd = builder.insetStart = DimenRes.page_side_margin;
        builder.drawLast = true;
        DividerDecoration decoration = builder.build();
        this.recyclerView.addItemDecoration(decoration);
        this.recyclerView.addOnItemTouchListener(new TouchInterceptor(view.getContext(), new MultiActionHandler(10, this)));
        return view;
    }

    @Override
    public final String buildSectionsTag() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("com.valritix.mbcphone.threads.worker.CurConversionsListDataWorker.");
        // The filter fields are hashed into the tag, so two equal filters share a tag and a
        // changed field gives a new one in most cases. Objects.hash accepts null fields.
        stringBuilder.append(Objects.hash(new Object[]{this.filter.categoryCode, this.filter.statusCode, this.filter.period, this.filter.periodStart, this.filter.periodEnd, this.filter.minAmount, this.filter.maxAmount}));
        return stringBuilder.toString();
    }

    /**
     * Builds the request arguments for the card at index n. CardPosition records n so the result
     * can be matched back to its card.
     */
    public final Bundle buildCardArgs(int n) {
        String key = (String)((SectionItem)this.cards.get(n)).first;
        Bundle bundle = new Bundle();
        bundle.putInt("CardPosition", n);
        bundle.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
        bundle.putStringArray("DocumentTypes", new String[]{"OnlineCurConv"});
        // When the category is FOR_REVOKE, every account id of the current customer is sent
        // whatever the card. Other categories send no account list here.
        if ("FOR_REVOKE".equals((String)this.filter.categoryCode)) {
            bundle.putIntArray("AccountsIds", this.requestSender.getAccountGroup(AccountUtils.getCurrentCustomerId()).getAllAccountIds());
        }
        // Categories sends only a page name. Items sends the full filter. Any other key gets just
        // the common arguments.
        if ("Categories".equals(key)) {
            bundle.putString("PAGE_NAME", "MainPage");
        } else if ("Items".equals(key)) {
            bundle.putString("CategoryName", (String)this.filter.categoryCode);
            int status = this.filter.statusCode;
            // A status of -1 means no status filter, so the key is left out rather than sent as
            // -1.
            if (status != -1) {
                bundle.putInt("Status", status);
            }
            bundle.putString("StartDatePeriod", (String)this.filter.periodStart);
            bundle.putString("EndDatePeriod", (String)this.filter.periodEnd);
            bundle.putString("MinAmount", (String)this.filter.minAmount);
            bundle.putString("MaxAmount", (String)this.filter.maxAmount);
        }
        return bundle;
    }

    @Override
    public final void onRequestDone(Bundle bundle, Object object) {
        // A missing CardPosition reads as 0.
        int n = bundle.getInt("CardPosition", 0);
        // Only the last card, Items, is paged and gets duplicate trimming and empty-view handling.
        // A Categories result passes straight to super.
        if (n == this.sections.size() - 1) {
            // A first page starts the list again: one that a load before the last reload had in
            // and handed over only after that reload cleared the list is not kept under the new one.
            if (bundle.getInt("PageNumber") == 0) {
                this.cards.set(n, new SectionItem((String)((SectionItem)this.cards.get(n)).first, null));
            }
            // The card's content as the adapter holds it now is checked against the new page
            // before super handles the page.
            DocumentUtils2.dropLeadingDuplicate((List)((SectionItem)this.adapter.getItems().get(n)).second, (List)object);
        }
        super.onRequestDone(bundle, object);
        if (n == this.sections.size() - 1) {
            // The empty view is shown only when the Items result is null. An empty but non-null
            // list hides it.
            int visibility = object != null ? View.GONE : View.VISIBLE;
            TextView textView = this.emptyView;
            if (textView != null) {
                textView.setVisibility(visibility);
            }
        }
    }

    @Override
    public final void onStateChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
        // Ordinal 1 is ON_START and 4 is ON_STOP. Receivers live only while the host is started,
        // and the pair keeps registration and removal matched.
        int n = event.ordinal();
        if (n != 1) {
            if (n == 4) {
                LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this.host.getActivity());
                broadcastManager.unregisterReceiver(this.actionResultReceiver);
                broadcastManager.unregisterReceiver(this.documentFormClosedReceiver);
            }
        } else {
            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this.host.getActivity());
            broadcastManager.registerReceiver(this.actionResultReceiver, new IntentFilter("ActionResult"));
            broadcastManager.registerReceiver(this.documentFormClosedReceiver, new IntentFilter("DocumentFormClosed"));
        }
    }

    @Override
    public final void prepareLayout() {
        ConversionsAdapter conversionsAdapter = new ConversionsAdapter(0);
        this.adapter = conversionsAdapter;
        // The adapter shares the cards list rather than a copy, and category events go to the
        // callback given to the constructor.
        conversionsAdapter.items = this.cards;
        conversionsAdapter.categoryListener = this.cardsProvider;
    }

    public final void applyFilter(BlockingNoticeHolder locationInfo) {
        this.filter = locationInfo;
        this.cards.clear();
        BlockingNoticeHolder object = this.filter;
        PendingRequest pendingRequest = null;
        // Categories appears only for an unfiltered view: category ALL, status -1, and no dates or
        // amount limits. period itself is not checked. Example: ALL, -1, all nulls gives cards
        // [Categories, Items]; setting MinAmount gives just [Items].
        if ("ALL".equals((String)object.categoryCode) && object.statusCode == -1 && object.periodStart == null && object.periodEnd == null && object.minAmount == null && object.maxAmount == null) {
            this.cards.add(new SectionItem("Categories", null));
        }
        this.cards.add(new SectionItem("Items", null));
        this.sections.clear();
        // Builds one PendingRequest per card in order, so sections[i] belongs to cards[i].
        // Example: [Categories, Items] gives the status-counts request 59 at 0 and the list
        // request 143 at 1, with CardPosition 0 and 1.
        for (int i = 0; i < this.cards.size(); ++i) {
            String key = (String)((SectionItem)this.cards.get(i)).first;
            if ("Categories".equals(key)) {
                pendingRequest = new PendingRequest("com.valritix.mbcphone.threads.worker.DocumentStatusesCountsDataWorker.", 59, this.buildCardArgs(i));
            } else if ("Items".equals(key)) {
                pendingRequest = new PendingRequest("com.valritix.mbcphone.threads.worker.CurConversionsListDataWorker.", 143, this.buildCardArgs(i));
            }
            if (pendingRequest != null) {
                this.sections.add(pendingRequest);
            }
        }
        this.adapter.setItems(this.cards);
        // reload clears the Items card and starts loading with the new sections.
        this.reload();
    }
}
