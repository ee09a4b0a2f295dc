/*
 * Holds direct references to the views of one detail form whose root is a ConstraintLayout, so
 * callers can reach each child without searching the view hierarchy. The single constructor takes
 * every view in one fixed positional order and stores it in a public final field, and getRoot
 * hands back the root for attaching to a window or parent. Nothing is checked or looked up here:
 * whatever view objects the caller passes, null included, are what the fields hold for the life of
 * the object.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.ui.action.CompatWrapper;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import app.ui.binding.ViewBinding;

/**
 * Every field is final and set once in the constructor, so which view each name refers to cannot
 * change after construction, although the views' own text and state still can.
 */
public final class DetailFormBinding implements ViewBinding {
    /**
     * Returned unchanged by getRoot, and the only field typed ConstraintLayout, so no other
     * constructor argument can be put in its place by mistake.
     */
    public final ConstraintLayout root;

    public final StyledAppCompatTextView titleText;

    /**
     * One of only two LinearLayout fields, with summaryLayout, so callers can treat it as a
     * ViewGroup, for example to change visibility or add children, which the text-view fields do
     * not allow.
     */
    public final LinearLayout detailsLayout;

    public final StyledAppCompatTextView amountText;

    public final StyledAppCompatTextView feeText;

    public final StyledAppCompatTextView dateText;

    public final StyledAppCompatTextView statusText;

    public final StyledAppCompatTextView referenceText;

    public final StyledAppCompatTextView payerText;

    public final StyledAppCompatTextView payeeText;

    public final StyledAppCompatTextView bankText;

    public final StyledAppCompatTextView noteText;

    public final StyledAppCompatTextView channelText;

    public final StyledAppCompatTextView typeText;

    public final StyledAppCompatTextView countText;

    public final LinearLayout summaryLayout;

    public final StyledAppCompatTextView summaryLabel;

    public final StyledAppCompatTextView summaryValue;

    public final StyledAppCompatTextView limitText;

    public final StyledAppCompatTextView balanceText;

    public final StyledAppCompatTextView availableText;

    public final StyledAppCompatTextView availableValue;

    public final StyledAppCompatTextView holdText;

    public final StyledAppCompatTextView commissionText;

    /**
     * The one field typed CompatWrapper rather than a text view or layout, so code written for the
     * StyledAppCompatTextView fields does not apply to it.
     */
    public final CompatWrapper itemActions;

    public final StyledAppCompatTextView debitText;

    public final StyledAppCompatTextView creditText;

    public final StyledAppCompatTextView startText;

    public final StyledAppCompatTextView endText;

    public final StyledAppCompatTextView periodText;

    /**
     * footerText1 to footerText23 are told apart only by their number, which matches their order
     * in the constructor; inserting or renumbering one shifts which argument every later field
     * receives.
     */
    public final StyledAppCompatTextView footerText1;

    public final StyledAppCompatTextView footerText2;

    public final StyledAppCompatTextView footerText3;

    public final StyledAppCompatTextView footerText4;

    public final StyledAppCompatTextView footerText5;

    public final StyledAppCompatTextView footerText6;

    public final StyledAppCompatTextView footerText7;

    public final StyledAppCompatTextView footerText8;

    public final StyledAppCompatTextView footerText9;

    public final StyledAppCompatTextView footerText10;

    public final StyledAppCompatTextView footerText11;

    public final StyledAppCompatTextView footerText12;

    public final StyledAppCompatTextView footerText13;

    public final StyledAppCompatTextView footerText14;

    public final StyledAppCompatTextView footerText15;

    public final StyledAppCompatTextView footerText16;

    public final StyledAppCompatTextView footerText17;

    public final StyledAppCompatTextView footerText18;

    public final StyledAppCompatTextView footerText19;

    public final StyledAppCompatTextView footerText20;

    public final StyledAppCompatTextView footerText21;

    public final StyledAppCompatTextView footerText22;

    public final StyledAppCompatTextView footerText23;

    /**
     * extraText1 to extraText4 are the last four constructor parameters, right after footerText23,
     * so any field added earlier in the list moves their positions too.
     */
    public final StyledAppCompatTextView extraText1;

    public final StyledAppCompatTextView extraText2;

    public final StyledAppCompatTextView extraText3;

    public final StyledAppCompatTextView extraText4;

