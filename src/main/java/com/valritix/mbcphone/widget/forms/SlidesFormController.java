/*
 * Shows a pager of slides fetched by a background worker, with back, next and close controls and a
 * dot indicator, and finishes the hosting activity when the user is done. drawForm binds the views
 * on its first call and starts the load. onRequestDone stores a returned MenuItemGroup and calls
 * setupForm, which sorts the slides, fills the pager adapter and tints the controls. When the
 * fragment arguments set "CONFIRM_STEP", finishing first sends a confirmation request. The
 * activity is then closed when that request fails or returns something other than a MenuItemGroup.
 */
package com.valritix.mbcphone.widget.forms;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.view.dotindicator.DotPagerIndicator;
import com.valritix.mbcphone.view.styled.StyledFrameLayout;
import com.valritix.mbcphone.view.styled.StyledImageButton;
import com.valritix.mbcphone.view.styled.StyledMaterialButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import app.ui.list.SlidesPagerAdapter;
import app.ui.binding.OnboardingBinding;
import listeners.RequestCallback;
import app.graphics.DrawableTint;
import app.model.BankData;
import app.model.MenuItemGroup;
import app.model.Receipt;
import app.request.XmlUtils;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.BaseFragment;
import app.attachment.upload.StyleCache;
import app.util.DialogHelper;
import app.util.ThemeUtils;
import views.ViewFinder;

