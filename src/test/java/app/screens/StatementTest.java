package app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.valritix.mbcphone.structures.StatementDoc;

import java.util.ArrayList;
import java.util.List;

import com.valritix.mbcphone.activities.ContainerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.resources.ViewIds;
import bankserver.BankState;
import start.SignIn;
import start.StartApp;

import static app.accountdetails.AccountDetailsTest.click;
import static app.accountdetails.AccountDetailsTest.find;

/** The account statement from the account's details, its period filter and one statement document. */
@RunWith(RobolectricTestRunner.class)
public class StatementTest {

    @Test
    public void showsTheOperationsOfThePeriodAndOneDocument() throws Exception {
        SignIn signIn = SignIn.signIn();
        try {
            ContainerActivity screen = openFromDetails(signIn, 0, ViewIds.item_statement).get();
            StatementFragment statement = (StatementFragment) screen.getSupportFragmentManager().getFragments().get(0);
            // The last month: the stand-in's operations of the account from then on, newest first.
            SignIn.settle(() -> documents(statement).size() == 4, 5000);
            List<StatementDoc> month = documents(statement);
            assertEquals(4, month.size());
            long start = Long.parseLong(statement.filterState.startDatePeriod);
            for (StatementDoc doc : month) {
                assertTrue(doc.date >= start);
            }
            assertTrue(month.get(0).date > month.get(3).date);
            // Removing the period chip shows all of the account's operations.
            Chip period = (Chip) ((ViewGroup) screen.findViewById(ViewIds.chip_group)).getChildAt(0);
            period.performCloseIconClick();
            SignIn.settle(() -> documents(statement).size() == 6, 5000);
            assertEquals(6, documents(statement).size());
            // A row opens the statement document; the user scrolls the list down to it.
            RecyclerView list = screen.findViewById(ViewIds.recyclerView);
            TextView row;
            while ((row = find(screen.getWindow().getDecorView(), "Electricity for November")) == null && list.canScrollVertically(1)) {
                list.scrollBy(0, list.getHeight() / 2);
                SignIn.settle(() -> false, 100);
            }
            tap(row);
            SignIn.settle(SignIn::dialogShown, 3000);
            View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            assertNotNull(StartApp.screen(screen), find(sheet, "AO Energosbyt"));
            assertNotNull(find(sheet, "-6 002.00"));
            assertNotNull(find(sheet, "40702810300000000022"));
        } finally {
            signIn.close();
        }
    }

    /** The statement documents the list holds (its day headers and totals left out). */
    static List<StatementDoc> documents(StatementFragment statement) {
        List<StatementDoc> docs = new ArrayList<>();
        for (Object item : statement.presenter.adapter.getItems()) {
            if (item instanceof StatementDoc) {
                docs.add((StatementDoc) item);
            }
        }
        return docs;
    }

    /** Taps the list row that holds {@code view}, as a finger down and up on it. */
    static void tap(View view) {
        View row = view;
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        RecyclerView list = (RecyclerView) row.getParent();
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Opens the details of the account {@code index} from the main page and taps the item {@code item}. */
    public static ActivityController<ContainerActivity> openFromDetails(SignIn signIn, int index, int item) throws Exception {
        BankState.Account account = signIn.server.state.user().accounts.get(index);
        click(find(signIn.main.getWindow().getDecorView(), account.number.substring(15)));
        SignIn.settle(SignIn::dialogShown, 3000);
        SignIn.tap(ShadowDialog.getLatestDialog().findViewById(item));
        return SignIn.startedActivity(ContainerActivity.class, signIn.main);
    }
}
