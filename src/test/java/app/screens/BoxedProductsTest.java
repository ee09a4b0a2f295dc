package app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.activities.BoxedProductRequestFormActivity;
import com.valritix.mbcphone.activities.ContainerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.model.AppSection;
import app.resources.ViewIds;
import bankserver.BankState;
import bankserver.DocumentRoutes;
import bankserver.DocumentStore;
import start.SignIn;

/** The bank's service packages from the main menu's "Products" row. */
@RunWith(RobolectricTestRunner.class)
public class BoxedProductsTest {

    /**
     * The packages the bank offers, the connected one with its limits used; an offered one's page,
     * whose "connect" opens the change request the bank prepares, saved to the bank; the connected
     * package's own screen with its cost and limits.
     */
    @Test
    public void listsThePackagesAndShowsTheOfferedAndTheConnectedOne() throws Exception {
        SignIn signIn = SignIn.signIn(state -> {
            state.menu.add(new BankState.MenuEntry("Products", true, false, -1));
            state.grant("adv", "product");
        });
        try {
            ContainerActivity products = Screens.openFromMenu(signIn, AppSection.BOXED_PRODUCTS).get();
            RecyclerView list = products.findViewById(ViewIds.recyclerView);
            SignIn.settle(() -> Screens.row(list, "Business") >= 0);
            assertTrue(Screens.texts(list), Screens.texts(list).contains("Start\nFor a new business"));
            assertTrue(Screens.texts(list), Screens.texts(list).contains("Monthly cost 1990"));
            assertEquals(Screens.texts(list), 1, Screens.texts(list).split("Product on", -1).length - 1);

            SignIn.tap(list.findViewHolderForAdapterPosition(Screens.row(list, "Business")).itemView);
            ContainerActivity offered = SignIn.startedActivity(ContainerActivity.class, products).get();
            SignIn.settle(() -> Screens.screen(offered).contains("A hundred payments a month"));
            assertTrue(Screens.screen(offered), Screens.screen(offered).contains("Product name Business"));
            assertTrue(SignIn.isShown(offered, ViewIds.actionsButton));
            SignIn.tap(offered.findViewById(ViewIds.actionsButton));
            BoxedProductRequestFormActivity form = SignIn.startedActivity(BoxedProductRequestFormActivity.class, offered).get();
            SignIn.settle(() -> Screens.screen(form).contains("Change date"));
            String request = Screens.screen(form);
            assertTrue(request, request.contains("\"Start\""));
            assertTrue(request, request.contains("\"Business\"") && request.contains("\"01.01.2027\""));
            // paid a year in advance: the cost the bank names for it
            SignIn.tap(Screens.box(form.getWindow().getDecorView(), "Payment"));
            Screens.pick(form, "A year in advance");
            SignIn.settle(() -> Screens.screen(form).contains("19 900"));
            assertTrue(Screens.screen(form), Screens.screen(form).contains("19 900"));
            String result = Screens.save(form);
            assertTrue(result, result.contains("Save result ok Status 6"));
            DocumentStore.Document saved = DocumentRoutes.of(signIn.server).store.list("ChangePURequest", false).get(0);
            assertEquals("P2", saved.field("NewPackId"));
            assertEquals("P2-Y 19900.0", saved.field("NewPackSubtypeId") + " " + saved.field("PackCost"));
            assertEquals("Start", saved.field("CurrentPackName"));
            assertEquals(DocumentStore.SAVED, saved.status);

            SignIn.tap(products.findViewById(ViewIds.linkText));
            ContainerActivity mine = SignIn.startedActivity(ContainerActivity.class, products).get();
            SignIn.settle(() -> Screens.screen(mine).contains("Boxed product name Start"));
            String shown = Screens.screen(mine);
            assertTrue(shown, shown.contains("\"490\""));
            assertTrue(shown, shown.contains("Count on 3.00 pcs 10.00 pcs"));
        } finally {
            signIn.close();
        }
    }

}
