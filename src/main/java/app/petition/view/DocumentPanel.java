/*
 * Builds the read-only detail view of one document inside a caller-supplied container and shows
 * the actions a user can take on it. The caller sets document and, usually, actions and
 * actionHandler, then calls bindDocument. bindDocument clears the container, picks one branch by
 * the document's runtime type, creates or inflates a holder, fills its views and adds its root to
 * the container. It then passes the holder's main button to bindPrimaryButton and its actions
 * container to renderActions, so setActions must run before bindDocument for either to show
 * anything. setActions splits the list into one selected action, shown on the main button, and the
 * remaining actions, shown as a list of tappable rows.
 */
package app.petition.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.attachment.upload.ResourceStrings;
import app.document.actions.AccountUtils;
import app.document.actions.AmountFormat;
import app.document.actions.CurrencyUtils;
import app.document.actions.DateUtils;
import app.document.actions.DocumentUtils2;
import app.document.actions.StatusHelper;
import details.AcquiringDetailsView;
import app.history.viewholder.CorpCardViewHolder;
import app.model.DocAction;
import app.resources.DimenRes;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.ui.action.CompatWrapper;
import app.ui.binding.MainMenuBinding;
import app.ui.binding.MultiLayoutBinding;
import app.ui.binding.PaymentDetailsBinding;
import app.ui.binding.RegistrationBinding;
import app.ui.binding.SummaryBinding;
import app.graphics.DrawableTint;
import app.ui.list.ItemClickListener;
import app.ui.screens.ClickHandler;
import views.ViewFinder;
import app.util.FormUtils;
import app.widget.field.InvoiceGoodsField;

import com.valritix.mbcphone.structures.Acquiring;
import com.valritix.mbcphone.structures.ActOfAcceptance;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.Bill;
import com.valritix.mbcphone.structures.BlockCorpCardPetition;
import com.valritix.mbcphone.structures.BoxedProductRequest;
import com.valritix.mbcphone.structures.CancellationRequest;
import com.valritix.mbcphone.structures.CreateQRCodeB2BPetition;
import com.valritix.mbcphone.structures.CreateQRCodePetition;
import com.valritix.mbcphone.structures.CreditTerms;
import com.valritix.mbcphone.structures.CurConversion;
import com.valritix.mbcphone.structures.CurTransfer;
import com.valritix.mbcphone.structures.Currency;
import com.valritix.mbcphone.structures.DocFromBank;
import com.valritix.mbcphone.structures.EnableServicePetition;
import com.valritix.mbcphone.structures.InvoiceNds;
import com.valritix.mbcphone.structures.IssueAdditionalAccountPetition;
import com.valritix.mbcphone.structures.IssueCorpCardPetition;
import com.valritix.mbcphone.structures.IssueCreditPetition;
import com.valritix.mbcphone.structures.IssueInvestmentPetition;
import com.valritix.mbcphone.structures.MarketSbpRequest;
import com.valritix.mbcphone.structures.MerchantAcquiring;
import com.valritix.mbcphone.structures.OneTimeService;
import com.valritix.mbcphone.structures.OnlineCash;
import com.valritix.mbcphone.structures.PaymentOrder;
import com.valritix.mbcphone.structures.ReferencePetition;
import com.valritix.mbcphone.structures.ReissueCorpCardPetition;
import com.valritix.mbcphone.structures.ReissuePCKeyPetition;
import com.valritix.mbcphone.structures.SbpB2BPayment;
import com.valritix.mbcphone.structures.SbpPayment;
import com.valritix.mbcphone.structures.UnblockCorpCardPetition;
import com.valritix.mbcphone.structures.UsingAbroadCorpCardPetition;
import com.valritix.mbcphone.view.TextViewMasked;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledGradientButton;
import com.valritix.mbcphone.view.styled.StyledView;
import com.valritix.mbcphone.widget.fields.model.CheckableListField;
import com.valritix.mbcphone.widget.fields.model.WidgetType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Instance fields carry state between calls: setActions fills actions and selectedAction, and
 * bindDocument, renderActions and bindPrimaryButton read them later. Because every method here
 * changes Android views, calls belong on the thread that owns container, which is the main thread
 * for views in a window.
 */
public final class DocumentPanel
{
    /**
     * bindDocument reads this field, not an argument, to choose its branch. Reassigning it has no
     * visible effect until bindDocument is called again. A value matching none of the instanceof
     * checks leaves the container empty.
     */
    public BaseDocument document;
    /**
     * Holds only the non-selected actions after setActions, because the selected one is removed
     * from this copy. It stays null until setActions runs, and renderActions then hides its target
     * group.
     */
    public ArrayList<DocAction> actions;
    /**
     * The single action taken out of the list by setActions. When it is null, bindPrimaryButton
     * hides the main button.
     */
    public DocAction selectedAction;
    /**
     * When this is null, renderActions and bindPrimaryButton still show labels and icons but
     * attach no click listeners. It must be set before those methods run for taps to be reported.
     */
    public OnActionClickListener actionHandler;
    /**
     * Final target for every rendered document. bindDocument empties it on each call and then adds
     * exactly one root view, or none when no branch matches.
     */
    public final ViewGroup container;
    
    /**
     * Only stores the references, with no null check. No views are created until bindDocument
     * runs, so a panel built with a null container fails only on that first call.
     */
    public DocumentPanel(final ViewGroup g, final BaseDocument ds) {
        this.container = g;
        this.document = ds;
    }
    
    /**
     * Rebuilds the action list inside the given group: one inflated row per entry of actions, each
     * with its action icon on the left. The group is then shown when at least one action exists
     * and hidden otherwise. A null group is ignored, because holders without an actions container
     * hand null to this method.
     */
    public final void renderActions(final ViewGroup viewGroup) {
        if (viewGroup == null) {
            return;
        }
        // Clearing first lets bindDocument or the caller run this method again without piling up
        // duplicate rows.
        viewGroup.removeAllViews();
        if (this.actions != null && this.actions.size() > 0) {
            final LayoutInflater from = LayoutInflater.from(viewGroup.getContext());
            for (final DocAction docAction : this.actions) {
                // The icon is looked up by action name and may be null. A null icon leaves the row
                // without a left drawable and, below, without drawable padding.
                final Drawable actionIcon = FormUtils.getActionIcon(viewGroup.getContext(), docAction.actionName);
                // The row layout's root must be a TextView or this cast fails. Inflating with a
                // null parent means the layout_ attributes on that root are not applied as layout
                // params; addView below supplies default params instead.
                final TextView textView = (TextView)from.inflate(LayoutIds.document_action_list_item, (ViewGroup)null);
                // The row label is the action's toString, which is the same text bindPrimaryButton
                // puts on the main button for the selected action.
                textView.setText((CharSequence)docAction.toString());
                textView.setCompoundDrawablesWithIntrinsicBounds(actionIcon, (Drawable)null, (Drawable)null, (Drawable)null);
                // Padding between icon and text is the medium vertical padding dimension only when
                // an icon exists. An action with no icon gets 0, so its text starts flush at the
                // row's left edge.
                int dimensionPixelSize;
                if (actionIcon != null) {
                    dimensionPixelSize = viewGroup.getContext().getResources().getDimensionPixelSize(DimenRes.medium_vertical_padding);
                }
                else {
                    dimensionPixelSize = 0;
                }
                textView.setCompoundDrawablePadding(dimensionPixelSize);
                // The listener gets this panel and the row's action, so the tap can be reported
                // for that exact action. Without a handler the row shows but does nothing when
                // tapped.
                if (this.actionHandler != null) {
                    textView.setOnClickListener(new ItemClickListener(6, this, docAction));
                }
                viewGroup.addView((View)textView);
            }
        }
        // Checked separately from the loop so that an empty or null list both clears the group and
        // hides it. For example, after setActions with a single selected entry the list is empty
        // and the group becomes GONE.
        int visibility;
        if (this.actions != null && this.actions.size() > 0) {
            visibility = View.VISIBLE;
        }
        else {
            visibility = View.GONE;
        }
        viewGroup.setVisibility(visibility);
    }
    
