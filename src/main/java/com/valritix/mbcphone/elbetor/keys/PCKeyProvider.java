/*
 * Loads a PcUser key by ID and brings it to a usable state through whatever its protection type
 * needs: nothing, a password dialog or a fingerprint check. state moves from EMPTY to LOADING in
 * loadKey, then to READY or FAILED. Success reaches callback through onCancel and failure through
 * onError. Fields survive recreation through saveState and the constructor. A key still loading
 * when the activity pauses has its password or fingerprint prompt repeated on resume.
 */
package com.valritix.mbcphone.elbetor.keys;

import android.os.Bundle;
import app.keys.KeyTask;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import app.callbacks.MultiCallback;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.valritix.mbcphone.application.MBSClient;

import listeners.ConfirmDialogListener;

import java.util.ArrayList;
import java.util.Collections;

import app.elbetor.FingerprintLoginHandler;
import app.elbetor.ResultCallback;

import app.migration.KeyCallback;
import app.migration.KeyItem;
import app.migration.LoadState;
import app.migration.PcKeyAuthListener;
import app.migration.PcKeyAuthType;

import app.keys.KeyScreenHost;

import app.resources.ResourceIds;

import app.util.DialogHelper;

import app.attachment.upload.ResourceStrings;

import tech.brisavik.sdk.core.PcUser;
import tech.brisavik.sdk.core.KeyManager;

import app.callbacks.CallbackDispatcher;

/**
 * Позволяет получить ключ {@link PcUser}, готовый к работе.
 * Объект класса выполняет авторизацию ключа по всем возможным типам:
 * по паролю или сканированию отпечатка пальца
 * */

public class PCKeyProvider implements LifecycleEventObserver, ConfirmDialogListener, KeyCallback, ResultCallback {
	public final AppCompatActivity activity;
	public final KeyScreenHost keyService;
	public final FingerprintLoginHandler fingerprintAuth;
	
	public PcUser key;
	public PcKeyAuthType protectionType;
	public LoadState state;
	public String password;
	public String keyId;
	public PcKeyAuthListener callback;
	
	/**
	 * Set on every pause to whether a key is held. It is false after construction, so a recreated
	 * instance does not prompt on its first resume.
	 */
	public boolean needsResume;
	
	/**
	 * Each field is read back under the same key saveState writes. Without saved state, state is
	 * EMPTY and every other restored field is null.
	 */
	public PCKeyProvider(AppCompatActivity activity, Bundle savedState) {
		this.activity = activity;
		String title = ResourceStrings.getString(activity, ResourceIds.pcFingerprintAccessKeyText);
		this.fingerprintAuth = new FingerprintLoginHandler(activity, title);
		this.needsResume = false;
		this.keyService = MBSClient.instance.paymentHolder;
		this.state = savedState != null ? (LoadState) savedState.getSerializable("KEY_STATE") : LoadState.EMPTY;
		this.keyId = savedState != null ? savedState.getString("PC_KEY_ID") : null;
		this.key = (PcUser) (savedState != null ? savedState.getSerializable("PC_KEY") : null);
		this.password = savedState != null ? savedState.getString("PC_KEY_PASSWORD") : null;
		this.protectionType = (PcKeyAuthType) (savedState != null ? savedState.getSerializable("PC_KEY_PROTECTION_TYPE") : null);
		activity.getLifecycle().addObserver(this);
	}
	
