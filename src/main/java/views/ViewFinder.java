package views;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.location.Location;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import app.resources.ResourceIds;

import com.google.android.gms.maps.model.LatLng;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.Currency;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Static helpers the screens share: finding views of an inflated layout, keeping files the app
 * loads or sends (attachments, print forms, photo payments), handing them to other apps, and
 * drawing the fast-payment QR codes.
 */
public final class ViewFinder {

    private ViewFinder() {
    }

    // ---- views

    /** The first view with this id below the root (the root itself is not matched), or null. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findChildViewById(View root, int id) {
        if (!(root instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) root;
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i).findViewById(id);
            if (view != null) {
                return (T) view;
            }
        }
        return null;
    }

    public static <T extends View> T find(View root, int id) {
        return findChildViewById(root, id);
    }

    public static <T extends View> T findView(View root, int id) {
        return findChildViewById(root, id);
    }

    public static <T extends View> T findChildView(View root, int id) {
        return findChildViewById(root, id);
    }

    public static <T extends View> T findChild(View root, int id) {
        return findChildViewById(root, id);
    }

    public static <T extends View> T findById(View root, int id) {
        return findChildViewById(root, id);
    }

    public static <T extends View> T findViewByIdRecursive(View root, int id) {
        return findChildViewById(root, id);
    }

    public static void setViewVisibility(View view, int visibility) {
        view.setVisibility(visibility);
    }

    // ---- files

    public static byte[] decodeBase64(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }

    /** The content of the file at the path as base64, or null when it cannot be read. */
    public static String encodeFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        try (InputStream in = new FileInputStream(path)) {
            return encodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    /** The rest of the stream as base64; the caller closes the stream. */
    public static String encodeStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public static String readFileContent(String path) {
        return encodeFile(path);
    }

    public static void deleteFile(String path) {
        new File(path).delete();
    }

    /**
     * Name for a file the server sent: its own name when it gave one, else the requested name;
     * the server's file type is added when the name has no extension.
     */
    public static String buildFileName(String requested, String serverName, String type) {
        String name = !TextUtils.isEmpty(serverName) ? serverName : requested;
        if (!TextUtils.isEmpty(type) && name.lastIndexOf('.') < 0) {
            name = name + "." + type;
        }
        return name;
    }

    /** The app's folder of that name (attachments, print_forms, ...), made when missing. */
    private static File folder(Context context, String folder) {
        File dir = new File(context.getFilesDir(), folder);
        dir.mkdirs();
        return dir;
    }

    /** Empties the folder, so it only holds the file about to be stored. */
    public static void prepareFolder(Context context, String folder) {
        File[] files = folder(context, folder).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /** Writes the bytes to the named file in the folder; null when that fails. */
    public static File saveFile(Context context, byte[] data, String name, String folder) {
        File file = new File(folder(context, folder), name);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    /** Copies what the URI points at to the named file in the folder; null when that fails. */
    public static File copyToFile(Context context, Uri uri, String name, String folder) {
        File file = new File(folder(context, folder), name);
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in != null && copyToFile(file, in) ? file : null;
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean copyToFile(File file, InputStream in) {
        try (OutputStream out = new FileOutputStream(file, false)) {
            copy(in, out);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    // ---- content URIs

    public static String getMimeType(Context context, Uri uri) {
        if ("content".equals(uri.getScheme())) {
            return context.getContentResolver().getType(uri);
        }
        String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT));
    }

    public static String getFileName(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getString(0);
            }
        } catch (RuntimeException ignored) {
        }
        return uri.getLastPathSegment();
    }

    /** Size in bytes of what the URI points at; 0 when there is nothing or it is unknown. */
    public static int getFileSize(Context context, Uri uri) {
        if (uri == null) {
            return 0;
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.SIZE}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return (int) cursor.getLong(0);
            }
        } catch (RuntimeException ignored) {
        }
        String path = uri.getPath();
        return path != null ? (int) new File(path).length() : 0;
    }

    public static boolean isImage(Context context, Uri uri) {
        String type = getMimeType(context, uri);
        return type != null && type.startsWith("image/");
    }

    /** Images and PDF documents can be shown before a photo payment is sent. */
    public static boolean canPreview(Context context, Uri uri) {
        return isImage(context, uri) || "application/pdf".equals(getMimeType(context, uri));
    }

    // ---- other apps

