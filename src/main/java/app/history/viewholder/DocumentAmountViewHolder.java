/*
 * Holds one list row for a document that carries an amount, such as an application. The
 * constructor requires seven child views and stores six of them with the root in a
 * CardItemBinding. bind picks a number line according to the document type, parses the amount,
 * resolves the title, product name and status, then writes each into the binding and tints the
 * status icon.
 */
package app.history.viewholder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.view.TextViewMasked;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;

import app.attachment.upload.ResourceStrings;
import app.document.actions.CurrencyUtils;
import app.document.actions.DateUtils;
import app.document.actions.DocumentUtils2;
import app.document.actions.StatusHelper;
import app.graphics.DrawableTint;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.ui.binding.CardItemBinding;
import views.ViewFinder;

public final class DocumentAmountViewHolder extends RecyclerView.ViewHolder {

	public final CardItemBinding binding;

	/**
	 * The image view must be present for construction to succeed, but it is only checked and is
	 * not passed to CardItemBinding.
	 */
	public DocumentAmountViewHolder(View view) {
        super(view);
        int viewId = ViewIds.amount;
        View resultView = ViewFinder.findChildViewById(view, viewId);
        if (resultView != null) {
            TextViewMasked amountView = (TextViewMasked) resultView;
            viewId = ViewIds.documentType;
            resultView = ViewFinder.findChildViewById(view, viewId);
            if (resultView != null) {
                StyledAppCompatTextView documentTypeText = (StyledAppCompatTextView)resultView;
                viewId = ViewIds.image;
                resultView = ViewFinder.findChildViewById(view, viewId);
                if ((StyledImageView)resultView != null) {
                    ConstraintLayout root = (ConstraintLayout)view;
                    viewId = ViewIds.productName;
                    resultView = ViewFinder.findChildViewById(view, viewId);

                    if (resultView != null) {
                        StyledAppCompatTextView productNameText = (StyledAppCompatTextView)resultView;
                        viewId = ViewIds.status;

                        resultView = ViewFinder.findChildViewById(view, viewId);
                        if (resultView != null) {
                            StyledAppCompatTextView statusText = (StyledAppCompatTextView)resultView;
                            viewId = ViewIds.status_indicator;
                            resultView = ViewFinder.findChildViewById(view, viewId);
                            if (resultView != null) {
                                ImageView statusIndicator = (ImageView)resultView;
                                viewId = ViewIds.title;

                                resultView = ViewFinder.findChildViewById(view, viewId);
                                if (resultView != null) {
                                    this.binding = new CardItemBinding(
                                            root,
                                            amountView,
                                            documentTypeText,
                                            productNameText,
                                            statusText,
                                            statusIndicator,
                                            (StyledAppCompatTextView)resultView);

                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }

        String viewIdName = view.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(viewIdName));

    }

    /**
     * Every value is computed before any view is touched, and the views are then written in one
     * pass through the binding.
     */
    public final void bind(BaseDocument document) {
        CharSequence issueNumber;

        // Only the exact type string "CreditApplication" takes the short number format; every
        // other type, including null, takes the application number and date format.
        boolean isCreditApplication = "CreditApplication".equals(document.getDocumentType());
        View root = this.itemView;

        Context context;
        // A credit application shows only its own document number through the number template.
        if (isCreditApplication) {
            context = root.getContext();

            issueNumber = ResourceStrings.format(
                    context,
                    ResourceIds.numberTmpl,
                    document.documentNumber);
        } else {
            // Other documents show the "ApplicationNumber" field and the "ApplicationDate" value;
            // formatDateOrDash receives the boxed Long as it is, so a missing date still produces
            // text.
            Object[] args = new Object[2];
            args[0] = document.getStringValue("ApplicationNumber");

            Long applicationDate = document.getLongValue("ApplicationDate");

            context = root.getContext();
            int formatRes = ResourceIds.forIssueNumberFromDateTmpl;
            args[1] = DateUtils.formatDateOrDash(applicationDate);
            issueNumber = ResourceStrings.format(context, formatRes, args);
        }

        // The "Amount" field arrives as a string, and 0.0 is passed as the fallback value for the
        // parse.
        double amount = app.util.ValueParser.parseDoubleOrDefault(0.0, document.getStringValue("Amount"));
        String currencyCode = document.getStringValue("CurrencyIsoCode");

        String documentTypeLabel = DocumentUtils2.getDocumentFullTitle(
                root.getContext(),
                document.getDocumentType());

        String productName = document.getStringValue("ProductName");

        String status = StatusHelper.getStatusLabel(document.status, document.getDocumentType());

        int iconColor = StatusHelper.getDocStatusBackground(root.getContext(), document.status);

        CardItemBinding binding = this.binding;
        StyledAppCompatTextView detailText = binding.detailText;
        detailText.setText(issueNumber);

        TextViewMasked amountView = binding.maskedField;
        // The amount is written with the currency code from "CurrencyIsoCode"; the third argument
        // is passed as null.
        CurrencyUtils.setAmountText(amountView, amount, null, currencyCode);

        StyledAppCompatTextView labelText = binding.labelText;
        labelText.setText(documentTypeLabel);

        StyledAppCompatTextView valueText = binding.valueText;
        valueText.setText(productName);

        StyledAppCompatTextView captionText = binding.captionText;
        captionText.setText(status);

        ImageView imageView = binding.icon;
        Drawable drawable = imageView.getDrawable();
        // The status colour is applied to the icon's current drawable, so the row shows the colour
        // of whichever document was bound last.
        DrawableTint.applyTint(drawable, iconColor);
    }

}
