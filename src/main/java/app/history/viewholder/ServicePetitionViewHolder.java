/*
 * Binds a service-enable or tariff petition to a history row. The constructor checks the required
 * child views, builds an ImageDetailBinding and loads the tariff and service icons once, so every
 * bind reuses them. bindPetition chooses the tariff or service layout from the Tariff meta field
 * and may look up the linked contract in the local database for the title. Depending on hideExtra,
 * it then either shows the tinted status or hides it.
 */
package app.history.viewholder;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.database.BankDatabase;
import app.database.CursorMapper;
import app.document.actions.CurrencyUtils;
import app.document.actions.StatusHelper;
import app.attachment.upload.ResourceStrings;
import app.resources.Drawables;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.ui.binding.ImageDetailBinding;
import app.util.ThemeUtils;
import app.util.FormUtils;
import app.graphics.DrawableTint;
import views.ViewFinder;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.ContractBindingInfo;
import com.valritix.mbcphone.structures.EnableServicePetition;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;

import net.sqlcipher.Cursor;

public final class ServicePetitionViewHolder extends RecyclerView.ViewHolder {
    public final ImageDetailBinding binding;
    /**
     * Loaded once per holder in the constructor from a theme key with a default drawable, then
     * reused on every bind.
     */
    public final Drawable tariffIcon;
    public final Drawable serviceIcon;

    public ServicePetitionViewHolder(View itemView) {
        super(itemView);
        int viewId = ViewIds.document_type_label;
        StyledAppCompatTextView documentTypeLabel = (StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, viewId);
        if (documentTypeLabel != null) {
            viewId = ViewIds.image;
            StyledImageView imageView = (StyledImageView) ViewFinder.findChildViewById(itemView, viewId);
            if (imageView != null) {
                viewId = ViewIds.service_info;
                StyledAppCompatTextView serviceInfoView = (StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, viewId);
                if (serviceInfoView != null) {
                    viewId = ViewIds.status;
                    StyledAppCompatTextView statusView = (StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, viewId);
                    if (statusView != null) {
                        viewId = ViewIds.status_indicator;
                        ImageView statusIndicator = (ImageView) ViewFinder.findChildViewById(itemView, viewId);
                        if (statusIndicator != null) {
                            viewId = ViewIds.title;
                            StyledAppCompatTextView titleView = (StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, viewId);
                            if (titleView != null) {
                                binding = new ImageDetailBinding((ConstraintLayout) itemView, documentTypeLabel, imageView,
                                        serviceInfoView, statusView, statusIndicator, titleView, 5);
                                tariffIcon = ThemeUtils.loadDrawable(itemView.getContext(), ResourceIds.key_tariffPetitionsItemIcon, Drawables.ic_item_tariffs, false, false);
                                serviceIcon = ThemeUtils.loadDrawable(itemView.getContext(), ResourceIds.key_servicePetitionsItemIcon, Drawables.ic_item_requisites, false, false);
                                return;
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null, and it reports the first missing view by
        // resource name.
        String resourceName = itemView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public final void bindPetition(EnableServicePetition document, boolean hideExtra) {
        // A null Tariff value becomes "", so only the exact string "1" selects the tariff layout;
        // everything else uses the service layout.
        String tariff = FormUtils.toStringOrDefault(document.getMetaField("Tariff").value, "");
        String title;
        String ownerInfo;
        if ("1".equals(tariff)) {
            // title starts as the numbered template. When hideExtra is false it is overwritten
            // below by the contract title, so the document number is shown only when extras are
            // hidden.
            title = ResourceStrings.formatString(itemView.getContext(), ResourceIds.numberTmpl, document.documentNumber);
            ownerInfo = document.getStringValue("ServiceDesc");
            String mainTitle = document.getStringValue("ServiceTypeName");
            String secondTitle = ResourceStrings.getString(itemView.getContext(), ResourceIds.enableTariffPetitionFullTitle);
            String thirdTitle = ResourceStrings.getString(itemView.getContext(), ResourceIds.tariff);
            if (!hideExtra) {
                ContractBindingInfo contract = null;
                BankDatabase database = MBSClient.instance.database;
                String contractId = document.getStringValue("ContractID");
                // The parameterized query reads at most one ContractBindingInfo row whose
                // BankRecordID equals the document's ContractID. Try-with-resources closes the
                // cursor on every path.
                String query = "SELECT * FROM ContractBindingInfo WHERE BankRecordID = ? LIMIT 1";
                String[] querySelectionArgs = new String[] { contractId };
                try (Cursor cursor = database.db.rawQuery(query, querySelectionArgs)) {
                    if (cursor.moveToFirst()) {
                        contract = (ContractBindingInfo) CursorMapper.readDictionaryData(cursor, "ContractBindingInfo");
                    }
                } catch (Exception e) {
                }
                // No matching row, or any exception during the query, leaves contract null and
                // gives an empty title. Otherwise joinNonEmpty joins the tariffsContract text and
                // the contract description with a space.
                title = contract == null ? "" : CurrencyUtils.joinNonEmpty(" ", ResourceStrings.getString(itemView.getContext(), ResourceIds.tariffsContract), contract.getDescription());
            }
            // With extras shown, the type name is appended to the full title and ownerInfo stays
            // as ServiceDesc. With extras hidden, the title stays bare and ownerInfo becomes the
            // tariff word plus the type name.
            if (!hideExtra) {
                secondTitle = CurrencyUtils.joinNonEmpty(" ", secondTitle, mainTitle);
            } else {
                ownerInfo = CurrencyUtils.joinNonEmpty(" ", thirdTitle, mainTitle);
            }
            binding.detailText.setText(title);
            binding.titleText.setText(secondTitle);
            // HTML parsing applies only when extras are shown and ServiceDesc contains a tag. The
            // hideExtra text is always set as plain text.
            if (!hideExtra && CurrencyUtils.containsHtmlTag(ownerInfo)) {
                binding.subtitleText.setText(Html.fromHtml(ownerInfo));
            } else {
                binding.subtitleText.setText(ownerInfo);
            }
            binding.icon.setImageDrawable(tariffIcon);
        } else {
            // The service layout ignores hideExtra for its texts and always shows the number, the
            // fixed title and ServiceName.
            String number = ResourceStrings.formatString(itemView.getContext(), ResourceIds.numberTmpl, document.documentNumber);
            title = ResourceStrings.getString(itemView.getContext(), ResourceIds.enableServicePetitionFullTitle);
            ownerInfo = document.getStringValue("ServiceName");
            binding.detailText.setText(number);
            binding.titleText.setText(title);
            binding.subtitleText.setText(ownerInfo);
            binding.icon.setImageDrawable(serviceIcon);
        }

        // With extras shown, the status label for the "ServiceConnection" type is set and the
        // indicator drawable is tinted with the status colour. With extras hidden, both views are
        // set to GONE.
        if (!hideExtra) {
            String statusLabel = StatusHelper.getStatusLabel(document.status, "ServiceConnection");
            int statusColor = StatusHelper.getDocStatusBackground(itemView.getContext(), document.status);
            binding.valueText.setText(statusLabel);
            Drawable drawable = binding.secondIcon.getDrawable();
            DrawableTint.tintDrawable(drawable, statusColor);
        } else {
            binding.valueText.setVisibility(View.GONE);
            binding.secondIcon.setVisibility(View.GONE);
        }
    }

}
