package com.valritix.mbcphone.activities;

import static app.screens.ElbeTorFragmentTest.dialogText;
import static app.screens.ElbeTorFragmentTest.textView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.resources.ViewIds;
import app.screens.ElbeTorFragmentTest;
import bankserver.PcKeyRoutes;
import start.SignIn;
import tech.brisavik.sdk.core.DeviceKeyStoreRule;
import tech.brisavik.sdk.core.KeyManager;

/** A PC key's own screen (its recognition act) and deleting the key from the ElbeTor list. */
@RunWith(RobolectricTestRunner.class)
public class PCKeyFormActivityTest {

    @Rule
    public final DeviceKeyStoreRule device = new DeviceKeyStoreRule();

    private SignIn signIn;

    @Test
    public void theKeysActIsDownloadedAndTheKeyIsDeleted() throws Exception {
        signIn = device.closing(ElbeTorFragmentTest.signIn(), SignIn::close);
        PcKeyRoutes routes = PcKeyRoutes.of(signIn.server);
        PcKeyRoutes.IssuedKey issued = ElbeTorFragmentTest.registeredKey(routes);
        ContainerActivity list = ElbeTorFragmentTest.openElbeTor(signIn);
        SignIn.settle(() -> textView(list, "Main key") != null);

        SignIn.tap(list.findViewById(ViewIds.item_content));
        PCKeyFormActivity form = SignIn.startedActivity(PCKeyFormActivity.class, list).get();
        View actions = form.findViewById(ViewIds.actionButton);
        assertEquals("Document actions", ((android.widget.TextView) actions).getText().toString());
        SignIn.tap(actions);
        SignIn.settle(() -> dialogText("PC key send recognition act action") != null, 3000);
        click(dialogText("PC key send recognition act action"));
        SignIn.settle(() -> dialogText("PDF") != null, 3000);
        click(dialogText("PDF"));
        Intent[] opened = new Intent[1];
        SignIn.settle(() -> (opened[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, opened[0].getAction());
        File saved = new File(new File(form.getFilesDir(), "print_forms"), opened[0].getData().getLastPathSegment());
        String act = new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8);
        assertTrue(act, act.startsWith("Act of recognition of PC key " + issued.userId));
        form.finish();

        // Back on the list: a swipe to the left shows the row's delete button.
        swipeLeft(list.findViewById(ViewIds.item_content));
        SignIn.settle(() -> SignIn.isShown(list, ViewIds.delete_item_btn), 5000);
        SignIn.tap(list.findViewById(ViewIds.delete_item_btn));
        SignIn.settle(SignIn::dialogShown, 3000);
        SignIn.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
        SignIn.settle(() -> issued.deleted && textView(list, "Main key") == null);
        assertTrue(issued.deleted);
        assertNull(KeyManager.findKeyByName(issued.userId));
        assertNull(textView(list, "Main key"));
    }

    private static void click(View item) {
        SignIn.tap(item.hasOnClickListeners() ? item : (View) item.getParent());
    }

    /** A finger drawn from the row's right edge across it to the left, as ItemTouchHelper reads a swipe. */
    private static void swipeLeft(View row) throws InterruptedException {
        View list = (View) row.getParent().getParent();
        while (!(list instanceof androidx.recyclerview.widget.RecyclerView)) {
            list = (View) list.getParent();
        }
        int[] at = new int[2];
        row.getLocationInWindow(at);
        int[] base = new int[2];
        list.getLocationInWindow(base);
        float y = at[1] - base[1] + row.getHeight() / 2f;
        float x = list.getWidth() - 10;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x - i * list.getWidth() / 10f, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, 0, y, 0));
    }
}
