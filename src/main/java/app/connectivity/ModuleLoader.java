/*
 * Gathers several unrelated callbacks in one class whose stored integer kind picks the
 * cryptographic engine that createInstance builds. Two static helpers handle a time sync result
 * and compute tab bounds, and applyDrawableBounds uses those bounds to place a drawable between
 * two tabs. getRemoteVersion and getLocalVersion report a dynamic module's version. The remote one
 * shares the static state of DynamiteModuleLoader: under a class lock it settles whether a
 * dedicated class loader is in use, caches that in loaderAvailable, and otherwise asks a remote
 * loader over binder. The remaining methods copy component lists with wrapped factories and
 * refresh keys by record id.
 */
package app.connectivity;

import android.content.Context;
import android.database.Cursor;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.View;

import app.convert.CustomFieldParser;
import app.keyvault.KeyInfo;
import app.keyvault.KeyRegistry;
import app.keyvault.TimeSyncResult;
import app.model.LoaderVariant;
import app.tabs.TabLayout;
import app.tabs.TabView;
import app.ui.action.ComponentFactory;
import app.ui.actions.ComponentInfo;
import app.ui.actions.ComponentProcessor;
import app.util.ClassLoaderFactory;
import app.util.DynamiteLoader;
import app.util.DynamiteModuleLoader;
import app.util.FormUtils;
import app.util.LoadException;
import app.util.ModuleClassLoader;
import app.util.ThreadCache;
import app.util.VersionChecker;

import common.ExportCodeResources;

import com.google.android.gms.dynamite.DynamiteModule$DynamiteLoaderClassLoader;
import com.google.crypto.tink.shaded.protobuf.f0_2;
import com.google.firebase.components.ComponentRegistrar;
import com.altatro.elbetor.sdk.ElbeTor;

import dynamic.ObjectWrapper;
import engine.EngineFactory;
import errors.KeyConsumer;
import app.format.DateFormatter;
import parcel.ParcelUtils;
import anim.InterpolationUtils;
import app.validation.Validator;

import java.lang.reflect.Field;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.KeyAgreement;

public class ModuleLoader implements EngineFactory, VersionChecker, f0_2, Validator, ComponentProcessor, KeyConsumer {
    public ModuleLoader(int algorithmKind) {
        this.algorithmKind = algorithmKind;
    }

    public ModuleLoader(int algorithmKind, DateFormatter dateFormatter) {
        this.algorithmKind = algorithmKind;
    }

    public ModuleLoader(int algorithmKind, Object argument) {
        this.algorithmKind = algorithmKind;
    }

    /**
     * Chooses the engine createInstance builds: 14 gives a KeyAgreement, 15 a KeyPairGenerator,
     * and any other value a MessageDigest.
     */
    public final int algorithmKind;

    public static ModuleLoader instance;

    /**
     * Applies the stored time correction for three of the results and does nothing when the user
     * cancelled. Any other value, including enum constants added later, throws
     * IllegalArgumentException. A null argument throws NullPointerException at the switch, unless
     * the static flag checked first returns early.
     */
    public static void handleTimeResult(TimeSyncResult timeSyncResult) {
        if (ElbeTor.A.y) {
            return;
        }
        switch (timeSyncResult) {
            case TIME_ALREADY_CORRECT:
            case TIME_CORRECTED:
            case ERROR_CONNECTIVITY_ISSUE:
                // A connectivity error is grouped with the successful results, so the correction
                // is applied even when the sync could not reach the network.
                KeyRegistry.timeCorrection.apply();
                System.currentTimeMillis();
                return;
            case CANCELLED_BY_USER:
                return;
            default:
                throw new IllegalArgumentException(String.valueOf(timeSyncResult));
        }
    }

