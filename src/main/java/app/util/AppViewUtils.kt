/* View, image and biometric-key helpers of the app; Java calls them as AppViewUtils.name(..). */

@file:JvmName("AppViewUtils")

package app.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.VectorDrawable
import android.media.ExifInterface
import android.media.ThumbnailUtils
import android.net.Uri
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyPermanentlyInvalidatedException
import android.security.keystore.KeyProperties
import android.util.Base64
import android.view.View
import android.widget.ImageView
import com.valritix.mbcphone.application.MBSClient
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView
import com.valritix.mbcphone.view.styled.StyledTextInputEditText
import com.valritix.mbcphone.view.styled.StyledTextInputLayout
import app.lifecycle.DrawableLoader
import app.graphics.DrawableTint
import app.resources.ColorRes
import app.resources.Drawables
import app.resources.ResourceIds
import app.widget.field.FieldView
import app.widget.field.PeriodFieldView
import app.widget.field.SubgroupLayout
import app.widget.field.SwitchField
import app.widget.field.ToggleGroupField
import java.io.IOException
import java.io.InputStream
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.UnrecoverableKeyException
import java.security.cert.CertificateException
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.NoSuchPaddingException
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec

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
        } catch (oom: OutOfMemoryError) {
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
        } catch (oom: OutOfMemoryError) {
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

        val exif = ExifInterface(pathStream)
        try {
            pathStream.close()
        } catch (ioe: IOException) {
            //ignoring
        }
        val width = exif.getAttributeInt("ImageWidth", 0)
        val height = exif.getAttributeInt("ImageLength", 0)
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
        bitmap =  when (exif.getAttributeInt("Orientation", 0)) {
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
