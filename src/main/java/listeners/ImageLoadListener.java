package listeners;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import app.util.DialogHelper;

import com.valritix.mbcphone.chats.mellelor.MellelorImageActivity;

/**
 * Closes the image screen's progress dialog once the chat image has loaded or failed to load; the
 * image itself is put into the view by Glide.
 */
public final class ImageLoadListener implements RequestListener<Drawable> {
    public final MellelorImageActivity activity;

    public ImageLoadListener(MellelorImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        DialogHelper.dismissDefaultDialog(activity);
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        DialogHelper.dismissDefaultDialog(activity);
        return false;
    }
}
