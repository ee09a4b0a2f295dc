package app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.resources.ViewIds;
import app.signing.DocumentActionsTest;
import bankserver.DictionaryRoutes;
import com.valritix.mbcphone.activities.DictionaryItemFormActivity;
import com.valritix.mbcphone.activities.InvoiceGoodsFormActivity;
import start.SignIn;

/** The customer's own goods and services, added, changed and deleted in the catalogue a bill's goods line opens. */
@RunWith(RobolectricTestRunner.class)
public class GoodsServiceTest {

    /**
     * A bill's goods line, "Name": the goods catalogue. "add" -> "Desk" 900 -> "Save": the bank keeps
     * it and the catalogue lists it; its edit button -> "Oak desk" 950 -> "Save": the bank changes it;
     * swiped aside, its delete button, confirmed: the bank drops it and the row goes.
     */
    @Test
    public void addsChangesAndDeletesAnOwnGoodsItem() throws Exception {
        SignIn signIn = SignIn.signIn(state -> state.grant("adv", "docflow"));
        try {
            InvoiceGoodsFormActivity goods = InvoicesFragmentTest.goodsLine(InvoicesFragmentTest.billForm(signIn));
            View catalogue = InvoicesFragmentTest.catalogue(goods);
            RecyclerView rows = catalogue.findViewById(ViewIds.recyclerView);
            List<Map<String, String>> kept = DictionaryRoutes.of(signIn.server).goods;

            SignIn.tap(catalogue.findViewById(ViewIds.add_dict_item_btn));
            save(goods, "Desk", "900");
            SignIn.settle(() -> Screens.row(rows, "Desk") >= 0, 5000);
            synchronized (signIn.server.state) {
                assertEquals(1, kept.size());
                assertEquals("Desk", kept.get(0).get("n"));
                assertEquals(900, Double.parseDouble(kept.get(0).get("p")), 0.001);
            }

            SignIn.tap(row(rows, "Desk").findViewById(ViewIds.edit_btn_layout));
            save(goods, "Oak desk", "950");
            SignIn.settle(() -> Screens.row(rows, "Oak desk") >= 0, 5000);
            synchronized (signIn.server.state) {
                assertEquals(1, kept.size());
                assertEquals("Oak desk", kept.get(0).get("n"));
                assertEquals(950, Double.parseDouble(kept.get(0).get("p")), 0.001);
            }

            StatementDistributionTest.swipeLeft(row(rows, "Oak desk"));
            View delete = row(rows, "Oak desk").findViewById(ViewIds.delete_dict_item_btn);
            SignIn.settle(delete::isShown, 3000);
            SignIn.tap(delete);
            SignIn.settle(SignIn::dialogShown, 3000);
            SignIn.tap(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
            SignIn.settle(() -> Screens.row(rows, "Oak desk") < 0, 5000);
            assertFalse(Screens.texts(rows), Screens.texts(rows).contains("Oak desk"));
            synchronized (signIn.server.state) {
                assertTrue(kept.toString(), kept.isEmpty());
            }
        } finally {
            signIn.close();
        }
    }

    /** The catalogue's row that shows {@code text}. */
    private static View row(RecyclerView rows, String text) {
        return rows.findViewHolderForAdapterPosition(Screens.row(rows, text)).itemView;
    }

    /** The item form the catalogue opened: types the name and price, "Save", "Dialog OK"; hands the result back. */
    private static void save(Activity list, String name, String price) throws InterruptedException {
        ActivityController<DictionaryItemFormActivity> screen = SignIn.startedActivity(DictionaryItemFormActivity.class, list);
        DictionaryItemFormActivity item = screen.get();
        SignIn.settle(() -> Screens.box(item.getWindow().getDecorView(), "Price") != null);
        SignIn.type(Screens.box(item.getWindow().getDecorView(), "Name"), name);
        SignIn.type(Screens.box(item.getWindow().getDecorView(), "Price"), price);
        // the save button takes one tap a second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        SignIn.tap(item.findViewById(ViewIds.saveButton));
        SignIn.settle(SignIn::dialogShown, 5000);
        DocumentActionsTest.tap(item, "Dialog OK");
        SignIn.settle(item::isFinishing, 5000);
        assertTrue(Screens.screen(item), item.isFinishing());
        shadowOf(list).receiveResult(item.getIntent(), shadowOf(item).getResultCode(), shadowOf(item).getResultIntent());
        Screens.close(screen);
    }
}
