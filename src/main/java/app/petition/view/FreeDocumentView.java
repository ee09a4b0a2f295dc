/*
 * Inflates the free-document layout, collects its required child views into a SwitchableBinding
 * and fills them from a BaseDocument's meta fields. The constructor must succeed before bind is
 * called, because bind reads every view through the binding. bind chooses an incoming or outgoing
 * presentation by document type. It resolves the branch name from either the pushed bank data or
 * the document itself, and renders the message as HTML when it contains tags. It builds an
 * attachment widget only when attachments exist, and toggles the status and sender-contact rows by
 * direction and screen state.
 */
package app.petition.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.view.TextViewMasked;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledView;
import com.valritix.mbcphone.widget.fields.model.ItemsField;
import com.valritix.mbcphone.widget.fields.model.WidgetType;

import java.util.List;

import app.attachment.upload.ResourceStrings;
import app.document.actions.CurrencyUtils;
import app.document.actions.DocumentUtils2;
import app.document.actions.StatusHelper;
import app.model.BankData;
import app.model.ScreenState;
import app.resources.ColorRes;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.ui.binding.SwitchableBinding;
import listeners.DictionaryListener;
import views.ViewFinder;
import app.graphics.DrawableTint;
import app.util.FormUtils;
import app.widget.field.AttachmentField;

/**
 * Carries out the rendering of a free bank document
 */
public final class FreeDocumentView {

    /**
     * Created once in the constructor and assigned only after every required view has been found.
     * bind reaches all views through it.
     */
    public final SwitchableBinding binding;

