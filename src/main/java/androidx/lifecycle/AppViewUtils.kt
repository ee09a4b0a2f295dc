package androidx.lifecycle

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.VectorDrawable
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Bundle
import android.os.Trace
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyPermanentlyInvalidatedException
import android.security.keystore.KeyProperties
import android.util.Base64
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.emoji2.text.w_2
import com.valritix.mbcphone.application.MBSClient
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView
import com.valritix.mbcphone.view.styled.StyledTextInputEditText
import com.valritix.mbcphone.view.styled.StyledTextInputLayout
import app.lifecycle.DrawableLoader
import dialog.DialogDimens
import exif.ExifReader
import graphics.DrawableTint
import handles.HandleFactory
import app.resources.ColorRes
import app.resources.Drawables
import app.resources.ResourceIds
import savedstate.SavedStateRegistry
import savedstate.SavedStateRegistryOwner
import app.util.ThemeUtils
import viewmodel.InitializerEntry
import viewmodel.InitializerFactory
import viewmodel.ViewModelExtras
import app.widget.field.FieldView
import app.widget.field.PeriodFieldView
import app.widget.field.SubgroupLayout
import app.widget.field.SwitchField
import app.widget.field.ToggleGroupField
import java.io.IOException
import java.io.InputStream
import java.io.RandomAccessFile
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.UnrecoverableKeyException
import java.security.cert.CertificateException
import java.util.zip.ZipException
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.NoSuchPaddingException
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec

@JvmField
var traceTagApp: Long = 0

@JvmField
var isTagEnabledMethod: Method? = null

@JvmField
val savedStateRegistryOwnerKey = r0_2()

@JvmField
val viewModelStoreOwnerKey = r0_2()

@JvmField
val argumentsKey = r0_2()

fun applyFilterColors(view: View) {
    when (view) {
        is SubgroupLayout -> {
            // Only SubgroupLayout is descended into, and views of any other type are left
            // unstyled.
            for (i in 0 until view.childCount) {
                applyFilterColors(view.getChildAt(i))
            }
        }
        is FieldView -> {
            applyInputLayoutStyle(view.inputLayout)
            // This cast throws if the field's edit text is not a StyledTextInputEditText.
            applyInputStyle(view.editText as StyledTextInputEditText)
            if (view.hintTextView != null) {
                applyLabelStyle(view.hintTextView)
            }
            if (view.getBadgeTextView() != null) {
                applyLabelStyle(view.badgeTextView)
            }
        }
        is SwitchField -> {
            val sw = view.switchCompat
            sw.setTextColor(
                ThemeUtils.resolveColor(
                    sw.context,
                    ResourceIds.key_filterLabelTextColor,
                    ColorRes.filter_label_text_color
                )
            )
            sw.applyThumbAndTrackTint(
                ResourceIds.key_filterSwitchColor,
                ColorRes.filter_switch_thumb_color_on,
                ResourceIds.key_filterSwitchColorInactive,
                ColorRes.filter_switch_thumb_color_off
            )
            applyLabelStyle(view.labelTextView)
        }
        is PeriodFieldView -> {
            applyInputLayoutStyle(view.startDateInputLayout)
            applyInputStyle(view.startDateEditText)
            applyInputLayoutStyle(view.endDateInputLayout)
            applyInputStyle(view.endDateEditText)
            val rg = view.radioGroup
            rg.updateBackgroundColors(
                ResourceIds.key_filterControlButtonFirstColor,
                ColorRes.filter_radio_button_checked_first_bg_color,
                ResourceIds.key_filterControlButtonSecondColor,
                ColorRes.filter_radio_button_checked_second_bg_color,
                ResourceIds.key_filterControlButtonColorDisabled,
                ColorRes.filter_radio_button_unchecked_bg_color
            )
            rg.updateTextColors(
                ResourceIds.key_filterControlButtonTextColor,
                ColorRes.filter_radio_button_checked_text_color,
                ResourceIds.key_filterControlButtonTextColorDisabled,
                ColorRes.filter_radio_button_unchecked_text_color
            )
        }
        is ToggleGroupField -> {
            val card = view.container
            card.setStrokeColor(
                ThemeUtils.resolveColor(
                    card.context,
                    ResourceIds.key_filterLabelTextColor,
                    ColorRes.filter_label_text_color
                )
            )
            applyLabelStyle(view.label)
            val tg = view.toggleGroup
            // Background and text take the same two colors in opposite order, so the text
            // contrasts with whichever background is showing.
            tg.applyBackgroundColors(
                ResourceIds.key_filterLabelTextColor,
                ColorRes.filter_label_text_color,
                ResourceIds.key_topPanelBgColor, ColorRes.actionbar_background_color
            )
            tg.applyTextColors(
                ResourceIds.key_topPanelBgColor, ColorRes.actionbar_background_color,
                ResourceIds.key_filterLabelTextColor, ColorRes.filter_label_text_color
            )
            tg.dividerDrawable?.let {
                val color = ThemeUtils.resolveColor(
                    tg.context,
                    ResourceIds.key_filterLabelTextColor,
                    ColorRes.filter_label_text_color
                )
                DrawableTint.setTint(it, color)
            }
        }
    }
}

