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
import org.robolectric.shadows.ShadowDialog;

import app.resources.ViewIds;
import bankserver.CreditRoutes;
import com.valritix.mbcphone.activities.AddressFormActivity;
import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.activities.CreditTermsFormActivity;
import start.SignIn;

/** Job 66, own address: the address form a credit terms' delivery address opens, filled, handed back and saved. */
@RunWith(RobolectricTestRunner.class)
public class AddressFormTest {

    /**
     * "Credits", the bank's terms (by courier) -> "Edit" -> "Delivery address" -> the address form:
     * region, city, street, house typed -> "Save": the terms show the address; "Actions" -> "Save":
     * the bank keeps it on its terms.
     */
    @Test
    public void anAddressIsFilledAndHandedToTheCreditTerms() throws Exception {
        SignIn signIn = SignIn.signIn(state -> state.grant("adv", "docflow", "cr"));
        try {
            Map<String, String> terms = CreditRoutes.of(signIn.server).terms.get(0);
            synchronized (signIn.server.state) {
                terms.put("SignMethod", "3");
                // the bank's countries (CardRoutes' dictionary) hold the one the address form asks for
                bankserver.CardState.of(signIn.server).countries.add(new String[] {"643", "RU", "RUS", "Russia"});
            }
            ContainerActivity credits = ProductsTest.openService(signIn, "Credits");
            RecyclerView rows = credits.findViewById(ViewIds.recyclerView);
            String row = "Petition number from " + terms.get("ApplicationNumber");
            SignIn.settle(() -> Screens.row(rows, row) >= 0);
            rows.findViewHolderForAdapterPosition(Screens.row(rows, row)).itemView.findViewById(ViewIds.actionsButton).performClick();
            SignIn.settle(SignIn::dialogShown);
            View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            app.accountdetails.AccountDetailsTest.find(menu, "Edit").performClick();
            CreditTermsFormActivity form = SignIn.startedActivity(CreditTermsFormActivity.class, credits).get();
            RecyclerView fields = form.findViewById(ViewIds.recyclerView);
            // the delivery address is a field of the "Contract signing" group
            SignIn.settle(() -> Screens.row(fields, "CONTRACT SIGNING") >= 0);
            Screens.box(form.getWindow().getDecorView(), "Delivery address").performClick();

            AddressFormActivity address = SignIn.startedActivity(AddressFormActivity.class, form).get();
            View page = address.getWindow().getDecorView();
            SignIn.settle(() -> Screens.box(page, "City") != null);
            // the country the bank's dictionary gives for code 643
            assertEquals("643 Russia", Screens.box(page, "Country").getText().toString());
            Screens.box(page, "Region").setText("Tatarstan");
            Screens.box(page, "City").setText("Kazan");
            Screens.box(page, "Street").setText("Baumana");
            Screens.box(page, "House").setText("5");
            // the button takes one tap a second
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            address.findViewById(ViewIds.saveButton).performClick();
            SignIn.settle(address::isFinishing);
            shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent,
                    shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());

            Map<String, com.valritix.mbcphone.widget.fields.model.BaseField> all = ((app.ui.list.GroupedFieldsAdapter) fields.getAdapter()).allFields;
            SignIn.settle(() -> !all.get("DeliveryAddress").defaultValue.isEmpty(), 3000);
            Screens.row(fields, "CONTRACT SIGNING");
            String shown = Screens.texts(fields);
            assertTrue(shown, shown.contains("Tatarstan, Kazan, Baumana, 5"));

            String saved = Screens.save(form);
            assertTrue(saved, saved.contains("Save result ok 60"));
            synchronized (signIn.server.state) {
                assertEquals(saved, "Kazan", terms.get("City"));
                assertEquals("Baumana", terms.get("Street"));
                assertEquals("5", terms.get("House"));
                assertEquals("643", terms.get("CountryCode"));
            }
        } finally {
            signIn.close();
        }
    }
}
