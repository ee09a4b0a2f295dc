/*
 * Empty final subclass of BaseDatabaseHelper that adds no members or behavior.
 */
package app.database;

public final class ClientDatabaseHelper extends BaseDatabaseHelper {}
