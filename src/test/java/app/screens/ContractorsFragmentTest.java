package app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.model.AppSection;
import app.resources.ViewIds;
import app.signing.DocumentActionsTest;
import app.util.BottomMenuHelper;
import bankserver.ContractorRoutes;
import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.activities.ContractorFormActivity;
import com.valritix.mbcphone.activities.DictionaryActivity;
import start.SignIn;
import start.StartApp;

/** The counterparties directory lists the customer's counterparties, each with its INN; one is added, one edited. */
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

    /** "Add contractor": name, INN, KPP and an account at a bank chosen from the directory; the bank keeps it. */
    @Test
    public void addsACounterpartyWithItsRequisites() throws Exception {
        SignIn signIn = SignIn.signIn();
        try {
            BottomMenuHelper.openItem(signIn.main, AppSection.COUNTERPARTIES);
            ContainerActivity list = SignIn.startedActivity(ContainerActivity.class, signIn.main).get();
            SignIn.settle(() -> SignIn.isShown(list, ViewIds.actionsButton));
            SignIn.tap(list.findViewById(ViewIds.actionsButton));
            ContractorFormActivity form = SignIn.startedActivity(ContractorFormActivity.class, list).get();
            SignIn.settle(() -> field(form, "INN") != null);
            SignIn.type(field(form, "Contractor name"), "OOO Lyutik");
            SignIn.type(field(form, "INN"), "7707083893");
            SignIn.type(field(form, "KPP"), "770701001");
            DocumentActionsTest.tap(form, "Add requisites");
            SignIn.settle(() -> field(form, "BIC") != null);
            SignIn.type(field(form, "Payment account"), "40702810000000000009");
            // the BIC is chosen from the bank directory
            SignIn.tap(field(form, "BIC"));
            DictionaryActivity banks = SignIn.startedActivity(DictionaryActivity.class, form).get();
            SignIn.settle(() -> DocumentActionsTest.shown(banks, "Other Bank") != null);
            DocumentActionsTest.tap(banks, "Other Bank");
            SignIn.settle(banks::isFinishing);
            shadowOf(form).receiveResult(banks.getIntent(), shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
            SignIn.settle(() -> StartApp.screen(form).contains("\"Other Bank\""));
            SignIn.tap(form.findViewById(ViewIds.save_button));
            SignIn.settle(() -> StartApp.screen(form).contains("Contractor successfully created"));
            SignIn.tap(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
            SignIn.settle(form::isFinishing);
            ContractorRoutes contractors = ContractorRoutes.of(signIn.server);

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

    /**
     * A counterparty tapped shows its card (BottomSheet with its INN, KPP and actions); "Edit"
     * opens its form, the changed name and address saved, the bank keeps them and the list shows the new name.
     */
    @Test
    public void editsACounterparty() throws Exception {
        SignIn signIn = SignIn.signIn();
        try {
            ContractorRoutes contractors = ContractorRoutes.of(signIn.server);
            contractors.add("101", "OOO Vasilek", "7707083893", "770701001", "40702810000000000009", "044525225");
            BottomMenuHelper.openItem(signIn.main, AppSection.COUNTERPARTIES);
            ContainerActivity list = SignIn.startedActivity(ContainerActivity.class, signIn.main).get();
            SignIn.settle(() -> StartApp.screen(list).contains("OOO Vasilek"));
            // a finger's tap on the row (its TouchInterceptor reads it through a GestureDetector)
            RecyclerView rows = list.findViewById(ViewIds.recyclerView);
            View row = rows.getChildAt(0);
            long down = SystemClock.uptimeMillis();
            float x = row.getLeft() + row.getWidth() / 2f;
            float y = row.getTop() + row.getHeight() / 2f;
            rows.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
            rows.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
            SignIn.settle(() -> DocumentActionsTest.shown(list, "770701001") != null);
            DocumentActionsTest.tap(list, "Action edit");
            ContractorFormActivity form = SignIn.startedActivity(ContractorFormActivity.class, list).get();
            SignIn.settle(() -> field(form, "Legal address") != null);
            assertEquals("OOO Vasilek", field(form, "Contractor name").getText().toString());
            SignIn.type(field(form, "Contractor name"), "OOO Vasilek i Ko");
            SignIn.type(field(form, "Legal address"), "Moscow, Lesnaya 5");
            SignIn.tap(form.findViewById(ViewIds.save_button));
            SignIn.settle(() -> StartApp.screen(form).contains("Contractor data successfully changed"));
            SignIn.tap(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
            SignIn.settle(form::isFinishing);
            shadowOf(list).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
            SignIn.settle(() -> StartApp.screen(list).contains("\"OOO Vasilek i Ko\""));

            assertTrue(StartApp.screen(list), StartApp.screen(list).contains("\"OOO Vasilek i Ko\""));
            assertEquals(1, contractors.groups.size());
            assertEquals("OOO Vasilek i Ko", contractors.groups.get(0).name);
            assertEquals("Moscow, Lesnaya 5", contractors.groups.get(0).legalAddress);
            assertEquals("40702810000000000009", contractors.groups.get(0).requisites.get(0).account);
        } finally {
            signIn.close();
        }
    }

    /** A requisites group's hidden bank place and place type fields each take the counterparty's own value. */
    @Test
    public void aRequisitesGroupTakesItsBankPlaceAndPlaceType() {
        com.valritix.mbcphone.structures.Contractor contractor = new com.valritix.mbcphone.structures.Contractor();
        contractor.bankRecordId = "7";
        contractor.bankPlace = "Moscow";
        contractor.bankPlaceType = "g.";
        com.valritix.mbcphone.structures.ContractorsGroup group = new com.valritix.mbcphone.structures.ContractorsGroup();
        group.contractors.add(contractor);
        java.util.Map<String, com.valritix.mbcphone.widget.fields.model.BaseField> fields = new java.util.HashMap<>();
        for (String name : new String[] {"Place7", "PlaceType7"}) {
            com.valritix.mbcphone.widget.fields.model.BaseField field = new com.valritix.mbcphone.widget.fields.model.BaseField();
            field.name = name;
            field.group = new com.valritix.mbcphone.widget.fields.model.GroupField(1, "7", "Requisites");
            fields.put(name, field);
        }
        new com.valritix.mbcphone.widget.forms.ContractorEditFormBuilder("TYPE_REQUISITES", "7").syncFormDataWithStructure(fields, group);

        assertEquals("Moscow g.", fields.get("Place7").defaultValue + " " + fields.get("PlaceType7").defaultValue);
    }

    /** "Settlements" on a counterparty's card opens the statement of the customer's operations with it. */
    @Test
    public void showsTheSettlementsWithACounterparty() throws Exception {
        SignIn signIn = SignIn.signIn();
        try {
            ContractorRoutes.of(signIn.server).add("101", "AO Energosbyt", "7706000022", "770601001", "40702810300000000022", "044525225");
            BottomMenuHelper.openItem(signIn.main, AppSection.COUNTERPARTIES);
            ContainerActivity list = SignIn.startedActivity(ContainerActivity.class, signIn.main).get();
            SignIn.settle(() -> StartApp.screen(list).contains("AO Energosbyt"));
            StatementTest.tap(DocumentActionsTest.shown(list, "AO Energosbyt"));
            SignIn.settle(() -> DocumentActionsTest.shown(list, "Settlements") != null);
            DocumentActionsTest.tap(list, "Settlements");
            ContainerActivity statement = SignIn.startedActivity(ContainerActivity.class, list).get();
            SignIn.settle(() -> StartApp.screen(statement).contains("Electricity for November"), 5000);

            assertTrue(StartApp.screen(statement), StartApp.screen(statement).contains("Electricity for November"));
        } finally {
            signIn.close();
        }
    }

    /** The text box of the form field with this hint, or null while it is not on the screen. */
    private static TextView field(Activity activity, String hint) {
        return Screens.box(activity.getWindow().getDecorView(), hint);
    }
}
