/*
 * Wires a RecyclerView into an account card carousel. The constructor installs an
 * AccountCardAdapter sized to the screen width, attaches a CenterSnapHelper so scrolling settles
 * on one card, and adds a spacing decoration. The other public fields hold state that other
 * classes fill and read; CarouselScrollListener, for example, reads items and snapHelper.
 */
package app.ui.screens;

import android.content.res.Resources;

import androidx.recyclerview.widget.RecyclerView;

import app.attachment.upload.CenterSnapHelper;
import app.auth.AppServices;
import app.bank.PermissionChecker;
import app.model.AccountsByCurrency;
import app.resources.DimenRes;
import app.ui.list.AccountCardAdapter;
import com.valritix.mbcphone.view.SimpleDividerDecoration;
import app.screens.BaseFragment;

import java.util.ArrayList;

public final class CarouselController {
    public final RecyclerView recyclerView;
    public final BaseFragment host;
    public final int screenWidth;
    public final CenterSnapHelper snapHelper;
    public final int sideMargin;
    public boolean snapEnabled = true;
    public ArrayList items;
    public AccountsByCurrency pageState;
    public int selectedPosition;
    public AppServices screen;

    public CarouselController(BaseFragment host, RecyclerView recycler) {
        // The adapter's listener is a PermissionChecker built around this controller, which lets
        // card events reach the controller's state.
        final PermissionChecker listener = new PermissionChecker(8, this);
        this.host = host;
        this.recyclerView = recycler;
        // The width in pixels is read once, at construction, and it is final, so later display
        // changes do not update it.
        this.screenWidth = recycler.getContext().getResources().getDisplayMetrics().widthPixels;
        recycler.setAdapter(new AccountCardAdapter(listener, screenWidth));
        this.snapHelper = new CenterSnapHelper();

        final Resources resources = recycler.getResources();
        // sideMargin holds the page_side_margin dimension in pixels, while the decoration below is
        // given the resource id itself.
        this.sideMargin = resources.getDimensionPixelOffset(DimenRes.page_side_margin);

        SimpleDividerDecoration d = new SimpleDividerDecoration(recycler.getContext(), DimenRes.page_side_margin, false, 0);
        snapHelper.attachToRecyclerView(recycler);
        recycler.addItemDecoration(d);
    }
}
