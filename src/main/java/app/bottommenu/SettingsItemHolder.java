package app.bottommenu;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.x2_2;
import androidx.recyclerview.widget.u1_2;

/**
 * Row holder for a settings entry with icon, title, subtitle and a toggle.
 */
public final class SettingsItemHolder extends u1_2 {

    public ImageView icon;
    public TextView title;
    public TextView subtitle;
    public x2_2 toggle;

    public SettingsItemHolder(View itemView) {
        super(itemView);
    }
}
