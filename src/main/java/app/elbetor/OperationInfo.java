package app.elbetor;

import app.payconfirm.LoadingState;

import tech.brisavik.sdk.core.t1_2;
import tech.brisavik.sdk.core.w0_2;

/**
 * Every getter except description, type and key defaults to null, so callers must handle a null
 * device, secure element, payment details and title.
 */
public interface OperationInfo {

    default w0_2 getDevice() {
        return null;
    }

    default t1_2 getSecureElement() {
        return null;
    }

    default LoadingState getPaymentDetails() {
        return null;
    }

    default String getTitle() {
        return null;
    }

    String getDescription();

    String getType();

    Object getKey();

}
