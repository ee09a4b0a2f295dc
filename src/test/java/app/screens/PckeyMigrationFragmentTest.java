package app.screens;

import static app.screens.ElbeTorFragmentTest.textView;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.util.Base64;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.valritix.mbcphone.activities.ContainerActivity;

import app.keyvault.HexUtil;
import app.keyvault.KeyRegistry;
import app.resources.ViewIds;
import bankserver.PcKeyRoutes;
import start.SignIn;
import tech.brisavik.sdk.core.DeviceKeyStoreRule;
import tech.brisavik.sdk.core.HashCodec;
import tech.brisavik.sdk.core.KeyManager;
import tech.brisavik.sdk.core.PcUser;

/** Migrating a key of the previous PC SDK, kept on the device by an earlier app version, into the PC SDK. */
@RunWith(RobolectricTestRunner.class)
public class PckeyMigrationFragmentTest {

    @Rule
    public final DeviceKeyStoreRule device = new DeviceKeyStoreRule();

    @Test
    public void anOldKeyIsMigratedWithItsPassword() throws Exception {
        SignIn signIn = device.closing(ElbeTorFragmentTest.signIn(), SignIn::close);
        // The bank issued the key to the previous SDK, which reported it added under its user id.
        PcKeyRoutes.IssuedKey issued = PcKeyRoutes.of(signIn.server).issueKey();
        issued.deviceKeyId = issued.userId;
        byte[] publicKey = plantOldKey("7", issued.userId, "old-secret1");

        ContainerActivity form = openMigrationForm(signIn, issued.userId);

        // A wrong password is refused: the dialog stays and nothing is migrated; the right one migrates the key.
        SignIn.tap(form.findViewById(ViewIds.actionButton));
        SignIn.settle(() -> SignIn.dialogShows("PC key enter password for access"), 5000);
        typePassword(issued.userId, "wrong-password");
        SignIn.settle(() -> false, 1000);
        assertTrue(SignIn.dialogShows("PC key enter password for access"));
        assertNull(KeyManager.findKeyByName(issued.userId));
        typePassword(issued.userId, "old-secret1");
        SignIn.settle(() -> SignIn.dialogShows("PC key migration done"));
        assertTrue(SignIn.dialogShows("PC key migration done " + issued.userId));
        // The PC SDK now holds the key, activated, with the old key pair's public key.
        PcUser migrated = KeyManager.findKeyByName(issued.userId);
        assertTrue(migrated.isActivated());
        assertEquals("Old key", migrated.name);
        assertArrayEquals(publicKey, migrated.publicKey);
    }

    @Test
    public void anOldKeyWithoutPasswordIsMigrated() throws Exception {
        SignIn signIn = device.closing(ElbeTorFragmentTest.signIn(), SignIn::close);
        PcKeyRoutes.IssuedKey issued = PcKeyRoutes.of(signIn.server).issueKey();
        issued.deviceKeyId = issued.userId;
        // A key without a password is sealed under its user id; its record has no checksums yet.
        plantOldKey("8", issued.userId, issued.userId);
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("com.altatro.elbetor.sdk", 0);
        JSONObject key = new JSONArray(prefs.getString("ElbeTorKeysList", "[]")).getJSONObject(0);
        key.put("key_checksum_key_value", "").put("key_checksum_private_key", "");
        prefs.edit().putString("ElbeTorKeysList", new JSONArray().put(key).toString()).commit();

        ContainerActivity form = openMigrationForm(signIn, issued.userId);
        // Its first check (is there a password?) must not spoil the next: no password is asked, the key migrates.
        SignIn.tap(form.findViewById(ViewIds.actionButton));
        SignIn.settle(() -> SignIn.dialogShows("PC key migration"), 5000);
        assertTrue(SignIn.dialogShows("PC key migration done " + issued.userId));
        assertTrue(KeyManager.findKeyByName(issued.userId).isActivated());
    }

