/*
 * Shows a QR-code petition in one of two modes: a summary of the petition document, or the
 * rendered QR code with its status, payment and registration details. The constructor inflates the
 * layout, verifies each required child view and builds a MainMenuBinding. bindPetition and the
 * AcquiringDetailsView accessors then reach those views only through binding fields, casting them
 * to concrete types. The model argument selects the mode: Boolean true draws the QR path, and
 * anything else takes the summary path, which returns early. Both modes emit their details through
 * addLabelValueRows.
 */
package app.petition.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.AppViewUtils;

import app.attachment.upload.ResourceStrings;
import app.document.actions.AmountFormat;
import app.document.actions.CurrencyUtils;
import app.document.actions.DateUtils;
import app.document.actions.DocumentUtils2;
import app.document.actions.StatusHelper;
import app.graphics.DrawableTint;
import app.parse.FragmentStringUtils;
import app.resources.DimenRes;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.ui.action.CompatWrapper;
import app.ui.binding.MainMenuBinding;
import details.AcquiringDetailsView;
import views.ViewFinder;
import app.util.ThemeUtils;
import com.valritix.mbcphone.structures.CreateQRCodePetition;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledGradientButton;
import com.valritix.mbcphone.view.styled.StyledImageView;
import com.valritix.mbcphone.view.styled.StyledView;

import java.util.ArrayList;

public final class QrCodePetitionViewHolder implements AcquiringDetailsView {
    /**
     * Holds every view found by the constructor. It is never null once construction returns,
     * because a missing view throws instead.
     */
    public final MainMenuBinding binding;