    private static Uri shareableUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getString(ResourceIds.file_provider_authority), file);
    }

    /** Opens the file in an app that views its type. */
    public static void openFile(Context context, File file) {
        Uri uri = shareableUri(context, file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, getMimeType(context, Uri.fromFile(file)));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    /** Offers the file to the apps that can receive it. */
    public static void shareFile(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, shareableUri(context, file));
        intent.setType(getMimeType(context, Uri.fromFile(file)));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, null));
    }

    /** Writes the bitmap as PNG to the app's pictures folder; null when that fails. */
    public static File saveImage(Context context, Bitmap bitmap) {
        File file = new File(folder(context, Environment.DIRECTORY_PICTURES), "qr_" + System.currentTimeMillis() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) ? file : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** Adds the image behind the URI to the device's gallery. */
    public static boolean storeImage(Activity activity, Uri uri, String name, String description) {
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            return bitmap != null
                    && MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, name, description) != null;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    /** Starts the route in the given app when it is installed; false when it is not. */
    public static boolean isAppAvailable(Activity activity, String packageName, Uri uri) {
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage(packageName);
            activity.startActivity(intent);
            return true;
        } catch (PackageManager.NameNotFoundException | ActivityNotFoundException e) {
            return false;
        }
    }

    /** Fills the template's four %f with the user's and the point's latitude and longitude. */
    public static Uri formatUri(String template, Location from, LatLng to) {
        return Uri.parse(String.format(Locale.US, template,
                from.getLatitude(), from.getLongitude(), to.latitude, to.longitude));
    }

    public static boolean hasLocationPermissions(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    // ---- fast-payment QR codes

    /** The payment link of a QR petition; a positive amount is added in kopecks with its currency. */
    public static String buildPaymentLink(double amount, String payload, String currency) {
        if (amount <= 0 || payload == null) {
            return payload;
        }
        return payload + (payload.indexOf('?') < 0 ? "?" : "&")
                + "sum=" + Math.round(amount * 100) + "&cur=" + (currency == null ? "RUB" : currency);
    }

    /** A square QR code of the content with the logo in its middle; margin in modules. */
    public static Bitmap createQrBitmap(String content, int width, int height, int margin, Bitmap logo) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.MARGIN, margin);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // High correction keeps the code readable under the logo.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
        } catch (WriterException | IllegalArgumentException e) {
            bitmap.eraseColor(Color.WHITE);
        }
        if (logo != null) {
            int side = Math.min(width, height) / 5;
            int left = (width - side) / 2;
            int top = (height - side) / 2;
            new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, top, left + side, top + side), null);
        }
        return bitmap;
    }

    /**
     * The picture a user shares for a fast-payment QR: the system's logo, the title, the amount
     * when there is one, the code and the payee's details as label/value lines.
     */
    public static Bitmap createQrImage(String link, int primaryColor, int secondaryColor, Double amount, String currency,
                                       String title, List<Pair<String, String>> details, Bitmap logo, Bitmap qrLogo) {
        int width = 1000;
        int pad = 60;
        int qrSide = width - 2 * pad;
        Paint big = new Paint(Paint.ANTI_ALIAS_FLAG);
        big.setTextSize(52);
        big.setColor(primaryColor);
        big.setFakeBoldText(true);
        Paint label = new Paint(Paint.ANTI_ALIAS_FLAG);
        label.setTextSize(32);
        label.setColor(secondaryColor);
        Paint value = new Paint(Paint.ANTI_ALIAS_FLAG);
        value.setTextSize(38);
        value.setColor(primaryColor);

        int logoHeight = logo != null ? 100 : 0;
        int height = pad + logoHeight + 100 + (amount != null ? 80 : 0) + qrSide + 40 + details.size() * 100 + pad;
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawColor(Color.WHITE);
        float y = pad;
        if (logo != null) {
            int logoWidth = logo.getWidth() * logoHeight / Math.max(1, logo.getHeight());
            int left = (width - logoWidth) / 2;
            canvas.drawBitmap(logo, null, new Rect(left, (int) y, left + logoWidth, (int) y + logoHeight), null);
            y += logoHeight;
        }
        y += 80;
        drawCentered(canvas, title, big, width, y);
        if (amount != null) {
            y += 80;
            drawCentered(canvas, new DecimalFormat("#,##0.00").format(amount) + " " + currencySymbol(currency), big, width, y);
        }
        y += 40;
        canvas.drawBitmap(createQrBitmap(link, qrSide, qrSide, 1, qrLogo), pad, y, null);
        y += qrSide + 40;
        for (Pair<String, String> line : details) {
            y += 40;
            canvas.drawText(line.first == null ? "" : line.first, pad, y, label);
            y += 50;
            canvas.drawText(line.second == null ? "" : line.second, pad, y, value);
            y += 10;
        }
        return image;
    }

    private static String currencySymbol(String code) {
        if (code == null) {
            return "";
        }
        try {
            return Currency.getInstance(code).getSymbol(new Locale("ru", "RU"));
        } catch (IllegalArgumentException e) {
            return code;
        }
    }

    private static void drawCentered(Canvas canvas, String text, Paint paint, int width, float y) {
        if (text != null) {
            canvas.drawText(text, (width - paint.measureText(text)) / 2, y, paint);
        }
    }
}
