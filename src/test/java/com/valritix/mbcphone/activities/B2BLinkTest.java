package com.valritix.mbcphone.activities;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.valritix.mbcphone.application.MBSClient;

import bankserver.BankServer;
import bankserver.BankState;

import start.SignIn;

/**
 * The system opens an SBP B2B payment link with the app before the user has signed in;
 * after sign-in the main page opens the B2B payment at its link step with that link.
 */
@RunWith(RobolectricTestRunner.class)
public class B2BLinkTest {

    @Test
    public void aB2BLinkOpensTheB2BPaymentAfterSignIn() throws Exception {
        String link = "https://pay.example/B2B/AD1000048AL7227F9BNP6KNE007J9B3K?type=02&sum=100000";
        BankServer server = BankServer.start();
        try {
            server.state.grant("adv", "payB2B");
            Robolectric.buildActivity(B2BLinkActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(AuthActivity.class.getName(), next.getComponent().getClassName());

            ActivityController<AuthActivity> auth = SignIn.openForm(server);
            SignIn.submit(auth.get(), BankState.LOGIN, BankState.PASSWORD);
            SignIn.typeSentCode(auth.get(), server);
            ActivityController<MainScreenActivity> main = SignIn.startedActivity(MainScreenActivity.class, auth.get());
            SbpB2BPaymentFormActivity payment = SignIn.startedActivity(SbpB2BPaymentFormActivity.class, main.get()).get();

            assertEquals(link, payment.getIntent().getStringExtra("URL"));
            assertEquals("STEP_LINK", payment.currentStep);
            assertNull(MBSClient.instance.pendingPaymentUrl);
        } finally {
            server.stop();
        }
    }
}