    public QrCodePetitionViewHolder(final ViewGroup viewGroup) {
        // The container is cleared here, but the new root is inflated with attachToRoot false and
        // is not added to viewGroup in this constructor.
        viewGroup.removeAllViews();

        View inflatedView = LayoutInflater.from(viewGroup.getContext())
                .inflate(LayoutIds.create_qr_code_petition_view_layout, viewGroup, false);

        // viewId is reassigned before every lookup, so when a nested check fails the final throw
        // names the first missing view.
        int viewId = ViewIds.actions_container;
        LinearLayout actionsContainer = ViewFinder.find(inflatedView, viewId);
        if (actionsContainer != null) {
            viewId = ViewIds.description;
            StyledAppCompatTextView description = ViewFinder.find(inflatedView, viewId);
            if (description != null) {
                viewId = ViewIds.details_container;
                LinearLayout detailsContainer = ViewFinder.find(inflatedView, viewId);
                if (detailsContainer != null) {
                    viewId = ViewIds.divider;
                    StyledView divider = ViewFinder.find(inflatedView, viewId);
                    if (divider != null) {
                        viewId = ViewIds.divider2;
                        StyledView divider2 = ViewFinder.find(inflatedView, viewId);
                        if (divider2 != null) {
                            viewId = ViewIds.label_details;
                            StyledAppCompatTextView labelDetails = ViewFinder.find(inflatedView, viewId);
                            if (labelDetails != null) {
                                viewId = ViewIds.mainActionBtn;
                                View mainActionBtn = ViewFinder.find(inflatedView, viewId);
                                if (mainActionBtn != null) {
                                    // The main action view is wrapped before binding, and
                                    // getMainActionButton later unwraps its target.
                                    CompatWrapper mainActionWrapper =
                                            CompatWrapper.fromView(mainActionBtn);
                                    viewId = ViewIds.payment_details_container;
                                    LinearLayout paymentDetailsContainer = ViewFinder.find(inflatedView, viewId);
                                    if (paymentDetailsContainer != null) {
                                        viewId = ViewIds.qr_code;
                                        ImageView qrCode = ViewFinder.find(inflatedView, viewId);
                                        if (qrCode != null) {
                                            viewId = ViewIds.qr_name;
                                            StyledAppCompatTextView qrName =
                                                    ViewFinder.find(inflatedView, viewId);
                                            if (qrName != null) {
                                                viewId = ViewIds.qr_state;
                                                StyledAppCompatTextView qrState =
                                                        ViewFinder.find(inflatedView, viewId);
                                                if (qrState != null) {
                                                    viewId = ViewIds.sbpLogotype;
                                                    StyledImageView sbpLogotype =
                                                            ViewFinder.find(inflatedView, viewId);
                                                    if (sbpLogotype != null) {
                                                        viewId = ViewIds.status;
                                                        StyledAppCompatTextView status =
                                                                ViewFinder.find(inflatedView, viewId);
                                                        if (status != null) {
                                                            // The root is cast to LinearLayout, so the layout's
                                                            // top element must be one.
                                                            binding = new MainMenuBinding(
                                                                    (LinearLayout) inflatedView,
                                                                    actionsContainer,
                                                                    description,
                                                                    detailsContainer,
                                                                    divider,
                                                                    divider2,
                                                                    labelDetails,
                                                                    mainActionWrapper,
                                                                    paymentDetailsContainer,
                                                                    qrCode,
                                                                    qrName,
                                                                    qrState,
                                                                    sbpLogotype,
                                                                    status);
                                                            return;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // This is reached only when a lookup returned null, and viewId still holds that view's id
        // for the message.
        throw new NullPointerException(
                "Missing required view with ID: ".concat(inflatedView.getResources().getResourceName(viewId)));
    }

    /**
     * Appends one label/value row per pair in list order. An empty list returns before anything is
     * inflated, and pairs must not be null because isEmpty is called on it. Rows are appended
     * rather than replaced, so binding twice into the same container repeats them.
     */
    public static void addLabelValueRows(final LinearLayout linearLayout, final ArrayList<Pair<String, String>> pairs) {
        if (pairs.isEmpty()) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(linearLayout.getContext());
        for (Pair<String, String> p : pairs) {
            // Inflating against linearLayout with attachToRoot false gives the row correct layout
            // params and returns the row itself, which the lookups and addView below rely on.
            View inflate = inflater.inflate(LayoutIds.label_value_view_layout, linearLayout, false);
            TextView labelView = inflate.findViewById(ViewIds.label);
            TextView valueView = inflate.findViewById(ViewIds.value);
            labelView.setText(p.first);
            valueView.setText(p.second);
            linearLayout.addView(inflate);
        }
    }


    public void bindPetition(final CreateQRCodePetition petition, final Object model) {
        // The summary path runs when model is null, not a Boolean, or Boolean false. Only Boolean
        // true falls through to the QR path below.
        if (!(model instanceof Boolean) || !((boolean) model)) {
            Context context = binding.getLinearRoot().getContext();

            ((StyledAppCompatTextView) binding.pcKeysLabel).setVisibility(View.GONE);
            ImageView qrView = (ImageView) binding.ratesButton;
            qrView.setVisibility(View.GONE);

            int status = petition.status;

            // The background and label come from the numeric document status. The fixed type name
            // "SystemFastPayQR" selects the status label and the document title.
            int background = StatusHelper.getDocStatusBackground(context, status);
            int colorPos = StatusHelper.getDocDefaultTextColor(context);
            String statusDescr = StatusHelper.getStatusLabel(status, "SystemFastPayQR");
            String descr = DocumentUtils2.getDocumentFullTitle(context, "SystemFastPayQR");
            String aboutPayer = ResourceStrings.formatString(context, ResourceIds.documentDateNumberTmpl,
                    petition.documentNumber, DateUtils.formatMoscowDateOrDash(petition.documentDate));

            StyledAppCompatTextView statusLabel = (StyledAppCompatTextView) binding.scanQrLabel;
            statusLabel.setText(statusDescr);
            // The status color tints the label's background, while its text uses the default
            // document text color.
            DrawableTint.setTintColor(statusLabel.getBackground(), background);
            statusLabel.setTextColor(colorPos);

            binding.changeServerLabel.setText(descr);
            binding.aboutLabel.setText(aboutPayer);

            // The details caption is hidden in this mode, and the summary rows go into the
            // LinearLayout held in barrier.
            TextView labelDetails = binding.addServerLabel;
            labelDetails.setVisibility(View.GONE);

            LinearLayout descriptionContainer = (LinearLayout) binding.barrier;

            Context ctx = binding.getLinearRoot().getContext();
            String orderImage = petition.getStringValue("OrderImage");
            // The value is only a capacity hint: 9 when OrderImage is "1" and 6 otherwise. The
            // list still grows as rows are added.
            int l = "1".equals(orderImage) ? 9 : 6;

            ArrayList<Pair<String, String>> descriptionList = new ArrayList<>(l);
            String qrcType = petition.getStringValue("QrcType");
            descriptionList.add(Pair.create(ResourceStrings.getString(ctx, ResourceIds.qrName), petition.getStringValue("QrcName")));
            // QrcType "02" selects the dynamic label, and any other value, including null, selects
            // static.
            descriptionList.add(Pair.create(ResourceStrings.getString(ctx, ResourceIds.qrType), ResourceStrings.getString(ctx, "02".equals(qrcType) ? ResourceIds.qrDynamic : ResourceIds.qrStatic)));

            descriptionList.add(Pair.create(ResourceStrings.getString(ctx, ResourceIds.account), petition.getStringValue("Account")));

            String label = ResourceStrings.getString(ctx, ResourceIds.marketName);
            String name = petition.getStringValue("MerchantName");
            // An empty or null MerchantName falls back to MerchantRegName, because
            // TextUtils.isEmpty treats null as empty.
            if (TextUtils.isEmpty(name)) {
                name = petition.getStringValue("MerchantRegName");
            }
            descriptionList.add(Pair.create(label, name));

            label = ResourceStrings.getString(ctx, ResourceIds.amount);
            double paymentAmount = petition.getAmount("Amount");
            String amountStr;

            // Only QrcType "01" with a zero amount reads withoutAmount. For example, "02" with 0
            // still shows the formatted zero followed by the currency.
            if ("01".equals(qrcType) && paymentAmount == 0) {
                amountStr = ResourceStrings.getString(ctx, ResourceIds.withoutAmount);
            } else {
                String currency = petition.getStringValue("CurrCode");
                String currencySymbol = CurrencyUtils.getCurrencySymbol(currency);
                String amount = AmountFormat.formatAmount(paymentAmount, null, -1, -1);
                // When no symbol is found, the raw CurrCode is printed after the formatted amount
                // instead.
                amountStr = String.format("%s %s", amount, currencySymbol != null ? currencySymbol : currency);
            }
            descriptionList.add(Pair.create(label, amountStr));

            String info = petition.getStringValue("QrcPose");
            // The payment-ground row is added only for a non-empty QrcPose.
            if (!TextUtils.isEmpty(info)) {
                FragmentStringUtils.addPairToList(ctx, ResourceIds.paymentGround, info, descriptionList);
            }

            addLabelValueRows(descriptionContainer, descriptionList);

            // The early return keeps the QR path below from also running in summary mode.
            return;
        }

        Context context = binding.getLinearRoot().getContext();

        // In the QR path, QRStatus drives the status text and, together with the document status,
        // the color.
        String qrStatus = petition.getStringValue("QRStatus");
        String qrStatusDescr = StatusHelper.getQrStatusText(context, qrStatus);
        String expiresInWarning = null;
        String qrcType = petition.getStringValue("QrcType");

        // Only dynamic codes ("02") get a warning: QRStatus "3" gives expiredValidityPeriod and
        // "4" gives refusalOfPayment. Any other case leaves it null, and the warning view is
        // hidden below.
        if ("02".equals(qrcType)) {
            if ("3".equals(qrStatus)) {
                expiresInWarning = ResourceStrings.getString(binding.getLinearRoot().getContext(), ResourceIds.expiredValidityPeriod);
            } else if ("4".equals(qrStatus)) {
                expiresInWarning = ResourceStrings.getString(binding.getLinearRoot().getContext(), ResourceIds.refusalOfPayment);
            }
        }

        int colorPosSBP = StatusHelper.getStatusTextColor(context, petition.status, qrStatus);

        String creditor = petition.getStringValue("QrcName");
        double paymentAmount = petition.getAmount("Amount");

        // Payment details appear only for QrcType "02" when the document status is 58, or when it
        // is 40 together with QRStatus "02". For example, status 40 with QRStatus "1" leaves them
        // hidden.
        boolean completedQR = petition.status == 40 && "02".equals(qrStatus);
        boolean needShowPaymentDetails = "02".equals(qrcType) && (completedQR || petition.status == 58);

        StyledAppCompatTextView statusLabel = (StyledAppCompatTextView) binding.scanQrLabel;
        statusLabel.setText(qrStatusDescr);
        // Unlike the summary path, the background tint comes from getStatusTextColor, which takes
        // both the document status and the QR status.
        statusLabel.setTextColor(StatusHelper.getDocDefaultTextColor(context));
        DrawableTint.setTintColor(statusLabel.getBackground(), colorPosSBP);

        StyledAppCompatTextView warningLabel = (StyledAppCompatTextView) binding.pcKeysLabel;
        warningLabel.setText(expiresInWarning);
        // The text is set even when it is null, and visibility follows the same string, so a
        // status without a warning clears and hides the view.
        warningLabel.setVisibility(TextUtils.isEmpty(expiresInWarning) ? View.GONE : View.VISIBLE);

        // The bitmap is square, with both sides equal to the qr_code_width dimension in pixels.
        // The theme logo is converted to a Bitmap and passed into createQrBitmap.
        int size = context.getResources().getDimensionPixelSize(DimenRes.qr_code_width);
        Bitmap logoSbp = AppViewUtils.drawableToBitmap(ThemeUtils.loadDrawable(context, ResourceIds.key_sbpLogotypeQR, Drawables.ic_logo_sbp_qr, false, false));
        // The payment link is built with amount 0.0 plus the Payload and CurrCode fields, not the
        // petition amount.
        Bitmap bitmap = ViewFinder.createQrBitmap(ViewFinder.buildPaymentLink(0.0, petition.getStringValue("Payload"), petition.getStringValue("CurrCode")), size, size, 0, logoSbp);
        ImageView qrView = (ImageView) binding.ratesButton;
        qrView.setImageBitmap(bitmap);

        binding.changeServerLabel.setText(creditor);

        TextView aboutPayer = binding.aboutLabel;
        // The same zero-amount rule as the summary path applies. Otherwise setAmountText formats
        // the amount with CurrCode.
        boolean isEmptySumValue = "01".equals(qrcType) && paymentAmount == 0;
        if (isEmptySumValue) {
            aboutPayer.setText(ResourceStrings.getString(context, ResourceIds.withoutAmount));
        } else {
            CurrencyUtils.setAmountText(aboutPayer, paymentAmount, null, petition.getStringValue("CurrCode"));
        }

        // The divider is hidden while the payment details are shown
        StyledView divider2 = (StyledView) binding.nextButton;

        LinearLayout paymentDetailsContainer = (LinearLayout) binding.newsButton;
        // Exactly one of the second divider and the payment details container is visible at a
        // time.
        divider2.setVisibility(needShowPaymentDetails ? View.GONE : View.VISIBLE);
        paymentDetailsContainer.setVisibility(needShowPaymentDetails ? View.VISIBLE : View.GONE);

        // Hide or Show Payment Details
        TextView labelDetails = binding.addServerLabel;
        // Copying the container's visibility keeps its caption in step with it.
        labelDetails.setVisibility(paymentDetailsContainer.getVisibility());

        if (needShowPaymentDetails) {
            Context ctx = binding.getLinearRoot().getContext();
            // The boxed Long may be null, in which case the time row shows "--:--" instead of
            // calling formatMoscow.
            Long dateTimeQRAccept = petition.getLongValue("DateTimeQRAccept");
            String payStatus = petition.getStringValue("PayStatus");
            ArrayList<Pair<String, String>> descriptionList = new ArrayList<>(6);
            descriptionList.add(Pair.create(ResourceStrings.getString(ctx, ResourceIds.paymentDate),
                    DateUtils.formatMoscowDateOrDash(dateTimeQRAccept)));

            descriptionList.add(Pair.create(ResourceStrings.getString(ctx, ResourceIds.paymentTime),
                    dateTimeQRAccept != null ? DateUtils.formatMoscow(dateTimeQRAccept, "HH:mm:ss") : "--:--"));

            // PayStatus "ACWP" maps to purchaseMade and "RJCT" to denial. Anything else, including
            // null, maps to status_xx.
            descriptionList.add(Pair.create(ResourceStrings.getString(ctx, ResourceIds.paymentStatus),
                    ResourceStrings.getString(ctx, "ACWP".equals(payStatus) ? ResourceIds.purchaseMade : "RJCT".equals(payStatus) ? ResourceIds.denial : ResourceIds.status_xx)));

            // PayerID goes through normalizePhone before it is displayed.
            descriptionList.add(Pair.create(ResourceStrings.getString(ctx, ResourceIds.payerPhoneNumber),
                    DocumentUtils2.normalizePhone(petition.getStringValue("PayerID"))));

            descriptionList.add(Pair.create(ResourceStrings.getString(ctx, ResourceIds.payerFullName),
                    petition.getStringValue("PayerPAM")));

            descriptionList.add(Pair.create(ResourceStrings.getString(ctx, ResourceIds.sbpC2BOperationId),
                    petition.getStringValue("RefOperationID")));

            addLabelValueRows(paymentDetailsContainer, descriptionList);
        }

        // Registration rows are built on every QR-path call, whether or not payment details were
        // shown.
        Context ctx = binding.getLinearRoot().getContext();

        Long dateTimeQRCreate = petition.getLongValue("DateTimeQRCreate");
        // QrcType is read again from the same field that was read above.
        qrcType = petition.getStringValue("QrcType");

        ArrayList<Pair<String, String>> descriptionList = new ArrayList<>(8);
        descriptionList.add(Pair.create(ResourceStrings.getString(ctx, ResourceIds.qrRegistrationDate),
                DateUtils.formatMoscowDateOrDash(dateTimeQRCreate)));

        descriptionList.add(Pair.create(ResourceStrings.getString(ctx, ResourceIds.qrRegistrationTime),
                dateTimeQRCreate != null ? DateUtils.formatMoscow(dateTimeQRCreate, "HH:mm:ss") : "--:--"));
        // Only dynamic codes get a validity row. QRStatus "1" shows the "to" string, a space and
        // the formatted expiry date-time, and "3" shows expired. Any other status adds no row.
        if ("02".equals(qrcType)) {
            qrStatus = petition.getStringValue("QRStatus");

            String sntTmpl = "%s %s";
            String dateExpire;
            String dateExpireDescr = ResourceStrings.getString(ctx, ResourceIds.validityPeriod);

            if ("1".equals(qrStatus)) {
                String date = DateUtils.formatMoscowDateTimeOrDash(petition.getLongValue("QrcExpireDate"));
                dateExpire = String.format(sntTmpl, ResourceStrings.getString(ctx, ResourceIds.to), date);

                descriptionList.add(Pair.create(dateExpireDescr, dateExpire));
            } else if ("3".equals(qrStatus)) {
                dateExpire = ResourceStrings.getString(ctx, ResourceIds.expired);
                descriptionList.add(Pair.create(dateExpireDescr, dateExpire));
            }
        }


        // The row order differs from the summary path: dates, validity, type, payment ground,
        // account, QR id, merchant name and address.
        descriptionList.add(Pair.create(ResourceStrings.getString(ctx, ResourceIds.qrType), ResourceStrings.getString(ctx, "02".equals(qrcType) ? ResourceIds.qrDynamic : ResourceIds.qrStatic)));

        String info = petition.getStringValue("QrcPose");
        if (!TextUtils.isEmpty(info)) {
            FragmentStringUtils.addPairToList(ctx, ResourceIds.paymentGround, info, descriptionList);
        }

        descriptionList.add(Pair.create(ResourceStrings.getString(ctx, ResourceIds.account), petition.getStringValue("Account")));
        descriptionList.add(Pair.create(ResourceStrings.getString(ctx, ResourceIds.qrId), petition.getStringValue("QrcId")));

        String label = ResourceStrings.getString(ctx, ResourceIds.marketTspName);
        String name = petition.getStringValue("MerchantName");
        if (TextUtils.isEmpty(name)) {
            name = petition.getStringValue("MerchantRegName");
        }
        descriptionList.add(Pair.create(label, name));
        descriptionList.add(Pair.create(ResourceStrings.getString(ctx, ResourceIds.marketTspAddress),
                petition.getStringValue("AddressTSP")));

        // These rows go into the same barrier container that the summary path uses.
        LinearLayout descriptionContainer = (LinearLayout) binding.barrier;
        addLabelValueRows(descriptionContainer, descriptionList);
    }


    @Override
    public Button getMainActionButton() {
        // Unwraps the CompatWrapper held in mapButton and casts its target. A target that is not a
        // StyledGradientButton throws ClassCastException.
        return (StyledGradientButton) ((CompatWrapper) binding.mapButton).target;
    }

    @Override
    public LinearLayout getActionsContainer() {
        // Returns the view held in contentLayout, cast to LinearLayout.
        return (LinearLayout) binding.contentLayout;
    }
}
