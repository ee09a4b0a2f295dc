/*
 * Runs a full-screen pager of stories that starts on the story named by "BankRecordID" in the
 * arguments. Closing a story, through the close button, back press or paging, sends a
 * "stories.close" request through the push controller. onRequestDone marks the story closed and
 * may finish the activity, while onRequestFailed shows the error. While the fragment is resumed,
 * fragment-result listeners let other screens ask for analytics or a page move. Touches pause and
 * resume the story indicator through a fragment result. selectedStory and each story's closed flag
 * are the state these paths share.
 */
package com.valritix.mbcphone.widget.forms;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.URLUtil;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager.widget.ViewPager;

import app.document.actions.AccountUtils;
import app.ui.list.StoriesPagerAdapter;
import interfaces.ImageStore;
import listeners.RequestCallback;
import app.ui.binding.IntroPagerBinding;
import app.util.DialogHelper;
import app.model.BankData;
import app.resources.ViewIds;
import app.screens.BaseFragment;
import views.ViewFinder;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Story;
import com.valritix.mbcphone.view.styled.StyledFrameLayout;
import com.valritix.mbcphone.view.styled.StyledImageButton;

import java.util.ArrayList;
import java.util.HashMap;

public class StoriesFormController
        implements  ImageStore,
        RequestCallback, LifecycleEventObserver, View.OnClickListener,
        ViewPager.OnPageChangeListener {
    private static final String LINK_HTTP_SCHEME = "http";
    private static final String LINK_HTTP_SCHEME_TEMPLATE = LINK_HTTP_SCHEME + "://%s";

    private final BaseFragment context;
    private final ArrayList<Story> stories;
    private final BankData bankData;
    /**
     * Images keyed by bank record id; addImages overwrites entries that share a key.
     */
    private final HashMap<String, String> imagesHolder;
    private StoriesViewHolder viewHolder = null;
    private int selectedStory;

    public StoriesFormController(BaseFragment caller) {
        context = caller;
        bankData = (BankData) MBSClient.instance.pushController.bankData;
        imagesHolder = new HashMap<>();
        Bundle arguments = context.getArguments();
        stories = arguments.getParcelableArrayList("Stories");
        selectedStory = findStoryById(arguments.getString("BankRecordID"));

        caller.getLifecycle().addObserver(this);
    }

    /**
     * Finds the close button and the pager inside a StyledFrameLayout root; id tracks the lookup
     * that failed, so the exception names the first missing view.
     */
    public static class StoriesViewHolder {
        IntroPagerBinding binding;

        public StoriesViewHolder(View source){
            int id = ViewIds.close_button;
            StyledImageButton closeButton = (StyledImageButton) ViewFinder.findChildViewById(source, id);
            if (closeButton != null) {
                id = ViewIds.viewpager;
                ViewPager pager = (ViewPager) ViewFinder.findChildViewById(source, id);
                if (pager != null) {
                    binding = new IntroPagerBinding(
                            (StyledFrameLayout) source,
                            closeButton,
                            pager
                    );
                    return;
                }
            }
            String resourceName = source.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
    }

    @Override
    public void drawForm() {
        // The holder is created only once, so repeated drawForm calls do not add the adapter or
        // listeners again.
        if (viewHolder == null) {
            viewHolder = new StoriesViewHolder(context.rootView);
            setupForm();
        }
    }

    private void setupForm() {
        StoriesPagerAdapter adapter = new StoriesPagerAdapter(context.getChildFragmentManager(), stories);
        viewHolder.binding.viewPager.setAdapter(adapter);
        // The start page is set before this controller listens for page changes, so the first jump
        // does not count as a page selection or send close analytics.
        viewHolder.binding.viewPager.setCurrentItem(selectedStory);
        viewHolder.binding.viewPager.addOnPageChangeListener(this);
        adapter.notifyDataSetChanged();
        viewHolder.binding.imageButton.setOnClickListener(this);
    }

    @Override
    public void saveState(Bundle outState) {
        // Nothing to save
    }

    @Override
    public void addImages(HashMap<String, String> images) {
        imagesHolder.putAll(images);
    }

    @Override
    public String getImage(String bankRecordID) {
        return imagesHolder.get(bankRecordID);
    }

    @Override
    public void onRequestDone(Bundle bundle, Object obj) {
        String actionID = bundle.getString("ActionID");
        if ("stories.close".equals(actionID)) {
            String bankRecordID = bundle.getString("BankRecordID");
            Story story = stories.get(findStoryById(bankRecordID));
            // The closed flag makes sendAnalytics skip any later close request for this story.
            story.closed = true;
            context.getActivity().setResult(Activity.RESULT_OK);
            if (!bundle.getBoolean("Silent"))
                context.getActivity().finish();
        } else if ("stories.redirect".equals(actionID)) {
            hideProgress();
            pauseIndicator(false);
            String link = bundle.getString("DATA_LINK");
            if (!link.startsWith(LINK_HTTP_SCHEME))
                link = String.format(LINK_HTTP_SCHEME_TEMPLATE, link);
            if (URLUtil.isValidUrl(link)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                context.getContext().startActivity(intent);
            }
        }
    }

    @Override
    public void onRequestFailed(Bundle bundle, String obj, String op) {
        DialogHelper.showToast(context.getContext(), obj);
        String actionID = bundle.getString("ActionID");
        // A failed close does not set the story's closed flag, so a later close for it is sent
        // again.
        if ("stories.close".equals(actionID)) {
            if (!bundle.getBoolean("Silent"))
                context.getActivity().finish();
        } else {
            // Any other action had shown progress and paused the indicator in sendAnalytics, and
            // both are undone here.
            hideProgress();
            pauseIndicator(false);
        }
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // The result listeners exist only between resume and pause, so requests sent while paused
        // are not handled here.
        switch (event) {
            case ON_RESUME:
                registerFragmentListeners();
                break;
            case ON_PAUSE:
                unregisterFragmentListeners();
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Nothing to do
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Nothing to do
    }

    @Override
    public void onPageSelected(int position) {
        // selectedStory still points at the story being left, so the close is reported for it; it
        // is silent unless the new position is one past the last story, which finishes the screen.
        sendCloseAnalytics(position < stories.size());
        selectedStory = position;
    }

    @Override
    public void onClick(View view) {
        sendCloseAnalytics(false);
    }

    public void onBackPressed() {
        sendCloseAnalytics(false);
    }

    public void onTouchEvent(MotionEvent motionEvent) {
        // Position stories.size() has no story, and pauseIndicator would read outside the list.
        if (selectedStory == stories.size())
            return;
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pauseIndicator(true);
                break;
            case MotionEvent.ACTION_UP:
                pauseIndicator(false);
                break;
        }
    }

    private void pauseIndicator(boolean isPause) {
        Bundle result = new Bundle();
        result.putString("BankRecordID", stories.get(selectedStory).bankRecordId);
        result.putBoolean("Pause", isPause);
        // The parent fragment manager gets the story id with the flag, so only that story's
        // indicator changes.
        context.getParentFragmentManager().setFragmentResult("stories_key_indicator_pause", result);
    }

    private void sendCloseAnalytics(boolean isSilent) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("Silent", isSilent);
        bundle.putString("ActionID", "stories.close");
        bundle.putString("BankRecordID", stories.get(selectedStory).bankRecordId);
        sendAnalytics(bundle);
    }

    private void sendAnalytics(Bundle data) {
        String actionID = data.getString("ActionID");
        String bankRecordID = data.getString("BankRecordID");
        // Уже закрытую историю повторно не отправляем
        if ("stories.close".equals(actionID)) {
            Story story = stories.get(findStoryById(bankRecordID));
            if (story.closed) {
                if (!data.getBoolean("Silent"))
                    context.getActivity().finish(); // Сразу закрываем
                return;
            }
        }
        // A non-silent request pauses the indicator and shows progress until onRequestDone or
        // onRequestFailed undoes both.
        if (!data.getBoolean("Silent")) {
            pauseIndicator(true);
            showProgress();
        }
        data.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
        // Action and id are joined with no separator, e.g. "stories.close" and "42" give
        // "...StoriesAnalyticsDataWorker.stories.close42".
        String tag = "com.valritix.mbcphone.threads.worker.StoriesAnalyticsDataWorker." +
                actionID + bankRecordID;
        context.rootView.setTag(tag);
        context.rootView.setTag(ViewIds.PresenterObjectTag, this);
        MBSClient.instance.pushController.executeRequest(
                context, tag, bankData, 333, data
        );
    }

    /**
     * Linear scan that returns the index of the first story with a matching id, or -1 when none
     * matches.
     */
    private int findStoryById(String id) {
        int idx = 0;
        for (Story story : stories) {
            if (id.equals(story.bankRecordId))
                return idx;
            idx++;
        }
        return -1;
    }

    private void registerFragmentListeners() {
        FragmentManager manager = context.getActivity().getSupportFragmentManager();
        // Setting a listener for a key replaces the previous one, so repeated resumes do not stack
        // listeners.
        manager.setFragmentResultListener("stories_key_send_analytics", context,
                new StoriesDialogResultCallback(this, 0));
        manager.setFragmentResultListener("stories_key_move_story", context,
                new StoriesDialogResultCallback(this, 1));
    }

    private void unregisterFragmentListeners() {
        FragmentManager manager = context.getActivity().getSupportFragmentManager();
        manager.clearFragmentResultListener("stories_key_send_analytics");
        manager.clearFragmentResultListener("stories_key_move_story");
    }

    private void showProgress() {
        DialogHelper.showDefaultTextDialog((AppCompatActivity) context.getActivity());
    }

    private void hideProgress() {
        DialogHelper.dismissDefaultDialog((AppCompatActivity) context.getActivity());
    }

    public static void onAnalyticsRequested(StoriesFormController controller, String requestKey, Bundle bundle) {
        controller.onAnalyticsRequested(requestKey, bundle);
    }

    /**
     * The bundle is sent as given, so it must carry "ActionID" and "BankRecordID"; a missing
     * "Silent" reads as false and shows progress.
     */
    private void onAnalyticsRequested(String requestKey, Bundle bundle) {
        sendAnalytics(bundle);
    }

    public static void moveStoryPage(StoriesFormController controller, String requestKey, Bundle bundle) {
        controller.moveStoryPage(requestKey, bundle);
    }

    private void moveStoryPage(String requestKey, Bundle bundle) {
        int offset = bundle.getInt("Result");
        ViewPager pager = viewHolder.binding.viewPager;
        // The offset is relative to the current story: from position 2 a "Result" of -1 scrolls to
        // page 1, and onPageSelected then updates selectedStory.
        int position = selectedStory + offset;
        pager.setCurrentItem(position, true);
    }
}