	@Override
	public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
		switch (event) {
			case ON_RESUME: {
                // Prompts again only while LOADING with a key, after a pause. For example, a key
                // that reached READY before the pause is not re-authorized.
                if(this.state != LoadState.LOADING
                   || this.key == null
                   || !needsResume) {
                    break;
                }
                switch (protectionType) {
                    case USER_PASSWORD:
                        requestPassword();
                        break;
                    case FINGERPRINT:
                        fingerprintAuth.currentKey = keyId;
                        fingerprintAuth.listener = this;
                        fingerprintAuth.authenticate();
                        break;
                    default:
                        break;
                }
                break;
            }
			case ON_PAUSE: {
				// true whenever a key is held, even a READY one. The resume branch filters by
				// state.
				needsResume = key != null;
				break;
			}
			default:
				break;
		}
	}
	
	/**
	 * clearKey runs first so that a password or key from an earlier load cannot carry over. keyId
	 * is set after it because clearKey nulls it.
	 */
	public final void loadKey(String pcKeyId) {
		clearKey();
		keyId = pcKeyId;
		state = LoadState.LOADING;
		// A key KeyManager already knows is restored through the session service; otherwise the
		// key service is asked whether the user has it. Both calls receive this object as their
		// callback.
		if (KeyManager.findKeyByName(pcKeyId) != null) {
			MBSClient.instance.sessionService.restoreKey(keyId, this);
		} else {
			keyService.checkUserHasKey(keyId, new CallbackDispatcher(17, this));
		}
	}
	
	/**
	 * Leaves callback and needsResume untouched, so a listener stays attached across loads.
	 */
	public final void clearKey() {
		keyId = null;
		key = null;
		protectionType = null;
		password = null;
		state = LoadState.EMPTY;
	}
	
	/**
	 * Возвращает готовый к работе ключ.
	 * */
	public final PcUser getReadyKey() {
		// Returns null unless state is READY. With a stored password, the key is first passed to
		// KeyManager.confirmPassword along with that password.
		if (state != LoadState.READY) {
			return null;
		}
		if (key != null && !TextUtils.isEmpty(password)) {
			KeyManager.confirmPassword(key, password, new MultiCallback(26, this));
		}
		return key;
	}

	/**
	 * Сохраняем найденный ключ. В зависимости от его типа производим его авторизацию
	 * */
	@Override
	public final void onKeyLoaded(KeyItem info) {
		// key and protectionType are stored before the switch because requestPassword and the
		// resume path read them.
		protectionType = info.protection;
		key = (PcUser)info.key;
		switch (protectionType) {
			case WITHOUT_PASSWORD:
				// A key without a password becomes READY at once, and info.value is kept as its
				// password.
				password = info.value;
				state = LoadState.READY;
				if (callback != null) {
					// onCancel is the success signal for listeners here; onError marks failure.
					callback.onCancel();
				}
				break;
			case USER_PASSWORD:
				requestPassword();
				break;
			case FINGERPRINT:
				fingerprintAuth.currentKey = keyId;
				fingerprintAuth.listener = this;
				fingerprintAuth.authenticate();
				break;
			default:
				break;
		}
	}
	
	/**
	 * state is always written. Other fields are written only when set, so the constructor reads
	 * missing ones back as null. The password is saved too.
	 */
	public final void saveState(Bundle outState) {
		outState.putSerializable("KEY_STATE", state);
		if (keyId != null) {
			outState.putString("PC_KEY_ID", keyId);
		}
		if (key != null) {
			outState.putSerializable("PC_KEY", key);
		}
		if (password != null) {
			outState.putString("PC_KEY_PASSWORD", password);
		}
		if (protectionType != null) {
			outState.putSerializable("PC_KEY_PROTECTION_TYPE", protectionType);
		}
	}
	
	/**
	 * Поиск ключа был неудачным
	 * Уведомим об этом тех, кто ждет ключ
	 * */
	@Override
	public final void onError2(String text) {
		// The lookup failure text is passed to the listener unchanged.
		state = LoadState.FAILED;
		if (callback != null) {
			callback.onError(text);
		}
	}
	
	/**
	 * Offers a one-item key list marked USER_PASSWORD. onConfirmDialogResult reads the key and the
	 * entered value back from the same "PC_KEYS" entry.
	 */
	public final void requestPassword() {
		String title = ResourceStrings.getString(activity, ResourceIds.pckeyEnterPasswordForAccess);
		KeyItem keyInfo = new KeyItem(keyId);
		keyInfo.protection = PcKeyAuthType.USER_PASSWORD;
		keyInfo.key = key;
		Bundle args = new Bundle();
		ArrayList<KeyItem> keys = new ArrayList<>(Collections.singletonList(keyInfo));
		args.putSerializable("PC_KEYS", keys);
		args.putString("Text", title);
		DialogHelper.showKeyPasswordDialog(activity, args, this);
	}
	
	@Override
	public final void onConfirmDialogResult(Bundle args, boolean confirmed) {
		if (confirmed) {
			ArrayList<KeyItem> keys = (ArrayList<KeyItem>) args.getSerializable("PC_KEYS");
			// Only the first list item is used, matching the single item requestPassword put
			// there.
			key = (PcUser) keys.get(0).key;
			password = keys.get(0).value;
			state = LoadState.READY;
			if (callback != null) {
				callback.onCancel();
			}
		} else {
			// A declined dialog reports failure with no text.
			state = LoadState.FAILED;
			if (callback != null) {
				callback.onError(null);
			}
		}
	}
	
	/**
	 * Авторизация по отпечатку пальца не выполнена
	 * */
	@Override
	public final void onCancelled() {
		// A fingerprint check that was cancelled marks the load as failed.
		state = LoadState.FAILED;
		if (callback != null) {
			callback.onError(null);
		}
	}
	
	/**
	 * Передает ключ и полученный при авторизации по отпечатку пароль в SDK
	 * */
	@Override
	public final void onError(String text) {
		// state is not changed here. The outcome is left to the KeyTask created with this provider
		// and the text.
		KeyManager.confirmPassword(key, text, new KeyTask(this, text, 26));
	}

}