    /** The migration form of the old SDK's key, reached as the user does from the PC keys screen. */
    private static ContainerActivity openMigrationForm(SignIn signIn, String userId) throws Exception {
        ContainerActivity elbeTor = ElbeTorFragmentTest.openElbeTor(signIn);
        // The import action shows once the bank's key list names a key the old SDK holds.
        SignIn.settle(() -> shadowOf(elbeTor).getOptionsMenu() != null
                && shadowOf(elbeTor).getOptionsMenu().findItem(ViewIds.main_action).isVisible(), 5000);
        SignIn.tap(elbeTor.findViewById(ViewIds.main_action));
        ContainerActivity list = SignIn.startedActivity(ContainerActivity.class, elbeTor).get();
        SignIn.settle(() -> textView(list, userId) != null, 5000);
        SignIn.tap(list.findViewById(ViewIds.item_content));
        return SignIn.startedActivity(ContainerActivity.class, list).get();
    }

    /** Types the password into the dialog that asks for it and taps "Done". */
    private static void typePassword(String userId, String password) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        SignIn.type((TextView) dialog.getWindow().getDecorView().findViewWithTag(userId), password);
        SignIn.tap(dialog.findViewById(ViewIds.btn_ready));
    }

    /**
     * The previous SDK's record of a key in its own preferences: the user key and the private key
     * sealed under the key's password (as the PC SDK seals a key), then under the device key, with
     * the sealed keys' Base64 SHA-256 checksums. Returns the key pair's public key.
     */
    private static byte[] plantOldKey(String recordId, String userId, String password) throws Exception {
        SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
        random.setSeed(7);
        byte[] userKey = new byte[32];
        random.nextBytes(userKey);
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(256, random);
        KeyPair pair = generator.generateKeyPair();
        byte[] sealedUserKey = seal(userId, password, userKey);
        byte[] sealedPrivateKey = seal(userId, password, pair.getPrivate().getEncoded());
        JSONObject key = new JSONObject()
                .put("_id", recordId).put("key_name", "Old key").put("user_id", userId).put("key_type_system", 0)
                .put("key_id_system", "sys-" + recordId).put("key_keys_flag", 0).put("key_fingerprint_set", 0)
                .put("key_url_online", "").put("key_url_is", "").put("date", "2024-05-01").put("key_uuid", "uuid-" + recordId)
                .put("key_value", HexUtil.toHex(deviceSeal(sealedUserKey)))
                .put("private_key", HexUtil.toHex(deviceSeal(sealedPrivateKey)))
                .put("public_key", HexUtil.toHex(pair.getPublic().getEncoded()))
                .put("key_checksum_key_value", checksum(sealedUserKey))
                .put("key_checksum_private_key", checksum(sealedPrivateKey));
        RuntimeEnvironment.getApplication().getSharedPreferences("com.altatro.elbetor.sdk", 0).edit()
                .putString("ElbeTorKeysList", new JSONArray().put(key).toString()).commit();
        return pair.getPublic().getEncoded();
    }

    private static byte[] seal(String userId, String password, byte[] data) {
        HashCodec codec = HashCodec.getInstance();
        SecretKey key = (SecretKey) codec.deriveAesKey(password.getBytes(StandardCharsets.UTF_8), userId.getBytes()).source;
        return (byte[]) codec.encryptKey(key, data, null, null).source;
    }

    /**
     * Under the previous SDK's device key (made by its cipher when missing). Sealed keys are whole
     * 32-byte blocks, so the device cipher takes them without padding.
     */
    private static byte[] deviceSeal(byte[] data) throws Exception {
        KeyRegistry.getCipher().isAvailable();
        KeyStore store = KeyStore.getInstance("AndroidKeyStore");
        store.load(null);
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, store.getKey("ElbeTorHWKey", null));
        return cipher.doFinal(data);
    }

    private static String checksum(byte[] data) throws Exception {
        return Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(data), Base64.NO_WRAP);
    }
}
