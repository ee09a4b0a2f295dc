/*
 * Runs a fingerprint prompt for each key in a queue. start fills the queue and a fresh result map,
 * authenticate builds a cipher over the stored "elbetor_key" key and shows the prompt, and the
 * FingerprintCallback methods move to the next key. Each successful prompt stores the Base64
 * ciphertext under the key name. The map goes to KeysListFragment when the queue empties or
 * onFingerprintCancel stops early, while an error delivers null. The IV is saved in the storage
 * preferences on first use and reused after that, and reset ends both the list session and the
 * single-key ResultCallback session.
 */
package app.elbetor;

import android.content.SharedPreferences;
import android.util.Base64;

import androidx.appcompat.app.AppCompatActivity;
import app.util.AppViewUtils;

import biometric.FingerprintCallback;
import biometric.FingerprintPromptParams;

import app.callbacks.CallbackDispatcher;

import com.valritix.mbcphone.ms.biometric.FingerprintAuthenticator;

import app.network.DeviceIdProvider;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

import app.payconfirm.KeysListFragment;

import app.resources.ResourceIds;

import app.storage.KeyStorage;

import app.attachment.upload.ResourceStrings;

import app.util.DialogHelper;

/**
 * После аутентификации по отпечатку шифрует для каждого ключа из списка
 * строку из идентификатора устройства и имени ключа.
 * Результат передаётся в {@link ResultCallback} или {@link KeysListFragment}.
 */
public final class FingerprintLoginHandler implements FingerprintCallback {

    /**
     * Gives access to the SharedPreferences where the cipher IV is kept under ENCRYPTION_IV.
     */
    public final KeyStorage storage;
    //Контекст активити
    public final AppCompatActivity activity;
    //Обработчик результата для одного ключа
    public ResultCallback listener;
    //Обработчик результатов по списку ключей
    public KeysListFragment resultHandler;
    //Список ключей пользователя с произвольным количеством элементов
    public List<String> pendingKeys;
    //Текущий ключ пользователя
    public String currentKey;
    //Аутентификатор
    public final FingerprintAuthenticator authenticator;
    //Сообщение об ошибке
    public String errorText;
    //Результаты по всем ключам
    public HashMap<String, String> results = new HashMap<>();
    //Шифратор
    public Cipher cipher;
    //Вектор шифрования
    public byte[] iv;
    //Количество попыток инициализации шифратора
    public int attempts = 1;

    /**
     * Builds the prompt once, with title and cancel text from resources and the caller's
     * description; errorText starts as the generic fingerprint error.
     */
    public FingerprintLoginHandler(AppCompatActivity activity,
                                   String description) {
        this.activity = activity;
        this.storage = new KeyStorage(activity);
        errorText = ResourceStrings.getString(activity, ResourceIds.pcFingerprintErrorText);
        FingerprintPromptParams params = new FingerprintPromptParams();
        params.title = ResourceStrings.getString(activity, ResourceIds.pcFingerprintTitle);
        params.description = description;
        params.negativeText = ResourceStrings.getString(activity, ResourceIds.cancel);
        authenticator = new FingerprintAuthenticator(activity, params);

    }

    /**
     * Обработка списка ключей
     *
     * @param keys   Список ключей
     * @param result Обработчик результатов по ключам
     */
    public void start(ArrayList<String> keys, KeysListFragment result) {
        // For this session a failed cipher setup reports the init-failed text instead of the
        // generic one.
        errorText = ResourceStrings.getString(activity, ResourceIds.pcFingerprintErrorInitFailed);
        // Gives one retry of key check and cipher setup before the error dialog.
        attempts = 2;
        pendingKeys = keys;
        // keys must hold at least one element, since get(0) on an empty list throws
        // IndexOutOfBoundsException.
        currentKey = keys.get(0);
        // A new map per session keeps results from an earlier list out.
        results = new HashMap<>();
        resultHandler = result;
        authenticate();
    }

    /**
     * Drops the key queue and both result receivers; results, cipher, iv and attempts are not
     * touched.
     */
    public void reset() {
        currentKey = null;
        pendingKeys = null;
        listener = null;
        resultHandler = null;

    }