    /**
     * Renders the current document into container and returns the holder that was used, or null
     * when no branch matches. A PaymentOrder missing any required child view throws
     * NullPointerException. The argument is forwarded only to the CreateQRCodePetition,
     * CreateQRCodeB2BPetition and SbpPayment holders. Branches are tested top to bottom and the
     * first match wins.
     */
    public final AcquiringDetailsView bindDocument(final Object o) {
        // Every call starts from an empty container, so binding a new document replaces the
        // previous view instead of stacking under it. This happens before the type checks, so an
        // unmatched document still clears the container.
        this.container.removeAllViews();
        AcquiringDetailsView v = null;
        // PaymentOrder is the only branch that inflates its layout and resolves child views here.
        // The other branches either build a holder and fill its binding inline or delegate filling
        // to the holder.
        if (document instanceof PaymentOrder) {
            // The holder gets its binding only after every lookup succeeds. It is returned only
            // from the success path at the end of the labeled block.
            final PaymentOrderViewHolder holder = new PaymentOrderViewHolder();
            // attachToRoot is false, so the view is not added until all lookups pass. A missing
            // child therefore leaves the container empty before the exception below.
            final View view = LayoutInflater.from(this.container.getContext()).inflate(LayoutIds.payment_document_view, this.container, false);
            // Required child views are looked up in turn; the first missing one is reported after the block
            int missingId = ViewIds.actions_container;
            // Each break leaves the block with the result still null and missingId naming the view
            // that failed. The check after the block turns that into an exception with the view's
            // resource name.
            bind: {
                final LinearLayout actionsContainer = (LinearLayout)ViewFinder.findChildViewById(view, missingId);
                if (actionsContainer == null) {
                    break bind;
                }
                missingId = ViewIds.amount;
                final StyledAppCompatTextView amount = (StyledAppCompatTextView)ViewFinder.findChildViewById(view, missingId);
                if (amount == null) {
                    break bind;
                }
                missingId = ViewIds.cbcCode;
                final StyledAppCompatTextView cbcCode = (StyledAppCompatTextView)ViewFinder.findChildViewById(view, missingId);
                if (cbcCode == null) {
                    break bind;
                }
                missingId = ViewIds.customsOfficeCode;
                final StyledAppCompatTextView customsOfficeCode = (StyledAppCompatTextView)ViewFinder.findChildViewById(view, missingId);
                if (customsOfficeCode == null) {
                    break bind;
                }
                missingId = ViewIds.customsOfficeCodeLabel;
                final StyledAppCompatTextView customsOfficeCodeLabel = (StyledAppCompatTextView)ViewFinder.findChildViewById(view, missingId);
                if (customsOfficeCodeLabel == null) {
                    break bind;
                }
                missingId = ViewIds.customs_office_code_layout;
                final LinearLayout customsOfficeCodeLayout = (LinearLayout)ViewFinder.findChildViewById(view, missingId);
                if (customsOfficeCodeLayout == null) {
                    break bind;
                }
                missingId = ViewIds.date_and_number;
                final StyledAppCompatTextView dateAndNumber = (StyledAppCompatTextView)ViewFinder.findChildViewById(view, missingId);
                if (dateAndNumber == null) {
                    break bind;
                }
                missingId = ViewIds.details_fields_list;
                if ((LinearLayout)ViewFinder.findChildViewById(view, missingId) == null) {
                    break bind;
                }
                missingId = ViewIds.divider;
                if ((StyledView)ViewFinder.findChildViewById(view, missingId) == null) {
                    break bind;
                }
                missingId = ViewIds.docDateParam;
                final StyledAppCompatTextView docDateParam = (StyledAppCompatTextView)ViewFinder.findChildViewById(view, missingId);
                if (docDateParam == null) {
                    break bind;
                }
                missingId = ViewIds.docNumParam;
                final StyledAppCompatTextView docNumParam = (StyledAppCompatTextView)ViewFinder.findChildViewById(view, missingId);
                if (docNumParam == null) {
                    break bind;
                }
                missingId = ViewIds.ground;
                final StyledAppCompatTextView ground = (StyledAppCompatTextView)ViewFinder.findChildViewById(view, missingId);
                if (ground == null) {
                    break bind;
                }
                missingId = ViewIds.mainActionBtn;
                final View mainActionBtn = ViewFinder.findChildViewById(view, missingId);
                if (mainActionBtn == null) {
                    break bind;
                }
                // The gradient button is wrapped before being placed in the binding. The number
                // passed with it is kept unchanged; what it selects is decided inside
                // CompatWrapper.
                final CompatWrapper mainActionButton = new CompatWrapper(22, (StyledGradientButton)mainActionBtn);
                missingId = ViewIds.okatoCode;
                final StyledAppCompatTextView okatoCode = (StyledAppCompatTextView)ViewFinder.findChildViewById(view, missingId);
                if (okatoCode == null) {
                    break bind;
                }
                missingId = ViewIds.payGrndParam;
                final StyledAppCompatTextView payGrndParam = (StyledAppCompatTextView)ViewFinder.findChildViewById(view, missingId);
                if (payGrndParam == null) {
                    break bind;
                }
                missingId = ViewIds.payTypeParam;
                final StyledAppCompatTextView payTypeParam = (StyledAppCompatTextView)ViewFinder.findChildViewById(view, missingId);
                if (payTypeParam == null) {
                    break bind;
                }
                missingId = ViewIds.payTypeParamLabel;
                final StyledAppCompatTextView payTypeParamLabel = (StyledAppCompatTextView)ViewFinder.findChildViewById(view, missingId);
                if (payTypeParamLabel == null) {
                    break bind;
                }
                missingId = ViewIds.payerAccount;
                final StyledAppCompatTextView payerAccount = (StyledAppCompatTextView)ViewFinder.findChildViewById(view, missingId);
                if (payerAccount == null) {
                    break bind;
                }
                missingId = ViewIds.payment_details;
                if ((LinearLayout)ViewFinder.findChildViewById(view, missingId) == null) {
                    break bind;
                }
                missingId = ViewIds.receiverAccount;
                final StyledAppCompatTextView receiverAccount = (StyledAppCompatTextView)ViewFinder.findChildViewById(view, missingId);
                if (receiverAccount == null) {
                    break bind;
                }
                missingId = ViewIds.receiverBIC;
                final StyledAppCompatTextView receiverBIC = (StyledAppCompatTextView)ViewFinder.findChildViewById(view, missingId);
                if (receiverBIC == null) {
                    break bind;
                }
                missingId = ViewIds.receiverBankName;
                final StyledAppCompatTextView receiverBankName = (StyledAppCompatTextView)ViewFinder.findChildViewById(view, missingId);
                if (receiverBankName == null) {
                    break bind;
                }
                missingId = ViewIds.receiverCorrAccount;
                final StyledAppCompatTextView receiverCorrAccount = (StyledAppCompatTextView)ViewFinder.findChildViewById(view, missingId);
                if (receiverCorrAccount == null) {
                    break bind;
                }
                missingId = ViewIds.receiverINN;
                final StyledAppCompatTextView receiverINN = (StyledAppCompatTextView)ViewFinder.findChildViewById(view, missingId);
                if (receiverINN == null) {
                    break bind;
                }
                missingId = ViewIds.receiverName;
                final StyledAppCompatTextView receiverName = (StyledAppCompatTextView)ViewFinder.findChildViewById(view, missingId);
                if (receiverName == null) {
                    break bind;
                }
                missingId = ViewIds.stat1256;
                final StyledAppCompatTextView stat1256 = (StyledAppCompatTextView)ViewFinder.findChildViewById(view, missingId);
                if (stat1256 == null) {
                    break bind;
                }
                missingId = ViewIds.status;
                final StyledAppCompatTextView status = (StyledAppCompatTextView)ViewFinder.findChildViewById(view, missingId);
                if (status == null) {
                    break bind;
                }
                missingId = ViewIds.taxPeriod;
                final StyledAppCompatTextView taxPeriodView = (StyledAppCompatTextView)ViewFinder.findChildViewById(view, missingId);
                if (taxPeriodView == null) {
                    break bind;
                }
                missingId = ViewIds.taxPeriodDate;
                final StyledAppCompatTextView taxPeriodDate = (StyledAppCompatTextView)ViewFinder.findChildViewById(view, missingId);
                if (taxPeriodDate == null) {
                    break bind;
                }
                missingId = ViewIds.tax_period_date_layout;
                final LinearLayout taxPeriodDateLayout = (LinearLayout)ViewFinder.findChildViewById(view, missingId);
                if (taxPeriodDateLayout == null) {
                    break bind;
                }
                missingId = ViewIds.taxPeriodHalfYear;
                final StyledAppCompatTextView taxPeriodHalfYear = (StyledAppCompatTextView)ViewFinder.findChildViewById(view, missingId);
                if (taxPeriodHalfYear == null) {
                    break bind;
                }
                missingId = ViewIds.tax_period_half_year_layout;
                final LinearLayout taxPeriodHalfYearLayout = (LinearLayout)ViewFinder.findChildViewById(view, missingId);
                if (taxPeriodHalfYearLayout == null) {
                    break bind;
                }
                missingId = ViewIds.tax_period_layout;
                final LinearLayout taxPeriodLayout = (LinearLayout)ViewFinder.findChildViewById(view, missingId);
                if (taxPeriodLayout == null) {
                    break bind;
                }
                missingId = ViewIds.taxPeriodMonth;
                final StyledAppCompatTextView taxPeriodMonth = (StyledAppCompatTextView)ViewFinder.findChildViewById(view, missingId);
                if (taxPeriodMonth == null) {
                    break bind;
                }
                missingId = ViewIds.tax_period_month_layout;
                final LinearLayout taxPeriodMonthLayout = (LinearLayout)ViewFinder.findChildViewById(view, missingId);
                if (taxPeriodMonthLayout == null) {
                    break bind;
                }
                missingId = ViewIds.taxPeriodQuarter;
                final StyledAppCompatTextView taxPeriodQuarter = (StyledAppCompatTextView)ViewFinder.findChildViewById(view, missingId);
                if (taxPeriodQuarter == null) {
                    break bind;
                }
                missingId = ViewIds.tax_period_quarter_layout;
                final LinearLayout taxPeriodQuarterLayout = (LinearLayout)ViewFinder.findChildViewById(view, missingId);
                if (taxPeriodQuarterLayout == null) {
                    break bind;
                }
                missingId = ViewIds.taxPeriodYear;
                final StyledAppCompatTextView taxPeriodYear = (StyledAppCompatTextView)ViewFinder.findChildViewById(view, missingId);
                if (taxPeriodYear == null) {
                    break bind;
                }
                missingId = ViewIds.tax_period_year_layout;
                final LinearLayout taxPeriodYearLayout = (LinearLayout)ViewFinder.findChildViewById(view, missingId);
                if (taxPeriodYearLayout == null) {
                    break bind;
                }
                missingId = ViewIds.tax_requisites;
                final LinearLayout taxRequisites = (LinearLayout)ViewFinder.findChildViewById(view, missingId);
                if (taxRequisites == null) {
                    break bind;
                }
                missingId = ViewIds.tax_requisites_fields_list;
                if ((LinearLayout)ViewFinder.findChildViewById(view, missingId) == null) {
                    break bind;
                }
                // The inflated root must be a ConstraintLayout for this cast. Only the views
                // collected above go into the binding.
                final ConstraintLayout root = (ConstraintLayout)view;
                holder.binding = new SummaryBinding(root, actionsContainer, amount, cbcCode, customsOfficeCode,
                        customsOfficeCodeLabel, customsOfficeCodeLayout, dateAndNumber, docDateParam, docNumParam,
                        ground, mainActionButton, okatoCode, payGrndParam, payTypeParam, payTypeParamLabel,
                        payerAccount, receiverAccount, receiverBIC, receiverBankName, receiverCorrAccount,
                        receiverINN, receiverName, stat1256, status, taxPeriodView, taxPeriodDate,
                        taxPeriodDateLayout, taxPeriodHalfYear, taxPeriodHalfYearLayout, taxPeriodLayout,
                        taxPeriodMonth, taxPeriodMonthLayout, taxPeriodQuarter, taxPeriodQuarterLayout,
                        taxPeriodYear, taxPeriodYearLayout, taxRequisites);
                // Added only after the binding exists, so the container never shows a partly
                // resolved payment layout.
                this.container.addView(root);
                // The cast is sound because this branch runs only when document is a PaymentOrder.
                final PaymentOrder paymentOrder = (PaymentOrder)document;
                final Context context = root.getContext();
                // The heading combines document number and date through one template. The date
                // goes through formatDateOrDash before formatting.
                final String formatted = ResourceStrings.getFormatted(context, ResourceIds.documentDateNumberTmpl, paymentOrder.documentNumber, DateUtils.formatDateOrDash(paymentOrder.documentDate));
                // Status text is resolved with the key "PaymentOrder". The same status value also
                // drives the badge background tint below, while its text colour is the shared
                // default.
                final String statusLabel = StatusHelper.getStatusLabel(paymentOrder.status, "PaymentOrder");
                dateAndNumber.setText((CharSequence)formatted);
                status.setText((CharSequence)statusLabel);
                DrawableTint.applyTint(status.getBackground(), StatusHelper.getDocStatusBackground(context, paymentOrder.status));
                status.setTextColor(StatusHelper.getDocDefaultTextColor(context));
                receiverName.setText((CharSequence)paymentOrder.receiver);
                ground.setText((CharSequence)paymentOrder.ground);
                // The amount is always shown in the default currency. This branch passes "-" as
                // the third argument, where the Bill and act branches pass null.
                CurrencyUtils.setAmountText(amount, paymentOrder.amount, "-", Currency.DEFAULT.isoCode);
                payerAccount.setText((CharSequence)AccountUtils.formatAccountNumber(paymentOrder.payerAccount));
                receiverINN.setText((CharSequence)paymentOrder.receiverInn);
                // The formatted receiver account is kept in a local because the prefix check below
                // tests this formatted string, not the raw field.
                final String formatAccountNumber = AccountUtils.formatAccountNumber(paymentOrder.receiverAccount);
                receiverAccount.setText((CharSequence)formatAccountNumber);
                receiverBIC.setText((CharSequence)paymentOrder.receiverBic);
                receiverBankName.setText((CharSequence)paymentOrder.receiverBankName);
                receiverCorrAccount.setText((CharSequence)AccountUtils.formatAccountNumber(paymentOrder.receiverCorrAccount));
                // payTypeParam and its label are hidden only when the formatted receiver account
                // is non-empty and begins with neither of the two listed prefixes. For example, an
                // account formatted as "40702…" hides both, while an empty account or one starting
                // "40817" shows both with the document's payTypeParam.
                if (!TextUtils.isEmpty((CharSequence)formatAccountNumber) && !formatAccountNumber.startsWith("40817") && !formatAccountNumber.startsWith("40820")) {
                    payTypeParamLabel.setVisibility(View.GONE);
                    payTypeParam.setVisibility(View.GONE);
                }
                else {
                    payTypeParamLabel.setVisibility(View.VISIBLE);
                    payTypeParam.setVisibility(View.VISIBLE);
                    payTypeParam.setText((CharSequence)paymentOrder.payTypeParam);
                }
                // Tax requisites are filled and shown only for paymentType 3. For any other type,
                // none of the tax views are touched here, and the taxRequisites group keeps
                // whatever visibility the layout gives it.
                if (paymentOrder.paymentType == 3) {
                    stat1256.setText((CharSequence)paymentOrder.stat1256);
                    cbcCode.setText((CharSequence)paymentOrder.cbcCode);
                    okatoCode.setText((CharSequence)paymentOrder.okatoCode);
                    payGrndParam.setText((CharSequence)paymentOrder.payGrndParam);
                    // When the three tax-period parameters resolve to type code "2", the first
                    // parameter is shown as a customs office code and no tax-period rows are
                    // filled.
                    if ("2".equals(DocumentUtils2.resolveTypeCode(paymentOrder.taxPeriodParam1, paymentOrder.taxPeriodParam2, paymentOrder.taxPeriodParam3))) {
                        // The label text is replaced only while isLaw58NActive is true. Otherwise
                        // the label keeps the text it already has.
                        if (DocumentUtils2.isLaw58NActive()) {
                            customsOfficeCodeLabel.setText((CharSequence)ResourceStrings.getString(context, ResourceIds.customsOfficeCode));
                        }
                        customsOfficeCode.setText((CharSequence)paymentOrder.taxPeriodParam1);
                        customsOfficeCodeLayout.setVisibility(View.VISIBLE);
                    }
                    else {
                        // The three tax-period parameters are read once into locals and used by
                        // every rule below.
                        final String taxPeriodParam1 = paymentOrder.taxPeriodParam1;
                        final String taxPeriodParam2 = paymentOrder.taxPeriodParam2;
                        final String taxPeriodParam3 = paymentOrder.taxPeriodParam3;
                        String taxPeriod;
                        // taxPeriod becomes the first parameter only when it is at most two
                        // characters long and the three parameters do not parse as a dotted date.
                        // Otherwise it is the empty string. For example, a two-letter code that is
                        // not part of a date is kept, while a first parameter of three or more
                        // characters always yields "".
                        if (taxPeriodParam1.length() <= 2 && DocumentUtils2.parseDotDate(taxPeriodParam1, taxPeriodParam2, taxPeriodParam3) == null) {
                            taxPeriod = taxPeriodParam1;
                        }
                        else {
                            taxPeriod = "";
                        }
                        // The period text shown is whatever findTaxPeriodValue returns for the
                        // chosen code, including the empty code.
                        taxPeriodView.setText((CharSequence)DocumentUtils2.findTaxPeriodValue(taxPeriod));
                        // Each of the three two-letter period codes shows the second parameter in
                        // its own row: month, half-year or quarter. This code only ever makes
                        // those rows visible and never hides them.
                        if ("\u041c\u0421".equals(taxPeriod)) {
                            taxPeriodMonth.setText((CharSequence)taxPeriodParam2);
                            taxPeriodMonthLayout.setVisibility(View.VISIBLE);
                        }
                        // The year row is shown for any code other than "" and "0". For example, a
                        // first parameter of "0" shows only the period text, with no year, month,
                        // quarter, half-year or date row.
                        if (!"".equals(taxPeriod) && !"0".equals(taxPeriod)) {
                            taxPeriodYear.setText((CharSequence)taxPeriodParam3);
                            taxPeriodYearLayout.setVisibility(View.VISIBLE);
                        }
                        if ("\u041f\u041b".equals(taxPeriod)) {
                            taxPeriodHalfYear.setText((CharSequence)taxPeriodParam2);
                            taxPeriodHalfYearLayout.setVisibility(View.VISIBLE);
                        }
                        if ("\u041a\u0412".equals(taxPeriod)) {
                            taxPeriodQuarter.setText((CharSequence)taxPeriodParam2);
                            taxPeriodQuarterLayout.setVisibility(View.VISIBLE);
                        }
                        // An empty code means the parameters are treated as a date. The date row
                        // is shown even when parsing fails, and in that case it holds an empty
                        // string.
                        if ("".equals(taxPeriod)) {
                            final Long dotDate = DocumentUtils2.parseDotDate(taxPeriodParam1, taxPeriodParam2, taxPeriodParam3);
                            String formatDateOrDash;
                            if (dotDate != null) {
                                formatDateOrDash = DateUtils.formatDateOrDash(dotDate);
                            }
                            else {
                                formatDateOrDash = "";
                            }
                            taxPeriodDate.setText((CharSequence)formatDateOrDash);
                            taxPeriodDateLayout.setVisibility(View.VISIBLE);
                        }
                        // The tax-period group is shown for every non-customs tax payment,
                        // whichever inner rows were turned on above.
                        taxPeriodLayout.setVisibility(View.VISIBLE);
                    }
                    // The document number shown comes from docNumParam2.
                    docNumParam.setText((CharSequence)paymentOrder.docNumParam2);
                    final String docDateParam1 = paymentOrder.docDateParam1;
                    final String docDateParam2 = paymentOrder.docDateParam2;
                    final String docDateParam3 = paymentOrder.docDateParam3;
                    // The three date parts are joined with dots. For example, parts "a", "b" and
                    // "c" give "a.b.c".
                    final String string = docDateParam1.concat(".").concat(docDateParam2).concat(".").concat(docDateParam3);
                    String s;
                    // The joined text is shown only when isValidDate accepts it. Otherwise only
                    // the first part is shown as it is, which allows a single non-date value in
                    // that field.
                    if (DateUtils.isValidDate(string)) {
                        s = string;
                    }
                    else {
                        s = docDateParam1;
                    }
                    docDateParam.setText((CharSequence)s);
                    // taxRequisites is made visible only inside the paymentType 3 branch.
                    taxRequisites.setVisibility(View.VISIBLE);
                }
                // Reached only when every lookup succeeded. A non-null result here is what stops
                // the exception below.
                v = holder;
            }
            // A null result means a break fired. The message reports the resource name of the
            // first missing view so a broken layout can be traced to its ID.
            if (v == null) {
                final String resourceName = view.getResources().getResourceName(missingId);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }
        }
        else if (document instanceof Bill) {
            // The Bill holder builds its own binding from the container. Its root is added before
            // any field is filled.
            v = new BillHolder(this.container);
            final View firstRow = ((BillHolder)v).binding.getRoot();
            this.container.addView(firstRow);
            final Bill bill = (Bill) document;
            final Context context = firstRow.getContext();
            final String formatted = ResourceStrings.getFormatted(context, ResourceIds.documentDateNumberTmpl, bill.documentNumber, DateUtils.formatDateOrDash(bill.documentDate));
            final PaymentDetailsBinding paymentDetailsBinding = ((BillHolder)v).binding;
            // The caption uses the same number-and-date template as the payment order heading.
            paymentDetailsBinding.captionText.setText((CharSequence)formatted);
            ((TextViewMasked)paymentDetailsBinding.extraView).setTextMasked(bill.getStringValue("ReceiverAccount"));
            // Payer name, INN, KPP and legal address are read by field name and shown in the first
            // through fourth value views.
            paymentDetailsBinding.firstValue.setText((CharSequence)bill.getStringValue("PayerName"));
            paymentDetailsBinding.secondValue.setText((CharSequence)bill.getStringValue("PayerINN"));
            paymentDetailsBinding.thirdValue.setText((CharSequence)bill.getStringValue("PayerKPP"));
            paymentDetailsBinding.fourthValue.setText((CharSequence)bill.getStringValue("PayerJurAddress"));
            ((TextViewMasked)paymentDetailsBinding.noteText).setTextMasked(bill.getLongValue("PayUpToDate"));
            // The message for the payer goes into the subtitle view.
            paymentDetailsBinding.subtitleText.setText((CharSequence)bill.getStringValue("MessageForPayer"));
            // The product list is shown only when the Products meta field holds a non-empty list.
            // In that case a goods list widget is added to the container view and its items start
            // unchecked.
            final ArrayList products = (ArrayList)bill.getMetaField("Products").value;
            if (products != null && products.size() > 0) {
                ((FrameLayout)paymentDetailsBinding.container).setVisibility(View.VISIBLE);
                // The field model is built here only to drive a read-only goods widget of type
                // INVOICE_GOODS. No callbacks are passed to the widget.
                final CheckableListField checkableListField = new CheckableListField();
                checkableListField.type = WidgetType.INVOICE_GOODS;
                // The list is read from the meta field a second time rather than reusing the local
                // products variable.
                checkableListField.items = (ArrayList)bill.getMetaField("Products").value;
                checkableListField.checkedByDefault = false;
                ((FrameLayout)paymentDetailsBinding.container).addView((View)new InvoiceGoodsField(firstRow.getContext(), checkableListField, null, null));
            }
            else {
                ((FrameLayout)paymentDetailsBinding.container).setVisibility(View.GONE);
            }
            // Tax rows are built from NdsList. Each entry gives one label and value row, and an
            // absent or empty list hides the row group.
            final ArrayList ndsList = (ArrayList)bill.getMetaField("NdsList").value;
            if (ndsList != null && ndsList.size() > 0) {
                // In this binding the field named divider is the LinearLayout that receives the
                // tax rows, so rows appended here stack vertically inside it.
                final LinearLayout ndsLayout = (LinearLayout)paymentDetailsBinding.divider;
                ndsLayout.setVisibility(View.VISIBLE);
                final LayoutInflater from = LayoutInflater.from(ndsLayout.getContext());
                String currencySymbol;
                // The currency symbol falls back to the ISO code itself when no symbol is known
                // for it. The suffix on each row is never null.
                if ((currencySymbol = CurrencyUtils.getCurrencySymbol(Currency.DEFAULT.isoCode)) == null) {
                    currencySymbol = Currency.DEFAULT.isoCode;
                }
                // The raw list is cast to InvoiceNds per entry. An entry of another type fails
                // with ClassCastException inside the loop.
                for (InvoiceNds invoiceNds : (ArrayList<InvoiceNds>) ndsList) {
                    // A missing rate or sum reads as 0.0 through getDoubleOrDefault. The rate is
                    // later trimmed of trailing zeros for the label, while the sum keeps its full
                    // formatting.
                    String amountText = AmountFormat.formatAmount(invoiceNds.getMetaField("Nds").getDoubleOrDefault(0.0), null, -1, -1);
                    final String formatAmount = AmountFormat.formatAmount(invoiceNds.getMetaField("NdsSum").getDoubleOrDefault(0.0), null, -1, -1);
                    // Inflated with the group as parent but not attached, so the row keeps its
                    // layout params until addView appends it below.
                    View ndsRow = from.inflate(LayoutIds.label_value_view_layout, ndsLayout, false);
                    ((TextView)ndsRow.findViewById(ViewIds.label)).setText(ResourceStrings.getFormatted(firstRow.getContext(), ResourceIds.invoiceNdsTmpl, AmountFormat.trimTrailingZeros(amountText)));
                    ((TextView)ndsRow.findViewById(ViewIds.value)).setText((CharSequence)formatAmount.concat(" ").concat(currencySymbol));
                    // Rows are appended in list order, after any rows already present in the
                    // group.
                    ndsLayout.addView(ndsRow);
                }
            }
            else {
                ((LinearLayout)paymentDetailsBinding.divider).setVisibility(View.GONE);
            }
            // The total comes from DocSum in the default currency. The title shows it, with null
            // as the third argument.
            CurrencyUtils.setAmountText(paymentDetailsBinding.titleText, bill.getDocSum("DocSum"), null, Currency.DEFAULT.isoCode);
            int visibility;
            // The address row and its companion view share one visibility, decided by the address
            // text already set. For example, an empty PayerJurAddress hides both, and any
            // non-empty address shows both.
            if (TextUtils.isEmpty((CharSequence)paymentDetailsBinding.fourthValue.getText())) {
                visibility = View.GONE;
            }
            else {
                visibility = View.VISIBLE;
            }
            paymentDetailsBinding.detailText.setVisibility(visibility);
            paymentDetailsBinding.fourthValue.setVisibility(visibility);
        }
        else if (document instanceof ActOfAcceptance) {
            // The act of acceptance layout holds the same data as the bill: heading, payer
            // details, products, tax rows and total. The holder's own view names are used for
            // those fields.
            v = new ActOfAcceptanceHolder(container);
            final MultiLayoutBinding multiLayoutBinding = ((ActOfAcceptanceHolder)v).binding;
            // The root is added first, so the later context lookups in this branch read the
            // attached layout's context.
            this.container.addView(multiLayoutBinding.getContainerLayout());
            ActOfAcceptance actOfAcceptance = (ActOfAcceptance) document;
            // The heading uses the same date-and-number template as the payment order and the
            // bill.
            String formatted = ResourceStrings.getFormatted(multiLayoutBinding.getContainerLayout().getContext(), ResourceIds.documentDateNumberTmpl, actOfAcceptance.documentNumber, DateUtils.formatDateOrDash(actOfAcceptance.documentDate));
            ((StyledAppCompatTextView)multiLayoutBinding.subtitleView).setText((CharSequence)formatted);
            ((StyledAppCompatTextView)multiLayoutBinding.buttonView).setText((CharSequence)actOfAcceptance.getStringValue("PayerName"));
            ((StyledAppCompatTextView)multiLayoutBinding.progressView).setText((CharSequence)actOfAcceptance.getStringValue("PayerINN"));
            ((StyledAppCompatTextView)multiLayoutBinding.extraView).setText((CharSequence)actOfAcceptance.getStringValue("PayerKPP"));
            // Kept in a local because its text, the payer's legal address, decides below whether
            // it and the action view are shown.
            final StyledAppCompatTextView badgeView = (StyledAppCompatTextView)multiLayoutBinding.badgeView;
            badgeView.setText((CharSequence)actOfAcceptance.getStringValue("PayerJurAddress"));
            ((StyledAppCompatTextView)multiLayoutBinding.titleView).setText((CharSequence)actOfAcceptance.getStringValue("MessageForPayer"));
            // Products behave as in the bill branch: a non-empty list adds a goods widget with
            // items unchecked, and otherwise the content view is hidden.
            ArrayList products = (ArrayList)actOfAcceptance.getMetaField("Products").value;
            if (products != null && products.size() > 0) {
                ((FrameLayout)multiLayoutBinding.contentView).setVisibility(View.VISIBLE);
                final CheckableListField checkableListField = new CheckableListField();
                checkableListField.type = WidgetType.INVOICE_GOODS;
                checkableListField.items = (ArrayList)actOfAcceptance.getMetaField("Products").value;
                checkableListField.checkedByDefault = false;
                ((FrameLayout)multiLayoutBinding.contentView).addView((View)new InvoiceGoodsField(multiLayoutBinding.getContainerLayout().getContext(), checkableListField, null, null));
            }
            else {
                ((FrameLayout)multiLayoutBinding.contentView).setVisibility(View.GONE);
            }
            // The footer receives one label and value row per entry of NdsList. An absent or empty
            // list hides the footer.
            ArrayList<InvoiceNds> ndsList = (ArrayList)actOfAcceptance.getMetaField("NdsList").value;
            if (ndsList != null && ndsList.size() > 0) {
                ((LinearLayout)multiLayoutBinding.footer).setVisibility(View.VISIBLE);
                LayoutInflater from = LayoutInflater.from(((LinearLayout)multiLayoutBinding.footer).getContext());
                // The symbol falls back to the ISO code, so each row's value ends with either the
                // symbol or the code.
                String currencySymbol = CurrencyUtils.getCurrencySymbol(Currency.DEFAULT.isoCode);
                if (currencySymbol == null) {
                    currencySymbol = Currency.DEFAULT.isoCode;
                }
                // Entries are read as BaseStructure, so only getMetaField is needed from each one.
                // The declared InvoiceNds type is not relied on here.
                final Iterator<InvoiceNds> iterator = ndsList.iterator();
                while (iterator.hasNext()) {
                    final BaseStructure nds = iterator.next();
                    // Same formatting as the bill: rate trimmed for the label template, sum plus a
                    // space plus the currency suffix for the value. A missing value counts as 0.0.
                    String amountText = AmountFormat.formatAmount(nds.getMetaField("Nds").getDoubleOrDefault(0.0), null, -1, -1);
                    String formatAmount = AmountFormat.formatAmount(nds.getMetaField("NdsSum").getDoubleOrDefault(0.0), null, -1, -1);
                    View ndsRow = from.inflate(LayoutIds.label_value_view_layout, (ViewGroup)multiLayoutBinding.footer, false);
                    ((TextView)ndsRow.findViewById(ViewIds.label)).setText((CharSequence) ResourceStrings.getFormatted(multiLayoutBinding.getContainerLayout().getContext(), ResourceIds.invoiceNdsTmpl, AmountFormat.trimTrailingZeros(amountText)));
                    ((TextView)ndsRow.findViewById(ViewIds.value)).setText((CharSequence)formatAmount.concat(" ").concat(currencySymbol));
                    ((LinearLayout) multiLayoutBinding.footer).addView(ndsRow);
                }
            }
            else {
                ((LinearLayout)multiLayoutBinding.footer).setVisibility(View.GONE);
            }
            // The total from DocSum is written into the caption view in the default currency.
            CurrencyUtils.setAmountText((StyledAppCompatTextView)multiLayoutBinding.caption, actOfAcceptance.getDocSum("DocSum"), null, Currency.DEFAULT.isoCode);
            // The address and its companion view start visible and are hidden together only when
            // the address text is empty.
            int visibility = View.VISIBLE;
            if (TextUtils.isEmpty((CharSequence)badgeView.getText())) {
                visibility = View.GONE;
            }
            ((StyledAppCompatTextView)multiLayoutBinding.actionView).setVisibility(visibility);
            badgeView.setVisibility(visibility);
        } else {
            // The cancellation request branch fills a heading with the number, a status badge, the
            // document date, the type label and the details of the cancelled document. A warning
            // pair of views appears only for one cancel type.
            if (document instanceof CancellationRequest) {
                v = new CancellationRequestHolder(container);
                final MainMenuBinding mainMenuBinding = ((CancellationRequestHolder)v).views;
                this.container.addView(mainMenuBinding.getLinearRoot());
                final CancellationRequest cancellationRequest = (CancellationRequest) document;
                final Context context = mainMenuBinding.getLinearRoot().getContext();
                // This heading uses a number-only template. The date goes to a separate row
                // through documentDateTmpl.
                final String numberText = ResourceStrings.getFormatted(context, ResourceIds.cancellationRequestNumberTmpl, cancellationRequest.documentNumber);
                final String statusLabel = StatusHelper.getStatusLabel(cancellationRequest.status, "CancellationRequest");
                final int docStatusBackground = StatusHelper.getDocStatusBackground(context, cancellationRequest.status);
                final int docDefaultTextColor = StatusHelper.getDocDefaultTextColor(context);
                final String dateText = ResourceStrings.getFormatted(context, ResourceIds.documentDateTmpl, DateUtils.formatDateOrDash(cancellationRequest.documentDate));
                // The type label is computed by CancellationRequest from the whole request, not
                // from a single field.
                final String docTypeLabel = CancellationRequest.getDocTypeLabel(mainMenuBinding.getLinearRoot().getContext(), cancellationRequest);
                // CancelDocDate is converted to a Long with null as the default. The result is
                // then passed to formatDateOrDash even when the conversion yields that default.
                final String formatDateOrDash = DateUtils.formatDateOrDash(FormUtils.objectToLongOrDefault(cancellationRequest.getMetaField("CancelDocDate").value, null));
                final String cancelDocNumber = cancellationRequest.getStrValueByFieldName("CancelDocNumber");
                final String cancelDocMandatoryFields = cancellationRequest.getStrValueByFieldName("CancelDocMandatoryFields");
                final String cancelDocNotification = cancellationRequest.getStrValueByFieldName("CancelDocNotification");
                int visibility;
                // The two warning views become visible only when CancelDocType equals
                // "WarningCard". Any other value, including a missing one, hides both.
                if ("WarningCard".equals(cancellationRequest.getStrValueByFieldName("CancelDocType"))) {
                    visibility = View.VISIBLE;
                }
                else {
                    visibility = View.GONE;
                }
                ((StyledAppCompatTextView)mainMenuBinding.nextButton).setText((CharSequence)numberText);
                // The status badge gets its label, a background tint from the status and the
                // default text colour, the same treatment as the payment order badge.
                final StyledAppCompatTextView statusView = (StyledAppCompatTextView)mainMenuBinding.controlsGroup;
                statusView.setText((CharSequence)statusLabel);
                DrawableTint.applyTint(statusView.getBackground(), docStatusBackground);
                statusView.setTextColor(docDefaultTextColor);
                ((StyledAppCompatTextView)mainMenuBinding.barrier).setText((CharSequence)dateText);
                // Number, date, type, mandatory fields and notification of the cancelled document
                // fill five separate views in this order.
                mainMenuBinding.changeServerLabel.setText((CharSequence)cancelDocNumber);
                ((StyledAppCompatTextView)mainMenuBinding.pcKeysLabel).setText((CharSequence)formatDateOrDash);
                ((StyledAppCompatTextView)mainMenuBinding.scanQrLabel).setText((CharSequence)docTypeLabel);
                mainMenuBinding.aboutLabel.setText((CharSequence)cancelDocMandatoryFields);
                mainMenuBinding.addServerLabel.setText((CharSequence)cancelDocNotification);
                ((StyledAppCompatTextView)mainMenuBinding.newsButton).setVisibility(visibility);
                ((StyledAppCompatTextView)mainMenuBinding.mapButton).setVisibility(visibility);
            }
            else if (document instanceof CurTransfer) {
                // Currency transfer filling is left to the holder. Its root is added first and
                // bind fills it afterwards.
                v = new CurTransferViewHolder(this.container);
                this.container.addView((((CurTransferViewHolder)v).binding).root);
                ((CurTransferViewHolder)v).bind((CurTransfer) document);
            }
            else if (document instanceof CurConversion) {
                // The document is cast before the root is added. Filling is done by bindConversion
                // once the root is in the container.
                v = new CurConversionHolder(this.container);
                CurConversion cc = ((CurConversion) document);
                this.container.addView((((CurConversionHolder)v).binding).root);
                ((CurConversionHolder)v).bindConversion(cc);
            }
            else if (document instanceof IssueCorpCardPetition) {
                // The corporate card issue petition shows a title, a status badge, the number with
                // date, the account, card currency, card type, the holder's joined name and the
                // embossed name.
                v = new IssueCorpCardPetitionHolder(container);
                final MainMenuBinding mainMenuBinding = ((IssueCorpCardPetitionHolder)v).binding;
                container.addView(mainMenuBinding.getConstraintRoot());
                final IssueCorpCardPetition issueCorpCardPetition = (IssueCorpCardPetition) document;
                final Context context = mainMenuBinding.getConstraintRoot().getContext();
                // Title and status label are both resolved with the key "CorpCardNew".
                final String documentFullTitle = DocumentUtils2.getDocumentFullTitle(context, "CorpCardNew");
                final String statusLabel = StatusHelper.getStatusLabel(issueCorpCardPetition.status, "CorpCardNew");
                final int docStatusBackground = StatusHelper.getDocStatusBackground(context, issueCorpCardPetition.status);
                final int docDefaultTextColor = StatusHelper.getDocDefaultTextColor(context);
                final String formatDateOrDash = DateUtils.formatDateOrDash(issueCorpCardPetition.documentDate);
                // s2 is reused: first the document number for the heading, then the account, then
                // the surname. Each value is consumed before the next read overwrites it.
                String s2 = issueCorpCardPetition.getStringValue("DocumentNumber");
                final String formatted = ResourceStrings.getFormatted(context, ResourceIds.documentDateNumberTmpl, s2, formatDateOrDash);
                s2 = issueCorpCardPetition.getStringValue("Account");
                String accountText;
                // An empty account is shown as the account-not-selected text instead of a blank.
                if (TextUtils.isEmpty((CharSequence)s2)) {
                    accountText = ResourceStrings.getString(context, ResourceIds.accountNotSelected);
                }
                else {
                    accountText = s2;
                }
                final String cardCurrencyCode = issueCorpCardPetition.getStringValue("CardCurrencyIsoCode");
                final String cardTypeName = issueCorpCardPetition.getStringValue("CardTypeName");
                final String cardHolderName = issueCorpCardPetition.getStringValue("CardHolderName");
                final String cardHolderMiddleName = issueCorpCardPetition.getStringValue("CardHolderMiddleName");
                s2 = issueCorpCardPetition.getStringValue("CardHolderSurname");
                // The holder's name is joined in surname, first name, middle name order.
                final String joinNameParts = DocumentUtils2.joinNameParts(s2, cardHolderName, cardHolderMiddleName);
                final String embossedName = issueCorpCardPetition.getStringValue("CardEmbossedName");
                ((StyledAppCompatTextView)mainMenuBinding.controlsGroup).setText((CharSequence)documentFullTitle);
                // In this binding the status badge is the view named ratesButton. It gets the
                // status text, the tint and the default colour.
                final StyledAppCompatTextView statusView = (StyledAppCompatTextView)mainMenuBinding.ratesButton;
                statusView.setText((CharSequence)statusLabel);
                DrawableTint.applyTint(statusView.getBackground(), docStatusBackground);
                statusView.setTextColor(docDefaultTextColor);
                ((StyledAppCompatTextView)mainMenuBinding.pcKeysLabel).setText((CharSequence)formatted);
                mainMenuBinding.aboutLabel.setText((CharSequence)accountText);
                mainMenuBinding.addServerLabel.setText((CharSequence)cardCurrencyCode);
                mainMenuBinding.changeServerLabel.setText((CharSequence)cardTypeName);
                ((StyledAppCompatTextView)mainMenuBinding.newsButton).setText((CharSequence)joinNameParts);
                ((StyledAppCompatTextView)mainMenuBinding.scanQrLabel).setText((CharSequence)embossedName);
            }
            else if (document instanceof BlockCorpCardPetition) {
                // The block petition shows a blocking type and, only for temporary blocks, the
                // block period. The free-text reason appears only when AnotherReason is 1.
                v = new BlockCorpCardPetitionHolder(this.container);
                final RegistrationBinding registrationBinding = ((BlockCorpCardPetitionHolder)v).binding;
                this.container.addView((ConstraintLayout)registrationBinding.rootGroup);
                final BlockCorpCardPetition blockCorpCardPetition = (BlockCorpCardPetition) document;
                final Context context = ((ConstraintLayout)registrationBinding.rootGroup).getContext();
                final String documentFullTitle = DocumentUtils2.getDocumentFullTitle(context, "CorpCardBlock");
                final String statusLabel = StatusHelper.getStatusLabel(blockCorpCardPetition.status, "CorpCardBlock");
                final int docStatusBackground = StatusHelper.getDocStatusBackground(context, blockCorpCardPetition.status);
                final int docDefaultTextColor = StatusHelper.getDocDefaultTextColor(context);
                final String formatDateOrDash = DateUtils.formatDateOrDash(blockCorpCardPetition.documentDate);
                // s4 is reused: the document number for the heading, then the card number for the
                // card label, then the blocking type text. The card label is built before the last
                // overwrite, so the order of these steps matters.
                String s4 = blockCorpCardPetition.getStringValue("DocumentNumber");
                final String formatted = ResourceStrings.getFormatted(context, ResourceIds.documentDateNumberTmpl, s4, formatDateOrDash);
                final String account = blockCorpCardPetition.getStringValue("Account");
                final String cardTypeName = blockCorpCardPetition.getStringValue("CardTypeName");
                s4 = blockCorpCardPetition.getStringValue("CardNumber");
                // The card label is built from the card type name and card number by
                // formatCardLabel.
                String formatCardLabel = CorpCardViewHolder.formatCardLabel(cardTypeName, s4);
                final String embossedName = blockCorpCardPetition.getStringValue("CardEmbossedName");
                // A block counts as temporary only when IsTemporaryBlocking is exactly "1". Any
                // other value, including a missing one, is shown as permanent.
                final boolean equals = "1".equals(blockCorpCardPetition.getStringValue("IsTemporaryBlocking"));
                if (equals) {
                    s4 = ResourceStrings.getString(context, ResourceIds.blockingTypeTemporary);
                }
                else {
                    s4 = ResourceStrings.getString(context, ResourceIds.blockingTypePermanent);
                }
                // The period stays null for permanent blocks. It is then never written to a view,
                // because its row is hidden.
                String blockPeriod = null;
                if (equals) {
                    // The range runs from StartBlockDate to EndBlockDate.
                    blockPeriod = ResourceStrings.getFormatted(context, ResourceIds.fromDateToDateTmpl, DateUtils.formatDateOrDash(blockCorpCardPetition.getLongValue("StartBlockDate")), DateUtils.formatDateOrDash(blockCorpCardPetition.getLongValue("EndBlockDate")));
                }
                // AnotherReason must equal 1 for the full reason text to be shown. Any other value
                // hides that row and its companion view.
                final String reasonText = blockCorpCardPetition.getStringValue("ReasonText");
                final boolean showFullReason = blockCorpCardPetition.getIntValue("AnotherReason") == 1;
                final String reasonFullText = blockCorpCardPetition.getStringValue("ReasonFullText");
                ((StyledAppCompatTextView)registrationBinding.inputLayout5).setText((CharSequence)documentFullTitle);
                // The status badge here is the view named editText5, styled like the other badges.
                final StyledAppCompatTextView statusView = (StyledAppCompatTextView)registrationBinding.editText5;
                statusView.setText((CharSequence)statusLabel);
                DrawableTint.applyTint(statusView.getBackground(), docStatusBackground);
                statusView.setTextColor(docDefaultTextColor);
                ((StyledAppCompatTextView)registrationBinding.inputLayout2).setText((CharSequence)formatted);
                ((StyledAppCompatTextView)registrationBinding.inputLayout).setText((CharSequence)account);
                ((StyledAppCompatTextView)registrationBinding.editText2).setText((CharSequence)formatCardLabel);
                ((StyledAppCompatTextView)registrationBinding.constraintLayout).setText((CharSequence)embossedName);
                ((StyledAppCompatTextView)registrationBinding.editText).setText((CharSequence)s4);
                // For a temporary block the period is written. For a permanent one the period view
                // and its companion are both hidden.
                if (equals) {
                    ((StyledAppCompatTextView)registrationBinding.editText3).setText((CharSequence)blockPeriod);
                } else {
                    ((StyledAppCompatTextView)registrationBinding.editText4).setVisibility(View.GONE);
                    ((StyledAppCompatTextView)registrationBinding.editText3).setVisibility(View.GONE);
                }
                registrationBinding.textView2.setText((CharSequence)reasonText);
                // The full reason is written only when requested. Otherwise the two reason views
                // are hidden and reasonFullText is left unused.
                if (showFullReason) {
                    ((StyledAppCompatTextView)registrationBinding.inputLayout3).setText((CharSequence)reasonFullText);
                } else {
                    ((StyledAppCompatTextView)registrationBinding.inputLayout4).setVisibility(View.GONE);
                    ((StyledAppCompatTextView)registrationBinding.inputLayout3).setVisibility(View.GONE);
                }
            }
            else if (document instanceof UnblockCorpCardPetition) {
                // The unblock petition matches the block petition without a blocking type or
                // period: title, status, heading, account, card label, embossed name, reason and
                // an optional full reason.
                v = new UnblockCardPetitionHolder(this.container);
                this.container.addView(((UnblockCardPetitionHolder)v).binding.getLayout());
                final UnblockCorpCardPetition unblockCorpCardPetition = (UnblockCorpCardPetition) document;
                final PaymentDetailsBinding paymentDetailsBinding = ((UnblockCardPetitionHolder)v).binding;
                final Context context = paymentDetailsBinding.getLayout().getContext();
                final String documentFullTitle = DocumentUtils2.getDocumentFullTitle(context, "CorpCardUnblock");
                final String statusLabel = StatusHelper.getStatusLabel(unblockCorpCardPetition.status, "CorpCardUnblock");
                final int docStatusBackground = StatusHelper.getDocStatusBackground(context, unblockCorpCardPetition.status);
                final int docDefaultTextColor = StatusHelper.getDocDefaultTextColor(context);
                final String formatDateOrDash = DateUtils.formatDateOrDash(unblockCorpCardPetition.documentDate);
                // s5 is reused: the document number for the heading, then the account shown in the
                // title view.
                String s5 = unblockCorpCardPetition.getStringValue("DocumentNumber");
                final String formatted = ResourceStrings.getFormatted(context, ResourceIds.documentDateNumberTmpl, s5, formatDateOrDash);
                s5 = unblockCorpCardPetition.getStringValue("Account");
                final String cardTypeName = unblockCorpCardPetition.getStringValue("CardTypeName");
                final String cardNumber = unblockCorpCardPetition.getStringValue("CardNumber");
                final String formatCardLabel = CorpCardViewHolder.formatCardLabel(cardTypeName, cardNumber);
                final String embossedName = unblockCorpCardPetition.getStringValue("CardEmbossedName");
                final String reasonText = unblockCorpCardPetition.getStringValue("ReasonText");
                // As with blocking, the full reason shows only when AnotherReason equals 1.
                final boolean showFullReason = unblockCorpCardPetition.getIntValue("AnotherReason") == 1;
                final String reasonFullText = unblockCorpCardPetition.getStringValue("ReasonFullText");
                // The view names come from a shared binding. Here fourthValue holds the title and
                // thirdValue is the tinted status badge.
                paymentDetailsBinding.fourthValue.setText((CharSequence)documentFullTitle);
                paymentDetailsBinding.thirdValue.setText((CharSequence)statusLabel);
                DrawableTint.applyTint(paymentDetailsBinding.thirdValue.getBackground(), docStatusBackground);
                paymentDetailsBinding.thirdValue.setTextColor(docDefaultTextColor);
                paymentDetailsBinding.captionText.setText((CharSequence)formatted);
                paymentDetailsBinding.titleText.setText((CharSequence)s5);
                paymentDetailsBinding.subtitleText.setText((CharSequence)formatCardLabel);
                paymentDetailsBinding.detailText.setText((CharSequence)embossedName);
                paymentDetailsBinding.noteText.setText((CharSequence)reasonText);
                // With no full reason, the value view and its companion are hidden together.
                if (showFullReason) {
                    paymentDetailsBinding.firstValue.setText((CharSequence)reasonFullText);
                } else {
                    paymentDetailsBinding.secondValue.setVisibility(View.GONE);
                    paymentDetailsBinding.firstValue.setVisibility(View.GONE);
                }
            }
            else if (document instanceof ReissueCorpCardPetition) {
                // The reissue petition is filled entirely by its view's bindPetition after the
                // root is added.
                v = new ReissueCorpCardPetitionView(this.container);
                this.container.addView((View)(((ReissueCorpCardPetitionView)v).binding).getRoot());
                ((ReissueCorpCardPetitionView)v).bindPetition((ReissueCorpCardPetition) document);
            }
            else if (document instanceof UsingAbroadCorpCardPetition) {
                // The using-abroad petition holder fills its own views through bind after its root
                // is attached.
                v = new UsingAbroadPetitionHolder(this.container);
                this.container.addView((((UsingAbroadPetitionHolder)v).binding).getRoot());
                ((UsingAbroadPetitionHolder)v).bind((UsingAbroadCorpCardPetition) document);
            }
            else if (document instanceof IssueInvestmentPetition) {
                // The investment petition holder exposes its root through views rather than
                // binding, then fills it with bindPetition.
                v = new IssueInvestmentPetitionHolder(this.container);
                this.container.addView((View)(((IssueInvestmentPetitionHolder)v).views).root);
                ((IssueInvestmentPetitionHolder)v).bindPetition((IssueInvestmentPetition) document);
            }
            else if (document instanceof IssueCreditPetition) {
                // The credit petition view reads its binding type before the root is added.
                // Filling is done by bind afterwards.
                v = new IssueCreditPetitionView((ViewGroup)this.container);
                final int kind = ((IssueCreditPetitionView)v).binding.bindingType;
                container.addView(((IssueCreditPetitionView)v).binding.root);
                ((IssueCreditPetitionView)v).bind((IssueCreditPetition) document);
            }
            else if (document instanceof CreditTerms) {
                // Credit terms are filled by the card's bindCreditTerms once its layout is in the
                // container.
                v = new CreditTermsCard(container);
                container.addView((((CreditTermsCard)v).binding).getLayout());
                ((CreditTermsCard)v).bindCreditTerms((CreditTerms) document);
            }
            else if (document instanceof IssueAdditionalAccountPetition) {
                // The additional account petition holder adds its layout and then fills it through
                // bindPetition.
                v = new AdditionalAccountPetitionHolder(this.container);
                this.container.addView((((AdditionalAccountPetitionHolder)v).binding).getLayout());
                ((AdditionalAccountPetitionHolder)v).bindPetition((IssueAdditionalAccountPetition) document);
            }
            else if (document instanceof DocFromBank) {
                // The bank document holder's root must be a ConstraintLayout for this cast. It is
                // added before bindDocument on the holder fills it.
                v = new DocFromBankHolder(container);
                final ConstraintLayout rootLayout = (ConstraintLayout)((DocFromBankHolder)v).binding.root;
                container.addView(rootLayout);
                ((DocFromBankHolder)v).bindDocument((DocFromBank) document);
            }
            else if (document instanceof EnableServicePetition) {
                // The service enabling petition view is added first and then filled by
                // bindPetition.
                v = new ServicePetitionView(container);
                container.addView(((ServicePetitionView)v).binding.getLayout());
                ((ServicePetitionView)v).bindPetition((EnableServicePetition) document);
            }
            else if (document instanceof CreateQRCodePetition) {
                // This QR code petition holder receives the argument passed to bindDocument along
                // with the petition.
                v = new QrCodePetitionViewHolder(container);
                container.addView(((QrCodePetitionViewHolder)v).binding.getLinearRoot());
                ((QrCodePetitionViewHolder)v).bindPetition((CreateQRCodePetition) document, o);
            }
            else if (document instanceof CreateQRCodeB2BPetition) {
                // The B2B QR code holder also receives the argument passed to bindDocument.
                v = new CreateQRCodeB2BViewHolder(container);
                container.addView(((CreateQRCodeB2BViewHolder)v).binding.getContainerLayout());
                ((CreateQRCodeB2BViewHolder)v).bindPetition((CreateQRCodeB2BPetition) document, o);
            }
            else if (document instanceof SbpPayment) {
                // The SBP payment holder gets the argument passed to bindDocument. The B2B SBP
                // branch below does not.
                v = new SbpPaymentHolder(container);
                container.addView((((SbpPaymentHolder)v).binding).getContainerLayout());
                ((SbpPaymentHolder)v).bind((SbpPayment) document, o);
            }
            else if (document instanceof SbpB2BPayment) {
                // The B2B SBP view is filled from the document alone.
                v = new SbpB2BPaymentView(container);
                container.addView((((SbpB2BPaymentView)v).binding).getContainerLayout());
                ((SbpB2BPaymentView)v).bind((SbpB2BPayment) document);
            }
            else if (document instanceof ReferencePetition) {
                // The reference petition view adds its root and fills it through bindPetition.
                v = new ReferencePetitionView(container);
                container.addView((((ReferencePetitionView)v).binding).getRoot());
                ((ReferencePetitionView)v).bindPetition((ReferencePetition) document);
            }
            else if (document instanceof OneTimeService) {
                // The one-time service holder adds its root and fills it through bindService.
                v = new OneTimeServiceViewHolder(container);
                container.addView((((OneTimeServiceViewHolder)v).binding).getRoot());
                ((OneTimeServiceViewHolder)v).bindService((OneTimeService) document);
            }
            else if (document instanceof ReissuePCKeyPetition) {
                // The PC key reissue holder adds its linear root and fills it through
                // bindPetition.
                v = new ReissuePcKeyHolder(container);
                container.addView((((ReissuePcKeyHolder)v).binding).getLinearRoot());
                ((ReissuePcKeyHolder)v).bindPetition((ReissuePCKeyPetition) document);
            }
            else if (document instanceof BoxedProductRequest) {
                // The boxed product request view's root must be a ConstraintLayout. It is added,
                // then filled by bind.
                v = new BoxedProductRequestView(container);
                final ConstraintLayout rootLayout = (ConstraintLayout)((BoxedProductRequestView)v).binding.getRoot();
                container.addView(rootLayout);
                ((BoxedProductRequestView)v).bind((BoxedProductRequest) document);
            }
            else if (document instanceof MarketSbpRequest) {
                // The market SBP request holder exposes its root through views and fills it with
                // bindRequest.
                v = new MarketSbpRequestHolder(container);
                container.addView(((MarketSbpRequestHolder)v).views.getRoot());
                ((MarketSbpRequestHolder)v).bindRequest((MarketSbpRequest) document);
            }
            else if (document instanceof Acquiring) {
                // A MerchantAcquiring document builds the tariff holder with 0, and any other
                // Acquiring document builds it with 1. The same holder class and bind call serve
                // both.
                if (document instanceof MerchantAcquiring) {
                    v = new AcquiringTariffViewHolder(this.container, 0);
                }
                else {
                    v = new AcquiringTariffViewHolder(this.container, 1);
                }
                final View rootLayout = ((AcquiringTariffViewHolder)v).binding.root;
                this.container.addView((View)rootLayout);
                ((AcquiringTariffViewHolder)v).bind((Acquiring) document);
            }
            else if (document instanceof OnlineCash) {
                // The online cash holder's rootLayout is added, then bind fills it.
                v = new OnlineCashViewHolder(this.container);
                final View rootLayout = ((OnlineCashViewHolder)v).binding.rootLayout;
                this.container.addView((View)rootLayout);
                ((OnlineCashViewHolder)v).bind((OnlineCash) document);
            }
        }
        // Skipped when no branch matched, so an unknown document type shows neither the main
        // button nor the action list. Both helpers return early on a null view, so a holder
        // without either one still works.
        if (v != null) {
            // The selected action from setActions decides the button text and whether the button
            // shows at all.
            this.bindPrimaryButton(v.getMainActionButton());
            this.renderActions(v.getActionsContainer());
        }
        // The returned holder lets the caller reach the views that were just bound. Null means
        // nothing was rendered.
        return v;
    }
    
