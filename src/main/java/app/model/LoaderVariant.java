package app.model;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.method.KeyListener;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.fragment.app.JsonParseException;

import app.keyvault.HttpDateParser;
import app.ui.actions.JsonIoException;
import app.util2.JsonStreams;
import app.util2.VersionChecker;
import app.util2.VersionResult;

import buffers.ByteBuffers;

import charsets.Charsets;

import com.google.crypto.tink.shaded.protobuf.EngineWrapper;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.internal.ObjectConstructor;

import convert.ConverterVariant;

import decode.ByteBufferSource;
import decode.DecodeCallbacks;
import decode.MediaInitializer;

import engine.ResourceWrapper;

import extension.Extension;

import gif.AnimatedDrawable;

import gifdecoder.FrameDecoder;

import jsonstream.JsonFormatException;
import jsonstream.JsonStreamReader;
import jsonstream.JsonTokenType;

import lifecycle.Lifecycle;
import app.connectivity.LifecycleListener;
import lifecycle.ListenerHost;

import load.DataOptions;
import load.EncodeStrategy;
import load.ResourceEncoder;

import loader.ByteArrayLoader;
import loader.FileOpener;
import loader.ModelLoader;
import loader.ModelLoaderFactory;
import loader.MultiLoaderFactory;
import loader.UnitLoader;
import loader.UriLoader;
import loader.UrlModel;

import pipeline.Stage;

import pool.BitmapPool;

import app.parse.FragmentStringUtils;

import urlloader.HttpUrlLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.ByteBuffer;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.net.ssl.HttpsURLConnection;