fun attachSavedStateController(viewModel: q0_2, registry: SavedStateRegistry, lifecycle: n_2) {
    val tags = viewModel.a
    val tag: Any? = if (tags == null) {
        null
    } else {
        // The tag map is read while holding its own lock. A view model without tags, or without a
        // controller under this tag, is left unattached.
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

fun createSavedStateHandle(extras: ViewModelExtras): j0_2 {
    val values = extras.map
    val registryOwner = values[savedStateRegistryOwnerKey] as SavedStateRegistryOwner?
        ?: throw IllegalArgumentException("CreationExtras must have a value by `SAVED_STATE_REGISTRY_OWNER_KEY`")
    val storeOwner = values[viewModelStoreOwnerKey] as w0_2?
        ?: throw IllegalArgumentException("CreationExtras must have a value by `VIEW_MODEL_STORE_OWNER_KEY`")
    // Default arguments are optional, while the other three extras are required.
    val defaultArgs = values[argumentsKey] as Bundle?
    val key = values[r0_2.x] as String?
        ?: throw IllegalArgumentException("CreationExtras must have a value by `VIEW_MODEL_KEY`")
    val provider = registryOwner.savedStateRegistry.b()
    val handlesProvider = provider as? m0_2
        ?: throw IllegalStateException("enableSavedStateHandles() wasn't called prior to createSavedStateHandle() call")
    val handlesVM = savedStateHandlesVM(storeOwner)
    // Handles are cached per key in the shared view model, so repeated calls with the same key
    // return the same instance.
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
    // The restored bundle for a key is removed after its first use, so only the first handle
    // created for that key sees restored state. Once every key has been taken, the bundle is
    // dropped.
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
    val currentState = (owner.lifecycle as u_2).b
    // Throws IllegalArgumentException when called after the lifecycle has moved past CREATED.
    require(currentState == m_2.INITIALIZED || currentState == m_2.CREATED)
    if (owner.savedStateRegistry.b() == null) {
        val provider = m0_2(owner.savedStateRegistry, owner as w0_2)
        owner.savedStateRegistry.registerSavedStateProvider("androidx.lifecycle.internal.SavedStateHandlesProvider", provider)
        owner.lifecycle.a(SavedStateHandleAttacher(provider))
    }
}

fun savedStateHandlesVM(owner: w0_2): n0_2 {
    val initializers = ArrayList<InitializerEntry>()
    initializers.add(InitializerEntry(n0_2::class.java))
    val factory = InitializerFactory(*initializers.toTypedArray())
    // There is one instance per store owner, stored under a fixed key and created through the
    // initializer factory the first time it is requested.
    return android.support.v4.media.session.o_2(owner, factory)
        .t(n0_2::class.java, "androidx.lifecycle.internal.SavedStateHandlesVM") as n0_2
}

fun addRecreationObserver(lifecycle: n_2, registry: SavedStateRegistry) {
    val currentState = (lifecycle as u_2).b
    // When the state is neither INITIALIZED nor at least STARTED, the registry call is deferred to
    // an observer. Otherwise it runs immediately.
    if (currentState != m_2.INITIALIZED && !currentState.isAtLeast(m_2.STARTED)) {
        lifecycle.a(`LegacySavedStateHandleController$1`(lifecycle, registry))
    } else {
        registry.d()
    }
}

fun applyLabelStyle(label: StyledAppCompatTextView) {
    label.setTextColors(
        ResourceIds.key_filterLabelTextColor,
        ColorRes.filter_label_text_color,
        ResourceIds.key_filterLabelTextColorDisabled,
        ColorRes.filter_label_text_color_disabled
    )
    label.setBackgroundColor(
        ThemeUtils.resolveColor(
            label.context,
            ResourceIds.key_null,
            android.R.color.transparent
        )
    )
}

fun applyInputStyle(et: StyledTextInputEditText) {
    et.applyTextColor(ResourceIds.key_filterInputTextColor, ColorRes.filter_input_text_color)
    et.applyBackgroundTint(
        ResourceIds.key_filterInputAccentColor,
        ColorRes.filter_input_accent_color,
        ResourceIds.key_filterInputHintColor,
        ColorRes.filter_input_idle_color
    )
}

fun applyInputLayoutStyle(il: StyledTextInputLayout) {
    il.updateAccentColor(
        ResourceIds.key_filterInputAccentColor,
        ColorRes.filter_input_accent_color
    )
    il.updateIdleColor(ResourceIds.key_filterInputHintColor, ColorRes.filter_input_idle_color)
    il.updateEndIconTintColor(
        ResourceIds.key_filterInputAccentColor,
        ColorRes.filter_input_accent_color
    )
}

fun updateExpandArrow(img: ImageView?, isRevealed: Boolean) {
    // A null view throws here.
    val icoDrawable = DrawableLoader.load(img!!.context, Drawables.ic_arrow_down)
    if (icoDrawable != null) {
        // Without mutate, the tint would also change other drawables that share this state.
        val wrapped = icoDrawable.mutate()
        DrawableTint.setTint(
            wrapped, ThemeUtils.resolveColor(
                img.context, ResourceIds.key_blockHeaderTextColor,
                ColorRes.block_header_icon_color
            )
        )
        img.setImageDrawable(wrapped)
        // Revealed keeps the down arrow as drawn, and collapsed turns it 180 degrees.
        img.rotation = (if (isRevealed) 0 else 180).toFloat()
    }
}

fun createScaledDataUriDrawable(
    maxPxSize: Int,
    dataStr: String?,
    minPxSize: Int,
    fitInParent: Boolean
): BitmapDrawable? {
    return try {
        val data = decodeBase64DataUri(dataStr) ?: return null
        val padOptions = BitmapFactory.Options()
        // A first bounds-only pass fills outWidth and outHeight without allocating pixels.
        // applySampleSizeAndDensity depends on these values.
        padOptions.inJustDecodeBounds = true
        BitmapFactory.decodeByteArray(data, 0, data.size, padOptions)
        padOptions.inJustDecodeBounds = false
        applySampleSizeAndDensity(
            padOptions,
            padOptions.outWidth,
            padOptions.outHeight,
            maxPxSize,
            minPxSize,
            fitInParent
        )
        var bitmap: Bitmap? = null
        try {
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.size, padOptions)
        } catch (oom: Exception) {
            // a failed decode leaves the bitmap null
        }
        if (bitmap == null) {
            null
        } else {
            // extractThumbnail center-crops to maxPxSize wide by minPxSize high and recycles the
            // decoded bitmap.
            val targetBitmap = if (fitInParent) {
                ThumbnailUtils.extractThumbnail(
                    bitmap,
                    maxPxSize,
                    minPxSize,
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT
                )
            } else {
                bitmap
            }
            val result = BitmapDrawable(MBSClient.instance.resources, targetBitmap)
            // Matching the drawable's density to the bitmap's keeps it from being rescaled to the
            // display density when drawn.
            result.setTargetDensity(targetBitmap.density)
            result
        }
    } catch (error: Exception) {
        null
    }
}

fun createDataUriDrawable(dataStr: String?): BitmapDrawable? {
    return try {
        val data = decodeBase64DataUri(dataStr) ?: return null
        var bitmap: Bitmap? = null
        try {
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.size)
        } catch (oom: Exception) {
            // a failed decode leaves the bitmap null
        }
        // A failed decode still yields a drawable, holding no bitmap. Null comes only from null
        // input or from invalid Base64, which throws.
        BitmapDrawable(MBSClient.instance.resources, bitmap)
    } catch (error: Exception) {
        null
    }
}

