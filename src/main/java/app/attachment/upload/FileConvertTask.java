/*
 * Reads a picked file from a content Uri on a background thread and turns it into Base64 text for
 * a PhotoPaymentViewFormController. Images are decoded and re-encoded as JPEG at falling quality
 * until they fit maxSize; other files go through ViewFinder.encodeStream. doInBackground records
 * the detected type in mimeType, and onPostExecute, on the UI thread, hands the text and type to
 * the controller if it is still reachable and the task was not cancelled.
 */
package app.attachment.upload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Base64;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.widget.forms.PhotoPaymentViewFormController;

import views.ViewFinder;
import app.resources.ResourceIds;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public final class FileConvertTask extends AsyncTask {
    /**
     * Held weakly so a pending task does not keep the form controller alive.
     */
    public final WeakReference controllerRef;
    public final int maxSize;
    public String mimeType;
    public FileConvertTask(PhotoPaymentViewFormController controller, int maxSize) {
        this.controllerRef = new WeakReference<>(controller);
        this.maxSize = maxSize;
    }

    public static String detectFileType(MBSClient client, Uri uri) {
        String mimeType = ViewFinder.getMimeType(client, uri);
        // PNG is reported as "JPEG" too, which matches the JPEG output of compressToBase64; any
        // other type, or a null one, gives an empty string.
        if (ResourceStrings.getString(client, ResourceIds.mimeTypeJpeg).equals(mimeType)
                || ResourceStrings.getString(client, ResourceIds.mimeTypePng).equals(mimeType)) {
            return "JPEG";
        } else if (ResourceStrings.getString(client, ResourceIds.mimeTypePdf).equals(mimeType)) {
            return "PDF";
        }
        return "";
    }
    public final String compressToBase64(InputStream stream) throws IOException {
        if (stream == null) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeStream(stream);
        stream.close();
        String result = null;
        if (bitmap != null && !this.isCancelled()) {
            // Example with maxSize 500000: quality 100 gives 900000 bytes, 90 gives 700000, 80
            // gives 480000 and the loop stops. The lowest quality tried is 10, and if that is
            // still too large the oversized result is returned.
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            // lower the JPEG quality in steps of 10 until the output fits into maxSize
            for (int quality = 100; !this.isCancelled() && (quality == 100 || buffer.size() > maxSize && quality > 0); quality -= 10) {
                buffer.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, buffer);
            }
            if (!this.isCancelled()) {
                result = Base64.encodeToString(buffer.toByteArray(), 0);
            }
        }
        return result;
    }
    @Override
    public final Object doInBackground(Object[] uri) {
        Object[] uris = uri;
        // Only the first Uri is used; with none, the result is null.
        if (uris == null || uris.length == 0 || uris[0] == null) {
            return null;
        }
        Uri fileUri = (Uri) uris[0];
        InputStream inputStream = null;
        String result = null;
        try {
            // mimeType is set before the stream opens, so it is filled even when reading fails.
            mimeType = detectFileType(MBSClient.instance, fileUri);
            inputStream = MBSClient.instance.getContentResolver().openInputStream(fileUri);
            if (!this.isCancelled()) {
                if (ViewFinder.isImage(MBSClient.instance, fileUri)) {
                    result = compressToBase64(inputStream);
                } else {
                    result = ViewFinder.encodeStream(inputStream);
                }
            }
        } catch (Exception e) {
            // a file that cannot be read gives no result
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e2) {
                    // ignored
                }
            }
        }
        return result;
    }
    @Override
    public final void onPostExecute(Object result) {
        String encodedContent = (String) result;
        Reference controllerRef = this.controllerRef;
        // A null result from a failed read is still passed on to the controller.
        if (controllerRef.get() != null && !this.isCancelled()) {
            ((PhotoPaymentViewFormController) controllerRef.get()).onFileConverted(encodedContent, mimeType);
        }
    }
}
