package app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import com.github.mikephil.charting.charts.BarChart;
import com.google.android.material.tabs.TabLayout;
import com.valritix.mbcphone.activities.ContainerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.model.CurrencyAmount;
import app.resources.ViewIds;
import start.SignIn;
import start.StartApp;

import static app.accountdetails.AccountDetailsTest.find;

/** The turnover analytics of an account from its details: the turnover chart and the inflows by contractor. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void chartsTheTurnoversAndListsTheInflows() throws Exception {
        SignIn signIn = SignIn.signIn();
        try {
            ContainerActivity screen = StatementTest.openFromDetails(signIn, 0, ViewIds.item_analytics).get();
            AnalyticsFragment analytics = (AnalyticsFragment) screen.getSupportFragmentManager().getFragments().get(0);
            View page = screen.getWindow().getDecorView();
            // Turnovers of the last month: money in and out, and a bar chart of them by day.
            SignIn.settle(() -> find(page, "-11 755.50") != null, 5000);
            assertNotNull(StartApp.screen(screen), find(page, "+4 751.50"));
            assertTrue(analytics.analyticsPresenter.summaryMapper.chartData.getEntryCount() > 0);
            assertNotNull(chart(analytics.analyticsPresenter.recyclerView));
            // Inflows: the money in by contractor.
            ((TabLayout) screen.findViewById(ViewIds.tabs)).getTabAt(1).select();
            SignIn.settle(() -> inflows(analytics).size() > 0, 5000);
            List<CurrencyAmount> inflows = inflows(analytics);
            assertEquals(1, inflows.size());
            assertEquals("OOO Vektor", inflows.get(0).code);
            assertEquals(4751.5, inflows.get(0).amount, 0.001);
            assertNotNull(find(page, "4 751.50"));
        } finally {
            signIn.close();
        }
    }

    /** The contractors' rows the list holds. */
    private static List<CurrencyAmount> inflows(AnalyticsFragment analytics) {
        List<CurrencyAmount> rows = new ArrayList<>();
        // The list is reset (null) while the tab's data loads.
        List<?> items = analytics.analyticsPresenter.adapter.getItems();
        for (Object item : items == null ? List.of() : items) {
            if (item instanceof CurrencyAmount) {
                rows.add((CurrencyAmount) item);
            }
        }
        return rows;
    }

    private static BarChart chart(View view) {
        if (view instanceof BarChart) {
            return (BarChart) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            BarChart found = chart(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
