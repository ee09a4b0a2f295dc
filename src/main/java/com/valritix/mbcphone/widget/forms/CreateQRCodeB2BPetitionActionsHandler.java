/*
 * Builds and runs the action menu for a B2B QR-code petition document. The constructor reads the
 * session settings once. They decide whether sending needs a signature and cap the amount a user
 * may type. In QR-code mode outside the edit form, the inherited actions are replaced by
 * forwarding, rename and optional image actions; otherwise a single send action is appended. Both
 * forwarding dialogs end in forwardData, which either shares a payment link as plain text or
 * renders the QR code into an image file and shares it.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Pair;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.forms.FormContext;
import app.model.BankData;
import app.model.ConfigKey;
import app.model.DocAction;
import views.ViewFinder;
import app.resources.ColorRes;
import app.resources.Drawables;
import app.resources.ResourceIds;
import app.parse.FragmentStringUtils;
import app.attachment.upload.ResourceStrings;
import app.util.DialogHelper;
import app.util.ThemeUtils;
import app.document.actions.AmountFormat;
import app.document.actions.CurrencyUtils;
import app.util.FormUtils;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.ActionsDialog;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.CreateQRCodeB2BPetition;
import com.valritix.mbcphone.structures.Currency;
import com.valritix.mbcphone.structures.Customer;
import com.valritix.mbcphone.structures.FunctionalitySettings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class CreateQRCodeB2BPetitionActionsHandler extends DocumentActionsHandler {

    /** Режим работы с готовым QR-кодом */
    private final boolean isQrCodeMode;

    /** Признак, что подпись обязательна */
    private final boolean isSignRequired;

    /** Системная настройка - максимальная сумма операции */
    private final double maxAmount;

    /**
     * Signing is required only when the B2B sign setting equals "1". The maximum amount is the
     * configured value minus 0.01, so a setting of 500000 gives 499999.99, and the 1000000.01
     * parse default gives 1000000.00.
     */
    public CreateQRCodeB2BPetitionActionsHandler(FormContext context, BankData bank, boolean qrcMode) {
        super(context, bank);
        isQrCodeMode = qrcMode;
        FunctionalitySettings settings = MBSClient.instance.sessionManager.getFunctionalitySettings();
        isSignRequired = FragmentStringUtils.settingEquals(ConfigKey.SBP_QR_REQUIRED_SIGN_B2B, settings, "systemFastPay", "1");
        double max = FormUtils.parseDoubleOrDefault(settings.getSetting("systemFastPay", ConfigKey.SBP_B2B_MAX_AMOUNT.toString()), 1000000.01);
        max -= 0.01;
        maxAmount = max;
    }

    @Override
    public void buildActionsList() {
        super.buildActionsList();

        // Only a QR code viewed outside the edit form gets the forwarding menu, with the QR
        // forward action always first.
        if (isQrCodeMode && !isEditForm()) {
            actions.actions.clear();

            double amount = ((CreateQRCodeB2BPetition) document).getDoubleField("Amount");
            boolean isBannerNeeded = "1".equals(document.getStringValue("OrderImage"));
            boolean isAmountCustom = "1".equals(document.getStringValue("SetAmountAllowed"));

            actions.actions.add(new DocAction("DOCUMENT_FORWARD_QR", true));
            // The amount-entry option appears when the code has no positive amount or the document
            // allows a custom amount. For example, Amount 0 gives both forward options, while
            // Amount 1500 with SetAmountAllowed not "1" gives only the plain forward.
            if (Double.compare(amount, 0.0) <= 0 || isAmountCustom) {
                actions.actions.add(new DocAction("DOCUMENT_FORWARD_WITH_AMOUNT"));
            }
            actions.actions.add(new DocAction("RENAME"));
            if (isBannerNeeded) {
                actions.actions.add(new DocAction("QR_IMAGE_SBP"));
            }
            return;
        }

        // A document with status 6 gets nothing beyond the base list.
        if (document.status == 6) {
            return;
        }

        actions.addAction(isSignRequired ? "SIGN_AND_SEND" : "SEND_NO_SIGN");
    }

    @Override
    public void doAction(String action) {
        // Actions not matched here, including the send actions added by buildActionsList, go
        // straight to the base handler.
        switch (action) {
            case "DOCUMENT_FORWARD_QR":
                showSelectForwardFormatDialog();
                break;
            case "DOCUMENT_FORWARD_WITH_AMOUNT":
                showInputAmountDialog();
                break;
            case "RENAME":
            case "QR_IMAGE_SBP":
                launchActionScenario(action);
                // falls through to the default handling
            default:
                super.doAction(action);
                break;
        }
    }

    /**
     * Asks for an amount in roubles, limited to maxAmount, and on confirmation forwards an image
     * QR code that carries it.
     */
    private void showInputAmountDialog() {
        // The activity comes from the hosting fragment; when the fragment is detached, getActivity
        // returns null and the dialog is skipped.
        final AppCompatActivity activity = (AppCompatActivity) ((Fragment) context).getActivity();
        if (activity == null) {
            return;
        }

        Bundle config = new Bundle(2);
        config.putString("Title", ResourceStrings.getString(activity, ResourceIds.enterAmount));
        config.putString("labelButtonPositive", ResourceStrings.getString(activity, ResourceIds.docAction_SEND));
        config.putString("FieldName", ResourceStrings.getString(activity, ResourceIds.amount));
        config.putString("CURRENCY_CODE", CurrencyUtils.getCurrencySymbol(Currency.RUR.isoCode));

        DialogHelper.showAmountInputDialog(activity, config,
                (args, confirmed) -> processAmountEntered(activity, args, confirmed), maxAmount);
    }

    /**
     * A cancelled dialog does nothing. Text that still fails to parse after AmountFormat becomes
     * 0.0, which yields an image without amount. The format is fixed to the QR image, and the
     * amount is marked as defined so it also goes into the link.
     */
    private void processAmountEntered(AppCompatActivity activity, Bundle args, boolean confirmed) {
        if (confirmed) {
            String string = args.getString("Text");
            string = AmountFormat.formatParsedAmount(string);
            double amount = app.util.ValueParser.parseDoubleOrDefault(0.0, string);
            forwardData(getQRImageFormatName(activity), amount, true);
        }
    }

    /**
     * Offers the payment link first and the QR image second, both as localized strings.
     */
    private void showSelectForwardFormatDialog() {
        final AppCompatActivity activity = (AppCompatActivity) ((Fragment) context).getActivity();
        if (activity == null) {
            return;
        }

        ArrayList<CharSequence> items = new ArrayList<>(2);
        items.add(getPaymentLinkFormatName(activity));
        items.add(getQRImageFormatName(activity));

        ActionsDialog dialog = new ActionsDialog(activity, items, 0);
        // The chosen item's text is passed on, and forwardData tells the formats apart by
        // comparing it with the same localized strings.
        dialog.listener = item -> onForwardFormatSelected(String.valueOf(item));
        dialog.show();
    }

    /**
     * Uses the document's own amount with hasDefinedAmount false. The link is then built with 0.0
     * while the image still uses the document amount; for example, Amount 250 gives a link without
     * amount and an image with the with-amount title.
     */
    void onForwardFormatSelected(String name) {
        double amount = ((CreateQRCodeB2BPetition) document).getDoubleField("Amount");
        forwardData(name, amount, false);
    }

    /**
     * Builds the payment link from Payload and CurrCode, then shares it or renders and shares a QR
     * image. A detached fragment ends the call before anything is built.
     */
    private void forwardData(String name, double amount, boolean hasDefinedAmount) {
        final AppCompatActivity activity = (AppCompatActivity) ((Fragment) context).getActivity();
        if (activity == null) {
            return;
        }

        String payload = document.getStringValue("Payload");
        String currencyCode = document.getStringValue("CurrCode");
        String link = ViewFinder.buildPaymentLink(hasDefinedAmount ? amount : 0.0, payload, currencyCode);

        // The link format ends here with a plain-text share intent, so nothing is rendered or
        // saved.
        if (getPaymentLinkFormatName(activity).equals(name)) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, link);
            intent.setType("text/plain");
            activity.startActivity(intent);
            return;
        }

        // For a zero or negative amount, the without-amount title is used and null is passed for
        // both amount and currency.
        boolean noAmount = Double.compare(amount, 0.0) <= 0;
        int bgColor = ThemeUtils.resolveColor(activity, ResourceIds.key_primaryTextColor, ColorRes.primary_text_color);
        int fgColor = ThemeUtils.resolveColor(activity, ResourceIds.key_secondaryTextColor, ColorRes.secondary_text_color);
        String title = ResourceStrings.getString(activity, noAmount ? ResourceIds.qrCodeWithoutAmount : ResourceIds.qrCodeWithAmount);
        Double qrAmount = noAmount ? null : Double.valueOf(amount);
        currencyCode = noAmount ? null : currencyCode;
        boolean needLoadResources = false;
        // Both logos are loaded through the theme with a Drawables resource as the default, then
        // converted to bitmaps for the QR image.
        Drawable sbpLogo = ThemeUtils.loadDrawable(activity, ResourceIds.key_sbpLogotype, Drawables.ic_logo_sbp, needLoadResources, false);
        Bitmap logoSbp = app.util.AppViewUtils.drawableToBitmap(sbpLogo);
        Drawable sbpQR = ThemeUtils.loadDrawable(activity, ResourceIds.key_sbpLogotypeQR, Drawables.ic_logo_sbp_qr, needLoadResources, false);
        Bitmap logoSbpQR = app.util.AppViewUtils.drawableToBitmap(sbpQR);
        List<Pair<String, String>> requisites = createRequisitesItems(activity);
        Bitmap qrCode = ViewFinder.createQrImage(link, bgColor, fgColor, qrAmount, currencyCode, title, requisites, logoSbp, logoSbpQR);
        File qrImage = ViewFinder.saveImage(activity, qrCode);
        // When saving yields no file, the user gets a data-saving-failed toast instead of a share.
        if (qrImage == null) {
            DialogHelper.showToast(activity, ResourceStrings.getString(activity, ResourceIds.dataSavingFailed));
        } else {
            ViewFinder.shareFile(activity, qrImage);
        }
    }

    //====================================
    // Private utils
    //====================================
    private String getPaymentLinkFormatName(Context context) {
        return ResourceStrings.getString(context, ResourceIds.paymentLink);
    }

    private String getQRImageFormatName(Context context) {
        return ResourceStrings.getString(context, ResourceIds.qrImage);
    }

    /**
     * Returns seven label and value pairs in fixed order: organisation, account, INN, KPP, bank
     * name, BIC and correspondent account. A customer or branch not found in bankData, or a null
     * Account, gives empty strings for its values.
     */
    private List<Pair<String, String>> createRequisitesItems(Context context) {
        String customerId = document.customerBankRecordId;
        String branchId = document.branchBankRecordId;
        String accountNumber = document.getStringValue("Account");

        Customer customer = bankData.findCustomer(customerId);
        Branch branch = bankData.findBranch(branchId);

        ArrayList<Pair<String, String>> list = new ArrayList<>(7);
        list.add(Pair.create(ResourceStrings.getString(context, ResourceIds.organization), customer != null ? customer.shortName : ""));
        list.add(Pair.create(ResourceStrings.getString(context, ResourceIds.paymentAccount), accountNumber != null ? accountNumber : ""));
        list.add(Pair.create(ResourceStrings.getString(context, ResourceIds.inn), customer != null ? customer.inn : ""));
        list.add(Pair.create(ResourceStrings.getString(context, ResourceIds.kpp), customer != null ? customer.kpp : ""));
        list.add(Pair.create(ResourceStrings.getString(context, ResourceIds.bankName2), branch != null ? branch.paymentName : ""));
        list.add(Pair.create(ResourceStrings.getString(context, ResourceIds.bic), branch != null ? branch.bic : ""));
        list.add(Pair.create(ResourceStrings.getString(context, ResourceIds.corrAccount), branch != null ? branch.corrAccount : ""));
        return list;
    }
}
