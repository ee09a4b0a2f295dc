package app.parse;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.attachment.upload.ResourceStrings;
import app.model.ConfigKey;
import com.bumptech.glide.load.Key;
import app.smslogin.CodeViewUpdater;
import app.smslogin.SmsLoginState;
import app.util.FormUtils;

import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.google.crypto.tink.shaded.protobuf.CodedOutputStream;
import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1Tag;

import java.util.ArrayList;

/**
 * Static helpers for building strings, bundles, preferences and casts; the class is abstract so it
 * is never instantiated.
 */
public abstract class FragmentStringUtils {

    public static String concatStrings(String first, String second) {
        return new StringBuffer(first).append(second).toString();
    }

    /**
     * Always throws, whatever the argument.
     */
    public static void throwClassCast(Object object) {
        throw new ClassCastException();
    }

    /**
     * Returns the default when the setting cannot be read as a double.
     */
    public static double getDoubleSetting(double defaultValue, String settingKey) {
        return FormUtils.objectToDouble(settingKey, defaultValue);
    }

    /**
     * Plain int addition, so a large sum wraps around with no error.
     */
    public static int sumFourInts(int a, int b, int c, int d) {
        return a + b + c + d;
    }

    /**
     * Returns the default when the setting cannot be read as an int.
     */
    public static int getIntSetting(int defaultValue, String settingKey) {
        return FormUtils.objectToIntOrDefault(settingKey, defaultValue);
    }

    public static Bundle bundleOf(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    /**
     * If both keys are equal, the second value replaces the first.
     */
    public static Bundle bundleOfPairs(String key1, String value1, String key2, String value2) {
        Bundle bundle = new Bundle();
        bundle.putString(key1, value1);
        bundle.putString(key2, value2);
        return bundle;
    }

    public static androidx.fragment.app.FragmentTransaction newFragmentTransaction(FragmentManager owner, FragmentManager fragmentManager) {
        // Throws NullPointerException when owner is null, even though owner is not used after
        // that.
        owner.getClass();
        return fragmentManager.beginTransaction();
    }

    /**
     * Marks the buffer at the given position and returns a new, empty tag.
     */
    public static Asn1Tag markTag(Asn1BerDecodeBuffer decodeBuffer, int position) {
        Asn1Tag tag = new Asn1Tag();
        decodeBuffer.mark(position);
        return tag;
    }

    /**
     * Mutates the caller's builder and returns the whole accumulated text, not just the hex part;
     * 255 appends "ff".
     */
    public static String appendHex(int value, StringBuilder builder) {
        builder.append(Integer.toHexString(value));
        return builder.toString();
    }

    public static String appendViewText(RecyclerView recyclerView, StringBuilder builder) {
        builder.append(" " + recyclerView + ", adapter:" + recyclerView.getAdapter() + ", layout:" + recyclerView.getLayoutManager() + ", context:" + recyclerView.getContext());
        return builder.toString();
    }

    public static String appendExceptionMessage(Exception exception, StringBuilder builder) {
        builder.append(exception.getMessage());
        return builder.toString();
    }

    /**
     * For example ("a", 1, "-", 2) gives "a1-2".
     */
    public static String concatWithInts(String prefix, int number1, String middle, int number2) {
        return new StringBuilder(prefix).append(number1).append(middle).append(number2).toString();
    }

    public static String concatWithFragment(String prefix, Fragment fragment, String suffix) {
        return new StringBuilder(prefix).append(fragment).append(suffix).toString();
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static String concatThree(String first, String second, String third) {
        return new StringBuilder(first).append(second).append(third).toString();
    }

    public static String appendTwo(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    public static StringBuilder newBuilderWith(String content) {
        return new StringBuilder().append(content);
    }

    public static StringBuilder newBuilderWithInt(String prefix, int number, String suffix) {
        return new StringBuilder(prefix).append(number).append(suffix);
    }

    public static StringBuilder newBuilderWithTwo(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }

    public static StringBuilder newBuilderWithThree(String first, String second, String third) {
        return new StringBuilder(first).append(second).append(third);
    }

    public static void addPairToList(Context context, int stringResId, String value, ArrayList list) {
        String label = ResourceStrings.getString(context, stringResId);
        list.add(Pair.create(label, value));
    }

    /**
     * apply() writes asynchronously, so an immediate read of the file on disk may not see the
     * value yet.
     */
    public static void putPreference(Context context, String prefsName, int mode, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, mode).edit();
        editor.putString(key, value).apply();
    }

    /**
     * Throws when the argument is non-null and returns quietly only for null.
     */
    public static void checkNotNullCast(Key simInfo) {
        if (simInfo != null) {
            throw new ClassCastException();
        }
    }

    public static void checkNullCast(Object object) {
        if (object != null) {
            throw new ClassCastException();
        }
    }

    public static void postClickEvent(SmsLoginState smsState, boolean enterPin, int pinType, Handler handler) {
        handler.post(new CodeViewUpdater(smsState, enterPin, pinType));
    }

    /**
     * Comparing through second.equals keeps a missing setting (null) from throwing, but second
     * itself must be non-null.
     */
    public static boolean settingEquals(ConfigKey first, FunctionalitySettings settings, String tab, String second) {
        String actualValue = settings.getSetting(tab, first.toString());
        return second.equals(actualValue);
    }

    public static int sumEncodedWithInts(int encoded, int a, int b, int c) {
        return CodedOutputStream.computeUInt32SizeNoTag(encoded) + a + b + c;
    }
}
