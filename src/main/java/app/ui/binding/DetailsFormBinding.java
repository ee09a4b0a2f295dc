/*
 * Gathers the views of one details layout into typed public fields so callers reach them without
 * repeated lookups. Whoever builds the binding passes every view positionally to the single
 * constructor. The constructor assigns each public final field once from the parameter of the same
 * name, so the set of views is fixed for the binding's life. The members are text views,
 * LinearLayout rows, ViewStub placeholders and a CompatWrapper, with a ConstraintLayout that
 * getRoot returns as the ViewBinding root.
 */
package app.ui.binding;

import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.ui.action.CompatWrapper;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

/**
 * ViewBinding requires only getRoot; the rest of the class is state. The public constructor is the
 * only way an instance is made, so every field holds exactly what was passed for it.
 */
public final class DetailsFormBinding implements ViewBinding {
    /** Root view of this layout. */
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final StyledAppCompatTextView titleText;

    @NonNull
    public final LinearLayout headerLayout;

    @NonNull
    public final StyledAppCompatTextView subtitleText;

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

    /**
     * Each stub field follows a LinearLayout of the same row name, both in the field list and in
     * the constructor. Keep such pairs adjacent when adding a row, because argument position is
     * the only thing linking a caller's view to its field.
     */
    @NonNull
    public final LinearLayout firstRowLayout;

    /**
     * A ViewStub is an invisible, zero-size placeholder. Its layout is created only by inflate()
     * or by setVisibility(VISIBLE); at that moment the stub removes itself from its parent, and
     * the inflated view takes its place and layout parameters.
     */
    @NonNull
    public final ViewStub firstRowStub;

    @NonNull
    public final StyledAppCompatTextView firstRowText;

    @NonNull
    public final LinearLayout secondRowLayout;

    /**
     * After inflation this field still refers to the detached stub, not the new view. Use the View
     * that inflate() returns, or find it by the stub's inflated ID when one was set.
     */
    @NonNull
    public final ViewStub secondRowStub;

    @NonNull
    public final StyledAppCompatTextView secondRowLabelText;

    @NonNull
    public final StyledAppCompatTextView secondRowValueText;

    @NonNull
    public final StyledAppCompatTextView thirdRowLabelText;

    @NonNull
    public final StyledAppCompatTextView thirdRowValueText;

    @NonNull
    public final StyledAppCompatTextView fourthRowLabelText;

    @NonNull
    public final StyledAppCompatTextView fourthRowValueText;

    @NonNull
    public final StyledAppCompatTextView fifthRowLabelText;

    @NonNull
    public final StyledAppCompatTextView fifthRowValueText;

    @NonNull
    public final StyledAppCompatTextView sixthRowLabelText;

    @NonNull
    public final StyledAppCompatTextView sixthRowValueText;

    @NonNull
    public final StyledAppCompatTextView seventhRowValueText;

    @NonNull
    public final CompatWrapper progressIndicator;

    @NonNull
    public final StyledAppCompatTextView eighthRowValueText;

    @NonNull
    public final LinearLayout ninthRowLayout;

    /**
     * A second inflate() throws IllegalStateException because the stub no longer has a parent.
     * Code that can run more than once must keep the first result or check getParent() before
     * inflating.
     */
    @NonNull
    public final ViewStub ninthRowStub;

    @NonNull
    public final StyledAppCompatTextView ninthRowLabelText;

    @NonNull
    public final StyledAppCompatTextView ninthRowValueText;

    /**
     * Here the value text comes before tenthRowLayout and tenthRowStub, and eleventhRowValueText
     * likewise precedes its layout and stub. The constructor uses the same order, so these rows
     * take text first, then layout, then stub.
     */
    @NonNull
    public final StyledAppCompatTextView tenthRowValueText;

    @NonNull
    public final LinearLayout tenthRowLayout;

    /**
     * setVisibility(GONE) on a stub that was never inflated keeps the row absent without creating
     * its views, while setVisibility(VISIBLE) inflates it on first use.
     */
    @NonNull
    public final ViewStub tenthRowStub;

    @NonNull
    public final StyledAppCompatTextView eleventhRowValueText;

    @NonNull
    public final LinearLayout eleventhRowLayout;

    /**
     * setLayoutResource must be called before the first inflation to change what the stub creates.
     * Once inflated, the stub is out of the hierarchy and further changes to it do not reach the
     * screen.
     */
    @NonNull
    public final ViewStub eleventhRowStub;

    @NonNull
    public final StyledAppCompatTextView twelfthRowLabelText;

    @NonNull
    public final StyledAppCompatTextView twelfthRowValueText;

    @NonNull
    public final LinearLayout thirteenthRowLayout;

    /**
     * An OnInflateListener set before inflating receives both the stub and the inflated view,
     * which is the one point where both are available together.
     */
    @NonNull
    public final ViewStub thirteenthRowStub;

    @NonNull
    public final StyledAppCompatTextView fourteenthRowLabelText;

