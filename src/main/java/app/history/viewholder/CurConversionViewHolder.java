/*
 * Builds and fills one list row for a currency-conversion document. The constructor looks up seven
 * child views in a fixed order and wraps the six it keeps, with the root, in a CardItemBinding. It
 * also resolves four strings once from the item view's context. bindCurConversion then reads
 * fields from a CurConversion by key and writes account lines, an exchange caption, a tinted
 * status and an optional amount into that binding. The constructor must finish before any bind
 * call, because bind reads both the binding and the cached strings.
 */
package app.history.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.attachment.upload.CurrencyDictionary;
import app.attachment.upload.ResourceStrings;
import app.document.actions.AccountUtils;
import app.document.actions.CurrencyUtils;
import app.document.actions.DocumentUtils2;
import app.document.actions.StatusHelper;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.ui.binding.CardItemBinding;
import com.valritix.mbcphone.structures.CurConversion;
import com.valritix.mbcphone.view.TextViewMasked;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;
import app.graphics.DrawableTint;
import views.ViewFinder;

/**
 * Holds the bound views and four context-derived strings for one row. RecyclerView creates one
 * instance per inflated row view and reuses it for many items.
 */
public final class CurConversionViewHolder extends RecyclerView.ViewHolder {

    public final CardItemBinding binding;
    /**
     * This title and the three label and template strings below are resolved once in the
     * constructor from the item view's context and reused on every bind, so they keep the values
     * they had when this holder was created.
     */
    public final String curConvTitle;
    public final String debitAccountLabel;
    public final String creditAccountLabel;
    public final String exchangeTextTemplate;

    public CurConversionViewHolder(View view) {
        super(view);
        // Each required view's ID is stored in id just before its lookup. When a lookup returns
        // null, the nested ifs are skipped and id still names that missing view for the error
        // below.
        int id = ViewIds.amount;
        TextViewMasked amount = (TextViewMasked) ViewFinder.findChildViewById(view, id);
        if (amount != null) {
            id = ViewIds.credit_account;
            StyledAppCompatTextView creditAccount = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
            if (creditAccount != null) {
                id = ViewIds.debit_account;
                StyledAppCompatTextView debitAccount = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                if (debitAccount != null) {
                    id = ViewIds.exchange_text;
                    StyledAppCompatTextView exchangeText = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                    if (exchangeText != null) {
                        id = ViewIds.image;
                        // The image view only has to exist; it is not passed to the binding.
                        if ((StyledImageView) ViewFinder.findChildViewById(view, id) != null) {
                            // The root itself must be a ConstraintLayout, otherwise this cast
                            // throws ClassCastException before status and status_indicator are
                            // looked up.
                            ConstraintLayout layout = (ConstraintLayout) view;
                            id = ViewIds.status;
                            StyledAppCompatTextView status = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                            if (status != null) {
                                id = ViewIds.status_indicator;
                                ImageView statusIndicator = (ImageView) ViewFinder.findChildViewById(view, id);
                                if (statusIndicator != null) {
                                    this.binding = new CardItemBinding(layout, amount, creditAccount, debitAccount,
                                            exchangeText, status, statusIndicator);
                                    // "OnlineCurConv" is the same key that bindCurConversion
                                    // passes to StatusHelper, so the title and the status wording
                                    // refer to one document type.
                                    this.curConvTitle = DocumentUtils2.getDocumentFullTitle(view.getContext(), "OnlineCurConv");
                                    this.debitAccountLabel = ResourceStrings.getString(view.getContext(), ResourceIds.curConversionDebitAccount);
                                    this.creditAccountLabel = ResourceStrings.getString(view.getContext(), ResourceIds.curConversionCreditAccount);
                                    this.exchangeTextTemplate = ResourceStrings.getString(view.getContext(), ResourceIds.curConversionExchangeTextTmpl);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null. getResourceName turns the stored id into
        // the missing view's resource name in the usual "package:type/entry" form for the message.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Reads the two account numbers, an optional document sum and two currency codes, then fills
     * the binding. conversion must be non-null, and the cached strings supply the labels and the
     * caption template.
     */
    public final void bindCurConversion(CurConversion conversion) {

        String debitAccount = conversion.getStringValue("AccountDebet");
        String creditAccount = conversion.getStringValue("AccountCredit");
        Double docSum = conversion.getNullableDouble("DocSum");

        String currency = conversion.getStringValue("CurrCodeISO");
        // TextUtils.isEmpty is true for both null and "", so either case falls back to mapping
        // DocSumCurrency through CurrencyDictionary. For example, a CurrCodeISO of "EUR" is used
        // as is and the dictionary is not consulted.
        if (TextUtils.isEmpty(currency)) {
            currency = CurrencyDictionary.getInstance().getAlphaCode(conversion.getStringValue("DocSumCurrency"));
        }
        String debitCurrency = conversion.getStringValue("CurrCodeISODebet");
        // The debit side uses the same fallback: CurrCodeISODebet when non-empty, otherwise the
        // dictionary's alpha code for CurrCodeDebet.
        if (TextUtils.isEmpty(debitCurrency)) {
            debitCurrency = CurrencyDictionary.getInstance().getAlphaCode(conversion.getStringValue("CurrCodeDebet"));
        }

        // The label and the formatted number are joined by one space. valueText gets the debit
        // line and labelText gets the credit line.
        this.binding.valueText.setText(String.format("%s %s", debitAccountLabel, AccountUtils.formatAccountNumber(debitAccount)));
        this.binding.labelText.setText(String.format("%s %s", creditAccountLabel, AccountUtils.formatAccountNumber(creditAccount)));
        // The template receives the title, the debit currency and the document currency in that
        // order. With a template "%s: %s to %s", title T, debit "USD" and currency "EUR", the
        // caption reads "T: USD to EUR".
        this.binding.captionText.setText(String.format(exchangeTextTemplate, curConvTitle, debitCurrency, currency));

        // The status text is looked up under the same "OnlineCurConv" key as the title, while the
        // color depends only on the status and the item view's context.
        String status = StatusHelper.getStatusText(conversion.status, "OnlineCurConv");
        int statusColor = StatusHelper.getStatusColor(itemView.getContext(), conversion.status);
        this.binding.detailText.setText(status);
        DrawableTint.setTint(binding.icon.getDrawable(), statusColor);

        TextViewMasked maskedField = this.binding.maskedField;
        // When DocSum is absent the old text stays in the field, but the field is hidden below.
        if (docSum != null) {
            CurrencyUtils.setAmountText(maskedField, docSum, null, currency);
        }
        // Visibility is set on every bind, not only when docSum is null, because a recycled holder
        // may have hidden the field for an earlier item.
        maskedField.setVisibility(docSum != null ? View.VISIBLE : View.GONE);
    }
}
