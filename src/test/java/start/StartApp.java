package start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.textfield.TextInputLayout;
import com.valritix.mbcphone.activities.AuthActivity;
import com.valritix.mbcphone.application.MBSClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

import app.database.DatabaseHelper;
import app.resources.ViewIds;

import bankserver.BankServer;

/**
 * The start command's host: starts the stand-in bank server, points the app at it through its
 * server setting, launches the launcher activity in the application under Robolectric, runs the
 * main looper until the start-up requests are done and prints what the screen shows.
 * Run: {@code mvn -B test -Dtest=StartApp}
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        BankServer server = BankServer.start();
        try {
            pointAppAt(server);
            ActivityController<AuthActivity> controller = Robolectric.buildActivity(AuthActivity.class).setup();
            settle(() -> waitsForUser(controller.get()));
            System.out.println(screen(controller.get()));
            // On a first start the app asks for its terms: the user agrees, and the sign-in form follows.
            Dialog terms = ShadowDialog.getLatestDialog();
            if (terms != null && terms.isShowing()) {
                SignIn.tap(terms.findViewById(android.R.id.button1));
                settle(() -> !terms.isShowing() && waitsForUser(controller.get()));
                System.out.println(screen(controller.get()));
            }
            controller.pause().stop().destroy();
        } finally {
            server.stop();
        }
    }

    /**
     * Stores the stand-in's address under the app's own server setting, and gives the device the
     * id that every Android device has and Robolectric leaves unset; FileProvider forgets the folders
     * of an earlier test's app, the local broadcasts its screens' receivers, and the database helper
     * its database.
     */
    public static void pointAppAt(BankServer server) {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("APP_PREFERENCE", Context.MODE_PRIVATE)
                .edit().putString("SERVER_HOST", server.baseUrl()).commit();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f00d0c0ffee42");
        // The database helper outlives each test's app as well: this app opens a database of its
        // own, so a connection an earlier test's thread still holds cannot stall this one.
        if (!((MBSClient) app).isDatabaseOpen()) {
            DatabaseHelper.instance = null;
        }
        // FileProvider keeps the folders of the first app it served, and each test's app has its own.
        try {
            java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
            // The local broadcasts outlive each test's app too: receivers of an earlier test's
            // screens left registered would take this test's broadcasts.
            LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(app);
            java.lang.reflect.Field receivers = LocalBroadcastManager.class.getDeclaredField("mReceivers");
            receivers.setAccessible(true);
            for (Object receiver : ((java.util.Map<?, ?>) receivers.get(broadcasts)).keySet().toArray()) {
                if (ofEarlierApp(receiver, app, 1)) {
                    broadcasts.unregisterReceiver((android.content.BroadcastReceiver) receiver);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Whether the receiver's screen or fragment (a field of it, or of an app object it holds, such
     * as a list presenter; not library objects) belongs to an earlier test's app.
     */
    private static boolean ofEarlierApp(Object holder, Context app, int depth) throws IllegalAccessException {
        for (Class<?> type = holder.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (java.lang.reflect.Field field : type.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) || field.getType().isPrimitive()) {
                    continue;
                }
                field.setAccessible(true);
                Object owner = field.get(holder);
                if (owner instanceof androidx.fragment.app.Fragment) {
                    owner = ((androidx.fragment.app.Fragment) owner).getActivity();
                }
                if (owner instanceof Context && ((Context) owner).getApplicationContext() != app) {
                    return true;
                }
                if (depth > 0 && owner != null && !owner.getClass().getName().matches("(\\[|java|android|kotlin|com\\.google|sun|jdk|dalvik|org\\.).*")
                        && ofEarlierApp(owner, app, depth - 1)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Runs the main looper until {@code done} holds (at most 30 s), as the device would run it. */
    public static void settle(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the screen waits for the user: a dialog over it, or the sign-in form. */
    public static boolean waitsForUser(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View signIn = activity.findViewById(ViewIds.sign_in_btn);
        return (dialog != null && dialog.isShowing()) || (signIn != null && signIn.isShown());
    }

    /** The visible texts and view ids of the activity's window and of a dialog shown over it. */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder("== ").append(activity.getClass().getSimpleName()).append('\n');
        dump(activity.getWindow().getDecorView(), "", out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("== dialog\n");
            dump(dialog.getWindow().getDecorView(), "", out);
        }
        return out.toString();
    }

    private static void dump(View view, String indent, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                id = "#" + view.getResources().getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException e) {
                id = "";
            }
        }
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        CharSequence hint = view instanceof TextInputLayout ? ((TextInputLayout) view).getHint() : null;
        if (!id.isEmpty() || (text != null && text.length() > 0)) {
            out.append(indent).append(view.getClass().getSimpleName()).append(' ').append(id);
            if (text != null && text.length() > 0) {
                out.append(" \"").append(text).append('"');
            }
            if (hint != null && hint.length() > 0) {
                out.append(" hint \"").append(hint).append('"');
            }
            out.append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ", out);
            }
        }
    }
}
