/*
 * Keeps the views of a row whose root is a LinearLayout: two masked views, a label and seven
 * further text views. All are set once by the constructor and read through public fields, and
 * getRoot gives back the row.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.valritix.mbcphone.view.TextViewMasked;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

public final class MaskedFieldsBinding implements ViewBinding {
    /**
     * Serves as the root. There is no separate root field.
     */
    @NonNull
    public final LinearLayout row;
    @NonNull
    public final StyledAppCompatTextView labelText;
    @NonNull
    public final StyledAppCompatTextView fieldA;
    @NonNull
    public final StyledAppCompatTextView fieldB;
    @NonNull
    public final StyledAppCompatTextView fieldC;
    @NonNull
    public final StyledAppCompatTextView fieldD;
    @NonNull
    public final StyledAppCompatTextView fieldE;
    @NonNull
    public final StyledAppCompatTextView fieldF;
    @NonNull
    public final StyledAppCompatTextView fieldG;
    @NonNull
    public final TextViewMasked maskedFirst;
    @NonNull
    public final TextViewMasked maskedSecond;

    /**
     * Argument order is maskedFirst, labelText, maskedSecond, then fieldA to fieldG. The label
     * sits between the two masked views. The seven fields share one type, so their order is not
     * checked by the compiler.
     */
    public MaskedFieldsBinding(@NonNull LinearLayout rootView, @NonNull TextViewMasked maskedFirst,
            @NonNull StyledAppCompatTextView labelText, @NonNull TextViewMasked maskedSecond,
            @NonNull StyledAppCompatTextView fieldA, @NonNull StyledAppCompatTextView fieldB,
            @NonNull StyledAppCompatTextView fieldC, @NonNull StyledAppCompatTextView fieldD,
            @NonNull StyledAppCompatTextView fieldE, @NonNull StyledAppCompatTextView fieldF,
            @NonNull StyledAppCompatTextView fieldG) {
        this.row = rootView;
        this.maskedFirst = maskedFirst;
        this.labelText = labelText;
        this.maskedSecond = maskedSecond;
        this.fieldA = fieldA;
        this.fieldB = fieldB;
        this.fieldC = fieldC;
        this.fieldD = fieldD;
        this.fieldE = fieldE;
        this.fieldF = fieldF;
        this.fieldG = fieldG;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns row unchanged.
        return (LinearLayout) row;
    }
}
