/*
 * Inflates the service petition layout into a PushMessageBinding of fifteen required views and
 * fills it from an EnableServicePetition. The constructor clears the target and throws a named
 * missing-view exception when any view is absent, so bindPetition can rely on every binding field.
 * bindPetition reads meta fields and string values from the document, resolves account numbers
 * against the shared bank data and renders attachment blocks with the shared clickListener. The
 * AcquiringDetailsView methods expose the actions container and the main button.
 */
package app.petition.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.EnableServicePetition;
import com.valritix.mbcphone.structures.ServiceDocsBlock;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledGradientButton;
import com.valritix.mbcphone.view.styled.StyledView;

import java.util.Iterator;
import java.util.List;

import app.attachment.upload.ResourceStrings;
import app.document.actions.AccountUtils;
import app.document.actions.CurrencyUtils;
import app.document.actions.DateUtils;
import app.document.actions.StatusHelper;
import app.model.BankData;
import app.resources.ColorRes;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.ui.action.CompatWrapper;
import app.ui.binding.LabelValueBinding;
import app.ui.binding.PushMessageBinding;
import details.AcquiringDetailsView;
import app.ui.screens.ClickHandler;
import views.ViewFinder;
import app.graphics.DrawableTint;
import app.util.FormUtils;

/**
 * Carries out the rendering of an service petition
 */
public final class ServicePetitionView implements AcquiringDetailsView {

    public final PushMessageBinding binding;
    /**
     * A single handler is passed to every attachment view that bindPetition builds, created with
     * the code 6 and this view.
     */
    public final ClickHandler clickListener = new ClickHandler(6, this);
    public DownloadListener4 presenter;

