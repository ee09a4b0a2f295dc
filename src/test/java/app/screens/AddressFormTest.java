package app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.resources.ViewIds;
import bankserver.DocumentRoutes;
import bankserver.DocumentStore;
import com.valritix.mbcphone.activities.ActionFormActivity;
import com.valritix.mbcphone.activities.AddressFormActivity;
import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.activities.CreditTermsFormActivity;
import start.SignIn;

/** Own address: the address form a credit terms' delivery address opens, filled, handed back and saved. */
@RunWith(RobolectricTestRunner.class)
public class AddressFormTest {

    /**
     * "Credits", the bank's terms (by courier, a document of the store) -> their view's "Edit" ->
     * "Delivery address" -> the address form: region, city, street, house typed -> "Save": the
     * terms show the address; "Actions" -> "Save": the bank's terms document keeps it.
     */
    @Test
    public void anAddressIsFilledAndHandedToTheCreditTerms() throws Exception {
        SignIn signIn = SignIn.signIn(state -> state.grant("adv", "docflow", "cr"));
        try {
            DocumentStore.Document terms = DocumentRoutes.of(signIn.server).store.list("CreditTerms", false).get(0);
            synchronized (signIn.server.state) {
                terms.fields.put("SignMethod", "3");
                // the bank's countries (CardRoutes' dictionary) hold the one the address form asks for
                bankserver.CardState.of(signIn.server).countries.add(new String[] {"643", "RU", "RUS", "Russia"});
            }
            ContainerActivity credits = ProductsTest.openService(signIn, "Credits");
            SignIn.tap(app.accountdetails.AccountDetailsTest.find(ProductsTest.openTerms(credits, terms), "Edit"));
            CreditTermsFormActivity form = SignIn.startedActivity(CreditTermsFormActivity.class, credits).get();
            RecyclerView fields = form.findViewById(ViewIds.recyclerView);
            // the delivery address is a field of the "Contract signing" group
            SignIn.settle(() -> Screens.row(fields, "CONTRACT SIGNING") >= 0);
            SignIn.tap(Screens.box(form.getWindow().getDecorView(), "Delivery address"));

            AddressFormActivity address = SignIn.startedActivity(AddressFormActivity.class, form).get();
            View page = address.getWindow().getDecorView();
            SignIn.settle(() -> Screens.box(page, "City") != null);
            // the country the bank's dictionary gives for code 643
            assertEquals("643 Russia", Screens.box(page, "Country").getText().toString());
            SignIn.type(Screens.box(page, "Region"), "Tatarstan");
            SignIn.type(Screens.box(page, "City"), "Kazan");
            SignIn.type(Screens.box(page, "Street"), "Baumana");
            SignIn.type(Screens.box(page, "House"), "5");
            // the button takes one tap a second
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            SignIn.tap(address.findViewById(ViewIds.saveButton));
            SignIn.settle(address::isFinishing);
            shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent,
                    shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());

            Map<String, com.valritix.mbcphone.widget.fields.model.BaseField> all = ((app.ui.list.GroupedFieldsAdapter) fields.getAdapter()).allFields;
            SignIn.settle(() -> !all.get("DeliveryAddress").defaultValue.isEmpty(), 3000);
            Screens.row(fields, "CONTRACT SIGNING");
            String shown = Screens.texts(fields);
            assertTrue(shown, shown.contains("Tatarstan, Kazan, Baumana, 5"));

            // "Actions" -> "Save" (the menu also offers "Accept")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            SignIn.tap(form.findViewById(ViewIds.actionsButton));
            SignIn.settle(SignIn::dialogShown);
            SignIn.tap(app.accountdetails.AccountDetailsTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Save"));
            ActivityController<ActionFormActivity> screen = SignIn.startedActivity(ActionFormActivity.class, form);
            SignIn.settle(() -> Screens.screen(screen.get()).contains("#messageText"));
            String saved = Screens.screen(screen.get());
            SignIn.tap(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
            Screens.close(screen);
            assertTrue(saved, saved.contains("Save result ok 60"));
            synchronized (signIn.server.state) {
                assertEquals(saved, "Kazan", terms.field("City"));
                assertEquals("Baumana", terms.field("Street"));
                assertEquals("5", terms.field("House"));
                assertEquals("643", terms.field("CountryCode"));
                assertEquals(60, terms.status);
            }
        } finally {
            signIn.close();
        }
    }
}
