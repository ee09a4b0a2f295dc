/*
 * Row holder for one bottom-menu icon; icon is set by the adapter right after inflation.
 */
package app.bottommenu;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public final class IconHolder extends RecyclerView.ViewHolder {

    public ImageView icon;

    public IconHolder(View itemView) {
        super(itemView);
    }
}
