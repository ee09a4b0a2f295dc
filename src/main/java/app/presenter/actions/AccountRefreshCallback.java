/*
 * Reacts to the result dialog shown after an account rename attempt. Mode 0 only reads the account
 * id from the bundle; any other mode rebuilds the owner's carousel adapter from the cached
 * accounts and redraws it.
 */
package app.presenter.actions;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.list.AccountCardAdapter;
import app.ui.screens.CarouselController;

import java.util.ArrayList;

import dialog.DialogResultListener;

public final class AccountRefreshCallback implements DialogResultListener {
    public final int mode;
    public final AccountRenamePresenter owner;

    public AccountRefreshCallback(AccountRenamePresenter owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onDialogResult(Bundle bundle) {
        int mode = this.mode;
        AccountRenamePresenter owner = this.owner;
        switch (mode) {
            // Mode 0 is the callback the presenter attaches to its failure info dialog, so nothing
            // is refreshed.
            case 0:
                {
                    bundle.getInt("AccountID");
                    return;
                }
            default:
                {
                    bundle.getInt("AccountID");
                    // The owner's payload holds a CarouselController when it was built with the
                    // controller constructor; a null payload skips the refresh.
                    CarouselController controller = (CarouselController) owner.payload;
                    if (controller != null) {
                        // reload the adapter from the controller's current account data
                        RecyclerView recycler = controller.recyclerView;
                        AccountCardAdapter adapter = (AccountCardAdapter) recycler.getAdapter();
                        ArrayList list = new ArrayList<>(controller.items.size());
                        // The list is rebuilt from the cached account values rather than from
                        // controller.items, whose size only sets the initial capacity.
                        list.addAll(controller.pageState.accountsByCode.values());
                        int selectedPosition = controller.selectedPosition;
                        boolean compact = controller.snapEnabled;
                        // All three adapter fields are assigned before notifyDataSetChanged so the
                        // rebind sees the new list, selected position and snap flag together.
                        adapter.groups = list;
                        adapter.wideWidth = selectedPosition;
                        adapter.fullWidth = compact;
                        recycler.getAdapter().notifyDataSetChanged();
                    }
                    return;
                }
        }
    }
}
