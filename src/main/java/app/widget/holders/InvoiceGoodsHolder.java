/*
 * Binds the rows of the exchange-rate list. The constructor looks up the amount-interval text, the
 * exchange-rate text and a guideline, then wraps them with the root ConstraintLayout in a
 * KeyScreenHost. It throws when any of them is missing.
 */
package app.widget.holders;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import app.keys.KeyScreenHost;
import app.resources.ViewIds;
import views.ViewFinder;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

public final class InvoiceGoodsHolder extends RecyclerView.ViewHolder {

    public final KeyScreenHost binding;

    public InvoiceGoodsHolder(View view) {
        super(view);

        // Holds the id of the view being looked up, reported if it is missing
        int id = ViewIds.amount_interval;
        StyledAppCompatTextView amount = (StyledAppCompatTextView)
                ViewFinder.findViewByIdRecursive(view, id);
        // Each lookup runs only after the previous one succeeded, so the first missing view stops
        // the search and is the one named in the error.
        if (amount != null) {
            id = ViewIds.exchange_rate;
            StyledAppCompatTextView rate = (StyledAppCompatTextView)
                    ViewFinder.findViewByIdRecursive(view, id);
            if (rate != null) {
                id = ViewIds.guideline;
                Guideline guide = (Guideline)
                        ViewFinder.findViewByIdRecursive(view, id);
                if (guide != null) {
                    // The root view must itself be a ConstraintLayout, or this cast fails.
                    this.binding = new KeyScreenHost((ConstraintLayout) view, amount, rate, guide, 18);
                    return;
                }
            }
        }

        String resourceName = view.getResources()
                .getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
