package app.bottommenu;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.u1_2;

/**
 * Row holder for one icon in the bottom menu preview.
 */
public final class IconHolder extends u1_2 {

    public ImageView icon;

    public IconHolder(View itemView) {
        super(itemView);
    }
}
