package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

/**
 * Binding for a layout whose root is a NestedScrollView, so the whole form scrolls as one view.
 */
public final class ScrollFormBinding implements ViewBinding {
    @NonNull
    public final NestedScrollView scrollRoot;

    @NonNull
    public final StyledAppCompatTextView titleText;

    @NonNull
    public final StyledAppCompatTextView subtitleText;

    @NonNull
    public final StyledAppCompatTextView captionText;

    @NonNull
    public final StyledAppCompatTextView amountText;

    @NonNull
    public final StyledAppCompatTextView dateText;

    @NonNull
    public final StyledAppCompatTextView referenceText;

    @NonNull
    public final StyledAppCompatTextView statusText;

    @NonNull
    public final StyledAppCompatTextView feeText;

    @NonNull
    public final StyledAppCompatTextView totalText;

    @NonNull
    public final StyledAppCompatTextView noteText;

    @NonNull
    public final StyledAppCompatTextView firstDetailText;

    @NonNull
    public final StyledAppCompatTextView secondDetailText;

    @NonNull
    public final StyledAppCompatTextView thirdDetailText;

    @NonNull
    public final StyledAppCompatTextView fourthDetailText;

    @NonNull
    public final StyledAppCompatTextView fifthDetailText;

    @NonNull
    public final StyledAppCompatTextView sixthDetailText;

    @NonNull
    public final StyledAppCompatTextView seventhDetailText;

    @NonNull
    public final StyledAppCompatTextView eighthDetailText;

    @NonNull
    public final StyledAppCompatTextView ninthDetailText;

    @NonNull
    public final StyledAppCompatTextView tenthDetailText;

    @NonNull
    public final StyledAppCompatTextView eleventhDetailText;

    /**
     * Arguments map one-to-one onto the fields in declaration order. All but the first are
     * StyledAppCompatTextView, so a swapped pair compiles silently and shows data in the wrong
     * place.
     */
    public ScrollFormBinding(
            @NonNull NestedScrollView scrollRoot,
            @NonNull StyledAppCompatTextView titleText,
            @NonNull StyledAppCompatTextView subtitleText,
            @NonNull StyledAppCompatTextView captionText,
            @NonNull StyledAppCompatTextView amountText,
            @NonNull StyledAppCompatTextView dateText,
            @NonNull StyledAppCompatTextView referenceText,
            @NonNull StyledAppCompatTextView statusText,
            @NonNull StyledAppCompatTextView feeText,
            @NonNull StyledAppCompatTextView totalText,
            @NonNull StyledAppCompatTextView noteText,
            @NonNull StyledAppCompatTextView firstDetailText,
            @NonNull StyledAppCompatTextView secondDetailText,
            @NonNull StyledAppCompatTextView thirdDetailText,
            @NonNull StyledAppCompatTextView fourthDetailText,
            @NonNull StyledAppCompatTextView fifthDetailText,
            @NonNull StyledAppCompatTextView sixthDetailText,
            @NonNull StyledAppCompatTextView seventhDetailText,
            @NonNull StyledAppCompatTextView eighthDetailText,
            @NonNull StyledAppCompatTextView ninthDetailText,
            @NonNull StyledAppCompatTextView tenthDetailText,
            @NonNull StyledAppCompatTextView eleventhDetailText) {
        // Values are stored without null checks; the @NonNull markers are left to the caller and
        // to lint tools.
        this.scrollRoot = scrollRoot;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.captionText = captionText;
        this.amountText = amountText;
        this.dateText = dateText;
        this.referenceText = referenceText;
        this.statusText = statusText;
        this.feeText = feeText;
        this.totalText = totalText;
        this.noteText = noteText;
        this.firstDetailText = firstDetailText;
        this.secondDetailText = secondDetailText;
        this.thirdDetailText = thirdDetailText;
        this.fourthDetailText = fourthDetailText;
        this.fifthDetailText = fifthDetailText;
        this.sixthDetailText = sixthDetailText;
        this.seventhDetailText = seventhDetailText;
        this.eighthDetailText = eighthDetailText;
        this.ninthDetailText = ninthDetailText;
        this.tenthDetailText = tenthDetailText;
        this.eleventhDetailText = eleventhDetailText;
    }

    /**
     * Returns the scroll container, not its content, so a host adding this view attaches the
     * scrolling wrapper together with everything inside it.
     */
    @Override
    @NonNull
    public final View getRoot() {
        return scrollRoot;
    }

}
