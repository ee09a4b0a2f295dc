/*
 * Inflates a PC key reissue petition card, checks each required child and builds a
 * MainMenuBinding, then bindPetition fills the title, status chip, date-and-number line and six
 * label/value rows from one ReissuePCKeyPetition. The constructor must succeed before
 * bindPetition, which reaches views only through the binding. bindRow shows a row only when its
 * value has text, so fields the petition lacks disappear instead of showing a bare label.
 */
package app.petition.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.valritix.mbcphone.structures.ReissuePCKeyPetition;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledGradientButton;
import com.valritix.mbcphone.view.styled.StyledView;


import app.ui.binding.LabelValueBinding;
import app.ui.binding.MainMenuBinding;
import app.ui.action.CompatWrapper;
import app.resources.LayoutIds;
import app.resources.ViewIds;
import app.resources.ResourceIds;
import app.attachment.upload.ResourceStrings;
import app.document.actions.DateUtils;
import app.document.actions.DocumentUtils2;
import app.document.actions.StatusHelper;
import app.graphics.DrawableTint;
import details.AcquiringDetailsView;
import views.ViewFinder;

public final class ReissuePcKeyHolder implements AcquiringDetailsView {
    public final MainMenuBinding binding;

    /**
     * Inflates with attachToRoot false and casts the root to LinearLayout for the binding; it
     * either completes the binding or throws a NullPointerException naming the first missing ID.
     */
    public ReissuePcKeyHolder(ViewGroup parent) {
        View root = LayoutInflater.from(parent.getContext())
            .inflate(LayoutIds.reissue_pckey_petition_view_layout, parent, false);
        // Each required child is looked up in turn; the first missing one is reported by its resource name.
        int i = ViewIds.actions_container;
        // i is updated before each lookup so that after a failed check it still holds the ID that
        // was not found.
        LinearLayout actionsContainer = (LinearLayout) ViewFinder.find(root, i);
        if (actionsContainer != null) {
            i = ViewIds.date_and_number;
            StyledAppCompatTextView dateNumberTv = (StyledAppCompatTextView) ViewFinder.find(root, i);
            if (dateNumberTv != null) {
                i = ViewIds.divider;
                StyledView info2Layout = (StyledView) ViewFinder.find(root, i);
                if (info2Layout != null) {
                    i = ViewIds.fingerprint_using_text;
                    View fiFound = ViewFinder.find(root, i);
                    if (fiFound != null) {
                        LabelValueBinding fi = LabelValueBinding.bind(fiFound);
                        i = ViewIds.key_expiration_date;
                        View keale = ViewFinder.find(root, i);
                        if (keale != null) {
                            LabelValueBinding keld = LabelValueBinding.bind(keale);
                            i = ViewIds.key_id;
                            View kidveFound = ViewFinder.find(root, i);
                            if (kidveFound != null) {
                                LabelValueBinding kidve = LabelValueBinding.bind(kidveFound);
                                i = ViewIds.key_info;
                                LinearLayout document_limitLayout = (LinearLayout) ViewFinder.find(root, i);
                                if (document_limitLayout != null) {
                                    i = ViewIds.key_name;
                                    View knameFound = ViewFinder.find(root, i);
                                    if (knameFound != null) {
                                        LabelValueBinding kname = LabelValueBinding.bind(knameFound);
                                        i = ViewIds.key_type;
                                        View keytFound = ViewFinder.find(root, i);
                                        if (keytFound != null) {
                                            LabelValueBinding key_type = LabelValueBinding.bind(keytFound);
                                            i = ViewIds.mainActionBtn;
                                            View mainActionBtnFound = ViewFinder.find(root, i);
                                            if (mainActionBtnFound != null) {
                                                // The main button is wrapped by
                                                // CompatWrapper.fromView; getMainActionButton
                                                // unwraps it through target and casts it to
                                                // StyledGradientButton.
                                                CompatWrapper mainActionBtn = CompatWrapper.fromView(mainActionBtnFound);
                                                i = ViewIds.organization_name;
                                                View organizationFound = ViewFinder.find(root, i);
                                                if (organizationFound != null) {
                                                    LabelValueBinding organization = LabelValueBinding.bind(organizationFound);
                                                    i = ViewIds.status;
                                                    StyledAppCompatTextView statusTv = (StyledAppCompatTextView) ViewFinder.find(root, i);
                                                    if (statusTv != null) {
                                                        i = ViewIds.title;
                                                        StyledAppCompatTextView titleTv = (StyledAppCompatTextView) ViewFinder.find(root, i);
                                                        if (titleTv != null) {
                                                            // Reached only when every lookup found its view; the
                                                            // return skips the exception below.
                                                            this.binding = new MainMenuBinding((LinearLayout) root, actionsContainer, dateNumberTv, info2Layout, fi, keld, kidve, document_limitLayout, kname, key_type, mainActionBtn, organization, statusTv, titleTv);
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
        // Runs only after a failed lookup and turns the remembered ID into its resource name for
        // the message.
        String missingId = root.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public final LinearLayout getActionsContainer() {
        return (LinearLayout) binding.contentLayout;
    }

    @Override
    public final Button getMainActionButton() {
        return (StyledGradientButton) ((CompatWrapper) binding.scanQrLabel).target;
    }

    /**
     * Label and value text are written only when value has text; otherwise the row is set to GONE
     * and its old text stays in place but hidden. For example, a null expiration date arrives as
     * an empty string and hides the valid-until row.
     */
    public static void bindRow(LabelValueBinding row, int labelRes, String value) {
        Context context = row.root.getContext();
        String label = ResourceStrings.getString(context, labelRes);
        boolean hasValue = !TextUtils.isEmpty(value);
        if (hasValue) {
            row.label.setText(label);
            row.value.setText(value);
        }
        row.root.setVisibility(hasValue ? View.VISIBLE : View.GONE);
    }

    public final void bindPetition(ReissuePCKeyPetition petition) {
        Context context = binding.getLinearRoot().getContext();

        // The title comes from the fixed type key RegenReqPcKey, not from any field of the
        // petition.
        String title = DocumentUtils2.getDocumentFullTitle(context, "RegenReqPcKey");
        String status = StatusHelper.getStatusLabel(petition.status, "RegenReqPcKey");
        int backgroundResId = StatusHelper.getDocStatusBackground(context, petition.status);
        int textColor = StatusHelper.getDocDefaultTextColor(context);

        String date = DateUtils.formatDateOrDash(petition.documentDate);
        String number = petition.getStringValue("DocumentNumber");
        String dn = ResourceStrings.getFormattedString(context,
            ResourceIds.documentDateNumberTmpl, number, date);

        binding.changeServerLabel.setText(title);
        binding.addServerLabel.setText(status);
        // The status background is tinted through DrawableTint so the chip color follows the
        // petition status.
        DrawableTint.setTint(binding.addServerLabel.getBackground(), backgroundResId);
        binding.addServerLabel.setTextColor(textColor);
        binding.aboutLabel.setText(dn);
        String keyId = petition.getStringValue("PCKeyUserId");
        String keyName = petition.getStringValue("PCKeyName");
        String keyType = petition.getStringValue("PCKeyTypeName");
        // Only an integer value of exactly 1 counts as yes; 0 or any other number gives the no
        // text.
        String hasFiStr = app.bank.SessionService.yesNoText(petition.getIntValue("IsWithFingerPrint") == 1);
        String organization = petition.getStringValue("OrganizationName");
        Long keyExpiration = petition.getLongValue("PCKeyExpirationDate");
        // A null expiration becomes an empty string so that bindRow hides the row; otherwise it is
        // formatted as a date without time.
        String expirationStr = keyExpiration != null ? DateUtils.formatDate(keyExpiration) : "";

        // Each binding field is cast to LabelValueBinding and paired with its label resource; the
        // order of these calls does not matter, since each row is set on its own.
        bindRow((LabelValueBinding) binding.ratesButton, ResourceIds.pckeyName, keyName);
        bindRow((LabelValueBinding) binding.mapButton, ResourceIds.pckeyId, keyId);
        bindRow((LabelValueBinding) binding.pcKeysLabel, ResourceIds.pckeyType, keyType);
        bindRow((LabelValueBinding) binding.barrier, ResourceIds.pckeyFingerprint, hasFiStr);
        bindRow((LabelValueBinding) binding.nextButton, ResourceIds.pckeyValidUntil, expirationStr);
        bindRow((LabelValueBinding) binding.controlsGroup, ResourceIds.pckeyOrganizationName, organization);
    }
}
