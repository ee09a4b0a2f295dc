/*
 * Builds the RowViewHolder binding for a transaction card row by finding nineteen required child
 * views by id and passing them, with the root card, to the binding's constructor. Separately,
 * resolveColor turns a color string, or a fallback color resource, into a color int. The lookups
 * are nested in a fixed order, each running only after the previous one succeeded, so the
 * constructor either ends with a complete binding or throws at the first missing view. The id
 * variable is reassigned before every lookup, which lets the final exception name exactly the view
 * that failed.
 */
package app.ui.list;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import app.attachment.upload.StyleCache;
import androidx.core.content.ContextCompat;
import app.lifecycle.Constants2;
import app.resources.ViewIds;
import app.ui.binding.RowViewHolder;
import app.util.ThemeUtils;
import views.ViewFinder;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.google.android.material.card.MaterialCardView;

public final class TransactionCardViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    /**
     * Assigned only after every required view is found; if the layout lacks any of them, the
     * constructor throws and no holder is created.
     */
    public final RowViewHolder binding;

    public TransactionCardViewHolder(View view) {
        super(view);
        View actionsButton;
        View dateAndNumber;
        View fifthOption;
        View firstOption;
        View fourthOption;
        View headerTitle;
        View image;
        View labelFifthOption;
        View labelFirstOption;
        View labelFourthOption;
        View labelSecondOption;
        View labelSixthOption;
        View labelThirdOption;
        View productName;
        View productType;
        View secondOption;
        View sixthOption;
        // Tracks the id being looked up at each step, and the exception at the end reads it;
        // moving a lookup without reassigning id first would report the wrong view.
        int id = ViewIds.actionsButton;

        // The actions button is checked first, so if it is missing the exception is thrown before
        // the root is cast.
        if ((actionsButton = ViewFinder.findView(view, id)) != null) {
            {
                // The root must be a MaterialCardView; any other class fails here with a
                // ClassCastException rather than the missing-view error.
                MaterialCardView card = (MaterialCardView) view;
                id = ViewIds.date_and_number;
                // The date and number view must be an AppCompatTextView when the binding is built;
                // this step only checks that the id exists.
                if ((dateAndNumber = ViewFinder.findView(view, id)) != null) {
                    {
                        id = ViewIds.fifthOption;
                        // Like every option value, the fifth option is later cast to
                        // StyledAppCompatTextView.
                        if ((fifthOption = ViewFinder.findView(view, id)) != null) {
                            {
                                // The first option is looked up after the fifth because the
                                // lookups follow the alphabetical order of the id names, and that
                                // is also the order in which failures are reported.
                                id = ViewIds.firstOption;
                                if ((firstOption = ViewFinder.findView(view, id)) != null) {
                                    {
                                        id = ViewIds.fourthOption;
                                        if ((fourthOption = ViewFinder.findView(view, id)) != null) {
                                            {
                                                id = ViewIds.header_title;
                                                // The header title must be a LinearLayout container,
                                                // not a text view, when the binding is built.
                                                if ((headerTitle = ViewFinder.findView(view, id)) != null) {
                                                    {
                                                        id = ViewIds.image;
                                                        // The image is cast to ImageView, as the actions
                                                        // button is.
                                                        if ((image = ViewFinder.findView(view, id)) != null) {
                                                            {
                                                                id = ViewIds.labelFifthOption;
                                                                // The six option labels are looked up in the order
                                                                // fifth, first, fourth, second, sixth, third; when
                                                                // several are missing, the one reported is the first
                                                                // in that order.
                                                                if ((labelFifthOption = ViewFinder.findView(view, id)) != null) {
                                                                    {
                                                                        id = ViewIds.labelFirstOption;
                                                                        if ((labelFirstOption = ViewFinder.findView(view, id)) != null) {
                                                                            {
                                                                                id = ViewIds.labelFourthOption;
                                                                                if ((labelFourthOption = ViewFinder.findView(view, id)) != null) {
                                                                                    {
                                                                                        id = ViewIds.labelSecondOption;
                                                                                        if ((labelSecondOption = ViewFinder.findView(view, id)) != null) {
                                                                                            {
                                                                                                id = ViewIds.labelSixthOption;
                                                                                                // Every label becomes a StyledAppCompatTextView at
                                                                                                // construction, so a plain text view at these ids
                                                                                                // fails there.
                                                                                                if ((labelSixthOption = ViewFinder.findView(view, id)) != null) {
                                                                                                    {
                                                                                                        id = ViewIds.labelThirdOption;
                                                                                                        if ((labelThirdOption = ViewFinder.findView(view, id)) != null) {
                                                                                                            {
                                                                                                                id = ViewIds.productName;
                                                                                                                // Product name and type are cast to plain
                                                                                                                // AppCompatTextView rather than the styled subclass.
                                                                                                                if ((productName = ViewFinder.findView(view, id)) != null) {
                                                                                                                    {
                                                                                                                        id = ViewIds.productType;
                                                                                                                        if ((productType = ViewFinder.findView(view, id)) != null) {
                                                                                                                            {
                                                                                                                                id = ViewIds.secondOption;
                                                                                                                                // The second option comes after the product views in
                                                                                                                                // the lookup order, although its label was found
                                                                                                                                // earlier.
                                                                                                                                if ((secondOption = ViewFinder.findView(view, id)) != null) {
                                                                                                                                    id = ViewIds.sixthOption;
                                                                                                                                    if ((sixthOption = ViewFinder.findView(view, id)) != null) {
                                                                                                                                        id = ViewIds.status;
                                                                                                                                        // Status is cast as soon as it is found, so a view
                                                                                                                                        // of the wrong class at this id fails here with a
                                                                                                                                        // ClassCastException; a null result still reaches
                                                                                                                                        // the check below, because casting null is allowed.
                                                                                                                                        AppCompatTextView statusView = (AppCompatTextView) ViewFinder.findView(view, id);
                                                                                                                                        if (statusView != null) {
                                                                                                                                            id = ViewIds.thirdOption;

                                                                                                                                            // The third option is likewise cast at lookup, to
                                                                                                                                            // the styled text view class.
                                                                                                                                            StyledAppCompatTextView thirdOptionView = (StyledAppCompatTextView) ViewFinder.findView(view, id);
                                                                                                                                            if (thirdOptionView != null) {
                                                                                                                                                {
                                                                                                                                                    // The card appears as both the first and the third
                                                                                                                                                    // argument; every other View local is cast here, so
                                                                                                                                                    // a wrong widget class at any of those ids fails at
                                                                                                                                                    // this call.
                                                                                                                                                    this.binding = new RowViewHolder(card, (ImageView) actionsButton,
                                                                                                                                                            card, (AppCompatTextView) dateAndNumber,
                                                                                                                                                            (StyledAppCompatTextView) fifthOption, (StyledAppCompatTextView) firstOption,
                                                                                                                                                            (StyledAppCompatTextView) fourthOption, (LinearLayout) headerTitle,
                                                                                                                                                            (ImageView) image,
                                                                                                                                                            (StyledAppCompatTextView) labelFifthOption, (StyledAppCompatTextView) labelFirstOption,
                                                                                                                                                            (StyledAppCompatTextView) labelFourthOption, (StyledAppCompatTextView) labelSecondOption,
                                                                                                                                                            (StyledAppCompatTextView) labelSixthOption,
                                                                                                                                                            (StyledAppCompatTextView) labelThirdOption,
                                                                                                                                                            (AppCompatTextView) productName,
                                                                                                                                                            (AppCompatTextView) productType, (StyledAppCompatTextView) secondOption,
                                                                                                                                                            (StyledAppCompatTextView) sixthOption,
                                                                                                                                                            statusView,
                                                                                                                                                            thirdOptionView);
                                                                                                                                                    // Returning skips the throw; leaving any of the
                                                                                                                                                    // nested checks falls through to it.
                                                                                                                                                    return;
                                                                                                                                                }
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The message appends the resource entry name of the last id tried; getResourceName throws
        // Resources.NotFoundException if that id has no resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    /**
     * Prefers the color parsed from hexColor and falls back to the color resource resId, resolved
     * through the given context.
     */
    public static int resolveColor(Context context, int resId, String hexColor) {
        int[] colorKeys = ThemeUtils.colorKeys;
        Integer parsedColor = StyleCache.parseColor(hexColor);
        // A null result means no usable color was parsed, so the resource color is used instead.
        if (parsedColor != null) {
            return parsedColor.intValue();
        }
        Object lock = Constants2.LOCK;
        // ContextCompat.getColor throws Resources.NotFoundException when resId does not name a
        // color resource.
        return ContextCompat.getColor(context, resId);
    }
}
