package start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valritix.mbcphone.activities.AuthActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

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
            settle(server);
            System.out.println(screen(controller.get()));
            controller.pause().stop().destroy();
        } finally {
            server.stop();
        }
    }

    /** Stores the stand-in's address under the app's own server setting. */
    static void pointAppAt(BankServer server) {
        RuntimeEnvironment.getApplication().getSharedPreferences("APP_PREFERENCE", Context.MODE_PRIVATE)
                .edit().putString("SERVER_HOST", server.baseUrl()).commit();
    }

    /** Runs the main looper until the server has had no request for a while (at most 20 s). */
    static void settle(BankServer server) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        int seen = -1;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            int now = server.received().size();
            if (now != seen) {
                seen = now;
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 1_500) {
                break;
            }
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The visible texts and view ids of the activity's window and of a dialog shown over it. */
    static String screen(Activity activity) {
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
        if (!id.isEmpty() || (text != null && text.length() > 0)) {
            out.append(indent).append(view.getClass().getSimpleName()).append(' ').append(id);
            if (text != null && text.length() > 0) {
                out.append(" \"").append(text).append('"');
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