    @NonNull
    public final StyledAppCompatTextView fourteenthRowValueText;

    @NonNull
    public final StyledAppCompatTextView fifteenthRowLabelText;

    @NonNull
    public final StyledAppCompatTextView fifteenthRowValueText;

    @NonNull
    public final StyledAppCompatTextView sixteenthRowLabelText;

    @NonNull
    public final StyledAppCompatTextView sixteenthRowValueText;

    @NonNull
    public final StyledAppCompatTextView seventeenthRowLabelText;

    @NonNull
    public final StyledAppCompatTextView seventeenthRowValueText;

    @NonNull
    public final StyledAppCompatTextView eighteenthRowLabelText;

    @NonNull
    public final StyledAppCompatTextView eighteenthRowValueText;

    @NonNull
    public final StyledAppCompatTextView nineteenthRowText;

    @NonNull
    public final StyledAppCompatTextView twentiethRowText;

    @NonNull
    public final StyledAppCompatTextView twentyFirstRowText;

    @NonNull
    public final LinearLayout twentySecondRowLayout;

    /**
     * Inflating twentySecondRowStub does not inflate twentyThirdRowStub or any other stub; each
     * placeholder is resolved on its own.
     */
    @NonNull
    public final ViewStub twentySecondRowStub;

    @NonNull
    public final LinearLayout twentyThirdRowLayout;

    @NonNull
    public final ViewStub twentyThirdRowStub;

    @NonNull
    public final StyledAppCompatTextView twentyFourthRowText;

    @NonNull
    public final LinearLayout twentyFifthRowLayout;

    @NonNull
    public final ViewStub twentyFifthRowStub;

    @NonNull
    public final StyledAppCompatTextView twentySixthRowText;

    @NonNull
    public final StyledAppCompatTextView twentySeventhRowText;

