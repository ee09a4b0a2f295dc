/*
 * Holds the views of one of four layouts in one class, with the kind set by the constructor
 * deciding both what each field holds and which view getRoot returns. Each constructor spreads its
 * arguments over the shared fields in its own order. The same field can be a text view in one
 * kind, a nested LabelValueBinding or MainMenuBinding in another and a wrapper in a third, so the
 * Object fields must be cast according to kind. getRoot returns container for kinds 0, 1 and 2 and
 * footer otherwise, going through getLinearContainer for the LinearLayout roots.
 */
package app.ui.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import app.ui.action.CompatWrapper;
import com.valritix.mbcphone.view.AutoNestedScrollView;
import com.valritix.mbcphone.view.styled.ChevronArrowView;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledGradientButton;
import com.valritix.mbcphone.view.styled.StyledImageView;
import com.valritix.mbcphone.view.styled.StyledMaterialButton;
import com.valritix.mbcphone.view.styled.StyledSwitchCompat;
import com.valritix.mbcphone.view.styled.StyledTextInputEditText;
import com.valritix.mbcphone.view.styled.StyledTextInputLayout;
import com.valritix.mbcphone.view.styled.StyledView;

public final class MultiLayoutBinding2 implements ViewBinding {
    /**
     * This is the root in kinds 0, 1 and 2: a LinearLayout in kinds 0 and 2 and a
     * CoordinatorLayout in kind 1. In kind 3 it is an inner LinearLayout, and the root is footer.
     */
    public final ViewGroup container;
    /**
     * A LabelValueBinding in kind 2, a StyledTextInputLayout in kind 1, and a text view in kinds 0
     * and 3.
     */
    public final Object header;
    /**
     * The ConstraintLayout root in kind 3, which getRoot casts. It is a LinearLayout in kinds 0
     * and 2 and a FrameLayout in kind 1.
     */
    public final ViewGroup footer;
    public final StyledAppCompatTextView title;
    public final Object detail;
    public final Object note;
    public final StyledAppCompatTextView amount;
    /**
     * A LabelValueBinding in kind 2, a StyledGradientButton in kinds 0 and 1, and a text view in
     * kind 3.
     */
    public final Object button;
    public final Object bottom;
    public final View panel;
    /**
     * The nested MainMenuBinding in kind 1 and a styled text view in every other kind.
     */
    public final Object icon;
    /**
     * A CompatWrapper in kind 2, a StyledSwitchCompat in kind 1, a StyledView in kind 0 and a text
     * view in kind 3.
     */
    public final Object toggle;
    /**
     * A LinearLayout in kind 2, a StyledImageView in kinds 0 and 1, and a text view in kind 3.
     */
    public final View label;
    /**
     * A ChevronArrowView in kind 1 and a LinearLayout in the other kinds.
     */
    public final View body;
    /**
     * Typed as TextView so it can hold the StyledMaterialButton of kind 1. Likewise, caption holds
     * the StyledTextInputEditText of that kind.
     */
    public final TextView valueView;
    public final TextView caption;
    // Tells which layout this binding was created for; decides the root view.
    public final int kind;

    /**
     * Kind 2: four arguments are LabelValueBindings, stored whole in header, detail, note and
     * button so that their own label and value stay reachable. The first LinearLayout is the root.
     */
    public MultiLayoutBinding2(LinearLayout linearLayout, LabelValueBinding labelValueBinding, LinearLayout linearLayout2, LinearLayout linearLayout3, StyledAppCompatTextView styledAppCompatTextView, LabelValueBinding labelValueBinding2, LabelValueBinding labelValueBinding3, StyledAppCompatTextView styledAppCompatTextView2, LabelValueBinding labelValueBinding4, LinearLayout linearLayout4, LinearLayout linearLayout5, StyledAppCompatTextView styledAppCompatTextView3, CompatWrapper compatWrapper, LinearLayout linearLayout6, StyledAppCompatTextView styledAppCompatTextView4, StyledAppCompatTextView styledAppCompatTextView5) {
        super();
        this.kind = 2;
        this.container = linearLayout;
        this.header = labelValueBinding;
        this.body = linearLayout2;
        this.footer = linearLayout3;
        this.title = styledAppCompatTextView;
        this.detail = labelValueBinding2;
        this.note = labelValueBinding3;
        this.amount = styledAppCompatTextView2;
        this.button = labelValueBinding4;
        this.bottom = linearLayout4;
        this.panel = linearLayout5;
        this.icon = styledAppCompatTextView3;
        this.toggle = compatWrapper;
        this.label = linearLayout6;
        this.valueView = styledAppCompatTextView4;
        this.caption = styledAppCompatTextView5;
    }

