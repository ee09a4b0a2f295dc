package app.screens;

import android.widget.ImageButton;

import com.valritix.mbcphone.activities.SlidesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.resources.ViewIds;

import bankserver.PublicRoutes;
import start.SignIn;
import start.StartApp;

/**
 * Welcome slides the bank has for the user open after sign-in; paged through, the close button
 * confirms them, also after the phone turned.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeSlidesTest {

    @Test
    public void slidesShowAfterSignInAndAreConfirmed() throws Exception {
        SignIn signIn = SignIn.signIn(state -> {
            state.welcomeSlides = true;
            PublicRoutes.of(state).slides.add(new PublicRoutes.Slide("Welcome", "Your bank in your phone."));
            PublicRoutes.of(state).slides.add(new PublicRoutes.Slide("Payments", "Send payments and sign them with a code."));
        });
        try {
            ActivityController<SlidesActivity> opened = SignIn.startedActivity(SlidesActivity.class, signIn.main);
            SlidesActivity slides = opened.get();
            SignIn.settle(() -> StartApp.screen(slides).contains("Welcome"));
            String shown = StartApp.screen(slides);
            assertTrue(shown, shown.contains("Welcome") && shown.contains("#next_button \"Next button\""));
            // the first slide hides "Back"; the corner's close button shows its image
            assertFalse(shown, shown.contains("#back_button"));
            assertTrue(((ImageButton) slides.findViewById(ViewIds.close_button)).getDrawable() != null);

            SignIn.tap(slides.findViewById(ViewIds.next_button));
            SignIn.settle(() -> StartApp.screen(slides).contains("#next_button \"Close\""));
            // the phone turned: the slides come back
            SlidesActivity turned = opened.recreate().get();
            SignIn.settle(() -> StartApp.screen(turned).contains("Welcome"));
            assertTrue(StartApp.screen(turned), StartApp.screen(turned).contains("Payments"));
            SignIn.tap(turned.findViewById(ViewIds.close_button));
            SignIn.settle(() -> !signIn.server.state.welcomeSlides && turned.isFinishing());
            assertTrue(signIn.server.received().contains("confirm/welcomeSlide/"));
            assertFalse(signIn.server.state.welcomeSlides);
            assertTrue(turned.isFinishing());
        } finally {
            signIn.close();
        }
    }
}
