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

/**
 * Holder that binds every child of the transaction card once, at creation.
 */
public final class TransactionCardViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final RowViewHolder binding;

    public TransactionCardViewHolder(View view) {
        super(view);
        View viewFindView;
        View viewFindView2;
        View viewFindView3;
        View viewFindView4;
        View viewFindView5;
        View viewFindView6;
        View viewFindView7;
        View viewFindView8;
        View viewFindView9;
        View viewFindView10;
        View viewFindView11;
        View viewFindView12;
        View viewFindView13;
        View viewFindView14;
        View viewFindView15;
        View viewFindView16;
        View viewFindView17;
        // Each lookup overwrites id before it is tried, so on failure id names the first view that
        // is missing.
        int id = ViewIds.actionsButton;

        if ((viewFindView = ViewFinder.findView(view, id)) != null) {
            {
                // The root view must itself be a MaterialCardView, and it is passed twice: as the
                // root and as the card.
                MaterialCardView card = (MaterialCardView) view;
                id = ViewIds.date_and_number;
                if ((viewFindView2 = ViewFinder.findView(view, id)) != null) {
                    {
                        id = ViewIds.fifthOption;
                        if ((viewFindView3 = ViewFinder.findView(view, id)) != null) {
                            {
                                id = ViewIds.firstOption;
                                if ((viewFindView4 = ViewFinder.findView(view, id)) != null) {
                                    {
                                        id = ViewIds.fourthOption;
                                        if ((viewFindView5 = ViewFinder.findView(view, id)) != null) {
                                            {
                                                id = ViewIds.header_title;
                                                if ((viewFindView6 = ViewFinder.findView(view, id)) != null) {
                                                    {
                                                        id = ViewIds.image;
                                                        if ((viewFindView7 = ViewFinder.findView(view, id)) != null) {
                                                            {
                                                                id = ViewIds.labelFifthOption;
                                                                if ((viewFindView8 = ViewFinder.findView(view, id)) != null) {
                                                                    {
                                                                        id = ViewIds.labelFirstOption;
                                                                        if ((viewFindView9 = ViewFinder.findView(view, id)) != null) {
                                                                            {
                                                                                id = ViewIds.labelFourthOption;
                                                                                if ((viewFindView10 = ViewFinder.findView(view, id)) != null) {
                                                                                    {
                                                                                        id = ViewIds.labelSecondOption;
                                                                                        if ((viewFindView11 = ViewFinder.findView(view, id)) != null) {
                                                                                            {
                                                                                                id = ViewIds.labelSixthOption;
                                                                                                if ((viewFindView12 = ViewFinder.findView(view, id)) != null) {
                                                                                                    {
                                                                                                        id = ViewIds.labelThirdOption;
                                                                                                        if ((viewFindView13 = ViewFinder.findView(view, id)) != null) {
                                                                                                            {
                                                                                                                id = ViewIds.productName;
                                                                                                                if ((viewFindView14 = ViewFinder.findView(view, id)) != null) {
                                                                                                                    {
                                                                                                                        id = ViewIds.productType;
                                                                                                                        if ((viewFindView15 = ViewFinder.findView(view, id)) != null) {
                                                                                                                            {
                                                                                                                                id = ViewIds.secondOption;
                                                                                                                                if ((viewFindView16 = ViewFinder.findView(view, id)) != null) {
                                                                                                                                    id = ViewIds.sixthOption;
                                                                                                                                    if ((viewFindView17 = ViewFinder.findView(view, id)) != null) {
                                                                                                                                        id = ViewIds.status;
                                                                                                                                        // Status and third option are cast as they are
                                                                                                                                        // found; the earlier views are cast only when the
                                                                                                                                        // binding is built.
                                                                                                                                        AppCompatTextView statusView = (AppCompatTextView) ViewFinder.findView(view, id);
                                                                                                                                        if (statusView != null) {
                                                                                                                                            id = ViewIds.thirdOption;

                                                                                                                                            StyledAppCompatTextView thirdOptionView = (StyledAppCompatTextView) ViewFinder.findView(view, id);
                                                                                                                                            if (thirdOptionView != null) {
                                                                                                                                                {
                                                                                                                                                    // The arguments follow the order of the binding's
                                                                                                                                                    // constructor; reordering the lookups without
                                                                                                                                                    // matching that order would cast views to the wrong
                                                                                                                                                    // types.
                                                                                                                                                    this.binding = new RowViewHolder(card, (ImageView) viewFindView,
                                                                                                                                                            card, (AppCompatTextView) viewFindView2,
                                                                                                                                                            (StyledAppCompatTextView) viewFindView3, (StyledAppCompatTextView) viewFindView4,
                                                                                                                                                            (StyledAppCompatTextView) viewFindView5, (LinearLayout) viewFindView6,
                                                                                                                                                            (ImageView) viewFindView7,
                                                                                                                                                            (StyledAppCompatTextView) viewFindView8, (StyledAppCompatTextView) viewFindView9,
                                                                                                                                                            (StyledAppCompatTextView) viewFindView10, (StyledAppCompatTextView) viewFindView11,
                                                                                                                                                            (StyledAppCompatTextView) viewFindView12,
                                                                                                                                                            (StyledAppCompatTextView) viewFindView13,
                                                                                                                                                            (AppCompatTextView) viewFindView14,
                                                                                                                                                            (AppCompatTextView) viewFindView15, (StyledAppCompatTextView) viewFindView16,
                                                                                                                                                            (StyledAppCompatTextView) viewFindView17,
                                                                                                                                                            statusView,
                                                                                                                                                            thirdOptionView);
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
        // Reached when any required child is absent, so a layout missing one of these ids fails
        // here at creation rather than when a row is bound.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    /**
     * Returns the colour parsed from hexColor when that succeeds; otherwise it resolves resId
     * against the context.
     */
    public static int resolveColor(Context context, int resId, String hexColor) {
        int[] colorKeys = ThemeUtils.colorKeys;
        Integer parsedColor = StyleCache.parseColor(hexColor);
        if (parsedColor != null) {
            return parsedColor.intValue();
        }
        Object lock = Constants2.LOCK;
        return ContextCompat.getColor(context, resId);
    }
}
