/*
 * Sets up the payment type menu buttons and opens the QR scanner. bindButtons always wires the
 * contractor and budget buttons to a shared ItemClickHandler. It shows each of the self transfer,
 * photo and QR buttons only when the current customer's accounts or permissions allow it, and sets
 * it to GONE otherwise. openQrScanner starts the scanner screen with a hint read from the session
 * settings.
 */
package app.ui.screens;

import android.content.Intent;
import android.view.View;

import app.ui.list.ItemClickHandler;
import androidx.fragment.app.Fragment;

import app.bank.PermissionChecker;
import app.document.actions.AccountUtils;
import app.document.actions.DocumentUtils2;
import app.interfaces.PaymentTypeAction;
import app.model.BankData;
import app.model.ConfigKey;
import app.resources.ViewIds;
import app.screens.AccountFilter;
import com.valritix.mbcphone.activities.QrScannerActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.widget.forms.PhotoPaymentActionsHandler;

import java.util.ArrayList;
import java.util.Collection;

public final class PaymentButtonsBinder implements PaymentTypeAction {
    public final BankData dataSource;
    public final PhotoPaymentActionsHandler photoHandler;
    public final ItemClickHandler menuClickListener;
    public final Fragment fragment;

    public PaymentButtonsBinder(Fragment fragment, BankData dataSource) {
        this.menuClickListener =
                new ItemClickHandler(15, this);

        this.fragment = fragment;
        this.dataSource = dataSource;

        // The photo handler is created only when the current customer may use photo payment, so it
        // is null otherwise; the same permission is checked again in bindButtons.
        this.photoHandler = PermissionChecker.getInstance().canUsePhotoPay(AccountUtils.getCurrentCustomerId())
                ? new PhotoPaymentActionsHandler(fragment)
                : null;
    }

    @Override
    public final void bindButtons(View root) {
        final View btnPhoto = root.findViewById(ViewIds.btn_photo);
        final View btnSelf = root.findViewById(ViewIds.btn_self);
        final View btnQrPay = root.findViewById(ViewIds.btn_qr_pay);

        root.findViewById(ViewIds.btn_contractor).setOnClickListener(menuClickListener);
        root.findViewById(ViewIds.btn_budget).setOnClickListener(menuClickListener);

        // Two account lists are filtered from the bank data with different argument sets; the
        // first alone decides the self transfer button, and both feed the QR check.
        ArrayList selfTransferAccounts = DocumentUtils2.filterAccounts(dataSource,
                DocumentUtils2.buildAccountSelectionArgs());
        Collection currencyExchangeAccounts = DocumentUtils2.filterAccounts(dataSource,
                DocumentUtils2.buildDefaultAccountArgs());

        // Self transfer needs more than one matching account: two accounts show the button, while
        // one or none hides it.
        if (selfTransferAccounts.size() > 1) {
            btnSelf.setOnClickListener(menuClickListener);
        } else {
            btnSelf.setVisibility(View.GONE);
        }


        if (PermissionChecker.getInstance().canUsePhotoPay(AccountUtils.getCurrentCustomerId())) {
            btnPhoto.setOnClickListener(menuClickListener);
        } else {
            btnPhoto.setVisibility(View.GONE);
        }

        // QR payment shows if any account in the first list passes AccountFilter with mode 2 or
        // any account in the second list passes it with mode 3; the second stream is checked only
        // when the first finds none.
        if (selfTransferAccounts.stream().anyMatch(new AccountFilter(PermissionChecker.getInstance(), 2))
                || currencyExchangeAccounts.stream().anyMatch(new AccountFilter(PermissionChecker.getInstance(), 3))) {
            btnQrPay.setOnClickListener(menuClickListener);
        } else {
            btnQrPay.setVisibility(View.GONE);
        }
    }

    public final void openQrScanner() {
        String infoMessage = MBSClient.instance.sessionManager.getSettings().getSetting(
                "payQR", ConfigKey.PAY_QR_INFO.toString());

        Fragment fragment = this.fragment;
        // requireActivity throws IllegalStateException when the fragment is not attached, so this
        // must be called while it is attached.
        Intent scannerIntent = new Intent(fragment.requireActivity(), QrScannerActivity.class);
        scannerIntent.putExtra("ActionID", "NEW_PAYMENT_FROM_QR");
        scannerIntent.putExtra("Hint", infoMessage);
        fragment.startActivity(scannerIntent);
    }
}
