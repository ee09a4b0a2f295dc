/*
 * Wraps a drawable as a sized, recyclable cached resource whose behaviour is picked by kind: 0
 * treats it as a plain drawable, while getResourceClass, getSize and recycle handle any other
 * value as an AnimatedGifDrawable and reach into its shared GifState and GifFrameDecoder. getSize
 * estimates memory use, recycle stops the animation and returns frames, loads and decoder buffers
 * to their pools and the request manager, and prepare readies a bitmap for drawing. prepare
 * special-cases only kind 1.
 */
package app.image.drawable;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.RequestManager;

import app.gif.GifFrameDecoder;

import decoding.PoolHolder;

import gifdrawable.AnimatedGifDrawable;
import gifdrawable.FrameLoad;
import gifdrawable.GifState;

import pool.ArrayRecycler;
import pool.BitmapRecycler;

public final class RecyclingDrawableResource extends DrawableWrapper {

    /**
     * Chooses the branch in every method; a non-zero value must only go with an
     * AnimatedGifDrawable, since those branches cast without checking.
     */
    public final int kind;

    public RecyclingDrawableResource(Drawable drawable, int kind) {
        super(drawable);
        this.kind = kind;
    }

    @Override
    public final Class getResourceClass() {
        return switch (kind) {
            case 0 -> drawable.getClass();
            default -> AnimatedGifDrawable.class;
        };
    }

    @Override
    public final int getSize() {
        return switch (kind) {
            // Counts 4 bytes per pixel, e.g. 100 by 50 gives 20000; a drawable reporting -1 for
            // its width gives a negative product, and the max raises it to 1.
            case 0 -> Math.max(1, drawable.getIntrinsicWidth() * drawable.getIntrinsicHeight() * 4);
            default -> {
                GifState state = ((AnimatedGifDrawable) drawable).constantState.gifState;
                GifFrameDecoder decoder = (GifFrameDecoder) state.decoder;
                int dataSize = decoder.data.limit() + decoder.pixels.length;
                // Counts the int scratch array at 4 bytes per entry, plus the data limit, the
                // pixel bytes and the frame byte size, e.g. 1000 ints, a limit of 5000, 2000
                // pixels and 40000 frame bytes give 4000 + 7000 + 40000 = 51000.
                yield decoder.scratch.length * 4 + dataSize + state.frameByteSize;
            }
        };
    }

    @Override
    public final void recycle() {
        switch (kind) {
            case 0:
                break;
            default:
                AnimatedGifDrawable gifDrawable = (AnimatedGifDrawable) drawable;
                // The animation is stopped and the drawable marked recycled before the shared
                // state is torn down.
                gifDrawable.stop();
                gifDrawable.recycled = true;
                GifState state = gifDrawable.constantState.gifState;
                state.pendingFrames.clear();
                Bitmap frame = state.frame;
                if (frame != null) {
                    // The current frame goes back to the bitmap pool and the state drops its
                    // reference so it is not pooled again.
                    state.bitmapPool.recycle(frame);
                    state.frame = null;
                }
                state.isRunning = false;
                FrameLoad target = state.pendingLoad;
                RequestManager rm = state.requestManager;
                // The pending, next and last loads are each cleared through the request manager
                // and dropped; a null one is skipped.
                if (target != null) {
                    rm.clear(target);
                    state.pendingLoad = null;
                }
                target = state.nextLoad;
                if (target != null) {
                    rm.clear(target);
                    state.nextLoad = null;
                }
                target = state.lastLoad;
                if (target != null) {
                    rm.clear(target);
                    state.lastLoad = null;
                }

                // Release the decoder buffers back to the pools.
                GifFrameDecoder decoder = (GifFrameDecoder) state.decoder;
                decoder.header = null;
                byte[] pixels = decoder.pixels;
                PoolHolder pools = decoder.bitmapProvider;
                // An array is released only when both it and the array pool exist; pixels, scratch
                // and block are each handled this way.
                if (pixels != null) {
                    ArrayRecycler arrays = (ArrayRecycler) pools.arrayPool;
                    if (arrays != null) {
                        arrays.release(pixels);
                    }
                }
                int[] scratch = decoder.scratch;
                if (scratch != null) {
                    ArrayRecycler arrays = (ArrayRecycler) pools.arrayPool;
                    if (arrays != null) {
                        arrays.release(scratch);
                    }
                }
                Bitmap previousFrame = decoder.previousFrame;
                if (previousFrame != null) {
                    ((BitmapRecycler) pools.bitmapPool).recycle(previousFrame);
                }
                // These references are cleared whether or not anything was returned to a pool.
                decoder.previousFrame = null;
                decoder.data = null;
                decoder.firstFrameTransparent = null;
                byte[] block = decoder.block;
                if (block != null) {
                    ArrayRecycler arrays = (ArrayRecycler) pools.arrayPool;
                    if (arrays != null) {
                        arrays.release(block);
                    }
                }
                // Set only after every frame, load and buffer above has been released.
                state.isCleared = true;
                break;
        }

    }

    @Override
    public final void prepare() {

        switch (kind) {
            // The current GIF frame is prepared directly, so it must be non-null here.
            case 1:
                ((AnimatedGifDrawable) drawable).constantState.gifState.frame.prepareToDraw();
                return;
            default:
                Bitmap bitmap;
                // Other kinds find the bitmap by the drawable's actual class and do nothing for
                // any other type.
                if (drawable instanceof BitmapDrawable) {
                    bitmap = ((BitmapDrawable) drawable).getBitmap();
                } else if (drawable instanceof AnimatedGifDrawable) {
                    bitmap = ((AnimatedGifDrawable) drawable).constantState.gifState.frame;
                } else {
                    return;
                }
                bitmap.prepareToDraw();
        }
    }
}
