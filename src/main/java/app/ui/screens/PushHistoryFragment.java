/*
 * Shows a paged list of push notification history. Each request carries a date period and a
 * history type taken from pushFilter, and startLoading sets the worker tag before the base load
 * begins. Every loaded page passes through onLoadDone, which also updates the empty view. A failed
 * request ends loading and shows the returned message.
 */
package app.ui.screens;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.auth.AuthStepHandler;
import app.document.actions.DocumentUtils2;
import app.forms.FormContext;
import app.format.DateFormatter;
import app.model.BankData;
import app.resources.ColorRes;
import app.resources.DimenRes;
import app.resources.Drawables;
import app.resources.ResourceIds;
import app.ui.list.PushHistoryHolder;
import app.ui.list.PushHistoryAdapter;
import app.util.DialogHelper;
import app.util.ThemeUtils;

import com.valritix.mbcphone.view.DividerDecoration;

import java.util.List;

public final class PushHistoryFragment extends BaseListPresenter {
   /**
    * Its extra, owner and holder values are read as the start date, end date and history type.
    * Each must be a String or null when the params are built, or the cast fails.
    */
   public AuthStepHandler pushFilter;

   @Override
   public final void buildRequestParams() {
      super.buildRequestParams();
      requestParams.putString("StartDatePeriod", (String)pushFilter.extra);
      requestParams.putString("EndDatePeriod", (String)pushFilter.owner);
      requestParams.putString("PushHistoryType", (String)pushFilter.holder);
   }

   /**
    * A failure marks the load ready, stops paging and the footer, and ends any running refresh
    * before the message dialog appears. The refresh layout's context must be an AppCompatActivity.
    */
   @Override
   public final void onRequestFailed(Bundle params, String message, String errorCode) {
      this.setLoadState(LoadState2.READY);
      this.hasMoreData = false;
      this.adapter.setShowFooter(false);
      if (this.refreshLayout.isRefreshing()) {
         this.refreshLayout.setRefreshing(false);
      }

      DialogHelper.showInfo((AppCompatActivity)this.refreshLayout.getContext(), message);
   }

   /**
    * The list tag is built first, so it is in place when super.startLoading runs.
    */
   @Override
   public final void startLoading() {
      this.listTag = DateFormatter.buildTag(new StringBuilder("com.valritix.mbcphone.threads.worker.PushHistoryListDataWorker.."));
      super.startLoading();
   }

   @Override
   public final synchronized void onLoadDone(Bundle params, Object result) {
      List items = this.adapter.getItems();
      List itemsToAdd = (List)result;
      DocumentUtils2.dropLeadingDuplicate(items, itemsToAdd);
      super.onLoadDone(params, result);
      if (this.emptyView != null) {
         // The empty view follows the list as shown, so an empty later page leaves it hidden.
         boolean hasItems = this.adapter.getItems() != null && this.adapter.getItems().size() > 0;
         this.emptyView.setVisibility(hasItems ? View.GONE : View.VISIBLE);
      }

   }

   @Override
   public final View createView() {
      View view = super.createView();
      this.recyclerView.setPadding(0, 0, 0, view.getResources().getDimensionPixelSize(DimenRes.card_top_bottom_padding));
      // Swaps the first item decoration for a divider drawn only under PushHistoryHolder rows,
      // inset by the page margin and also after the last row. This needs the base view to hold at
      // least one decoration.
      this.recyclerView.removeItemDecorationAt(0);
      int dividerColor = ThemeUtils.resolveColor(this.recyclerView.getContext(), ResourceIds.key_dividerColor, ColorRes.separator);
      DividerDecoration.Builder builder = new DividerDecoration.Builder(this.recyclerView.getContext());
      builder.spacing = DimenRes.large_plus_horizontal_margin;
      builder.drawableRes = Drawables.divider;
      builder.tintColor = dividerColor;
      builder.viewClasses = new Class[]{PushHistoryHolder.class};
      builder.insetEnd = DimenRes.page_side_margin;
      builder.insetStart = DimenRes.page_side_margin;
      builder.drawLast = true;
      DividerDecoration dividerDecoration = builder.build();
      this.recyclerView.addItemDecoration(dividerDecoration);
      return view;
   }

   /**
    * The adapter created here becomes this.adapter, which the load and failure paths then use.
    */
   @Override
   public final void setupAdapter() {
      PushHistoryAdapter searchManager = new PushHistoryAdapter(1);
      // No row is selected at the start.
      searchManager.selectedPosition = -1;
      this.adapter = searchManager;
   }

   public PushHistoryFragment(FormContext formContext, BankData requestInfo) {
      super(formContext, requestInfo);
   }
}