public class SlidesFormController implements IFormController, RequestCallback, View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Fragment whose view holds the controls and request tags, and whose activity is finished on
     * close.
     */
    private final BaseFragment context;

    private final BankData bankData;

    /**
     * Null until the load result arrives; items are the slides, name is sent as BankRecordID on
     * confirmation, selected sets the adapter's expanded flag and value is parsed as the accent
     * color.
     */
    private MenuItemGroup slidesGroup;

    private SlidesViewHolder viewHolder = null;

    /**
     * Read once from the "CONFIRM_STEP" argument; when true, finishing goes through
     * sendWatchComplete instead of closing directly.
     */
    private final boolean requiredConfirm;

    /**
     * Index of the current page, kept by onPageSelected; back and next compute their targets from
     * it.
     */
    private int selectedSlide = 0;

    public static class SlidesViewHolder {
        OnboardingBinding binding;
        public SlidesViewHolder(View root) {
            // Each required child is looked up in turn; the id of the first missing one is reported
            int id = ViewIds.back_button;
            StyledMaterialButton backButton = (StyledMaterialButton) ViewFinder.findChildViewById(root, id);
            if (backButton != null) {
                id = ViewIds.close_button;
                StyledImageButton closeButton = (StyledImageButton) ViewFinder.findChildViewById(root, id);
                if (closeButton != null) {
                    id = ViewIds.dot_indicator;
                    DotPagerIndicator indicator = (DotPagerIndicator) ViewFinder.findChildViewById(root, id);
                    if (indicator != null) {
                        id = ViewIds.next_button;
                        StyledMaterialButton nextButton = (StyledMaterialButton) ViewFinder.findChildViewById(root, id);
                        if (nextButton != null) {
                            id = ViewIds.viewpager;
                            ViewPager pager = (ViewPager) ViewFinder.findChildViewById(root, id);
                            if (pager != null) {
                                // The binding is built only when all five children are present;
                                // otherwise control falls through to the exception with the
                                // failing id.
                                this.binding = new OnboardingBinding((StyledFrameLayout) root, backButton, closeButton,
                                        indicator, nextButton, pager);
                                return;
                            }
                        }
                    }
                }
            }
            String resourceName = root.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
    }


    public SlidesFormController(BaseFragment context) {
        this.context = context;
        bankData = (BankData) MBSClient.instance.pushController.bankData;
        // getArguments must be non-null here; a missing "CONFIRM_STEP" key means false.
        requiredConfirm = context.getArguments().getBoolean("CONFIRM_STEP", false);
    }

    private void loadSlides() {
        showProgress();
        // The view is tagged with the request tag and this controller before worker type 316
        // starts.
        String requestTag = XmlUtils.appendSuffix(new StringBuilder("com.valritix.mbcphone.threads.worker.SlidesGetDataWorker."));
        context.getView().setTag(requestTag);
        context.getView().setTag(ViewIds.PresenterObjectTag, this);
        MBSClient.instance.pushController.startWorker(context, requestTag, bankData, 316,
                new Bundle());
    }

    /**
     * Reads slidesGroup.name, so it can only run after the slides have loaded.
     */
    private void sendWatchComplete() {
        showProgress();
        Bundle args = new Bundle();
        args.putString("BankRecordID", slidesGroup.name);
        String requestTag = XmlUtils.appendSuffix(new StringBuilder("com.valritix.mbcphone.threads.worker.SlidesConfirmDataWorker."));
        context.getView().setTag(requestTag);
        context.getView().setTag(ViewIds.PresenterObjectTag, this);
        MBSClient.instance.pushController.startWorker(context, requestTag, bankData, 317,
                args);
    }

    private void setupForm() {
        viewHolder.binding.button.setOnClickListener(this);
        viewHolder.binding.secondButton.setOnClickListener(this);
        // Slides are ordered by ascending Receipt state before the adapter receives the list, e.g.
        // states 2, 0, 1 become pages 0, 1, 2; every item must be a Receipt for the cast.
        Collections.sort(slidesGroup.items, Comparator.comparingInt(i -> ((Receipt) i).state));
        FragmentManager fm = context.getChildFragmentManager();
        boolean expanded = slidesGroup.selected;
        ArrayList items = slidesGroup.items;
        SlidesPagerAdapter adapter = new SlidesPagerAdapter(fm, 0);
        adapter.expanded = expanded;
        adapter.items = items;
        // One fragment slot per slide, matching the size of the sorted list.
        adapter.fragments = new Fragment[items.size()];
        viewHolder.binding.viewPager.addOnPageChangeListener(this);
        viewHolder.binding.viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        viewHolder.binding.pagerIndicator.attachViewPager(viewHolder.binding.viewPager);
        int[] colors = ThemeUtils.colorKeys;
        Integer parsedColor = StyleCache.parseColor(slidesGroup.value);
        // The accent falls back to white when the group's value does not parse as a color.
        int color = parsedColor != null ? parsedColor : Color.WHITE;
        viewHolder.binding.button.setTextColor(color);
        viewHolder.binding.secondButton.setTextColor(color);
        // mutate gives this button its own drawable state, so the tint does not spill onto other
        // users of the same drawable.
        Drawable drawable = viewHolder.binding.imageButton.getDrawable().mutate();
        DrawableTint.setTint(drawable, color);
        viewHolder.binding.imageButton.setImageDrawable(drawable);
        viewHolder.binding.pagerIndicator.setDotActiveColor(color);
        // Called directly so the button visibility and label match the first page before any page
        // change is reported.
        onPageSelected(0);
    }

    @Override
    public void drawForm() {
        // viewHolder is null only on the first call, so repeated draws neither reload nor rebind.
        if (viewHolder == null) {
            loadSlides();
            viewHolder = new SlidesViewHolder(context.getView());
            viewHolder.binding.imageButton.setOnClickListener(this);
        }
    }

    @Override
    public void saveState(Bundle outState) {

    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == ViewIds.back_button)
            viewHolder.binding.viewPager.setCurrentItem(selectedSlide - 1, true);
        else if (vId == ViewIds.next_button)
            if (selectedSlide == slidesGroup.items.size() - 1)
                if (requiredConfirm)
                    sendWatchComplete();
                else
                    closeForm();
            else
                viewHolder.binding.viewPager.setCurrentItem(selectedSlide + 1, true);
        else if (vId == ViewIds.close_button)
            if (requiredConfirm)
                sendWatchComplete();
            else
                closeForm();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        selectedSlide = position;
        // The back button is hidden on the first page; INVISIBLE keeps its layout space so the
        // other controls do not shift.
        viewHolder.binding.button.setVisibility(position != 0 ? View.VISIBLE : View.INVISIBLE);
        // On the last page the next button is labeled as close, matching what onClick does there.
        viewHolder.binding.secondButton.setText(position == slidesGroup.items.size() - 1 ? ResourceIds.close
                : ResourceIds.nextButton);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void closeForm() {
        context.getActivity().finish();
    }

    private void hideProgress() {
        DialogHelper.dismissDefaultDialog((AppCompatActivity) context.getActivity());
    }

    private void showProgress() {
        DialogHelper.showDefaultTextDialog((AppCompatActivity) context.getActivity());
    }

    @Override
    public void onRequestDone(Bundle resultData, Object result) {
        hideProgress();
        // The confirmation request also lands here; any result other than a MenuItemGroup closes
        // the activity.
        if (result instanceof MenuItemGroup) {
            slidesGroup = (MenuItemGroup) result;
            setupForm();
        } else
            closeForm();
    }

    @Override
    public void onRequestFailed(Bundle resultData, String errorMessage,
                                String resultCode) {
        // A failure of either request shows the message and closes the activity.
        DialogHelper.showToast(context.getContext(), errorMessage);
        closeForm();
    }


}