fun decodeBitmapFromUri(
    context: Context,
    uri: Uri,
    reqWidth: Int,
    reqHeight: Int
): Bitmap? {
    var pathStream: InputStream? = null
    try {
        pathStream = context.contentResolver.openInputStream(uri)
            ?: return null
        var options: BitmapFactory.Options? = null

        val exif = ExifReader(pathStream)
        try {
            pathStream.close()
        } catch (ioe: IOException) {
            //ignoring
        }
        val width = exif.getAttributeInt(0, "ImageWidth")
        val height = exif.getAttributeInt(0, "ImageLength")
        // Null options means a full-size decode. Options are built only when the EXIF size exceeds
        // the request.
        if (width > reqWidth || height > reqHeight) {
            options = BitmapFactory.Options()
            applySampleSizeAndDensity(options, width, height, reqWidth, reqHeight, false)
        }

        // the first stream was consumed by the EXIF reader, so the image is read from a new one
        pathStream = context.contentResolver.openInputStream(uri)
        var bitmap = BitmapFactory.decodeStream(pathStream, null, options)
        // EXIF orientation 3, 6 and 8 mean the stored image must be turned 180, 90 and 270 degrees
        // clockwise to display upright. Mirrored orientations are left as they are.
        bitmap =  when (exif.getAttributeInt(0, "Orientation")) {
            3 -> bitmap.rotateBitmap(180f)
            6 -> bitmap.rotateBitmap(90f)
            8 -> bitmap.rotateBitmap(270f)
            else -> bitmap
        }
        return bitmap
    } catch (error: Exception) {
        return null
    } finally {
        try {
            pathStream?.close()
        } catch (ioe: IOException) {
            //ignoring
        }
    }
}

