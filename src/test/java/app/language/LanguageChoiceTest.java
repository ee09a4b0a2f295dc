package app.language;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.activities.AppLanguageActivity;
import com.valritix.mbcphone.activities.ContainerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.attachment.upload.ResourceStrings;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.settings2.SignInForm;

import bankserver.BankServer;
import bankserver.BankState;
import start.SignIn;
import start.StartApp;

/** The form's language icon and Settings: the language list from the server, the app in the chosen language. */
@RunWith(RobolectricTestRunner.class)
public class LanguageChoiceTest {

    @Test
    public void chosenLanguageTextsShowOnTheForm() throws Exception {
        BankServer server = BankServer.start();
        BankState.Language english = new BankState.Language("2", "English", "English", "en", false);
        english.texts.put("remindLoginOrPassword", "Forgot your password?");
        english.texts.put("signIn", "Log in");
        server.state.languages.add(english);
        try {
            SignInForm form = SignInForm.open(server);
            assertTrue(form.activity.findViewById(ViewIds.icon_localization).isShown());

            form.tap(ViewIds.icon_localization);
            AppLanguageActivity languages = SignInForm.follow(form.activity, AppLanguageActivity.class,
                    screen -> ((RecyclerView) screen.findViewById(ViewIds.languagesList)).getChildCount() == 2);
            RecyclerView list = languages.findViewById(ViewIds.languagesList);
            assertEquals(2, list.getChildCount());

            SignInForm.tapRow(list, 1);
            SignIn.tap(languages.findViewById(ViewIds.saveLanguageBtn));
            SignInForm.idle(300);
            Dialog confirm = ShadowDialog.getLatestDialog();
            assertTrue(confirm.isShowing());
            SignIn.tap(confirm.findViewById(android.R.id.button1));
            StartApp.settle(languages::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(languages).getResultCode());

            // The launcher gets the result of request 103 and builds the form again in the new texts.
            Intent asked = shadowOf(form.activity).getNextStartedActivityForResult().intent;
            shadowOf(form.activity).receiveResult(asked, Activity.RESULT_OK, null);
            StartApp.settle(() -> StartApp.screen(form.activity).contains("Forgot your password?"));
            TextView remind = form.activity.findViewById(ViewIds.label_remind_login_or_password);
            assertEquals("Forgot your password?", remind.getText().toString());
            assertEquals("Log in", ((TextView) form.activity.findViewById(ViewIds.sign_in_btn)).getText().toString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void languageFromSettingsAfterSignIn() throws Exception {
        SignIn signIn = SignIn.signIn(state -> {
            BankState.Language english = new BankState.Language("2", "English", "English", "en", false);
            english.texts.put("settings", "Preferences");
            state.languages.add(english);
        });
        try {
            ContainerActivity settings = SignInForm.openFromMenu(signIn, "Settings");
            SignIn.tap(settings.findViewById(ViewIds.settings_item_app_language));
            AppLanguageActivity languages = SignIn.startedActivity(AppLanguageActivity.class, settings).get();
            RecyclerView list = languages.findViewById(ViewIds.languagesList);
            SignIn.settle(() -> list.getChildCount() == 2);
            SignInForm.tapRow(list, 1);
            SignIn.tap(languages.findViewById(ViewIds.saveLanguageBtn));
            SignIn.settle(SignIn::dialogShown);
            SignIn.tap(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
            SignIn.settle(languages::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(languages).getResultCode());
            // The app's texts are now the chosen language's (the settings screen recreates itself in them).
            assertEquals("Preferences", ResourceStrings.getString(settings, ResourceIds.settings));
        } finally {
            signIn.close();
        }
    }
}
