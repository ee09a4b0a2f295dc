/*
 * Holds a row's title, subtitle, value, masked amount and icon views; the constructor leaves every
 * field null, so callers must assign them before binding.
 */
package app.ui.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.view.TextViewMasked;

public final class InfoViewHolder extends RecyclerView.ViewHolder {
    public TextView titleText;
    public TextView subtitleText;
    public TextView valueText;
    public TextViewMasked amountText;
    public ImageView iconView;

    public InfoViewHolder(View view) {
        super(view);
    }
}
