package mbc.docs.sync;

import android.content.Context;

import app.docs.DocumentContext;
import app.keyvault.LocationTracker;

import com.valritix.mbcphone.screen.model.docs.bank.MyBankResponse;

import java.util.List;

/**
 * Plain holder for per-session data; it has no logic, and a null sessionId means no active
 * sign-in.
 */
public final class SessionState {
	public Context context;
	public DocumentContext session;
	public String sessionId;
    public List documents;
    public List docList;
    public MyBankResponse.ServerSettings serverSettings;
    public boolean isSessionActive;
    // Set for the ElbeTor key SDK's session (see KeyScreenHost); pausedAt is when the app last
    // went to the background.
    public LocationTracker locationTracker;
    public String deviceId;
    public long pausedAt;

    public SessionState() {
    }
}
