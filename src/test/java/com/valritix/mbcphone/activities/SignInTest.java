package com.valritix.mbcphone.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bankserver.BankState;
import start.SignIn;
import start.StartApp;

/** Sign-in from the form to the main screen against the stand-in bank (jobs 18-21, 26). */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void signsInWithPasswordAndSmsCodeToTheMainScreenWithTheAccounts() throws Exception {
        SignIn signIn = SignIn.signIn();
        try {
            String screen = StartApp.screen(signIn.main);
            BankState.User user = signIn.server.state.user();
            assertTrue(screen, screen.contains(user.customers.get(0).name));
            for (BankState.Account account : user.accounts) {
                // The card shows the number shortened to its first and last five digits.
                assertTrue(screen, screen.contains(account.number.substring(15)));
            }
            assertEquals(1, signIn.server.received().stream().filter("auth/code/send"::equals).count());
        } finally {
            signIn.close();
        }
    }
}
