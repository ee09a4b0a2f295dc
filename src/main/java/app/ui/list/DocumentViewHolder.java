/*
 * Holds a card row and offers helpers that bind parts of it. The constructor resolves twenty-two
 * children of the MaterialCardView root and stops at the first missing one with a
 * NullPointerException naming it; otherwise it stores them in a CardLayoutBinding. hideDetails and
 * bindPeriod then act on that binding through its own field names, which differ from the names
 * used at lookup, so the mapping between the two is fixed by CardLayoutBinding's constructor.
 * resolveColor is static and independent of any holder; it turns a color string into an int with a
 * resource fallback.
 */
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

public final class DocumentViewHolder extends RecyclerView.ViewHolder {
    /**
     * Final and assigned only when every lookup succeeds, so the helpers below can rely on every
     * field being set.
     */
    public final CardLayoutBinding binding;

    public DocumentViewHolder(View itemView) {
        super(itemView);
        // id tracks the view being looked up so the thrown message names the first missing child.
        // Lookups run in alphabetical order of their id names, from actionsButton to timeTerm.
        int id = ViewIds.actionsButton;
        ImageView actionsButton = ((ImageView) ViewFinder.findChildViewById(itemView, ViewIds.actionsButton));
        if (actionsButton != null) {
            id = ViewIds.amount;
            StyledAppCompatTextView amount = ((StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, ViewIds.amount));
            if (amount != null) {
                // The root cast sits between the amount and date lookups, so a root that is not a
                // MaterialCardView throws ClassCastException only after the first two children are
                // found.
                MaterialCardView card = ((MaterialCardView) itemView);
                id = ViewIds.date_and_number;
                AppCompatTextView dateAndNumber = ((AppCompatTextView) ViewFinder.findChildViewById(itemView, ViewIds.date_and_number));
                if (dateAndNumber != null) {
                    id = ViewIds.firstOption;
                    StyledAppCompatTextView firstOption = ((StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, ViewIds.firstOption));
                    if (firstOption != null) {
                        id = ViewIds.fourthOption;
                        StyledAppCompatTextView fourthOption = ((StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, ViewIds.fourthOption));
                        if (fourthOption != null) {
                            id = ViewIds.header_title;
                            // header_title is a LinearLayout container, not a text view; the cast
                            // must follow the element type in the layout.
                            LinearLayout headerTitle = ((LinearLayout) ViewFinder.findChildViewById(itemView, ViewIds.header_title));
                            if (headerTitle != null) {
                                id = ViewIds.hintFourthOption;
                                StyledAppCompatTextView hintFourthOption = ((StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, ViewIds.hintFourthOption));
                                if (hintFourthOption != null) {
                                    id = ViewIds.hintThirdOption;
                                    StyledAppCompatTextView hintThirdOption = ((StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, ViewIds.hintThirdOption));
                                    if (hintThirdOption != null) {
                                        id = ViewIds.image;
                                        // image and actionsButton are both ImageView, so mixing up
                                        // their ids would still pass the casts and bind the wrong
                                        // views.
                                        ImageView image = ((ImageView) ViewFinder.findChildViewById(itemView, ViewIds.image));
                                        if (image != null) {
                                            id = ViewIds.labelAmount;
                                            StyledAppCompatTextView labelAmount = ((StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, ViewIds.labelAmount));
                                            if (labelAmount != null) {
                                                id = ViewIds.labelFirstOption;
                                                StyledAppCompatTextView labelFirstOption = ((StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, ViewIds.labelFirstOption));
                                                if (labelFirstOption != null) {
                                                    id = ViewIds.labelFourthOption;
                                                    StyledAppCompatTextView labelFourthOption = ((StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, ViewIds.labelFourthOption));
                                                    if (labelFourthOption != null) {
                                                        id = ViewIds.labelRate;
                                                        StyledAppCompatTextView labelRate = ((StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, ViewIds.labelRate));
                                                        if (labelRate != null) {
                                                            id = ViewIds.labelSecondOption;
                                                            StyledAppCompatTextView labelSecondOption = ((StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, ViewIds.labelSecondOption));
                                                            if (labelSecondOption != null) {
                                                                id = ViewIds.labelThirdOption;
                                                                StyledAppCompatTextView labelThirdOption = ((StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, ViewIds.labelThirdOption));
                                                                if (labelThirdOption != null) {
                                                                    id = ViewIds.labelTimeTerm;
                                                                    StyledAppCompatTextView labelTimeTerm = ((StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, ViewIds.labelTimeTerm));
                                                                    if (labelTimeTerm != null) {
                                                                        id = ViewIds.productName;
                                                                        // productName and status are looked up as plain
                                                                        // AppCompatTextView, like dateAndNumber, while the
                                                                        // other text children are StyledAppCompatTextView.
                                                                        AppCompatTextView productName = ((AppCompatTextView) ViewFinder.findChildViewById(itemView, ViewIds.productName));
                                                                        if (productName != null) {
                                                                            id = ViewIds.rate;
                                                                            StyledAppCompatTextView rate = ((StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, ViewIds.rate));
                                                                            if (rate != null) {
                                                                                id = ViewIds.secondOption;
                                                                                StyledAppCompatTextView secondOption = ((StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, ViewIds.secondOption));
                                                                                if (secondOption != null) {
                                                                                    id = ViewIds.status;
                                                                                    AppCompatTextView status = ((AppCompatTextView) ViewFinder.findChildViewById(itemView, ViewIds.status));
                                                                                    if (status != null) {
                                                                                        id = ViewIds.thirdOption;
                                                                                        StyledAppCompatTextView thirdOption = ((StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, ViewIds.thirdOption));
                                                                                        if (thirdOption != null) {
                                                                                            id = ViewIds.timeTerm;
                                                                                            StyledAppCompatTextView timeTerm = ((StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, ViewIds.timeTerm));
                                                                                            if (timeTerm != null) {
                                                                                                // card (the root) is passed twice, as both
                                                                                                // root and card fields. The argument order is
                                                                                                // positional and must match CardLayoutBinding.
                                                                                                binding = new CardLayoutBinding(card, actionsButton, amount, card, dateAndNumber, firstOption, fourthOption, headerTitle, hintFourthOption, hintThirdOption, image, labelAmount, labelFirstOption, labelFourthOption, labelRate, labelSecondOption, labelThirdOption, labelTimeTerm, productName, rate, secondOption, status, thirdOption, timeTerm);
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
        // Reached from any failed null check, with id set to the child not found; for example,
        // ViewIds.labelRate when that is the first absent view.
        throw new NullPointerException("Missing required view with ID: ".concat(itemView.getResources().getResourceName(id)));
    }

    // Parses the color string; falls back to the given color resource when it cannot be parsed.
    public static int resolveColor(Context context, int theme, String key) {
        int[] attrs = ThemeUtils.colorKeys;
        // A non-null result from StyleCache.parseColor is used even when theme names a valid
        // resource; only a null result selects the fallback.
        Integer parsed = StyleCache.parseColor(key);
        int color;
        if (parsed != null) {
            color = parsed;
        } else {
            Object token = Constants2.LOCK;
            // theme is used here as a color resource id, resolved through ContextCompat against
            // the passed context.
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
        // Touches ten views through the binding's field names. extraView and dividerBottom are
        // cast to StyledAppCompatTextView, so those binding fields must hold views of that class.
        CardLayoutBinding binding = this.binding;
        // GONE rather than INVISIBLE, so the hidden rows take no space and the card's height
        // shrinks.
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

    /**
     * Call on a constructed holder with the document whose period values should fill detailView
     * and listener.
     */
    public final void bindPeriod(Context context, BaseDocument document) {
        // Reads PeriodUnit and Period from the document by these exact keys. The unit name comes
        // from CreditOffer.RateScale.getTermUnitName with its flag set to true and is written to
        // detailView, while the raw Period string goes to listener.
        String unitName = CreditOffer.RateScale.getTermUnitName(context, document.getStringValue("PeriodUnit"), true);
        CardLayoutBinding binding = this.binding;
        binding.detailView.setText(unitName);
        ((StyledAppCompatTextView) binding.listener).setText(document.getStringValue("Period"));
    }
}
