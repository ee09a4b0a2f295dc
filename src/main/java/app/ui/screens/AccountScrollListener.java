/*
 * Watches a snapping account carousel and acts each time a different item settles in the snap
 * position. Position 0 restarts the owner's CompatWrapper with the code from that item's binding.
 * Any other position picks the account at position - 1 in the owner's list and makes it the
 * current account. Outside retail and b2b modes it also selects that account on the main page
 * adapter, reloads it and sends the data-loaded broadcast.
 */
package app.ui.screens;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.auth.AuthStepHandler;
import app.document.actions.AccountUtils;
import app.screens.MainPageFragment;
import app.ui.action.CompatWrapper;
import app.ui.list.BindingViewHolder;

import com.valritix.mbcphone.structures.Account;

import java.util.List;

public final class AccountScrollListener extends RecyclerView.OnScrollListener {

    public final AuthStepHandler owner;
    public final androidx.recyclerview.widget.PagerSnapHelper snapHelper;
    public int position;

    public AccountScrollListener(AuthStepHandler owner, androidx.recyclerview.widget.PagerSnapHelper snapHelper) {
        this.owner = owner;
        this.snapHelper = snapHelper;
        // NO_POSITION is -1, so the first item to snap differs from it and triggers handling.
        position = RecyclerView.NO_POSITION;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        final View view = snapHelper.findSnapView(layoutManager);
        // Mid-scroll there may be no snap view yet; nothing is recorded until one appears.
        if (view == null) {
            return;
        }
        final int position = layoutManager.getPosition(view);
        // Scroll callbacks arrive many times per gesture; work is done only when the snapped item
        // changes.
        if (this.position != position) {
            this.position = position;
            AuthStepHandler authStepHandler = owner;
            final CompatWrapper compatWrapper = (CompatWrapper) authStepHandler.extra;
            // Without a wrapper the new position is still recorded, so no action runs for it later
            // either.
            if (compatWrapper != null) {
                if (position == 0) {
                    String itemId = ((BindingViewHolder) recyclerView.findContainingViewHolder(view)).binding.selectedCode;
                    compatWrapper.restart(itemId);
                } else {
                    // Carousel item 0 is not an account, so indexes shift by one: snapped position
                    // 3 reads element 2 of the owner's account list.
                    Account account = ((List<Account>) authStepHandler.owner).get(position - 1);
                    AccountUtils.setCurrentAccountId(account.documentId);
                    if (!((MainPageFragment) compatWrapper.target).retailMode && !((MainPageFragment) compatWrapper.target).b2bMode) {
                        ((MainPageFragment) compatWrapper.target).mainAdapter.selectAccount(account.documentId);
                        ((MainPageFragment) compatWrapper.target).mainAdapter.reload();
                        ((MainPageFragment) compatWrapper.target).sendDataLoadedBroadcast();
                    }
                }
            }
        }
    }
}
