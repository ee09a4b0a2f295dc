package app.chat.bubble;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.valritix.mbcphone.application.MBSClient;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import app.resources.DimenRes;

/**
 * Glide transformation that gives a chat image the shape of a message bubble: three corners are
 * rounded with the chat bubble radius, the one named by the BubbleCorner stays square.
 */
public final class BubbleCornerTransformation extends BitmapTransformation {
    private static final String ID = "app.chat.bubble.BubbleCornerTransformation";

    public final BubbleCorner corner;
    public final int radius;

    public BubbleCornerTransformation(BubbleCorner corner) {
        this.corner = corner;
        this.radius = MBSClient.instance.getResources().getDimensionPixelSize(DimenRes.chat_message_bg_radius);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float r = radius;
        // Corner radii in the order top-left, top-right, bottom-right, bottom-left (x and y each).
        float bottomRight = corner == BubbleCorner.OTHER_BOTTOM_RIGHT ? 0f : r;
        float bottomLeft = corner == BubbleCorner.OTHER_BOTTOM_LEFT ? 0f : r;
        float[] radii = {r, r, r, r, bottomRight, bottomRight, bottomLeft, bottomLeft};
        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, width, height), radii, Path.Direction.CW);
        new Canvas(result).drawPath(path, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BubbleCornerTransformation
                && ((BubbleCornerTransformation) o).corner == corner
                && ((BubbleCornerTransformation) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return (ID.hashCode() * 31 + corner.hashCode()) * 31 + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + corner + radius).getBytes(StandardCharsets.UTF_8));
    }
}
