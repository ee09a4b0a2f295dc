/*
 * Counts down a fixed total time in one-second ticks while rotating banner images and showing the
 * seconds left; when the time runs out it hands control to the dispatch callback stored on the
 * binding. On each tick it may move to the next image: on the first tick, and again whenever the
 * current banner's display time has passed. Once the last image is reached it stays up. The images
 * list must line up index for index with the Banner list in the binding's A field, since both are
 * read with the same index.
 */
package app.ui.screens;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.list.ItemBinding;

import com.valritix.mbcphone.structures.Banner;
import app.attachment.upload.ResourceStrings;
import app.attachment.upload.StyleCache;
import app.callbacks.DispatchCallback;
import app.screens.MainPageFragment;
import app.network.RequestQueue;
import app.resources.ResourceIds;
import app.util.ThemeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class BannerSlideTimer extends CountDownTimer {
    public final ItemBinding bannerView;
    public int currentIndex = -1;
    public final List images;
    public int intervalMs;
    public int elapsedMs;

    public BannerSlideTimer(ItemBinding bannerSliderView, long j, ArrayList arrayList) {
        // The tick interval is 1000 ms, and elapsedMs counts on the assumption that each onTick
        // call is exactly one second.
        super(j, 1000L);
        this.bannerView = bannerSliderView;
        this.images = arrayList;
    }

    @Override
    public final void onFinish() {
        // With no callback stored in D, finishing does nothing.
        DispatchCallback pushController = (DispatchCallback) this.bannerView.D;
        if (pushController != null) {
            MainPageFragment target = (MainPageFragment) pushController.target;
            Bundle data = (Bundle) pushController.data;
            target.workerManager.dispatchNextWorker(data);
            target.noticeContainer.setVisibility(View.GONE);
            RequestQueue queue = target.client.requestQueue;
            // Unpausing the queue and clearing its pending entry lets requests held during the
            // banner go ahead.
            queue.paused = false;
            queue.pending = null;
        }
    }

    @Override
    public final void onTick(long j) {
        int i = this.currentIndex;
        List list = this.images;
        ItemBinding bannerSliderView = this.bannerView;
        // Example with displayType 3 and two images: tick 1 shows image 0 and elapsed becomes
        // 1000; ticks 2 and 3 raise it to 3000; tick 4 sees 3000 >= 3000 and moves to image 1.
        if (i == -1 || (this.elapsedMs >= this.intervalMs && i < list.size() - 1)) {
            this.currentIndex++;
            this.elapsedMs = 0;
            // displayType is read as seconds, so 3 gives 3000 ms.
            this.intervalMs = ((Banner) ((List) bannerSliderView.A).get(this.currentIndex)).displayType * 1000;
            ((ImageView) bannerSliderView.B).setImageDrawable((Drawable) list.get(this.currentIndex));
            String str = ((Banner) ((List) bannerSliderView.A).get(this.currentIndex)).linkUrl;
            int[] iArr = ThemeUtils.colorKeys;
            Integer parseColor = StyleCache.parseColor(str);
            if (parseColor == null) {
                // -1 is opaque white as an ARGB int, used when linkUrl does not parse as a colour.
                parseColor = -1;
            }
            ((View) bannerSliderView.y).setBackgroundColor(parseColor.intValue());
        }
        // This is added after any switch, so the tick that shows a new image counts toward its
        // display time.
        this.elapsedMs += 1000;
        ((TextView) bannerSliderView.z).setText(ResourceStrings.getFormattedString(((TextView) bannerSliderView.z).getContext(), ResourceIds.labelTransitionToAccountsTmpl, Long.valueOf(TimeUnit.MILLISECONDS.toSeconds(j))));
    }
}
