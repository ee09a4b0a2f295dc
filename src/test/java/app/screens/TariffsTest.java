package app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.activities.ServicePetitionFormActivity;
import com.valritix.mbcphone.activities.TariffFormActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.accountdetails.AccountsPickerFragment;
import app.model.AppSection;
import app.resources.ViewIds;
import app.widget.field.AccountFieldView;
import app.widget.field.TariffGroupField;
import bankserver.BankState;
import bankserver.DocumentRoutes;
import bankserver.DocumentStore;
import start.SignIn;

/** The customer's tariffs from the main menu's "Tariffs" row. */
@RunWith(RobolectricTestRunner.class)
public class TariffsTest {

    /**
     * The tariff groups the bank offers, marked by the tariff the customer's contract has; the
     * contract's accounts in the accounts picker; a group's own screen.
     */
    @Test
    public void showsTheTariffGroupsOfTheCustomersContract() throws Exception {
        SignIn signIn = SignIn.signIn(state -> {
            state.menu.add(new BankState.MenuEntry("Tariffs", true, false, -1));
            state.grant("adv");
            BankState.Customer customer = state.user().customers.get(0);
            customer.contracts.get(0).tariffEnabled = true;
            customer.contracts.add(new BankState.Contract("C2", "2-2026", "201", 1767312000000L));
        });
        try {
            ContainerActivity tariffs = Screens.openFromMenu(signIn, AppSection.TARIFFS).get();
            SignIn.settle(() -> Screens.screen(tariffs).contains("Settlement services"));
            String shown = Screens.screen(tariffs);
            assertTrue(shown, shown.contains("\"Tariff status connected\""));
            assertTrue(shown, shown.contains("1-2026") && shown.contains("\"Stand-in Bank, Moscow\""));

            SignIn.tap(find(tariffs.getWindow().getDecorView(), AccountFieldView.class));
            SignIn.settle(() -> picker(tariffs) != null && picker(tariffs).getView() != null);
            String accounts = Screens.texts(picker(tariffs).getView());
            assertTrue(accounts, accounts.contains("...900000000001") && accounts.contains("...200000000002"));
            assertTrue(accounts, accounts.contains("Tariffs account contract Document date number 1-2026"));
            picker(tariffs).dismiss();

            SignIn.tap(find(tariffs.getWindow().getDecorView(), TariffGroupField.class).findViewById(ViewIds.fieldBackground));
            TariffFormActivity tariff = SignIn.startedActivity(TariffFormActivity.class, tariffs).get();
            RecyclerView rows = tariff.findViewById(ViewIds.recyclerView);
            SignIn.settle(() -> Screens.row(rows, "Basic") >= 0);
            assertTrue(Screens.texts(rows), Screens.texts(rows).contains("Basic\nOptimal"));
            String page = Screens.screen(tariff);
            assertTrue(page, page.contains("#pageTitle \"Settlement services\"") && page.contains("\"Tariff status connected\""));
        } finally {
            signIn.close();
        }
    }

    /** A branch of the customer with no contract there picked: the screen keeps the contract's branch. */
    @Test
    public void aBranchWithNoContractLeavesTheContractShown() throws Exception {
        SignIn signIn = SignIn.signIn(state -> {
            state.menu.add(new BankState.MenuEntry("Tariffs", true, false, -1));
            state.grant("adv");
            state.user().customers.get(0).contracts.get(0).tariffEnabled = true;
            state.user().branches.add(new BankState.Branch("202", "Stand-in Bank, Kazan", state.bic, "30101810400000000225"));
        });
        try {
            ContainerActivity tariffs = Screens.openFromMenu(signIn, AppSection.TARIFFS).get();
            SignIn.settle(() -> Screens.screen(tariffs).contains("Settlement services"));
            SignIn.tap(Screens.picker(Screens.box(tariffs.getWindow().getDecorView(), "Tariffs branch")));
            Screens.pick(tariffs, "Stand-in Bank, Kazan");
            String shown = Screens.screen(tariffs);
            assertTrue(shown, shown.contains("\"Stand-in Bank, Moscow\"") && shown.contains("1-2026")
                    && shown.contains("Settlement services"));
        } finally {
            signIn.close();
        }
    }

