/*
 * Renders one slide from a Receipt: its currency field gives the background colour, description
 * holds a Base64 image, sum gives the text colour, number the title and date an HTML description.
 * The slide and the crop mode are either set on the fields directly or read from the arguments. If
 * any of the three required views is missing from the layout, a NullPointerException names it.
 */
package app.screens;

import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.attachment.upload.StyleCache;
import app.model.Receipt;
import app.resources.LayoutIds;
import app.resources.ViewIds;
import androidx.core.text.HtmlCompat;
import app.util.ThemeUtils;
import views.ViewFinder;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;

public class SlideFragment extends Fragment {

    public Receipt slideData;
    public boolean centerCrop;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fields set directly by the creator take precedence; the arguments are read only when
        // slideData is still null.
        if (slideData == null) {
            // Made anew by the system: the slide comes from the arguments the adapter gave.
            slideData = (Receipt) getArguments().getSerializable("slideData");
            centerCrop = getArguments().getBoolean("centerCrop");
        }
        View rootView = inflater.inflate(LayoutIds.fragment_slide, container, false);
        int id = ViewIds.backgroundImage;
        // id is updated before each lookup, so the exception at the end names the first view that
        // was not found.
        StyledImageView backgroundImage = (StyledImageView) ViewFinder.findChildViewById(rootView, id);
        if (backgroundImage != null) {
            id = ViewIds.description;
            TextView description = (StyledAppCompatTextView) ViewFinder.findChildViewById(rootView, id);
            if (description != null) {
                id = ViewIds.title;
                TextView title = (StyledAppCompatTextView) ViewFinder.findChildViewById(rootView, id);
                if (title != null) {
                    FrameLayout rootLayout = (FrameLayout) rootView;
                    String backgroundColor = slideData.currency;
                    int[] colorKeys = ThemeUtils.colorKeys;
                    Integer parsedBackground = StyleCache.parseColor(backgroundColor);
                    // When the colour cannot be parsed, it falls back to -16777216, which is
                    // 0xFF000000, opaque black.
                    backgroundImage.setBackgroundColor(parsedBackground != null ? parsedBackground.intValue() : -16777216);
                    backgroundImage.setScaleType(centerCrop ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
                    // An empty description leaves only the background colour; otherwise the
                    // decoded bytes are loaded by Glide into the same view.
                    if (!slideData.description.isEmpty()) {
                        byte[] decode = Base64.decode(slideData.description, Base64.DEFAULT);
                        com.bumptech.glide.Glide.with(backgroundImage).load(decode).into(backgroundImage);
                    }
                    Integer parsedText = StyleCache.parseColor(slideData.sum);
                    // The fallback -1 is 0xFFFFFFFF, opaque white, and the same colour is applied
                    // to both the title and the description.
                    int colorInt2 = parsedText != null ? parsedText.intValue() : -1;
                    title.setTextColor(colorInt2);
                    title.setText(slideData.number);
                    description.setTextColor(colorInt2);
                    // A flags value of 0 is HtmlCompat.FROM_HTML_MODE_LEGACY.
                    description.setText(HtmlCompat.fromHtml(slideData.date, 0));
                    return rootLayout;
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
