package start;

import android.animation.AnimationHandler;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Choreographer;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import com.valritix.mbcphone.activities.AuthActivity;
import com.valritix.mbcphone.activities.MainScreenActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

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
        countdownsWaitForTheClock();
        ActivityController<AuthActivity> controller = Robolectric.buildActivity(AuthActivity.class).setup();
        AuthActivity activity = controller.get();
        StartApp.settle(() -> StartApp.waitsForUser(activity));
        android.app.Dialog terms = ShadowDialog.getLatestDialog();
        if (terms != null && terms.isShowing()) {
            tap(terms.findViewById(android.R.id.button1));
        }
        settle(() -> isShown(activity, ViewIds.sign_in_btn));
        return controller;
    }

    /**
     * Types the login and password into the form and taps "Sign in"; returns when the app waits for
     * the user again (the code screen, a dialog or the form with an error).
     */
    public static void submit(AuthActivity activity, String login, String password) throws InterruptedException {
        type(activity.findViewById(ViewIds.login), login);
        type(activity.findViewById(ViewIds.pwd), password);
        tap(activity.findViewById(ViewIds.sign_in_btn));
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
        // The code screen's countdown, which the app leaves running behind the main screen, runs out.
        runOutCountdowns();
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
        countdownsWaitForTheClock();
        ActivityController<T> controller = Robolectric.buildActivity(type, started[0]).setup();
        settle(() -> false, 1_000);
        return controller;
    }

    /** Runs the main looper until {@code done} holds, at most 30 s. */
    public static void settle(BooleanSupplier done) throws InterruptedException {
        settle(done, 30_000);
    }

    /**
     * Runs the main looper until {@code done} holds, at most {@code millis}; while a code screen's
     * countdown runs, the clock moves a frame a turn, as a device's while the user reads the code.
     */
    public static void settle(BooleanSupplier done, long millis) throws InterruptedException {
        countdownsWaitForTheClock();
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (countdownRuns()) {
                shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
            }
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Robolectric moves the clock a frame for each frame an animation asks for, so a code screen's
     * countdown (120 s) ran to its end at the first idle, before any user could type the code: while
     * one runs, the animations' next frame waits for the clock to move (a frame, or a test's idleFor).
     */
    private static void countdownsWaitForTheClock() {
        AnimationHandler.getInstance().setProvider(new AnimationHandler.AnimationFrameCallbackProvider() {
            @Override
            public void postFrameCallback(Choreographer.FrameCallback callback) {
                Choreographer.getInstance().postFrameCallbackDelayed(callback,
                        countdownRuns() ? ShadowChoreographer.getFrameDelay().toMillis() : 0);
            }

            @Override
            public void postCommitCallback(Runnable runnable) {
                Choreographer.getInstance().postCallback(Choreographer.CALLBACK_COMMIT, runnable, null);
            }

            @Override
            public long getFrameTime() {
                return Choreographer.getInstance().getFrameTime();
            }

            @Override
            public long getFrameDelay() {
                return Choreographer.getFrameDelay();
            }

            @Override
            public void setFrameDelay(long delay) {
                Choreographer.setFrameDelay(delay);
            }
        });
    }

    /** Moves the clock to the end of the countdowns that run. */
    private static void runOutCountdowns() {
        long left = -1;
        for (ValueAnimator countdown : countdowns()) {
            left = Math.max(left, countdown.getDuration() - countdown.getCurrentPlayTime());
        }
        if (left >= 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(left).plus(ShadowChoreographer.getFrameDelay()));
        }
    }

    /** Whether an animator of 10 s or more runs (a code screen's countdown). */
    private static boolean countdownRuns() {
        return !countdowns().isEmpty();
    }

    private static List<ValueAnimator> countdowns() {
        List<ValueAnimator> countdowns = new ArrayList<>();
        try {
            Field callbacks = AnimationHandler.class.getDeclaredField("mAnimationCallbacks");
            callbacks.setAccessible(true);
            for (Object animator : (List<?>) callbacks.get(AnimationHandler.getInstance())) {
                if (animator instanceof ValueAnimator && ((ValueAnimator) animator).getDuration() >= 10_000) {
                    countdowns.add((ValueAnimator) animator);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return countdowns;
    }

    /**
     * Types {@code text} into the box as a user's keys do: only into a box that is shown and enabled
     * (a disabled box takes {@code setText}, a user's keys it does not); the screen then takes in
     * what the keys posted before the user's next move.
     */
    public static void type(TextView box, String text) {
        if (box == null || !box.isShown() || !box.isEnabled()) {
            throw new AssertionError("A user cannot type into box " + (box == null ? "(missing)"
                    : box.getId() + (box.isShown() ? " (disabled)" : " (not shown)")));
        }
        box.setText(text);
        shadowOf(Looper.getMainLooper()).idle();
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