    /**
     * Аутентификация
     */
    public void authenticate() {
        // Without usable biometrics the loop is skipped and the settings-changed message is shown.
        boolean fingerprintScannerAvailable = AppViewUtils.canUseBiometrics(activity);
        boolean hasUniqueKey = false;
        if (fingerprintScannerAvailable) {
            // The first pass that yields a cipher breaks out, so with attempts at 2 a failed first
            // pass is tried once more.
            for (int i = 0; i < attempts; i++) {
                // Проверяем, существует ли ключ
                boolean uniqueKeyExists = AppViewUtils.ensureBiometricKey("elbetor_key");
                if (uniqueKeyExists) {
                    KeyStorage holder = storage;
                    SharedPreferences preferences = (SharedPreferences) holder.preferences;
                    byte[] storedIv = null;
                    // A missing IV entry leaves storedIv null, and the branch below then takes the
                    // IV that the cipher produced.
                    String encodedIv = preferences.getString("ENCRYPTION_IV", null);
                    if (encodedIv != null) {
                        storedIv = Base64.decode(encodedIv, Base64.NO_WRAP);
                    }
                    iv = storedIv;
                    cipher = AppViewUtils.initEncryptCipher("elbetor_key", storedIv);
                    hasUniqueKey = cipher != null;
                    if (hasUniqueKey) {
                        // First run only: save the cipher's own IV in Base64 so later sessions
                        // pass the same IV to initEncryptCipher.
                        if (iv == null) {
                            iv = cipher.getIV();
                            String newIv = Base64.encodeToString(iv, Base64.NO_WRAP);
                            ((SharedPreferences) holder.preferences).edit().putString("ENCRYPTION_IV", newIv).apply();
                        }
                        break;
                    }
                } else {
                    hasUniqueKey = false;
                }
            }
        }
        // No prompt is shown on failure; the dialog's follow-up goes to CallbackDispatcher(13,
        // this).
        if (!fingerprintScannerAvailable || !hasUniqueKey) {
            // A missing scanner takes priority: it always yields the settings-changed text, and
            // errorText is used only when the cipher could not be built.
            String message = !fingerprintScannerAvailable
                    ? ResourceStrings.getString(activity, ResourceIds.pcFingerprintErrorSettingsChanged)
                    : errorText;
            DialogHelper.showFingerprintErrorDialog(activity, message, new CallbackDispatcher(13, this));
            return;
        }
        // The prompt is bound to the prepared cipher, and its outcome returns through this
        // object's callbacks.
        authenticator.authenticate(cipher, this);
    }

    @Override
    public void onAuthenticationCancelled() {
        // Single-key mode reports the cancel and resets, which also nulls resultHandler, so the
        // list branch below does not run.
        if (listener != null) {
            listener.onCancelled();
            reset();
        }
        if (resultHandler != null) {
            // The cancelled key is skipped with no entry in results; e.g. keys [a, b], cancel on
            // a, success on b gives {b: ciphertext}.
            pendingKeys.remove(currentKey);
            if (pendingKeys.size() == 0) {
                resultHandler.onKeysResolved(results);
                reset();
                return;
            }
            // The next key gets a new prompt and a freshly initialised cipher.
            currentKey = pendingKeys.get(0);
            authenticate();
        }
    }

    /**
     * В случае неудачной аутентификации закроем сессию
     */
    @Override
    public void onAuthenticationError() {
        // List mode gets null rather than the partial map; a single-key listener gets no call and
        // is dropped by reset.
        if (resultHandler != null) {
            resultHandler.onKeysResolved(null);
        }
        reset();
    }

    /**
     * Returns the Base64 (NO_WRAP) cipher output over device ID plus key name, so device ID "d1"
     * and key "k" encrypt the UTF-8 bytes of "d1k".
     */
    public String encryptKey(String text) {
        try {
            // Строим строку, состоящую из ID устройства и имени ключа
            String keyId = DeviceIdProvider.getDeviceId(activity) + text;
            // получим массив байт в кодировке UTF-8
            byte[] textData = keyId.getBytes(StandardCharsets.UTF_8);
            // Шифруем
            return Base64.encodeToString(cipher.doFinal(textData), Base64.NO_WRAP);
        } catch (IllegalBlockSizeException | BadPaddingException e) {
            // Callers store or pass on this null unchanged.
            return null;
        }
    }

    /**
     * В случае успешной аутентификации шифруем текущий ключ
     */
    @Override
    public void onAuthenticated() {
        if (listener != null) {
            // Single-key mode hands the ciphertext to listener.onError, and reset then clears
            // resultHandler so the list branch is skipped.
            String name = encryptKey(currentKey);
            listener.onError(name);
            reset();
        }
        if (resultHandler != null) {
            String name = encryptKey(currentKey);
            // A null from encryptKey is still stored, so the key appears in the map with a null
            // value.
            results.put(currentKey, name);
            pendingKeys.remove(currentKey);
            // After the last key the full map is delivered; otherwise the next key repeats cipher
            // setup and the prompt.
            if (pendingKeys.size() == 0) {
                resultHandler.onKeysResolved(results);
                reset();
                return;
            }
            currentKey = pendingKeys.get(0);
            authenticate();
        }
    }

    /**
     * В случае отмены аутентификации закрываем сессию
     */
    @Override
    public void onFingerprintCancel() {
        if (listener != null) {
            listener.onCancelled();
            reset();
        }
        // Unlike onAuthenticationCancelled, this stops the whole list and delivers only the keys
        // finished so far.
        if (resultHandler != null) {
            resultHandler.onKeysResolved(results);
            reset();
        }
    }
}
