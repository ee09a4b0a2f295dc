package app.ui.list;

import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.structures.Contractor;

import app.model.BannerController;
import app.screens.ContractorRequisitesFragment;

/**
 * Scroll listener of the paged horizontal lists: kind 1 shows the requisites of the contractor
 * page the list snapped to, kind 2 stops the banner rotation while the user drags and restarts it
 * when the list settles.
 */
public final class MultiScrollListener extends RecyclerView.OnScrollListener {
    public final int kind;
    public final Object owner;

    public MultiScrollListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (kind == 1) {
            if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                return;
            }
            ContractorRequisitesFragment fragment = (ContractorRequisitesFragment) owner;
            View snapView = fragment.snapHelper.findSnapView(recyclerView.getLayoutManager());
            if (snapView == null) {
                return;
            }
            int position = recyclerView.getChildAdapterPosition(snapView);
            if (position != RecyclerView.NO_POSITION && position < fragment.group.contractors.size()) {
                fragment.contractor = (Contractor) fragment.group.contractors.get(position);
                fragment.bindContractor();
            }
            return;
        }
        BannerController controller = (BannerController) owner;
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            ((Handler) controller.handler).removeCallbacks((Runnable) controller.rotateTask);
        } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            controller.scheduleRotation();
        }
    }
}
