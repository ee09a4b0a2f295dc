/*
 * Inflates a payment-details layout, checks that each required child view exists, and keeps those
 * views in a MultiLayoutBinding that the other methods read through its generic field names. The
 * interface getters return the actions container and the unwrapped main action button from that
 * binding. bind reads string, double and long fields from one SbpB2BPayment by key and fills the
 * header views, hiding any whose value is empty or zero. Detail rows are collected as label-value
 * pairs and added to the details container in batches. This lets the rows built in code (bank BIC
 * line, two-column NDS row, clickable callback link) keep their place in the order. The
 * constructor must finish before bind runs, since bind reaches views only through the binding.
 */
package app.petition.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valritix.mbcphone.structures.SbpB2BPayment;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledGradientButton;
import com.valritix.mbcphone.view.styled.StyledImageView;
import com.valritix.mbcphone.view.styled.StyledView;

import java.util.ArrayList;

import details.AcquiringDetailsView;
import app.document.actions.AmountFormat;
import app.document.actions.CurrencyUtils;
import app.document.actions.DateUtils;
import app.document.actions.StatusHelper;
import app.attachment.upload.ResourceStrings;
import app.graphics.DrawableTint;
import app.parse.FragmentStringUtils;
import app.resources.ColorRes;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.ui.action.CompatWrapper;
import app.ui.binding.MultiLayoutBinding;
import views.ViewFinder;
import app.util.UrlUtils;

public final class SbpB2BPaymentView implements AcquiringDetailsView {

    /**
     * Holds the root layout and the looked-up children. Its fields are read by generic names:
     * buttonView carries the status text, badgeView the detail rows container and footer the bank
     * info rows.
     */
    public final MultiLayoutBinding binding;

