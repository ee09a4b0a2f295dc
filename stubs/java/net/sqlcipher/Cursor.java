package net.sqlcipher;

/**
 * Stand-in for SQLCipher's net.sqlcipher.Cursor (net.zetetic:android-database-sqlcipher), whose
 * native library cannot load under the JVM. The app reads its query results through this type;
 * here it is Android's own cursor, as it is in SQLCipher.
 */
public interface Cursor extends android.database.Cursor {
}
