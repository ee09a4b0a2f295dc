/*
 * Fills one story slide's view from the StorySlide and story ID in its fragment arguments, and
 * turns taps into fragment results on the activity's fragment manager. drawForm builds the view
 * holder once, and setupForm applies the slide's colours, text, background image and action
 * button. The background image is read by slide ID from the activity form controller's image
 * store, which StoryFormController fills when slides load. Back and next taps are posted for
 * StoryFormController to handle, while action-button taps and description links are posted as
 * redirect analytics.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.res.ColorStateList;
import android.graphics.drawable.RippleDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.valritix.mbcphone.structures.StorySlide;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledGradientButton;
import com.valritix.mbcphone.view.styled.StyledImageView;
import com.bumptech.glide.Glide;

import app.ui.action.CompatWrapper;
import app.ui.binding.FrameLayoutBinding;
import app.graphics.DrawableTint;
import app.parse.FragmentStringUtils;
import androidx.core.text.HtmlCompat;
import app.hosts.ActivityHost;
import interfaces.ImageStore;
import app.resources.ColorRes;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.BaseFragment;
import app.attachment.upload.ResourceStrings;
import app.attachment.upload.StyleCache;
import app.util.ThemeUtils;
import views.ViewFinder;

/**
 * Контроллер слайда.
 */
public class StorySlideFormController implements IFormController, View.OnClickListener {
  /**
   * Owning slide fragment; its arguments are set by StoryFormController.setCurrentSlide.
   */
  private final BaseFragment context;
  /** См. {@link StorySlide}. */
  private final StorySlide slide;
  /** Идентификатор записи истории на банке.*/
  private final String storyId;
  /** См. {@link StorySlideViewHolder}. */
  private StorySlideViewHolder viewHolder = null;
  /**
   * Конструктор.
   *
   * @param context
   *          Фрагмент.
   */
  public StorySlideFormController(@NonNull final BaseFragment context) {
    this.context = context;
    storyId = context.getArguments().getString("BankRecordID");
    slide = context.getArguments().getParcelable("DATA");
  }

  /**
   * The action button is looked up first and wrapped with CompatWrapper; id tracks the lookup
   * being tried, so the exception names the missing view, and success returns before the throw.
   */
  public static class StorySlideViewHolder {
    FrameLayoutBinding binding;

    public StorySlideViewHolder(@NonNull View root) {
      int id = ViewIds.actionsButton;
      final View actionsView = ViewFinder.find(root, id);
      if (actionsView != null) {
        final CompatWrapper actions = CompatWrapper.fromView(actionsView);
        View backButton;
        StyledImageView backgroundImage;
        StyledAppCompatTextView description;
        View nextButton;
        StyledAppCompatTextView title;
        if ((backButton = ViewFinder.find(root, id = ViewIds.back_button)) != null
                && (backgroundImage = (StyledImageView) ViewFinder.find(root, id = ViewIds.backgroundImage)) != null
                && (description = (StyledAppCompatTextView) ViewFinder.find(root, id = ViewIds.description)) != null
                && (nextButton = ViewFinder.find(root, id = ViewIds.next_button)) != null
                && (title = (StyledAppCompatTextView) ViewFinder.find(root, id = ViewIds.title)) != null
        ) {
          binding = new FrameLayoutBinding(
                  (FrameLayout) root,
                  actions,
                  backButton,
                  backgroundImage,
                  description,
                  nextButton,
                  title);
          return;
        }
      }
      throw new NullPointerException("Missing required view with ID: "
              .concat(root.getResources().getResourceName(id)));
    }
  }

  /**
   * Uses the colour from StyleCache.parseColor and falls back to the def colour resource when that
   * is null, so a bgColor it cannot parse gives the white resource.
   */
  private int parseColor(final String color, final int def) {
    int[] values = ThemeUtils.colorKeys;
    Integer parsedColor = StyleCache.parseColor(color);
    if (parsedColor != null) {
      return parsedColor;
    }
    return context.getContext().getColor(def);
  }

  /**
   * Tapping such a span only posts redirect analytics carrying its URL.
   */
  private ClickableSpan createUrlSpan(final String url) {
    return new ClickableSpan() {
      @Override
      public void onClick(@NonNull View widget) {
        sendRedirectAnalytics(url);
      }
    };
  }

