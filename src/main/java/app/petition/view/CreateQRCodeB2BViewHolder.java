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

import app.attachment.upload.ResourceStrings;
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
import app.ui.binding.MultiLayoutBinding;
import app.util.AppViewUtils;
import app.util.ThemeUtils;
import details.AcquiringDetailsView;
import views.ViewFinder;

import com.valritix.mbcphone.structures.CreateQRCodeB2BPetition;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledGradientButton;
import com.valritix.mbcphone.view.styled.StyledImageView;
import com.valritix.mbcphone.view.styled.StyledView;

import java.util.ArrayList;

/**
 * Shows a B2B fast-payment QR petition: either the document summary or the QR code with its
 * status, payment details and properties; the B2B counterpart of QrCodePetitionViewHolder.
 */
public final class CreateQRCodeB2BViewHolder implements AcquiringDetailsView {
    public final MultiLayoutBinding binding;

    public CreateQRCodeB2BViewHolder(final ViewGroup viewGroup) {
        // The holder takes over the container, so any views already in it are dropped.
        viewGroup.removeAllViews();
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(LayoutIds.create_qr_code_b2b_petition_view_layout, viewGroup, false);

        // viewId names the view being looked up, so the exception below names the first one
        // missing from the layout.
        int viewId = ViewIds.actions_container;
        LinearLayout actionsContainer = ViewFinder.find(view, viewId);
        if (actionsContainer != null) {
            viewId = ViewIds.description;
            StyledAppCompatTextView description = ViewFinder.find(view, viewId);
            if (description != null) {
                viewId = ViewIds.details_container;
                LinearLayout detailsContainer = ViewFinder.find(view, viewId);
                if (detailsContainer != null) {
                    viewId = ViewIds.divider;
                    StyledView divider = ViewFinder.find(view, viewId);
                    if (divider != null) {
                        viewId = ViewIds.divider2;
                        StyledView divider2 = ViewFinder.find(view, viewId);
                        if (divider2 != null) {
                            viewId = ViewIds.label_details;
                            StyledAppCompatTextView labelDetails = ViewFinder.find(view, viewId);
                            if (labelDetails != null) {
                                viewId = ViewIds.mainActionBtn;
                                View mainAction = ViewFinder.find(view, viewId);
                                if (mainAction != null) {
                                    CompatWrapper mainActionWrapper = CompatWrapper.fromView(mainAction);
                                    viewId = ViewIds.payment_details_container;
                                    LinearLayout paymentDetails = ViewFinder.find(view, viewId);
                                    if (paymentDetails != null) {
                                        viewId = ViewIds.qr_code;
                                        ImageView qrCode = ViewFinder.find(view, viewId);
                                        if (qrCode != null) {
                                            viewId = ViewIds.qr_name;
                                            StyledAppCompatTextView qrName = ViewFinder.find(view, viewId);
                                            if (qrName != null) {
                                                viewId = ViewIds.sbpLogotype;
                                                StyledImageView sbpLogotype = ViewFinder.find(view, viewId);
                                                if (sbpLogotype != null) {
                                                    viewId = ViewIds.status;
                                                    StyledAppCompatTextView status = ViewFinder.find(view, viewId);
                                                    if (status != null) {
                                                        binding = new MultiLayoutBinding((LinearLayout) view,
                                                                actionsContainer, description, detailsContainer,
                                                                divider, divider2, labelDetails, mainActionWrapper,
                                                                paymentDetails, qrCode, qrName, sbpLogotype, status);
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
        throw new NullPointerException(
                "Missing required view with ID: ".concat(view.getResources().getResourceName(viewId)));
    }

    /**
     * A Boolean true in model shows the QR code; anything else shows the document summary.
     */
    public void bindPetition(final CreateQRCodeB2BPetition petition, final Object model) {
        Context context = binding.getContainerLayout().getContext();
        TextView statusLabel = binding.actionView;
        ImageView qrView = (ImageView) binding.badgeView;
        LinearLayout detailsContainer = (LinearLayout) binding.footer;
        LinearLayout paymentDetails = (LinearLayout) binding.extraView;
        TextView detailsLabel = binding.titleView;
        String qrcType = petition.getStringValue("QrcType");
        double amount = petition.getDouble("Amount");
        String currency = petition.getStringValue("CurrCode");

        if (!(model instanceof Boolean) || !((boolean) model)) {
            qrView.setVisibility(View.GONE);
            paymentDetails.setVisibility(View.GONE);
            detailsLabel.setVisibility(View.GONE);

            int status = petition.status;
            statusLabel.setText(StatusHelper.getStatusLabel(status, "SystemFastPayB2BQR"));
            DrawableTint.setTintColor(statusLabel.getBackground(), StatusHelper.getDocStatusBackground(context, status));
            statusLabel.setTextColor(StatusHelper.getDocDefaultTextColor(context));
            ((TextView) binding.subtitleView).setText(DocumentUtils2.getDocumentFullTitle(context, "SystemFastPayB2BQR"));
            ((TextView) binding.caption).setText(ResourceStrings.formatString(context, ResourceIds.documentDateNumberTmpl,
                    petition.documentNumber, DateUtils.formatMoscowDateOrDash(petition.documentDate)));

            ArrayList<Pair<String, String>> rows = new ArrayList<>(6);
            rows.add(Pair.create(ResourceStrings.getString(context, ResourceIds.qrName), petition.getStringValue("QrcName")));
            rows.add(Pair.create(ResourceStrings.getString(context, ResourceIds.qrType), qrTypeLabel(context, qrcType)));
            rows.add(Pair.create(ResourceStrings.getString(context, ResourceIds.account), petition.getStringValue("Account")));
            rows.add(Pair.create(ResourceStrings.getString(context, ResourceIds.marketName), merchantName(petition)));
            rows.add(Pair.create(ResourceStrings.getString(context, ResourceIds.amount), amountText(context, amount, currency)));
            String purpose = petition.getStringValue("QrcPose");
            if (!TextUtils.isEmpty(purpose)) {
                FragmentStringUtils.addPairToList(context, ResourceIds.paymentGround, purpose, rows);
            }
            QrCodePetitionViewHolder.addLabelValueRows(detailsContainer, rows);
            return;
        }

        String qrStatus = petition.getStringValue("QRStatus");
        statusLabel.setText(StatusHelper.getQrStatusText(context, qrStatus));
        statusLabel.setTextColor(StatusHelper.getDocDefaultTextColor(context));
        DrawableTint.setTintColor(statusLabel.getBackground(), StatusHelper.getStatusTextColor(context, petition.status, qrStatus));

        int size = context.getResources().getDimensionPixelSize(DimenRes.qr_code_width);
        Bitmap logo = AppViewUtils.drawableToBitmap(ThemeUtils.loadDrawable(context, ResourceIds.key_sbpLogotypeQR, Drawables.ic_logo_sbp_qr, false, false));
        qrView.setImageBitmap(ViewFinder.createQrBitmap(ViewFinder.buildPaymentLink(0.0, petition.getStringValue("Payload"), currency), size, size, 0, logo));

        ((TextView) binding.subtitleView).setText(petition.getStringValue("QrcName"));
        ((TextView) binding.caption).setText(amountText(context, amount, currency));

        // Payment details are shown once the code has been paid: petition status 40 with QR
        // status "02", or status 58; the divider gives way to them.
        boolean paid = petition.status == 40 && "02".equals(qrStatus) || petition.status == 58;
        ((View) binding.iconView).setVisibility(paid ? View.GONE : View.VISIBLE);
        paymentDetails.setVisibility(paid ? View.VISIBLE : View.GONE);
        detailsLabel.setVisibility(paymentDetails.getVisibility());
        if (paid) {
            Long accepted = petition.getLongValue("DateTimeQRAccept");
            String payStatus = petition.getStringValue("PayStatus");
            ArrayList<Pair<String, String>> rows = new ArrayList<>(4);
            rows.add(Pair.create(ResourceStrings.getString(context, ResourceIds.paymentDate),
                    DateUtils.formatMoscowDateOrDash(accepted)));
            rows.add(Pair.create(ResourceStrings.getString(context, ResourceIds.paymentTime),
                    accepted != null ? DateUtils.formatMoscow(accepted, "HH:mm:ss") : "--:--"));
            rows.add(Pair.create(ResourceStrings.getString(context, ResourceIds.paymentStatus),
                    ResourceStrings.getString(context, "ACWP".equals(payStatus) ? ResourceIds.purchaseMade
                            : "RJCT".equals(payStatus) ? ResourceIds.denial : ResourceIds.status_xx)));
            rows.add(Pair.create(ResourceStrings.getString(context, ResourceIds.sbpC2BOperationId),
                    petition.getStringValue("RefOperationID")));
            QrCodePetitionViewHolder.addLabelValueRows(paymentDetails, rows);
        }

        Long created = petition.getLongValue("DateTimeQRCreate");
        ArrayList<Pair<String, String>> rows = new ArrayList<>(8);
        rows.add(Pair.create(ResourceStrings.getString(context, ResourceIds.qrRegistrationDate),
                DateUtils.formatMoscowDateOrDash(created)));
        rows.add(Pair.create(ResourceStrings.getString(context, ResourceIds.qrRegistrationTime),
                created != null ? DateUtils.formatMoscow(created, "HH:mm:ss") : "--:--"));
        rows.add(Pair.create(ResourceStrings.getString(context, ResourceIds.qrType), qrTypeLabel(context, qrcType)));
        String purpose = petition.getStringValue("QrcPose");
        if (!TextUtils.isEmpty(purpose)) {
            FragmentStringUtils.addPairToList(context, ResourceIds.paymentGround, purpose, rows);
        }
        rows.add(Pair.create(ResourceStrings.getString(context, ResourceIds.account), petition.getStringValue("Account")));
        rows.add(Pair.create(ResourceStrings.getString(context, ResourceIds.qrId), petition.getStringValue("QrcId")));
        rows.add(Pair.create(ResourceStrings.getString(context, ResourceIds.marketTspName), merchantName(petition)));
        rows.add(Pair.create(ResourceStrings.getString(context, ResourceIds.marketTspAddress), petition.getStringValue("AddressTSP")));
        QrCodePetitionViewHolder.addLabelValueRows(detailsContainer, rows);
    }

    /** "04" is the single-use B2B code; anything else is multi-use. */
    public static String qrTypeLabel(Context context, String qrcType) {
        return ResourceStrings.getString(context, "04".equals(qrcType) ? ResourceIds.qrSingleB2B : ResourceIds.qrMultiB2B);
    }

    /** The merchant name, or its registered name when the name is empty. */
    public static String merchantName(CreateQRCodeB2BPetition petition) {
        String name = petition.getStringValue("MerchantName");
        return TextUtils.isEmpty(name) ? petition.getStringValue("MerchantRegName") : name;
    }

    /** A zero amount reads "without amount"; any other is shown with its currency. */
    public static String amountText(Context context, double amount, String currency) {
        if (amount == 0) {
            return ResourceStrings.getString(context, ResourceIds.withoutAmount);
        }
        String symbol = CurrencyUtils.getCurrencySymbol(currency);
        return String.format("%s %s", app.document.actions.AmountFormat.formatAmount(amount, null, -1, -1),
                symbol != null ? symbol : currency);
    }

    @Override
    public Button getMainActionButton() {
        return (StyledGradientButton) ((CompatWrapper) binding.progressView).target;
    }

    @Override
    public LinearLayout getActionsContainer() {
        return (LinearLayout) binding.header;
    }
}
