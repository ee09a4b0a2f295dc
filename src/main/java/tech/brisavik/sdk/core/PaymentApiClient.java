/*
 * Builds and queues the payment API calls for fetching one transaction, confirming or declining
 * it, listing a user's transactions, and registering a device fingerprint and push token. Most
 * calls derive an auth code in the same way. Each request field is TLV-wrapped and
 * hex-concatenated with a time step, decoded back into bytes and passed to user.unwrapKey(2, ...).
 * A non-null target on the result means failure, and a callback is posted to the main thread.
 * Otherwise the hex of source is put in the bundle as "auth_code", and enqueueRequest sends a POST
 * whose response goes to the given handler object.
 */
package tech.brisavik.sdk.core;

import android.content.Context;
import android.os.Bundle;

import java.util.concurrent.Semaphore;

import rennetia.error.CancelListener;
import rennetia.error.ResultCallback;
import rennetia.error.PcError;
import rennetia.error.RenneTiaError;
import app.payconfirm.PaymentActionHandler;
import app.elbetor.ResultCallback2;
import app.parse.FragmentStringUtils;

public class PaymentApiClient extends BaseApiRequest {
	public PaymentApiClient(Context context, String baseUrl) {
		super(context, baseUrl);
	}

	@Override
	public int getCode() {
		return 1;
	}

	@Override
	public int getVersion() {
		return 1;
	}

	/**
	 * The auth code covers only the transaction id and the time step; the response is handled by
	 * MapDelegateAdapter.
	 */
	@Override
	public void sendRequest(PcUser user, String transactionID, ResultCallback2 resultCallback) {
		Bundle bundle = FragmentStringUtils.bundleOf("transaction_id", transactionID);
		long currentTime = CryptoUtils.Clock.now();
		Semaphore sessionLock = KeyManager.sessionLock;
		// Integer division puts every call within one timeout window on the same step, e.g. now
		// 1,000,000 with timeout 30,000 gives 33, and so does 1,019,999. A timeout of 0 throws
		// ArithmeticException.
		long timeInterval = currentTime / user.getTimeoutFor(CodeType.PC_CODE_TYPE_AUTH);
		byte[] hash = CryptoUtils.wrapWithTag((byte) 21, transactionID.getBytes());
		CryptoUtils.logTlv("TransactionId", hash);
		// Auth code input: hex of the TLV-encoded request fields followed by the time step
		StringBuilder hexBuilder = new StringBuilder();
		hexBuilder.append(ByteUtils.toHex(hash));
		hexBuilder.append(ByteUtils.toHex(CryptoUtils.wrapWithTag20(ByteUtils.longToBytes(timeInterval))));
		byte[] signature = ByteUtils.fromHex(hexBuilder.toString());
		ApiRequest apiCall = user.unwrapKey(2, new ByteArrayHolder(signature));
		// Returning here means no request is queued without an auth code.
		if (apiCall.target != null) {
			((PcError) apiCall.target).getErrorText();
			// The listener has only the server error channel; the local failure counts as a bad answer.
			PCSDK.runOnMainThread(new ResultDispatcher2(resultCallback, new RenneTiaError(9), 0));
			return;
		}
		bundle.putString("auth_code", ByteUtils.toHex((byte[]) apiCall.source));
		ApiMethod method = ApiMethod.METHOD_GET_TRANSACTION_DATA;
		enqueueRequest(new ApiRequest(method, 10), HttpMethod.POST, bundle,
				PCSDK.instance.sessionState, user,
				new adapters.MapDelegateAdapter(this, user, resultCallback, 19, 0));
	}

	/**
	 * Ignores user and apiCall and only posts ActionTask, mode 1, to the main thread with the
	 * cancel listener.
	 */
	@Override
	public void handleMessage(PcUser user, ApiRequest apiCall, CancelListener cancelListener) {
		PCSDK.runOnMainThread(new ActionTask(cancelListener, 1));
	}

	/**
	 * No auth code is computed here. confirm_code comes from value.type and signature from
	 * value.name. TaskResultHandler2 mode 0 marks a confirm result.
	 */
	@Override
	public void submitWithSignature(PcUser user, String paymentId, Credentials value, String serviceType, final ResultCallback2 resultCallback) {
		Bundle bundle = FragmentStringUtils.bundleOf("transaction_id", paymentId);

		bundle.putString("confirm_code", value.type);
		bundle.putString("signature", value.name);

		enqueueRequest(
				new ApiRequest(ApiMethod.METHOD_CONFIRM_TRANSACTION, 10),
				HttpMethod.POST,
				bundle,
				PCSDK.instance.sessionState,
				user,
				new TaskResultHandler2(resultCallback, 0));
	}