fun Bitmap?.rotateBitmap(degrees: Float): Bitmap? {
    if (this == null) return null

    val matrix = Matrix().apply { postRotate(degrees) }
    return Bitmap.createBitmap(this, 0, 0, this.width, this.height, matrix, true)
}

@Throws(IOException::class)
fun RandomAccessFile.readZipEndOfCentralDirectory(): w_2 {
    val fileLength = this.length()
    // An End of Central Directory record is at least 22 bytes long. It may be followed by a
    // comment of up to 65535 bytes, so the search covers at most the last 65558 bytes.
    val minLimit = fileLength - 22 // minimum length of an End of Central Directory record

    if (minLimit < 0) {
        throw ZipException("File too short to be a zip file: ${this.length()}")
    }

    val maxLimit = maxOf(fileLength - 65558, 0L)
    // readInt reads big-endian, while zip fields are little-endian, so the signature and the
    // fields below are byte-reversed.
    val sigReversed = Integer.reverseBytes(0x06054b50) // Reverse signature for Little Endian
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
            // The mask keeps these 32-bit fields unsigned, so sizes and offsets above 2 GiB stay
            // positive.
            record.b = Integer.reverseBytes(this.readInt()).toLong() and 0xffffffffL // central directory size
            record.a = Integer.reverseBytes(this.readInt()).toLong() and 0xffffffffL // central directory offset
            return record
        }
        seek--
    } while (seek >= maxLimit)

    throw ZipException("End Of Central Directory signature not found")
}