  /**
   * Преобразование элемента text в CharSequence.
   *
   * @param value
   *          описание.
   * @return значение, которое должно быть представлено
   */
  private CharSequence parseHtml(final String value) {
    // Flag 0 is HtmlCompat.FROM_HTML_MODE_LEGACY.
    final SpannableStringBuilder result = SpannableStringBuilder.valueOf(HtmlCompat.fromHtml(
            value,
            0));
    // Each URLSpan is swapped for a span over the same range, so link taps report analytics
    // instead of opening the URL; getSpans returns an array, so removing spans in the loop does
    // not disturb the iteration.
    for (final URLSpan span : result.getSpans(0, result.length(), URLSpan.class)) {
      result.setSpan(
              createUrlSpan(span.getURL()),
              result.getSpanStart(span),
              result.getSpanEnd(span),
              Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
      result.removeSpan(span);
    }
    return result;
  }

  private void sendRedirectAnalytics(final String dataLink) {
    // Payload names the story, the slide and the tapped link, posted under
    // "stories_key_send_analytics".
    final Bundle args = FragmentStringUtils.bundleOf("ActionID", "stories.redirect");
    args.putString("BankRecordID", storyId);
    args.putString("SlideBankRecordId", slide.id);
    args.putString("DATA_LINK", dataLink);
    context.getActivity().getSupportFragmentManager()
            .setFragmentResult("stories_key_send_analytics", args);
  }

  private void moveSlide(final int direction) {
    // direction holds the clicked view ID, not a step count; StoryFormController.onMoveButtonClick
    // compares it with back_button and next_button.
    final Bundle args = new Bundle();
    args.putInt("ActionID", direction);
    context.getActivity().getSupportFragmentManager()
            .setFragmentResult(StoryFormController.REQUEST_KEY_MOVE_BUTTON_CLICK, args);
  }

  private void setupForm() {
    final String slideImageId = slide.id;
    // The activity's image store is filled by StoryFormController when slides load, keyed by slide
    // ID.
    final String slideImageData = ((ImageStore) ((ActivityHost) context.getActivity()).getFormController())
            .getImage(slideImageId);
    final int backgroundColor = parseColor(slide.bgColor, ColorRes.white);
    viewHolder.binding.backgroundImage.setBackgroundColor(backgroundColor);
    if (slideImageData != null) {
      // Stored image data is Base64 text, decoded to bytes for Glide; without an image, the
      // background colour set above shows.
      final byte[] encodeByteArray = Base64.decode(slideImageData, Base64.DEFAULT);
      Glide.with(viewHolder.binding.backgroundImage).load(encodeByteArray).into(viewHolder.binding.backgroundImage);
    }
    final int textTitleColor = parseColor(slide.textColor, ColorRes.white);
    viewHolder.binding.title.setTextColor(textTitleColor);
    viewHolder.binding.title.setText(slide.title);
    // The description reuses the title's text colour.
    viewHolder.binding.description.setTextColor(textTitleColor);
    viewHolder.binding.description.setText(parseHtml(slide.htmlText));
    // Needed for the clickable spans from parseHtml to receive taps.
    viewHolder.binding.description.setMovementMethod(LinkMovementMethod.getInstance());
    viewHolder.binding.backButton.setOnClickListener(this);
    viewHolder.binding.nextButton.setOnClickListener(this);
    final String btnText = TextUtils.isEmpty(slide.buttonText)
            ? ResourceStrings.getString(context.getContext(), ResourceIds.more)
            : slide.buttonText;
    final int btnTextColor = parseColor(slide.buttonTextColor, ColorRes.white);
    final int btnColor = parseColor(slide.buttonColor, ColorRes.story_button_color);
    // The action button is hidden when the slide has no link, since tapping it only reports that
    // link.
    final int btnState = TextUtils.isEmpty(slide.link) ? View.GONE : View.VISIBLE;
    final StyledGradientButton button = (StyledGradientButton) viewHolder.binding.actionsButton.target;
    button.setOnClickListener(this);
    button.setText(btnText);
    button.setTextColor(btnTextColor);
    button.setVisibility(btnState);
    updateButtonColor(button, btnColor);
  }

  @Override
  public void drawForm() {
    if (viewHolder == null) {
      viewHolder = new StorySlideViewHolder(context.rootView);
      setupForm();
    }
  }

  @Override
  public void saveState(final Bundle out) {

  }

  public void updateButtonColor(final @NonNull Button button, final int color) {
    // The button background must be a RippleDrawable; it is tinted with the colour, and its ripple
    // is set to ThemeUtils.shadeColor(0.4f, color).
    final RippleDrawable btnDrawable = (RippleDrawable) button.getBackground();
    DrawableTint.setTint(btnDrawable, color);
    btnDrawable.setColor(ColorStateList.valueOf(ThemeUtils.shadeColor(0.4f, color)));
  }

  @Override
  public void onClick(View view) {
    final int id = view.getId();
    // Any other view with this listener is the action button, which reports the slide's link.
    if (id == ViewIds.back_button
            || id == ViewIds.next_button) {
      moveSlide(id);
    } else {
      sendRedirectAnalytics(slide.link);
    }
  }
}