    /**
     * Clears targetView before inflating, so earlier contents are dropped. The new root is
     * inflated without being attached to targetView.
     */
    public ServicePetitionView(ViewGroup targetView) {
        targetView.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(targetView.getContext());
        View rootView = inflater.inflate(LayoutIds.service_petition_view_layout, targetView, false);

        LabelValueBinding accounts = null;
        LinearLayout actionsContainer = null;
        LinearLayout addParamsContainer = null;
        LinearLayout attachmentsContainer = null;
        StyledAppCompatTextView dateAndNumber = null;
        LabelValueBinding description = null;
        StyledView divider = null;
        LabelValueBinding fio = null;
        StyledAppCompatTextView labelAddParamsContainer = null;
        StyledAppCompatTextView labelAttachmentsContainer = null;
        CompatWrapper mainActionBtn = null;
        LabelValueBinding phone = null;
        StyledAppCompatTextView status = null;
        LabelValueBinding tariffParam = null;
        StyledAppCompatTextView title = null;

        // Lookups run in a fixed nested order, with id tracking the last one tried. Composite rows
        // are wrapped by LabelValueBinding.bind, and the button by CompatWrapper, as soon as each
        // is found. The first null lookup falls through to the exception at the end.
        int id = ViewIds.accounts;
        View sourceView = ViewFinder.findView(rootView, id);
        if (sourceView != null) {
            accounts = LabelValueBinding.bind(sourceView);
            id = ViewIds.actions_container;
            actionsContainer = (LinearLayout) ViewFinder.findView(rootView, id);
            if (actionsContainer != null) {
                id = ViewIds.addParamsContainer;
                addParamsContainer = (LinearLayout) ViewFinder.findView(rootView, id);
                if (addParamsContainer != null) {
                    id = ViewIds.attachmentsContainer;
                    attachmentsContainer = (LinearLayout) ViewFinder.findView(rootView, id);
                    if (attachmentsContainer != null) {
                        id = ViewIds.date_and_number;
                        dateAndNumber = (StyledAppCompatTextView) ViewFinder.findView(rootView, id);
                        if (dateAndNumber != null) {
                            id = ViewIds.description;
                            sourceView = ViewFinder.findView(rootView, id);
                            if (sourceView != null) {
                                description = LabelValueBinding.bind(sourceView);
                                id = ViewIds.divider;
                                divider = (StyledView) ViewFinder.findView(rootView, id);
                                if (divider != null) {
                                    id = ViewIds.fio;
                                    sourceView = ViewFinder.findView(rootView, id);
                                    if (sourceView != null) {
                                        fio = LabelValueBinding.bind(sourceView);
                                        id = ViewIds.labelAddParamsContainer;
                                        labelAddParamsContainer = (StyledAppCompatTextView) ViewFinder.findView(rootView, id);
                                        if (labelAddParamsContainer != null) {
                                            id = ViewIds.labelAttachmentsContainer;
                                            labelAttachmentsContainer = (StyledAppCompatTextView) ViewFinder.findView(rootView, id);
                                            if (labelAttachmentsContainer != null) {
                                                id = ViewIds.mainActionBtn;
                                                sourceView = ViewFinder.findView(rootView, id);
                                                if (sourceView != null) {
                                                    // The found view is cast to StyledGradientButton
                                                    // here, so a view of another type under this id
                                                    // fails with ClassCastException rather than with the
                                                    // missing-view error.
                                                    mainActionBtn = new CompatWrapper(22, (StyledGradientButton) sourceView);
                                                    id = ViewIds.phone;
                                                    sourceView = ViewFinder.findView(rootView, id);
                                                    if (sourceView != null) {
                                                        phone = LabelValueBinding.bind(sourceView);
                                                        id = ViewIds.status;
                                                        status = (StyledAppCompatTextView) ViewFinder.findView(rootView, id);
                                                        if (status != null) {
                                                            id = ViewIds.tariffParam;
                                                            sourceView = ViewFinder.findView(rootView, id);
                                                            if (sourceView != null) {
                                                                tariffParam = LabelValueBinding.bind(sourceView);
                                                                id = ViewIds.title;
                                                                title = (StyledAppCompatTextView) ViewFinder.findView(rootView, id);
                                                                if (title != null) {
                                                                    // Built only when all fifteen lookups succeed. The
                                                                    // root must be a LinearLayout for this cast.
                                                                    binding = new PushMessageBinding((LinearLayout) rootView, accounts, actionsContainer, addParamsContainer, attachmentsContainer, dateAndNumber, description, divider, fio, labelAddParamsContainer, labelAttachmentsContainer, mainActionBtn, phone, status, tariffParam, title);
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
        // The resource name of the last id tried is put in the message, so the error names the
        // view that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Shared by the tariff, accounts and contact rows. Label and value are written only when the
     * value is non-empty, and otherwise the row is hidden; for example, a null ContactPersonPhone
     * hides its row.
     */
    public static void bindRow(LinearLayout row, String label, String value) {
        boolean hasValue = !TextUtils.isEmpty(value);
        if (hasValue) {
            TextView labelView = (TextView) row.findViewById(ViewIds.label);
            labelView.setText(label);
            TextView valueView = (TextView) row.findViewById(ViewIds.value);
            valueView.setText(value);
        }
        row.setVisibility(hasValue ? View.VISIBLE : View.GONE);
    }

    @Override
    public final LinearLayout getActionsContainer() {
        // Satisfies AcquiringDetailsView by returning the binding's fraudFilter field, which must
        // be a LinearLayout for this cast.
        return (LinearLayout) binding.fraudFilter;
    }

    @Override
    public final Button getMainActionButton() {
        // Unwraps the CompatWrapper held in actionHandler and returns its target as the button.
        CompatWrapper actionWrapper = (CompatWrapper) binding.actionHandler;
        return (StyledGradientButton) actionWrapper.target;
    }

    /**
     * Fills the screen in one of two modes chosen by the Tariff meta field. Tariff mode fills a
     * single parameter row. Service mode sets the visibility of the additional-params label and
     * fills accounts, attachment blocks and contact rows. Title, status, number and date,
     * description and additional params are filled in both modes.
     */
    public final void bindPetition(EnableServicePetition doc) {
        Context context = binding.getLayout().getContext();
        String tariffFlag = FormUtils.toStringOrDefault(doc.getMetaField("Tariff").value, "");
        // Only the exact string "1" selects tariff mode; a missing or different value falls back
        // to service mode.
        boolean isTariff = "1".equals(tariffFlag);

        int titleRes = ResourceIds.enableServicePetitionFullTitle;
        if (isTariff) {
            titleRes = ResourceIds.enableTariffPetitionTitle;
        }
        String baseTitle = ResourceStrings.getString(context, titleRes);
        // The title suffix comes from ServiceTypeName for tariffs and from ServiceName for
        // services. It is joined after the base title through joinNonEmpty with a space separator.
        String serviceTypeName = isTariff ? doc.getStringValue("ServiceTypeName") : doc.getStringValue("ServiceName");
        String fullTitle = CurrencyUtils.joinNonEmpty(" ", baseTitle, serviceTypeName);

        // The status label is looked up with the fixed type "ServiceConnection" whatever the
        // petition's own type is. The status background color tints the status view's existing
        // background drawable, while the text uses the default document text color.
        String statusText = StatusHelper.getStatusLabel(doc.status, "ServiceConnection");
        int statusBg = StatusHelper.getDocStatusBackground(context, doc.status);
        int statusTextColor = StatusHelper.getDocDefaultTextColor(context);
        // The value from DateUtils.formatDateOrDash is placed together with DocumentNumber into
        // the date-and-number template.
        String dateText = DateUtils.formatDateOrDash(doc.documentDate);
        String docNumDate = ResourceStrings.getFormattedString(context,
                ResourceIds.documentDateNumberTmpl,
                doc.getStringValue("DocumentNumber"), dateText);

        ((StyledAppCompatTextView) binding.pushCore).setText(fullTitle);
        ((StyledAppCompatTextView) binding.context).setText(statusText);
        Drawable statusBgDrawable = ((StyledAppCompatTextView) binding.context).getBackground();
        DrawableTint.applyTint(statusBgDrawable, statusBg);
        ((StyledAppCompatTextView) binding.context).setTextColor(statusTextColor);
        ((StyledAppCompatTextView) binding.pendingMessages).setText(docNumDate);

        // These labels are resolved against MBSClient.instance rather than the view's context,
        // unlike the other strings in this method.
        String typeLabel;
        if (isTariff) {
            typeLabel = ResourceStrings.getString(MBSClient.instance, ResourceIds.tariff);
        } else {
            typeLabel = ResourceStrings.getString(MBSClient.instance, ResourceIds.service);
        }
        String descLabelText = ResourceStrings.getString(binding.getLayout().getContext(), ResourceIds.description);
        // The name and ServiceDesc go through joinNonEmpty with " - ", and the result goes through
        // it again with " " after typeLabel. With all parts present, typeLabel T, name N and
        // description D give "T N - D".
        String serviceNameDesc = isTariff
                ? CurrencyUtils.joinNonEmpty(" ", typeLabel, CurrencyUtils.joinNonEmpty(" - ", doc.getStringValue("ServiceTypeName"), doc.getStringValue("ServiceDesc")))
                : CurrencyUtils.joinNonEmpty(" ", typeLabel, CurrencyUtils.joinNonEmpty(" - ", doc.getStringValue("ServiceName"), doc.getStringValue("ServiceDesc")));

        ((LabelValueBinding) binding.authListener).label.setText(descLabelText);
        // Text containing an HTML tag is parsed and given clickable web links in the link color,
        // the same treatment as the free-document message. Otherwise it is set as plain text.
        boolean isHtml = CurrencyUtils.containsHtmlTag(serviceNameDesc);
        if (isHtml) {
            ((LabelValueBinding) binding.authListener).value.setText(Html.fromHtml(serviceNameDesc));
            ((LabelValueBinding) binding.authListener).value.setMovementMethod(LinkMovementMethod.getInstance());
            ((LabelValueBinding) binding.authListener).value.setAutoLinkMask(Linkify.WEB_URLS);
            ((LabelValueBinding) binding.authListener).value.setLinkColors(ResourceIds.key_linkColor, ColorRes.text_link, 0, 0);
        } else {
            ((LabelValueBinding) binding.authListener).value.setText(serviceNameDesc);
        }

        // AddParams is rendered into footerLayout in both modes. In service mode the child count
        // after this call decides whether the deliveredMessages label is shown.
        List otherParams = (List) doc.getMetaField("AddParams").value;
        FormUtils.addFieldViews((LinearLayout) binding.footerLayout, otherParams);

        // In tariff mode, ParamName becomes the label and ServiceName the value of the
        // deliveryListener row, which is hidden when ServiceName is empty. The accounts,
        // attachments and contact rows are not touched in this mode.
        if (isTariff) {
            String paramName = doc.getStringValue("ParamName");
            String serviceName = doc.getStringValue("ServiceName");
            bindRow(((LabelValueBinding) binding.deliveryListener).root, paramName, serviceName);
        } else {
            // Measured after addFieldViews, so the deliveredMessages label is visible only when at
            // least one view was added to footerLayout.
            int fieldsChildCount = ((LinearLayout) binding.footerLayout).getChildCount();
            ((StyledAppCompatTextView) binding.deliveredMessages).setVisibility(fieldsChildCount > 0 ? View.VISIBLE : View.GONE);

            // Account numbers are looked up among the current customer's accounts and joined one
            // per line, using the description when present and the raw number otherwise. For
            // example, two numbers where only the first is known give "Desc1\nNum2". A null or
            // empty list skips the row entirely, leaving its visibility unchanged.
            List<?> vAccs = (List<?>) doc.getMetaField("Accounts").value;
            if (vAccs != null && !vAccs.isEmpty()) {
                BankData bd = (BankData) MBSClient.instance.pushController.bankData;
                StringBuilder accountsStr = new StringBuilder();
                // The unchecked cast assumes the list holds String account numbers; any other
                // element type fails with ClassCastException when it is read.
                Iterator<String> itr = (Iterator<String>) vAccs.iterator();
                while (itr.hasNext()) {
                    String accNum = itr.next();
                    // A newline goes before every entry except the first, so the text has no
                    // leading or trailing separator.
                    if (accountsStr.length() > 0) {
                        accountsStr.append("\n");
                    }
                    Account acc = bd.findAccountInCustomer(accNum, AccountUtils.getCurrentCustomerId());
                    String desc = (acc != null && !TextUtils.isEmpty(acc.description)) ? acc.description : accNum;
                    accountsStr.append(desc);
                }
                int labelRes = ResourceIds.accounts;
                String accountsText = accountsStr.toString();
                bindRow(((LabelValueBinding) binding.sessionHolder).root, ResourceStrings.getString(binding.getLayout().getContext(), labelRes), accountsText);
            }

            List<?> vAtts = (List<?>) doc.getMetaField("Attachments").value;
            // Each ServiceDocsBlock adds a section title followed by its attachment views into
            // headerLayout, all sharing clickListener. Elements must be ServiceDocsBlock instances
            // for the loop's cast. A null or empty list leaves the visibility of both views
            // unchanged.
            if (vAtts != null && !vAtts.isEmpty()) {
                ((StyledAppCompatTextView) binding.displayedMessages).setVisibility(View.VISIBLE);
                ((LinearLayout) binding.headerLayout).setVisibility(View.VISIBLE);
                for (ServiceDocsBlock blk : (List<ServiceDocsBlock>) vAtts) {
                    FormUtils.addSectionTitle((LinearLayout) binding.headerLayout, blk.blockTitle);
                    FormUtils.addAttachmentViews((LinearLayout) binding.headerLayout, blk.attachments, true, clickListener);
                }
            }

            // The contact person's name and phone each fill their row under a localized label, and
            // bindRow hides any row whose value is empty.
            String contactName = doc.getStringValue("ContactPersonName");
            bindRow(((LabelValueBinding) binding.codeListener).root, ResourceStrings.getString(binding.getLayout().getContext(), ResourceIds.nameOfPaymentExecutor), contactName);
            String contactPhone = doc.getStringValue("ContactPersonPhone");
            bindRow(((LabelValueBinding) binding.infoListener).root, ResourceStrings.getString(binding.getLayout().getContext(), ResourceIds.phoneOfPaymentExecutor), contactPhone);
        }
    }
}
