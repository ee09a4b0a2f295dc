/*
 * Decides once, in the constructor, whether data collection is on. A value stored in the private
 * preferences file named after `persistenceKey` comes first. If there is none, it reads the
 * manifest meta-data of the same key, and if that is absent too the result is `true`. The result
 * sits in one final field. Both lookups go through the direct-boot form of the context, so they
 * read the storage that context exposes.
 */
package datacollection;

import app.lifecycle.Constants2;
import compat.LocationInfo;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class DataCollectionState {
    public final boolean dataCollectionEnabled;

    public DataCollectionState(Context context, String persistenceKey){
        Object lock = Constants2.LOCK;
        Context forDirectBoot = LocationInfo.toDirectBootContext(context);
        String str = "com.google.firebase.common.prefs:" + persistenceKey;

        SharedPreferences prefs = forDirectBoot.getSharedPreferences(str, Context.MODE_PRIVATE);
        // Any stored entry wins, including an explicit false; the `true` default passed to
        // `getBoolean` is not reached because the key is known to exist.
        if(prefs.contains("firebase_data_collection_default_enabled")){
            dataCollectionEnabled = prefs.getBoolean("firebase_data_collection_default_enabled", true);
            return;
        }

        // falls back to the manifest meta-data, enabled by default
        boolean enabled = true;
        try {
            PackageManager packageManager = forDirectBoot.getPackageManager();



            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(forDirectBoot.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null && applicationInfo.metaData != null && applicationInfo.metaData.containsKey("firebase_data_collection_default_enabled")) {
                    enabled = applicationInfo.metaData.getBoolean("firebase_data_collection_default_enabled");
                }
            }

        } catch (PackageManager.NameNotFoundException unused) {

        }
        // Set on this path and the early return above, so the final field is assigned exactly once
        // on both paths.
        dataCollectionEnabled = enabled;


    }
}