    /**
     * Stores the actions for the next bindDocument. A selected entry is moved out of the list into
     * selectedAction. When several entries are selected, the last one wins and all of them are
     * removed from the list. A null list throws NullPointerException from the ArrayList copy.
     */
    public final void setActions(final List<DocAction> list) {
        this.selectedAction = null;
        // The list is copied, so removing the selected entry never changes the caller's list.
        this.actions = new ArrayList<DocAction>(list);
        // Removal goes through the ListIterator so the copy can shrink while it is being walked
        // without a concurrent-modification error.
        final ListIterator<DocAction> listIterator = this.actions.listIterator();
        while (listIterator.hasNext()) {
            final DocAction docAction = listIterator.next();
            // For example, with entries A, B (selected) and C, this leaves actions as A and C and
            // sets selectedAction to B.
            if (docAction.selected) {
                this.selectedAction = docAction;
                listIterator.remove();
            }
        }
    }
    
    /**
     * Shows the selected action on the given button, or hides the button when there is none. A
     * null button is ignored, for holders that return no main button.
     */
    public final void bindPrimaryButton(final Button button) {
        if (button == null) {
            return;
        }
        // The button text is the action's toString, which matches the row labels in renderActions.
        // A listener is attached only when a handler is set.
        if (this.selectedAction != null) {
            button.setText((CharSequence)this.selectedAction.toString());
            if (this.actionHandler != null) {
                // The handler gets this panel, so the tap is reported through the panel's state,
                // including selectedAction.
                button.setOnClickListener(new ClickHandler(5, this));
            }
        }
        // Visibility depends only on selectedAction, so a button with text but no handler is still
        // shown.
        int visibility;
        if (this.selectedAction != null) {
            visibility = View.VISIBLE;
        }
        else {
            visibility = View.GONE;
        }
        button.setVisibility(visibility);
    }
}