    /**
     * The 57 parameters are stored in exactly the order they are declared, with no null checks.
     * Because most share the type StyledAppCompatTextView, swapping two of them at a call site
     * still compiles and silently binds the wrong view, so callers must follow this order exactly.
     * Only root and itemActions have types no other parameter shares; the two LinearLayout
     * parameters, detailsLayout and summaryLayout, can also be swapped without any error.
     */
    public DetailFormBinding(ConstraintLayout root, StyledAppCompatTextView titleText, LinearLayout detailsLayout, StyledAppCompatTextView amountText, StyledAppCompatTextView feeText, StyledAppCompatTextView dateText, StyledAppCompatTextView statusText, StyledAppCompatTextView referenceText, StyledAppCompatTextView payerText, StyledAppCompatTextView payeeText, StyledAppCompatTextView bankText, StyledAppCompatTextView noteText, StyledAppCompatTextView channelText, StyledAppCompatTextView typeText, StyledAppCompatTextView countText, LinearLayout summaryLayout, StyledAppCompatTextView summaryLabel, StyledAppCompatTextView summaryValue, StyledAppCompatTextView limitText, StyledAppCompatTextView balanceText, StyledAppCompatTextView availableText, StyledAppCompatTextView availableValue, StyledAppCompatTextView holdText, StyledAppCompatTextView commissionText, CompatWrapper itemActions, StyledAppCompatTextView debitText, StyledAppCompatTextView creditText, StyledAppCompatTextView startText, StyledAppCompatTextView endText, StyledAppCompatTextView periodText, StyledAppCompatTextView footerText1, StyledAppCompatTextView footerText2, StyledAppCompatTextView footerText3, StyledAppCompatTextView footerText4, StyledAppCompatTextView footerText5, StyledAppCompatTextView footerText6, StyledAppCompatTextView footerText7, StyledAppCompatTextView footerText8, StyledAppCompatTextView footerText9, StyledAppCompatTextView footerText10, StyledAppCompatTextView footerText11, StyledAppCompatTextView footerText12, StyledAppCompatTextView footerText13, StyledAppCompatTextView footerText14, StyledAppCompatTextView footerText15, StyledAppCompatTextView footerText16, StyledAppCompatTextView footerText17, StyledAppCompatTextView footerText18, StyledAppCompatTextView footerText19, StyledAppCompatTextView footerText20, StyledAppCompatTextView footerText21, StyledAppCompatTextView footerText22, StyledAppCompatTextView footerText23, StyledAppCompatTextView extraText1, StyledAppCompatTextView extraText2, StyledAppCompatTextView extraText3, StyledAppCompatTextView extraText4) {
        this.root = root;
        this.titleText = titleText;
        this.detailsLayout = detailsLayout;
        this.amountText = amountText;
        this.feeText = feeText;
        this.dateText = dateText;
        this.statusText = statusText;
        this.referenceText = referenceText;
        this.payerText = payerText;
        this.payeeText = payeeText;
        this.bankText = bankText;
        this.noteText = noteText;
        this.channelText = channelText;
        this.typeText = typeText;
        this.countText = countText;
        this.summaryLayout = summaryLayout;
        this.summaryLabel = summaryLabel;
        this.summaryValue = summaryValue;
        this.limitText = limitText;
        this.balanceText = balanceText;
        this.availableText = availableText;
        this.availableValue = availableValue;
        this.holdText = holdText;
        this.commissionText = commissionText;
        this.itemActions = itemActions;
        this.debitText = debitText;
        this.creditText = creditText;
        this.startText = startText;
        this.endText = endText;
        this.periodText = periodText;
        this.footerText1 = footerText1;
        this.footerText2 = footerText2;
        this.footerText3 = footerText3;
        this.footerText4 = footerText4;
        this.footerText5 = footerText5;
        this.footerText6 = footerText6;
        this.footerText7 = footerText7;
        this.footerText8 = footerText8;
        this.footerText9 = footerText9;
        this.footerText10 = footerText10;
        this.footerText11 = footerText11;
        this.footerText12 = footerText12;
        this.footerText13 = footerText13;
        this.footerText14 = footerText14;
        this.footerText15 = footerText15;
        this.footerText16 = footerText16;
        this.footerText17 = footerText17;
        this.footerText18 = footerText18;
        this.footerText19 = footerText19;
        this.footerText20 = footerText20;
        this.footerText21 = footerText21;
        this.footerText22 = footerText22;
        this.footerText23 = footerText23;
        this.extraText1 = extraText1;
        this.extraText2 = extraText2;
        this.extraText3 = extraText3;
        this.extraText4 = extraText4;
    }

    /**
     * Satisfies ViewBinding by returning the root field as a plain View, the same object on every
     * call.
     */
    @Override
    public final View getRoot() {
        return root;
    }

}
