package start;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import com.valritix.mbcphone.activities.AuthActivity;
import com.valritix.mbcphone.activities.MainScreenActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import static org.robolectric.Shadows.shadowOf;

import app.resources.ViewIds;

import bankserver.BankServer;
import bankserver.BankState;

/**
 * Signs in against the stand-in bank server as the user does, for job tests (Robolectric):
 * starts a {@link BankServer}, points the app at it, launches {@code AuthActivity}, agrees to the
 * app terms, types the login and password into the form, taps "Sign in", types the SMS code the
 * server "sent" (read from its state) and opens the main screen the app starts.
 *
 * <pre>
 * SignIn signIn = SignIn.signIn(state -&gt; state.grant("dtb"));   // or SignIn.signIn()
 * try {
 *     MainScreenActivity main = signIn.main;                   // the main screen, resumed
 *     ... tap what the user taps; SignIn.settle(() -&gt; ...) runs the looper until it holds ...
 * } finally {
 *     signIn.close();
 * }
 * </pre>
 *
 * The {@code prepare} step runs before the app starts: it sets the server's state (grant
 * licences with {@link BankState#grant}, which are all refused by default; add accounts,
 * documents, ...). Sign-in jobs use the steps one by one: {@link #openForm}, {@link #submit},
 * {@link #typeSentCode} (or {@link #typeCode}), {@link #openMain}. {@link #startedActivity} builds an activity the app has
 * started (e.g. a screen opened from the menu).
 */
public final class SignIn {

    public final BankServer server;
    /** The sign-in screen, left paused behind the main screen. */
    public final ActivityController<AuthActivity> auth;
    public final ActivityController<MainScreenActivity> mainController;
    public final MainScreenActivity main;

    private SignIn(BankServer server, ActivityController<AuthActivity> auth,
            ActivityController<MainScreenActivity> mainController) {
        this.server = server;
        this.auth = auth;
        this.mainController = mainController;
        this.main = mainController.get();
    }

    /** Signs in as the stand-in user with the server's default state. */
    public static SignIn signIn() throws Exception {
        return signIn(state -> { });
    }

    /** Signs in as the stand-in user after {@code prepare} has set the server's state. */
    public static SignIn signIn(Consumer<BankState> prepare) throws Exception {
        BankServer server = BankServer.start();
        try {
            synchronized (server.state) {
                prepare.accept(server.state);
            }
            ActivityController<AuthActivity> auth = openForm(server);
            submit(auth.get(), BankState.LOGIN, BankState.PASSWORD);
            typeSentCode(auth.get(), server);
            return new SignIn(server, auth, openMain(auth.get()));
        } catch (Exception | AssertionError e) {
            server.stop();
            throw new AssertionError(e.getMessage() + "\nRequests: " + server.received() + waitingAppThreads(), e);
        }
    }

    /** The app's threads that wait or are blocked, with their stacks: where a start-up stalled. */
    private static String waitingAppThreads() {
        StringBuilder out = new StringBuilder();
        Thread.getAllStackTraces().forEach((thread, stack) -> {
            String trace = java.util.Arrays.toString(stack);
            if (thread.getState() != Thread.State.RUNNABLE && trace.matches(".*\\b(app|mbc|com\\.valritix)\\..*")) {
                out.append("\nThread ").append(thread.getName()).append(' ').append(thread.getState())
                        .append(": ").append(trace.replace(", ", "\n  "));
            }
        });
        return out.toString();
    }

    /** Stops the server and destroys the screens. */
    public void close() {
        try {
            mainController.pause().stop().destroy();
        } catch (RuntimeException ignored) {
            // a test may have finished the screen already
        }
        server.stop();
    }

    /**
     * Points the app at the server, launches the sign-in screen, agrees to the app terms on a first
     * start and returns once the sign-in form shows.
     */
    public static ActivityController<AuthActivity> openForm(BankServer server) throws InterruptedException {
        StartApp.pointAppAt(server);
        ActivityController<AuthActivity> controller = Robolectric.buildActivity(AuthActivity.class).setup();
        AuthActivity activity = controller.get();
        StartApp.settle(() -> StartApp.waitsForUser(activity));
        android.app.Dialog terms = ShadowDialog.getLatestDialog();
        if (terms != null && terms.isShowing()) {
            terms.findViewById(android.R.id.button1).performClick();
        }
        settle(() -> isShown(activity, ViewIds.sign_in_btn));
        return controller;
    }

    /**
     * Types the login and password into the form and taps "Sign in"; returns when the app waits for
     * the user again (the code screen, a dialog or the form with an error).
     */
    public static void submit(AuthActivity activity, String login, String password) throws InterruptedException {
        ((TextView) activity.findViewById(ViewIds.login)).setText(login);
        ((TextView) activity.findViewById(ViewIds.pwd)).setText(password);
        activity.findViewById(ViewIds.sign_in_btn).performClick();
        settleUntilUser(activity);
    }

