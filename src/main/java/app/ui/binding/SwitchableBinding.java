/*
 * Packs five different view layouts into one binding type and tells them apart by an integer kind
 * that each constructor sets. Every view goes into a shared slot typed Object, so what a slot
 * holds depends on kind, and readers must cast. getRoot picks the root's type from kind; for kinds
 * other than 0 and 1 it hands off to getLinearRoot.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import app.ui.action.CompatWrapper;

import com.valritix.mbcphone.view.TextViewMasked;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;
import com.valritix.mbcphone.view.styled.StyledLinearLayout;
import com.valritix.mbcphone.view.styled.StyledView;

/** Binding whose slots hold different objects depending on {@code kind}. */
public final class SwitchableBinding implements ViewBinding {
    /**
     * The view-taking constructors set kinds 0 through 4, while the int constructor accepts any
     * value. Unknown values fall to the default branches. For example, new
     * SwitchableBinding(6).getRoot() casts a never-assigned primaryView to LinearLayout and so
     * returns null.
     */
    public final int kind;

    /**
     * Slots are neither final nor typed, so any code can replace them, and a wrong cast fails only
     * at run time. textB, textC, textD and slotA hold a StyledAppCompatTextView in all five kinds.
     * slotI differs in each: a text view in kind 0, a CompatWrapper in 1, a LinearLayout in 2, an
     * ImageView in 3 and a StyledImageView in 4. There is no slotE.
     */
    public Object primaryView;
    public Object textB;
    public Object textC;
    public Object textD;
    public Object slotA;
    public Object slotB;
    public Object slotC;
    public Object slotD;
    public Object slotF;
    public Object slotG;
    public Object slotH;
    public Object slotI;

    /**
     * Leaves every slot null. (Kind 6 of the merged original held the material library's shape
     * appearance builder; the library carries that itself, so it is left out here.)
     */
    public SwitchableBinding(int kind) {
        this.kind = kind;
    }

    public SwitchableBinding(NestedScrollView rootScrollView,
                             StyledAppCompatTextView text01,
                             StyledAppCompatTextView text02,
                             StyledAppCompatTextView text03,
                             StyledAppCompatTextView text04,
                             StyledAppCompatTextView text05,
                             StyledAppCompatTextView text06,
                             StyledAppCompatTextView text07,
                             StyledAppCompatTextView text08,
                             StyledAppCompatTextView text09,
                             StyledAppCompatTextView text10,
                             StyledAppCompatTextView text11) {
        // Kind 0 fills the slots in declaration order, from text01 into textB through text11 into
        // slotI.
        this.kind = 0;
        this.primaryView = rootScrollView;
        this.textB = text01;
        this.textC = text02;
        this.textD = text03;
        this.slotA = text04;
        this.slotB = text05;
        this.slotC = text06;
        this.slotD = text07;
        this.slotF = text08;
        this.slotG = text09;
        this.slotH = text10;
        this.slotI = text11;
    }

    public SwitchableBinding(ConstraintLayout rootStepOne,
                             LinearLayout dot1,
                             StyledAppCompatTextView step1text1,
                             StyledAppCompatTextView step1text2,
                             StyledAppCompatTextView textComment,
                             StyledAppCompatTextView step1title,
                             LinearLayout dot2,
                             StyledView slash1,
                             StyledAppCompatTextView step2text1,
                             CompatWrapper step2text2,
                             StyledAppCompatTextView step2text3,
                             StyledAppCompatTextView step2title) {
        // Kind 1 breaks that order. The two dots and the slash go to slotF, slotG and slotH, and
        // step2text2, a CompatWrapper, goes to slotI, while the text views fill textB through
        // slotD.
        this.kind = 1;
        this.primaryView = rootStepOne;
        this.slotF = dot1;
        this.textB = step1text1;
        this.textC = step1text2;
        this.textD = textComment;
        this.slotA = step1title;
        this.slotG = dot2;
        this.slotH = slash1;
        this.slotB = step2text1;
        this.slotI = step2text2;
        this.slotC = step2text3;
        this.slotD = step2title;
    }

