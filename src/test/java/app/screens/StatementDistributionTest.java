package app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;

import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.activities.StatementDistributionFormActivity;
import com.valritix.mbcphone.structures.StatementDistribution;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.resources.ViewIds;
import bankserver.AccountRoutes;
import bankserver.BankState;
import start.SignIn;
import start.StartApp;

import static app.accountdetails.AccountDetailsTest.click;
import static app.accountdetails.AccountDetailsTest.find;

/** The list of the statement distribution rules the bank holds for the account. */
@RunWith(RobolectricTestRunner.class)
public class StatementDistributionTest {

    @Test
    public void listsTheAccountsRules() throws Exception {
        SignIn signIn = SignIn.signIn(state -> {
            // The bank's setting that offers distribution, and one rule on each account.
            state.setting("statement", "stmtMail", "1");
            for (BankState.Account account : state.user().accounts) {
                Map<String, String> rule = new LinkedHashMap<>();
                rule.put("CustomerBankRecordID", account.customerId);
                rule.put("Account", account.number);
                rule.put("ExportEmail", "mail-" + account.id + "@company.example");
                rule.put("ExportPeriodCode", "1");
                rule.put("ExportFormatCode", "1");
                AccountRoutes.state(state).distributions.put(AccountRoutes.state(state).newId(), rule);
            }
        });
        try {
            BankState.Account account = signIn.server.state.user().accounts.get(0);
            ContainerActivity screen = StatementTest.openFromDetails(signIn, 0, ViewIds.item_statement_distribution).get();
            app.screens.StatementDistributionsFragment fragment =
                    (app.screens.StatementDistributionsFragment) screen.getSupportFragmentManager().getFragments().get(0);
            SignIn.settle(() -> !fragment.distributionsPresenter.adapter.getItems().isEmpty(), 5000);
            // Only the account's own rule, with its address, period and format.
            List<?> rules = fragment.distributionsPresenter.adapter.getItems();
            assertEquals(1, rules.size());
            assertEquals("mail-" + account.id + "@company.example",
                    ((StatementDistribution) rules.get(0)).getMetaField("ExportEmail").value);
            View list = screen.getWindow().getDecorView();
            assertNotNull(StartApp.screen(screen), find(list, "mail-" + account.id + "@company.example"));
            assertNull(find(list, "mail-" + signIn.server.state.user().accounts.get(1).id + "@"));
        } finally {
            signIn.close();
        }
    }

    @Test
    public void addsEditsAndDeletesARule() throws Exception {
        SignIn signIn = SignIn.signIn(state -> state.setting("statement", "stmtMail", "1"));
        try {
            BankState.Account account = signIn.server.state.user().accounts.get(0);
            Map<String, Map<String, String>> rules = AccountRoutes.state(signIn.server.state).distributions;
            ContainerActivity screen = StatementTest.openFromDetails(signIn, 0, ViewIds.item_statement_distribution).get();
            View list = screen.getWindow().getDecorView();
            SignIn.settle(() -> find(list, "statement distribution empty") != null, 5000);
            // "Add": the address, a period and a format from their dictionaries, "Save".
            SignIn.tap(screen.findViewById(ViewIds.actionsButton));
            save(screen, "accountant@company.example", 1, 2, false);
            Map<String, String> rule = rules.values().iterator().next();
            assertEquals(account.number, rule.get("Account"));
            assertEquals("1", rule.get("ExportPeriodCode"));
            assertEquals("2", rule.get("ExportFormatCode"));
            SignIn.settle(() -> find(list, "accountant@company.example") != null, 5000);
            // Its row opens it for editing, with its values; the new address stays when the phone turns, and the bank keeps it.
            click(find(list, "accountant@company.example"));
            save(screen, "director@company.example", -1, -1, true);
            assertEquals(1, rules.size());
            assertEquals("director@company.example", rules.values().iterator().next().get("ExportEmail"));
            assertEquals("2", rules.values().iterator().next().get("ExportFormatCode"));
            SignIn.settle(() -> find(list, "director@company.example") != null, 5000);
            // A swipe to the left shows its delete button; tapped and confirmed, the bank drops the rule and the row goes.
            swipeLeft(find(list, "director@company.example"));
            SignIn.settle(() -> screen.findViewById(ViewIds.delete_distribution_btn).isShown(), 3000);
            SignIn.tap(screen.findViewById(ViewIds.delete_distribution_btn));
            SignIn.settle(SignIn::dialogShown, 3000);
            SignIn.tap(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
            SignIn.settle(() -> rules.isEmpty() && find(list, "director@company.example") == null, 5000);
            assertTrue(rules.isEmpty());
            assertNull(StartApp.screen(screen), find(list, "director@company.example"));
        } finally {
            signIn.close();
        }
    }

    /**
     * In the rule form the list screen opened: types the address, picks the period and format rows
     * (-1: keeps them), with {@code turn} turns the phone and finds the address still typed, taps "Save" and
     * "Done", and hands the form's result back to the list.
     */
    static void save(ContainerActivity screen, String email, int period, int format, boolean turn) throws Exception {
        ActivityController<StatementDistributionFormActivity> controller = SignIn.startedActivity(StatementDistributionFormActivity.class, screen);
        StatementDistributionFormActivity form = controller.get();
        List<TextView> fields = inputs(form.findViewById(ViewIds.recyclerView), new ArrayList<>());
        SignIn.type(fields.get(0), email);
        if (turn) {
            form = controller.recreate().get();
            SignIn.settle(() -> false, 1_000);
            assertEquals(StartApp.screen(form), email, String.valueOf(inputs(form.findViewById(ViewIds.recyclerView), new ArrayList<>()).get(0).getText()));
        }
        if (period >= 0) {
            choose(fields.get(1), period);
            // the period picked, the list binds its rows anew: the format box is the one shown now
            choose(inputs(form.findViewById(ViewIds.recyclerView), new ArrayList<>()).get(2), format);
        }
        SignIn.tap(form.findViewById(ViewIds.save_button));
        SignIn.settle(() -> SignIn.dialogShown() && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Done") != null, 5000);
        SignIn.tap(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
        SignIn.settle(form::isFinishing, 3000);
        assertTrue(StartApp.screen(form), form.isFinishing());
        shadowOf(screen).receiveResult(controller.getIntent(), Activity.RESULT_OK, null);
    }

    /** Swipes the list row that holds {@code view} to the left, as a finger does. */
    static void swipeLeft(View view) {
        View row = view;
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        RecyclerView list = (RecyclerView) row.getParent();
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, row.getRight() - 5, y, 0));
        for (int step = 1; step <= 10; step++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + 16 * step, MotionEvent.ACTION_MOVE, row.getRight() - 5 - row.getWidth() * step / 12f, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, row.getLeft() + row.getWidth() / 12f, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Taps the dictionary field and, in the dictionary that opens, its row {@code row}. */
    static void choose(TextView field, int row) throws InterruptedException {
        SignIn.tap(field);
        SignIn.settle(SignIn::dialogShown, 3000);
        RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(ViewIds.recyclerView);
        SignIn.settle(() -> rows.getChildCount() > row, 3000);
        SignIn.tap(rows.getChildAt(row).findViewById(ViewIds.dict_item_layout));
        SignIn.settle(() -> !SignIn.dialogShown(), 3000);
    }

    /** The form's input fields under {@code root}, in layout order. */
    static List<TextView> inputs(View root, List<TextView> found) {
        if (root instanceof TextInputEditText) {
            found.add((TextView) root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            inputs(((ViewGroup) root).getChildAt(i), found);
        }
        return found;
    }
}
