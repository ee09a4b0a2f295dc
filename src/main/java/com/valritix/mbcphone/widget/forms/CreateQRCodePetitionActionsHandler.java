/*
 * Drives the action menu and the sharing flow for a QR code petition document shown in a fragment.
 * The constructor reads the signature and maximum-amount settings from the session once.
 * buildActionsList then offers either the QR forwarding actions or a send action, and doAction
 * opens either a format chooser or an amount input dialog. The static dispatch methods lead back
 * into this handler from those dialogs. Both paths end in forwardData, which builds a payment link
 * and shares it either as text or as a rendered QR image listing the payee's requisites.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Pair;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.ActionsDialog;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.CreateQRCodePetition;
import com.valritix.mbcphone.structures.Currency;
import com.valritix.mbcphone.structures.Customer;
import com.valritix.mbcphone.structures.FunctionalitySettings;

import app.parse.FragmentStringUtils;
import app.document.actions.AmountFormat;
import app.document.actions.CurrencyUtils;
import app.forms.FormContext;
import app.util.FormUtils;
import views.ViewFinder;
import app.model.BankData;
import app.model.ConfigKey;
import app.model.DocAction;
import app.resources.ColorRes;
import app.resources.Drawables;
import app.resources.ResourceIds;
import app.attachment.upload.ResourceStrings;
import app.util.DialogHelper;
import app.util.ThemeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class CreateQRCodePetitionActionsHandler extends DocumentActionsHandler {

    /**
     * Set from the constructor flag; together with isEditForm() it decides whether
     * buildActionsList offers the QR forwarding actions.
     */
    private final boolean isQrCodeMode;
    /**
     * Read once at construction: true only when the SBP_QR_REQUIRED_SIGN setting in the
     * systemFastPay group equals "1".
     */
    private final boolean isSignRequired;
    /**
     * Upper limit handed to the amount input dialog, kept 0.01 below the configured maximum.
     */
    private final double maxAmount;

    public CreateQRCodePetitionActionsHandler(FormContext context, BankData bankData, boolean qrCodeMode) {
        super(context, bankData);
        isQrCodeMode = qrCodeMode;
        FunctionalitySettings fs = MBSClient.instance.sessionManager.getFunctionalitySettings();
        isSignRequired = FragmentStringUtils.settingEquals(ConfigKey.SBP_QR_REQUIRED_SIGN, fs, "systemFastPay", "1"); //$NON-NLS-1$
        String maxAmountValue = fs.getSetting("systemFastPay", ConfigKey.SBP_MAX_AMOUNT.toString());
        // A missing or unparseable setting falls back to the built-in default. Subtracting 0.01
        // keeps the limit under the configured value, e.g. a setting of "1000" gives 999.99.
        maxAmount = FormUtils.parseDoubleOrDefault(maxAmountValue, 1.00000001E06) - 0.01;
    }

    // Entry points used by the dialog callbacks
    public static void dispatchForwardFormatSelected(CreateQRCodePetitionActionsHandler handler, String forwardWay) {
        handler.forwardSelectedFormat(forwardWay);
    }

    /**
     * Reached from the lambda in showInputAmountDialog; solved tells whether the user confirmed
     * the input.
     */
    public static void dispatchAmountEntered(CreateQRCodePetitionActionsHandler handler, AppCompatActivity context,
            Bundle bu, boolean solved) {
        handler.onAmountEntered(context, bu, solved);
    }

    @Override
    public void buildActionsList() {
        // The inherited actions are built first; the QR branch discards them, while the other
        // branch appends to them.
        super.buildActionsList();

        if (isQrCodeMode && !isEditForm()) {
            actions.actions.clear();

            String qrcType = document.getStringValue("QrcType");
            double amount = ((CreateQRCodePetition) document).getAmount("Amount");
            boolean orderImage = ("1".equals(document.getStringValue("OrderImage")));
            boolean setAmountAllowed = ("1".equals(document.getStringValue("SetAmountAllowed")));
            actions.actions.add(new DocAction("DOCUMENT_FORWARD_QR", true));
            // The amount-entry action needs QrcType "01", no positive stored amount and
            // SetAmountAllowed "1"; e.g. "01", 0.0, "1" adds it, while a stored amount of 250.0
            // hides it.
            if ("01".equals(qrcType) && Double.compare(amount, 0.0) <= 0 && setAmountAllowed) {
                actions.actions.add(new DocAction("DOCUMENT_FORWARD_WITH_AMOUNT"));
            }
            actions.actions.add(new DocAction("RENAME"));
            if (orderImage) {
                actions.actions.add(new DocAction("QR_IMAGE_SBP"));
            }
        } else if (document.status != 6) {
            // When a signature is required sign-and-send is offered, otherwise the plain send.
            String actionType = isSignRequired ? "SIGN_AND_SEND" : "SEND_NO_SIGN";
            actions.addAction(actionType);
        }
    }

    private String getPaymentLinkFormatName(Context context) {
        return ResourceStrings.getString(context, ResourceIds.paymentLink);
    }

    private String getQRImageFormatName(Context context) {
        return ResourceStrings.getString(context, ResourceIds.qrImage);
    }

    /**
     * Builds the seven label/value rows drawn under the QR image; a customer or branch not found
     * in bankData, or a null account number, yields empty values instead of failing.
     */
    private List<Pair<String, String>> createRequisitesItems(Context context) {
        String customerId = document.customerBankRecordId;
        String branchId = document.branchBankRecordId;
        String accNumber = document.getStringValue("Account");
        Customer customer = bankData.findCustomer(customerId);
        Branch branch = bankData.findBranch(branchId);
        List<Pair<String, String>> items = new ArrayList<>(7);
        items.add(Pair.create(ResourceStrings.getString(context, ResourceIds.organization), customer != null ? customer.shortName : ""));
        items.add(Pair.create(ResourceStrings.getString(context, ResourceIds.paymentAccount), accNumber != null ? accNumber : ""));
        items.add(Pair.create(ResourceStrings.getString(context, ResourceIds.inn), customer != null ? customer.inn : ""));
        items.add(Pair.create(ResourceStrings.getString(context, ResourceIds.kpp), customer != null ? customer.kpp : ""));
        items.add(Pair.create(ResourceStrings.getString(context, ResourceIds.bankName2), branch != null ? branch.paymentName : ""));
        items.add(Pair.create(ResourceStrings.getString(context, ResourceIds.bic), branch != null ? branch.bic : ""));
        items.add(Pair.create(ResourceStrings.getString(context, ResourceIds.corrAccount), branch != null ? branch.corrAccount : ""));
        return items;
    }

    void forwardSelectedFormat(String forwardWay) {
        boolean selectAmount = false;
        // The stored amount is passed on with checkQrCodeNeedsAmount false, so the link always
        // carries 0.0, while the stored amount still decides the image title and label.
        double amount = ((CreateQRCodePetition) document).getAmount("Amount");

        forwardData(forwardWay, amount, selectAmount);
    }

    /**
     * forwardWay is compared against the localized format names, so it should be one of the
     * strings from getPaymentLinkFormatName or getQRImageFormatName; any string other than the
     * link name takes the image path.
     */
    private void forwardData(String forwardWay, double amount, boolean checkQrCodeNeedsAmount) {
        AppCompatActivity context = (AppCompatActivity) ((Fragment) this.context).getActivity();
        // A fragment detached from its activity returns null here, and the share is then dropped
        // without feedback.
        if (context == null) {
            return;
        }

        String documentId = document.getStringValue("Payload");
        // Only the entered-amount path puts an amount into the link; e.g. onAmountEntered with
        // 150.0 gives a link for 150.0, while forwardSelectedFormat gives one for 0.0.
        double amountToForward = checkQrCodeNeedsAmount ? amount : 0.0;
        String qrCurrency = document.getStringValue("CurrCode");
        String paymentUrl = ViewFinder.buildPaymentLink(amountToForward, documentId, qrCurrency);

        if (getPaymentLinkFormatName(context).equals(forwardWay)) {
            Intent sendPaymentLink = new Intent(Intent.ACTION_SEND);
            sendPaymentLink.putExtra(Intent.EXTRA_TEXT, paymentUrl);
            sendPaymentLink.setType("text/plain"); //$NON-NLS-1$
            context.startActivity(sendPaymentLink);
        } else {
            // For QrcType "01" with a non-positive amount the image counts as amountless: it gets
            // the without-amount title and neither an amount nor a currency label.
            boolean emptyAmount = "01".equals(document.getStringValue("QrcType")) && Double.compare(amount, 0.0) <= 0;

            int primary = ThemeUtils.resolveColor(context, ResourceIds.key_primaryTextColor, ColorRes.primary_text_color);
            int secondary = ThemeUtils.resolveColor(context, ResourceIds.key_secondaryTextColor, ColorRes.secondary_text_color);
            int title = emptyAmount ? ResourceIds.qrCodeWithoutAmount : ResourceIds.qrCodeWithAmount;
            String titleText = ResourceStrings.getString(context, title);
            Double qrAmount = emptyAmount ? null : Double.valueOf(amount);
            String isoCurrencyCode = emptyAmount ? null : document.getStringValue("CurrCode");
            Bitmap bankLogo = app.util.AppViewUtils.drawableToBitmap(ThemeUtils.loadDrawable(context, ResourceIds.key_sbpLogotype, Drawables.ic_logo_sbp, false, false));
            Bitmap qrLogo = app.util.AppViewUtils.drawableToBitmap(ThemeUtils.loadDrawable(context, ResourceIds.key_sbpLogotypeQR, Drawables.ic_logo_sbp_qr, false, false));
            List<Pair<String, String>> requisitesItems = createRequisitesItems(context);
            Bitmap qrImage = ViewFinder.createQrImage(paymentUrl, primary, secondary, qrAmount, isoCurrencyCode, titleText, requisitesItems, bankLogo, qrLogo);
            // A null file means saving failed, which is reported by a toast instead of sharing.
            File picture = ViewFinder.saveImage(context, qrImage);
            if (picture != null) {
                ViewFinder.shareFile(context, picture);
            } else {
                String errorText = ResourceStrings.getString(context, ResourceIds.dataSavingFailed);
                DialogHelper.showToast(context, errorText);
            }
        }
    }

    /**
     * Unconfirmed input does nothing; confirmed input is normalized, parsed and always forwarded
     * as a QR image with that amount.
     */
    private void onAmountEntered(AppCompatActivity context, Bundle bu, boolean solved) {
        // если пользователь подтвердил ввод
        if (solved) {
            String amountValue = bu.getString("Text");
            amountValue = AmountFormat.formatParsedAmount(amountValue);

            double amount = 0.0;
            // This helper takes the fallback as its first argument; an unparseable string leaves
            // amount at 0.0.
            amount = app.util.ValueParser.parseDoubleOrDefault(amount, amountValue);
            String forwardWay = getQRImageFormatName(context);
            forwardData(forwardWay, amount, true);
        }
    }

    /**
     * Asks for an amount capped by maxAmount; the currency symbol always comes from Currency.RUR,
     * not from the document's CurrCode.
     */
    private void showInputAmountDialog() {
        AppCompatActivity context = (AppCompatActivity) ((Fragment) this.context).getActivity();
        if (context == null) {
            return;
        }

        Bundle settings = new Bundle(2);
        settings.putString("Title", ResourceStrings.getString(context, ResourceIds.enterAmount));
        settings.putString("labelButtonPositive", ResourceStrings.getString(context, ResourceIds.docAction_SEND));
        settings.putString("FieldName", ResourceStrings.getString(context, ResourceIds.amount));
        String isoCurrencyName = Currency.RUR.isoCode;
        String currencyCode = CurrencyUtils.getCurrencySymbol(isoCurrencyName);
        settings.putString("CURRENCY_CODE", currencyCode);

        // The lambda sends the result through dispatchAmountEntered back to onAmountEntered on
        // this handler.
        DialogHelper.showAmountInputDialog(context, settings, (args, confirmed) -> dispatchAmountEntered(this, context, args, confirmed), maxAmount);
    }

    private void showSelectForwardFormatDialog() {
        AppCompatActivity context = (AppCompatActivity) ((Fragment) this.context).getActivity();
        if (context == null) {
            return;
        }

        // The item order, link first then image, must match what MultiTargetCallback expects for
        // code 1.
        List<String> items = new ArrayList<>(2);
        items.add(getPaymentLinkFormatName(context));
        items.add(getQRImageFormatName(context));
        ActionsDialog dialog = new ActionsDialog(context, items, 0);
        dialog.listener = new MultiTargetCallback(1, this);
        dialog.show();
    }

    @Override
    public void doAction(String actionName) {
        // The two forward actions only open dialogs and skip the inherited handling, unlike RENAME
        // and QR_IMAGE_SBP.
        switch (actionName) {
        case "RENAME":
        case "QR_IMAGE_SBP":
            launchActionScenario(actionName);
            // continues into the default handling
        default:
            super.doAction(actionName);
            break;
        case "DOCUMENT_FORWARD_WITH_AMOUNT":
            showInputAmountDialog();
            break;
        case "DOCUMENT_FORWARD_QR":
            showSelectForwardFormatDialog();
            break;
        }
    }

}
