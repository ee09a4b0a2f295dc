/*
 * Two different sets of views share this class, told apart by layoutType. Layout 0 is rooted in a
 * CoordinatorLayout and includes a toolbar, ten text views passed as number0 to number9 and a
 * nested MainMenuBinding. Layout 1 is rooted in a LinearLayout and holds mostly LabelValueBinding
 * values and section headers. Each constructor fills the shared fields in its own order, so a
 * field's name does not describe its content: textView3 holds number0 in layout 0 but
 * dateAndNumber in layout 1. getRoot returns coordinatorLayout for layout 0 and linearLayout
 * otherwise.
 */
package app.ui.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.ui.action.CompatWrapper;

import com.valritix.mbcphone.view.AutoNestedScrollView;
import com.valritix.mbcphone.view.styled.ChevronArrowView;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledConstraintLayout;
import com.valritix.mbcphone.view.styled.StyledView;


public final class ToolbarScreenBinding implements ViewBinding {

    // Which of the layouts sharing this class the binding holds; decides the root view.
    public final int layoutType;

    /**
     * The root in layout 1, the primaryControls LinearLayout in layout 0.
     */
    public final LinearLayout linearLayout;

    /**
     * The root CoordinatorLayout in layout 0, the accounts LabelValueBinding in layout 1.
     */
    public final Object coordinatorLayout;

    public final LinearLayout linearLayout2;

    public final Object textView7;

    public final View textView8;

    public final StyledAppCompatTextView textView;

    public final View textView9;

    public final StyledAppCompatTextView textView2;

    public final Object textView10;

    public final Object textView11;

    public final StyledAppCompatTextView textView3;

    public final Object textView12;

    public final Object textView13;

    public final Object chevronArrow;

    public final View frameLayout;

    /**
     * A nested MainMenuBinding in layout 0, a LabelValueBinding in layout 1.
     */
    public final Object includedBinding;

    public final Object constraintLayout;

    public final Object constraintLayout2;

    public final Object imageButton;

    public final Object imageButton2;

    public final Object scrollView;

    /**
     * The Toolbar in layout 0, the queryDetails LinearLayout in layout 1.
     */
    public final ViewGroup toolbar;

    public final StyledAppCompatTextView textView4;

    public final ViewGroup relativeLayout;

    public final StyledAppCompatTextView textView5;

    public final StyledAppCompatTextView textView6;

    /**
     * In layout 1, coordinatorLayout holds a LabelValueBinding, so only layout 0 may take the cast
     * branch. Any other value returns linearLayout, which is a child LinearLayout in layout 0 but
     * the root in layout 1.
     */
    @Override
    public final View getRoot() {
        switch (this.layoutType) {
            case 0:
                return (CoordinatorLayout) this.coordinatorLayout;
            default:
                return this.linearLayout;
        }
    }

    /**
     * Layout 1. LabelValueBinding values land in Object-typed fields such as textView7,
     * chevronArrow and includedBinding, and the CompatWrapper main action lands in imageButton2.
     */
    public ToolbarScreenBinding(LinearLayout root, LabelValueBinding accounts, LinearLayout actionsContainer, LabelValueBinding additionalInfo, LinearLayout attachments, StyledAppCompatTextView attachmentsHeader, LinearLayout bankDetails, StyledAppCompatTextView bankDetailsHeader, LabelValueBinding branchBic, LabelValueBinding branchName, StyledAppCompatTextView dateAndNumber, LabelValueBinding deliveryMethod, LabelValueBinding deliveryPlace, LabelValueBinding description, StyledView divider, LabelValueBinding executionCost, LabelValueBinding executionDate, LabelValueBinding executionTerm, LabelValueBinding executor, CompatWrapper mainActionButton, LabelValueBinding period, LinearLayout queryDetails, StyledAppCompatTextView queryDetailsHeader, LinearLayout requisites, StyledAppCompatTextView status, StyledAppCompatTextView title) {
        this.layoutType = 1;
        this.linearLayout = root;
        this.coordinatorLayout = accounts;
        this.linearLayout2 = actionsContainer;
        this.textView7 = additionalInfo;
        this.textView8 = attachments;
        this.textView = attachmentsHeader;
        this.textView9 = bankDetails;
        this.textView2 = bankDetailsHeader;
        this.textView10 = branchBic;
        this.textView11 = branchName;
        this.textView3 = dateAndNumber;
        this.textView12 = deliveryMethod;
        this.textView13 = deliveryPlace;
        this.chevronArrow = description;
        this.frameLayout = divider;
        this.includedBinding = executionCost;
        this.constraintLayout = executionDate;
        this.constraintLayout2 = executionTerm;
        this.imageButton = executor;
        this.imageButton2 = mainActionButton;
        this.scrollView = period;
        this.toolbar = queryDetails;
        this.textView4 = queryDetailsHeader;
        this.relativeLayout = requisites;
        this.textView5 = status;
        this.textView6 = title;
    }

    /**
     * Layout 0. The ten number labels fill textView3 through textView12 in digit order, so number4
     * lands in textView7. The title goes into textView13.
     */
    public ToolbarScreenBinding(CoordinatorLayout coordinatorLayout, StyledAppCompatTextView actionLabel, ChevronArrowView arrow, FrameLayout arrowContainer, LinearLayout primaryControls, MainMenuBinding secondaryControls, StyledConstraintLayout contentContainer, ImageButton fingerPrint, ImageButton keyBack, StyledAppCompatTextView forgotCodeLabel, StyledAppCompatTextView number0, StyledAppCompatTextView number1, StyledAppCompatTextView number2, StyledAppCompatTextView number3, StyledAppCompatTextView number4, StyledAppCompatTextView number5, StyledAppCompatTextView number6, StyledAppCompatTextView number7, StyledAppCompatTextView number8, StyledAppCompatTextView number9, LinearLayout pinDots, StyledConstraintLayout pinKeyboard, AutoNestedScrollView scrollView, StyledAppCompatTextView title, Toolbar toolbar, RelativeLayout toolbarContainer) {
        this.layoutType = 0;
        this.coordinatorLayout = coordinatorLayout;
        this.textView = actionLabel;
        this.chevronArrow = arrow;
        this.frameLayout = arrowContainer;
        this.linearLayout = primaryControls;
        this.includedBinding = secondaryControls;
        this.constraintLayout = contentContainer;
        this.imageButton = fingerPrint;
        this.imageButton2 = keyBack;
        this.textView2 = forgotCodeLabel;
        this.textView3 = number0;
        this.textView4 = number1;
        this.textView5 = number2;
        this.textView6 = number3;
        this.textView7 = number4;
        this.textView8 = number5;
        this.textView9 = number6;
        this.textView10 = number7;
        this.textView11 = number8;
        this.textView12 = number9;
        this.linearLayout2 = pinDots;
        this.constraintLayout2 = pinKeyboard;
        this.scrollView = scrollView;
        this.textView13 = title;
        this.toolbar = toolbar;
        this.relativeLayout = toolbarContainer;
    }
}