	@Override
	public void submitWithoutSignature(PcUser user, String paymentId, Credentials value, final ResultCallback2 resultCallback) {
		Bundle bundle = FragmentStringUtils.bundleOf("transaction_id", paymentId);

		// The decline reason is read from value.value and the code from value.name. Handler mode 1
		// separates this result from the confirm path's mode 0.
		bundle.putString("decline_reason", value.value);
		bundle.putString("decline_code", value.name);
		enqueueRequest(
				new ApiRequest(ApiMethod.METHOD_DECLINE_TRANSACTION, 10),
				HttpMethod.POST,
				bundle,
				PCSDK.instance.sessionState,
				user,
				new TaskResultHandler2(resultCallback, 1)
		);
	}

	/**
	 * Asks for the user's transactions in three statuses. The same comma-split list fills the
	 * bundle array and the signed input, so both carry the statuses in the same order.
	 */
	@Override
	public void onNotify(PcUser user, PaymentActionHandler handler) {
		Bundle bundle = new Bundle();
		bundle.putString("user_id", user.userId);

		final String TRANSCTIONS_STATUS = "initialized,pushSent,dataSent";

		bundle.putStringArray("transaction_status", TRANSCTIONS_STATUS.split(","));
		long currentTime = CryptoUtils.Clock.now();
		Semaphore sessionLock = KeyManager.sessionLock;
		long timeInterval = currentTime / user.getTimeoutFor(CodeType.PC_CODE_TYPE_AUTH);

		byte[] userIdByteArray = CryptoUtils.wrapUserId(user.userId.getBytes());
		StringBuilder hexBuilder = new StringBuilder();
		hexBuilder.append(ByteUtils.toHex(userIdByteArray));

		String[] statusArray = TRANSCTIONS_STATUS.split(",");
		// Each status gets its own TLV block, appended after the user id block and before the time
		// step.
		for (int i = 0; i < statusArray.length; i++) {
			byte[] statusByteArray = CryptoUtils.wrapWithTag((byte) 25, statusArray[i].getBytes());
			CryptoUtils.logTlv("TransactionStatus", statusByteArray);
			hexBuilder.append(ByteUtils.toHex(statusByteArray));
		}

		byte[] authCodeByteArray = CryptoUtils.wrapWithTag20(ByteUtils.longToBytes(timeInterval));
		hexBuilder.append(ByteUtils.toHex(authCodeByteArray));

		byte[] authCode = ByteUtils.fromHex(hexBuilder.toString());
		ApiRequest result = user.unwrapKey(2, new ByteArrayHolder(authCode));
		if (result.target != null) {
			((PcError) result.target).getErrorText();

			// On failure the handler is told through WalletCallbackRunnable with mode 0, and
			// nothing is queued.
			PCSDK.runOnMainThread(new WalletCallbackRunnable(handler, 0));
			return;
		}
		bundle.putString("auth_code", ByteUtils.toHex((byte[]) result.source));
		enqueueRequest(
				new ApiRequest(ApiMethod.METHOD_GET_TRANSACTIONS, 10),
				HttpMethod.POST,
				bundle,
				PCSDK.instance.sessionState,
				user,
				new ApiRequest(8, this, handler));
	}

	@Override
	public void onPushRegistration(TransactionVerifier verifier, PcUser user, ResultCallback callback, String token, PushProvider pushProvider) {
		if (!(verifier instanceof TransactionVerifier)) {
			PCSDK.runOnMainThread(new MainThreadCallbackTask(callback, 1));
			return;
		}

		// A flagged user who is not enabled first registers the device fingerprint. Any other user
		// goes straight to push-token registration.
		if (user.isFlagged() && !user.enabled) {
			Bundle bundle = new Bundle();

			bundle.putString("system_id", user.serial);
			bundle.putString("user_id", user.userId);

			String deviceFingerprint = KeyManager.getDeviceFingerprint();

			bundle.putString("fingerprint", deviceFingerprint);

			long currentTime = CryptoUtils.Clock.now();

			deviceFingerprint = KeyManager.getDeviceFingerprint();
			long timeInterval = currentTime / user.getTimeoutFor(CodeType.PC_CODE_TYPE_AUTH);

			byte[] systemIdByteArray = CryptoUtils.wrapWithTag((byte) 22, user.serial.getBytes());
			CryptoUtils.logTlv("SystemId", systemIdByteArray);
			String systemIdHex = ByteUtils.toHex(systemIdByteArray);
			String userIdHex = ByteUtils.toHex(CryptoUtils.wrapUserId(user.userId.getBytes()));
			byte[] fingerprintByteArray = CryptoUtils.wrapWithTag((byte) 19, deviceFingerprint.getBytes());
			CryptoUtils.logTlv("FingerPrint", fingerprintByteArray);

			// The signed input is ordered system id, user id, fingerprint, time step. It covers
			// the same three identifiers the bundle sends.
			String signature = systemIdHex +
					userIdHex +
					ByteUtils.toHex(fingerprintByteArray) +
					ByteUtils.toHex(CryptoUtils.wrapWithTag20(ByteUtils.longToBytes(timeInterval)));

			byte[] authCode = ByteUtils.fromHex(signature);
			ApiRequest result = user.unwrapKey(2, new ByteArrayHolder(authCode));
			if (result.target != null) {
				// The failure result itself is forwarded with mode 0; registerDevice uses mode 1
				// for its own failure.
				PCSDK.runOnMainThread(new ResultDispatchRunnable(callback, result, 0));
			} else {
				bundle.putString("auth_code", ByteUtils.toHex((byte[]) result.source));

				// WorkerController receives the token, provider and verifier along with the
				// callback, so the response handler holds everything registration needs.
				enqueueRequest(
						new ApiRequest(ApiMethod.METHOD_REGISTER_FINGERPRINT, 10),
						HttpMethod.POST,
						bundle,
						PCSDK.instance.sessionState,
						user,
						new app.worker.WorkerController(this, callback, user, token, pushProvider, verifier, 17));
			}
		} else {
			registerDeviceAsync(verifier, user, callback, token, pushProvider);
		}
	}

