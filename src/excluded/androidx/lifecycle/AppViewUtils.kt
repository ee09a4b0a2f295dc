/*
 * Provides top-level helpers for several jobs: wiring saved-state handles into view models,
 * locating a zip file's End of Central Directory record, sizing a dialog from display metrics, and
 * checking whether app tracing is on. enableSavedStateHandles must run while the owner is
 * INITIALIZED or CREATED, before createSavedStateHandle. createSavedStateHandle then caches one
 * handle per view-model key in the map d of the object returned by savedStateHandlesVM.
 * isTracingEnabled shares the two mutable reflection fields below, which it fills on first use.
 */
package androidx.lifecycle

import android.content.Context
import android.os.Bundle
import android.os.Trace
import android.util.TypedValue
import android.view.ViewGroup
import androidx.emoji2.text.w_2
import dialog.DialogDimens
import handles.HandleFactory
import savedstate.SavedStateRegistry
import savedstate.SavedStateRegistryOwner
import viewmodel.InitializerEntry
import viewmodel.InitializerFactory
import viewmodel.ViewModelExtras
import java.io.IOException
import java.io.RandomAccessFile
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.util.zip.ZipException

/**
 * Holds the value of Trace.TRACE_TAG_APP, read by reflection in isTracingEnabled and passed to
 * isTagEnabled on each call.
 */
@JvmField
var traceTagApp: Long = 0

/**
 * Stays null until the reflection path in isTracingEnabled succeeds. Once it is set, that function
 * skips Trace.isEnabled and always invokes this method.
 */
@JvmField
var isTagEnabledMethod: Method? = null

/**
 * Each of these keys is its own r0_2 instance, and createSavedStateHandle reads extras.map with
 * them.
 */
@JvmField
val savedStateRegistryOwnerKey = r0_2()

@JvmField
val viewModelStoreOwnerKey = r0_2()

@JvmField
val argumentsKey = r0_2()

/**
 * Does nothing when viewModel.a holds no tag or when the controller's x flag is already true.
 * Otherwise it sets x before the registry and recreation-observer steps, so a second call on the
 * same view model is a no-op.
 */
fun attachSavedStateController(viewModel: q0_2, registry: SavedStateRegistry, lifecycle: n_2) {
    val tags = viewModel.a
    val tag: Any? = if (tags == null) {
        null
    } else {
        synchronized(tags) {
            viewModel.a.get("androidx.lifecycle.savedstate.vm.tag")
        }
    }
    val controller = tag as SavedStateHandleController?
    if (controller != null) {
        val attached = controller.x
        if (!attached) {
            if (attached) {
                throw IllegalStateException("Already attached to lifecycleOwner")
            }
            controller.x = true
            lifecycle.a(controller)
            val provider = controller.y.e
            registry.registerSavedStateProvider(controller.w, provider)
            addRecreationObserver(lifecycle, registry)
        }
    }
}

/**
 * Throws IllegalArgumentException if the registry owner, store owner or view-model key is missing;
 * default arguments may be absent. It throws IllegalStateException if enableSavedStateHandles was
 * not called first.
 */
fun createSavedStateHandle(extras: ViewModelExtras): j0_2 {
    val values = extras.map
    val registryOwner = values[savedStateRegistryOwnerKey] as SavedStateRegistryOwner?
        ?: throw IllegalArgumentException("CreationExtras must have a value by `SAVED_STATE_REGISTRY_OWNER_KEY`")
    val storeOwner = values[viewModelStoreOwnerKey] as w0_2?
        ?: throw IllegalArgumentException("CreationExtras must have a value by `VIEW_MODEL_STORE_OWNER_KEY`")
    val defaultArgs = values[argumentsKey] as Bundle?
    val key = values[r0_2.x] as String?
        ?: throw IllegalArgumentException("CreationExtras must have a value by `VIEW_MODEL_KEY`")
    val provider = registryOwner.savedStateRegistry.b()
    val handlesProvider = provider as? m0_2
        ?: throw IllegalStateException("enableSavedStateHandles() wasn't called prior to createSavedStateHandle() call")
    val handlesVM = savedStateHandlesVM(storeOwner)
    val existing = handlesVM.d[key] as j0_2?
    if (existing != null) {
        return existing
    }
    // The provider's saved bundle is consumed once, on first use
    if (!handlesProvider.b) {
        handlesProvider.c = handlesProvider.a.consumeRestoredStateForKey("androidx.lifecycle.internal.SavedStateHandlesProvider")
        handlesProvider.b = true
        handlesProvider.d.value
    }
    // The key's bundle is removed after it is read, so only the first handle created for a key
    // gets restored state. For example, with saved keys "a" and "b", creating "a" leaves only "b"
    // in c, and creating "b" then empties c and sets it to null.
    val restored = handlesProvider.c?.getBundle(key)
    handlesProvider.c?.remove(key)
    if (handlesProvider.c?.isEmpty == true) {
        handlesProvider.c = null
    }
    val handle = HandleFactory.createHandle(restored, defaultArgs)
    handlesVM.d[key] = handle
    return handle
}

