package tech.brisavik.sdk.core;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import rennetia.error.ActionResult;
import rennetia.error.ResultListener;

/** Signing refuses a missing key, a key not ready to sign and an expired key before any crypto runs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TransactionVerifierTest {

    private static final long DAY = 24L * 60 * 60 * 1000;

    /** The status the verifier reports for this key (the SDK is not initialised, so it answers inline). */
    private static int verify(PcUser user) {
        List<Integer> statuses = new ArrayList<>();
        ResultListener listener = new ResultListener() {
            @Override
            public void onMessage(ActionResult result) {
                statuses.add(result.status);
            }

            @Override
            public void onStream(PaymentSession session) {
            }

            @Override
            public void onFile(SessionConfig fileConfig) {
            }
        };
        TransactionVerifier.verify(user, Collections.emptyList(), null, listener);
        assertEquals(1, statuses.size());
        return statuses.get(0);
    }

    private static PcUser readyKey(Date created) {
        PcUser user = new PcUser();
        user.userId = "u1";
        user.state = ActivationState.ACTIVATED;
        user.publicKey = new byte[] {1};
        user.signatureAlias = "alias";
        user.created = created;
        return user;
    }

    @Test
    public void missingNotReadyAndExpiredKeysAreRefused() {
        assertEquals(11, verify(null));

        PcUser notActivated = readyKey(new Date(System.currentTimeMillis() + DAY));
        notActivated.state = ActivationState.NOT_ACTIVATED;
        assertEquals(13, verify(notActivated));

        PcUser noSignKey = readyKey(new Date(System.currentTimeMillis() + DAY));
        noSignKey.signatureAlias = null;
        assertEquals(13, verify(noSignKey));

        assertEquals(1, verify(readyKey(new Date(System.currentTimeMillis() - 2 * DAY))));
    }

    @Test
    public void keyValidUntilTodayPassesTheExpiryCheck() {
        // Past the expiry check the sealed user key is needed; this one has none, so it fails there (16), not as expired.
        assertEquals(16, verify(readyKey(new Date())));
        // A date given in seconds (ten digits) is read as seconds, not as a day in 1970.
        assertEquals(16, verify(readyKey(new Date((System.currentTimeMillis() + 30 * DAY) / 1000))));
    }
}
