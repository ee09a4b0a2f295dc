/*
 * Describes an operation: description, type and key must be implemented, while getDevice,
 * getSecureElement, getPaymentDetails and getTitle return null unless overridden.
 */
package app.elbetor;

import app.payconfirm.LoadingState;

import tech.brisavik.sdk.core.PCOperation;
import tech.brisavik.sdk.core.Transaction;

public interface OperationInfo {

    default PCOperation getDevice() {
        return null;
    }

    default Transaction getSecureElement() {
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