    // Looks up every required child view; the id of the first missing one is reported in the exception.
    public SbpB2BPaymentView(ViewGroup rootView) {
        // Clears earlier children of rootView. The new layout is inflated against rootView for its
        // layout parameters but is not attached to it here.
        rootView.removeAllViews();
        View rootLayout = LayoutInflater.from(rootView.getContext()).inflate(LayoutIds.sbp_b2b_payment_view_layout, rootView, false);
        // id is reassigned before each lookup, so when a lookup returns null the nested ifs fall
        // through with id still holding that view's id.
        int id = ViewIds.actions_container;
        LinearLayout actionsContainer = (LinearLayout) ViewFinder.findView(rootLayout, id);
        if (actionsContainer != null) {
            id = ViewIds.additionalParamsContainer;
            LinearLayout additionalParamsContainer = (LinearLayout) ViewFinder.findView(rootLayout, id);
            if (additionalParamsContainer != null) {
                id = ViewIds.amount;
                StyledAppCompatTextView amount = (StyledAppCompatTextView) ViewFinder.findView(rootLayout, id);
                if (amount != null) {
                    id = ViewIds.date_and_number;
                    StyledAppCompatTextView dateAndNumber = (StyledAppCompatTextView) ViewFinder.findView(rootLayout, id);
                    if (dateAndNumber != null) {
                        id = ViewIds.divider;
                        StyledView divider = (StyledView) ViewFinder.findView(rootLayout, id);
                        if (divider != null) {
                            id = ViewIds.label_additional_info;
                            StyledAppCompatTextView labelAdditionalInfo = (StyledAppCompatTextView) ViewFinder.findView(rootLayout, id);
                            if (labelAdditionalInfo != null) {
                                id = ViewIds.mainActionBtn;
                                View mainActionBtn = ViewFinder.findView(rootLayout, id);
                                if (mainActionBtn != null) {
                                    // The main action button is stored wrapped;
                                    // getMainActionButton later reaches it through the wrapper's
                                    // target.
                                    CompatWrapper mainActionBtnWrapper = CompatWrapper.fromView(mainActionBtn);
                                    id = ViewIds.payment_details_container;
                                    LinearLayout paymentDetailsContainer = (LinearLayout) ViewFinder.findView(rootLayout, id);
                                    if (paymentDetailsContainer != null) {
                                        id = ViewIds.receiver;
                                        StyledAppCompatTextView receiver = (StyledAppCompatTextView) ViewFinder.findView(rootLayout, id);
                                        if (receiver != null) {
                                            id = ViewIds.sbpLogotype;
                                            StyledImageView sbpLogotype = (StyledImageView) ViewFinder.findView(rootLayout, id);
                                            if (sbpLogotype != null) {
                                                id = ViewIds.status;
                                                StyledAppCompatTextView status = (StyledAppCompatTextView) ViewFinder.findView(rootLayout, id);
                                                if (status != null) {
                                                    id = ViewIds.title;
                                                    StyledAppCompatTextView title = (StyledAppCompatTextView) ViewFinder.findView(rootLayout, id);
                                                    if (title != null) {
                                                        // The layout root is cast to LinearLayout, so the
                                                        // inflated layout must have a LinearLayout root or
                                                        // this throws ClassCastException.
                                                        binding = new MultiLayoutBinding((LinearLayout) rootLayout, actionsContainer, additionalParamsContainer, amount,
                                                                dateAndNumber, divider, labelAdditionalInfo, mainActionBtnWrapper,
                                                                paymentDetailsContainer, receiver, sbpLogotype, status, title);
                                                        // Returning here skips the exception below, so only
                                                        // a complete set of views ends up in the binding.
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
        // Reached only when some lookup returned null; the resource name gives a readable id name
        // in the message instead of a bare integer.
        String missingId = rootLayout.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Appends one inflated label-value row per pair, in list order, after the container's existing
     * children. Callers therefore clear their list after each flush so no row is added twice. An
     * empty list adds nothing. A pair with an empty or null label shows only its value, which is
     * how the unlabeled NDS row appears.
     */
    public static void addLabelValueRows(LinearLayout linearLayout, ArrayList<Pair<CharSequence, CharSequence>> pairs) {
        if (!pairs.isEmpty()) {
            LayoutInflater inflater = LayoutInflater.from(linearLayout.getContext());
            for (Pair<CharSequence, CharSequence> pair : pairs) {
                View labelValueRow = inflater.inflate(LayoutIds.label_value_view_layout, linearLayout, false);
                TextView labelView = labelValueRow.findViewById(ViewIds.label);
                TextView valueView = labelValueRow.findViewById(ViewIds.value);
                if (TextUtils.isEmpty(pair.first)) {
                    labelView.setVisibility(View.GONE);
                } else {
                    labelView.setText(pair.first);
                }
                valueView.setText(pair.second);
                linearLayout.addView(labelValueRow);
            }
        }
    }

    @Override
    public final LinearLayout getActionsContainer() {
        // The binding's header field is handed out as the actions container, so that view must be
        // a LinearLayout.
        return (LinearLayout) binding.header;
    }

    @Override
    public final Button getMainActionButton() {
        // Unwraps the CompatWrapper made in the constructor; its target must be a
        // StyledGradientButton or the cast fails.
        return (StyledGradientButton) ((CompatWrapper) binding.extraView).target;
    }

    /**
     * Fills the views from payment in a fixed order: status, receiver, title and amount, then the
     * detail rows, then the bank info section. Rows are appended to the containers without
     * clearing them first.
     */
    public final void bind(SbpB2BPayment payment) {
        View view = binding.getContainerLayout();
        Context context = view.getContext();
        String receiverOrgName = payment.getStringValue("ReceiverOrgName");
        // Label and background color both come from payment.status. The text uses the default
        // document text color, while the status background drawable is tinted with the status
        // color.
        String statusLabel = StatusHelper.getStatusLabel(payment.status, "SystemFastB2BPay");
        int statusColorId = StatusHelper.getDocStatusBackground(context, payment.status);
        int docDefaultTextColorId = StatusHelper.getDocDefaultTextColor(context);
        String formatDate = DateUtils.formatMoscowDateOrDash(payment.documentDate);
        String number = payment.getStringValue("DocumentNumber");
        // The title is the date-and-number template filled with the document number and the date
        // formatted by formatMoscowDateOrDash.
        String title = ResourceStrings.formatString(context, ResourceIds.documentDateNumberTmpl, number, formatDate);
        double amount = payment.getDoubleValue("Amount");
        String currCode = payment.getStringValue("CurrCode");
        StyledAppCompatTextView statusView = (StyledAppCompatTextView) binding.buttonView;
        statusView.setText(statusLabel);
        statusView.setTextColor(docDefaultTextColorId);
        DrawableTint.setTint(statusView.getBackground(), statusColorId);
        // The receiver line is shown only for a non-empty organization name; otherwise its view is
        // hidden rather than left blank.
        if (!TextUtils.isEmpty(receiverOrgName)) {
            StyledAppCompatTextView tv = (StyledAppCompatTextView) binding.actionView;
            String formatString = ResourceStrings.formatString(context, ResourceIds.receiverInfoTmpl, receiverOrgName);
            tv.setText(formatString);
        } else {
            binding.actionView.setVisibility(View.GONE);
        }
        ((StyledAppCompatTextView) binding.titleView).setText(title);
        StyledAppCompatTextView amountTv = (StyledAppCompatTextView) binding.caption;
        // A zero amount hides the amount view. Any non-zero value, including a negative one, goes
        // to setAmountText with "-" and the currency code.
        if (amount != 0) {
            CurrencyUtils.setAmountText(amountTv, amount, "-", currCode);
        } else {
            amountTv.setVisibility(View.GONE);
        }
        Context ctx = binding.getContainerLayout().getContext();
        // pairs holds rows not yet added to a container. Each optional field below adds a row only
        // when its string is non-empty, so absent keys leave no blank rows.
        ArrayList<Pair<CharSequence, CharSequence>> pairs = new ArrayList<>();
        String payerAccount = payment.getStringValue("PayerAccount");
        if (!TextUtils.isEmpty(payerAccount)) {
            FragmentStringUtils.addPairToList(ctx, ResourceIds.payerAccount, payerAccount, pairs);
        }
        String payerUIN = payment.getStringValue("PayerUIP");
        if (!TextUtils.isEmpty(payerUIN)) {
            FragmentStringUtils.addPairToList(ctx, ResourceIds.labelPayerUIP, payerUIN, pairs);
        }
        String sbpOrgINN = payment.getStringValue("ReceiverINN");
        if (!TextUtils.isEmpty(sbpOrgINN)) {
            FragmentStringUtils.addPairToList(ctx, ResourceIds.receiverInn, sbpOrgINN, pairs);
        }
        String receiverAccount = payment.getStringValue("ReceiverAccount");
        if (!TextUtils.isEmpty(receiverAccount)) {
            FragmentStringUtils.addPairToList(ctx, ResourceIds.receiverAccount, receiverAccount, pairs);
        }
        String sbpBankName = payment.getStringValue("ReceiverSbpBankName");
        // The BIC is read only when a bank name exists. With a BIC, the pending rows, including
        // the bank name, are added first so the BIC text view lands directly under the bank row.
        // Without a BIC, the bank name stays in pairs for a later flush.
        if (!TextUtils.isEmpty(sbpBankName)) {
            FragmentStringUtils.addPairToList(ctx, ResourceIds.receiverBank, sbpBankName, pairs);
            String sbpBankBic = payment.getStringValue("ReceiverSbpBankBIC");
            if (!TextUtils.isEmpty(sbpBankBic)) {
                addLabelValueRows((LinearLayout) binding.badgeView, pairs);
                pairs.clear();
                // Built in code with secondary text colors and no label, so it reads as a second
                // line of the bank row.
                StyledAppCompatTextView sbpBankBicView = new StyledAppCompatTextView(ctx);
                sbpBankBicView.setTextColors(ResourceIds.key_secondaryTextColor, ColorRes.secondary_text_color, 0, 0);
                sbpBankBicView.setText(sbpBankBic);
                ((LinearLayout) binding.badgeView).addView(sbpBankBicView);
            }
        }
        String receiverUIP = payment.getStringValue("ReceiverUIP");
        if (!TextUtils.isEmpty(receiverUIP)) {
            FragmentStringUtils.addPairToList(ctx, ResourceIds.labelUIP, receiverUIP, pairs);
        }
        String ndsSubject = payment.getStringValue("NDSsign");
        // Only the exact string "1" counts as subject to NDS. For example, "0" or "2" still adds a
        // row below, but with the without-NDS text.
        boolean isNds = "1".equals(ndsSubject);
        if (!TextUtils.isEmpty(ndsSubject)) {
            // The empty label makes addLabelValueRows hide the label view, leaving a value-only
            // row.
            pairs.add(Pair.create("", isNds ? ResourceStrings.getString(ctx, ResourceIds.subjectNDS) : ResourceStrings.getString(ctx, ResourceIds.paymentGroundWithoutNds)));
        }
        // The NDS sum and percent rows are considered only when the document is subject to NDS.
        if (isNds) {
            String formatAmount = null;
            double ndsSum = payment.getDoubleValue("NDSSum");
            String ndsSumStr = payment.getStringValue("NDSSum");
            // Emptiness is tested on the string form of NDSSum, while the shown number comes from
            // its double form. The currency symbol falls back to the raw currency code when
            // getCurrencySymbol returns null.
            if (!TextUtils.isEmpty(ndsSumStr)) {
                String currCode2 = payment.getStringValue("CurrCode");
                String currSymbol = CurrencyUtils.getCurrencySymbol(currCode2);
                if (currSymbol == null) {
                    currSymbol = currCode2;
                }
                formatAmount = AmountFormat.formatAmount(ndsSum, null, -1, -1) + ' ' + currSymbol;
            }
            double ndsPercent = payment.getDoubleValue("NDSPercent");
            String ndsPercentStr = payment.getStringValue("NDSPercent");
            String ndsPercentPrep = null;
            // The percent is shown only when its string is non-empty and IsResponseNDSsum is
            // exactly "0". Removing ".00" trims a whole percentage: a formatted 20.00 becomes "20
            // %", while 18.50 keeps its decimals as "18.50 %".
            if (!TextUtils.isEmpty(ndsPercentStr) && "0".equals(payment.getStringValue("IsResponseNDSsum"))) {
                ndsPercentPrep = AmountFormat.formatAmount(ndsPercent, null, -1, -1).replace(".00", "") + " %";
            }
            // With both values, pending rows are added first and the two values share one
            // two-column row. With only one value, it becomes an ordinary row in pairs. With
            // neither, nothing is added.
            if (formatAmount != null && ndsPercentPrep != null) {
                LinearLayout detailsLayout = (LinearLayout) binding.badgeView;
                addLabelValueRows(detailsLayout, pairs);
                pairs.clear();
                Pair<String, String> ndsPercentPair = Pair.create(ResourceStrings.getString(ctx, ResourceIds.percentNDS), ndsPercentPrep);
                Pair<String, String> ndsSumPair = Pair.create(ResourceStrings.getString(ctx, ResourceIds.sumNDS), formatAmount);
                if (ndsPercentPair != null && ndsSumPair != null) {
                    // label1 and value1 take the percent; label2 and value2 take the sum.
                    View pairView = LayoutInflater.from(detailsLayout.getContext()).inflate(LayoutIds.label_value_pair_view_layout, detailsLayout, false);
                    TextView label1 = pairView.findViewById(ViewIds.label1);
                    TextView value1 = pairView.findViewById(ViewIds.value1);
                    label1.setText(ndsPercentPair.first);
                    value1.setText(ndsPercentPair.second);
                    TextView label2 = pairView.findViewById(ViewIds.label2);
                    TextView value2 = pairView.findViewById(ViewIds.value2);
                    label2.setText(ndsSumPair.first);
                    value2.setText(ndsSumPair.second);
                    detailsLayout.addView(pairView);
                }
            } else {
                if (formatAmount != null) {
                    FragmentStringUtils.addPairToList(ctx, ResourceIds.sumNDS, formatAmount, pairs);
                } else if (ndsPercentPrep != null) {
                    FragmentStringUtils.addPairToList(ctx, ResourceIds.percentNDS, ndsPercentPrep, pairs);
                }
            }
        }
        String ground = payment.getStringValue("Ground");
        if (!TextUtils.isEmpty(ground)) {
            FragmentStringUtils.addPairToList(ctx, ResourceIds.paymentGround, ground, pairs);
        }
        String tspName = payment.getStringValue("MerchantRegName");
        if (!TextUtils.isEmpty(tspName)) {
            FragmentStringUtils.addPairToList(ctx, ResourceIds.tspNameQR, tspName, pairs);
        }
        String qrTSPAddress = payment.getStringValue("MerchantAddress");
        if (!TextUtils.isEmpty(qrTSPAddress)) {
            FragmentStringUtils.addPairToList(ctx, ResourceIds.tspAddressQR, qrTSPAddress, pairs);
        }
        String labelCodeTsp = payment.getStringValue("MerchantMCC");
        if (!TextUtils.isEmpty(labelCodeTsp)) {
            FragmentStringUtils.addPairToList(ctx, ResourceIds.labelCodeTsp, labelCodeTsp, pairs);
        }
        String qrId = payment.getStringValue("QRcid");
        if (!TextUtils.isEmpty(qrId)) {
            FragmentStringUtils.addPairToList(ctx, ResourceIds.qrId, qrId, pairs);
        }
        String qrTypeCode = payment.getStringValue("QRtype");
        if (!TextUtils.isEmpty(qrTypeCode)) {
            // Type code "04" maps to the qrSingleB2B string; any other non-empty code, for example
            // "02", maps to qrMultiB2B.
            int qrResId = "04".equals(qrTypeCode) ? ResourceIds.qrSingleB2B : ResourceIds.qrMultiB2B;
            pairs.add(Pair.create(ResourceStrings.getString(ctx, ResourceIds.qrType), ResourceStrings.getString(ctx, qrResId)));
        }
        LinearLayout detailsContainer = (LinearLayout) binding.badgeView;
        // Adds everything collected so far, because the callback link row is built by hand and
        // must come after these rows.
        addLabelValueRows(detailsContainer, pairs);
        pairs.clear();
        String cbUrl = payment.getStringValue("CallBackUrl");
        if (!TextUtils.isEmpty(cbUrl)) {
            Pair<String, String> cbUrlPair = Pair.create(ResourceStrings.getString(ctx, ResourceIds.callBackUrl), cbUrl);
            if (cbUrlPair != null) {
                // Built by hand instead of through addLabelValueRows because the value must be a
                // clickable link.
                View labelValueRow = LayoutInflater.from(detailsContainer.getContext()).inflate(LayoutIds.label_value_view_layout, detailsContainer, false);
                TextView label = labelValueRow.findViewById(ViewIds.label);
                TextView value = labelValueRow.findViewById(ViewIds.value);
                label.setText(cbUrlPair.first);
                // The URL is wrapped as an HTML anchor and parsed into spans. LinkMovementMethod
                // lets taps on those spans open the link, and the autolink mask also turns web
                // URLs in the text into links.
                value.setText(Html.fromHtml(UrlUtils.toHtmlLink(cbUrlPair.second)));
                value.setMovementMethod(LinkMovementMethod.getInstance());
                value.setAutoLinkMask(Linkify.WEB_URLS);
                // Link colors are applied only when the inflated value view is the styled
                // subclass.
                if (value instanceof StyledAppCompatTextView) {
                    ((StyledAppCompatTextView) value).setLinkColors(ResourceIds.key_linkColor, ColorRes.text_link, 0, 0);
                }
                detailsContainer.addView(labelValueRow);
            }
        }
        String commissionSum = payment.getStringValue("CommissionAmount");
        if (!TextUtils.isEmpty(commissionSum)) {
            String commissionPairKey = ResourceStrings.getString(ctx, ResourceIds.commission);
            // The commission string is parsed with 0.0 as the default, and its currency symbol
            // falls back to the raw code as for the NDS sum.
            double commission = app.util.ValueParser.parseDoubleOrDefault(0.0d, commissionSum);
            String currCode2 = payment.getStringValue("CurrCode");
            String currSymbol = CurrencyUtils.getCurrencySymbol(currCode2);
            if (currSymbol == null) {
                currSymbol = currCode2;
            }
            pairs.add(Pair.create(commissionPairKey, AmountFormat.formatAmount(commission, null, -1, -1) + ' ' + currSymbol));
        }
        // Last flush into the details container, so a commission row always follows the callback
        // link row.
        addLabelValueRows(detailsContainer, pairs);
        Context context2 = binding.getContainerLayout().getContext();
        // A null Long means there is no operation date, and then no date row is added.
        Long operationDate = payment.getLongValue("OperationDate");
        String sbpOperationId = payment.getStringValue("OperationSbpID");
        String bankMessageAuthor = payment.getStringValue("BankMessageAuthor");
        String noteFromBank = payment.getStringValue("NoteFromBank");
        // The bank section appears when at least one of these four values is present. When none is
        // present, both the subtitle view and the footer are hidden instead of leaving an empty
        // block.
        if (operationDate != null || !TextUtils.isEmpty(sbpOperationId) || !TextUtils.isEmpty(bankMessageAuthor) || !TextUtils.isEmpty(noteFromBank)) {
            // A separate list, because these rows go into the footer container rather than the
            // details container.
            ArrayList<Pair<CharSequence, CharSequence>> bankInfoPairs = new ArrayList<>();
            if (operationDate != null) {
                String operationDateString = DateUtils.formatMoscowDateTimeOrDash(operationDate);
                bankInfoPairs.add(Pair.create(ResourceStrings.getString(context2, ResourceIds.operationDateTime), operationDateString));
            }
            if (!TextUtils.isEmpty(sbpOperationId)) {
                FragmentStringUtils.addPairToList(context2, ResourceIds.sbpOperationId, sbpOperationId, bankInfoPairs);
            }
            if (!TextUtils.isEmpty(bankMessageAuthor)) {
                FragmentStringUtils.addPairToList(context2, ResourceIds.bankMessageAuthor, bankMessageAuthor, bankInfoPairs);
            }
            if (!TextUtils.isEmpty(noteFromBank)) {
                // The bank note row is labeled with the dialogDocumentDetails string.
                FragmentStringUtils.addPairToList(context2, ResourceIds.dialogDocumentDetails, noteFromBank, bankInfoPairs);
            }
            addLabelValueRows((LinearLayout) binding.footer, bankInfoPairs);
        } else {
            ((StyledAppCompatTextView) binding.subtitleView).setVisibility(View.GONE);
            ((LinearLayout) binding.footer).setVisibility(View.GONE);
        }
    }
}
