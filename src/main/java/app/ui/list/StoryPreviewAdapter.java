/*
 * Shows story previews as image tiles with a caption, one per OptionItem in stories, all from the
 * same layout. Each bind takes the caption from extra, its color from hint and the image from the
 * data URI in detail, and disables the frame of items whose checkedState is set. Taps on the image
 * go to an ItemClickListener built with this adapter and the item.
 */
package app.ui.list;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;

import app.attachment.upload.StyleCache;
import app.model.OptionItem;
import app.resources.ColorRes;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.util.ThemeUtils;

import java.util.List;

public final class StoryPreviewAdapter extends RecyclerView.Adapter {
    public List<OptionItem> stories;
    public final Marker listener;

    public StoryPreviewAdapter(Marker listener) {
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        // A null list, the state before stories is set, shows nothing.
        return stories == null ? 0 : stories.size();
    }

    @Override
    public final int getItemViewType(int position) {
        return LayoutIds.story_preview_item;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OptionItem item = stories.get(position);
        ImageLabelViewHolder imageLabelViewHolder = (ImageLabelViewHolder) holder;
        Context context = imageLabelViewHolder.itemView.getContext();
        String colorText = item.hint;
        int[] colorKeys = ThemeUtils.colorKeys;
        // Null for an absent or unparsable hint; the caption then uses -1, which as an ARGB int is
        // opaque white.
        Integer parsedColor = StyleCache.parseColor(colorText);
        // The frame's tint list is built again on every bind from the theme attribute and the
        // color resources.
        ColorStateList frameColors = ThemeUtils.createColorStateList(context, ResourceIds.key_storiesFrameColor, ColorRes.islamBanking, 0, ColorRes.white);
        ((TextView) imageLabelViewHolder.binding.fourth).setText(item.extra);
        ((TextView) imageLabelViewHolder.binding.fourth).setTextColor(parsedColor != null ? parsedColor.intValue() : -1);
        ((ShapeableImageView) imageLabelViewHolder.binding.third).setImageDrawable(app.util.AppViewUtils.createDataUriDrawable(item.detail));
        ((ShapeableImageView) imageLabelViewHolder.binding.third).setOnClickListener(new ItemClickListener(0, this, item));
        ((FrameLayout) imageLabelViewHolder.binding.second).setEnabled(!item.checkedState);
        ((FrameLayout) imageLabelViewHolder.binding.second).setBackgroundTintList(frameColors);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int viewType) {
        // Always the same layout, matching the single view type that getItemViewType reports.
        View view = LayoutInflater.from(recyclerView.getContext()).inflate(LayoutIds.story_preview_item, recyclerView, false);
        return new ImageLabelViewHolder(view);
    }
}
