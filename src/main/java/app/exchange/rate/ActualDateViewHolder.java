/*
 * Holds the trailing date row of the currency rate list. The constructor finds the message text
 * view, or fails with that view's resource name, and stores it with the root layout in a KeyTask
 * binding that CurrencyRateAdapter fills with the formatted date.
 */
package app.exchange.rate;

import app.keys.KeyTask;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import app.resources.ViewIds;

import views.ViewFinder;

public final class ActualDateViewHolder extends RecyclerView.ViewHolder {

    public final KeyTask binding;

    public ActualDateViewHolder(final View rootView) {
        super(rootView);
        int id = ViewIds.actual_date_time_message;
        StyledAppCompatTextView message = (StyledAppCompatTextView) ViewFinder.find(rootView, id);
        if (message == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        binding = new KeyTask(17, (LinearLayout) rootView, message);
    }
}
