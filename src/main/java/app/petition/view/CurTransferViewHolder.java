/*
 * Builds and fills a read-only detail card for a currency transfer document. The constructor
 * inflates one layout, looks up each required child view in a fixed order and hands them to an
 * ExtendedFormBinding. If a view is missing, it throws with the resource name of the first one not
 * found. That binding is the only state the class keeps, and the other methods read their views
 * from it. bind copies string, number and date fields out of a CurTransfer into the views, joins
 * some of them into "code - name" texts and hides groups of rows whose source fields are empty.
 * For each attached deal, bind inflates a row whose more button carries the deal in view tags, and
 * onClick reads those tags back to open CurDealFormActivity, so a click has an effect only after
 * bind has created those rows.
 */
package app.petition.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.attachment.upload.ResourceStrings;
import app.document.actions.CurrencyUtils;
import app.document.actions.DateUtils;
import app.document.actions.StatusHelper;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.ui.action.CompatWrapper;
import app.ui.binding.ExtendedFormBinding;
import app.util.ViewScrollTask;

import com.valritix.mbcphone.activities.CurDealFormActivity;
import com.valritix.mbcphone.structures.CurDeal;
import com.valritix.mbcphone.structures.CurTransfer;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledGradientButton;
import com.valritix.mbcphone.view.styled.StyledView;

import details.AcquiringDetailsView;
import app.graphics.DrawableTint;
import java.util.List;
import views.ViewFinder;

/**
 * Serves as the click listener for the more buttons that bind creates on deal rows, and meets
 * AcquiringDetailsView by exposing an action container and a main button taken from the binding.
 * An instance belongs to one inflated layout, and bind may be called on it again with another
 * CurTransfer. The payer, urgency, cross-rate, intermediary, charges and contact views that bind
 * hides are not set back to VISIBLE by any path in bind, so a repeated bind starts from whatever
 * visibility the previous one left.
 */
public final class CurTransferViewHolder implements View.OnClickListener, AcquiringDetailsView {
    /**
     * Holds the views the constructor found. It is assigned at exactly one point, after the last
     * lookup succeeds, so a holder whose constructor returned always has a binding. It is public,
     * so code outside this class can reach the same views that bind writes to.
     */
    public final ExtendedFormBinding binding;

