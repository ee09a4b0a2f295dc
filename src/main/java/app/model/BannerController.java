/*
 * Drives a rotating banner strip. scheduleRotation reposts rotateTask on a Handler, and hideBanner
 * asks a background worker to record a closed banner, drops the banner from the list and the
 * adapter, and removes the whole card once no banners remain. The fields are typed Object and cast
 * at each use, so each must hold the type its method expects: bannerQueue a PagedItems, adapter a
 * MultiTypeAdapter, and recyclerHolder a DispatchCallback or null.
 */
package app.model;

import android.os.Bundle;
import android.os.Handler;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.worker.WorkerController;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.DispatchCallback;
import app.network.PagedItems;
import app.parse.FragmentStringUtils;
import app.screens.BaseFragment;
import app.ui.list.AccountPageAdapter;
import app.ui.list.ItemClickCallback;
import app.ui.list.MultiTypeAdapter;
import app.ui.list.ViewHolderCallback;
import app.ui.screens.MainPageAdapter;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Banner;

public final class BannerController implements ViewHolderCallback {

    public Object requestSender;
    public Object recyclerHolder;
    public Object bannerQueue;
    public Object adapter;
    public boolean running;
    public Object rotateTask;
    // Holds the rotation Handler, or a RadioGroup when buttons are created for it
    public Object handler;

    public final RadioButton createRadioButton(int index) {
        RadioButton rb = new RadioButton(((RadioGroup) this.handler).getContext());
        rb.setId(index);
        rb.setAllCaps(true);
        return rb;
    }

    public final void hideBanner(Banner banner, String reason, String comment) {
        String banId = banner.title;
        Bundle args = FragmentStringUtils.bundleOf("BANNER_ID", banId);
        if (reason != null) {
            args.putString("CLOSE_REASON", reason);
        }
        if (comment != null) {
            args.putString("CLOSE_EXPLANATION", comment);
        }
        // The banner id is appended to the tag, so each banner gets its own worker tag.
        String tag = "com.valritix.mbcphone.threads.worker.BannersHideDataWorker.".concat(banId);
        WorkerController pushCtrl = MBSClient.instance.pushController;
        BankData activeData = (BankData) pushCtrl.bankData;
        // The worker starts before the list lookup, so the request is sent even when the banner is
        // no longer in the queue.
        pushCtrl.startWorker((BaseFragment) this.requestSender, tag, activeData, 102, args);

        int pos = ((PagedItems) this.bannerQueue).items.indexOf(banner);
        if (pos < 0) {
            return;
        }
        ((PagedItems) this.bannerQueue).items.remove(pos);
        ((MultiTypeAdapter) this.adapter).notifyItemRemoved(pos);
        // Hiding restarts rotation: running is set to true and the timer is rescheduled for the
        // shorter list.
        this.running = true;
        this.scheduleRotation();
        if (((PagedItems) this.bannerQueue).items.isEmpty()) {
            DispatchCallback dc = (DispatchCallback) this.recyclerHolder;
            if (dc != null) {
                AccountPageAdapter adapter = (AccountPageAdapter) dc.target;
                RecyclerView.ViewHolder layoutManager = (RecyclerView.ViewHolder) dc.data;
                ItemClickCallback callback = adapter.restrictionsHandler;
                if (callback != null) {
                    // The card's position is read from the stored ViewHolder at removal time, so
                    // it reflects earlier changes in the outer list.
                    int index = layoutManager.getBindingAdapterPosition();
                    ((MainPageAdapter) callback).removeCard(index);
                }
            }

        }

    }

    public final void scheduleRotation() {
        ((Handler) this.handler).removeCallbacks((Runnable) this.rotateTask);
        // total is multiplied by 1000 to get the delay in milliseconds, so a total of 5 posts the
        // task after 5000 ms. A total of 0 or less, a single item, or running set to false leaves
        // rotation stopped.
        int delayMs = ((PagedItems) this.bannerQueue).total * 1000;
        boolean hasMultiple = ((MultiTypeAdapter) this.adapter).getItemCount() > 1;
        if (hasMultiple && this.running && delayMs > 0) {
            ((Handler) this.handler).postDelayed((Runnable) this.rotateTask, (long) delayMs);
        }
    }
}
