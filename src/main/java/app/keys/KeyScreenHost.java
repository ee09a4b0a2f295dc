/*
 * A single final class whose integer kind decides what its four untyped slots hold and which
 * methods make sense. Binding kinds (7 to 24) keep a root view plus child views, and the bind*
 * factories fill them. Kind 0 is a lazily created singleton that queues login steps. Kind 28 sets
 * up the global key SDK and then serves key loading, deletion and flag checks. Kind 27 relays one
 * key validation result back to a KeyCallback, and kind 29 wraps a ConfigLoader. Callers must pair
 * each method with the kind whose slot layout it expects, because every access is an unchecked
 * cast.
 */
package app.keys;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.security.identity.IdentityCredential;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.attachment.upload.ResourceStrings;
import app.ui.binding.ViewBinding;
import app.callbacks.CallbackDispatcher;
import androidx.collection.LongSparseArray;
import app.collection.ObjectPool;
import androidx.collection.SimpleArrayMap;
import elbetor.KeyStore2;
import app.config.ConfigListener;
import app.config.ConfigLoader;
import app.config.ConfigTask;
import app.config.Task;
import app.keyvault.BaseKey;
import app.keyvault.HexUtil;
import app.keyvault.KeyCache;
import app.keyvault.KeyInfo;
import app.keyvault.KeyRegistry;
import app.keyvault.LocationTracker;
import app.keyvault.TaskState;
import app.keyvault.TimeCorrectionPrefs;
import app.keyvault.TimeSyncJob;
import app.keyvault.TimeSyncTask;
import app.migration.KeyCallback;
import app.migration.KeyItem;
import app.migration.KeyOperationCallback;
import app.migration.MigrationCallback;
import app.migration.StatusCallback;
import app.migration.PcKeyAuthType;
import app.migration.ResultCallback;
import app.model.LoaderVariant;
import common.SyncCallback;
import androidx.constraintlayout.core.SolverVariable;
import androidx.core.util.Pools;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.ui.action.CompatWrapper;
import app.action.ActionCallback;
import app.sdkresult.KeyError;
import app.storage.KeyStorage;
import views.ViewFinder;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.view.TextViewMasked;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;
import com.valritix.mbcphone.view.styled.StyledLinearLayout;
import com.valritix.mbcphone.view.styled.StyledMaterialCardView;
import com.valritix.mbcphone.view.styled.StyledRelativeLayout;
import com.valritix.mbcphone.view.styled.StyledToolbar;
import com.valritix.mbcphone.view.styled.StyledView;
import com.github.mikephil.charting.charts.PieChart;
import com.google.android.material.appbar.AppBarLayout;
import com.altatro.elbetor.sdk.ElbeTor;

import java.io.File;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Semaphore;

import javax.crypto.Cipher;
import javax.crypto.Mac;

import mbc.docs.sync.SessionState;
import org.json.JSONArray;
import org.json.JSONObject;
import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.cert.X509v3CertificateBuilder;
import org.spongycastle.cert.jcajce.JcaX509CertificateConverter;
import org.spongycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.spongycastle.operator.ContentSigner;
import org.spongycastle.operator.jcajce.JcaContentSignerBuilder;

import rennetia.error.ActionResult;
import rennetia.error.ResultListener2;
import tech.brisavik.sdk.core.PcUser;
import tech.brisavik.sdk.core.KeyImportTask;
import tech.brisavik.sdk.core.KeyManager;

public final class KeyScreenHost implements ViewBinding, ResultListener2, ActionCallback, tasks.ResultCallback {
    /**
     * Set only by getInstance, which creates a kind-0 object on first use and returns that same
     * object afterwards.
     */
    public static KeyScreenHost instance;

    // Selects the role of this instance; the four slots below are read according to it.
    public final int kind;
    public Object first;
    public Object second;
    public Object third;
    public Object fourth;