    /**
     * The layout is inflated against parent with attachToRoot false, so the parent's layout params
     * apply but adding the view to parent is left to the caller. Each required child is then
     * resolved by ViewFinder.findChildViewById inside a chain of nested null checks, and reaching
     * the innermost block means every lookup returned a view.
     */
    public CurTransferViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.cur_transfer_view_layout, parent, false);
        // The local named actions_container is reused as a cursor. Before each lookup it is set to
        // the ID being searched, so when a lookup returns null and control drops out of the nested
        // ifs, it still holds the ID of the view that was not found. For example, if ViewIds.email
        // is absent from the layout, the chain stops at that check and the exception below names
        // the email resource rather than the actions container.
        int actions_container = ViewIds.actions_container;
        // The lookup result is assigned to a LinearLayout here and to StyledAppCompatTextView or
        // StyledView further down, so the finder's result type follows the target. A view of
        // another class registered under the same ID would then fail with a ClassCastException at
        // the assignment rather than with the missing-view exception.
        LinearLayout actionsLayout = ViewFinder.findChildViewById(view, actions_container);
        if (actionsLayout != null) {
            actions_container = ViewIds.amount;
            StyledAppCompatTextView amountView = ViewFinder.findChildViewById(view, actions_container);
            if (amountView != null) {
                actions_container = ViewIds.benefAccount;
                StyledAppCompatTextView benefAccountView = ViewFinder.findChildViewById(view, actions_container);
                if (benefAccountView != null) {
                    actions_container = ViewIds.benefAddress;
                    StyledAppCompatTextView benefAddressView = ViewFinder.findChildViewById(view, actions_container);
                    if (benefAddressView != null) {
                        actions_container = ViewIds.benefBankAddress;
                        StyledAppCompatTextView benefBankAddressView = ViewFinder.findChildViewById(view, actions_container);
                        if (benefBankAddressView != null) {
                            actions_container = ViewIds.benefBankCity;
                            StyledAppCompatTextView benefBankCityView = ViewFinder.findChildViewById(view, actions_container);
                            if (benefBankCityView != null) {
                                actions_container = ViewIds.benefBankCorrAccount;
                                StyledAppCompatTextView benefBankCorrAccountView = ViewFinder.findChildViewById(view, actions_container);
                                if (benefBankCorrAccountView != null) {
                                    actions_container = ViewIds.benefBankCountry;
                                    StyledAppCompatTextView benefBankCountryView = ViewFinder.findChildViewById(view, actions_container);
                                    if (benefBankCountryView != null) {
                                        actions_container = ViewIds.benefBankName;
                                        StyledAppCompatTextView benefBankNameView = ViewFinder.findChildViewById(view, actions_container);
                                        if (benefBankNameView != null) {
                                            actions_container = ViewIds.benefCity;
                                            StyledAppCompatTextView benefCityView = ViewFinder.findChildViewById(view, actions_container);
                                            if (benefCityView != null) {
                                                actions_container = ViewIds.benefClearCode;
                                                StyledAppCompatTextView benefClearCodeView = ViewFinder.findChildViewById(view, actions_container);
                                                if (benefClearCodeView != null) {
                                                    actions_container = ViewIds.benefCountry;
                                                    StyledAppCompatTextView benefCountryView = ViewFinder.findChildViewById(view, actions_container);
                                                    if (benefCountryView != null) {
                                                        actions_container = ViewIds.benefSWIFTCode;
                                                        StyledAppCompatTextView benefSwiftCodeView = ViewFinder.findChildViewById(view, actions_container);
                                                        if (benefSwiftCodeView != null) {
                                                            actions_container = ViewIds.chargesAccount;
                                                            StyledAppCompatTextView chargesAccountView = ViewFinder.findChildViewById(view, actions_container);
                                                            if (chargesAccountView != null) {
                                                                actions_container = ViewIds.convChargesAccount;
                                                                StyledAppCompatTextView convChargesAccountView = ViewFinder.findChildViewById(view, actions_container);
                                                                if (convChargesAccountView != null) {
                                                                    actions_container = ViewIds.crossRate;
                                                                    StyledAppCompatTextView crossRateView = ViewFinder.findChildViewById(view, actions_container);
                                                                    if (crossRateView != null) {
                                                                        actions_container = ViewIds.crossRateType;
                                                                        StyledAppCompatTextView crossRateTypeView = ViewFinder.findChildViewById(view, actions_container);
                                                                        if (crossRateTypeView != null) {
                                                                            // Besides text views, the chain also requires
                                                                            // several LinearLayout containers, such as payer
                                                                            // info, deals, the details list, the intermediary
                                                                            // bank, notify-about-payment and payment details. A
                                                                            // layout variant lacking any one of these groups
                                                                            // cannot be bound, even where bind would later hide
                                                                            // that group anyway.
                                                                            actions_container = ViewIds.cur_payer_info_container;
                                                                            LinearLayout curPayerInfoContainer = ViewFinder.findChildViewById(view, actions_container);
                                                                            if (curPayerInfoContainer != null) {
                                                                                actions_container = ViewIds.currControlInfo;
                                                                                StyledAppCompatTextView currControlInfoView = ViewFinder.findChildViewById(view, actions_container);
                                                                                if (currControlInfoView != null) {
                                                                                    actions_container = ViewIds.currencyUnit;
                                                                                    StyledAppCompatTextView currencyUnitView = ViewFinder.findChildViewById(view, actions_container);
                                                                                    if (currencyUnitView != null) {
                                                                                        actions_container = ViewIds.date_and_number;
                                                                                        StyledAppCompatTextView dateAndNumberView = ViewFinder.findChildViewById(view, actions_container);
                                                                                        if (dateAndNumberView != null) {
                                                                                            actions_container = ViewIds.deals_container;
                                                                                            LinearLayout dealsContainer = ViewFinder.findChildViewById(view, actions_container);
                                                                                            if (dealsContainer != null) {
                                                                                                actions_container = ViewIds.details_fields_list;
                                                                                                LinearLayout detailsFieldsListContainer = ViewFinder.findChildViewById(view, actions_container);
                                                                                                if (detailsFieldsListContainer != null) {
                                                                                                    actions_container = ViewIds.detailsOfCharge;
                                                                                                    StyledAppCompatTextView detailsOfChargeView = ViewFinder.findChildViewById(view, actions_container);
                                                                                                    if (detailsOfChargeView != null) {
                                                                                                        actions_container = ViewIds.divider;
                                                                                                        StyledView dividerView = ViewFinder.findChildViewById(view, actions_container);
                                                                                                        if (dividerView != null) {
                                                                                                            actions_container = ViewIds.divider2;
                                                                                                            StyledView divider2View = ViewFinder.findChildViewById(view, actions_container);
                                                                                                            if (divider2View != null) {
                                                                                                                actions_container = ViewIds.docSum;
                                                                                                                StyledAppCompatTextView docSumView = ViewFinder.findChildViewById(view, actions_container);
                                                                                                                if (docSumView != null) {
                                                                                                                    actions_container = ViewIds.email;
                                                                                                                    StyledAppCompatTextView emailView = ViewFinder.findChildViewById(view, actions_container);
                                                                                                                    if (emailView != null) {
                                                                                                                        actions_container = ViewIds.ground;
                                                                                                                        StyledAppCompatTextView groundView = ViewFinder.findChildViewById(view, actions_container);
                                                                                                                        if (groundView != null) {
                                                                                                                            actions_container = ViewIds.intermediaryBankAddress;
                                                                                                                            StyledAppCompatTextView intermediaryBankAddressView = ViewFinder.findChildViewById(view, actions_container);
                                                                                                                            if (intermediaryBankAddressView != null) {
                                                                                                                                actions_container = ViewIds.intermediaryBankCity;
                                                                                                                                StyledAppCompatTextView intermediaryBankCityView = ViewFinder.findChildViewById(view, actions_container);
                                                                                                                                if (intermediaryBankCityView != null) {
                                                                                                                                    actions_container = ViewIds.intermediaryBankClearCode;
                                                                                                                                    StyledAppCompatTextView intermediaryBankClearCodeView = ViewFinder.findChildViewById(view, actions_container);
                                                                                                                                    if (intermediaryBankClearCodeView != null) {
                                                                                                                                        actions_container = ViewIds.intermediaryBankContainer;
                                                                                                                                        LinearLayout intermediaryBankContainer = ViewFinder.findChildViewById(view, actions_container);
                                                                                                                                        if (intermediaryBankContainer != null) {
                                                                                                                                            actions_container = ViewIds.intermediaryBankCountry;
                                                                                                                                            StyledAppCompatTextView intermediaryBankCountryView = ViewFinder.findChildViewById(view, actions_container);
                                                                                                                                            if (intermediaryBankCountryView != null) {
                                                                                                                                                actions_container = ViewIds.intermediaryBankName;
                                                                                                                                                StyledAppCompatTextView intermediaryBankNameView = ViewFinder.findChildViewById(view, actions_container);
                                                                                                                                                if (intermediaryBankNameView != null) {
                                                                                                                                                    actions_container = ViewIds.intermediaryBankSWIFTCode;
                                                                                                                                                    StyledAppCompatTextView intermediaryBankSwiftCodeView = ViewFinder.findChildViewById(view, actions_container);
                                                                                                                                                    if (intermediaryBankSwiftCodeView != null) {
                                                                                                                                                        actions_container = ViewIds.intermediaryInfo;
                                                                                                                                                        StyledAppCompatTextView intermediaryInfoView = ViewFinder.findChildViewById(view, actions_container);
                                                                                                                                                        if (intermediaryInfoView != null) {
                                                                                                                                                            actions_container = ViewIds.labelChargeAccount;
                                                                                                                                                            StyledAppCompatTextView labelChargeAccountView = ViewFinder.findChildViewById(view, actions_container);
                                                                                                                                                            if (labelChargeAccountView != null) {
                                                                                                                                                                actions_container = ViewIds.labelConvChargesAccount;
                                                                                                                                                                StyledAppCompatTextView labelConvChargesAccountView = ViewFinder.findChildViewById(view, actions_container);
                                                                                                                                                                if (labelConvChargesAccountView != null) {
                                                                                                                                                                    actions_container = ViewIds.labelCrossRate;
                                                                                                                                                                    StyledAppCompatTextView labelCrossRateView = ViewFinder.findChildViewById(view, actions_container);
                                                                                                                                                                    if (labelCrossRateView != null) {
                                                                                                                                                                        actions_container = ViewIds.label_cur_payer_info;
                                                                                                                                                                        StyledAppCompatTextView labelCurPayerInfoView = ViewFinder.findChildViewById(view, actions_container);
                                                                                                                                                                        if (labelCurPayerInfoView != null) {
                                                                                                                                                                            actions_container = ViewIds.labelCurrencyUnit;
                                                                                                                                                                            StyledAppCompatTextView labelCurrencyUnitView = ViewFinder.findChildViewById(view, actions_container);
                                                                                                                                                                            if (labelCurrencyUnitView != null) {
                                                                                                                                                                                actions_container = ViewIds.labelDocSum;
                                                                                                                                                                                StyledAppCompatTextView labelDocSumView = ViewFinder.findChildViewById(view, actions_container);
                                                                                                                                                                                if (labelDocSumView != null) {
                                                                                                                                                                                    actions_container = ViewIds.labelEmail;
                                                                                                                                                                                    StyledAppCompatTextView labelEmailView = ViewFinder.findChildViewById(view, actions_container);
                                                                                                                                                                                    if (labelEmailView != null) {
                                                                                                                                                                                        actions_container = ViewIds.labelIntermediaryBank;
                                                                                                                                                                                        StyledAppCompatTextView labelIntermediaryBankView = ViewFinder.findChildViewById(view, actions_container);
                                                                                                                                                                                        if (labelIntermediaryBankView != null) {
                                                                                                                                                                                            actions_container = ViewIds.label_notify_about_payment;
                                                                                                                                                                                            StyledAppCompatTextView labelNotifyAboutPaymentView = ViewFinder.findChildViewById(view, actions_container);
                                                                                                                                                                                            if (labelNotifyAboutPaymentView != null) {
                                                                                                                                                                                                actions_container = ViewIds.labelPhone;
                                                                                                                                                                                                StyledAppCompatTextView labelPhoneView = ViewFinder.findChildViewById(view, actions_container);
                                                                                                                                                                                                if (labelPhoneView != null) {
                                                                                                                                                                                                    actions_container = ViewIds.labelPhoneOfficials;
                                                                                                                                                                                                    StyledAppCompatTextView labelPhoneOfficialsView = ViewFinder.findChildViewById(view, actions_container);
                                                                                                                                                                                                    if (labelPhoneOfficialsView != null) {
                                                                                                                                                                                                        actions_container = ViewIds.labelSenderOfficials;
                                                                                                                                                                                                        StyledAppCompatTextView labelSenderOfficialsView = ViewFinder.findChildViewById(view, actions_container);
                                                                                                                                                                                                        if (labelSenderOfficialsView != null) {
                                                                                                                                                                                                            actions_container = ViewIds.label_transfer_urgent;
                                                                                                                                                                                                            StyledAppCompatTextView labelTransferUrgentView = ViewFinder.findChildViewById(view, actions_container);
                                                                                                                                                                                                            if (labelTransferUrgentView != null) {
                                                                                                                                                                                                                actions_container = ViewIds.mainActionBtn;
                                                                                                                                                                                                                // The main action button is fetched as a plain View
                                                                                                                                                                                                                // and cast to StyledGradientButton only when it is
                                                                                                                                                                                                                // wrapped on the next line. A different widget under
                                                                                                                                                                                                                // ViewIds.mainActionBtn passes the null check and
                                                                                                                                                                                                                // then fails at that cast with a ClassCastException.
                                                                                                                                                                                                                View mainActionBtnView = ViewFinder.findChildViewById(view, actions_container);
                                                                                                                                                                                                                if (mainActionBtnView != null) {
                                                                                                                                                                                                                    // The button goes into the binding inside a
                                                                                                                                                                                                                    // CompatWrapper, built from an integer and the
                                                                                                                                                                                                                    // button, rather than as the bare view. The integer
                                                                                                                                                                                                                    // is passed through unchanged as given.
                                                                                                                                                                                                                    CompatWrapper mainActionBtnWrapper = new CompatWrapper(22, (StyledGradientButton) mainActionBtnView);
                                                                                                                                                                                                                    actions_container = ViewIds.notify_about_payment_container;
                                                                                                                                                                                                                    LinearLayout notifyAboutPaymentContainer = ViewFinder.findChildViewById(view, actions_container);
                                                                                                                                                                                                                    if (notifyAboutPaymentContainer != null) {
                                                                                                                                                                                                                        actions_container = ViewIds.payUntil;
                                                                                                                                                                                                                        StyledAppCompatTextView payUntilView = ViewFinder.findChildViewById(view, actions_container);
                                                                                                                                                                                                                        if (payUntilView != null) {
                                                                                                                                                                                                                            actions_container = ViewIds.payerAccount;
                                                                                                                                                                                                                            StyledAppCompatTextView payerAccountView = ViewFinder.findChildViewById(view, actions_container);
                                                                                                                                                                                                                            if (payerAccountView != null) {
                                                                                                                                                                                                                                actions_container = ViewIds.payerAddress;
                                                                                                                                                                                                                                StyledAppCompatTextView payerAddressView = ViewFinder.findChildViewById(view, actions_container);
                                                                                                                                                                                                                                if (payerAddressView != null) {
                                                                                                                                                                                                                                    actions_container = ViewIds.payerBEICode;
                                                                                                                                                                                                                                    StyledAppCompatTextView payerBEICodeView = ViewFinder.findChildViewById(view, actions_container);
                                                                                                                                                                                                                                    if (payerBEICodeView != null) {
                                                                                                                                                                                                                                        actions_container = ViewIds.payerBankName;
                                                                                                                                                                                                                                        StyledAppCompatTextView payerBankNameView = ViewFinder.findChildViewById(view, actions_container);
                                                                                                                                                                                                                                        if (payerBankNameView != null) {
                                                                                                                                                                                                                                            actions_container = ViewIds.payerBankSWIFT;
                                                                                                                                                                                                                                            StyledAppCompatTextView payerBankSwiftView = ViewFinder.findChildViewById(view, actions_container);
                                                                                                                                                                                                                                            if (payerBankSwiftView != null) {
                                                                                                                                                                                                                                                actions_container = ViewIds.payerCity;
                                                                                                                                                                                                                                                StyledAppCompatTextView payerCityView = ViewFinder.findChildViewById(view, actions_container);
                                                                                                                                                                                                                                                if (payerCityView != null) {
                                                                                                                                                                                                                                                    actions_container = ViewIds.payerCountry;
                                                                                                                                                                                                                                                    StyledAppCompatTextView payerCountryView = ViewFinder.findChildViewById(view, actions_container);
                                                                                                                                                                                                                                                    if (payerCountryView != null) {
                                                                                                                                                                                                                                                        actions_container = ViewIds.payerName;
                                                                                                                                                                                                                                                        StyledAppCompatTextView payerNameView = ViewFinder.findChildViewById(view, actions_container);
                                                                                                                                                                                                                                                        if (payerNameView != null) {
                                                                                                                                                                                                                                                            actions_container = ViewIds.payment_details;
                                                                                                                                                                                                                                                            LinearLayout paymentDetailsContainer = ViewFinder.findChildViewById(view, actions_container);
                                                                                                                                                                                                                                                            if (paymentDetailsContainer != null) {
                                                                                                                                                                                                                                                                actions_container = ViewIds.phone;
                                                                                                                                                                                                                                                                StyledAppCompatTextView phoneView = ViewFinder.findChildViewById(view, actions_container);
                                                                                                                                                                                                                                                                if (phoneView != null) {
                                                                                                                                                                                                                                                                    actions_container = ViewIds.phoneOfficials;
                                                                                                                                                                                                                                                                    StyledAppCompatTextView phoneOfficialsView = ViewFinder.findChildViewById(view, actions_container);
                                                                                                                                                                                                                                                                    if (phoneOfficialsView != null) {
                                                                                                                                                                                                                                                                        actions_container = ViewIds.receiverName;
                                                                                                                                                                                                                                                                        StyledAppCompatTextView receiverNameView = ViewFinder.findChildViewById(view, actions_container);
                                                                                                                                                                                                                                                                        if (receiverNameView != null) {
                                                                                                                                                                                                                                                                            actions_container = ViewIds.regulatoryReporting;
                                                                                                                                                                                                                                                                            StyledAppCompatTextView regulatoryReportingView = ViewFinder.findChildViewById(view, actions_container);
                                                                                                                                                                                                                                                                            if (regulatoryReportingView != null) {
                                                                                                                                                                                                                                                                                actions_container = ViewIds.senderOfficials;
                                                                                                                                                                                                                                                                                StyledAppCompatTextView senderOfficialsView = ViewFinder.findChildViewById(view, actions_container);
                                                                                                                                                                                                                                                                                if (senderOfficialsView != null) {
                                                                                                                                                                                                                                                                                    actions_container = ViewIds.status;
                                                                                                                                                                                                                                                                                    StyledAppCompatTextView statusView = ViewFinder.findChildViewById(view, actions_container);
                                                                                                                                                                                                                                                                                    if (statusView != null) {
                                                                                                                                                                                                                                                                                        actions_container = ViewIds.taxConfirmPayDoc;
                                                                                                                                                                                                                                                                                        StyledAppCompatTextView taxConfirmPayDocView = ViewFinder.findChildViewById(view, actions_container);
                                                                                                                                                                                                                                                                                        if (taxConfirmPayDocView != null) {
                                                                                                                                                                                                                                                                                            actions_container = ViewIds.transfer_urgent;
                                                                                                                                                                                                                                                                                            StyledAppCompatTextView transferUrgentView = ViewFinder.findChildViewById(view, actions_container);
                                                                                                                                                                                                                                                                                            if (transferUrgentView != null) {
                                                                                                                                                                                                                                                                                                // The inflated root must be a ConstraintLayout for
                                                                                                                                                                                                                                                                                                // this cast to succeed. The arguments are
                                                                                                                                                                                                                                                                                                // positional, and most share one type, so the
                                                                                                                                                                                                                                                                                                // compiler cannot catch two text views passed in
                                                                                                                                                                                                                                                                                                // swapped order. A swap would make bind write a
                                                                                                                                                                                                                                                                                                // record field into the wrong view on screen.
                                                                                                                                                                                                                                                                                                binding = new ExtendedFormBinding((ConstraintLayout) view,
                                                                                                                                                                                                                                                                                                        actionsLayout, amountView, benefAccountView, benefAddressView, benefBankAddressView,
                                                                                                                                                                                                                                                                                                        benefBankCityView, benefBankCorrAccountView, benefBankCountryView,
                                                                                                                                                                                                                                                                                                        benefBankNameView, benefCityView, benefClearCodeView, benefCountryView,
                                                                                                                                                                                                                                                                                                        benefSwiftCodeView, chargesAccountView, convChargesAccountView,
                                                                                                                                                                                                                                                                                                        crossRateView, crossRateTypeView, curPayerInfoContainer,
                                                                                                                                                                                                                                                                                                        currencyUnitView, dateAndNumberView, dealsContainer,
                                                                                                                                                                                                                                                                                                        detailsOfChargeView, docSumView, emailView, groundView,
                                                                                                                                                                                                                                                                                                        intermediaryBankAddressView, intermediaryBankCityView,
                                                                                                                                                                                                                                                                                                        intermediaryBankClearCodeView, intermediaryBankContainer,
                                                                                                                                                                                                                                                                                                        intermediaryBankCountryView, intermediaryBankNameView,
                                                                                                                                                                                                                                                                                                        intermediaryBankSwiftCodeView, intermediaryInfoView,
                                                                                                                                                                                                                                                                                                        labelChargeAccountView, labelConvChargesAccountView,
                                                                                                                                                                                                                                                                                                        labelCrossRateView, labelCurPayerInfoView, labelCurrencyUnitView,
                                                                                                                                                                                                                                                                                                        labelDocSumView, labelEmailView, labelIntermediaryBankView,
                                                                                                                                                                                                                                                                                                        labelNotifyAboutPaymentView, labelPhoneView, labelPhoneOfficialsView,
                                                                                                                                                                                                                                                                                                        labelSenderOfficialsView, labelTransferUrgentView, mainActionBtnWrapper,
                                                                                                                                                                                                                                                                                                        notifyAboutPaymentContainer, payUntilView, payerAccountView,
                                                                                                                                                                                                                                                                                                        payerAddressView, payerBEICodeView, payerBankNameView,
                                                                                                                                                                                                                                                                                                        payerBankSwiftView, payerCityView, payerCountryView, payerNameView,
                                                                                                                                                                                                                                                                                                        phoneView, phoneOfficialsView, receiverNameView, regulatoryReportingView,
                                                                                                                                                                                                                                                                                                        senderOfficialsView, statusView, taxConfirmPayDocView, transferUrgentView);
                                                                                                                                                                                                                                                                                                // Returning here is what skips the throw below. The
                                                                                                                                                                                                                                                                                                // throw is reached only by falling out of the nested
                                                                                                                                                                                                                                                                                                // ifs after a null lookup. On that throwing path the
                                                                                                                                                                                                                                                                                                // final field stays unassigned, which Java accepts
                                                                                                                                                                                                                                                                                                // because the constructor never completes.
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
                        }
                    }
                }
            }
        }
        // getResourceName turns the remembered numeric ID into its full resource name, in the form
        // package:type/entry, for the message. If the ID had no resource entry at all, this call
        // would itself throw Resources.NotFoundException instead.
        String missingId = view.getResources().getResourceName(actions_container);
        // A layout that does not match therefore fails while the holder is being created, before
        // any bind call. Nothing in this class catches the exception.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Returns the binding's row container as the action area that AcquiringDetailsView asks for.
     * It reads the field on each call and keeps no copy of its own.
     */
    @Override
    public final LinearLayout getActionsContainer() {
        return this.binding.row;
    }

    /**
     * Casts the binding's extraValue target to StyledGradientButton and returns it widened to
     * Button. If that target holds any other type, the cast throws ClassCastException.
     */
    @Override
    public final Button getMainActionButton() {
        return (StyledGradientButton) this.binding.extraValue.target;
    }

    /**
     * Copies one CurTransfer into the views. Fields are read by string key through getStringValue,
     * getDoubleValue and getLongValue, so a key that does not match the record's field name is not
     * caught by the compiler. The hiding steps run in a fixed order, and the contact block near
     * the end depends on this because it tests the visibility set by the steps just above it.
     */
    public final void bind(CurTransfer curTransfer) {
        ExtendedFormBinding extendedFormBinding = this.binding;
        // All string resources for the card are resolved against the root view's context, so they
        // follow that context's locale and configuration.
        Context context = extendedFormBinding.root.getContext();
        // The header is built from the documentDateNumberTmpl resource with two format arguments,
        // the document number first and the formatted date second. Reordering these arguments is
        // only safe if the template's placeholders change with them.
        String formatString = ResourceStrings.getFormattedString(context, ResourceIds.documentDateNumberTmpl, curTransfer.documentNumber, DateUtils.formatDateOrDash(curTransfer.documentDate));
        // The label comes from StatusHelper with the status and the fixed key "CurTransfer". The
        // background tint below is chosen from the status and the context, without that key.
        String status = StatusHelper.getStatusLabel(curTransfer.status, "CurTransfer");

        extendedFormBinding.valueQ.setText(formatString);

        // valueKK0 is held in a local because the same view is used three times: for the status
        // text, for its background tint and for its text color.
        TextView textView = extendedFormBinding.valueKK0;
        textView.setText(status);

        // The view's current background drawable is passed to DrawableTint.applyTint with a
        // status-dependent value from getDocStatusBackground. The text color, by contrast, is the
        // same default value whatever the status.
        DrawableTint.applyTint(textView.getBackground(), StatusHelper.getDocStatusBackground(context, curTransfer.status));
        textView.setTextColor(StatusHelper.getDocDefaultTextColor(context));
        String name = curTransfer.getStringValue("BenefName");
        extendedFormBinding.valueHH0.setText(name);
        String details = curTransfer.getStringValue("PaymentDetails");
        extendedFormBinding.valueV.setText(details);
        // The transfer amount is shown with the transfer currency code CurrTransISOCode. Its third
        // argument is "-", whereas the cross-rate and sum lines below pass null in that position.
        double amount = curTransfer.getDoubleValue("AmountTrans");
        String isoCode = curTransfer.getStringValue("CurrTransISOCode");
        CurrencyUtils.setAmountText(extendedFormBinding.titleText, amount, "-", isoCode);
        // Payer account, payer bank SWIFT and payer bank name have no visibility rule, unlike the
        // payer details block below. Their rows stay on screen, with empty text when the record
        // has none.
        String payerAccount = curTransfer.getStringValue("PayerAccount");
        extendedFormBinding.valueX0.setText(payerAccount);
        String payerBankSWIFT = curTransfer.getStringValue("PayerBankSWIFT");
        extendedFormBinding.valueB0.setText(payerBankSWIFT);
        String payerBankName = curTransfer.getStringValue("PayerBankName");
        extendedFormBinding.valueA0.setText(payerBankName);
        // Only the exact string "1" counts as urgent. Null, "0", "true" and " 1" all take the
        // hiding branch, and calling equals on the literal keeps a null value from throwing.
        String value = curTransfer.getStringValue("Urgent");
        if (!"1".equals(value)) {
            // The urgency label and its value view are hidden together. No line sets them back to
            // VISIBLE, so on an urgent transfer their visibility is whatever the layout or an
            // earlier bind left.
            extendedFormBinding.valueT0.setVisibility(View.GONE);
            extendedFormBinding.valueMM0.setVisibility(View.GONE);
        }
        // PayUntilDate is read as a long and formatted through the same date helper as the
        // document date in the header.
        String date = DateUtils.formatDateOrDash(curTransfer.getLongValue("PayUntilDate"));
        extendedFormBinding.valueW0.setText(date);
        // The payer fields are gathered into locals first, because the views are filled only if at
        // least one of these parts has text.
        String bei = curTransfer.getStringValue("BEICode");
        String payerName = curTransfer.getStringValue("PayerNameInt");
        String payerAddress = curTransfer.getStringValue("PayerAddress");
        String payerPlace = curTransfer.getStringValue("PayerPlace");
        String payerCountryCode = curTransfer.getStringValue("PayerCountryCode");
        String payerCountryName = curTransfer.getStringValue("PayerCountryNameRu");

        // The country line needs both halves. If either the code or the name is empty,
        // payerCountryCode is cleared to null, so it counts as empty in the block test below and a
        // half-filled text such as "DE - " is not shown. With code "DE" and name "Germany" the
        // text becomes "DE - Germany".
        if (TextUtils.isEmpty(payerCountryCode) || TextUtils.isEmpty(payerCountryName)) {
            payerCountryCode = null; // Если одна из строк пустая, сбрасываем данные
        } else {
            // The formatted pair replaces the code in the same variable, so from here on
            // payerCountryCode holds the display text rather than a bare code.
            payerCountryCode = String.format("%s - %s", payerCountryCode, payerCountryName);
        }

        // TextUtils.isEmpty is true for both null and "". The block therefore disappears only when
        // the BEI code, name, address, place and the combined country are all missing. A single
        // non-empty part, such as only the payer place, keeps the block and leaves the other four
        // views with empty or null text.
        if (TextUtils.isEmpty(bei) && TextUtils.isEmpty(payerName) && TextUtils.isEmpty(payerAddress) &&
                TextUtils.isEmpty(payerPlace) && TextUtils.isEmpty(payerCountryCode)) {
            // valueK0 and firstRow are hidden as a pair. Each optional group below is hidden the
            // same way, through two views set GONE together.
            extendedFormBinding.valueK0.setVisibility(View.GONE);
            extendedFormBinding.firstRow.setVisibility(View.GONE);
        } else {
            // TextView accepts null in setText and shows nothing. This is how the cleared country
            // value appears when only other payer fields are present.
            extendedFormBinding.valueZ0.setText(bei);
            extendedFormBinding.valueEE0.setText(payerName);
            extendedFormBinding.valueY0.setText(payerAddress);
            extendedFormBinding.valueC0.setText(payerPlace);
            extendedFormBinding.valueDD0.setText(payerCountryCode);
        }
        String crossRateType = curTransfer.getStringValue("CrossRateType");
        // equalsIgnoreCase makes "bankRate", "BANKRATE" and "bankrate" all match. A null or
        // missing CrossRateType returns false here and falls through to the individual-rate
        // branch, which then reads CrossRate, CrossRateScale and DocSum.
        if ("bankRate".equalsIgnoreCase(crossRateType)) {
            Context context2 = extendedFormBinding.root.getContext();
            extendedFormBinding.valueN.setText(ResourceStrings.getString(context2, ResourceIds.bankRate));

            // In the bank-rate case, the record's warning1 field fills valueJ0 and the five rate,
            // scale and sum views are hidden. valueJ0 receives no text in the other branch, so
            // there it keeps whatever the layout or a previous bind left.
            extendedFormBinding.valueJ0.setText(curTransfer.getStringValue("warning1"));
            extendedFormBinding.valueM.setVisibility(View.GONE);
            extendedFormBinding.valueL0.setVisibility(View.GONE);
            extendedFormBinding.valueP.setVisibility(View.GONE);
            extendedFormBinding.valueM0.setVisibility(View.GONE);
            extendedFormBinding.valueT.setVisibility(View.GONE);
        } else {
            Context context2 = extendedFormBinding.root.getContext();
            // The individual-rate branch shows the individualCourse label and writes three amounts
            // that the bank-rate branch hides.
            extendedFormBinding.valueN.setText(ResourceStrings.getString(context2, ResourceIds.individualCourse));

            double crossRate = curTransfer.getDoubleValue("CrossRate");
            String currISOCode = curTransfer.getStringValue("CurrISOCode");
            // The cross rate is shown with CurrISOCode, while the scale below uses
            // CurrTransISOCode. Each of the two numbers is therefore printed with its own currency
            // code, for example a rate of 1.1 with one code and a scale of 1 with the other.
            CurrencyUtils.setAmountText(extendedFormBinding.valueM, crossRate, null, currISOCode);

            double crossRateScale = curTransfer.getDoubleValue("CrossRateScale");
            String currTransISOCode = curTransfer.getStringValue("CurrTransISOCode");
            CurrencyUtils.setAmountText(extendedFormBinding.valueP, crossRateScale, null, currTransISOCode);

            double docSum = curTransfer.getDoubleValue("DocSum");
            // DocSum reuses the CurrISOCode read for the cross rate, not the transfer currency
            // used for the header amount.
            CurrencyUtils.setAmountText(extendedFormBinding.valueT, docSum, null, currISOCode);
        }
        String benefAccount = curTransfer.getStringValue("BenefAccount");
        // The beneficiary account, address and place that follow are written straight from their
        // keys, with no emptiness check and no hiding.
        extendedFormBinding.subtitleText.setText(benefAccount);
        String benefAddress = curTransfer.getStringValue("BenefAddress");
        extendedFormBinding.valueA.setText(benefAddress);
        String benefPlace = curTransfer.getStringValue("BenefPlace");
        extendedFormBinding.valueG.setText(benefPlace);

        // The beneficiary country is joined without the emptiness check used for the payer.
        // String.format always emits the separator, and %s prints a null part as the word "null".
        // For example, "FR" and "France" give "FR - France".
        String format = String.format("%s - %s",
                curTransfer.getStringValue("BenefCountryCode"),
                curTransfer.getStringValue("BenefCountryName")
        );
        extendedFormBinding.valueI.setText(format);

        String swiftCode = curTransfer.getStringValue("BenefBankSWIFT");
        extendedFormBinding.valueJ.setText(swiftCode);

        // This joins BeBankClearCodeShort, BeBankClearCountryCode02 and BeBankClearCode in that
        // order, with " - " between them. Values X, Y and Z give "X - Y - Z", and no part is
        // dropped when it is empty.
        String letText = String.format("%s - %s - %s",
                curTransfer.getStringValue("BeBankClearCodeShort"),
                curTransfer.getStringValue("BeBankClearCountryCode02"),
                curTransfer.getStringValue("BeBankClearCode")
        );
        extendedFormBinding.valueH.setText(letText);
        String benefBankName = curTransfer.getStringValue("BenefBankName");
        extendedFormBinding.valueF.setText(benefBankName);

        String benefBankAddress = curTransfer.getStringValue("BenefBankAddress");
        extendedFormBinding.valueB.setText(benefBankAddress);
        String benefBankPlace = curTransfer.getStringValue("BenefBankPlace");
        extendedFormBinding.valueC.setText(benefBankPlace);

        // The beneficiary's bank country uses the same unconditional code-and-name join as the
        // beneficiary country above.
        String bankCountry = String.format("%s - %s",
                curTransfer.getStringValue("BenefBankCountryCode"),
                curTransfer.getStringValue("BenefBankCountryName")
        );
        extendedFormBinding.valueE.setText(bankCountry);

        String intermediaryBankSwift = curTransfer.getStringValue("IMediaBankSWIFT");
        // The whole intermediary section depends on IMediaBankSWIFT alone. When that key is empty,
        // valueO0 and thirdRow are hidden and none of the other IMedia fields is read, even if the
        // record holds a name or address for the intermediary.
        if (TextUtils.isEmpty(intermediaryBankSwift)) {
            extendedFormBinding.valueO0.setVisibility(View.GONE);
            extendedFormBinding.thirdRow.setVisibility(View.GONE);
        } else {
            extendedFormBinding.valueF0.setText(intermediaryBankSwift);

            // The intermediary clearing code uses the same three-part join as the beneficiary
            // bank's, built from the IMe-prefixed keys.
            String clearCode = String.format("%s - %s - %s",
                    curTransfer.getStringValue("IMeBankClearCodeShort"),
                    curTransfer.getStringValue("IMeBankClearCountryCode02"),
                    curTransfer.getStringValue("IMeBankClearCode")
            );
            extendedFormBinding.valueY.setText(clearCode);

            String intermediaryBankName = curTransfer.getStringValue("IMediaBankName");
            extendedFormBinding.valueE0.setText(intermediaryBankName);

            // BenefBankCorrAccount is read by a beneficiary-bank key, yet it is written only
            // inside this branch. valueD therefore gets no text from this bind when the
            // intermediary SWIFT is empty.
            String bankCorrAccount = curTransfer.getStringValue("BenefBankCorrAccount");
            extendedFormBinding.valueD.setText(bankCorrAccount);

            String intermediaryBankAddress = curTransfer.getStringValue("IMediaBankAddress");
            extendedFormBinding.valueW.setText(intermediaryBankAddress);

            String intermediaryBankPlace = curTransfer.getStringValue("IMediaBankPlace");
            extendedFormBinding.valueX.setText(intermediaryBankPlace);

            // The intermediary country follows the unconditional "code - name" join, so an empty
            // or null part still produces the separator.
            String intermediaryBankCountry = String.format("%s - %s",
                    curTransfer.getStringValue("IMediaBankCountryCode"),
                    curTransfer.getStringValue("IMediaBankCountryName")
            );
            extendedFormBinding.valueD0.setText(intermediaryBankCountry);
        }

        // The charge type and its info text are joined unconditionally, like the beneficiary
        // country. For example, a type X with info Y reads "X - Y".
        String chargesType = String.format("%s - %s",
                curTransfer.getStringValue("ChargesType"),
                curTransfer.getStringValue("ChargesTypeInfo")
        );
        extendedFormBinding.valueS.setText(chargesType);

        String chargesAccount = curTransfer.getStringValue("ChargesAccount");
        // An empty ChargesAccount hides its label-and-value pair. valueK receives text only in the
        // non-empty branch, and the conversion-charges account below follows the same rule with
        // valueI0 and valueL.
        if (TextUtils.isEmpty(chargesAccount)) {
            extendedFormBinding.valueH0.setVisibility(View.GONE);
            extendedFormBinding.valueK.setVisibility(View.GONE);
        } else {
            extendedFormBinding.valueK.setText(chargesAccount);
        }

        String convChargesAccount = curTransfer.getStringValue("ConvChargesAccount");
        if (TextUtils.isEmpty(convChargesAccount)) {
            extendedFormBinding.valueI0.setVisibility(View.GONE);
            extendedFormBinding.valueL.setVisibility(View.GONE);
        } else {
            extendedFormBinding.valueL.setText(convChargesAccount);
        }

        // The tax confirmation, intermediary info and regulatory reporting fields have no
        // visibility rule and are written as they come, empty or not.
        String taxConfirmPayDoc = curTransfer.getStringValue("TaxConfirmPayDoc");
        extendedFormBinding.valueLL0.setText(taxConfirmPayDoc);

        String imediaInfo = curTransfer.getStringValue("IMediaInfo");
        extendedFormBinding.valueG0.setText(imediaInfo);

        String regulatoryReporting = curTransfer.getStringValue("RegulatoryReporting");
        extendedFormBinding.valueII0.setText(regulatoryReporting);

        //Блок Прочее
        String email = curTransfer.getStringValue("Email");
        // The four contact values are kept in locals because each one is used twice: once to
        // decide visibility and once for the setText calls below.
        String phone = curTransfer.getStringValue("Phone");
        String senderOfficials = curTransfer.getStringValue("SenderOfficials");
        String phoneOfficials = curTransfer.getStringValue("PhoneOfficials");

        // Each empty value hides its own pair of views. The second view of each pair is the one
        // that receives the text and is later tested in the group check.
        if (TextUtils.isEmpty(email)) {
            extendedFormBinding.valueN0.setVisibility(View.GONE);
            extendedFormBinding.valueU.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(phone)) {
            extendedFormBinding.valueQ0.setVisibility(View.GONE);
            extendedFormBinding.valueFF0.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(senderOfficials)) {
            extendedFormBinding.valueS0.setVisibility(View.GONE);
            extendedFormBinding.valueJJ0.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(phoneOfficials)) {
            extendedFormBinding.valueR0.setVisibility(View.GONE);
            extendedFormBinding.valueGG0.setVisibility(View.GONE);
        }

        // Text is set even on views hidden a moment ago. This has no visible effect and keeps each
        // view's text in step with the current record.
        extendedFormBinding.valueU.setText(email);
        extendedFormBinding.valueFF0.setText(phone);
        extendedFormBinding.valueJJ0.setText(senderOfficials);
        extendedFormBinding.valueGG0.setText(phoneOfficials);

        // The group test reads view visibility, not the strings. A view that was already GONE
        // before this call, for instance from an earlier bind on the same holder, counts as absent
        // too. valueP0 and fourthRow are hidden only when all four value views are GONE, so one
        // filled field, such as a phone alone, keeps the group.
        if (extendedFormBinding.valueU.getVisibility() == View.GONE &&
                extendedFormBinding.valueFF0.getVisibility() == View.GONE &&
                extendedFormBinding.valueJJ0.getVisibility() == View.GONE &&
                extendedFormBinding.valueGG0.getVisibility() == View.GONE) {
            extendedFormBinding.valueP0.setVisibility(View.GONE);
            extendedFormBinding.fourthRow.setVisibility(View.GONE);
        }

        // DealsList is taken from the record's meta field and cast unchecked to List<CurDeal>. The
        // field must exist and hold a non-null list, since both getMetaField(...).value and size()
        // are used with no check. An element of another type fails with a ClassCastException only
        // when get(i) assigns it to a CurDeal.
        List<CurDeal> dealsList = (List<CurDeal>) curTransfer.getMetaField("DealsList").value;
        if (dealsList.size() > 0) {
            // Every deal row is tagged with the transfer's bankRecordId rather than with a deal
            // identifier. onClick passes that value on as DOCUMENT_ID.
            String fieldValue = curTransfer.bankRecordId;

            // Old deal rows are removed before new ones are added, so binding twice does not
            // duplicate them. This clearing runs only when the new list is non-empty. An empty
            // list instead leaves any old rows in place and hides secondRow at the end.
            extendedFormBinding.secondRow.removeAllViews();
            // The inflater uses secondRow's context, so the deal rows resolve their styles and
            // resources the same way as their container.
            LayoutInflater inflater = LayoutInflater.from(extendedFormBinding.secondRow.getContext());

            for (int i = 0; i < dealsList.size(); i++) {
                // Each row is inflated with secondRow as parent but not attached, which gives it
                // the container's layout params. It is added explicitly with addView only after
                // all its views are found and filled.
                View itemView = inflater.inflate(LayoutIds.cur_transfer_deal_item_layout, extendedFormBinding.secondRow, false);
                // As in the constructor, missingViewId holds the ID being looked up. This lets the
                // throw after the nested checks name the first view the row is missing.
                int missingViewId = ViewIds.deal;
                StyledAppCompatTextView dealView = ViewFinder.findChildViewById(itemView, missingViewId);
                if (dealView != null) {
                    missingViewId = ViewIds.dealName;
                    StyledAppCompatTextView dealNameView = ViewFinder.findChildViewById(itemView, missingViewId);
                    if (dealNameView != null) {
                        missingViewId = ViewIds.dealType;
                        StyledAppCompatTextView dealTypeView = ViewFinder.findChildViewById(itemView, missingViewId);
                        if (dealTypeView != null) {
                            // The row's divider uses ViewIds.divider, the same ID as a divider in
                            // the card. This works because the lookup is scoped to itemView, so it
                            // finds the row's own child.
                            missingViewId = ViewIds.divider;
                            StyledView dealDivider = ViewFinder.findChildViewById(itemView, missingViewId);
                            if (dealDivider != null) {
                                missingViewId = ViewIds.labelDealName;
                                StyledAppCompatTextView labelDealNameView = ViewFinder.findChildViewById(itemView, missingViewId);
                                if (labelDealNameView != null) {
                                    missingViewId = ViewIds.labelDealType;
                                    StyledAppCompatTextView labelDealTypeView = ViewFinder.findChildViewById(itemView, missingViewId);
                                    if (labelDealTypeView != null) {
                                        missingViewId = ViewIds.more;
                                        StyledAppCompatTextView moreButton = ViewFinder.findChildViewById(itemView, missingViewId);
                                        if (moreButton != null) {
                                            // Row i is zero-based, but the label uses i + 1. The
                                            // first deal is therefore formatted with 1 in
                                            // dealNumberTmpl and the third with 3.
                                            CurDeal curDeal = dealsList.get(i);
                                            String dealLabel =
                                                    ResourceStrings.getFormattedString(itemView.getContext(), ResourceIds.dealNumberTmpl, i + 1);
                                            // isExecuted chooses between the registered and
                                            // not-registered labels. Only the resource ID is
                                            // chosen here; the string is resolved a few lines
                                            // below.
                                            int dealTypeLabel = curDeal.isExecuted ? ResourceIds.dealTypeRegisteredInBank :
                                                    ResourceIds.dealTypeNotRegisteredInBank;

                                            dealView.setText(dealLabel);
                                            // The scroll task is posted to the button's queue
                                            // rather than run now. Because bind finishes
                                            // synchronously, including addView, before the queued
                                            // task runs, the row is already in secondRow by then.
                                            moreButton.post(new ViewScrollTask(moreButton, 0, -100, 0));
                                            // The holder itself is the listener for the more
                                            // button on each row. onClick tells the rows apart
                                            // only through the tags set next.
                                            moreButton.setOnClickListener(this);
                                            // Three tags under distinct ID keys carry the row's
                                            // data to onClick. The visible label becomes the
                                            // activity title, the transfer's bankRecordId becomes
                                            // DOCUMENT_ID, and the CurDeal object is sent as the
                                            // Document extra.
                                            moreButton.setTag(ViewIds.fieldLabel, dealLabel);
                                            moreButton.setTag(ViewIds.fieldValue, fieldValue);
                                            moreButton.setTag(ViewIds.fieldTag, curDeal);
                                            dealTypeView.setText(ResourceStrings.getString(itemView.getContext(), dealTypeLabel));
                                            // The deal name and its label share one visibility. It
                                            // is computed from whether currencyFirst is empty and
                                            // then copied to the value view, so both appear or
                                            // vanish together. Unlike the card-level rows above,
                                            // this line sets VISIBLE explicitly as well as GONE.
                                            labelDealNameView.setVisibility(TextUtils.isEmpty(curDeal.currencyFirst) ? View.GONE : View.VISIBLE);
                                            dealNameView.setText(curDeal.currencyFirst);
                                            dealNameView.setVisibility(labelDealNameView.getVisibility());
                                            // A row is added only here, after every lookup in it
                                            // has succeeded. A row with a missing view therefore
                                            // never reaches secondRow.
                                            extendedFormBinding.secondRow.addView(itemView);
                                            // continue moves on to the next deal and skips the
                                            // throw. The throw runs only when a lookup in the row
                                            // returned null.
                                            continue;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // A missing view in any deal row aborts the whole bind with that resource's name.
                // Rows added before it stay in secondRow, and the lines after the loop, including
                // the final visibility update, do not run.
                String missingName = itemView.getResources().getResourceName(missingViewId);
                throw new NullPointerException("Missing required view with ID: ".concat(missingName));
            }
        }
        // secondRow is shown only when there is at least one deal. With an empty list it is
        // hidden, and any rows from an earlier bind remain inside it unseen.
        extendedFormBinding.secondRow.setVisibility(dealsList.size() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Handles clicks from the more buttons on the deal rows. A click from any view whose ID is not
     * ViewIds.more does nothing.
     */
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (view.getId() == ViewIds.more) {
            // All three tags are read back with casts. A more button carrying tags of other types
            // under these keys would therefore throw a ClassCastException here.
            String fieldFormLabel = (String) view.getTag(ViewIds.fieldLabel);
            String documentId = (String) view.getTag(ViewIds.fieldValue);
            CurDeal deal = (CurDeal) view.getTag(ViewIds.fieldTag);
            // The title may be null and is passed on as it is, but the document ID and the deal
            // must both be present, or the click does nothing. bind sets all three tags on each
            // button it creates, and fieldValue is null whenever bankRecordId is null.
            if (documentId != null && deal != null) {
                ExtendedFormBinding extendedFormBinding = this.binding;
                // The intent names CurDealFormActivity explicitly and is started from the root
                // view's context, not from the clicked button.
                Intent intent = new Intent(extendedFormBinding.root.getContext(), CurDealFormActivity.class);
                // The extra keys "Title", "DOCUMENT_ID" and "Document" are plain strings.
                // CurDealFormActivity has to read them under the same names, and a renamed key on
                // either side makes the read return null.
                intent.putExtra("Title", fieldFormLabel);
                intent.putExtra("DOCUMENT_ID", documentId);
                // putExtra accepts the CurDeal object only through an overload for Parcelable or
                // Serializable values, so CurDeal has to be one of those types for this line to
                // compile.
                intent.putExtra("Document", deal);
                extendedFormBinding.root.getContext().startActivity(intent);
            }
        }
    }
}
