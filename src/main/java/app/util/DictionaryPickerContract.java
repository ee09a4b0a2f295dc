/*
 * Activity-result contract that takes a Bundle naming a dictionary and returns that same Bundle,
 * extended with the picked data or with a no-selection flag. getSynchronousResult runs first and
 * answers at once when no name is given. Otherwise createIntent keeps the Bundle and Context in
 * fields and launches the phone contact picker, the branches screen or the dictionary screen, and
 * parseResult later fills the kept Bundle. For contacts, readContactValues turns the picked row
 * into a ContentValues stored under DictionaryItemData.
 */
package app.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.valritix.mbcphone.activities.AtmsOfficesActivity;
import com.valritix.mbcphone.activities.DictionaryActivity;

import app.util.FormUtils;

import java.lang.ref.WeakReference;

public final class DictionaryPickerContract extends androidx.activity.result.contract.ActivityResultContract {

    /**
     * Held weakly so the contract does not keep the launching Context alive until the result
     * arrives; if it has been collected, parseResult skips reading the contact.
     */
    public WeakReference contextRef;

    /**
     * Set in getSynchronousResult and read in parseResult, where it decides whether the returned
     * data URI is read as a contact.
     */
    public String dictionaryName;

    /**
     * The input Bundle, which parseResult changes and returns, so the caller gets its own keys
     * back along with the result keys.
     */
    public Bundle resultExtras;

    /**
     * For SystemContacts the picker gets no extras; every other name passes the whole input Bundle
     * to the started screen.
     */
    @Override
    public Intent createIntent(Context context, Object o) {
        Bundle bundle = (Bundle) o;
        resultExtras = bundle;
        contextRef = new WeakReference(context);
        String name = resultExtras.getString("DictionaryName");
        Intent intent;
        if ("SystemContacts".equals(name)) {
            intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        } else {
            if("BranchesMapViewMode".equals(name)){
                intent = new Intent(context, AtmsOfficesActivity.class);
            }else {
                intent = new Intent(context, DictionaryActivity.class);
            }
            intent.putExtras(resultExtras);
        }
        return intent;
    }

    /**
     * A null or empty DictionaryName returns the input Bundle at once, flagged as no selection
     * when it is not null, and nothing is launched. Any other name returns null, so the launch
     * goes ahead.
     */
    @Override
    public androidx.activity.result.contract.ActivityResultContract.SynchronousResult getSynchronousResult(Context context, Object obj) {
        Bundle bundle = (Bundle) obj;
        String name = bundle != null ? bundle.getString("DictionaryName") : null;
        dictionaryName = name;

        if (TextUtils.isEmpty(name) && bundle != null) {
            bundle.putBoolean("IS_NO_DICTIONARY_ITEM_DATA_SELECTED", true);
        }
        return TextUtils.isEmpty(name)
                ? new androidx.activity.result.contract.ActivityResultContract.SynchronousResult(bundle)
                : null;
    }

    @Override
    public Object parseResult(int resultCode, Intent intent) {

        // A cancelled launch or a missing Intent only sets the no-selection flag.
        if (Activity.RESULT_OK != resultCode || intent == null) {
            resultExtras.putBoolean("IS_NO_DICTIONARY_ITEM_DATA_SELECTED", true);
            return resultExtras;
        }

        if (intent.getExtras() != null) {
            // Returned extras overwrite input keys that have the same name.
            resultExtras.putAll(intent.getExtras());
        }

        if ("SystemContacts".equals(dictionaryName)) {
            final Context context = (Context) contextRef.get();
            if (context == null) {
                return resultExtras;
            }
            final Uri contactUri = intent.getData();
            if (contactUri != null) {
                ContentValues dictionaryItemData = readContactValues(context, contactUri);
                resultExtras.putParcelable("DictionaryItemData", dictionaryItemData);
            }
        }

        return resultExtras;
    }

    /**
     * Prefers the data4 column and falls back to data1 passed through FormUtils.normalizePhone,
     * then adds display_name. Any exception, such as a null cursor or an empty one, yields null,
     * which the caller still stores under DictionaryItemData.
     */
    private ContentValues readContactValues(final Context context, final Uri contactUri) {
        ContentValues contentValues = null;
        try {
            Cursor cursor = context.getContentResolver().query(contactUri, null, null, null, null);
            try {
                cursor.moveToFirst();

                String phoneNumber;
                // Sized for the two entries, phone number and name.
                contentValues = new ContentValues(2);
                String data4Value = cursor.getString(cursor.getColumnIndex("data4"));
                if (data4Value == null) {
                    String data1Value = cursor.getString(cursor.getColumnIndex("data1"));
                    phoneNumber = FormUtils.normalizePhone(data1Value);
                } else {
                    phoneNumber = data4Value;
                }
                contentValues.put("PHONE_NUMBER", phoneNumber);
                String displayName = cursor.getString(cursor.getColumnIndex("display_name"));
                contentValues.put("Name", displayName);

            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            contentValues = null;
        }
        return contentValues;

    }
}
