package app.database;

import android.content.ContentValues;
import android.os.Bundle;
import android.util.Pair;

import app.model.NamedList;

import com.valritix.mbcphone.structures.BaseDictionaryData;
import com.valritix.mbcphone.structures.FilterStatement$Statement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * The app's encrypted database (SQLCipher): the bank's card, dictionaries, statuses and the
 * user's documents. This part writes rows, builds filters and keeps the dictionary lists loaded
 * from the server this session; the queries of each table are in {@link CursorMapper}.
 */
public abstract class BankDatabase {

    /** Request arguments that steer loading but do not change which list the server returns. */
    private static final String[] CONTROL_ARGS = {"DictionaryName", "ClearDictionaryCache",
            "SHOW_ITEM_NOT_SPECIFIED", "SHOW_ITEM_SPECIAL", "HasMoreData", "WORKER_DATA_TYPE", "WORKER_LAYOUT_TAG"};

    /** The open database; set once it is opened with its key, both names are the same handle. */
    public SQLiteDatabase database;
    public SQLiteDatabase db;

    /** Dictionary lists by dictionary name, then by the request that gave them. */
    public final HashMap entries = new HashMap();

    /**
     * The WHERE part of the given filter statements ("Field = ?", or "Field IN (?, ?)" for several
     * values), joined by AND; the values are added to args in the order of their marks. With
     * hasPrevious the clause starts with " AND " so it can follow another condition.
     */
    public static String buildSearchClause(NamedList filter, ArrayList<String> args, boolean hasPrevious) {
        if (filter == null) {
            return "";
        }
        StringBuilder clause = new StringBuilder();
        for (Object item : filter.items) {
            FilterStatement$Statement statement = (FilterStatement$Statement) item;
            if (statement.values == null || statement.values.isEmpty()) {
                continue;
            }
            if (clause.length() > 0 || hasPrevious) {
                clause.append(" AND ");
            }
            clause.append(statement.fieldName);
            if (statement.values.size() == 1) {
                clause.append(' ').append(statement.operator).append(" ?");
            } else {
                clause.append(" IN (");
                for (int i = 0; i < statement.values.size(); i++) {
                    clause.append(i == 0 ? "?" : ", ?");
                }
                clause.append(')');
            }
            for (Object value : statement.values) {
                args.add(String.valueOf(value));
            }
        }
        return clause.toString();
    }

    /** Inserts the row; the new row id, or -1 when it failed. */
    public final int insert(String table, String nullColumnHack, ContentValues values) {
        return (int) database.insert(table, nullColumnHack, values);
    }

    public final int insertRow(String table, String nullColumnHack, ContentValues values) {
        return insert(table, nullColumnHack, values);
    }

    /** Updates the matching rows; true when any row changed. */
    public final boolean update(String table, ContentValues values, String where, String[] args) {
        return database.update(table, values, where, args) > 0;
    }

    public final boolean updateRows(String table, ContentValues values, String where, String[] args) {
        return update(table, values, where, args);
    }

    /** Deletes the matching rows (all rows without a condition); true when any row went. */
    public final boolean deleteRows(String table, String where, String[] args) {
        return database.delete(table, where, args) > 0;
    }

    /** The status ids of the document's category ("ALL" for every category). */
    public abstract ArrayList<Integer> findStatusIds(String docName, String categoryName);

    public final ArrayList<Integer> getStatusIds(String docName, String categoryName) {
        return findStatusIds(docName, categoryName);
    }

    /** The first row of the table whose column holds the value, or null. */
    public final BaseDictionaryData findStructure(String table, String column, String value) {
        try (Cursor cursor = database.rawQuery("SELECT * FROM " + table + " WHERE " + column + " = ? LIMIT 1",
                new String[]{value})) {
            return cursor.moveToFirst() ? CursorMapper.readDictionaryData(cursor, table) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The list of the dictionary stored for the same request, or null when it has not been loaded
     * since it was last invalidated. The caller gets its own copy, and the request learns again
     * whether the server has more pages. A dictionary the bank sends no list of (no loader), asked
     * through a filter, is read from its table: the additional accounts' types, stored with their
     * currencies.
     */
    public final synchronized ArrayList loadDictionaryList(Bundle args, String name) {
        HashMap lists = (HashMap) entries.get(name);
        Pair stored = lists == null ? null : (Pair) lists.get(requestKey(args));
        if (stored == null) {
            return args.containsKey("Filter") && app.model.DictionaryRegistry.createAdapter(null, name) == null
                    ? com.valritix.mbcphone.application.MBSClient.instance.pushController.queryDictionary(name, args.getParcelableArrayList("Filter"))
                    : null;
        }
        if (stored.second != null) {
            args.putBoolean("HasMoreData", (Boolean) stored.second);
        }
        return new ArrayList((List) stored.first);
    }

    public final synchronized void storeDictionaryList(String name, Bundle args, List items) {
        HashMap lists = (HashMap) entries.get(name);
        if (lists == null) {
            lists = new HashMap();
            entries.put(name, lists);
        }
        Boolean hasMore = args.containsKey("HasMoreData") ? args.getBoolean("HasMoreData") : null;
        lists.put(requestKey(args), new Pair(new ArrayList(items), hasMore));
    }

    /** Drops every stored list of the dictionary, so the next load asks the server. */
    public final synchronized void invalidateDictionary(String name) {
        entries.remove(name);
    }

    /** The request's own arguments (search text, page, filters) in a stable order. */
    private static String requestKey(Bundle args) {
        StringBuilder key = new StringBuilder();
        for (String arg : new TreeSet<>(args.keySet())) {
            Object value = args.get(arg);
            boolean control = false;
            for (String name : CONTROL_ARGS) {
                control |= name.equals(arg);
            }
            if (!control && (value instanceof CharSequence || value instanceof Number || value instanceof Boolean)) {
                key.append(arg).append('=').append(value).append(';');
            }
        }
        return key.toString();
    }
}