    public DetailsFormBinding(
            @NonNull ConstraintLayout rootLayout,
            @NonNull StyledAppCompatTextView titleText,
            @NonNull LinearLayout headerLayout,
            @NonNull StyledAppCompatTextView subtitleText,
            @NonNull StyledAppCompatTextView amountText,
            @NonNull StyledAppCompatTextView dateText,
            @NonNull StyledAppCompatTextView referenceText,
            @NonNull StyledAppCompatTextView statusText,
            @NonNull StyledAppCompatTextView feeText,
            @NonNull StyledAppCompatTextView totalText,
            @NonNull StyledAppCompatTextView noteText,
            @NonNull LinearLayout firstRowLayout,
            @NonNull ViewStub firstRowStub,
            @NonNull StyledAppCompatTextView firstRowText,
            @NonNull LinearLayout secondRowLayout,
            @NonNull ViewStub secondRowStub,
            @NonNull StyledAppCompatTextView secondRowLabelText,
            @NonNull StyledAppCompatTextView secondRowValueText,
            @NonNull StyledAppCompatTextView thirdRowLabelText,
            @NonNull StyledAppCompatTextView thirdRowValueText,
            @NonNull StyledAppCompatTextView fourthRowLabelText,
            @NonNull StyledAppCompatTextView fourthRowValueText,
            @NonNull StyledAppCompatTextView fifthRowLabelText,
            @NonNull StyledAppCompatTextView fifthRowValueText,
            @NonNull StyledAppCompatTextView sixthRowLabelText,
            @NonNull StyledAppCompatTextView sixthRowValueText,
            @NonNull StyledAppCompatTextView seventhRowValueText,
            @NonNull CompatWrapper progressIndicator,
            @NonNull StyledAppCompatTextView eighthRowValueText,
            @NonNull LinearLayout ninthRowLayout,
            @NonNull ViewStub ninthRowStub,
            @NonNull StyledAppCompatTextView ninthRowLabelText,
            @NonNull StyledAppCompatTextView ninthRowValueText,
            @NonNull StyledAppCompatTextView tenthRowValueText,
            @NonNull LinearLayout tenthRowLayout,
            @NonNull ViewStub tenthRowStub,
            @NonNull StyledAppCompatTextView eleventhRowValueText,
            @NonNull LinearLayout eleventhRowLayout,
            @NonNull ViewStub eleventhRowStub,
            @NonNull StyledAppCompatTextView twelfthRowLabelText,
            @NonNull StyledAppCompatTextView twelfthRowValueText,
            @NonNull LinearLayout thirteenthRowLayout,
            @NonNull ViewStub thirteenthRowStub,
            @NonNull StyledAppCompatTextView fourteenthRowLabelText,
            @NonNull StyledAppCompatTextView fourteenthRowValueText,
            @NonNull StyledAppCompatTextView fifteenthRowLabelText,
            @NonNull StyledAppCompatTextView fifteenthRowValueText,
            @NonNull StyledAppCompatTextView sixteenthRowLabelText,
            @NonNull StyledAppCompatTextView sixteenthRowValueText,
            @NonNull StyledAppCompatTextView seventeenthRowLabelText,
            @NonNull StyledAppCompatTextView seventeenthRowValueText,
            @NonNull StyledAppCompatTextView eighteenthRowLabelText,
            @NonNull StyledAppCompatTextView eighteenthRowValueText,
            @NonNull StyledAppCompatTextView nineteenthRowText,
            @NonNull StyledAppCompatTextView twentiethRowText,
            @NonNull StyledAppCompatTextView twentyFirstRowText,
            @NonNull LinearLayout twentySecondRowLayout,
            @NonNull ViewStub twentySecondRowStub,
            @NonNull LinearLayout twentyThirdRowLayout,
            @NonNull ViewStub twentyThirdRowStub,
            @NonNull StyledAppCompatTextView twentyFourthRowText,
            @NonNull LinearLayout twentyFifthRowLayout,
            @NonNull ViewStub twentyFifthRowStub,
            @NonNull StyledAppCompatTextView twentySixthRowText,
            @NonNull StyledAppCompatTextView twentySeventhRowText) {
        // Assignment order has no runtime effect; it mirrors the parameter list. Leaving any final
        // field unassigned is a compile error, so a new field cannot be silently skipped here.
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.headerLayout = headerLayout;
        this.subtitleText = subtitleText;
        this.amountText = amountText;
        this.dateText = dateText;
        this.referenceText = referenceText;
        this.statusText = statusText;
        this.feeText = feeText;
        this.totalText = totalText;
        this.noteText = noteText;
        this.firstRowLayout = firstRowLayout;
        this.firstRowStub = firstRowStub;
        this.firstRowText = firstRowText;
        this.secondRowLayout = secondRowLayout;
        this.secondRowStub = secondRowStub;
        this.secondRowLabelText = secondRowLabelText;
        this.secondRowValueText = secondRowValueText;
        this.thirdRowLabelText = thirdRowLabelText;
        this.thirdRowValueText = thirdRowValueText;
        this.fourthRowLabelText = fourthRowLabelText;
        this.fourthRowValueText = fourthRowValueText;
        this.fifthRowLabelText = fifthRowLabelText;
        this.fifthRowValueText = fifthRowValueText;
        this.sixthRowLabelText = sixthRowLabelText;
        this.sixthRowValueText = sixthRowValueText;
        this.seventhRowValueText = seventhRowValueText;
        this.progressIndicator = progressIndicator;
        this.eighthRowValueText = eighthRowValueText;
        this.ninthRowLayout = ninthRowLayout;
        this.ninthRowStub = ninthRowStub;
        this.ninthRowLabelText = ninthRowLabelText;
        this.ninthRowValueText = ninthRowValueText;
        this.tenthRowValueText = tenthRowValueText;
        this.tenthRowLayout = tenthRowLayout;
        this.tenthRowStub = tenthRowStub;
        this.eleventhRowValueText = eleventhRowValueText;
        this.eleventhRowLayout = eleventhRowLayout;
        this.eleventhRowStub = eleventhRowStub;
        this.twelfthRowLabelText = twelfthRowLabelText;
        this.twelfthRowValueText = twelfthRowValueText;
        this.thirteenthRowLayout = thirteenthRowLayout;
        this.thirteenthRowStub = thirteenthRowStub;
        this.fourteenthRowLabelText = fourteenthRowLabelText;
        this.fourteenthRowValueText = fourteenthRowValueText;
        this.fifteenthRowLabelText = fifteenthRowLabelText;
        this.fifteenthRowValueText = fifteenthRowValueText;
        this.sixteenthRowLabelText = sixteenthRowLabelText;
        this.sixteenthRowValueText = sixteenthRowValueText;
        this.seventeenthRowLabelText = seventeenthRowLabelText;
        this.seventeenthRowValueText = seventeenthRowValueText;
        this.eighteenthRowLabelText = eighteenthRowLabelText;
        this.eighteenthRowValueText = eighteenthRowValueText;
        this.nineteenthRowText = nineteenthRowText;
        this.twentiethRowText = twentiethRowText;
        this.twentyFirstRowText = twentyFirstRowText;
        this.twentySecondRowLayout = twentySecondRowLayout;
        this.twentySecondRowStub = twentySecondRowStub;
        this.twentyThirdRowLayout = twentyThirdRowLayout;
        this.twentyThirdRowStub = twentyThirdRowStub;
        this.twentyFourthRowText = twentyFourthRowText;
        this.twentyFifthRowLayout = twentyFifthRowLayout;
        this.twentyFifthRowStub = twentyFifthRowStub;
        this.twentySixthRowText = twentySixthRowText;
        this.twentySeventhRowText = twentySeventhRowText;
    }

    /**
     * Returns the ConstraintLayout given as the first argument. The field is final, so every call
     * yields the same instance and the binding keeps pointing at the same tree.
     */
    @Override
    @NonNull
    public final View getRoot() {
        return rootLayout;
    }

}
