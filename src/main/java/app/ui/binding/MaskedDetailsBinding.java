/*
 * Keeps the views of a details row whose root is itself a LinearLayout, so there is no
 * ConstraintLayout and no separate root field. getRoot returns that row. A single constructor
 * stores the row plus fourteen more views in final fields and neither looks anything up nor
 * validates it.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.valritix.mbcphone.view.TextViewMasked;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

/**
 * Holds a LinearLayout row with three masked views, the BIC text and value fields valueB to valueK.
 */
public final class MaskedDetailsBinding implements ViewBinding {
    /**
     * Also the root: the constructor stores rootView here, and getRoot returns it.
     */
    @NonNull
    public final LinearLayout row;
    /**
     * Passed fourth, between maskedSecond and maskedThird. It is the only StyledAppCompatTextView
     * among the masked arguments.
     */
    @NonNull
    public final StyledAppCompatTextView bicText;
    /**
     * valueB to valueK are the final ten arguments, in the order declared here.
     */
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
    /**
     * The three masked fields are declared first, third, second. They are passed as arguments two,
     * three and five in the order first, second, third.
     */
    @NonNull
    public final TextViewMasked maskedFirst;
    @NonNull
    public final TextViewMasked maskedThird;
    @NonNull
    public final TextViewMasked maskedSecond;

    /**
     * Order: masked first, masked second, BIC, masked third, then valueB to valueK. The masked
     * and value arguments are interchangeable by type within each group, so a mistake compiles
     * silently.
     */
    public MaskedDetailsBinding(@NonNull LinearLayout rootView, @NonNull TextViewMasked maskedFirst,
            @NonNull TextViewMasked maskedSecond, @NonNull StyledAppCompatTextView bicText,
            @NonNull TextViewMasked maskedThird, @NonNull StyledAppCompatTextView valueB,
            @NonNull StyledAppCompatTextView valueC, @NonNull StyledAppCompatTextView valueD,
            @NonNull StyledAppCompatTextView valueE, @NonNull StyledAppCompatTextView valueF,
            @NonNull StyledAppCompatTextView valueG, @NonNull StyledAppCompatTextView valueH,
            @NonNull StyledAppCompatTextView valueI, @NonNull StyledAppCompatTextView valueJ,
            @NonNull StyledAppCompatTextView valueK) {
        // rootView goes into row, since this binding has no field named root.
        this.row = rootView;
        this.maskedFirst = maskedFirst;
        this.maskedSecond = maskedSecond;
        this.bicText = bicText;
        this.maskedThird = maskedThird;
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
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns row. The cast restates its declared type.
        return (LinearLayout) row;
    }
}
