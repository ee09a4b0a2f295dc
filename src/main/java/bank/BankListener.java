package bank;

/**
 * Receiver of the bank step of the start-up load; the bank response handler casts it back to the
 * factory that holds the loader, session and server prefs.
 */
public interface BankListener {
}
