/*
 * Keeps references to every view of a large form: a ConstraintLayout root, a title and subtitle,
 * 57 value text views, five LinearLayouts and one CompatWrapper. All 66 references arrive through
 * a single constructor and are stored once in final fields, so the binding never changes after it
 * is built. getRoot returns the ConstraintLayout to ViewBinding callers. Every other view is read
 * straight from the public fields.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.ui.action.CompatWrapper;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

/**
 * Only the constructor writes these fields, and it performs no lookups or checks. Whatever the
 * caller passes, in whatever position, is exactly what each field will hold.
 */
public final class ExtendedFormBinding implements ViewBinding {
    /**
     * The root view, returned by getRoot. No other field refers to it.
     */
    @NonNull
    public final ConstraintLayout root;
    /**
     * titleText and subtitleText are the third and fourth arguments, straight after row.
     */
    @NonNull
    public final StyledAppCompatTextView titleText;
    @NonNull
    public final StyledAppCompatTextView subtitleText;
    /**
     * valueA to valueN are the 14 text views passed right after subtitleText and before firstRow,
     * at argument positions 5 to 18.
     */
    @NonNull
    public final StyledAppCompatTextView valueA;
    @NonNull
    public final StyledAppCompatTextView valueB;
    @NonNull
    public final StyledAppCompatTextView valueC;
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
    /**
     * valueP and valueQ are the two text views passed between firstRow and secondRow.
     */
    @NonNull
    public final StyledAppCompatTextView valueP;
    @NonNull
    public final StyledAppCompatTextView valueQ;
    /**
     * valueS to valueY are the seven text views passed between secondRow and thirdRow.
     */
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
    @NonNull
    public final StyledAppCompatTextView valueY;
    /**
     * valueD0 to valueT0 are the 17 text views passed after thirdRow, at positions 31 to 47.
     * extraValue follows them in the argument list.
     */
    @NonNull
    public final StyledAppCompatTextView valueD0;
    @NonNull
    public final StyledAppCompatTextView valueE0;
    @NonNull
    public final StyledAppCompatTextView valueF0;
    @NonNull
    public final StyledAppCompatTextView valueG0;
    @NonNull
    public final StyledAppCompatTextView valueH0;
    @NonNull
    public final StyledAppCompatTextView valueI0;
    @NonNull
    public final StyledAppCompatTextView valueJ0;
    @NonNull
    public final StyledAppCompatTextView valueK0;
    @NonNull
    public final StyledAppCompatTextView valueL0;
    @NonNull
    public final StyledAppCompatTextView valueM0;
    @NonNull
    public final StyledAppCompatTextView valueN0;
    @NonNull
    public final StyledAppCompatTextView valueO0;
    @NonNull
    public final StyledAppCompatTextView valueP0;
    @NonNull
    public final StyledAppCompatTextView valueQ0;
    @NonNull
    public final StyledAppCompatTextView valueR0;
    @NonNull
    public final StyledAppCompatTextView valueS0;
    @NonNull
    public final StyledAppCompatTextView valueT0;
    /**
     * valueW0 to valueC0 are the seven text views passed right after fourthRow.
     */
    @NonNull
    public final StyledAppCompatTextView valueW0;
    @NonNull
    public final StyledAppCompatTextView valueX0;
    @NonNull
    public final StyledAppCompatTextView valueY0;
    @NonNull
    public final StyledAppCompatTextView valueZ0;
    @NonNull
    public final StyledAppCompatTextView valueA0;
    @NonNull
    public final StyledAppCompatTextView valueB0;
    @NonNull
    public final StyledAppCompatTextView valueC0;
    /**
     * valueDD0 to valueMM0 are the last ten arguments of the constructor, positions 57 to 66.
     */
    @NonNull
    public final StyledAppCompatTextView valueDD0;
    @NonNull
    public final StyledAppCompatTextView valueEE0;
    @NonNull
    public final StyledAppCompatTextView valueFF0;
    @NonNull
    public final StyledAppCompatTextView valueGG0;
    @NonNull
    public final StyledAppCompatTextView valueHH0;
    @NonNull
    public final StyledAppCompatTextView valueII0;
    @NonNull
    public final StyledAppCompatTextView valueJJ0;
    @NonNull
    public final StyledAppCompatTextView valueKK0;
    @NonNull
    public final StyledAppCompatTextView valueLL0;
    @NonNull
    public final StyledAppCompatTextView valueMM0;
    /**
     * The first LinearLayout, passed second, right after the root and before any text view.
     */
    @NonNull
    public final LinearLayout row;
    /**
     * firstRow, secondRow, thirdRow and fourthRow are passed at argument positions 19, 22, 30 and
     * 49 of 66. A caller counting arguments can use them as checkpoints, because a LinearLayout
     * cannot stand in for a text view.
     */
    @NonNull
    public final LinearLayout firstRow;
    @NonNull
    public final LinearLayout secondRow;
    @NonNull
    public final LinearLayout thirdRow;
    @NonNull
    public final LinearLayout fourthRow;
    /**
     * Passed 48th, between valueT0 and fourthRow.
     */
    @NonNull
    public final CompatWrapper extraValue;