    /**
     * Another tariff of the group chosen and connected: the connection petition the form opens, its terms
     * read, saved, is stored; the group opened again shows it waiting, to be sent.
     */
    @Test
    public void connectsAnotherTariffByPetition() throws Exception {
        SignIn signIn = SignIn.signIn(state -> {
            state.menu.add(new BankState.MenuEntry("Tariffs", true, false, -1));
            state.grant("adv");
            state.user().customers.get(0).contracts.get(0).tariffEnabled = true;
        });
        try {
            TariffFormActivity tariff = chooseOptimal(signIn);
            SignIn.settle(() -> Screens.screen(tariff).contains("\"Tariff action connect\""));
            SignIn.tap(tariff.findViewById(ViewIds.actionsButton));
            ServicePetitionFormActivity form = SignIn.startedActivity(ServicePetitionFormActivity.class, tariff).get();
            SignIn.settle(() -> Screens.screen(form).contains("\"Unlimited payments to other banks\""));
            assertTrue(Screens.screen(form), Screens.screen(form).contains("\"Settlement services\""));
            // the form's setup ran to its end: no loading dialog left over it, its title and actions shown
            assertFalse(Screens.screen(form), SignIn.dialogShown());
            assertTrue(Screens.screen(form), Screens.screen(form).contains("#title \"Enable tariff petition title\""));
            assertTrue(Screens.screen(form), Screens.screen(form).contains("#actionsButton \"Actions\""));
            // the tariff's terms read
            ProductsTest.readTerms(form.findViewById(ViewIds.recyclerView), "Doc sign agreement text", bankserver.TariffRoutes.of(signIn.server).tariffs.get(1).terms);
            String shown = Screens.save(form);
            assertTrue(shown, shown.contains("Status 6"));
            List<DocumentStore.Document> saved = DocumentRoutes.of(signIn.server).store.list("ServiceConnection", false);
            assertEquals("T2 1 C1", saved.get(0).field("ServiceId") + " " + saved.get(0).field("Tariff") + " " + saved.get(0).field("ContractID"));

            // the group opened again shows the petition waiting to be sent
            TariffFormActivity petition = chooseOptimal(signIn);
            SignIn.settle(() -> Screens.screen(petition).contains("\"Tariff action send\""));
            assertTrue(Screens.screen(petition), Screens.screen(petition).contains("\"Tariff status wait sign\""));
        } finally {
            signIn.close();
        }
    }

    /** The bank puts "Tariffs" in the bottom bar in place of the chat: its tab shows and opens the tariffs. */
    @Test
    public void theBottomBarsTariffsTabOpensTheTariffs() throws Exception {
        SignIn signIn = SignIn.signIn(state -> {
            for (BankState.MenuEntry entry : state.menu) {
                if (entry.name.equals("Chat") || entry.name.equals("Tariffs")) {
                    entry.inBottomMenu = entry.name.equals("Tariffs");
                    entry.bottomOrder = 3;
                }
            }
            state.grant("adv");
            state.user().customers.get(0).contracts.get(0).tariffEnabled = true;
        });
        try {
            android.util.SparseArray types = signIn.main.navigator.itemTypesById;
            assertTrue(signIn.main.navigator.visibleItems.toString(), types.indexOfValue(AppSection.TARIFFS) >= 0);
            int tab = types.keyAt(types.indexOfValue(AppSection.TARIFFS));
            assertTrue(signIn.main.navigator.navigationView.getMenu().findItem(tab).isVisible());
            SignIn.tap(signIn.main.findViewById(tab));
            SignIn.settle(() -> Screens.screen(signIn.main).contains("Settlement services"));
            assertTrue(Screens.screen(signIn.main), Screens.screen(signIn.main).contains("Settlement services"));
        } finally {
            signIn.close();
        }
    }

    /** "Menu", "Tariffs", the group "Settlement services", its tariff "Optimal" chosen: the group's screen. */
    private static TariffFormActivity chooseOptimal(SignIn signIn) throws InterruptedException {
        ContainerActivity tariffs = Screens.openFromMenu(signIn, AppSection.TARIFFS).get();
        SignIn.settle(() -> Screens.screen(tariffs).contains("Settlement services"));
        SignIn.tap(find(tariffs.getWindow().getDecorView(), TariffGroupField.class).findViewById(ViewIds.fieldBackground));
        TariffFormActivity tariff = SignIn.startedActivity(TariffFormActivity.class, tariffs).get();
        RecyclerView rows = tariff.findViewById(ViewIds.recyclerView);
        SignIn.settle(() -> Screens.row(rows, "Optimal") >= 0);
        SignIn.tap(((ViewGroup) find(rows, RadioButton.class).getParent()).getChildAt(1));
        return tariff;
    }

    private static AccountsPickerFragment picker(ContainerActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AccountsPickerFragment) {
                return (AccountsPickerFragment) fragment;
            }
        }
        return null;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
