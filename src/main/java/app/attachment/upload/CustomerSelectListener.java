/*
 * Receives a customer chosen by the user, so that implementers can react to the selection.
 */
package app.attachment.upload;

import com.valritix.mbcphone.structures.Customer;

/**
 * Слушатель выбора клиента
 */
public interface CustomerSelectListener {
    void onSelectCustomer(Customer customer);
}
