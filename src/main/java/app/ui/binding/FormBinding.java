/*
 * Keeps references to the views of a form: a ConstraintLayout root, 29 text views, two
 * LinearLayouts and one CompatWrapper. One constructor takes all 33 and stores them in final
 * fields, and getRoot returns the root for ViewBinding. Nothing is looked up, checked or changed
 * after construction.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.ui.action.CompatWrapper;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

public final class FormBinding implements ViewBinding {
    /**
     * Returned by getRoot and passed first to the constructor.
     */
    @NonNull
    public final ConstraintLayout root;
    @NonNull
    public final StyledAppCompatTextView titleText;
    @NonNull
    public final StyledAppCompatTextView subtitleText;
    /**
     * Declared right after the subtitle but passed 31st, after valueZ. Callers must follow the
     * argument order, not this field order.
     */
    @NonNull
    public final StyledAppCompatTextView actionText;
    /**
     * valueA and valueB are passed fifth and sixth, just before detailRow.
     */
    @NonNull
    public final StyledAppCompatTextView valueA;
    @NonNull
    public final StyledAppCompatTextView valueB;
    /**
     * valueD to valueX are the 21 text views passed right after detailRow, positions 8 to 28, in
     * the same order as declared here.
     */
    @NonNull
    public final StyledAppCompatTextView valueD;
    @NonNull
    public final StyledAppCompatTextView valueE;
    @NonNull
    public final StyledAppCompatTextView valueF;
    @NonNull
    public final StyledAppCompatTextView valueG;
    @NonNull
    public final StyledAppCompatTextView valueH;
    @NonNull
    public final StyledAppCompatTextView valueI;
    @NonNull
    public final StyledAppCompatTextView valueJ;
    @NonNull
    public final StyledAppCompatTextView valueK;
    @NonNull
    public final StyledAppCompatTextView valueL;
    @NonNull
    public final StyledAppCompatTextView valueM;
    @NonNull
    public final StyledAppCompatTextView valueN;
    @NonNull
    public final StyledAppCompatTextView valueO;
    @NonNull
    public final StyledAppCompatTextView valueP;
    @NonNull
    public final StyledAppCompatTextView valueQ;
    @NonNull
    public final StyledAppCompatTextView valueR;
    @NonNull
    public final StyledAppCompatTextView valueS;
    @NonNull
    public final StyledAppCompatTextView valueT;
    @NonNull
    public final StyledAppCompatTextView valueU;
    @NonNull
    public final StyledAppCompatTextView valueV;
    @NonNull
    public final StyledAppCompatTextView valueW;
    @NonNull
    public final StyledAppCompatTextView valueX;
    /**
     * footerText and noteText are the last two arguments, 32nd and 33rd, after actionText.
     */
    @NonNull
    public final StyledAppCompatTextView footerText;
    @NonNull
    public final StyledAppCompatTextView noteText;
    /**
     * Passed 30th, right after extraValue and before actionText.
     */
    @NonNull
    public final StyledAppCompatTextView valueZ;
    /**
     * Passed second, directly after the root.
     */
    @NonNull
    public final LinearLayout row;
    /**
     * Passed seventh, between valueB and valueD.
     */
    @NonNull
    public final LinearLayout detailRow;
    /**
     * The single CompatWrapper, passed 29th, between valueX and valueZ.
     */
    @NonNull
    public final CompatWrapper extraValue;

    /**
     * Of the 33 arguments, 29 share the type StyledAppCompatTextView. Two text views given in
     * swapped positions therefore compile and land in each other's fields. Counting positions
     * against the notes on the fields is how to catch such a swap; the LinearLayout and
     * CompatWrapper slots are the fixed points.
     */
    public FormBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout row,
            @NonNull StyledAppCompatTextView titleText, @NonNull StyledAppCompatTextView subtitleText,
            @NonNull StyledAppCompatTextView valueA, @NonNull StyledAppCompatTextView valueB,
            @NonNull LinearLayout detailRow,
            @NonNull StyledAppCompatTextView valueD, @NonNull StyledAppCompatTextView valueE,
            @NonNull StyledAppCompatTextView valueF, @NonNull StyledAppCompatTextView valueG,
            @NonNull StyledAppCompatTextView valueH, @NonNull StyledAppCompatTextView valueI,
            @NonNull StyledAppCompatTextView valueJ, @NonNull StyledAppCompatTextView valueK,
            @NonNull StyledAppCompatTextView valueL, @NonNull StyledAppCompatTextView valueM,
            @NonNull StyledAppCompatTextView valueN, @NonNull StyledAppCompatTextView valueO,
            @NonNull StyledAppCompatTextView valueP, @NonNull StyledAppCompatTextView valueQ,
            @NonNull StyledAppCompatTextView valueR, @NonNull StyledAppCompatTextView valueS,
            @NonNull StyledAppCompatTextView valueT, @NonNull StyledAppCompatTextView valueU,
            @NonNull StyledAppCompatTextView valueV, @NonNull StyledAppCompatTextView valueW,
            @NonNull StyledAppCompatTextView valueX, @NonNull CompatWrapper extraValue,
            @NonNull StyledAppCompatTextView valueZ, @NonNull StyledAppCompatTextView actionText,
            @NonNull StyledAppCompatTextView footerText, @NonNull StyledAppCompatTextView noteText) {
        // The assignments mostly follow the argument order. The exception is actionText, which is
        // assigned early although it arrives 31st. Order does not matter here, since each final
        // field is written once.
        this.root = rootView;
        this.row = row;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.actionText = actionText;
        this.valueA = valueA;
        this.valueB = valueB;
        this.detailRow = detailRow;
        this.valueD = valueD;
        this.valueE = valueE;
        this.valueF = valueF;
        this.valueG = valueG;
        this.valueH = valueH;
        this.valueI = valueI;
        this.valueJ = valueJ;
        this.valueK = valueK;
        this.valueL = valueL;
        this.valueM = valueM;
        this.valueN = valueN;
        this.valueO = valueO;
        this.valueP = valueP;
        this.valueQ = valueQ;
        this.valueR = valueR;
        this.valueS = valueS;
        this.valueT = valueT;
        this.valueU = valueU;
        this.valueV = valueV;
        this.valueW = valueW;
        this.valueX = valueX;
        this.footerText = footerText;
        this.noteText = noteText;
        this.valueZ = valueZ;
        this.extraValue = extraValue;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns root unchanged. The cast only restates its declared type.
        return (ConstraintLayout) root;
    }
}
