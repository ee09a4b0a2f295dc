package tech.brisavik.sdk.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Collections;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import pcserver.PcServer;
import rennetia.error.ActionResult;
import rennetia.error.ResultListener;

/**
 * A key the PC stand-in issues: its activation code and then its password are checked as the SDK
 * checks them, and a transaction confirmed with it carries the code and signature the stand-in
 * accepts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PcKeyTest {

    private static final long YEAR = 365L * 24 * 3600;

    @Rule
    public final DeviceKeyStoreRule device = new DeviceKeyStoreRule();

    private Context context;
    private PcServer pc;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        PCSDK.init(context);
        pc = device.closing(PcServer.start(), PcServer::stop);
    }

    private PcUser issuedKey(String userId) {
        return KeyManager.parseKey(pc.issueKey("dbo", "Bank", userId, "User", "123456", System.currentTimeMillis() / 1000 + YEAR));
    }

    @Test
    public void wrongActivationCodeAndWrongPasswordAreRefused() {
        PcUser key = issuedKey("u1");
        assertEquals(12, KeyManager.checkPassword(key, "654321"));
        assertFalse(key.isActivated());
        assertEquals(0, KeyManager.checkPassword(key, "123456"));
        assertEquals(0, KeyManager.registerKey(key, "Key 1", "secret1"));

        PcUser stored = KeyManager.findKeyByName("u1");
        assertEquals(5, KeyManager.verifyPassword(stored, "wrong1".getBytes(StandardCharsets.UTF_8)).status);
        assertNull(KeyManager.verifyPassword(stored, "secret1".getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void confirmationCarriesTheCodeAndSignatureTheServerChecks() throws Exception {
        PcUser key = issuedKey("u2");
        assertEquals(0, KeyManager.checkPassword(key, "123456"));
        TransactionApi api = new TransactionApi(context, key.alias);
        // The signing pair is made and its public key registered, as the key's registration does.
        List<String> registration = new ArrayList<>();
        api.onPushRegistration(TransactionVerifier.getInstance(), key, new rennetia.error.ResultCallback() {
            @Override
            public void onMessage(ActionResult result) {
                registration.add("error " + result.status);
            }

            @Override
            public void onComplete() {
                registration.add("done");
            }
        }, null, null);
        // The pair is handed on through the main thread.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return !registration.isEmpty();
        });
        assertEquals("[done]", registration.toString());
        assertArrayEquals(key.publicKey, pc.keys.get("u2").publicKey);
        assertEquals(0, KeyManager.registerKey(key, "Key 2", "secret2"));

        String id = pc.addTransaction("u2", "Payment 100.00 to Stand-in Ltd");
        Transaction transaction = new Transaction();
        transaction.id = id;
        transaction.token = "Payment 100.00 to Stand-in Ltd";
        transaction.status = 6;
        BlockingQueue<SessionConfig> signed = new ArrayBlockingQueue<>(1);
        TransactionVerifier.verify(key, Collections.singletonList(transaction), null, new ResultListener() {
            @Override
            public void onMessage(ActionResult result) {
                throw new AssertionError(result.status);
            }

            @Override
            public void onStream(PaymentSession session) {
            }

            @Override
            public void onFile(SessionConfig config) {
                signed.add(config);
            }
        });
        SessionConfig config = signed.poll(10, TimeUnit.SECONDS);
        assertNotNull(config);
        assertNull(config.error);

        // Its answer goes to the main thread, which this test does not run.
        api.submitWithSignature(key, id, config.credentials, null, new app.elbetor.ResultCallback2(0, null));
        await(() -> "confirmed".equals(pc.transactions.get(id).status));
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }
}
