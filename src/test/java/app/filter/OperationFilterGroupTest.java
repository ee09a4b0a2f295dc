package app.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.bank.PermissionChecker;
import app.bank.SessionService;
import app.filter.state.FilterState2;
import app.model.BankData;
import app.widget.field.FieldView2;
import app.widget.field.SubgroupLayout;
import app.xml.ProfileXmlHandler;

import com.valritix.mbcphone.akbars.R;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankBusinessCard;
import com.valritix.mbcphone.widget.fields.model.DatePreset;
import com.valritix.mbcphone.widget.fields.model.FieldContainer;
import com.valritix.mbcphone.widget.fields.model.PeriodField;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The SBP operations feed filter (OperationFilterGroup, variant 1, whose state keeps its criteria
 * one slot along): a period and amount range entered in the open filter become chips and the
 * values the list request reads, closing a chip clears only its criterion, and an inverted amount
 * range keeps the filter open.
 */
@RunWith(RobolectricTestRunner.class)
public class OperationFilterGroupTest {

    private static final String JAN_1 = "1704067200000";
    private static final String JAN_31 = "1706659200000";

    @After
    public void tearDown() {
        PermissionChecker.instance = null;
    }

    private static OperationFilterGroup panel(FilterState2 state) throws Exception {
        // The filter asks the licence data of the current customer what it may offer.
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        ProfileXmlHandler profile = new ProfileXmlHandler();
        String reply = "<A v='1.0'><c i='C1' n='First'/><f i='F1' n='Branch'/><v c='C1' f='F1' adv='1'/></A>";
        factory.newSAXParser().parse(new ByteArrayInputStream(reply.getBytes(StandardCharsets.UTF_8)), profile);
        PermissionChecker.getInstance().payload = new SessionService(profile.profiles, profile.serviceFlags);
        MBSClient.instance.preferences.edit().putString("currentCustomerId", "C1").commit();
        MBSClient.instance.pushController.bankData = new BankData(new BankBusinessCard());

        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        Fragment fragment = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "host").commitNow();
        FrameLayout container = new FrameLayout(activity);
        FrameLayout content = new FrameLayout(activity);
        container.addView(content);
        return new OperationFilterGroup(fragment, container, content, state, 0);
    }

    private static FieldContainer amounts(OperationFilterGroup filter) {
        return ((SubgroupLayout) filter.fieldViews.get("AmountRange")).getSubgroupField();
    }

    private static PeriodField period(OperationFilterGroup filter) {
        return (PeriodField) ((FieldView2) filter.fieldViews.get("Period")).getFormField();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void enteredPeriodAndAmountBecomeChipsAndRequestValues() throws Exception {
        FilterState2 state = new FilterState2(1);
        OperationFilterGroup filter = panel(state);
        filter.rebuildFields();

        // The user opens the filter, picks a period and a minimum amount and closes it.
        assertTrue(filter.toggleExpanded(true));
        period(filter).defaultValue = DatePreset.PERIOD.toString();
        period(filter).startField.displayValue = JAN_1;
        period(filter).endField.displayValue = JAN_31;
        amounts(filter).findChild("MinAmount").defaultValue = "100";
        assertTrue(filter.toggleExpanded(true));

        List<FilterChipItem> chips = filter.chipsController.items;
        assertEquals(2, chips.size());
        assertEquals("Period", chips.get(0).key);
        assertEquals("01.01.2024 - 31.01.2024", chips.get(0).label);
        assertEquals("AmountRange", chips.get(1).key);
        assertEquals("100.00 - ...", chips.get(1).label);
        // What the operations request sends is what the user set.
        assertEquals(DatePreset.PERIOD.toString(), state.getPeriodType());
        assertEquals(JAN_1, state.getStartDate());
        assertEquals(JAN_31, state.getEndDate());
        assertEquals("100", state.getMinAmount());

        // Closing the amount chip clears the amounts only; opening the filter again shows the rest.
        filter.onChipSelected("AmountRange");
        assertNull(state.getMinAmount());
        assertNull(state.getMaxAmount());
        assertTrue(filter.toggleExpanded(true));
        assertEquals(JAN_1, period(filter).startField.displayValue);
        assertEquals(JAN_31, period(filter).endField.displayValue);
        assertNull(amounts(filter).findChild("MinAmount").defaultValue);

        // A maximum below the minimum keeps the filter open.
        amounts(filter).findChild("MinAmount").defaultValue = "500";
        amounts(filter).findChild("MaxAmount").defaultValue = "100";
        assertFalse(filter.toggleExpanded(true));
        assertTrue(filter.expanded);
    }
}
