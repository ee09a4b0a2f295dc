/*
 * RecyclerView holder for one language row. It looks up two required child views, a text view and
 * a checkable text view, and wraps them with the root ConstraintLayout in a binding object. If
 * either view is missing, it throws a NullPointerException naming that view's resource.
 */
package app.language;

import app.bank.SessionService;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.ViewIds;

import com.valritix.mbcphone.view.styled.StyledAppCompatCheckedTextView;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import views.ViewFinder;

public final class LanguageViewHolder extends RecyclerView.ViewHolder {

    public final SessionService binding;

    public LanguageViewHolder(View view) {
        super(view);
        int resId = ViewIds.languageInternationalName;
        StyledAppCompatTextView main = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, resId);
        if (main != null) {
            // resId only moves on after the previous lookup succeeds, so on failure it still names
            // the first view that was missing.
            resId = ViewIds.languageName;
            StyledAppCompatCheckedTextView second =
                    (StyledAppCompatCheckedTextView) ViewFinder.findChildViewById(view, resId);
            if (second != null) {
                this.binding = new SessionService((ConstraintLayout) view, main, second, 11, 0);
                return;
            }
        }

        String resourceName = view.getResources().getResourceName(resId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
