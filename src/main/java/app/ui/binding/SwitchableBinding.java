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
     * kind chooses which constructor filled the slots, and so which runtime types the Object slots
     * hold. It is final, while the slots themselves can be reassigned.
     */
    public final int kind;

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

    public SwitchableBinding(int kind) {
        this.kind = kind;
        // For every kind except 6, this constructor returns and leaves all slots null.
        if (kind != 6) {
            return;
        }
        // Kind 6 fills the slots with the default parts read by toShapeModel()
        primaryView = new k8.j_2();
        textB = new k8.j_2();
        textC = new k8.j_2();
        textD = new k8.j_2();
        // These four slots take k8.a_2 values built with 0.0F, one for each of the four slots that
        // toShapeModel casts to k8.c_2.
        slotA = new k8.a_2(0.0F);
        slotB = new k8.a_2(0.0F);
        slotC = new k8.a_2(0.0F);
        slotD = new k8.a_2(0.0F);
        // The last four slots each get a separate result of bd.a_2.m().
        slotF = bd.a_2.m();
        slotG = bd.a_2.m();
        slotH = bd.a_2.m();
        slotI = bd.a_2.m();
    }

    /**
     * This constructor always sets kind to 0. The root scroll view goes in primaryView, and the
     * eleven text views fill the other slots in field order.
     */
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

    /**
     * This constructor sets kind to 1. Its slots are filled out of declared order: dots and the
     * separator go to slotF to slotI, and the texts and titles go to textB to slotD. Reading a
     * slot back needs this mapping, not the parameter order.
     */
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
        // step2text2 is a CompatWrapper, not a text view, so code reading slotI for kind 1 has to
        // expect that type.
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
        this.kind = 2;
        this.primaryView = rootStepTwo;
        // For kind 2, the inner container is stored in slotI, the last slot, and the ten texts
        // take textB to slotH.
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
        this.kind = 3;
        this.primaryView = rootStepThree;
        // For kind 3, the layout parts take slotD to slotH, the icon goes to slotI, and the texts
        // fill the remaining slots.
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
        this.kind = 4;
        this.primaryView = rootLayout;
        this.textB = text01;
        // For kind 4, the three rows take slotB to slotD, the styled rows take slotF and slotG,
        // and the images take slotH and slotI.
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

    // Type checks only; the results are not used.
    public static void inspectShape(bd.a_2 value) {
        // The k8.j_2 check comes first and returns early, so the k8.d_2 check runs only when the
        // first one fails.
        if (value instanceof k8.j_2) {
            k8.j_2 jointShape = (k8.j_2) value;
            return;
        }
        if (value instanceof k8.d_2) {
            k8.d_2 dShape = (k8.d_2) value;
        }
    }

    /**
     * Every slot is cast to the type its model field expects. For a kind whose slots hold views,
     * the casts depend on those view types. The kind 6 constructor fills every slot before this is
     * called.
     */
    public final k8.k_2 toShapeModel() {
        k8.k_2 model = new k8.k_2(0);
        model.a = (bd.a_2) primaryView;
        model.b = (bd.a_2) textB;
        model.c = (bd.a_2) textC;
        model.d = (bd.a_2) textD;
        model.e = (k8.c_2) slotA;
        model.f = (k8.c_2) slotB;
        model.g = (k8.c_2) slotC;
        model.h = (k8.c_2) slotD;
        model.i = (k8.e_2) slotF;
        model.j = (k8.e_2) slotG;
        model.k = (k8.e_2) slotH;
        model.l = (k8.e_2) slotI;
        return model;
    }

    @Override
    public final View getRoot() {
        // Kinds 0 and 1 cast primaryView to the root type set by their constructors. Every other
        // kind goes through getLinearRoot.
        switch (kind) {
            case 0:
                return (NestedScrollView) primaryView;
            case 1:
                return (ConstraintLayout) primaryView;
            default:
                return getLinearRoot();
        }
    }

    public final LinearLayout getLinearRoot() {
        // All branches cast primaryView to LinearLayout, which matches the roots stored by the
        // constructors for kinds 2, 3 and 4.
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