fun drawableToBitmap(drawable: Drawable): Bitmap? {
    return when (drawable) {
        is BitmapDrawable -> drawable.bitmap
        is VectorDrawable -> {
            // The vector is rasterized at its intrinsic size, and createBitmap throws if that size
            // is zero or negative. Drawable types other than these two give null.
            val bitmap = Bitmap.createBitmap(
                drawable.intrinsicWidth,
                drawable.intrinsicHeight,
                Bitmap.Config.ARGB_8888
            )

            val canvas = Canvas(bitmap)
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
            bitmap
        }
        else -> {
            null
        }
    }
}

fun decodeBase64DataUri(dataStr: String?): ByteArray? {
    if (dataStr == null) return null
    var resolvedData = dataStr
    // Only the PNG and JPEG data-URI prefixes are stripped, so any other string is decoded as raw
    // Base64.
    if (resolvedData.startsWith("data:image/png;base64,")) {
        resolvedData = resolvedData.replaceFirst("data:image/png;base64,", "");
    } else if (resolvedData.startsWith("data:image/jpeg;base64,")) {
        resolvedData = resolvedData.replaceFirst("data:image/jpeg;base64,", "");
    }
    return Base64.decode(resolvedData, Base64.DEFAULT)
}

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
        width = value.getFraction(outMetrics.widthPixels.toFloat(), outMetrics.widthPixels.toFloat())
    } else {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }
    return width.toInt()
}