    /**
     * Returns an empty RectF for a null view and the view's own edges in most cases. The exception
     * is a TabView in a non-scrollable layout, which gets a box sized to its content and centred
     * on the tab.
     */
    public static RectF computeViewBounds(TabLayout tabLayout, View view) {
        if (view == null) {
            return new RectF();
        }
        if (!tabLayout.scrollable && (view instanceof TabView)) {
            // Bounds of the tab content, at least 24dp wide, centred in the tab
            TabView tabView = (TabView) view;
            int contentWidth = tabView.getContentWidth();
            int contentHeight = tabView.getContentHeight();
            int minimumDp = (int) CustomFieldParser.dpToPx(tabView.getContext(), 24);
            if (contentWidth < minimumDp) {
                contentWidth = minimumDp;
            }
            int barLeft = tabView.getLeft();
            // barRight and barBottom actually hold the tab's centre, the midpoint of opposite
            // edges. For example, left 100 and right 300 give 200, and a content width of 40
            // raised to a 24dp minimum of 72px at density 3 yields edges 164 and 236. Halving uses
            // integer division, so an odd size loses one pixel.
            int barRight = (tabView.getRight() + barLeft) / 2;
            int barTop = tabView.getTop();
            int barBottom = (tabView.getBottom() + barTop) / 2;
            return new RectF(barRight - (contentWidth / 2), barBottom - (contentHeight / 2), barRight + (contentWidth / 2), barBottom + (contentHeight / 2));
        }
        return new RectF(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }

    /**
     * Builds a new list in the registrar's order. Components with a null name pass through
     * unchanged. Each named one is replaced by a copy built from the same fields plus a
     * ComponentFactory that wraps the original info.
     */
    @Override
    public final List process(ComponentRegistrar componentRegistrar) {
        ArrayList arrayList = new ArrayList();
        for (ComponentInfo componentInfo : (List<ComponentInfo>) componentRegistrar.getComponents()) {
            String name = componentInfo.name;
            if (name != null) {
                // Named components get a wrapping factory
                ComponentFactory componentFactory = new ComponentFactory(name, 1, componentInfo);
                componentInfo = new ComponentInfo(name, componentInfo.interfaces, componentInfo.type,
                        componentInfo.dependencies, componentInfo.instantiator, componentFactory, componentInfo.flags);
            }
            arrayList.add(componentInfo);
        }
        return arrayList;
    }

    @Override
    public final Object createInstance(String str, Provider provider) throws NoSuchAlgorithmException {
        // A null provider uses the platform's normal provider lookup for the algorithm. An unknown
        // algorithm name raises NoSuchAlgorithmException from the JCA getInstance call.
        switch (this.algorithmKind) {
            case 14:
                if (provider == null) {
                    return KeyAgreement.getInstance(str);
                }
                return KeyAgreement.getInstance(str, provider);
            case 15:
                if (provider == null) {
                    return KeyPairGenerator.getInstance(str);
                }
                return KeyPairGenerator.getInstance(str, provider);
            default:
                if (provider == null) {
                    return MessageDigest.getInstance(str);
                }
                return MessageDigest.getInstance(str, provider);
        }
    }

    @Override
    public final Object createEmptyList() {
        // Returns a new, independent ArrayList on each call.
        return new ArrayList();
    }

    /**
     * Moves only the drawable's horizontal edges. Left and right come from
     * InterpolationUtils.interpolate between the two views' computed edges at fraction, while top
     * and bottom are kept from the current bounds. The float edges are truncated to int first.
     */
    public void applyDrawableBounds(TabLayout tabLayout, View view, View view2, float fraction, Drawable drawable) {
        RectF startBounds = computeViewBounds(tabLayout, view);
        RectF endBounds = computeViewBounds(tabLayout, view2);
        drawable.setBounds(InterpolationUtils.interpolate((int) startBounds.left, fraction, (int) endBounds.left), drawable.getBounds().top, InterpolationUtils.interpolate((int) startBounds.right, fraction, (int) endBounds.right), drawable.getBounds().bottom);
    }

    /**
     * Returns 0 when no version can be found. Once loaderAvailable is set, later calls skip
     * straight to the path it selects. Some early returns below leave it unset, so a later call
     * tries to settle it again.
     */
    @Override
    public final int getRemoteVersion(Context context, String str, boolean forceStaging) {
        LoaderVariant loaderVariant = DynamiteModuleLoader.variant;
        try {
            Boolean bool = Boolean.TRUE;
            Boolean available;
            synchronized (DynamiteModuleLoader.class) {
                available = DynamiteModuleLoader.loaderAvailable;
                if (available == null) {
                    // Decides once whether modules load through a dedicated class loader
                    try {
                        // Reads the static sClassLoader field of the loader class as seen through
                        // the application's class loader. It locks on that class so the field is
                        // read and written as one step.
                        Field declaredField = context.getApplicationContext().getClassLoader().loadClass(DynamiteModule$DynamiteLoaderClassLoader.class.getName()).getDeclaredField("sClassLoader");
                        Class<?> declaringClass = declaredField.getDeclaringClass();
                        synchronized (declaringClass) {
                            ClassLoader classLoader = (ClassLoader) declaredField.get(null);
                            // A field holding the system class loader marks an earlier decision
                            // against a dedicated loader. Any other non-null value is adopted,
                            // even if useClassLoader throws LoadException.
                            if (classLoader == ClassLoader.getSystemClassLoader()) {
                                available = Boolean.FALSE;
                            } else if (classLoader != null) {
                                try {
                                    DynamiteModuleLoader.useClassLoader(classLoader);
                                } catch (LoadException ignored) {
                                }
                                available = bool;
                            } else {
                                // Returning here leaves loaderAvailable null, so the next call
                                // repeats the check.
                                if (!DynamiteModuleLoader.canLoadRemote(context)) {
                                    return 0;
                                }
                                if (!DynamiteModuleLoader.forceRemote && !bool.equals(null)) {
                                    try {
                                        int loadVersion = DynamiteModuleLoader.loadVersion(context, str, forceStaging, true);
                                        // Only a non-empty moduleName leads to installing a class
                                        // loader. With an empty one, the probed version is
                                        // returned while loaderAvailable stays null.
                                        if (DynamiteModuleLoader.moduleName != null && !DynamiteModuleLoader.moduleName.isEmpty()) {
                                            ClassLoader dynamiteClassLoader = FormUtils.getDynamiteClassLoader();
                                            if (dynamiteClassLoader == null) {
                                                // On API 29 and newer the loader comes from
                                                // ClassLoaderFactory, before that from
                                                // ModuleClassLoader. Both are parented on the system
                                                // class loader and are only created when FormUtils
                                                // supplies none.
                                                if (Build.VERSION.SDK_INT >= 29) {
                                                    ClassLoaderFactory.prepare();
                                                    String clientName = DynamiteModuleLoader.moduleName;
                                                    CustomFieldParser.clearCache(clientName);
                                                    dynamiteClassLoader = ClassLoaderFactory.create(clientName, ClassLoader.getSystemClassLoader());
                                                } else {
                                                    String clientName2 = DynamiteModuleLoader.moduleName;
                                                    CustomFieldParser.clearCache(clientName2);
                                                    dynamiteClassLoader = new ModuleClassLoader(clientName2, ClassLoader.getSystemClassLoader());
                                                }
                                            }
                                            DynamiteModuleLoader.useClassLoader(dynamiteClassLoader);
                                            declaredField.set(null, dynamiteClassLoader);
                                            DynamiteModuleLoader.loaderAvailable = bool;
                                        }
                                        return loadVersion;
                                    } catch (LoadException e) {
                                        // A failed probe, like a set forceRemote, pins the field
                                        // to the system class loader, which the branch above reads
                                        // as a negative decision on any later check.
                                        declaredField.set(null, ClassLoader.getSystemClassLoader());
                                    }
                                } else {
                                    declaredField.set(null, ClassLoader.getSystemClassLoader());
                                }
                                available = Boolean.FALSE;
                            }
                        }
                    } catch (ClassNotFoundException | IllegalAccessException | NoSuchFieldException e) {
                        e.toString();
                        available = Boolean.FALSE;
                    }
                    DynamiteModuleLoader.loaderAvailable = available;
                }
            }
            if (available.booleanValue()) {
                try {
                    return DynamiteModuleLoader.loadVersion(context, str, forceStaging, false);
                } catch (LoadException e) {
                    e.getMessage();
                    return 0;
                }
            }
            // Without a dedicated loader, the version is requested from the remote loader over
            // binder; a null loader gives 0.
            DynamiteLoader dynamiteLoader = DynamiteModuleLoader.getRemoteLoader(context);
            if (dynamiteLoader == null) {
                return 0;
            }
            Cursor cursor = null;
            try {
                // The loader reports its API level first
                Parcel transact = dynamiteLoader.transact(dynamiteLoader.obtainParcel(), 6);
                int readInt = transact.readInt();
                // Each reply parcel is recycled as soon as its int has been read.
                transact.recycle();
                // At 3 or higher the version comes from a cursor. A value of 2 uses transaction 5
                // and lower values use transaction 3; both send the context wrapper, the module
                // name and forceStaging as 1 or 0, and read an int back.
                if (readInt >= 3) {
                    ThreadLocal threadLocal = DynamiteModuleLoader.cursorCache;
                    ThreadCache threadCache = (ThreadCache) threadLocal.get();
                    // A cursor already cached for this thread answers from its first column
                    // without a new query.
                    if (threadCache != null && threadCache.cursor != null) {
                        return threadCache.cursor.getInt(0);
                    }
                    cursor = (Cursor) ObjectWrapper.unwrap(dynamiteLoader.queryCursor(new ObjectWrapper(context), str, forceStaging, (Long) DynamiteModuleLoader.sessionToken.get()));
                    if (cursor == null || !cursor.moveToFirst()) {
                        return 0;
                    }
                    int version = cursor.getInt(0);
                    // The cursor is only handed over when the version is positive and the
                    // per-thread slot is empty. Nulling the local variable keeps the finally block
                    // from closing it; in every other case it is closed on exit.
                    if (version > 0 && (threadCache = (ThreadCache) threadLocal.get()) != null && threadCache.cursor == null) {
                        // The cursor stays open in the per-thread cache
                        threadCache.cursor = cursor;
                        cursor = null;
                    }
                    return version;
                }
                if (readInt == 2) {
                    ObjectWrapper objectWrapper = new ObjectWrapper(context);
                    Parcel obtainParcel = dynamiteLoader.obtainParcel();
                    ParcelUtils.writeBinder(obtainParcel, objectWrapper);
                    obtainParcel.writeString(str);
                    obtainParcel.writeInt(forceStaging ? 1 : 0);
                    Parcel transact2 = dynamiteLoader.transact(obtainParcel, 5);
                    int readInt2 = transact2.readInt();
                    transact2.recycle();
                    return readInt2;
                }
                ObjectWrapper objectWrapper2 = new ObjectWrapper(context);
                Parcel obtainParcel2 = dynamiteLoader.obtainParcel();
                ParcelUtils.writeBinder(obtainParcel2, objectWrapper2);
                obtainParcel2.writeString(str);
                obtainParcel2.writeInt(forceStaging ? 1 : 0);
                Parcel transact3 = dynamiteLoader.transact(obtainParcel2, 3);
                int readInt3 = transact3.readInt();
                transact3.recycle();
                return readInt3;
            } catch (RemoteException e) {
                e.getMessage();
                return 0;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Throwable t) {
            try {
                CustomFieldParser.clearCache(context);
            } catch (Exception ignored) {
            }
            throw t;
        }
    }

    @Override
    public final void onResults(KeyInfo[] keyInfoArr) {
        // Each key is looked up by record id, with false as the second argument, and then
        // refreshed; an empty array does nothing.
        for (KeyInfo keyInfo : keyInfoArr) {
            KeyRegistry.findKeyById(keyInfo.recordId, false).refresh();
        }
    }

    /**
     * Loads a bundled descriptor class named after the module: str "foo" gives
     * com.google.android.gms.dynamite.descriptors.foo.ModuleDescriptor. It returns the class's
     * static MODULE_VERSION only when its MODULE_ID matches str.
     */
    @Override
    public final int getLocalVersion(Context context, String str) {
        LoaderVariant loaderVariant = DynamiteModuleLoader.variant;
        int version = 0;
        try {
            ClassLoader classLoader = context.getApplicationContext().getClassLoader();
            StringBuilder sb = new StringBuilder("com.google.android.gms.dynamite.descriptors.");
            sb.append(str);
            sb.append(".ModuleDescriptor");
            Class<?> loadClass = classLoader.loadClass(sb.toString());
            Field declaredField = loadClass.getDeclaredField("MODULE_ID");
            Field declaredField2 = loadClass.getDeclaredField("MODULE_VERSION");
            if (ExportCodeResources.matchesModuleId(declaredField.get(null), str)) {
                version = declaredField2.getInt(null);
            } else {
                String.valueOf(declaredField.get(null));
            }
        } catch (ClassNotFoundException e) {
        } catch (Exception e) {
            "Failed to load module descriptor class: ".concat(String.valueOf(e.getMessage()));
        }
        return version;
    }
}
