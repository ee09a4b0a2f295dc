/*
 * Opens the app's SQLCipher database "MBSClient.sdb" through a lazily created singleton whose
 * schema version comes from the app's version name. When the database is created, it reads XML
 * assets from two folders. Each "tables" file is parsed into a table name, a column definition and
 * rows; the table is dropped, recreated through ensureTable and filled. Each "dynamic_structures"
 * file only names a table to drop. An upgrade clears the app's preferences, starts a key task and
 * then reruns onCreate, so a version change rebuilds the asset tables. Exceptions in the version
 * parse, in ensureTable and in onCreate are swallowed.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import app.keys.KeyTask;
import app.bank.SessionService;
import android.text.TextUtils;

import app.keys.KeyScreenHost;
import app.migration.PcKeyLoadCallback;
import app.xml.DatabaseXmlHandler;
import app.xml.StructureXmlHandler;

import com.valritix.mbcphone.application.MBSClient;
import com.altatro.elbetor.sdk.ElbeTor;

import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public final class DatabaseHelper extends net.sqlcipher.database.SQLiteOpenHelper
{
    /**
     * Singleton cache that getInstance fills on first use; it is public, so other code can also
     * replace it.
     */
    public static DatabaseHelper instance;

    /**
     * Reads the table name from x and the column definitions from y. Returns true if the table
     * already exists, if it was just created, or if either string is empty (in which case nothing
     * is done). Returns false only when the query or the CREATE throws.
     */
    public static boolean ensureTable(net.sqlcipher.database.SQLiteDatabase db, SessionService table)
    {
        try {
            String tableName = (String) table.x;
            String attributes = (String) table.y;

            if (!TextUtils.isEmpty(tableName) && !TextUtils.isEmpty(attributes)) {
                // Parameterized lookup in sqlite_master; a count of exactly one means the table is
                // present.
                Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ? AND name = ?;", new String[]{"table", tableName});
                boolean exists = false;

                // If reading the count fails, exists stays false and creation is attempted; a
                // CREATE on a table that already exists then throws, and the method returns false.
                try {
                    exists = cursor.getCount() == 1;
                } catch (Exception e) {}
                finally {
                    cursor.close();
                }

                if (exists) {
                    return true;
                }

                // Both parts are concatenated without escaping, so y must be a valid column list:
                // x "accounts" with y "id INTEGER, name TEXT" gives CREATE TABLE accounts (id
                // INTEGER, name TEXT).
                String sql = "CREATE TABLE " + tableName + " (" + attributes + ")";
                db.execSQL(sql);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Not synchronized. MBSClient.instance must already be set when this is first called, because
     * it supplies the context.
     */
    public static DatabaseHelper getInstance()
    {
        if (instance == null) {
            Context context = MBSClient.instance;
            int version = 0;

            // The schema version is the version name without dots, its last part padded to three digits
            try {
                PackageManager manager = context.getPackageManager();
                if (manager != null) {
                    String versionName = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA).versionName;
                    int dotIndex = versionName.lastIndexOf('.');
                    // Example: "2.5.17" puts the last dot at index 3, so buildStr is "017",
                    // majorStr is "25" and the version is 25017. A name without a dot makes
                    // substring(0, -1) throw, which leaves version 0.
                    String buildStr = String.format("%03d", Integer.parseInt(versionName.substring(dotIndex + 1)));
                    String majorStr = versionName.substring(0, dotIndex).replace(".", "");
                    version = Integer.parseInt(majorStr + buildStr);
                }
            } catch (Exception e) {
                version = 0;
            }

            // The base helper accepts only versions of 1 or more, so version 0 (used whenever the
            // version name cannot be parsed) is raised to 1.
            instance = new DatabaseHelper(context, "MBSClient.sdb", null, Math.max(version, 1));
        }
        return instance;
    }

    /**
     * Returns null rather than an empty list when the folder lists no entries; the callers in
     * onCreate check for null.
     */
    public static ArrayList listXmlFiles(AssetManager manager, String folder) throws IOException
    {
        ArrayList result = null;

        String[] files = manager.list(folder);
        if (files.length > 0) {
            result = new ArrayList();
            for (String file : files) {
                // The search starts four characters from the end, so only names ending in ".xml"
                // (case-sensitive) match. The length check rules out a bare ".xml".
                if (file.length() > 4 && file.indexOf(".xml", file.length() - 4) != -1) {
                    result.add(file);
                }
            }
        }
        return result;
    }

    public DatabaseHelper(Context context, String name, net.sqlcipher.database.SQLiteDatabase.CursorFactory factory, int version)
    {
        super(context, name, factory, version);
    }

    @Override
    public final void onCreate(net.sqlcipher.database.SQLiteDatabase db)
    {
        // One try wraps the whole build, so a failure on any file silently skips every file after
        // it and leaves the database partly filled.
        try {
            AssetManager assets = MBSClient.instance.getAssets();
            ArrayList tableFiles = listXmlFiles(assets, "tables");
            ArrayList structureFiles = listXmlFiles(assets, "dynamic_structures");
            // The handlers match element names by localName, which a parser fills in only when it
            // is namespace-aware (the JVM's parser, used under Robolectric, is not by default).
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            SAXParser parser = factory.newSAXParser();
            // One handler serves every table file; its table field is read right after each parse.
            DatabaseXmlHandler tableHandler = new DatabaseXmlHandler();

            if (tableFiles != null) {
                for (String file : (ArrayList<String>) tableFiles) {
                    parser.parse(assets.open("tables" + "/" + file), tableHandler);

                    // Dropping first makes ensureTable's existence check fail, so the table is
                    // always recreated with the current asset columns. Without the drop, an old
                    // table would be kept and the rows inserted into the old schema.
                    db.execSQL("DROP TABLE IF EXISTS " + (String) tableHandler.table.x);
                    ensureTable(db, tableHandler.table);

                    // z holds the rows as ContentValues; a null or empty list creates the table
                    // without data.
                    ArrayList records = (ArrayList) tableHandler.table.z;
                    if (records != null && records.size() != 0) {
                        for (ContentValues values : (ArrayList<ContentValues>) records) {
                            db.insert((String) tableHandler.table.x, null, values);
                        }
                    }
                }
            }

            if (structureFiles != null) {
                StructureXmlHandler structureHandler = new StructureXmlHandler();
                for (String file : (ArrayList<String>) structureFiles) {
                    // Structure files only drop the table they name; nothing here recreates it.
                    parser.parse(assets.open("dynamic_structures" + "/" + file), structureHandler);

                    String tableName = (String) structureHandler.structure.session.x;
                    if (!TextUtils.isEmpty(tableName)) {
                        db.execSQL("DROP TABLE IF EXISTS " + tableName);
                    }
                }
            }
        } catch (Exception e) {}
    }

    /**
     * Ignores both version numbers. Every upgrade runs the same reset and rebuild, and tables not
     * described in the assets are left alone.
     */
    @Override
    public final void onUpgrade(net.sqlcipher.database.SQLiteDatabase db, int oldVersion, int newVersion)
    {
        MBSClient client = MBSClient.instance;
        try {
            // apply() writes asynchronously; a failure here does not stop the key task or the
            // rebuild.
            client.preferences.edit().clear().apply();
        } catch (Exception e) {}

        KeyScreenHost host = client.paymentHolder;
        PcKeyLoadCallback callback = new PcKeyLoadCallback(host, 0);
        KeyTask task = new KeyTask(host, callback, 23);
        ElbeTor.applyKey(task);
        // Rebuilds the asset tables after the reset; any error inside is swallowed by onCreate.
        onCreate(db);
    }
}
