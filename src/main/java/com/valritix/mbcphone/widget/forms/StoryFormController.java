/*
 * Shows one story as a sequence of slide fragments with a timed step indicator, driven by
 * lifecycle events. ON_START builds the view holder and starts a background worker for the slides,
 * whose result arrives through onStorySlideLoadDone or onStorySlideLoadFailed. ON_RESUME and
 * ON_PAUSE attach and detach fragment-result listeners and run or reset the indicator. Slides
 * change on the indicator's step callbacks and on back/next results sent by slide fragments, and
 * leaving the first or last slide is posted to the activity as a move to another story. The
 * slidesLoaded and runIndicatorAfterLoad flags cover a resume that happens before loading
 * finishes.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Story;
import com.valritix.mbcphone.structures.StorySlide;
import com.valritix.mbcphone.view.StoryProgressIndicator;
import com.valritix.mbcphone.view.styled.StyledFrameLayout;
import com.valritix.mbcphone.view.styled.StyledProgressBar;

import app.document.actions.AccountUtils;
import app.util.FormUtils;
import app.ui.binding.StoryBinding;

import app.hosts.ActivityHost;
import interfaces.ImageStore;
import interfaces.StorySlideListener;
import app.model.BankData;
import app.model.ConfigKey;
import app.resources.ViewIds;
import app.screens.BaseFragment;
import app.screens.StorySlideFragment;
import app.util.DialogHelper;
import views.ViewFinder;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Отображение истории, состоящей из слайдов.
 */
