package renew;

import org.json.JSONObject;

/**
 * The challenge a PC server sets for renewing a key ("renew_key_challenge" of the answer), kept
 * as the server sent it for the renewal step that answers it.
 */
public final class RenewChallenge {
    public JSONObject challenge;

    public final void readJson(JSONObject json) {
        this.challenge = json;
    }
}
