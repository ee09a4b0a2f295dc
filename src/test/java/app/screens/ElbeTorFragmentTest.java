package app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import androidx.fragment.app.Fragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.valritix.mbcphone.activities.ContainerActivity;

import app.elbetor.OperationInfo;
import app.payconfirm.KeysListFragment;
import app.payconfirm.LoadingItem;
import app.resources.ViewIds;
import bankserver.BankState;
import bankserver.PcKeyRoutes;
import rennetia.error.ActionResult;
import start.SignIn;
import tech.brisavik.sdk.core.DeviceKeyStoreRule;
import tech.brisavik.sdk.core.KeyManager;
import tech.brisavik.sdk.core.PcUser;
import tech.brisavik.sdk.core.TransactionApi;
import tech.brisavik.sdk.core.TransactionVerifier;

/** The ElbeTor (PC) screen from the main menu: the user's PC keys and their pending transactions. */
@RunWith(RobolectricTestRunner.class)
public class ElbeTorFragmentTest {

    @Rule
    public final DeviceKeyStoreRule device = new DeviceKeyStoreRule();

    private SignIn signIn;

    /**
     * A key the bank issued and the device registered earlier (through the SDK, as its registration
     * does), and a transaction waiting for it on the PC server.
     */
    public static PcKeyRoutes.IssuedKey registeredKey(PcKeyRoutes routes) throws Exception {
        PcKeyRoutes.IssuedKey issued = routes.issueKey();
        PcUser key = KeyManager.parseKey(issued.json);
        assertEquals(0, KeyManager.checkPassword(key, issued.activationCode));
        List<String> done = new ArrayList<>();
        new TransactionApi(RuntimeEnvironment.getApplication(), key.alias).onPushRegistration(TransactionVerifier.getInstance(), key,
                new rennetia.error.ResultCallback() {
                    @Override
                    public void onMessage(ActionResult result) {
                        done.add("error " + result.status);
                    }

                    @Override
                    public void onComplete() {
                        done.add("done");
                    }
                }, null, null);
        SignIn.settle(() -> !done.isEmpty());
        assertEquals("[done]", done.toString());
        assertEquals(0, KeyManager.registerKey(key, "Main key", "secret1"));
        issued.deviceKeyId = key.userId;
        return issued;
    }

    /** Signs in with the PC licences and the ElbeTor menu item, as the bank grants them (the test's DeviceKeyStoreRule holds the device key store). */
    public static SignIn signIn() throws Exception {
        return SignIn.signIn(state -> {
            state.grant("adv", "pc", "releaseKeyPC");
            state.menu.add(new BankState.MenuEntry("ElbeTor", true, false, -1));
        });
    }

    /** Opens the ElbeTor screen from the main menu (Menu, then its ElbeTor row). */
    public static ContainerActivity openElbeTor(SignIn signIn) throws Exception {
        SignIn.tap(signIn.main.findViewById(ViewIds.bottom_menu_item_five));
        SignIn.settle(() -> textView(signIn.main, "Elbetor") != null);
        tap((View) textView(signIn.main, "Elbetor").getParent());
        return SignIn.startedActivity(ContainerActivity.class, signIn.main).get();
    }

    /** Switches to the transactions tab and types the key's password into the dialog it asks with. */
    public static void openTransactions(ContainerActivity screen, String userId, String password) throws Exception {
        SignIn.tap(screen.findViewById(ViewIds.btn_two));
        SignIn.settle(SignIn::dialogShown, 5000);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        SignIn.type((TextView) dialog.getWindow().getDecorView().findViewWithTag(userId), password);
        SignIn.tap(dialog.findViewById(ViewIds.btn_ready));
    }

    /**
     * Both transactions are listed though the PC server answers for the last one first (the first
     * one's answer is held back until the list has taken the last one's).
     */
    @Test
    public void keysAndPendingTransactionsAreListed() throws Exception {
        signIn = device.closing(signIn(), SignIn::close);
        PcKeyRoutes routes = PcKeyRoutes.of(signIn.server);
        PcKeyRoutes.IssuedKey issued = registeredKey(routes);
        String first = routes.pc.addTransaction(issued.userId, "Payment 100.00 to Stand-in Ltd");
        routes.pc.addTransaction(issued.userId, "Payment 250.00 to Other Ltd");
        routes.pc.holdBack(first);

        ContainerActivity screen = openElbeTor(signIn);
        SignIn.settle(() -> textView(screen, "Main key") != null);
        assertTrue(textView(screen, "Main key") != null);
        assertTrue(textView(screen, issued.userId) != null);

        openTransactions(screen, issued.userId, "secret1");
        SignIn.settle(() -> taken(screen) == 1, 5000);
        routes.pc.release(first);
        SignIn.settle(() -> textView(screen, "Payment 100.00 to Stand-in Ltd") != null
                && textView(screen, "Payment 250.00 to Other Ltd") != null, 5000);
        assertTrue(textView(screen, "Main key") != null);
        assertTrue(textView(screen, "Payment 100.00 to Stand-in Ltd") != null);
        assertTrue(textView(screen, "Payment 250.00 to Other Ltd") != null);
    }

    @Test
    public void aWrongKeyPasswordIsRefused() throws Exception {
        signIn = device.closing(signIn(), SignIn::close);
        PcKeyRoutes routes = PcKeyRoutes.of(signIn.server);
        PcKeyRoutes.IssuedKey issued = registeredKey(routes);
        routes.pc.addTransaction(issued.userId, "Payment 100.00 to Stand-in Ltd");

        ContainerActivity screen = openElbeTor(signIn);
        openTransactions(screen, issued.userId, "wrong-password");
        SignIn.settle(() -> false, 2000);
        // The dialog stays open with the password marked wrong, and nothing is asked of the PC server.
        assertTrue(SignIn.dialogShown());
        assertTrue(dialogText("Main key") != null);
        assertEquals("[/pc/jsonrequest_v3/ 200]", routes.pc.received.toString());
    }

    /**
     * How many transactions and operations of the PC server's answers the transactions list has
     * taken in its current load (shown or not yet).
     */
    public static int taken(ContainerActivity screen) {
        int taken = 0;
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ElbeTorFragment) {
                for (List<OperationInfo> infos : ((KeysListFragment) ((ElbeTorFragment) fragment).tabs[1]).operationsByKey.values()) {
                    for (OperationInfo info : infos) {
                        taken += info instanceof LoadingItem ? 0 : 1;
                    }
                }
            }
        }
        return taken;
    }

    /** Taps a row of a list that takes its taps by touch (a press and a release at its middle). */
    public static void tap(View row) {
        ViewGroup list = (ViewGroup) row.getParent();
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The shown text view with exactly this text, or null. */
    public static TextView textView(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    /** The text view with exactly this text in the dialog shown, or null. */
    public static TextView dialogText(String text) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return dialog == null ? null : find(dialog.getWindow().getDecorView(), text);
    }

    private static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