    public SwitchableBinding(LinearLayout rootStepTwo,
                             LinearLayout container,
                             StyledAppCompatTextView text01,
                             StyledAppCompatTextView text02,
                             StyledAppCompatTextView text03,
                             StyledAppCompatTextView text04,
                             StyledAppCompatTextView text05,
                             StyledAppCompatTextView text06,
                             StyledAppCompatTextView text07,
                             StyledAppCompatTextView text08,
                             StyledAppCompatTextView text09,
                             StyledAppCompatTextView text10) {
        // Kind 2 puts text01 to text10 in slot order from textB to slotH, and puts the container
        // in slotI.
        this.kind = 2;
        this.primaryView = rootStepTwo;
        this.slotI = container;
        this.textB = text01;
        this.textC = text02;
        this.textD = text03;
        this.slotA = text04;
        this.slotB = text05;
        this.slotC = text06;
        this.slotD = text07;
        this.slotF = text08;
        this.slotG = text09;
        this.slotH = text10;
    }

    public SwitchableBinding(LinearLayout rootStepThree,
                             LinearLayout actionPositive,
                             FrameLayout frameContainer,
                             TextViewMasked step3text1,
                             StyledView step3text3,
                             StyledAppCompatTextView text01,
                             StyledAppCompatTextView text02,
                             StyledAppCompatTextView text03,
                             StyledAppCompatTextView text04,
                             StyledAppCompatTextView text05,
                             ImageView icon,
                             StyledAppCompatTextView text06) {
        // Kind 3 puts the action layout, the frame and the masked and plain views in slotD to
        // slotH, the icon in slotI, and the six text views in textB through slotC.
        this.kind = 3;
        this.primaryView = rootStepThree;
        this.slotD = actionPositive;
        this.slotF = frameContainer;
        this.slotG = step3text1;
        this.slotH = step3text3;
        this.textB = text01;
        this.textC = text02;
        this.textD = text03;
        this.slotA = text04;
        this.slotB = text05;
        this.slotI = icon;
        this.slotC = text06;
    }

    public SwitchableBinding(LinearLayout rootLayout,
                             StyledAppCompatTextView text01,
                             LinearLayout row1,
                             LinearLayout row2,
                             LinearLayout row3,
                             StyledLinearLayout styledRow1,
                             StyledLinearLayout styledRow2,
                             StyledAppCompatTextView text02,
                             StyledAppCompatTextView text03,
                             StyledImageView image1,
                             StyledImageView image2,
                             StyledAppCompatTextView text04) {
        // Kind 4 puts rows in slotB to slotG and images in slotH and slotI, with text04 in slotA.
        // So slotB, which holds a text view in kinds 0 to 3, holds a LinearLayout here.
        this.kind = 4;
        this.primaryView = rootLayout;
        this.textB = text01;
        this.slotB = row1;
        this.slotC = row2;
        this.slotD = row3;
        this.slotF = styledRow1;
        this.slotG = styledRow2;
        this.textC = text02;
        this.textD = text03;
        this.slotH = image1;
        this.slotI = image2;
        this.slotA = text04;
    }

    @Override
    public final View getRoot() {
        // Each cast is checked at run time. If primaryView was reassigned to another type, this
        // throws ClassCastException instead of returning.
        switch (kind) {
            case 0:
                return (NestedScrollView) primaryView;
            case 1:
                return (ConstraintLayout) primaryView;
            default:
                return getLinearRoot();
        }
    }

    /**
     * All three branches perform the same cast. Called directly on kind 0 or 1, it casts a
     * NestedScrollView or a ConstraintLayout to LinearLayout and throws ClassCastException, so
     * direct callers must hold a binding of another kind.
     */
    public final LinearLayout getLinearRoot() {
        switch (kind) {
            case 2:
                return (LinearLayout) primaryView;
            case 3:
                return (LinearLayout) primaryView;
            default:
                return (LinearLayout) primaryView;
        }
    }
}