    /** Waits for the SMS code screen and types the code the server sent (kept in its state). */
    public static void typeSentCode(AuthActivity activity, BankServer server) throws InterruptedException {
        settle(() -> isShown(activity, ViewIds.code) && server.state.lastCode() != null);
        typeCode(activity, server.state.lastCode());
    }

    /** Types a code into the SMS code screen (the app submits it once all digits are in). */
    public static void typeCode(AuthActivity activity, String code) throws InterruptedException {
        settle(() -> isShown(activity, ViewIds.code));
        if (!isShown(activity, ViewIds.code)) {
            throw new AssertionError("No code screen:\n" + StartApp.screen(activity));
        }
        type(activity.findViewById(ViewIds.code), code);
        settleUntilUser(activity);
    }

    /**
     * Waits for the app to start the main screen, brings it up as the device would and waits until
     * the main page has loaded its data (the bottom bar is built from the loaded menu then).
     */
    public static ActivityController<MainScreenActivity> openMain(AuthActivity activity) throws InterruptedException {
        ActivityController<MainScreenActivity> main = startedActivity(MainScreenActivity.class, activity);
        settle(() -> main.get().navigator.visibleItems != null && !dialogShown());
        if (main.get().navigator.visibleItems == null) {
            String screen = StartApp.screen(main.get());
            // A screen left alive would take the next test's broadcasts (LocalBroadcastManager is static).
            main.pause().stop().destroy();
            throw new AssertionError("The main page did not load:\n" + screen);
        }
        return main;
    }

    /** Whether a dialog shows over the screen. */
    public static boolean dialogShown() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    /**
     * Whether a dialog still showing has a text containing {@code text}: a reply faster than a
     * progress dialog's commit can leave that dialog over the answer's.
     */
    public static boolean dialogShows(String text) {
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && hasText(dialog.getWindow().getDecorView(), text)) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (hasText(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Waits until {@code from} has started an activity of this class, then creates and resumes it. */
    public static <T extends Activity> ActivityController<T> startedActivity(Class<T> type, Activity from)
            throws InterruptedException {
        Intent[] started = new Intent[1];
        settle(() -> {
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                    started[0] = intent;
                }
            }
            return started[0] != null;
        });
        if (started[0] == null) {
            throw new AssertionError("The app did not start " + type.getSimpleName() + ":\n" + StartApp.screen(from));
        }
        // Its frames wait for the settle below, as a code screen's countdown must (see settle).
        ShadowChoreographer.setPaused(true);
        ActivityController<T> controller = Robolectric.buildActivity(type, started[0]).setup();
        settle(() -> false, 1_000);
        return controller;
    }

    /** Runs the main looper until {@code done} holds, at most 30 s. */
    public static void settle(BooleanSupplier done) throws InterruptedException {
        settle(done, 30_000);
    }

    /**
     * Runs the main looper until {@code done} holds, at most {@code millis}. The clock moves one frame
     * a turn, as a device's while the user looks: Robolectric's choreographer left running moves it a
     * frame for every frame asked for, and so runs an SMS code screen's countdown to its end at once.
     */
    public static void settle(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        ShadowChoreographer.setPaused(true);
        try {
            while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
                Thread.sleep(50);
            }
            shadowOf(Looper.getMainLooper()).idle();
            // The frames the last turn asked for (a list's layout), a few: a countdown asks for them without end.
            for (int i = 0; i < 20 && ShadowChoreographer.getNextVsyncTimeNanos() != 0; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
            }
        } finally {
            ShadowChoreographer.setPaused(false);
            // A frame asked for while paused is drawn at the next move of the clock.
            ShadowSystemClock.advanceBy(ShadowChoreographer.getFrameDelay());
        }
    }

    /**
     * Types {@code text} into the box as a user's keys do: only into a box that is shown and enabled
     * (a disabled box takes {@code setText}, a user's keys it does not).
     */
    public static void type(TextView box, String text) {
        if (box == null || !box.isShown() || !box.isEnabled()) {
            throw new AssertionError("A user cannot type into box " + (box == null ? "(missing)"
                    : box.getId() + (box.isShown() ? " (disabled)" : " (not shown)")));
        }
        box.setText(text);
    }

    /** Taps the control as a user's finger does: only one that is shown and enabled. */
    public static void tap(View control) {
        if (control == null || !control.isShown() || !control.isEnabled()) {
            throw new AssertionError("A user cannot tap control " + (control == null ? "(missing)"
                    : control.getId() + (control.isShown() ? " (disabled)" : " (not shown)")));
        }
        control.performClick();
    }

    /** Whether the view with this id is on the activity's screen and shown. */
    public static boolean isShown(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    /** Runs the looper until the progress is gone and the app waits for the user again. */
    private static void settleUntilUser(AuthActivity activity) throws InterruptedException {
        settle(() -> false, 300);
        settle(() -> !isShown(activity, ViewIds.progressBar1) || dialogShown()
                || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
    }
}
