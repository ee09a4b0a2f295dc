/*
 * Holds direct references to the views of one card layout, so callers reach them without lookups
 * by ID. The constructor stores each view into a public final field, and getRoot hands back the
 * card itself as the binding's root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;
import com.valritix.mbcphone.view.styled.StyledLinearLayout;

/** View binding for a card with four icon rows of three text views each. */
public final class CardBinding implements ViewBinding {
    /**
     * The value getRoot returns. Every other field is reached only through this binding object.
     */
    public final CardView cardRoot;
    public final StyledLinearLayout linearContainer;
    /**
     * imageFirst and imageSecond are styled image views, while icon1 to icon4 are plain ImageView,
     * so styling methods apply only to the first two.
     */
    public final StyledImageView imageFirst;
    public final StyledImageView imageSecond;
    /**
     * Fields run in groups of one plain ImageView followed by three styled text views. Label
     * numbering continues across groups, so label4 opens the second group after icon2.
     */
    public final ImageView icon1;
    public final StyledAppCompatTextView label1;
    public final StyledAppCompatTextView label2;
    public final StyledAppCompatTextView label3;
    public final ImageView icon2;
    public final StyledAppCompatTextView label4;
    public final StyledAppCompatTextView label5;
    public final StyledAppCompatTextView label6;
    public final ImageView icon3;
    public final StyledAppCompatTextView label7;
    public final StyledAppCompatTextView label8;
    public final StyledAppCompatTextView label9;
    public final ImageView icon4;
    public final StyledAppCompatTextView label10;
    public final StyledAppCompatTextView label11;
    public final StyledAppCompatTextView label12;

    /**
     * Arguments are stored without checks, so a null passed here stays null in the field. The
     * twelve label parameters share one type, so swapping two of them still compiles and only
     * shows up as text in the wrong view.
     */
    public CardBinding(CardView cardRoot,
                       StyledLinearLayout linearContainer,
                       StyledImageView imageFirst,
                       StyledImageView imageSecond,
                       ImageView icon1,
                       StyledAppCompatTextView label1,
                       StyledAppCompatTextView label2,
                       StyledAppCompatTextView label3,
                       ImageView icon2,
                       StyledAppCompatTextView label4,
                       StyledAppCompatTextView label5,
                       StyledAppCompatTextView label6,
                       ImageView icon3,
                       StyledAppCompatTextView label7,
                       StyledAppCompatTextView label8,
                       StyledAppCompatTextView label9,
                       ImageView icon4,
                       StyledAppCompatTextView label10,
                       StyledAppCompatTextView label11,
                       StyledAppCompatTextView label12) {
        this.cardRoot = cardRoot;
        this.linearContainer = linearContainer;
        this.imageFirst = imageFirst;
        this.imageSecond = imageSecond;
        this.icon1 = icon1;
        this.label1 = label1;
        this.label2 = label2;
        this.label3 = label3;
        this.icon2 = icon2;
        this.label4 = label4;
        this.label5 = label5;
        this.label6 = label6;
        this.icon3 = icon3;
        this.label7 = label7;
        this.label8 = label8;
        this.label9 = label9;
        this.icon4 = icon4;
        this.label10 = label10;
        this.label11 = label11;
        this.label12 = label12;
    }

    @Override
    public final View getRoot() {
        return cardRoot;
    }
}