fun enableSavedStateHandles(owner: SavedStateRegistryOwner) {
    // require throws IllegalArgumentException in any other state.
    val currentState = (owner.lifecycle as u_2).b
    require(currentState == m_2.INITIALIZED || currentState == m_2.CREATED)
    // Registration is skipped when savedStateRegistry.b() already returns a provider.
    if (owner.savedStateRegistry.b() == null) {
        val provider = m0_2(owner.savedStateRegistry, owner as w0_2)
        owner.savedStateRegistry.registerSavedStateProvider("androidx.lifecycle.internal.SavedStateHandlesProvider", provider)
        owner.lifecycle.a(SavedStateHandleAttacher(provider))
    }
}

/**
 * Builds a factory with a single initializer for n0_2 and fetches the instance under one fixed
 * key.
 */
fun savedStateHandlesVM(owner: w0_2): n0_2 {
    val initializers = ArrayList<InitializerEntry>()
    initializers.add(InitializerEntry(n0_2::class.java))
    val factory = InitializerFactory(*initializers.toTypedArray())
    return android.support.v4.media.session.o_2(owner, factory)
        .t(n0_2::class.java, "androidx.lifecycle.internal.SavedStateHandlesVM") as n0_2
}

fun addRecreationObserver(lifecycle: n_2, registry: SavedStateRegistry) {
    val currentState = (lifecycle as u_2).b
    // In any other state, an observer is added to handle registry.d later; in INITIALIZED or from
    // STARTED on, registry.d runs at once.
    if (currentState != m_2.INITIALIZED && !currentState.isAtLeast(m_2.STARTED)) {
        lifecycle.a(`LegacySavedStateHandleController$1`(lifecycle, registry))
    } else {
        registry.d()
    }
}

@Throws(IOException::class)
fun RandomAccessFile.readZipEndOfCentralDirectory(): w_2 {
    val fileLength = this.length()
    val minLimit = fileLength - 22 // minimum length of an End of Central Directory record

    if (minLimit < 0) {
        throw ZipException("File too short to be a zip file: ${this.length()}")
    }

    // The scan stops 65558 bytes (22 plus the 65535-byte largest zip comment) before the end, or
    // at byte 0 for smaller files.
    val maxLimit = maxOf(fileLength - 65558, 0L)
    // readInt is big-endian, so the little-endian signature is compared with its bytes reversed.
    val sigReversed = Integer.reverseBytes(0x06054b50) // Reverse signature for Little Endian
    // For a 100-byte zip with no comment, seek starts at 78, and that is where the signature is
    // found.
    var seek = minLimit

    // Search for the End Of Central Directory signature
    do {
        this.seek(seek)
        if (this.readInt() == sigReversed) {
            // Skip unwanted fields
            this.skipBytes(2) // numberOfDisks
            this.skipBytes(2) // diskStart
            this.skipBytes(2) // entriesOnDisk
            this.skipBytes(2) // entriesInCD

            val record = w_2()
            // Each field is stored little-endian, and the mask keeps it unsigned: bytes FF FF FF
            // FF give 4294967295 rather than -1.
            record.b = Integer.reverseBytes(this.readInt()).toLong() and 0xffffffffL // central directory size
            record.a = Integer.reverseBytes(this.readInt()).toLong() and 0xffffffffL // central directory offset
            return record
        }
        seek--
    } while (seek >= maxLimit)

    throw ZipException("End Of Central Directory signature not found")
}

/**
 * Picks the minor-axis resource in portrait and the major one otherwise; any value type other than
 * dimension or fraction gives WRAP_CONTENT.
 */
fun getDialogPreferredWidth(context: Context): Int {
    var width: Float
    val res = context.resources
    val outMetrics = res.displayMetrics
    val value = TypedValue()
    res.getValue(
        if (outMetrics.widthPixels < outMetrics.heightPixels) DialogDimens.mr_dialog_fixed_width_minor else DialogDimens.mr_dialog_fixed_width_major,
        value, true
    )
    if (value.type == TypedValue.TYPE_DIMENSION) {
        width = value.getDimension(outMetrics)
    } else if (value.type == TypedValue.TYPE_FRACTION) {
        // A fraction is taken of the screen width, so 80% on a 1080-pixel-wide display gives 864.
        width = value.getFraction(outMetrics.widthPixels.toFloat(), outMetrics.widthPixels.toFloat())
    } else {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }
    return width.toInt()
}

fun isTracingEnabled(): Boolean {
    // A missing Trace.isEnabled falls through to the reflection path instead of failing.
    try {
        if (isTagEnabledMethod == null) {
            return Trace.isEnabled()
        }
    } catch (e: NoSuchMethodError) {
        // noop
    } catch (e: NoClassDefFoundError) {
        // noop
    }
    // Fall back to the hidden Trace.isTagEnabled(long) via reflection
    try {
        if (isTagEnabledMethod == null) {
            traceTagApp = Trace::class.java.getField("TRACE_TAG_APP")
                .getLong(null)
            isTagEnabledMethod = Trace::class.java
                .getMethod("isTagEnabled", java.lang.Long.TYPE)
        }
        return isTagEnabledMethod!!.invoke(null, traceTagApp) as Boolean
    } catch (e: Exception) {
        // A RuntimeException thrown inside isTagEnabled is rethrown as is, and any other cause is
        // wrapped. Lookup failures are swallowed, so the result is false.
        if (e is InvocationTargetException) {
            val cause = e.cause
            if (cause is RuntimeException) {
                throw e.cause as RuntimeException
            } else {
                throw RuntimeException(cause)
            }
        }
    }
    return false
}