    /**
     * Kinds 3, 4 and 6 get preallocated pools and collections. Every other kind passed here,
     * including kind 0, gets three null slots and an empty ArrayDeque in fourth, which post and
     * runPending use as the pending-step queue.
     */
    public KeyScreenHost(int kind) {
        this.kind = kind;
        if (kind != 3) {
            if (kind != 4) {
                if (kind != 6) {
                    first = null;
                    second = null;
                    third = null;
                    fourth = new ArrayDeque();
                    return;
                }
                // Kind 6 pairs two ObjectPools with an int-keyed SparseArray and a long-keyed
                // LongSparseArray.
                first = new ObjectPool();
                second = new SparseArray();
                third = new LongSparseArray();
                fourth = new ObjectPool();
                return;
            }
            // Kind 4 uses second as the item-to-dependencies map that sortDependencies reads.
            first = new Pools.SimplePool(10);
            second = new SimpleArrayMap();
            third = new ArrayList();
            fourth = new HashSet();
            return;
        }
        // Kind 3 has three pools, each holding at most 256 released objects, and a fixed 32-entry
        // SolverVariable array.
        first = new Pools.SimplePool(256);
        second = new Pools.SimplePool(256);
        third = new Pools.SimplePool(256);
        fourth = new SolverVariable[32];
    }

    // Builds the key transfer request with a self-signed certificate and hands it to the SDK worker thread.
    public static void migrateKey(KeyScreenHost host, StatusCallback listener, KeyItem keyItem) {
        // The request keeps the MigrationCallback in x and the key in y. Every failure below
        // reports through request.x, so the listener gets exactly one error or the import result.
        BaseKey key = (BaseKey) keyItem.key;
        MigrationCallback callback = new MigrationCallback(host, keyItem, listener);
        KeyMigrationRequest request = new KeyMigrationRequest(key, callback, 14);
        boolean handlesValid;
        // A primaryId of 0 means the two handles have not been resolved yet. The handles of type 1
        // and type 2 are looked up, and they are saved on the key only if KeyCache holds both for
        // this key type. A half-found pair is never stored.
        if (key.primaryId == 0L) {
            long firstHandle = key.getIdOfType((byte) 1);
            long secondHandle = key.getIdOfType((byte) 2);
            handlesValid = KeyCache.hasKey(firstHandle, key.keyType) && KeyCache.hasKey(secondHandle, key.keyType);
            if (handlesValid) {
                key.primaryId = firstHandle;
                key.secondaryId = secondHandle;
            }
        } else {
            // Already-resolved handles are checked again, because the cached entries may have gone
            // since they were saved.
            handlesValid = KeyCache.hasKey(key.primaryId, key.keyType) && KeyCache.hasKey(key.secondaryId, key.keyType);
        }
        if (!handlesValid) {
            ((MigrationCallback) request.x).onError(new KeyError(22));
            return;
        }
        StringBuilder builder = new StringBuilder("201\n").append(key.systemKeyId).append('\n').append(key.userId).append("\n1\n");
        // The secondary part is fetched first but placed last. A null from either lookup ends with
        // error 22 before any bytes are copied.
        byte[] secondPart = KeyCache.getData(key.secondaryId);
        if (secondPart == null) {
            ((MigrationCallback) request.x).onError(new KeyError(22));
            return;
        }
        byte[] firstPart = KeyCache.getData(key.primaryId);
        if (firstPart == null) {
            ((MigrationCallback) request.x).onError(new KeyError(22));
            return;
        }
        // The primary part comes first. For example, with a 32-byte primary and a 16-byte
        // secondary, combined is 48 bytes: primary in 0..31 and secondary in 32..47. It is then
        // hex-encoded as one line.
        byte[] combined = new byte[secondPart.length + firstPart.length];
        System.arraycopy(firstPart, 0, combined, 0, firstPart.length);
        System.arraycopy(secondPart, 0, combined, firstPart.length, secondPart.length);
        // After the hex line come date, keysFlag, onlineUrl and url, each ending with a newline,
        // so the text ends with a newline.
        String requestText = builder.append(HexUtil.toHex(combined)).append('\n').append(key.date).append('\n')
                .append(key.keysFlag).append('\n').append(key.onlineUrl).append('\n').append(key.url).append('\n')
                .toString();
        // tertiaryId points to the PKCS#8-encoded EC private key that pairs with the key's stored
        // X.509 public key.
        byte[] privateKeyBytes = KeyCache.getData(((BaseKey) request.y).tertiaryId);
        if (privateKeyBytes == null) {
            ((MigrationCallback) request.x).onError(new KeyError(22));
            return;
        }
        try {
            KeyFactory factory = KeyFactory.getInstance("EC");
            PublicKey publicKey = factory.generatePublic(new X509EncodedKeySpec(((BaseKey) request.y).publicKey));
            PrivateKey privateKey = factory.generatePrivate(new PKCS8EncodedKeySpec(privateKeyBytes));
            // recordId is parsed as a decimal integer to become the serial. A non-numeric id
            // throws NumberFormatException, which the catch below turns into error 10.
            BigInteger serial = new BigInteger(((BaseKey) request.y).recordId);
            // Both validity bounds use the corrected clock that the kind-28 constructor installs
            // in KeyRegistry.timeCorrection, so that constructor must have run first.
            Date notBefore = new Date(KeyRegistry.timeCorrection.getCorrectedTimeMillis());
            Date notAfter = new Date(KeyRegistry.timeCorrection.getCorrectedTimeMillis() + 630720000000L);
            // Issuer and subject share the same name, and the certificate is signed with the key's
            // own private key, which makes it self-signed.
            X509v3CertificateBuilder certificateBuilder = new JcaX509v3CertificateBuilder(new X500Name("CN=SelfSigned"),
                    serial, notBefore, notAfter, new X500Name("CN=SelfSigned"), publicKey);
            ContentSigner signer = new JcaContentSignerBuilder("SHA256withECDSA").build(privateKey);
            X509Certificate certificate = new JcaX509CertificateConverter().getCertificate(certificateBuilder.build(signer));
            MigrationCallback migrationCallback = (MigrationCallback) request.x;
            KeyItem item = migrationCallback.keyItem;
            String keyName = item.getDisplayName();
            String value = item.value;
            // The relay is the only route by which the import result reaches migrationCallback.
            CompatWrapper relay = new CompatWrapper(25, migrationCallback);
            // Loads the SDK class holding the shared semaphore before the worker starts.
            Semaphore lock = KeyManager.sessionLock;
            // migrateKey returns as soon as the thread starts. Errors thrown inside KeyImportTask
            // are not caught by the surrounding try, which only covers building the certificate
            // and request.
            new Thread(new KeyImportTask(relay, requestText, keyName, value, certificate)).start();
        } catch (Exception e) {
            ((MigrationCallback) request.x).onError(new KeyError(10));
        }
    }

