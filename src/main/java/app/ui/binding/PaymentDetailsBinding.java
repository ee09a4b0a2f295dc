/*
 * Holds the views of a payment details layout that comes in three shapes, each with its own
 * constructor. Variants 0 and 1 are built around a ConstraintLayout and differ only in where
 * bottomRow sits among the arguments. Variant 2 uses a FrameLayout container and puts masked text
 * views into noteText and extraView. The same field must hold different view types across
 * variants, so container, divider and extraView are declared with wider types. getRoot picks the
 * root from variant.
 */
package app.ui.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.ui.action.CompatWrapper;
import com.valritix.mbcphone.view.TextViewMasked;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

public final class PaymentDetailsBinding implements ViewBinding {
    // Which layout variant this binding was built for; decides the root view.
    public final int variant;
    /**
     * A ConstraintLayout for variants 0 and 1 and a FrameLayout for variant 2, hence the ViewGroup
     * type.
     */
    public final ViewGroup container;
    /**
     * Returned by getRoot when variant is 2. In that variant it is the first constructor argument.
     */
    public final LinearLayout topRow;
    public final LinearLayout bottomRow;
    public final StyledAppCompatTextView titleText;
    public final StyledAppCompatTextView subtitleText;
    public final StyledAppCompatTextView captionText;
    public final StyledAppCompatTextView detailText;
    public final StyledAppCompatTextView noteText;
    public final StyledAppCompatTextView firstValue;
    public final StyledAppCompatTextView secondValue;
    public final StyledAppCompatTextView thirdValue;
    public final StyledAppCompatTextView fourthValue;
    /**
     * Typed View because variants 0 and 1 pass a StyledAppCompatTextView, while variant 2 passes a
     * LinearLayout.
     */
    public final View divider;
    /**
     * Typed Object because variants 0 and 1 pass a CompatWrapper and variant 2 passes a
     * TextViewMasked. A caller must cast it to the type that matches variant.
     */
    public final Object extraView;

    /**
     * Variant 0: bottomRow is the tenth argument, between secondValue and thirdValue.
     */
    public PaymentDetailsBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout topRow,
            @NonNull StyledAppCompatTextView titleText, @NonNull StyledAppCompatTextView subtitleText,
            @NonNull StyledAppCompatTextView captionText, @NonNull StyledAppCompatTextView detailText,
            @NonNull CompatWrapper extraView, @NonNull StyledAppCompatTextView firstValue,
            @NonNull StyledAppCompatTextView secondValue, @NonNull LinearLayout bottomRow,
            @NonNull StyledAppCompatTextView thirdValue, @NonNull StyledAppCompatTextView fourthValue,
            @NonNull StyledAppCompatTextView divider, @NonNull StyledAppCompatTextView noteText) {
        this.variant = 0;
        this.container = rootView;
        this.topRow = topRow;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.captionText = captionText;
        this.detailText = detailText;
        this.extraView = extraView;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.bottomRow = bottomRow;
        this.thirdValue = thirdValue;
        this.fourthValue = fourthValue;
        this.divider = divider;
        this.noteText = noteText;
    }

    /**
     * Variant 1: the same types sit in the same places as in variant 0, except bottomRow, which
     * moves to 13th, between divider and noteText. That LinearLayout position is what lets the two
     * overloads be told apart.
     */
    public PaymentDetailsBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout topRow,
            @NonNull StyledAppCompatTextView titleText, @NonNull StyledAppCompatTextView subtitleText,
            @NonNull StyledAppCompatTextView captionText, @NonNull StyledAppCompatTextView detailText,
            @NonNull CompatWrapper extraView, @NonNull StyledAppCompatTextView firstValue,
            @NonNull StyledAppCompatTextView secondValue, @NonNull StyledAppCompatTextView thirdValue,
            @NonNull StyledAppCompatTextView fourthValue, @NonNull StyledAppCompatTextView divider,
            @NonNull LinearLayout bottomRow, @NonNull StyledAppCompatTextView noteText) {
        this.variant = 1;
        this.container = rootView;
        this.topRow = topRow;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.captionText = captionText;
        this.detailText = detailText;
        this.extraView = extraView;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
        this.fourthValue = fourthValue;
        this.divider = divider;
        this.bottomRow = bottomRow;
        this.noteText = noteText;
    }

    /**
     * Variant 2 begins with two LinearLayouts, topRow and bottomRow, and takes its container as
     * the sixth argument. noteText receives a TextViewMasked, which must be assignable to the
     * field's StyledAppCompatTextView type for this line to compile.
     */
    public PaymentDetailsBinding(@NonNull LinearLayout topRow, @NonNull LinearLayout bottomRow,
            @NonNull StyledAppCompatTextView titleText, @NonNull StyledAppCompatTextView subtitleText,
            @NonNull StyledAppCompatTextView captionText, @NonNull FrameLayout container,
            @NonNull StyledAppCompatTextView detailText, @NonNull LinearLayout divider,
            @NonNull TextViewMasked noteText, @NonNull StyledAppCompatTextView firstValue,
            @NonNull StyledAppCompatTextView secondValue, @NonNull StyledAppCompatTextView thirdValue,
            @NonNull StyledAppCompatTextView fourthValue, @NonNull TextViewMasked extraView) {
        this.variant = 2;
        this.topRow = topRow;
        this.bottomRow = bottomRow;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.captionText = captionText;
        this.container = container;
        this.detailText = detailText;
        this.divider = divider;
        this.noteText = noteText;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
        this.fourthValue = fourthValue;
        this.extraView = extraView;
    }

    /**
     * Casts container to ConstraintLayout, which is what the variant 0 and 1 constructors store.
     * getRoot calls it only for those two variants.
     */
    @NonNull
    public ConstraintLayout getLayout() {
        switch (this.variant) {
            default:
            case 0: return (ConstraintLayout) container;
            case 1: return (ConstraintLayout) container;
        }
    }

    @NonNull
    @Override
    public View getRoot() {
        // Example: an instance from the third constructor has variant 2, falls to the default, and
        // returns topRow rather than the FrameLayout container.
        switch (this.variant) {
            case 0: return getLayout();
            case 1: return getLayout();
            default: return topRow;
        }
    }
}
