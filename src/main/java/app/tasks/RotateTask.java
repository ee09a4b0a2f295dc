package app.tasks;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.BannerController;
import app.screens.BaseFragment;

/**
 * Banner rotation step, posted by BannerController after each banner's display time: scrolls the
 * banner list on to the next banner, back to the first after the last. The list's scroll listener
 * schedules the next step once the scroll settles.
 */
public final class RotateTask implements Runnable {
    public final BannerController controller;
    public final BaseFragment host;
    public final RecyclerView banners;
    /** Kind of the merged task; the account page builds kind 5, the banner rotation. */
    public final int kind;

    public RotateTask(BannerController controller, BaseFragment host, RecyclerView banners, int kind) {
        this.controller = controller;
        this.host = host;
        this.banners = banners;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Nothing rotates once the screen is gone or rotation was stopped meanwhile.
        if (!controller.running || !host.isAdded() || banners.getAdapter() == null) {
            return;
        }
        int count = banners.getAdapter().getItemCount();
        if (count < 2 || !(banners.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        int current = ((LinearLayoutManager) banners.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        if (current == RecyclerView.NO_POSITION) {
            current = ((LinearLayoutManager) banners.getLayoutManager()).findFirstVisibleItemPosition();
        }
        banners.smoothScrollToPosition((current + 1) % count);
    }
}
