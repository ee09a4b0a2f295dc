package app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.model.AppSection;
import app.resources.ViewIds;
import app.util.BottomMenuHelper;
import com.valritix.mbcphone.activities.ContainerActivity;
import start.SignIn;
import start.StartApp;

/** The counterparty check shows the traffic light the bank computes for the INN typed, and links its report. */
@RunWith(RobolectricTestRunner.class)
public class CheckCounterpartFragmentTest {

    @Test
    public void checksTheInnTyped() throws Exception {
        SignIn signIn = SignIn.signIn();
        try {
            BottomMenuHelper.openItem(signIn.main, AppSection.CHECK_COUNTERPART);
            ContainerActivity check = SignIn.startedActivity(ContainerActivity.class, signIn.main).get();
            SignIn.settle(() -> SignIn.isShown(check, ViewIds.doCheckButton));
            TextView inn = Screens.box(check.getWindow().getDecorView(), "INN");
            SignIn.type(inn, "7707083893");
            // The button takes one tap a second; the user looks at the form a moment first.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            SignIn.tap(check.findViewById(ViewIds.doCheckButton));
            SignIn.settle(() -> StartApp.screen(check).contains("No risk factors found"));

            String screen = StartApp.screen(check);
            assertTrue(screen, screen.contains("No risk factors found"));

            // The full report opens outside the app, at the address the bank gives for the INN.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            SignIn.tap(check.findViewById(ViewIds.full_report_link));
            Intent[] report = new Intent[1];
            SignIn.settle(() -> (report[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
            assertEquals(Intent.ACTION_VIEW, report[0].getAction());
            assertTrue(report[0].getDataString(), report[0].getDataString().endsWith("/report/7707083893"));
        } finally {
            signIn.close();
        }
    }
}
