package app.screens;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.model2.AppSection;
import app.util.BottomMenuHelper;
import bankserver.ContractorRoutes;
import com.valritix.mbcphone.activities.ContainerActivity;
import start.SignIn;
import start.StartApp;

/** Job 56: the counterparties directory lists the customer's counterparties, each with its INN. */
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
}
