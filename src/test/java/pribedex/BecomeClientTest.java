package pribedex;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.valritix.mbcphone.activities.ContainerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.resources.ViewIds;
import app.settings2.SignInForm;

import bankserver.BankServer;
import bankserver.PublicRoutes;
import start.SignIn;
import start.StartApp;

/** "Become a client" on the sign-in form: phone and organization sent to the bank, then the bank's page opens. */
@RunWith(RobolectricTestRunner.class)
public class BecomeClientTest {

    @Test
    public void leadIsSentAndTheBanksPageOpens() throws Exception {
        BankServer server = BankServer.start();
        server.state.setting("auth", "showButton", "1");
        server.state.setting("auth", "defaultUrl", "https://bank.example/become-client");
        try {
            SignInForm form = SignInForm.open(server);
            form.tap(ViewIds.become_client_btn);
            ContainerActivity screen = SignInForm.follow(form.activity, ContainerActivity.class,
                    s -> s.findViewById(ViewIds.nextStepButton) != null);
            List<EditText> fields = new ArrayList<>();
            collect(screen.findViewById(ViewIds.container), fields);
            assertEquals(2, fields.size());
            View next = screen.findViewById(ViewIds.nextStepButton);

            SignIn.type(fields.get(1), "Horns and Hooves LLC");
            SignIn.type(fields.get(0), "+7 900 123");
            SignInForm.idle(200);
            assertFalse(next.isEnabled());
            SignIn.type(fields.get(0), "+79001234567");
            SignInForm.idle(200);
            assertTrue(next.isEnabled());

            SignIn.tap(next);
            StartApp.settle(() -> shadowOf(screen).peekNextStartedActivity() != null);
            PublicRoutes.Lead lead = PublicRoutes.of(server).leads.get(0);
            assertEquals("Horns and Hooves LLC", lead.organization);
            Intent page = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertEquals("https://bank.example/become-client", page.getDataString());
        } finally {
            server.stop();
        }
    }

    private static void collect(View view, List<EditText> fields) {
        if (view instanceof EditText) {
            fields.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), fields);
            }
        }
    }
}