// Shared implementation of several callbacks; the variant number selects the behaviour.
public class LoaderVariant implements ModelLoaderFactory, FileOpener, DecodeCallbacks, MediaInitializer,
        ResourceEncoder, Lifecycle, ListenerHost, VersionChecker, ObjectConstructor, Stage, EngineWrapper,
        Extension {

    /**
     * Resolved on first use by setTransitionVisibility; stays null if the field does not exist on
     * this platform.
     */
    public static Field viewFlagsField;
    /**
     * Set after the first lookup attempt, even a failed one, so the reflection is tried only once.
     */
    public static boolean viewFlagsFieldLoaded;

    /**
     * Selects the branch taken by the switching methods; unlisted values fall to each switch's
     * default.
     */
    public int variant;

    public LoaderVariant(int variant) {
        this.variant = variant;
    }

    // Variants 7, 8, 9, 10 and 12 keep their number, any other one becomes 1.
    public LoaderVariant(int variant, int extra) {
        // Example: (7, x) keeps 7, while (3, x) or (25, x) becomes 1; the extra argument is
        // ignored.
        this(variant == 7 || variant == 8 || variant == 9 || variant == 10 || variant == 12 ? variant : 1);
    }

    public LoaderVariant(int variant, Object argument) {
        this.variant = variant;
    }

    public LoaderVariant(Object argument) {
        // Variant 25 makes initialize read the data as a ByteBuffer.
        this(25);
    }

    @Override
    public Class getDataClass() {
        return InputStream.class;
    }

    @Override
    public void cleanup() {
    }

    @Override
    public void closeStream(Object obj) throws IOException {
        ((InputStream) obj).close();
    }

    @Override
    public Object open(File file) throws FileNotFoundException {
        return new FileInputStream(file);
    }

    @Override
    public void addListener(LifecycleListener listener) {
        // The listener is started at once and never stopped, since removeListener does nothing.
        listener.onStart();
    }

    @Override
    public void removeListener(LifecycleListener listener) {
    }

    @Override
    public Object getInstance(String algorithm, Provider provider) throws NoSuchAlgorithmException, NoSuchPaddingException {
        switch (this.variant) {
            case 13:
                // A null provider uses the default provider lookup; otherwise only the given
                // provider is asked.
                return provider == null ? Cipher.getInstance(algorithm) : Cipher.getInstance(algorithm, provider);
            case 14:
                return provider == null ? KeyFactory.getInstance(algorithm) : KeyFactory.getInstance(algorithm, provider);
            case 15:
                return provider == null ? Mac.getInstance(algorithm) : Mac.getInstance(algorithm, provider);
            default:
                // Every variant other than 13, 14 and 15 yields a Signature.
                return provider == null ? Signature.getInstance(algorithm) : Signature.getInstance(algorithm, provider);
        }
    }

    @Override
    public boolean encode(Object resource, File file, DataOptions options) {
        // Assumes the resource wraps an AnimatedDrawable whose frame decoder is a FrameDecoder;
        // anything else fails with ClassCastException.
        AnimatedDrawable drawable = (AnimatedDrawable) ((ResourceWrapper) resource).get();
        boolean written = false;
        try {
            // A read-only view is written so the decoder's own buffer is not exposed to changes.
            ByteBuffers.writeToFile(((FrameDecoder) drawable.state.frameLoader.decoder).rawData.asReadOnlyBuffer(), file);
            written = true;
        } catch (IOException e) {
            // A failed write is reported through the return value.
        }
        // False only when writing throws IOException; other exceptions propagate.
        return written;
    }

    @Override
    public EncodeStrategy getEncodeStrategy(DataOptions options) {
        // The source bytes themselves are cached, matching encode, which writes the raw data.
        return EncodeStrategy.SOURCE;
    }

    @Override
    public ModelLoader build(MultiLoaderFactory factory) {
        switch (this.variant) {
            case 18:
                return new ByteArrayLoader(0, new ConverterVariant(17, this));
            case 19:
                return new UnitLoader(0);
            case 21:
                return new UriLoader(factory.build(Uri.class, AssetFileDescriptor.class), 0);
            case 22:
                return new UriLoader(factory.build(Uri.class, InputStream.class), 0);
            default:
                // All variants other than 18, 19, 21 and 22 build the HTTP loader from the URL
                // model loader.
                return new HttpUrlLoader(factory.build(UrlModel.class, InputStream.class));
        }
    }

    @Override
    public void initialize(MediaMetadataRetriever retriever, Object data) {
        switch (this.variant) {
            case 25:
                ByteBuffer buffer = (ByteBuffer) data;
                // Variant 25 expects a ByteBuffer; every other variant expects a
                // ParcelFileDescriptor.
                retriever.setDataSource(new ByteBufferSource(buffer));
                return;
            default:
                retriever.setDataSource(((ParcelFileDescriptor) data).getFileDescriptor());
                return;
        }
    }

    @Override
    public void onDecodeComplete(Bitmap bitmap, BitmapPool pool) {
    }

    public long fetchServerTime() throws IOException {
        URL url = new URL("https://www.google.com");
        HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();
        httpsURLConnection.setRequestMethod("GET");
        httpsURLConnection.setRequestProperty("User-Agent", "Mozilla/5.0");
        httpsURLConnection.setRequestProperty("Accept-Language", "ru-RU,ru,en-US,en;q=0.5");
        // The response code is read to force the request before headers are queried.
        httpsURLConnection.getResponseCode();
        try {
            String headerField = httpsURLConnection.getHeaderField("Date");
            try {
                // Returns the server's Date header as epoch milliseconds.
                return HttpDateParser.parse(headerField).getTime();
            } catch (Exception e) {
                // Caught by the outer handler below, so callers always see the "No Date header"
                // message instead.
                throw new IOException("Invalid Date header format in response: \"" + headerField + "\"");
            }
        } catch (Exception e) {
            throw new IOException("No Date header in response");
        }
    }

    public void setEnabled(boolean enabled) {
    }

    // Writes the visibility bits straight into the view's private flags, looked up once by reflection.
    public void setTransitionVisibility(View view, int visibility) {
        if (!viewFlagsFieldLoaded) {
            try {
                (LoaderVariant.viewFlagsField = View.class.getDeclaredField("mViewFlags")).setAccessible(true);
            } catch (NoSuchFieldException e) {
            }
            viewFlagsFieldLoaded = true;
        }
        Field field = LoaderVariant.viewFlagsField;
        if (field != null) {
            try {
                int flags = field.getInt(view);
                // Clears bits 2 and 3 (mask 0xc) and ORs in the new visibility; other flag bits
                // are kept.
                LoaderVariant.viewFlagsField.setInt(view, visibility | flags & ~0xc);
            } catch (IllegalAccessException e) {
            }
        }
    }

    @Override
    public Object construct() {
        switch (this.variant) {
            case 0:
                // Variant 0 gives a sorted map, 1 an insertion-ordered map, 2 an ordered set,
                // anything else a list.
                return new TreeMap();
            case 1:
                return new LinkedTreeMap();
            case 2:
                return new LinkedHashSet();
            default:
                return new ArrayList();
        }
    }

    public static String sha1Hex(String s) throws NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
        byte[] bytes = s.getBytes(Charsets.UTF_8);
        byte[] digest = messageDigest.digest(bytes);
        StringBuilder builder = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            // Each byte becomes two hex digits, high nibble first; the mask undoes sign extension,
            // so byte -1 gives "FF".
            builder.append("0123456789ABCDEF".charAt((b >> 4) & 15));
            builder.append("0123456789ABCDEF".charAt(b & 15));
        }
        String string = builder.toString();
        Locale locale = Locale.ROOT;
        // Locale.ROOT keeps the lowercasing independent of the device language; the result is 40
        // lowercase hex characters.
        String lowerCase = string.toLowerCase(locale);
        return lowerCase;
    }

    public static void checkIndex(int index, int size) {
        // Valid range is 0 to size-1; an index equal to size is rejected, so size 0 rejects every
        // index.
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException(FragmentStringUtils.concatWithInts("index: ", index, ", size: ", size));
        }
    }

    public static JsonElement fromJsonString(String str) {
        StringReader stringReader = new StringReader(str);
        try {
            JsonStreamReader reader = new JsonStreamReader(stringReader);
            JsonElement jsonElement = readJsonTree(reader);
            // A non-null value followed by further tokens is an error; after a null top-level
            // value, trailing input is not checked.
            if (!(jsonElement instanceof JsonNull) && reader.peek() != JsonTokenType.END_DOCUMENT) {
                throw new JsonSyntaxException("Did not consume the entire document.");
            }
            return jsonElement;
        } catch (JsonFormatException e) {
            throw new JsonSyntaxException(e);
        } catch (IOException e) {
            throw new JsonIoException(e);
        } catch (NumberFormatException e) {
            // Malformed numbers are reported as syntax errors, like other format problems.
            throw new JsonSyntaxException(e);
        }
    }

    // Parses leniently and restores the reader's previous mode afterwards.
    public static JsonElement readJsonTree(JsonStreamReader reader) {
        boolean wasLenient = reader.lenient;
        // Leniency is forced so that relaxed JSON is still accepted by the tree parser.
        reader.lenient = true;
        try {
            return JsonStreams.parse(reader);
        } catch (StackOverflowError e) {
            // Deep nesting or huge input is turned into a parse exception instead of crashing the
            // caller.
            throw new JsonParseException("Failed parsing JSON source: " + reader + " to Json", e);
        } catch (OutOfMemoryError e) {
            throw new JsonParseException("Failed parsing JSON source: " + reader + " to Json", e);
        } finally {
            // Runs on every path, so the caller's lenient setting survives both success and
            // failure.
            reader.lenient = wasLenient;
        }
    }

    public KeyListener getKeyListener(KeyListener listener) {
        return listener;
    }

    public ProviderInfo getProviderInfo(ResolveInfo info) {
        throw new IllegalStateException("Unable to get provider info prior to API 19");
    }

    public android.content.pm.Signature[] getSigningSignatures(PackageManager packageManager, String packageName)
            throws PackageManager.NameNotFoundException {
        // 64 is PackageManager.GET_SIGNATURES, which is needed for the signatures array to be
        // filled.
        return packageManager.getPackageInfo(packageName, 64).signatures;
    }

    public InputConnection onCreateInputConnection(InputConnection connection, EditorInfo info) {
        return connection;
    }

    @Override
    public int getRemoteVersion(Context context, String str, boolean fallback) {
        return 0;
    }

    @Override
    public int getLocalVersion(Context context, String str) {
        // The variant number doubles as the reported local version.
        return this.variant;
    }

    public List queryIntentContentProviders(PackageManager packageManager, Intent intent) {
        return Collections.emptyList();
    }

    public VersionResult compareVersions(Context context, String str, VersionChecker versionChecker) {
        int remote;
        switch (this.variant) {
            case 4:
                VersionResult versionResult = new VersionResult();
                // Variant 4 prefers the remote version; the local one is consulted only when
                // remote is 0.
                remote = versionChecker.getRemoteVersion(context, str, true);
                versionResult.remoteVersion = remote;
                if (remote != 0) {
                    // Selection 1 picks remote, -1 picks local, and 0 means neither is available.
                    versionResult.selection = 1;
                } else {
                    remote = versionChecker.getLocalVersion(context, str);
                    versionResult.localVersion = remote;
                    if (remote != 0) {
                        versionResult.selection = -1;
                    }
                }
                return versionResult;
            case 5:
                VersionResult versionResult2 = new VersionResult();
                // Variant 5 never looks at the local version.
                remote = versionChecker.getRemoteVersion(context, str, false);
                versionResult2.remoteVersion = remote;
                if (remote == 0) {
                    versionResult2.selection = 0;
                } else {
                    versionResult2.selection = 1;
                }
                return versionResult2;
            case 6:
                VersionResult versionResult3 = new VersionResult();
                int local = versionChecker.getLocalVersion(context, str);
                versionResult3.localVersion = local;
                // Without a local version the remote lookup is made with the fallback flag set.
                int remote2 = local != 0 ? versionChecker.getRemoteVersion(context, str, false) : versionChecker.getRemoteVersion(context, str, true);
                versionResult3.remoteVersion = remote2;
                if (versionResult3.localVersion == 0 && remote2 == 0) {
                    versionResult3.selection = 0;
                } else {
                    // Local wins ties here: equal versions give -1.
                    if (versionResult3.localVersion < remote2) {
                        versionResult3.selection = 1;
                    } else {
                        versionResult3.selection = -1;
                    }
                }
                return versionResult3;
            default:
                VersionResult versionResult4 = new VersionResult();
                int local2 = versionChecker.getLocalVersion(context, str);
                versionResult4.localVersion = local2;
                int remote3 = local2 != 0 ? versionChecker.getRemoteVersion(context, str, false) : versionChecker.getRemoteVersion(context, str, true);
                versionResult4.remoteVersion = remote3;
                if (versionResult4.localVersion == 0 && remote3 == 0) {
                    versionResult4.selection = 0;
                } else {
                    // Unlike variant 6, remote wins ties: equal versions give 1.
                    if (versionResult4.remoteVersion >= versionResult4.localVersion) {
                        versionResult4.selection = 1;
                    } else {
                        versionResult4.selection = -1;
                    }
                }
                return versionResult4;
        }
    }
}
