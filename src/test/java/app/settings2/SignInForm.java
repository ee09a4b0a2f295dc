package app.settings2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.valritix.mbcphone.activities.AuthActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

import bankserver.BankServer;
import start.StartApp;

/**
 * The sign-in form as the user meets it on a first start against a stand-in server (terms agreed),
 * for the jobs that begin there before any sign-in: tap a link or button, then open the screen it
 * started as the system would.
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
            terms.findViewById(android.R.id.button1).performClick();
            StartApp.settle(() -> !terms.isShowing() && StartApp.waitsForUser(activity));
        }
        return new SignInForm(activity);
    }

    /** Taps the view with this id on the form and lets the app run. */
    public void tap(int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        idle(300);
    }

    /** Runs the main looper for about {@code millis}, as the device would while the user looks. */
    public static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        StartApp.settle(() -> System.currentTimeMillis() > end);
    }

    /** Taps row {@code position} of a list as a finger would: down and up over its middle. */
    public static void tapRow(androidx.recyclerview.widget.RecyclerView list, int position) throws InterruptedException {
        android.view.View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        idle(300);
    }

    /** Starts the activity the last tap asked for, as the system would, and waits until {@code done}. */
    public static <T extends Activity> T follow(Activity from, Class<T> type, java.util.function.Predicate<T> done)
            throws InterruptedException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("Not started: " + type.getSimpleName() + ", but " + intent);
        }
        T next = Robolectric.buildActivity(type, intent).setup().get();
        StartApp.settle(() -> done.test(next));
        return next;
    }
}
