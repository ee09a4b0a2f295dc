package app.host;

import android.os.Bundle;

/**
 * A document form that looks up a counterparty by its INN: it asks the bank, and is handed the
 * counterparty's data, or null when the request failed.
 */
public interface FilterController {
    void requestCounterpartData(String inn);

    void onCounterpartDataRequestDone(Bundle data);
}
