/*
 * Shows a bottom sheet of actions for one saved document template: create a document from it,
 * rename it or delete it, above a read-only list of its details. The template comes in as the
 * "Document" parcelable from saved state or the fragment arguments, and it is saved back under the
 * same key. No view is built unless the template has a non-empty type. A create click goes
 * straight to the controller. Rename and delete first open a dialog whose answer returns through
 * onConfirmDialogResult, which either starts a background worker with a rename request or asks the
 * controller to delete.
 */
package app.accountdetails;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import app.ui.list.ItemBinding;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import app.attachment.upload.ResourceStrings;
import listeners.ConfirmDialogListener;
import callbacks.TemplateList;
import app.document.actions.DateUtils;
import app.document.actions.DocumentActionHelper;
import app.parse.FragmentStringUtils;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import naming.NameUtils;
import app.ui.binding.LabelValueBinding;
import app.ui.screens.TemplateActions;
import app.util.DialogHelper;
import views.ViewFinder;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Template;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledView;

import java.util.ArrayList;

public class TemplateActionsFragment extends BottomSheetFragment implements View.OnClickListener, ConfirmDialogListener {
    public static final String TAG = NameUtils.build(TemplateActionsFragment.class, new StringBuilder(), "_TAG");

    /**
     * Receives the create, rename and delete outcomes and must be set by the caller; while it is
     * null, every click and every dialog result is ignored.
     */
    public TemplateActions controller;

    /**
     * Assigned in createContentView and read by addDetailRows, onClick and the dialog setup, so
     * those run only after the content view exists.
     */
    public ItemBinding binding;

