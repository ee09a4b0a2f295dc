package ru.ZalteVio.JCSP.tools.common.window;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.valritix.mbcphone.akbars.R;
import ru.ZalteVio.JCSP.NCSPConfig;
import start.SignIn;

/**
 * The provider asks for a container PIN or a reader through DialogActivity and waits
 * for the "REQ_DIALOG" answer.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogActivityTest {
    private Application app;
    private Intent answer;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The provider starts its configuration before it asks for dialogs.
        NCSPConfig.init(app);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                answer = intent;
            }
        }, new IntentFilter("REQ_DIALOG"));
    }

    private AlertDialog start(Intent request) {
        ActivityController<DialogActivity> controller = Robolectric.buildActivity(DialogActivity.class, request).setup();
        shadowOf(Looper.getMainLooper()).idle();
        CSPDialog dialog = (CSPDialog) controller.get().getSupportFragmentManager().findFragmentByTag("dialog");
        return (AlertDialog) dialog.getDialog();
    }

    private Intent pinRequest(int pinType, long funResult) {
        return new Intent(app, DialogActivity.class)
                .putExtra("PIN_TYPE", pinType)
                .putExtra("MAX", 8)
                .putExtra("MESSAGE_BIN", "PIN of container key1".getBytes(StandardCharsets.UTF_8))
                .putExtra("FUN_RESULT", funResult);
    }

    @Test
    public void typedPinGoesBackToTheProvider() {
        AlertDialog dialog = start(pinRequest(CSPPin.PIN_ENTER, 0));
        SignIn.tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, answer);
        assertTrue(dialog.isShowing());

        SignIn.type(dialog.findViewById(R.id.etPinField), "1234");
        SignIn.tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, answer.getIntExtra("RESULT", -1));
        assertEquals("1234", answer.getStringExtra("DATA"));
    }

    @Test
    public void newPinMustBeTypedTwiceAndCancelAnswersCancelled() {
        AlertDialog dialog = start(pinRequest(CSPPin.PIN_NEW, 0x8010006BL));
        SignIn.type(dialog.findViewById(R.id.etPinField), "1234");
        SignIn.type(dialog.findViewById(R.id.etConfirmPinField), "1235");
        SignIn.tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, answer);

        SignIn.tap(dialog.getButton(AlertDialog.BUTTON_NEGATIVE));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answer.getIntExtra("RESULT", -1));
    }

    @Test
    public void pickedReaderGoesBackToTheProvider() {
        ArrayList<ReaderInfo> readers = new ArrayList<>();
        readers.add(new ReaderInfo("HDIMAGE", null));
        readers.add(new ReaderInfo("Token", new String[]{"applet0", "applet1"}));
        AlertDialog dialog = start(new Intent(app, DialogActivity.class)
                .putExtra("PIN_TYPE", -3)
                .putExtra("HEADER", "Readers")
                .putExtra("TEXT", "Choose the reader")
                .putParcelableArrayListExtra("READER_INFO", readers));
        AutoCompleteTextView list = dialog.findViewById(R.id.tvReader);
        assertEquals(3, list.getAdapter().getCount());
        // The user taps the third row of the reader list.
        ListView rows = new ListView(dialog.getContext());
        rows.setAdapter(list.getAdapter());
        list.getOnItemClickListener().onItemClick(rows, null, 2, 2);
        SignIn.tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, answer.getIntExtra("RESULT", -1));
        assertArrayEquals(new int[]{1, 1}, answer.getIntArrayExtra("DATA"));
    }
}