    /**
     * Kind 3: the ConstraintLayout is the root and goes into footer, not container. container gets
     * the first inner LinearLayout, which getLinearContainer then returns.
     */
    public MultiLayoutBinding2(ConstraintLayout constraintLayout, LinearLayout linearLayout, StyledAppCompatTextView styledAppCompatTextView, StyledAppCompatTextView styledAppCompatTextView2, StyledAppCompatTextView styledAppCompatTextView3, StyledAppCompatTextView styledAppCompatTextView4, StyledAppCompatTextView styledAppCompatTextView5, StyledAppCompatTextView styledAppCompatTextView6, CompatWrapper compatWrapper, StyledAppCompatTextView styledAppCompatTextView7, StyledAppCompatTextView styledAppCompatTextView8, StyledAppCompatTextView styledAppCompatTextView9, StyledAppCompatTextView styledAppCompatTextView10, LinearLayout linearLayout2, StyledAppCompatTextView styledAppCompatTextView11, StyledAppCompatTextView styledAppCompatTextView12) {
        super();
        this.kind = 3;
        this.footer = constraintLayout;
        this.container = linearLayout;
        this.title = styledAppCompatTextView;
        this.amount = styledAppCompatTextView2;
        this.icon = styledAppCompatTextView3;
        this.valueView = styledAppCompatTextView4;
        this.caption = styledAppCompatTextView5;
        this.header = styledAppCompatTextView6;
        this.bottom = compatWrapper;
        this.detail = styledAppCompatTextView7;
        this.note = styledAppCompatTextView8;
        this.button = styledAppCompatTextView9;
        this.panel = styledAppCompatTextView10;
        this.body = linearLayout2;
        this.toggle = styledAppCompatTextView11;
        this.label = styledAppCompatTextView12;
    }

    /**
     * Kind 0: the first LinearLayout is the root in container. The gradient button, the two
     * StyledViews and the image fill button, panel, toggle and label, and bottom gets the last
     * LinearLayout.
     */
    public MultiLayoutBinding2(LinearLayout linearLayoutRoot, StyledAppCompatTextView styledAppCompatTextView, StyledGradientButton styledGradientButton, StyledView styledView, StyledView styledView2, StyledImageView styledImageView, LinearLayout linearLayout, StyledAppCompatTextView styledAppCompatTextView2, StyledAppCompatTextView styledAppCompatTextView3, StyledAppCompatTextView styledAppCompatTextView4, LinearLayout linearLayout2, StyledAppCompatTextView styledAppCompatTextView5, StyledAppCompatTextView styledAppCompatTextView6, StyledAppCompatTextView styledAppCompatTextView7, StyledAppCompatTextView styledAppCompatTextView8, LinearLayout linearLayout3) {
        super();
        this.kind = 0;
        this.container = linearLayoutRoot;
        this.title = styledAppCompatTextView;
        this.button = styledGradientButton;
        this.panel = styledView;
        this.toggle = styledView2;
        this.label = styledImageView;
        this.body = linearLayout;
        this.amount = styledAppCompatTextView2;
        this.icon = styledAppCompatTextView3;
        this.valueView = styledAppCompatTextView4;
        this.footer = linearLayout2;
        this.caption = styledAppCompatTextView5;
        this.header = styledAppCompatTextView6;
        this.detail = styledAppCompatTextView7;
        this.note = styledAppCompatTextView8;
        this.bottom = linearLayout3;
    }

    /**
     * Kind 1: the CoordinatorLayout root goes into container and the nested MainMenuBinding into
     * icon. The two edit texts go into caption and note, and their input layout into header.
     */
    public MultiLayoutBinding2(CoordinatorLayout coordinatorLayout, ChevronArrowView chevronArrowView, FrameLayout frameLayout, ConstraintLayout constraintLayout, MainMenuBinding mainMenuBinding, StyledMaterialButton styledMaterialButton, StyledImageView styledImageView, StyledAppCompatTextView styledAppCompatTextView, StyledAppCompatTextView styledAppCompatTextView2, StyledTextInputEditText styledTextInputEditText, StyledTextInputLayout styledTextInputLayout, StyledImageView styledImageView2, StyledTextInputEditText styledTextInputEditText2, AutoNestedScrollView autoNestedScrollView, StyledSwitchCompat styledSwitchCompat, StyledGradientButton styledGradientButton) {
        super();
        this.kind = 1;
        this.container = coordinatorLayout;
        this.body = chevronArrowView;
        this.footer = frameLayout;
        this.bottom = constraintLayout;
        this.icon = mainMenuBinding;
        this.valueView = styledMaterialButton;
        this.label = styledImageView;
        this.title = styledAppCompatTextView;
        this.amount = styledAppCompatTextView2;
        this.caption = styledTextInputEditText;
        this.header = styledTextInputLayout;
        this.detail = styledImageView2;
        this.note = styledTextInputEditText2;
        this.panel = autoNestedScrollView;
        this.toggle = styledSwitchCompat;
        this.button = styledGradientButton;
    }

    /**
     * Casts container to LinearLayout whatever the kind, so it works only when container holds a
     * LinearLayout, as in kinds 0, 2 and 3. In kind 1 the CoordinatorLayout would make the cast
     * throw ClassCastException.
     */
    public final LinearLayout getLinearContainer() {
        int n = this.kind;
        ViewGroup viewGroup = this.container;
        switch (n) {
            default: {
                return (LinearLayout)viewGroup;
            }
        }
    }

    @Override
    public View getRoot() {
        View view;
        int n = this.kind;
        // Example: kind 3 takes the default branch and returns footer as a ConstraintLayout. Kind
        // 1 returns the CoordinatorLayout directly, and kinds 0 and 2 return container through
        // getLinearContainer.
        switch (n) {
            default: {
                view = (ConstraintLayout)this.footer;
                return view;
            }
            case 2: {
                view = this.getLinearContainer();
                return view;
            }
            case 1: {
                view = (CoordinatorLayout)this.container;
                return view;
            }
            // This case has no body, so control leaves the switch and reaches the final return,
            // giving the same result as kind 2.
            case 0: 
        }
        view = this.getLinearContainer();
        return view;
    }
}
