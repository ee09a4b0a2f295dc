package app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.model2.AppSection;
import app.resources.ViewIds;
import app.signing.DocumentActionsTest;
import app.util.BottomMenuHelper;
import bankserver.ContractorRoutes;
import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.activities.ContractorFormActivity;
import com.valritix.mbcphone.activities.DictionaryActivity;
import start.SignIn;
import start.StartApp;

/** Job 56: the counterparties directory lists the customer's counterparties, each with its INN; one is added. */
@RunWith(RobolectricTestRunner.class)
public class ContractorsFragmentTest {

    @Test
    public void listsTheCustomersCounterparties() throws Exception {
        SignIn signIn = SignIn.signIn();
        try {
            synchronized (signIn.server.state) {
                ContractorRoutes contractors = ContractorRoutes.of(signIn.server);
                contractors.add("101", "OOO Vasilek", "7707083893", "770701001", "40702810000000000009", "044525225");
                // another customer's counterparty is not this customer's
                contractors.add("999", "OOO Chuzhoy", "7728168971", "772801001", "40702810000000000010", "044525225");
            }
            BottomMenuHelper.openItem(signIn.main, AppSection.COUNTERPARTIES);
            ContainerActivity list = SignIn.startedActivity(ContainerActivity.class, signIn.main).get();
            SignIn.settle(() -> StartApp.screen(list).contains("OOO Vasilek"));

            String screen = StartApp.screen(list);
            assertTrue(screen, screen.contains("\"OOO Vasilek\"") && screen.contains("INN 7707083893"));
            assertTrue(screen, !screen.contains("OOO Chuzhoy"));
        } finally {
            signIn.close();
        }
    }

    /** Job 56: "Add contractor": name, INN, KPP and an account at a bank chosen from the directory; the bank keeps it. */
    @Test
    public void addsACounterpartyWithItsRequisites() throws Exception {
        SignIn signIn = SignIn.signIn();
        try {
            BottomMenuHelper.openItem(signIn.main, AppSection.COUNTERPARTIES);
            ContainerActivity list = SignIn.startedActivity(ContainerActivity.class, signIn.main).get();
            SignIn.settle(() -> SignIn.isShown(list, ViewIds.actionsButton));
            list.findViewById(ViewIds.actionsButton).performClick();
            ContractorFormActivity form = SignIn.startedActivity(ContractorFormActivity.class, list).get();
            SignIn.settle(() -> field(form, "INN") != null);
            field(form, "Contractor name").setText("OOO Lyutik");
            field(form, "INN").setText("7707083893");
            field(form, "KPP").setText("770701001");
            DocumentActionsTest.tap(form, "Add requisites");
            SignIn.settle(() -> field(form, "BIC") != null);
            field(form, "Payment account").setText("40702810000000000009");
            // the BIC is chosen from the bank directory
            field(form, "BIC").performClick();
            DictionaryActivity banks = SignIn.startedActivity(DictionaryActivity.class, form).get();
            SignIn.settle(() -> DocumentActionsTest.shown(banks, "Other Bank") != null);
            DocumentActionsTest.tap(banks, "Other Bank");
            SignIn.settle(banks::isFinishing);
            shadowOf(form).receiveResult(banks.getIntent(), shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
            SignIn.settle(() -> false, 1000);
            form.findViewById(ViewIds.save_button).performClick();
            ContractorRoutes contractors = ContractorRoutes.of(signIn.server);
            SignIn.settle(() -> !contractors.groups.isEmpty() && form.isFinishing());

            assertEquals(1, contractors.groups.size());
            ContractorRoutes.Group group = contractors.groups.get(0);
            assertEquals("OOO Lyutik", group.name);
            assertEquals("101", group.customerId);
            assertEquals("770701001", group.kpp);
            assertEquals("40702810000000000009", group.requisites.get(0).account);
            assertEquals("044525225", group.requisites.get(0).bic);
        } finally {
            signIn.close();
        }
    }

    /** The text box of the form field with this hint, or null while it is not on the screen. */
    private static TextView field(Activity activity, String hint) {
        return Screens.box(activity.getWindow().getDecorView(), hint);
    }
}
