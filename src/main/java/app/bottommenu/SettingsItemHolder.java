/*
 * Row holder for a settings entry with icon, title, subtitle and switch; the constructor sets none
 * of these fields, so they must be assigned from the row's views afterwards.
 */
package app.bottommenu;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

public final class SettingsItemHolder extends RecyclerView.ViewHolder {

    public ImageView icon;
    public TextView title;
    public TextView subtitle;
    public SwitchCompat toggle;

    public SettingsItemHolder(View itemView) {
        super(itemView);
    }
}
