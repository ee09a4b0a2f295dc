/*
 * Holds a contractor row, binding its views through KeyScreenHost.bindContractorRow once when the
 * holder is created.
 */
package app.ui.list;

import android.view.View;

import app.keys.KeyScreenHost;

public final class ProfileHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

    public final KeyScreenHost binding;

    public ProfileHolder(View view) {
        super(view);
        binding = KeyScreenHost.bindContractorRow(view);
    }
}