public class StoryFormController
  implements IFormController, StorySlideListener, StoryProgressIndicator.Listener, LifecycleEventObserver {
  /**
   * Fragment-result keys on the activity's fragment manager: StorySlideFormController posts the
   * move-button key and this controller listens for it, this controller also listens for the pause
   * key, and it posts the move-story key with the direction under "Result".
   */
  static final String REQUEST_KEY_MOVE_BUTTON_CLICK = "stories_key_move_slide";
  static final String REQUEST_KEY_ON_PAUSE_INDICATOR = "stories_key_indicator_pause";
  static final String REQUEST_KEY_MOVE_STORY = "stories_key_move_story";
  /**
   * Slides are shown ordered by priority, and by name when priorities are equal; the loaded list
   * is sorted in place.
   */
  private final static Comparator<StorySlide> SLIDES_COMPARATOR = Comparator
          .comparingInt((StorySlide slide) -> slide.priority)
          .thenComparing(slide -> slide.name);
  /** Значение по умолчанию для времени показа слайда. */
  private final static long SLIDE_DEFAULT_DURATION = 15;
  /**
   * Owning fragment; it supplies the arguments, lifecycle, root view and both fragment managers
   * used below.
   */
  private final BaseFragment context;
  /** См. {@link BankData}. */
  private final BankData bankData;
  /** См. {@link Story}. */
  private final Story story;
  /** См. {@link StorySlide}. */
  private List<StorySlide> slides;
  /** Фрагменты для слайдов. */
  private Fragment[] slidesFragments;
  /** См. {@link StoryViewHolder}. */
  private StoryViewHolder viewHolder = null;
  /** Текущий слайд, номер с 0. */
  private int currentSlide = 0;
  /** Признак полной загрузки данных (Слайды, картинки к ним). */
  private boolean slidesLoaded = false;
  /** Признак запуска индикатора отображения истории (слайдов). */
  private boolean runIndicatorAfterLoad = false;
  /**
   * Контроллер отображения истории, состоящей из слайдов.
   *
   * @param context фрагмент истории.
   */
  public StoryFormController(@NonNull final BaseFragment context) {
    this.context = context;
    bankData = (BankData) MBSClient.instance.pushController.bankData;
    story = context.getArguments().getParcelable("DATA");
    // Without a story in the arguments the controller never observes the lifecycle, so drawForm,
    // loading and the indicator are never triggered.
    if (story == null) {
      return;
    }
    context.getLifecycle().addObserver(this);
  }

  private void loadStorySlides() {
    // The spinner stays visible until onStorySlideLoadDone or onStorySlideLoadFailed hides it.
    showProgress();
    final String customerId = AccountUtils.getCurrentCustomerId();
    final Bundle reqParams = new Bundle();
    reqParams.putString("BankRecordID", story.bankRecordId);
    reqParams.putString("CustomerBankRecordId", customerId);
    // The tag embeds the story's record ID, so each story gets its own worker tag.
    final String tag = "com.valritix.mbcphone.threads.worker." +
            "StorySlidesGetDataWorker." + story.bankRecordId;
    int tagId = tag.hashCode();
    // These three tags let code holding the root view reach this controller: the hash stored under
    // StoryPresenterObjectTag is the key under which the controller itself is stored.
    context.rootView.setTag(tag);
    context.rootView.setTag(ViewIds.StoryPresenterObjectTag, tagId);
    context.rootView.setTag(tagId, this);

    // Runs asynchronously; the slide list and images come back through the StorySlideListener
    // methods below.
    MBSClient.instance.pushController.startWorker(context, tag, bankData, 332, reqParams);
  }

  @Override
  public void drawForm() {
    // Called on every ON_START, but the holder is built and loading started only once, so
    // returning to the fragment does not reload the slides.
    if (viewHolder == null) {
      viewHolder = new StoryViewHolder(context.rootView);
      loadStorySlides();
    }
  }

  /** Спрятать цыпочку. */
  private void hideProgress() {
    viewHolder.binding.progressBar.setVisibility(View.GONE);
  }

  /**
   * actionId is the clicked view ID posted by StorySlideFormController, and other values are
   * ignored. Back on slide 0 or next on the last slide leaves the story instead; with 3 slides,
   * next on index 2 calls moveStory(1).
   */
  private void onMoveButtonClick(int actionId) {
    if (actionId == ViewIds.back_button) {
      if (currentSlide > 0) {
        moveSlide(-1);
      } else {
        moveStory(-1);
      }
    } else if (actionId == ViewIds.next_button) {
      if (currentSlide < slides.size() - 1) {
        moveSlide(1);
      } else {
        moveStory(1);
      }
    }
  }

  @Override
  public void onStateChanged(
          @NonNull final LifecycleOwner source,
          @NonNull final Lifecycle.Event event) {
    switch (event) {
      case ON_START:
        drawForm();
        break;
      case ON_RESUME:
        // Listeners exist only between ON_RESUME and ON_PAUSE, so a paused story ignores button
        // and pause results.
        registerFragmentListeners();
        if (slidesLoaded) {
          viewHolder.binding.progressIndicator.resume();
        } else {
          // Slides are not ready yet; setupForm starts the indicator once they arrive.
          runIndicatorAfterLoad = true;
        }
        break;
      case ON_PAUSE:
        // Cleared so that a load finishing while paused does not start the indicator.
        runIndicatorAfterLoad = false;
        viewHolder.binding.progressIndicator.reset();
        unregisterFragmentListeners();
        break;
    }
  }

  void onMoveButtonResult(
          @NonNull final String requestKey,
          @NonNull final Bundle result) {
    onMoveButtonClick(result.getInt("ActionID"));
  }

  void onPauseResult(
          @NonNull final String requestKey,
          @NonNull final Bundle result) {
    onPauseIndicator(
            result.getString("BankRecordID"),
            result.getBoolean("Pause"));
  }

  private void onPauseIndicator(
          @NonNull final String bankRecordId,
          final boolean pause) {
    // Pause results name a story; results for other stories are ignored, and nothing happens
    // before slides have loaded.
    if (story.bankRecordId.equals(bankRecordId)) {
      if (slidesLoaded) {
        final StoryProgressIndicator indicator = viewHolder.binding.progressIndicator;
        if (pause) {
          indicator.stopTimer();
        } else {
          indicator.startTimer();
        }
      }
    }
  }

  // реализация слушателей
  @Override
  public void onStepChanged(int current) {
    // Called by the indicator when its step changes, so the shown fragment follows the timer.
    setCurrentSlide(current);
  }

  @Override
  public void onStorySlideLoadDone(
          @NonNull final Bundle requestParams,
          @NonNull final List<StorySlide> responseData,
          @NonNull final HashMap<String, String> imageDatas) {
    slides = responseData;
    slidesFragments = new Fragment[responseData.size()];
    // Stays false for an empty list, so ON_RESUME and pause results never drive an indicator that
    // setupForm left unconfigured.
    slidesLoaded = !responseData.isEmpty();
    ((ImageStore) ((ActivityHost) context.getActivity()).getFormController()).addImages(imageDatas);
    hideProgress();
    setupForm();
  }

  @Override
  public void onStorySlideLoadFailed(
          @NonNull final Bundle requestParams,
          @NonNull final String errorCode,
          @NonNull final String errorText) {
    hideProgress();
    // The toast shows the error code rather than errorText, and no slides are shown.
    DialogHelper.showToast(context.getContext(), errorCode);
  }

  @Override
  public void onStoryFinished() {
    // The indicator has finished its last step, so the story is left as if next were pressed on
    // the final slide.
    moveStory(1);
  }

  @Override
  public void saveState(final Bundle out) {

  }

  /**
   * Looks up the content container, spinner and indicator; each assignment to id inside the
   * condition records the lookup being tried, so the exception names the first missing view. The
   * root itself is cast as the frame layout.
   */
  public static class StoryViewHolder {
    StoryBinding binding;

    public StoryViewHolder(@NonNull View root) {
      StyledProgressBar progressBar;
      StoryProgressIndicator indicator;
      int id = ViewIds.content;
      if ( ((StyledFrameLayout) ViewFinder.find(root, id)) != null
          && ( (progressBar = (StyledProgressBar) ViewFinder.find(root, id = ViewIds.progressBar)) != null)
          && ( (indicator = (StoryProgressIndicator) ViewFinder.find(root, id = ViewIds.story_indicator)) != null)
      ) {
        binding = new StoryBinding(
            (StyledFrameLayout) root,
            progressBar,
            indicator
            );
      } else {
        throw new NullPointerException("Missing required view with ID: "
                .concat(root.getResources().getResourceName(id)));
      }
    }
  }

  private void registerFragmentListeners() {
    // Registered on the activity's manager, where slide fragments post their results, and tied to
    // this fragment's lifecycle.
    final FragmentManager fm = context.getActivity().getSupportFragmentManager();
    fm.setFragmentResultListener(REQUEST_KEY_ON_PAUSE_INDICATOR, context, this::onPauseResult);
    fm.setFragmentResultListener(REQUEST_KEY_MOVE_BUTTON_CLICK, context, this::onMoveButtonResult);
  }

  private void unregisterFragmentListeners() {
    final FragmentManager fm = context.getActivity().getSupportFragmentManager();
    fm.clearFragmentResultListener(REQUEST_KEY_ON_PAUSE_INDICATOR);
    fm.clearFragmentResultListener(REQUEST_KEY_MOVE_BUTTON_CLICK);
  }

  /** Отображение цыпочки. */
  private void showProgress() {
    viewHolder.binding.progressBar.setVisibility(View.VISIBLE);
  }

  private void setCurrentSlide(final int position) {
    // Fragments are created lazily and cached by position, so revisiting a slide reuses the same
    // instance with its story ID and slide arguments.
    if (slidesFragments[position] == null) {
      final String storyRecordId = story.bankRecordId;
      final StorySlide slide = slides.get(position);
      final Fragment slideFragment = new StorySlideFragment();
      final Bundle args = new Bundle();
      args.putString("BankRecordID", storyRecordId);
      args.putParcelable("DATA", slide);
      slideFragment.setArguments(args);
      slidesFragments[position] = slideFragment;
    }
    final FragmentManager childFm = context.getChildFragmentManager();
    androidx.fragment.app.FragmentTransaction tr = childFm.beginTransaction();
    // Replacing the content container keeps exactly one slide on screen; the indicator is then
    // moved to the same position so button moves stay in step with it.
    tr.replace(ViewIds.content, slidesFragments[position], null);
    tr.commit();
    currentSlide = position;
    viewHolder.binding.progressIndicator.setCurrentStep(position);
  }

  private void setupForm() {
    // Sorted before slide 0 is shown, so the fragment array and indicator steps follow the sorted
    // order.
    slides.sort(SLIDES_COMPARATOR);
    if (slides.isEmpty()) {
      return;
    }
    setCurrentSlide(0);
    final String duration = MBSClient.instance
            .sessionManager.getSettings()
            .getSetting("stories", ConfigKey.STORIES_SLIDE_TIME.toString());
    // Converted with SLIDE_DEFAULT_DURATION as the default and multiplied by 1000 for setDuration;
    // the default 15 becomes 15000.
    final long slideDuration = FormUtils.objectToLongOrDefault(duration, SLIDE_DEFAULT_DURATION);
    viewHolder.binding.progressIndicator.setDuration(slideDuration * 1000);
    viewHolder.binding.progressIndicator.setStepsCount(slides.size());
    viewHolder.binding.progressIndicator.setListener(this);
    // True only when ON_RESUME has happened and no ON_PAUSE has followed it.
    if (runIndicatorAfterLoad) {
      viewHolder.binding.progressIndicator.resume();
    }
  }

  private void moveSlide(final int direction) {
    // onMoveButtonClick only calls this when the new index stays inside the list.
    setCurrentSlide(currentSlide + direction);
  }

  private void moveStory(final int direction) {
    // Posted under REQUEST_KEY_MOVE_STORY with -1 or 1 under "Result".
    final Bundle args = new Bundle();
    args.putInt("Result", direction);
    context.getActivity()
            .getSupportFragmentManager()
            .setFragmentResult(REQUEST_KEY_MOVE_STORY, args);
  }
}
