/*
 * Builds PIN documents and sends them through the shared document executor: createPin hashes the
 * PIN with a caller-given salt for a session, and signInWithPin hashes it with the device id under
 * auth type PIN. Each send passes a callback holding this controller.
 */
package app.auth;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.screen.model.docs.auth.CreatePinCodeRequest;
import com.valritix.mbcphone.screen.model.docs.auth.SigninByPinRequest;

import mbc.docs.sync.DocumentExecutor;

import app.network.DeviceIdProvider;

import app.config.SignInResponseHandler;

public final class PinAuthController {
    /**
     * Read once at construction, so the application component must already be set up.
     */
    public final DocumentExecutor api = (DocumentExecutor) MBSClient.appComponent.paymentHolder.get();
    public AuthCallback listener;
    public SignInResponseHandler authState;

    public final String createPin(String pin, String userSessionId, String salt) {
        CreatePinCodeRequest createPinCodeRequest = new CreatePinCodeRequest();
        createPinCodeRequest.userSessionId = userSessionId;
        createPinCodeRequest.pin.pinHash = DeviceIdProvider.sha512(pin, salt);
        this.api.send(createPinCodeRequest, new CreatePinCodeCallback(this, pin));
        // The caller gets back the exact hash that was sent.
        return createPinCodeRequest.pin.pinHash;
    }

    public final void signInWithPin(String pin, String deviceId) {
        SigninByPinRequest signinByPinRequest = new SigninByPinRequest();
        signinByPinRequest.pin.deviceId = deviceId;
        // The device id is the salt, so one PIN hashes differently on each device.
        String hash = DeviceIdProvider.sha512(pin, deviceId);
        SigninByPinRequest.Pin requestPin = signinByPinRequest.pin;
        requestPin.hash = hash;
        requestPin.authType = "PIN";
        this.api.send(signinByPinRequest, new SigninByPinListener(this, hash));
    }
}
