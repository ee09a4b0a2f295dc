package app.database;

/**
 * Base of the app's database helpers ({@link ClientDatabaseHelper}); it holds no members of its own.
 */
public abstract class BaseDatabaseHelper {
}