    /**
     * Template shown and acted on; it stays null when neither saved state nor arguments exist, and
     * then createContentView returns no view.
     */
    public Template template;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state is preferred over the arguments, so a recreated fragment keeps the template
        // written by onSaveInstanceState.
        Bundle argument = savedInstanceState;
        if (argument == null) {
            // With neither bundle present, template stays null.
            if (getArguments() == null) return;
            argument = getArguments();
        }
        template = argument.getParcelable("Document");
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the key that onCreate reads, so the template survives recreation.
        outState.putParcelable("Document", template);
    }

    @Override
    public final View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A missing template or an empty type yields no content view instead of an empty sheet.
        if (template == null || TextUtils.isEmpty(template.templateType))
            return null;

        View view = inflater.inflate(LayoutIds.bottom_fragment_template, container, false);
        // viewId always holds the last id looked up, so the exception at the end names the first
        // view that was not found.
        int viewId = ViewIds.divider;
        StyledView divider = (StyledView) ViewFinder.findChildViewById(view, viewId);
        if (divider != null) {
            viewId = ViewIds.item_action_create;
            StyledAppCompatTextView createAction = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, viewId);
            if (createAction != null) {
                viewId = ViewIds.item_action_delete;
                StyledAppCompatTextView deleteAction = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, viewId);
                if (deleteAction != null) {
                    viewId = ViewIds.item_action_rename;
                    StyledAppCompatTextView renameAction = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, viewId);
                    if (renameAction != null) {
                        viewId = ViewIds.label_details;
                        StyledAppCompatTextView detailsLabel = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, viewId);
                        if (detailsLabel != null) {
                            viewId = ViewIds.template_details_container;
                            LinearLayout detailsContainer = (LinearLayout) ViewFinder.findChildViewById(view, viewId);
                            if (detailsContainer != null) {
                                // Each lookup above returned non-null, so every view passed here
                                // exists in the inflated layout.
                                binding = new ItemBinding((NestedScrollView) view, divider, createAction, deleteAction, renameAction, detailsLabel, detailsContainer, 1);
                                Context context = ((NestedScrollView) binding.x).getContext();

                                // An unknown type skips every branch, leaving the layout's default
                                // texts and no detail rows, but the three click listeners are
                                // still attached below.
                                switch (template.templateType) {
                                    case "OutgoingInvoice":
                                        ((StyledAppCompatTextView) binding.C).setText(ResourceStrings.getString(context, ResourceIds.billDetails));
                                        ((StyledAppCompatTextView) binding.z).setText(ResourceStrings.getString(context, ResourceIds.createBill));
                                        // Bills get eight rows: the six shared ones plus a
                                        // pay-until date and a comment.
                                        addDetailRows(true);
                                        break;
                                    case "ActWorkComplete":
                                        ((StyledAppCompatTextView) binding.C).setText(ResourceStrings.getString(context, ResourceIds.actOfAcceptanceDetails));
                                        ((StyledAppCompatTextView) binding.z).setText(ResourceStrings.getString(context, ResourceIds.createActOfAcceptance));
                                        // Acts of acceptance get only the six shared rows.
                                        addDetailRows(false);
                                        break;
                                    case "PaymentOrder":
                                        ((StyledAppCompatTextView) binding.C).setText(ResourceStrings.getString(context, ResourceIds.paymentData));
                                        ((StyledAppCompatTextView) binding.z).setText(ResourceStrings.getString(context, ResourceIds.createPayment));

                                        context = ((NestedScrollView) binding.x).getContext();
                                        // Payment orders list recipient data instead: tax numbers,
                                        // account, correspondent account, BIC and bank name, which
                                        // is exactly six rows.
                                        ArrayList<Pair<String, String>> pairs = new ArrayList<>(6);
                                        pairs.add(Pair.create(ResourceStrings.getString(context, ResourceIds.inn), template.inn));
                                        pairs.add(Pair.create(ResourceStrings.getString(context, ResourceIds.kpp), template.kpp));
                                        pairs.add(Pair.create(ResourceStrings.getString(context, ResourceIds.paymentAccount), template.receiverAccount));
                                        pairs.add(Pair.create(ResourceStrings.getString(context, ResourceIds.bankCorrAccount), template.corrAccount));
                                        pairs.add(Pair.create(ResourceStrings.getString(context, ResourceIds.bic), template.bic));
                                        pairs.add(Pair.create(ResourceStrings.getString(context, ResourceIds.bankName), template.bankName));
                                        // Rows are appended in the order the pairs were added
                                        // above.
                                        addLabelValueRows((LinearLayout) binding.D, pairs);
                                        break;

                                }

                                ((StyledAppCompatTextView) binding.z).setOnClickListener(this);
                                ((StyledAppCompatTextView) binding.B).setOnClickListener(this);
                                ((StyledAppCompatTextView) binding.A).setOnClickListener(this);
                                // The root scroll view returned here is the inflated layout
                                // itself.
                                return (NestedScrollView) binding.x;
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; the resource name of viewId identifies the
        // missing child.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(viewId)));
    }

    /**
     * Builds the shared detail rows from the template and appends them to the details container.
     * It needs binding and template set, so it is only called from createContentView. Capacity
     * matches the row count: isBill true adds 6 + 2 = 8 pairs, false adds 6.
     */
    public final void addDetailRows(boolean isBill) {
        Context context = ((NestedScrollView) binding.x).getContext();
        ArrayList<Pair<String, String>> pairs = new ArrayList<>(isBill ? 8 : 6);
        pairs.add(Pair.create(ResourceStrings.getString(context, ResourceIds.name), template.payerName));
        pairs.add(Pair.create(ResourceStrings.getString(context, ResourceIds.inn), template.inn));
        pairs.add(Pair.create(ResourceStrings.getString(context, ResourceIds.kpp), template.kpp));
        pairs.add(Pair.create(ResourceStrings.getString(context, ResourceIds.legalAddressShort), template.payerJurAddress));
        if (isBill)
            pairs.add(Pair.create(ResourceStrings.getString(context, ResourceIds.payUntil), DateUtils.formatDate(template.payUpToDate)));
        // The order of the adds is the order of the rows on screen: name, INN, KPP, address,
        // optional pay-until, number, date, optional comment.
        pairs.add(Pair.create(ResourceStrings.getString(context, ResourceIds.documentNumber), String.valueOf(template.documentNumber)));
        pairs.add(Pair.create(ResourceStrings.getString(context, ResourceIds.date), DateUtils.formatDate(template.documentDate)));
        if (isBill)
            pairs.add(Pair.create(ResourceStrings.getString(context, ResourceIds.comment), template.messageForPayer));

        addLabelValueRows((LinearLayout) binding.D, pairs);
    }

    /**
     * Inflates one label/value row per pair and appends it to container in list order. Existing
     * children are never removed, so a second call with the same list shows every row twice. An
     * empty list leaves container untouched.
     */
    public static void addLabelValueRows(LinearLayout container, ArrayList<Pair<String, String>> pairs) {
        if (pairs.isEmpty())
            return;

        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        for (Pair<String, String> pair : pairs) {
            // Inflated without attaching so the binding can be filled before addView places the
            // row.
            LabelValueBinding labelValue = LabelValueBinding.bind(inflater.inflate(LayoutIds.label_value_view_layout, container, false));
            labelValue.label.setText(pair.first);
            labelValue.value.setText(pair.second);
            container.addView(labelValue.root);
        }
    }

    @Override
    public final void onClick(View view) {
        // Without a controller, no click has any effect, not even dismissing the sheet.
        if (controller == null)
            return;

        int id = view.getId();
        // Create hands the template to the controller, then closes the sheet; it needs no
        // confirmation.
        if (id == ViewIds.item_action_create) {
            controller.openTemplate(template);
            dismiss();
        } else if (id == ViewIds.item_action_rename) {
            // Both dialogs need a host activity; without one the click is dropped.
            if (getActivity() == null)
                return;
            // ActionID travels with the dialog arguments so that onConfirmDialogResult can tell
            // the rename answer from the delete answer.
            Bundle arguments = FragmentStringUtils.bundleOf("ActionID", "RENAME");
            arguments.putString("Title", ResourceStrings.getString(((StyledAppCompatTextView) binding.C).getContext(), ResourceIds.dialogEnterTemplateName));
            arguments.putString("Hint", ResourceStrings.getString(((StyledAppCompatTextView) binding.C).getContext(), ResourceIds.dialogEnterTemplateName));
            // The input is prefilled with the current name only when there is one; otherwise the
            // dialog starts empty with just the hint.
            if (!TextUtils.isEmpty(template.templateName))
                arguments.putString("Text", template.templateName);

            // The entered name is limited to the shared maximum text length.
            DialogHelper.showTextInputDialog(getActivity(), arguments, TemplateActionsFragment.this, DocumentActionHelper.MAX_TEXT_LENGTH);
        } else if (id == ViewIds.item_action_delete) {
            if (getActivity() == null)
                return;
            Bundle arguments = FragmentStringUtils.bundleOf("ActionID", "DELETE");
            arguments.putString("Text", ResourceStrings.getString(((StyledAppCompatTextView) binding.C).getContext(), ResourceIds.warningAreYouSureToDeleteTemplate));
            // The delete warning reuses the same argument scheme, with ActionID set to DELETE.
            DialogHelper.showMessageDialog((AppCompatActivity) getActivity(), null, arguments, this);
        }
    }

    @Override
    public final void onConfirmDialogResult(Bundle args, boolean isOK) {
        // Cancel leaves the sheet open. OK closes it before anything else, even when there is no
        // controller or ActionID.
        if (!isOK) return;
        dismiss();
        String actionID = args.getString("ActionID");
        if (controller == null || (actionID == null)) return;
        if ("RENAME".equals(actionID)) {
            // An answer without text becomes an empty name rather than null.
            String newName = args.getString("Text", "");
            TemplateActions actions = controller;
            Template renamed = template;
            TemplateList templateList = actions.listener;
            // If the template is no longer in the list, indexOf gives -1 and the rename is dropped
            // silently, though the sheet is already closed.
            int position = templateList.indexOf(renamed);
            if (position != -1) {
                Fragment fragment = actions.fragment;
                // The dialog is shown on the host fragment's activity before the worker starts.
                DialogHelper.showDefaultTextDialog((AppCompatActivity) fragment.getActivity());
                Bundle request = new Bundle();
                // The rename is sent as a CREATE_TEMPLATE request carrying the record id, the new
                // name, the type and the list position.
                request.putString("ActionID", "CREATE_TEMPLATE");
                request.putString("TEMPLATE_BANK_RECORD_ID", renamed.bankRecordId);
                request.putString("TemplateName", newName);
                request.putString("DocumentType", renamed.templateType);
                request.putInt("Position", position);
                // The tag ends with the bank record id, so each template gets its own worker tag.
                // The tag and the template list are stored on the host fragment's view before the
                // worker starts.
                String workerTag = "com.valritix.mbcphone.threads.worker.DocumentActionsDataWorker." + renamed.bankRecordId;
                fragment.getView().setTag(workerTag);
                fragment.getView().setTag(ViewIds.PresenterObjectTag, templateList);
                MBSClient.instance.workerManager.startWorker(actions.fragment, workerTag, actions.presenter, 94, request);
            }
        } else if ("DELETE".equals(actionID)) {
            // Deletion is left entirely to the controller, with the template shown in this sheet.
            controller.deleteTemplate(template);
        }
    }
}
