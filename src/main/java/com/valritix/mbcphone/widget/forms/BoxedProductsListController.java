/*
 * Loads and lists the current customer's boxed products in a fragment. setup shows progress and
 * starts a background worker. The worker tag and this controller are stored on the fragment's root
 * view. The result arrives in onRequestDone as a pair of title and item list, or in
 * onRequestFailed, which shows the empty text. Items are sorted and given to BoxedProductsAdapter,
 * whose card and link clicks open info or connect screens in ContainerActivity.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.application.MBSClient;

import app.auth.ui.MenuSection;
import app.document.actions.AccountUtils;
import app.model.BankData;
import app.model.BoxedProductItem;
import app.payconfirm.MappingFunction;
import app.request.XmlUtils;
import app.resources.ViewIds;
import app.screens.BaseFragment;
import app.ui.list.BoxedProductsAdapter;
import app.ui.list.CardActionListener;
import app.util.DialogHelper;

import listeners.RequestCallback;

import app.common.SectionItem;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BoxedProductsListController implements RequestCallback, CardActionListener {

    /**
     * Sorts by the first mapped key in descending order, then breaks ties by the second key in
     * ascending order.
     */
    private static final Comparator<BoxedProductItem> BOXED_PRODUCT_COMPARATOR = Comparator
            .comparing(new MappingFunction(5), Comparator.reverseOrder())
            .thenComparing(new MappingFunction(6));


    private final BaseFragment fragment;
    private final BankData bankData;

    private List<BoxedProductItem> items;


    public BoxedProductsListController(BaseFragment fragment) {
        this.fragment = fragment;
        this.bankData = (BankData) MBSClient.instance.pushController.bankData;
    }

    public void setup() {
        showProgress();
        loadBoxedProducts();
    }

    private void loadBoxedProducts() {
        String tag = XmlUtils.appendSuffix(new StringBuilder("com.valritix.mbcphone.threads.worker.BoxedProductsDataWorker."));

        Bundle bundle = new Bundle();
        bundle.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());

        // The root view carries the worker tag and, under PresenterObjectTag, this controller.
        fragment.rootView.setTag(tag);
        fragment.rootView.setTag(ViewIds.PresenterObjectTag, this);

        // The value 300 is passed to runWorker as given.
        MBSClient.instance.pushController.runWorker(fragment, tag, bankData,
                300, bundle);
    }

    private void setupForm(String formTitle) {
        // An empty title leaves both title views as they are. A non-empty one goes into the
        // subtitle view, and both views are made visible.
        if (!TextUtils.isEmpty(formTitle)) {
            TextView titleView = fragment.rootView.findViewById(ViewIds.formTitle);
            TextView subtitleView = fragment.rootView.findViewById(ViewIds.formSubtitle);

            subtitleView.setText(formTitle);
            titleView.setVisibility(View.VISIBLE);
            subtitleView.setVisibility(View.VISIBLE);
        }
        // With no items, the empty text is shown and no adapter is set.
        if (items.isEmpty()) {
            showEmpty();
            return;
        }
        // Sorting happens in place before the adapter is built, so adapter positions index the
        // sorted list that onCardClick reads.
        Collections.sort(items, BOXED_PRODUCT_COMPARATOR);
        RecyclerView recyclerView = fragment.rootView.findViewById(ViewIds.recyclerView);
        recyclerView.setAdapter(new BoxedProductsAdapter(recyclerView.getRecycledViewPool(), items, this));
    }

    private void showEmpty() {
        fragment.rootView.findViewById(ViewIds.empty_text).setVisibility(View.VISIBLE);
    }

    private void showProgress() {
        AppCompatActivity activity = (AppCompatActivity) fragment.getActivity();
        DialogHelper.showDefaultTextDialog(activity);
    }

    private void hideProgress() {
        AppCompatActivity activity = (AppCompatActivity) fragment.getActivity();
        DialogHelper.dismissDefaultDialog(activity);
    }

    private void openBoxedProductViewForm() {
        Intent i = new Intent(fragment.getContext(), ContainerActivity.class);
        i.putExtra("TARGET_FRAGMENT", MenuSection.BOXED_PRODUCT_CONNECTED);

        fragment.startActivity(i);
    }

    private void openBoxedProductInfo(String documentId) {
        Intent i = new Intent(fragment.getContext(), ContainerActivity.class);
        i.putExtra("BankRecordID", documentId);
        i.putExtra("TARGET_FRAGMENT", MenuSection.BOXED_PRODUCT_INFO);

        fragment.getContext().startActivity(i);
    }


    @Override
    public void onRequestDone(Bundle params, Object result) {
        hideProgress();

        SectionItem parsedResult = (SectionItem) result;

        // The result's second part is the item list and its first part is the title.
        items = (List<BoxedProductItem>) parsedResult.second;
        setupForm((String) parsedResult.first);
    }

    @Override
    public void onRequestFailed(Bundle params, String error, String errorDescription) {
        hideProgress();
        showEmpty();
    }


    @Override
    public void onCardClick(int position) {
        // position indexes the sorted items list.
        BoxedProductItem item = items.get(position);
        openBoxedProductInfo(item.id);
    }

    @Override
    public void onLinkClick(int position) {
        // Ignores position; every link opens the same connect screen.
        openBoxedProductViewForm();
    }
}
