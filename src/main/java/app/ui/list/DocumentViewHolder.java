package app.ui.list;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.attachment.upload.StyleCache;
import app.resources.ViewIds;
import app.ui.binding.CardLayoutBinding;
import app.util.ThemeUtils;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.CreditOffer;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.google.android.material.card.MaterialCardView;
import androidx.core.content.ContextCompat;
import app.lifecycle.Constants2;
import views.ViewFinder;

/**
 * Holds the views of one document/credit-offer card. Construction throws if any of the 22 required
 * children is missing.
 */
public final class DocumentViewHolder extends RecyclerView.ViewHolder {
    public final CardLayoutBinding binding;

    public DocumentViewHolder(View itemView) {
        super(itemView);
        int id = ViewIds.actionsButton;
        ImageView view = ((ImageView) ViewFinder.findChildViewById(itemView, ViewIds.actionsButton));
        if (view != null) {
            id = ViewIds.amount;
            StyledAppCompatTextView view0 = ((StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, ViewIds.amount));
            if (view0 != null) {
                // The root itself is the card. It needs no lookup, so `id` is not advanced for it,
                // and a non-card root throws ClassCastException, not the missing-view error.
                MaterialCardView view1 = ((MaterialCardView) itemView);
                id = ViewIds.date_and_number;
                AppCompatTextView view2 = ((AppCompatTextView) ViewFinder.findChildViewById(itemView, ViewIds.date_and_number));
                if (view2 != null) {
                    id = ViewIds.firstOption;
                    StyledAppCompatTextView view3 = ((StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, ViewIds.firstOption));
                    if (view3 != null) {
                        id = ViewIds.fourthOption;
                        StyledAppCompatTextView view4 = ((StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, ViewIds.fourthOption));
                        if (view4 != null) {
                            id = ViewIds.header_title;
                            // header_title is a LinearLayout container here, not a text view.
                            LinearLayout view5 = ((LinearLayout) ViewFinder.findChildViewById(itemView, ViewIds.header_title));
                            if (view5 != null) {
                                id = ViewIds.hintFourthOption;
                                StyledAppCompatTextView view6 = ((StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, ViewIds.hintFourthOption));
                                if (view6 != null) {
                                    id = ViewIds.hintThirdOption;
                                    StyledAppCompatTextView view7 = ((StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, ViewIds.hintThirdOption));
                                    if (view7 != null) {
                                        id = ViewIds.image;
                                        ImageView view8 = ((ImageView) ViewFinder.findChildViewById(itemView, ViewIds.image));
                                        if (view8 != null) {
                                            id = ViewIds.labelAmount;
                                            StyledAppCompatTextView view9 = ((StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, ViewIds.labelAmount));
                                            if (view9 != null) {
                                                id = ViewIds.labelFirstOption;
                                                StyledAppCompatTextView view10 = ((StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, ViewIds.labelFirstOption));
                                                if (view10 != null) {
                                                    id = ViewIds.labelFourthOption;
                                                    StyledAppCompatTextView view11 = ((StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, ViewIds.labelFourthOption));
                                                    if (view11 != null) {
                                                        id = ViewIds.labelRate;
                                                        StyledAppCompatTextView view12 = ((StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, ViewIds.labelRate));
                                                        if (view12 != null) {
                                                            id = ViewIds.labelSecondOption;
                                                            StyledAppCompatTextView view13 = ((StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, ViewIds.labelSecondOption));
                                                            if (view13 != null) {
                                                                id = ViewIds.labelThirdOption;
                                                                StyledAppCompatTextView view14 = ((StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, ViewIds.labelThirdOption));
                                                                if (view14 != null) {
                                                                    id = ViewIds.labelTimeTerm;
                                                                    StyledAppCompatTextView view15 = ((StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, ViewIds.labelTimeTerm));
                                                                    if (view15 != null) {
                                                                        id = ViewIds.productName;
                                                                        AppCompatTextView view16 = ((AppCompatTextView) ViewFinder.findChildViewById(itemView, ViewIds.productName));
                                                                        if (view16 != null) {
                                                                            id = ViewIds.rate;
                                                                            StyledAppCompatTextView view17 = ((StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, ViewIds.rate));
                                                                            if (view17 != null) {
                                                                                id = ViewIds.secondOption;
                                                                                StyledAppCompatTextView view18 = ((StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, ViewIds.secondOption));
                                                                                if (view18 != null) {
                                                                                    id = ViewIds.status;
                                                                                    AppCompatTextView view19 = ((AppCompatTextView) ViewFinder.findChildViewById(itemView, ViewIds.status));
                                                                                    if (view19 != null) {
                                                                                        id = ViewIds.thirdOption;
                                                                                        StyledAppCompatTextView view20 = ((StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, ViewIds.thirdOption));
                                                                                        if (view20 != null) {
                                                                                            id = ViewIds.timeTerm;
                                                                                            StyledAppCompatTextView view21 = ((StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, ViewIds.timeTerm));
                                                                                            if (view21 != null) {
                                                                                                // view1 (the card root) is passed twice, as both
                                                                                                // root and card fields. The argument order is
                                                                                                // positional and must match CardLayoutBinding.
                                                                                                binding = new CardLayoutBinding(view1, view, view0, view1, view2, view3, view4, view5, view6, view7, view8, view9, view10, view11, view12, view13, view14, view15, view16, view17, view18, view19, view20, view21);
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
        // Reached only when one lookup returned null. `id` holds the first missing view, and
        // getResourceName reports its name.
        NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(itemView.getResources().getResourceName(id)));
        throw exception;
    }

    // Parses the color string; falls back to the given color resource when it cannot be parsed.
    public static int resolveColor(Context context, int theme, String key) {
        // Both `attrs` and `token` are read but never used; only the parsed string and the
        // fallback resolver affect the result.
        int[] attrs = ThemeUtils.colorKeys;
        Integer parsed = StyleCache.parseColor(key);
        int color;
        // A parsable `key` always wins; `theme` is consulted only when parsing yields null.
        if (parsed != null) {
            color = parsed;
        } else {
            Object token = Constants2.LOCK;
            // The fallback reads `theme` as a color resource through the context, so it must be a
            // valid color ID whenever `key` may fail to parse.
            color = ContextCompat.getColor(context, theme);
        }
        return color;
    }

    /**
     * Hides the four contract-only rows (overdue debt, fines, nearest payment with its funds note,
     * remaining debt with its arrears note) for application and terms cards. Nothing here restores
     * them, so a recycled holder stays hidden until another bind sets them visible.
     */
    public final void hideDetails() {
        CardLayoutBinding binding = this.binding;
        binding.balanceView.setVisibility(View.GONE);
        binding.dateView.setVisibility(View.GONE);
        binding.timeView.setVisibility(View.GONE);
        ((StyledAppCompatTextView) binding.extraView).setVisibility(View.GONE);
        binding.captionView.setVisibility(View.GONE);
        ((StyledAppCompatTextView) binding.dividerBottom).setVisibility(View.GONE);
        binding.subtitleView.setVisibility(View.GONE);
        binding.labelView.setVisibility(View.GONE);
        binding.noteView.setVisibility(View.GONE);
        binding.valueView.setVisibility(View.GONE);
    }

    public final void bindPeriod(Context context, BaseDocument document) {
        // The third argument `true` selects a form of the unit name; the period number and its
        // unit are filled into separate views.
        String unitName = CreditOffer.RateScale.getTermUnitName(context, document.getStringValue("PeriodUnit"), true);
        CardLayoutBinding binding = this.binding;
        // detailView and listener are binding fields fixed by CardLayoutBinding's constructor;
        // they hold the unit name and the raw Period value.
        binding.detailView.setText(unitName);
        ((StyledAppCompatTextView) binding.listener).setText(document.getStringValue("Period"));
    }
}