    /**
     * Inflates without attaching to targetView, so adding the root to a parent is left to the
     * caller. The root is cast to LinearLayout when the binding is built.
     */
    public FreeDocumentView(ViewGroup targetView) {
        LayoutInflater inflater = LayoutInflater.from(targetView.getContext());
        View rootView = inflater.inflate(LayoutIds.free_document_view_layout, targetView, false);

        LinearLayout attachmentsLayout = null;
        FrameLayout attachmentsList = null;
        TextViewMasked dateView = null;
        StyledView styledView = null;
        StyledAppCompatTextView fromToBranchNameView = null;
        StyledAppCompatTextView messageView = null;
        StyledAppCompatTextView phoneOfficialsView = null;
        StyledAppCompatTextView senderOfficialsView = null;
        StyledAppCompatTextView statusView = null;
        ImageView statusIndicator = null;
        StyledAppCompatTextView subjectView = null;

        // Each lookup is nested inside the previous one's success, and id always holds the id last
        // tried. The first null lookup ends the chain with that id still set, so the exception
        // below names exactly the view that was not found.
        int id = ViewIds.attachments_layout;
        attachmentsLayout = (LinearLayout) ViewFinder.findView(rootView, id);
        if (attachmentsLayout != null) {
            id = ViewIds.attachments_list;
            attachmentsList = (FrameLayout) ViewFinder.findView(rootView, id);
            if (attachmentsList != null) {
                id = ViewIds.date;
                dateView = (TextViewMasked) ViewFinder.findView(rootView, id);
                if (dateView != null) {
                    id = ViewIds.divider;
                    styledView = (StyledView) ViewFinder.findView(rootView, id);
                    if (styledView != null) {
                        id = ViewIds.fromToBranchName;
                        fromToBranchNameView = (StyledAppCompatTextView) ViewFinder.findView(rootView, id);
                        if (fromToBranchNameView != null) {
                            id = ViewIds.message;
                            messageView = (StyledAppCompatTextView) ViewFinder.findView(rootView, id);
                            if (messageView != null) {
                                id = ViewIds.phoneOfficials;
                                phoneOfficialsView = (StyledAppCompatTextView) ViewFinder.findView(rootView, id);
                                if (phoneOfficialsView != null) {
                                    id = ViewIds.senderOfficials;
                                    senderOfficialsView = (StyledAppCompatTextView) ViewFinder.findView(rootView, id);
                                    if (senderOfficialsView != null) {
                                        id = ViewIds.status;
                                        statusView = (StyledAppCompatTextView) ViewFinder.findView(rootView, id);
                                        if (statusView != null) {
                                            id = ViewIds.status_indicator;
                                            statusIndicator = (ImageView) ViewFinder.findView(rootView, id);
                                            if (statusIndicator != null) {
                                                id = ViewIds.subject;
                                                subjectView = (StyledAppCompatTextView) ViewFinder.findView(rootView, id);
                                                if (subjectView != null) {
                                                    // Reached only when all eleven lookups returned
                                                    // non-null. This is the only path that assigns the
                                                    // final binding field without throwing.
                                                    binding = new SwitchableBinding((LinearLayout) rootView, attachmentsLayout, attachmentsList, dateView, styledView, fromToBranchNameView, messageView, phoneOfficialsView, senderOfficialsView, statusView, statusIndicator, subjectView);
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
        // getResourceName turns the numeric id into its resource name, so the message reports the
        // failing view by name rather than as a raw integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Reads the meta fields Title, BranchBankRecordID or BranchName, Message and Attachments, and
     * for outgoing documents also SenderOfficials and PhoneOfficials. Text values go through
     * toStringOrDefault with an empty-string default, except the record id, whose default is null.
     */
    public final void bind(BaseDocument doc, DictionaryListener listener) {
        Context context = binding.getLinearRoot().getContext();
        // equals is called on getDocumentType(), so the type must not be null. Any type other than
        // "FreeDocFromBank" is treated as outgoing and uses the "to" header template.
        boolean isFromBank = doc.getDocumentType().equals("FreeDocFromBank");

        String subject = FormUtils.toStringOrDefault(doc.getMetaField("Title").value, "");
        String branchName = null;

        // In a remote session the branch is looked up by record id in the shared bank data, and an
        // unknown id yields an empty name rather than null. Otherwise the name stored in the
        // document is used directly.
        if (DocumentUtils2.isSessionRemote()) {
            String recordId = FormUtils.toStringOrDefault(doc.getMetaField("BranchBankRecordID").value, null);
            BankData bd = (BankData) MBSClient.instance.pushController.bankData;
            Branch branch = bd.findBranch(recordId);
            branchName = (branch != null) ? branch.nameShort : "";
        } else {
            branchName = FormUtils.toStringOrDefault(doc.getMetaField("BranchName").value, "");
        }

        // The branch name is formatted into either the "from" or the "to" template, so both
        // directions share one header text view.
        String headerText = isFromBank
                ? ResourceStrings.getFormattedString(context, ResourceIds.freeDocumentFromTmpl, branchName)
                : ResourceStrings.getFormattedString(context, ResourceIds.freeDocumentToTmpl, branchName);

        String message = FormUtils.toStringOrDefault(doc.getMetaField("Message").value, "");

        ((TextViewMasked) binding.slotG).setTextMasked(doc.documentDate);
        ((StyledAppCompatTextView) binding.slotC).setText(subject);
        ((StyledAppCompatTextView) binding.textB).setText(headerText);

        // Only a message detected as containing an HTML tag is parsed with Html.fromHtml and given
        // clickable web links in the link color. A plain message is set as is, without link
        // handling.
        boolean isHTMLPresent = CurrencyUtils.containsHtmlTag(message);
        if (isHTMLPresent) {
            ((StyledAppCompatTextView) binding.textC).setText(Html.fromHtml(message));
            ((StyledAppCompatTextView) binding.textC).setMovementMethod(LinkMovementMethod.getInstance());
            ((StyledAppCompatTextView) binding.textC).setAutoLinkMask(Linkify.WEB_URLS);
            ((StyledAppCompatTextView) binding.textC).setLinkColors(ResourceIds.key_linkColor, ColorRes.text_link, 0, 0);
        } else {
            ((StyledAppCompatTextView) binding.textC).setText(message);
        }

        // The Attachments value is cast to a raw List. A null or empty list skips building the
        // widget and hides the attachments section.
        List vAtts = (List) doc.getMetaField("Attachments").value;
        boolean isHaveAttachments = vAtts != null && vAtts.size() > 0;
        if (isHaveAttachments) {
            // Wraps the raw items in a required ItemsField of type ATTACHMENTS_LIST so
            // AttachmentField can render them. The listener passed to bind is handed on to that
            // widget.
            ItemsField attachmentsField = new ItemsField();
            attachmentsField.name = "Attachments";
            attachmentsField.type = WidgetType.ATTACHMENTS_LIST;
            attachmentsField.required = true;
            attachmentsField.items = vAtts;

            // The list container is cleared right after this, so binding again replaces the
            // earlier widget instead of stacking a second one.
            AttachmentField attWidget = new AttachmentField(binding.getLinearRoot().getContext(), attachmentsField, null, listener);
            ((FrameLayout) binding.slotF).removeAllViews();
            ((FrameLayout) binding.slotF).addView(attWidget);
        }
        ((LinearLayout) binding.slotD).setVisibility(isHaveAttachments ? View.VISIBLE : View.GONE);

        // Status text and color are computed only for outgoing documents. The color tints the
        // indicator's current drawable rather than setting a new image. For incoming documents
        // both the text and the indicator are hidden below.
        if (!isFromBank) {
            String status = StatusHelper.getStatusLabel(doc.status, doc.getDocumentType());
            int iconColor = StatusHelper.getDocStatusTextColor(context, doc.status);
            ((StyledAppCompatTextView) binding.slotB).setText(status);
            DrawableTint.applyTint(((ImageView) binding.slotI).getDrawable(), iconColor);
        }
        ((StyledAppCompatTextView) binding.slotB).setVisibility(isFromBank ? View.GONE : View.VISIBLE);
        ((ImageView) binding.slotI).setVisibility(isFromBank ? View.GONE : View.VISIBLE);

        boolean isSenderOfficialsVisible;
        boolean isPhoneVisible;
        // The screen state comes from the shared push controller. A ready state hides both contact
        // rows, just as an incoming document does, and in that case neither text is set.
        ScreenState state = (ScreenState) MBSClient.instance.pushController.screenState;
        if (state.isReady() || isFromBank) {
            isSenderOfficialsVisible = false;
            isPhoneVisible = false;
        } else {
            String senderOfficials = FormUtils.toStringOrDefault(doc.getMetaField("SenderOfficials").value, "");
            String senderStr = ResourceStrings.getFormattedString(context, ResourceIds.freeDocumentToBankSenderOfficialsTmpl, senderOfficials);

            String phoneOfficials = FormUtils.toStringOrDefault(doc.getMetaField("PhoneOfficials").value, "");
            String phoneStr = ResourceStrings.getFormattedString(context, ResourceIds.freeDocumentToBankPhoneTmpl, phoneOfficials);

            ((StyledAppCompatTextView) binding.slotA).setText(senderStr);
            ((StyledAppCompatTextView) binding.textD).setText(phoneStr);

            // Each row is visible only when its raw value is non-empty, even though the text set
            // above is the formatted template. For example, an empty PhoneOfficials hides the
            // phone row although its template text was still assigned.
            isSenderOfficialsVisible = !TextUtils.isEmpty(senderOfficials);
            isPhoneVisible = !TextUtils.isEmpty(phoneOfficials);
        }
        ((StyledAppCompatTextView) binding.slotA).setVisibility(isSenderOfficialsVisible ? View.VISIBLE : View.GONE);
        ((StyledAppCompatTextView) binding.textD).setVisibility(isPhoneVisible ? View.VISIBLE : View.GONE);
    }
}