	/**
	 * With no public key on the user, the work runs in SdkTaskRunner on a new thread with all
	 * arguments. Otherwise the device is registered directly on the calling thread.
	 */
	public final void registerDeviceAsync(TransactionVerifier verifier, PcUser user, ResultCallback callback, String token, PushProvider pushProvider) {
		if (user.publicKey == null) {
			new Thread(new SdkTaskRunner(this, verifier, user, callback, token, pushProvider)).start();
		} else {
			registerDevice(user, token, pushProvider, callback);
		}
	}

	public final void registerDevice(PcUser user, String token, PushProvider pushProvider, ResultCallback callback) {
		// A null or empty token gets callback mode 3 and nothing is sent.
		if ((token == null) || token.isEmpty()) {
			PCSDK.runOnMainThread(new MainThreadCallbackTask(callback, 3));
		} else if ((user.uuid != null) && user.uuid.equalsIgnoreCase(token)) {
			PCSDK.runOnMainThread(new MainThreadCallbackTask(callback, 2));
		} else {
			// For token "abc" and package "com.example.app" this gives "abc####com.example.app".
			// The same string is both sent and signed.
			String deviceId = new StringBuilder(token).append("####").append(PCSDK.getContext().getPackageName()).toString();
			Bundle bundle = new Bundle();

			bundle.putString("system_id", user.serial);
			bundle.putString("user_id", user.userId);
			// A null provider defaults to Firebase, and the signed device-type block applies the
			// same default, so bundle and auth code agree.
			bundle.putString("device_type", (pushProvider == null) ? PushProvider.Firebase.displayName : pushProvider.displayName);
			bundle.putString("device_id", deviceId);

			long currentTime = CryptoUtils.Clock.now();
			Semaphore sessionLock = KeyManager.sessionLock;

			long timeInterval = currentTime / user.getTimeoutFor(CodeType.PC_CODE_TYPE_AUTH);

			StringBuilder signature = new StringBuilder();
			byte[] systemIdTlv = CryptoUtils.wrapWithTag((byte) 22, user.serial.getBytes());
			CryptoUtils.logTlv("SystemId", systemIdTlv);
			signature.append(ByteUtils.toHex(systemIdTlv)).append(ByteUtils.toHex(CryptoUtils.wrapUserId(user.userId.getBytes())));
			byte[] deviceTypeTlv = CryptoUtils.wrapWithTag((byte) 23, ((pushProvider == null) ? PushProvider.Firebase.displayName : pushProvider.displayName).getBytes());
			CryptoUtils.logTlv("DeviceType", deviceTypeTlv);
			signature.append(ByteUtils.toHex(deviceTypeTlv));
			byte[] deviceIdTlv = CryptoUtils.wrapWithTag((byte) 24, deviceId.getBytes());
			CryptoUtils.logTlv("DeviceId", deviceIdTlv);
			// The signed input is ordered system id, user id, device type, device id, time step.
			signature.append(ByteUtils.toHex(deviceIdTlv)).append(ByteUtils.toHex(CryptoUtils.wrapWithTag20(ByteUtils.longToBytes(timeInterval))));

			byte[] authCode = ByteUtils.fromHex(signature.toString());
			ApiRequest result = user.unwrapKey(2, new ByteArrayHolder(authCode));
			if (result.target != null) {
				PCSDK.runOnMainThread(new ResultDispatchRunnable(callback, result, 1));
			} else {
				bundle.putString("auth_code", ByteUtils.toHex((byte[]) result.source));
				enqueueRequest(
						new ApiRequest(ApiMethod.METHOD_REGISTER_DEVICE, 10),
						HttpMethod.POST,
						bundle,
						PCSDK.instance.sessionState,
						user,
						new PublicKeyRegistrar(this, callback, user, token, pushProvider));
			}
		}
	}
}
