package app.settings2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.valritix.mbcphone.activities.AuthActivity;
import com.valritix.mbcphone.activities.ContainerActivity;

import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

import app.resources.ViewIds;

import bankserver.BankServer;
import start.SignIn;
import start.StartApp;

/**
 * The sign-in form as the user meets it on a first start against a stand-in server (terms agreed),
 * for the jobs that begin there before any sign-in: tap a link or button, then open the screen it
 * started as the system would; and, after sign-in, the main menu's rows.
 */
public final class SignInForm {

    public final AuthActivity activity;

    private SignInForm(AuthActivity activity) {
        this.activity = activity;
    }

    public static SignInForm open(BankServer server) throws InterruptedException {
        StartApp.pointAppAt(server);
        ActivityController<AuthActivity> controller = Robolectric.buildActivity(AuthActivity.class).setup();
        AuthActivity activity = controller.get();
        StartApp.settle(() -> StartApp.waitsForUser(activity));
        Dialog terms = ShadowDialog.getLatestDialog();
        if (terms != null && terms.isShowing()) {
            SignIn.tap(terms.findViewById(android.R.id.button1));
            StartApp.settle(() -> !terms.isShowing() && StartApp.waitsForUser(activity));
        }
        return new SignInForm(activity);
    }

    /** Taps the view with this id on the form (only a shown, enabled one) and lets the app run. */
    public void tap(int id) throws InterruptedException {
        SignIn.tap(activity.findViewById(id));
        idle(300);
    }

    /** Runs the main looper for about {@code millis}, as the device would while the user looks. */
    public static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        StartApp.settle(() -> System.currentTimeMillis() > end);
    }

    /** Taps row {@code position} of a list as a finger would: down and up over its middle. */
    public static void tapRow(RecyclerView list, int position) throws InterruptedException {
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(300);
    }

    /** Taps the row of list {@code listId} that shows {@code text} (e.g. a menu item). */
    public static void tapRow(Activity activity, int listId, String text) throws InterruptedException {
        RecyclerView list = activity.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                tapRow(list, list.getChildAdapterPosition(list.getChildAt(i)));
                return;
            }
        }
        throw new AssertionError("No row \"" + text + "\" in " + StartApp.screen(activity));
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Starts the activity the last tap asked for, as the system would, and waits until {@code done}. */
    public static <T extends Activity> T follow(Activity from, Class<T> type, Predicate<T> done)
            throws InterruptedException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("Not started: " + type.getSimpleName() + ", but " + intent);
        }
        T next = Robolectric.buildActivity(type, intent).setup().get();
        StartApp.settle(() -> done.test(next));
        return next;
    }

    /** The main screen's "Menu" tab (the bar's last section), then the menu row with this title. */
    public static ContainerActivity openFromMenu(SignIn signIn, String title) throws Exception {
        BottomNavigationView bar = signIn.main.findViewById(ViewIds.navigation);
        Menu items = bar.getMenu();
        SignIn.tap(bar.findViewById(items.getItem(items.size() - 1).getItemId()));
        SignIn.settle(() -> SignIn.isShown(signIn.main, ViewIds.recyclerView), 5_000);
        tapRow(signIn.main, ViewIds.recyclerView, title);
        return SignIn.startedActivity(ContainerActivity.class, signIn.main).get();
    }
}
