/*
 * Handles taps on a banner row in the list: the holder's current adapter position picks a banner
 * from the controller's paged queue, and the action chosen at construction decides what happens.
 * Action 0 opens the banner's link in a viewing activity and then starts a background worker that
 * reports the click. Any other action either hides the banner at once or shows a menu of queue
 * actions. Both branches do nothing when the adapter's extra callback is null or the holder no
 * longer has a position.
 */
package app.ui.list;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;

import app.auth.AppServices;
import app.model.BankData;
import app.model.BannerController;
import app.network.PagedItems;
import app.parse.FragmentStringUtils;
import app.screens.BaseFragment;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.ActionsDialog;
import com.valritix.mbcphone.structures.Banner;

import java.util.List;

/**
 * One instance is bound per holder and action, so the same holder can carry separate listeners for
 * the link tap and the menu tap.
 */
public final class BannerClickListener implements View.OnClickListener {
    public final int action;
    public final MultiTypeAdapter owner;
    public final BannerViewHolder holder;

    public BannerClickListener(MultiTypeAdapter owner, BannerViewHolder holder, int action) {
        this.action = action;
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public final void onClick(View it) {
        int action = this.action;
        androidx.recyclerview.widget.RecyclerView.ViewHolder holder = this.holder;
        MultiTypeAdapter owner = this.owner;
        // action 0 opens the banner link and reports the click; any other action shows the banner menu or hides it
        switch (action) {
            case 0: {
                // The adapter's extra object is the banner controller, seen through the callback
                // interface; the cast further down relies on it being a BannerController.
                ViewHolderCallback callback = (ViewHolderCallback) owner.extra;
                if (callback != null) {
                    int position = holder.getBindingAdapterPosition();
                    // A holder that is being removed or rebound reports NO_POSITION, and indexing
                    // the queue with it would fail, so the tap is dropped.
                    if (position == androidx.recyclerview.widget.RecyclerView.NO_POSITION) return;
                    BannerController controller = (BannerController) callback;
                    Banner b = (Banner) ((PagedItems) controller.bannerQueue).items.get(position);
                    if (!TextUtils.isEmpty(b.description)) {
                        String uri = b.description;
                        Context ctx = ((BaseFragment) controller.requestSender).getContext();
                        if (ctx != null) {
                            if (!uri.startsWith("http")) {
                                uri = String.format("http://%s", uri);
                            }
                            // Strings that are still not valid URLs after prefixing are skipped
                            // silently instead of starting an activity with them.
                            if (URLUtil.isValidUrl(uri)) {
                                ctx.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(uri)));
                            }
                        }
                    }
                    // The click report runs even when the link was empty, invalid or could not be
                    // opened. The banner title is both the BANNER_ID argument and the suffix of
                    // the worker tag, so each title gets its own tag.
                    String title = b.title;
                    Bundle args = FragmentStringUtils.bundleOf("BANNER_ID", title);
                    String tag = "com.valritix.mbcphone.threads.worker.BannerClickDataWorker.".concat(title);
                    app.worker.WorkerController pushController = MBSClient.instance.pushController;
                    BankData bankData = (BankData) pushController.bankData;
                    pushController.startWorker((BaseFragment) controller.requestSender, tag, bankData, 101, args);
                }
                return;
            }
            default: {
                ViewHolderCallback callback = (ViewHolderCallback) owner.extra;
                if (callback != null) {
                    int position = holder.getBindingAdapterPosition();
                    if (position == androidx.recyclerview.widget.RecyclerView.NO_POSITION) return;
                    BannerController controller = (BannerController) callback;
                    Banner banner = (Banner) ((PagedItems) controller.bannerQueue).items.get(position);
                    List indices = ((PagedItems) controller.bannerQueue).indices;
                    // With no queue actions to offer, a menu would be empty, so the banner is
                    // hidden directly.
                    if (indices == null || indices.isEmpty()) {
                        controller.hideBanner(banner, null, null);
                    } else {
                        ActionsDialog dlg = new ActionsDialog(((BaseFragment) controller.requestSender).getActivity(), ((PagedItems) controller.bannerQueue).indices, 0);
                        dlg.listener = new AppServices(13, controller, banner);
                        dlg.show();
                        // The running flag is cleared before scheduleRotation is called while the
                        // menu is open.
                        controller.running = false;
                        controller.scheduleRotation();
                    }
                }
            }
        }
    }
}