    /**
     * Children are looked up in order, and id always holds the id of the last lookup tried. If
     * contractor_name is missing after amount was found, the exception names contractor_name. The
     * result is kind 7, with the root in first and the three children in second to fourth.
     */
    public static KeyScreenHost bindContractorRow(View view) {
        int id = ViewIds.amount;
        TextView amount = (TextView) ViewFinder.findChildViewById(view, id);
        if (amount != null) {
            id = ViewIds.contractor_name;
            StyledAppCompatTextView contractorName = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
            if (contractorName != null) {
                id = ViewIds.ico_contractor_mark;
                StyledImageView contractorMark = (StyledImageView) ViewFinder.findChildViewById(view, id);
                if (contractorMark != null) {
                    return new KeyScreenHost((ConstraintLayout) view, amount, contractorName, contractorMark, 7);
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Same pattern as bindContractorRow, but kind 8 with a RelativeLayout root. A root of any
     * other type fails the cast with ClassCastException.
     */
    public static KeyScreenHost bindChartCard(View view) {
        int id = ViewIds.chart;
        PieChart chart = (PieChart) ViewFinder.findChildViewById(view, id);
        if (chart != null) {
            id = ViewIds.divider;
            StyledView divider = (StyledView) ViewFinder.findChildViewById(view, id);
            if (divider != null) {
                id = ViewIds.total_amount;
                TextView totalAmount = (TextView) ViewFinder.findChildViewById(view, id);
                if (totalAmount != null) {
                    return new KeyScreenHost((RelativeLayout) view, chart, divider, totalAmount, 8);
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * The AppBarLayout cast happens before any lookup, so a wrong root type fails before a missing
     * child is reported. The root is stored in both first and second.
     */
    public static KeyScreenHost bindToolbar(View view) {
        AppBarLayout layout = (AppBarLayout) view;
        int id = ViewIds.title;
        StyledAppCompatTextView title = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
        if (title != null) {
            id = ViewIds.toolbar;
            StyledToolbar toolbar = (StyledToolbar) ViewFinder.findChildViewById(view, id);
            if (toolbar != null) {
                return new KeyScreenHost(layout, layout, title, toolbar, 9);
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Kind 13 row: credit and debit are TextViewMasked, and date sits between them in the
     * third-slot position.
     */
    public static KeyScreenHost bindTurnoverRow(View view) {
        int id = ViewIds.credit;
        TextViewMasked credit = (TextViewMasked) ViewFinder.findChildViewById(view, id);
        if (credit != null) {
            id = ViewIds.date;
            StyledAppCompatTextView date = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
            if (date != null) {
                id = ViewIds.debit;
                TextViewMasked debit = (TextViewMasked) ViewFinder.findChildViewById(view, id);
                if (debit != null) {
                    return new KeyScreenHost((ConstraintLayout) view, credit, date, debit, 13);
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /** Kind 0: whether the login screen is resumed, so a step can run at once. */
    public final boolean isAttached() {
        // Only true once something outside this class assigns first, since the kind-0 constructor
        // leaves it null.
        return first != null;
    }

    /** Kind 0: keeps a step until the login screen is resumed. */
    public final void post(Task task) {
        ((ArrayDeque) fourth).add(task);
    }

    /** Kind 0: runs the steps kept while the login screen was away, in the order they came. */
    public final void runPending() {
        // The attachment check is repeated before each step. If a step clears first, for example
        // the second of three steps, the third stays queued for the next runPending call.
        ArrayDeque queue = (ArrayDeque) fourth;
        while (first != null && !queue.isEmpty()) {
            ((Task) queue.poll()).execute();
        }
    }

    /**
     * Synchronized so that concurrent first calls cannot create two kind-0 instances.
     */
    public static synchronized KeyScreenHost getInstance() {
        if (instance == null) {
            instance = new KeyScreenHost(0);
        }
        return instance;
    }

    /**
     * Kind-28 layout: third is the KeyStorage created in that constructor. apply writes
     * asynchronously, so the method returns before the flag reaches disk.
     */
    public final void clearSdk4KeysFlag() {
        ((SharedPreferences) ((KeyStorage) third).preferences).edit().putBoolean("HAS_SDK4_KEYS", false).apply();
    }

    @Override
    public final void onMessage(ActionResult result) {
        // Uses the kind-26 layout, where third holds the KeyCallback. The item is still delivered,
        // marked as needing the user's password.
        KeyItem item = (KeyItem) first;
        item.protection = PcKeyAuthType.USER_PASSWORD;
        ((KeyCallback) third).onKeyLoaded(item);
    }

    @Override
    public final void onSuccess() {
        KeyItem keyItem;
        // Both branches mark the key as usable without a password, but the slots differ. Kind 26
        // takes the user id from a PcUser in second and the callback from third. Other kinds, such
        // as the kind-27 relay made by loadKey, take it from the BaseKey in third and the callback
        // from second.
        switch (kind) {
            case 26:
                keyItem = (KeyItem) first;
                keyItem.protection = PcKeyAuthType.WITHOUT_PASSWORD;
                keyItem.value = ((PcUser) second).userId;
                ((KeyCallback) third).onKeyLoaded(keyItem);
                return;
            default:
                keyItem = (KeyItem) first;
                keyItem.protection = PcKeyAuthType.WITHOUT_PASSWORD;
                keyItem.value = ((BaseKey) third).userId;
                ((KeyCallback) second).onKeyLoaded(keyItem);
                return;
        }
    }

    /** The SDK's completion (kind 26) reads the same slots as onSuccess. */
    @Override
    public final void onComplete() {
        onSuccess();
    }

    @Override
    public final void onError(KeyError error) {
        // A validation error is not passed on as a failure. The item is handed to the same
        // onKeyLoaded with protection USER_PASSWORD, so the caller then asks for a password.
        KeyItem item = (KeyItem) first;
        item.protection = PcKeyAuthType.USER_PASSWORD;
        ((KeyCallback) second).onKeyLoaded(item);
    }

    @Override
    public final View getRoot() {
        // Every branch returns the root view stored in first, cast to the type the matching bind
        // factory stored. Kinds 7, 12, 13, 18, 20, 22 and 24 route through getConstraintRoot, and
        // kinds 11, 17 and 19 through getLinearRoot.
        int kind = this.kind;
        switch (kind) {
            case 7:
                return getConstraintRoot();
            // Kinds 8 and 15 hold a RelativeLayout root, and kinds 10 and 14 a
            // StyledRelativeLayout root.
            case 8: {
                RelativeLayout root;
                switch (kind) {
                    case 8:
                        root = (RelativeLayout) first;
                        break;
                    default:
                        root = (RelativeLayout) first;
                        break;
                }
                return root;
            }
            case 9:
                return (AppBarLayout) first;
            case 10: {
                StyledRelativeLayout root;
                switch (kind) {
                    case 10:
                        root = (StyledRelativeLayout) first;
                        break;
                    default:
                        root = (StyledRelativeLayout) first;
                        break;
                }
                return root;
            }
            case 11:
                return getLinearRoot();
            case 12:
                return getConstraintRoot();
            case 13:
                return getConstraintRoot();
            case 14: {
                StyledRelativeLayout root;
                switch (kind) {
                    case 10:
                        root = (StyledRelativeLayout) first;
                        break;
                    default:
                        root = (StyledRelativeLayout) first;
                        break;
                }
                return root;
            }
            case 15: {
                RelativeLayout root;
                switch (kind) {
                    case 8:
                        root = (RelativeLayout) first;
                        break;
                    default:
                        root = (RelativeLayout) first;
                        break;
                }
                return root;
            }
            case 16: {
                FrameLayout root;
                switch (kind) {
                    case 16:
                        root = (FrameLayout) first;
                        break;
                    default:
                        root = (FrameLayout) first;
                        break;
                }
                return root;
            }
            case 17:
                return getLinearRoot();
            case 18:
                return getConstraintRoot();
            case 19:
                return getLinearRoot();
            case 20:
                return getConstraintRoot();
            case 21:
                return (LinearLayout) first;
            case 22:
                return getConstraintRoot();
            case 23:
                return (StyledMaterialCardView) first;
            case 24:
                return getConstraintRoot();
            // Any kind not listed, including non-binding kinds, falls here. A null first casts to
            // null, while any other non-FrameLayout root throws ClassCastException.
            default: {
                FrameLayout root;
                switch (kind) {
                    case 16:
                        root = (FrameLayout) first;
                        break;
                    default:
                        root = (FrameLayout) first;
                        break;
                }
                return root;
            }
        }
    }

    public final void deleteKey(String id, KeyOperationCallback callback) {
        boolean notFound = true;
        KeyStore2 storage;
        SharedPreferences.Editor edit;
        // Uses the global ElbeTor.instance set by the kind-28 constructor, not the control kept in
        // fourth.
        storage = ElbeTor.instance.keyStore;
        // KeyTask (kind 25) wraps this host and the caller's callback, and it receives exactly one
        // outcome at the end.
        app.keys.KeyTask resultCallback = new app.keys.KeyTask(this, callback, 25);
        ArrayList keys = storage.getElbeTorKeys(true);
        int index = 0;
        // Linear search by recordId, ignoring case, that leaves index at -1 when nothing matches.
        // With stored ids A, b, C and the input B, index becomes 1, and the list later written
        // holds A and C.
        while (true) {
            if (index < keys.size()) {
                if (((BaseKey) keys.get(index)).recordId.equalsIgnoreCase(id)) {
                    break;
                }
                index++;
            } else {
                index = -1;
                break;
            }
        }
        if (index != -1) {
            keys.remove(index);
            // The whole remaining list is rewritten as one JSON array under ElbeTorKeysList,
            // replacing the stored list rather than deleting one entry.
            edit = storage.context.getSharedPreferences("com.altatro.elbetor.sdk", 0).edit();
            JSONArray jsonArray = new JSONArray();
            // The version is read before the rewrite so the check after the loop sees the value
            // from before this deletion.
            int fingerprintVersion = storage.getSdkPreferences().getInt("fingerprint_version", 0);
            Iterator it = keys.iterator();
            boolean hasFingerprintKey = false;
            while (it.hasNext()) {
                BaseKey key = (BaseKey) it.next();
                JSONObject json = new JSONObject();
                try {
                    json.put("_id", key.recordId);
                    json.put("key_name", key.keyName);
                    json.put("key_value", HexUtil.toHex(key.keyValue));
                    json.put("user_id", key.userId);
                    json.put("key_type_system", key.keyType.ordinal());
                    json.put("key_id_system", key.systemKeyId);
                    json.put("key_keys_flag", key.keysFlag);
                    json.put("key_fingerprint_set", key.fingerprintSet ? 1 : 0);
                    json.put("key_url_online", key.onlineUrl);
                    json.put("key_url_is", key.url);
                    json.put("date", KeyStore2.formatDisplayDate(key.date));
                    json.put("encrypting_algorithm", key.encryptingAlgorithm);
                    json.put("key_devicetoken", key.deviceToken);
                    json.put("key_security_token", key.securityToken);
                    json.put("key_uuid", key.uuid);
                    json.put("key_checksum_key_value", key.publicChecksum);
                    json.put("key_checksum_private_key", key.privateChecksum);
                    json.put("public_key", HexUtil.toHex(key.publicKey));
                    json.put("private_key", HexUtil.toHex(key.privateKey));
                } catch (Exception unused) {
                }
                jsonArray.put(json);
                // A key counts only when every bit of FINGERPRINT_FLAG is set in keysFlag.
                if ((key.keysFlag & BaseKey.FINGERPRINT_FLAG.intValue()) == BaseKey.FINGERPRINT_FLAG.intValue()) {
                    hasFingerprintKey = true;
                }
            }
            // For example, if the version is 1 and the only flagged key was just removed, the
            // version is raised to 3. If any remaining key is flagged, it stays 1.
            if (fingerprintVersion == 1 && !hasFingerprintKey) {
                SharedPreferences.Editor edit2 = storage.context.getSharedPreferences("com.altatro.elbetor.sdk", 0).edit();
                edit2.putInt("fingerprint_version", 3);
                edit2.apply();
            }
            edit.putString("ElbeTorKeysList", jsonArray.toString());
            edit.apply();
        }
        // A missing id yields KeyError 14 and writes nothing. A found one reports completion right
        // after apply, which may run before the write reaches disk.
        if (index != -1) {
            notFound = false;
        }
        if (notFound) {
            resultCallback.onKeyDeleteFailed(new KeyError(14));
        } else {
            resultCallback.onComplete();
        }
    }

    // Depth-first visit that appends each item after everything it depends on.
    public final void sortDependencies(Object item, ArrayList sorted, HashSet visiting) {
        // Items already in sorted are skipped, so shared dependencies appear once. visiting holds
        // the current path, so meeting an item again on that path is a cycle. With A depending on
        // B and B on C, sorted receives C, B, A. With A to B to A, the second visit to A throws.
        if (!sorted.contains(item)) {
            if (visiting.contains(item)) {
                throw new RuntimeException("This graph contains cyclic dependencies");
            }
            visiting.add(item);
            // Kind-4 layout: second maps each item to an ArrayList of its dependencies. An item
            // with no entry is a leaf.
            ArrayList dependencies = (ArrayList) ((SimpleArrayMap) second).getOrDefault(item, null);
            if (dependencies != null) {
                int size = dependencies.size();
                for (int i = 0; i < size; i++) {
                    sortDependencies(dependencies.get(i), sorted, visiting);
                }
            }
            visiting.remove(item);
            sorted.add(item);
        }
    }

    public final void checkUserHasKey(String userId, ResultCallback callback) {
        KeyInfo[] keyInfos = ElbeTor.instance.keyStore.getElbeTorKeyArray();
        boolean found = false;
        // Stops at the first match. An empty key array leaves found false, and the callback is
        // invoked synchronously either way.
        for (KeyInfo keyInfo : keyInfos) {
            found = keyInfo.userId.equals(userId);
            if (found) {
                break;
            }
        }
        callback.onResult(found);
    }

    public final ConstraintLayout getConstraintRoot() {
        // Every case casts first. The kind only documents which binding kinds use a
        // ConstraintLayout root.
        switch (kind) {
            case 7:
                return (ConstraintLayout) first;
            case 12:
                return (ConstraintLayout) first;
            case 13:
                return (ConstraintLayout) first;
            case 18:
                return (ConstraintLayout) first;
            case 20:
                return (ConstraintLayout) first;
            case 22:
                return (ConstraintLayout) first;
            default:
                return (ConstraintLayout) first;
        }
    }

    /**
     * Serves kinds 11, 17 and 19. As with getConstraintRoot, a root of another type throws
     * ClassCastException.
     */
    public final StyledLinearLayout getLinearRoot() {
        switch (kind) {
            case 11:
                return (StyledLinearLayout) first;
            case 17:
                return (StyledLinearLayout) first;
            default:
                return (StyledLinearLayout) first;
        }
    }

    public final boolean hasNetworkStatePermission(Context context) {
        // The answer is cached in third on the first call, so later calls ignore their context. A
        // result of 0 is PackageManager.PERMISSION_GRANTED.
        if (third == null) {
            third = Boolean.valueOf(context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") == 0);
        }
        return ((Boolean) third).booleanValue();
    }

    /**
     * fourth is the ElbeTor created by the kind-28 constructor, which also became the global
     * instance at that time.
     */
    public final boolean hasKeys() {
        // Both the stored control's storage and the global ElbeTor.instance storage must hold at least
        // one key.
        return ((ElbeTor) fourth).keyStore.getElbeTorKeyArray().length != 0 && ElbeTor.instance.keyStore.getElbeTorKeyArray().length > 0;
    }

    public final boolean hasWakeLockPermission(Context context) {
        // Same caching as hasNetworkStatePermission, but in second.
        if (second == null) {
            second = Boolean.valueOf(context.checkCallingOrSelfPermission("android.permission.WAKE_LOCK") == 0);
        }
        ((Boolean) second).booleanValue();
        return ((Boolean) second).booleanValue();
    }

    public final boolean hasCompleteData() {
        // Kind-29 layout: third is the ConfigLoader. Both lists must be non-null and non-empty, so
        // a loaded but empty document list still counts as incomplete.
        SessionState store = ((ConfigLoader) third).localizationStore;
        return store.docList != null && store.docList.size() > 0 && store.documents != null && store.documents.size() > 0;
    }

    public final void load(ConfigListener listener) {
        // The listener is stored before loading starts so that callbacks routed back through this
        // host can reach it.
        fourth = listener;
        // The kind-29 constructor never sets second, so nothing is posted there unless second is
        // assigned elsewhere first.
        Handler handler = (Handler) second;
        if (handler != null) {
            handler.post(new ConfigTask(this, 0));
        }
        ((ConfigLoader) third).loadConfig();
    }

    public final void loadKey(String id, KeyCallback callback) {
        // Kind-28 layout: third is the KeyStorage whose preferences hold KEYS_WITH_FINGERPRINT,
        // and second is the MBSClient used to format the error text.
        BaseKey key = KeyRegistry.findKeyById(id, true);
        if (key != null) {
            KeyItem item = new KeyItem(key.userId);
            item.comment = id;
            item.key = key;
            Set<String> keysWithFingerprint = ((SharedPreferences) ((KeyStorage) third).preferences).getStringSet("KEYS_WITH_FINGERPRINT", null);
            // Users listed in KEYS_WITH_FINGERPRINT get FINGERPRINT protection and an immediate
            // callback. All other users go through key.validate, and the outcome arrives later
            // through the kind-27 relay's onSuccess or onError.
            if (keysWithFingerprint == null || !keysWithFingerprint.contains(key.userId)) {
                // The five-argument constructor stores this host in fourth, the item in first, the
                // callback in second and the key in third, which is the layout onSuccess's default
                // branch and onError read.
                key.validate(key.userId, new KeyScreenHost(this, item, callback, key, 27));
            } else {
                item.protection = PcKeyAuthType.FINGERPRINT;
                callback.onKeyLoaded(item);
            }
            return;
        }
        // Reached only when no key matches id. The id is inserted into the formatted message.
        callback.onError2(ResourceStrings.format((MBSClient) second, ResourceIds.pckeyLoadErrorTmpl, id));
    }

    /**
     * Each kind-2 constructor fills exactly one slot: a Signature in first, a Cipher in second, a
     * Mac in third, or this IdentityCredential in fourth. Which slot is non-null tells what is
     * held.
     */
    public KeyScreenHost(IdentityCredential identityCredential) {
        this.kind = 2;
        this.first = null;
        this.second = null;
        this.third = null;
        this.fourth = identityCredential;
    }

    /**
     * Used by the bind factories. The root goes in first and the three child views in second to
     * fourth.
     */
    public KeyScreenHost(ViewGroup root, View view, Object obj, Object obj2, int kind) {
        this.kind = kind;
        this.first = root;
        this.second = view;
        this.third = obj;
        this.fourth = obj2;
    }

    /**
     * Sets up the global ElbeTor, its storage, time correction and session before any key
     * operation; the global assignment happens first so the code that follows sees the new
     * instance.
     */
    public KeyScreenHost(MBSClient client) {
        this.kind = 28;
        // The string in first is fixed for kind 28. The rest of the constructor fills second,
        // third and, at the end, fourth.
        this.first = "PCKeyMigration";
        this.second = client;
        this.third = new KeyStorage(client);
        ElbeTor control = new ElbeTor();
        new ArrayList(Arrays.asList(new String[]{"com.sec.android.easyMover"}));
        control.paused = false;
        control.context = client;
        // The global is assigned before the key store exists, so code reached through
        // ElbeTor.instance during the remaining setup sees a control whose keyStore is still unset
        // until the assignment further below.
        ElbeTor.instance = control;
        client.getSharedPreferences("p1c2o3n4t5r6o7l8", 0).edit().putBoolean("app_pause", true).apply();
        KeyStore2 storage = new KeyStore2();
        storage.context = client;
        // On first launch the cipher's keystore key (possibly left by an earlier install) is
        // deleted and the flag cleared; isAvailable below creates the key again when it is missing.
        if (storage.getSdkPreferences().getBoolean("ElbeTorFirstLaunch", true)) {
            KeyRegistry.getCipher().deleteKey();
            SharedPreferences.Editor edit = storage.context.getSharedPreferences("com.altatro.elbetor.sdk", 0).edit();
            edit.putBoolean("ElbeTorFirstLaunch", false);
            edit.apply();
        }
        // Only when no non-empty fingerprint_random is stored and fingerprint_version is still 0
        // is the version set to 3. Existing installs keep their value.
        if ((storage.getSdkPreferences().getString("fingerprint_random", "").isEmpty()) && storage.getSdkPreferences().getInt("fingerprint_version", 0) == 0) {
            SharedPreferences.Editor edit2 = storage.context.getSharedPreferences("com.altatro.elbetor.sdk", 0).edit();
            edit2.putInt("fingerprint_version", 3);
            edit2.apply();
        }
        control.keyStore = storage;
        // Runs after any first-launch deletion above, so a deleted keystore key is created again
        // before keys are used.
        KeyRegistry.getCipher().isAvailable();
        TimeCorrectionPrefs timeCorrection = new TimeCorrectionPrefs(client);
        // Must be installed before any migrateKey call, which reads it to date the self-signed
        // certificate.
        KeyRegistry.timeCorrection = timeCorrection;
        LoaderVariant loaderVariant = new LoaderVariant(22, null);
        TimeSyncJob syncJob = new TimeSyncJob(timeCorrection, loaderVariant);
        syncJob.listener = KeyRegistry.lock;
        // A job not yet started is marked in progress and its TimeSyncTask runs on the job's
        // executor without blocking. A running job is left alone. A finished job delivers its
        // stored result at once if a listener is set. Any other state throws.
        switch (syncJob.state) {
            case NOT_STARTED:
                syncJob.state = TaskState.IN_PROGRESS;
                TimeSyncTask task = new TimeSyncTask(syncJob, 0);
                syncJob.executor.execute(task);
                break;
            case IN_PROGRESS:
                break;
            case DONE:
                if (syncJob.listener != null) {
                    SyncCallback.deliverResult(syncJob.result);
                }
                break;
            default:
                throw new IllegalStateException(String.valueOf(syncJob.state));
        }
        // The device and session ids are new random UUIDs each time this constructor runs.
        SessionState session = new SessionState();
        session.context = client;
        session.locationTracker = new LocationTracker();
        session.deviceId = UUID.randomUUID().toString();
        session.sessionId = UUID.randomUUID().toString();
        control.session = session;
        // The control is registered with the process lifecycle so it receives the app's foreground
        // and background events.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(control);
        try {
            // Every cached file whose name contains transaction is deleted. A null list (cache not
            // readable as a directory) or any exception skips this cleanup silently.
            String[] list = client.getCacheDir().list();
            if (list != null) {
                for (String name : list) {
                    if (name.contains("transaction")) {
                        new File(client.getCacheDir(), name).delete();
                    }
                }
            }
        } catch (Exception unused) {
        }
        // hasKeys later reads this same control.
        this.fourth = control;
        KeyRegistry.initialized = false;
    }

    public KeyScreenHost(Object obj, KeyItem keyItem, Object obj2, Object obj3, int kind) {
        this.kind = kind;
        // The argument order differs from the slot order: the first argument goes to fourth, the
        // KeyItem to first, and the next two objects to second and third.
        this.fourth = obj;
        this.first = keyItem;
        this.second = obj2;
        this.third = obj3;
    }

    public KeyScreenHost(Signature signature) {
        this.kind = 2;
        this.first = signature;
        this.second = null;
        this.third = null;
        this.fourth = null;
    }

    public KeyScreenHost(Cipher cipher) {
        this.kind = 2;
        this.first = null;
        this.second = cipher;
        this.third = null;
        this.fourth = null;
    }

    public KeyScreenHost(Mac mac) {
        this.kind = 2;
        this.first = null;
        this.second = null;
        this.third = mac;
        this.fourth = null;
    }

    public KeyScreenHost(ConfigLoader configLoader) {
        this.kind = 29;
        this.third = configLoader;
        // The loader's callbacks come back through a kind-22 dispatcher bound to this host, which
        // pairs with load storing the listener in fourth.
        configLoader.listener = new CallbackDispatcher(22, this);
    }
}
