package tech.brisavik.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pcserver.PcServer;
import rennetia.error.RenneTiaError;
import rennetia.error.ResponseListener;

/**
 * The PC SDK's duties at the app's start (MBSClient runs PCSDK.init, and the sign-in screen runs
 * it again): the clock check asks an outside address this machine cannot reach and leaves the
 * clock uncorrected; the licences a key asks its PC server for are refused.
 */
@RunWith(RobolectricTestRunner.class)
public class PcSdkDutiesTest {

    @Rule
    public final DeviceKeyStoreRule device = new DeviceKeyStoreRule();

    private Context context;
    private PcServer pc;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        pc = device.closing(PcServer.start(), PcServer::stop);
    }

    @After
    public void tearDown() {
        CryptoUtils.timeSyncCallback = null;
    }

    @Test
    public void clockCheckAndLicencesFailClosed() throws Exception {
        List<TimeCorrectionResult> clock = new ArrayList<>();
        CryptoUtils.timeSyncCallback = clock::add;
        PCSDK.init(context);
        await(() -> !clock.isEmpty());
        assertEquals(TimeCorrectionResult.ERROR_CONNECTIVITY_ISSUE, clock.get(0));
        assertTrue(Math.abs(CryptoUtils.Clock.now() - System.currentTimeMillis()) < 1000);

        PcUser key = KeyManager.parseKey(pc.issueKey("dbo", "Bank", "u3", "User", "123456", System.currentTimeMillis() / 1000 + 3600));
        assertEquals(0, KeyManager.checkPassword(key, "123456"));
        List<Object> licences = new ArrayList<>();
        PCSDK.instance.executor.getLicenses(key, new KeyCallback(key, new ResponseListener() {
            @Override
            public void onNetError(RenneTiaError error) {
                licences.add(error.serverMessage);
            }

            @Override
            public void onList(List items) {
                licences.add(items);
            }
        }));
        await(() -> !licences.isEmpty());
        assertEquals("[No licence is available for this key]", licences.toString());
    }

    /** Runs the main looper until the condition holds (ten seconds at most). */
    private static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }
}