fun isTracingEnabled(): Boolean {
    try {
        // Once the reflective method is cached, Trace.isEnabled is no longer tried. On platforms
        // without it, NoSuchMethodError or NoClassDefFoundError drops through to reflection.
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
        // An InvocationTargetException gets its RuntimeException cause rethrown unwrapped, and any
        // other cause is wrapped in one. Every other reflection failure falls through to false.
        return isTagEnabledMethod!!.invoke(null, traceTagApp) as Boolean
    } catch (e: Exception) {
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

fun applySampleSizeAndDensity(
    options: BitmapFactory.Options, srcWidth: Int, srcHeight: Int,
    dstWidth: Int, dstHeight: Int, crop: Boolean
) {
    val widthScale = dstWidth.toFloat() / srcWidth.toFloat()
    val heightScale = dstHeight.toFloat() / srcHeight.toFloat()

    // Sample size is read from options.outWidth and outHeight, so it only takes effect after an
    // inJustDecodeBounds pass has filled them in. On a fresh Options they are 0 and the size stays
    // 1.
    val sampleSize =
        if (options.outHeight > dstHeight || options.outWidth > dstWidth) {
            val halfHeight = options.outHeight / 2
            val halfWidth = options.outWidth / 2
            var size = 1
            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while (halfHeight / size >= dstHeight && halfWidth / size >= dstWidth) {
                size *= 2
            }
            size
        } else 1
    options.inSampleSize = sampleSize

    // The density ratio scales the decoded bitmap to the requested size
    val targetDensity: Int
    val sourceDensity: Int
    val shouldScale: Boolean
    // Only an exact 1:1 match in both directions skips density scaling.
    if (widthScale == 1.0f && heightScale == 1.0f) {
        targetDensity = dstWidth
        sourceDensity = 0
        shouldScale = false
    } else if (widthScale < heightScale) {
        if (crop) {
            sourceDensity = srcHeight
            targetDensity = dstHeight * sampleSize
        } else {
            sourceDensity = srcWidth
            targetDensity = dstWidth * sampleSize
        }
        shouldScale = true
    } else {
        if (crop) {
            sourceDensity = srcWidth
            targetDensity = dstWidth * sampleSize
        } else {
            sourceDensity = srcHeight
            targetDensity = dstHeight * sampleSize
        }
        shouldScale = true
    }
    options.inDensity = sourceDensity
    options.inTargetDensity = targetDensity
    options.inScaled = shouldScale
}



fun canUseBiometrics(context: Context): Boolean {
    val biometricManager = androidx.biometric.BiometricManager.from(context)

    return biometricManager.canAuthenticate(
        androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG
    ) == androidx.biometric.BiometricManager.BIOMETRIC_SUCCESS
}

fun ensureBiometricKey(alias: String): Boolean {
    return try {
        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        keyStore.load(null)
        // An existing alias counts as success without checking how that key was generated.
        // Exceptions other than the ones caught below propagate to the caller.
        if (keyStore.containsAlias(alias)) {
            true
        } else {

            val keyGenerator: KeyGenerator = KeyGenerator.getInstance(
                KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore"
            )

            val builder: KeyGenParameterSpec.Builder = KeyGenParameterSpec.Builder(
                alias,
                KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
            )
                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                .setUserAuthenticationRequired(true)
                .setRandomizedEncryptionRequired(false)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                .apply {
                    // Enrolling a new biometric permanently invalidates this key, which
                    // initEncryptCipher reports as KeyPermanentlyInvalidatedException.
                    setInvalidatedByBiometricEnrollment(true)
                }
            keyGenerator.init(builder.build())
            keyGenerator.generateKey()
            true
        }
    } catch (error: KeyStoreException) {
        false
    } catch (error: NoSuchAlgorithmException) {
        false
    } catch (error: NoSuchProviderException) {
        false
    } catch (error: InvalidAlgorithmParameterException) {
        false
    } catch (error: CertificateException) {
        false
    } catch (error: IOException) {
        false
    }
}

fun initEncryptCipher(keyName: String?, iv: ByteArray?): Cipher? {
    val cipher =
        try {
            Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7)
        } catch (nsa: NoSuchAlgorithmException) {
            return null
        } catch (nsp: NoSuchPaddingException) {
            return null
        }
    try {
        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        keyStore.load(null)
        val key = keyStore.getKey(keyName, null) as SecretKey?
        if (iv != null) {
            cipher.init(Cipher.ENCRYPT_MODE, key, IvParameterSpec(iv))
            return cipher
        }
        // With no IV given, the cipher picks its own, and the caller must read it back from
        // cipher.iv to decrypt later. A missing alias leaves key null, and init then fails into
        // one of the catches, giving null.
        cipher.init(Cipher.ENCRYPT_MODE, key)
        return cipher
    } catch (invalidatedException: KeyPermanentlyInvalidatedException) {
        try {
            val keyStore = KeyStore.getInstance("AndroidKeyStore")
            keyStore.load(null)
            // KeyPermanentlyInvalidatedException is a subclass of InvalidKeyException, so this
            // catch has to stay ahead of the InvalidKeyException one. Deleting the entry lets
            // ensureBiometricKey generate a fresh key under the same alias on its next call.
            keyStore.deleteEntry(keyName) //delete key, cos it become unrecoverable
        } catch (ignored: KeyStoreException) { //ignore
        } catch (ignored: IOException) { //ignore
        } catch (ignored: NoSuchAlgorithmException) { //ignore
        } catch (ignored: CertificateException) { //ignore
        }
        return null
    } catch (exc: IOException) {
        return null
    } catch (exc: NoSuchAlgorithmException) {
        return null
    } catch (exc: CertificateException) {
        return null
    } catch (exc: UnrecoverableKeyException) {
        return null
    } catch (exc: KeyStoreException) {
        return null
    } catch (exc: InvalidKeyException) {
        return null
    } catch (exc: InvalidAlgorithmParameterException) {
        return null
    }
}