    /**
     * Takes 66 arguments, 59 of them of type StyledAppCompatTextView. Two text views given in
     * swapped positions therefore compile and end up in each other's fields. For example, passing
     * valueB's view fifth and valueA's view sixth stores them reversed. Counting positions against
     * the notes on the fields is the way to catch such a swap.
     */
    public ExtendedFormBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout row,
            @NonNull StyledAppCompatTextView titleText, @NonNull StyledAppCompatTextView subtitleText,
            @NonNull StyledAppCompatTextView valueA, @NonNull StyledAppCompatTextView valueB,
            @NonNull StyledAppCompatTextView valueC, @NonNull StyledAppCompatTextView valueD,
            @NonNull StyledAppCompatTextView valueE, @NonNull StyledAppCompatTextView valueF,
            @NonNull StyledAppCompatTextView valueG, @NonNull StyledAppCompatTextView valueH,
            @NonNull StyledAppCompatTextView valueI, @NonNull StyledAppCompatTextView valueJ,
            @NonNull StyledAppCompatTextView valueK, @NonNull StyledAppCompatTextView valueL,
            @NonNull StyledAppCompatTextView valueM, @NonNull StyledAppCompatTextView valueN,
            @NonNull LinearLayout firstRow, @NonNull StyledAppCompatTextView valueP,
            @NonNull StyledAppCompatTextView valueQ, @NonNull LinearLayout secondRow,
            @NonNull StyledAppCompatTextView valueS, @NonNull StyledAppCompatTextView valueT,
            @NonNull StyledAppCompatTextView valueU, @NonNull StyledAppCompatTextView valueV,
            @NonNull StyledAppCompatTextView valueW, @NonNull StyledAppCompatTextView valueX,
            @NonNull StyledAppCompatTextView valueY, @NonNull LinearLayout thirdRow,
            @NonNull StyledAppCompatTextView valueD0, @NonNull StyledAppCompatTextView valueE0,
            @NonNull StyledAppCompatTextView valueF0, @NonNull StyledAppCompatTextView valueG0,
            @NonNull StyledAppCompatTextView valueH0, @NonNull StyledAppCompatTextView valueI0,
            @NonNull StyledAppCompatTextView valueJ0, @NonNull StyledAppCompatTextView valueK0,
            @NonNull StyledAppCompatTextView valueL0, @NonNull StyledAppCompatTextView valueM0,
            @NonNull StyledAppCompatTextView valueN0, @NonNull StyledAppCompatTextView valueO0,
            @NonNull StyledAppCompatTextView valueP0, @NonNull StyledAppCompatTextView valueQ0,
            @NonNull StyledAppCompatTextView valueR0, @NonNull StyledAppCompatTextView valueS0,
            @NonNull StyledAppCompatTextView valueT0, @NonNull CompatWrapper extraValue,
            @NonNull LinearLayout fourthRow, @NonNull StyledAppCompatTextView valueW0,
            @NonNull StyledAppCompatTextView valueX0, @NonNull StyledAppCompatTextView valueY0,
            @NonNull StyledAppCompatTextView valueZ0, @NonNull StyledAppCompatTextView valueA0,
            @NonNull StyledAppCompatTextView valueB0, @NonNull StyledAppCompatTextView valueC0,
            @NonNull StyledAppCompatTextView valueDD0, @NonNull StyledAppCompatTextView valueEE0,
            @NonNull StyledAppCompatTextView valueFF0, @NonNull StyledAppCompatTextView valueGG0,
            @NonNull StyledAppCompatTextView valueHH0, @NonNull StyledAppCompatTextView valueII0,
            @NonNull StyledAppCompatTextView valueJJ0, @NonNull StyledAppCompatTextView valueKK0,
            @NonNull StyledAppCompatTextView valueLL0, @NonNull StyledAppCompatTextView valueMM0) {
        // The assignments follow the argument order rather than the field declaration order. Each
        // final field is written exactly once, as Java requires for a final field in a
        // constructor.
        this.root = rootView;
        this.row = row;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.valueA = valueA;
        this.valueB = valueB;
        this.valueC = valueC;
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
        this.firstRow = firstRow;
        this.valueP = valueP;
        this.valueQ = valueQ;
        this.secondRow = secondRow;
        this.valueS = valueS;
        this.valueT = valueT;
        this.valueU = valueU;
        this.valueV = valueV;
        this.valueW = valueW;
        this.valueX = valueX;
        this.valueY = valueY;
        this.thirdRow = thirdRow;
        this.valueD0 = valueD0;
        this.valueE0 = valueE0;
        this.valueF0 = valueF0;
        this.valueG0 = valueG0;
        this.valueH0 = valueH0;
        this.valueI0 = valueI0;
        this.valueJ0 = valueJ0;
        this.valueK0 = valueK0;
        this.valueL0 = valueL0;
        this.valueM0 = valueM0;
        this.valueN0 = valueN0;
        this.valueO0 = valueO0;
        this.valueP0 = valueP0;
        this.valueQ0 = valueQ0;
        this.valueR0 = valueR0;
        this.valueS0 = valueS0;
        this.valueT0 = valueT0;
        // extraValue is assigned in its argument slot between valueT0 and fourthRow, mixed in with
        // the text views.
        this.extraValue = extraValue;
        this.fourthRow = fourthRow;
        this.valueW0 = valueW0;
        this.valueX0 = valueX0;
        this.valueY0 = valueY0;
        this.valueZ0 = valueZ0;
        this.valueA0 = valueA0;
        this.valueB0 = valueB0;
        this.valueC0 = valueC0;
        this.valueDD0 = valueDD0;
        this.valueEE0 = valueEE0;
        this.valueFF0 = valueFF0;
        this.valueGG0 = valueGG0;
        this.valueHH0 = valueHH0;
        this.valueII0 = valueII0;
        this.valueJJ0 = valueJJ0;
        this.valueKK0 = valueKK0;
        this.valueLL0 = valueLL0;
        this.valueMM0 = valueMM0;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns the stored root. The cast only restates its declared type and changes nothing at
        // run time.
        return (ConstraintLayout) root;
    }
}
