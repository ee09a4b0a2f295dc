package com.valritix.mbcphone.activities;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import bankserver.BankServer;
import bankserver.BankState;

import start.SignIn;

/**
 * Another app shares a picture with the app before the user has signed in; sign-in comes
 * first, then the main page opens the photo payment of that picture.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareFileTest {

    static final byte[] PICTURE = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3, 4};

    /** The sharing (or gallery) app's provider of {@link #picture} (the other app's part). */
    public static final class GalleryProvider extends ContentProvider {

        public static byte[] picture = PICTURE;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return uri.getPath().endsWith(".png") ? "image/png" : "image/jpeg";
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            try {
                File file = File.createTempFile("shared", ".jpg");
                Files.write(file.toPath(), picture);
                return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (IOException e) {
                throw new FileNotFoundException(e.getMessage());
            }
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aSharedPictureBecomesAPhotoPaymentAfterSignIn() throws Exception {
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg");
        GalleryProvider.picture = PICTURE;
        Robolectric.setupContentProvider(GalleryProvider.class, "gallery.example");
        BankServer server = BankServer.start();
        try {
            server.state.grant("adv", "ph");
            Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                    .putExtra(Intent.EXTRA_STREAM, Uri.parse("content://gallery.example/pictures/1"));
            Robolectric.buildActivity(ShareFileActivity.class, send).setup();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(AuthActivity.class.getName(), next.getComponent().getClassName());

            ActivityController<AuthActivity> auth = SignIn.openForm(server);
            SignIn.submit(auth.get(), BankState.LOGIN, BankState.PASSWORD);
            SignIn.typeSentCode(auth.get(), server);
            ActivityController<MainScreenActivity> main = SignIn.startedActivity(MainScreenActivity.class, auth.get());
            PaymentFormActivity payment = SignIn.startedActivity(PaymentFormActivity.class, main.get()).get();

            assertEquals("VIEW", payment.getIntent().getStringExtra("ActionID"));
            assertEquals(4, payment.getIntent().getIntExtra("PaymentType", 0));
            Uri saved = payment.getIntent().getParcelableExtra("SavePath");
            assertEquals("file_from_device.jpg", saved.getLastPathSegment());
            assertArrayEquals(PICTURE, Files.readAllBytes(new File(saved.getPath()).toPath()));
            assertTrue(payment.photoMode);
        } finally {
            server.stop();
        }
    }
}
