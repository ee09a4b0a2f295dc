/*
 * Holds one list row for a saved payment template. The constructor resolves nine child views,
 * including a delete button and a template layout, and stores them in a CreditContractBinding.
 * Through HasTwoViews it hands two of those views to callers. bind shows the counterparty name,
 * the template name and the amount, and formats the amount with a currency only when the
 * dictionary knows the template's currency code.
 */
package app.history.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.structures.Currency;
import com.valritix.mbcphone.structures.Template;
import com.valritix.mbcphone.view.TextViewMasked;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;
import com.valritix.mbcphone.view.styled.StyledLinearLayout;

import app.attachment.upload.CurrencyDictionary;
import app.document.actions.CurrencyUtils;
import app.resources.ViewIds;
import app.ui.binding.CreditContractBinding;
import app.ui.list.HasTwoViews;
import views.ViewFinder;

/**
 * HasTwoViews lets list code reach two views of the row without knowing this holder's binding
 * type.
 */
public final class TemplateViewHolder extends RecyclerView.ViewHolder implements HasTwoViews {

	public final CreditContractBinding binding;

	/**
	 * Lookups run in a fixed order and each one must succeed; the delete button, its icon and the
	 * template layout are declared outside the chain and assigned inside it.
	 */
	public TemplateViewHolder(View view) {
		super(view);
		
		int viewId = ViewIds.contractor;
        View resultView = ViewFinder.findChildViewById(view, viewId);
        if (resultView != null) {
            StyledAppCompatTextView contractorText = (StyledAppCompatTextView)resultView;
            StyledLinearLayout deleteButton;
            StyledImageView iconDelete;
            LinearLayout templateLayout;

            viewId = ViewIds.delete_template_btn;
            resultView = ViewFinder.findChildViewById(view, viewId);
            if (resultView != null) {
                deleteButton = (StyledLinearLayout) resultView;
                viewId = ViewIds.guideline3;
                resultView = ViewFinder.findChildViewById(view, viewId);
                if (resultView != null) {
                    Guideline guideline = (Guideline)resultView;
                    viewId = ViewIds.icon_delete;
                    resultView = ViewFinder.findChildViewById(view, viewId);
                    if (resultView != null) {
                        iconDelete = (StyledImageView)resultView;
                        viewId = ViewIds.image;
                        resultView = ViewFinder.findChildViewById(view, viewId);
                        if (resultView != null) {
                            StyledImageView image = (StyledImageView)resultView;
                            // The root must be a LinearLayout, and it fills two argument slots of
                            // the binding.
                            LinearLayout root = (LinearLayout)view;
                            viewId = ViewIds.templateAmount;
                            resultView = ViewFinder.findChildViewById(view, viewId);
                            if (resultView != null) {
                                TextViewMasked amountView = (TextViewMasked)resultView;
                                viewId = ViewIds.template_layout;
                                resultView = ViewFinder.findChildViewById(view, viewId);
                                if (resultView != null) {
                                    templateLayout = (LinearLayout)resultView;
                                    viewId = ViewIds.templateName;
                                    resultView = ViewFinder.findChildViewById(view, viewId);
                                    if (resultView != null) {
                                        this.binding = new CreditContractBinding(root, contractorText, deleteButton,
                                                guideline, iconDelete, image, root, amountView, templateLayout,
                                                (StyledAppCompatTextView)resultView);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // viewId names the lookup that failed, because it is assigned before every lookup.
        String viewIdName = view.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(viewIdName));
	}

	/**
	 * Returns the binding's second slot cast to StyledLinearLayout, so that slot must hold that
	 * type for the call to succeed.
	 */
	@Override
    public final View getFirstView() {
        return (StyledLinearLayout)binding.second;
    }

    /**
     * Returns the binding's eighth slot, which must be a LinearLayout.
     */
    @Override
    public final View getSecondView() {
        return (LinearLayout)binding.eighth;
    }
	
	/**
	 * Payment orders show the receiver, and every other template type shows the payer name;
	 * setTextOrDash is given the chosen value even when it is null.
	 */
	public final void bind(Template template) {
        CreditContractBinding binding = this.binding;

        StyledAppCompatTextView contractorText = (StyledAppCompatTextView)binding.first;
        CurrencyUtils.setTextOrDash(
                contractorText,
                "PaymentOrder".equals(template.templateType) ?
                        template.receiver :
                        template.payerName);

        CurrencyUtils.setTextOrDash((StyledAppCompatTextView)binding.ninth, template.templateName);

        Object amountView;
        // The template stores a currency code that is looked up in the shared CurrencyDictionary
        // to get its alphabetic code.
        String alphaCode = CurrencyDictionary.getInstance().getAlphaCode(template.currCode);
        // When the lookup finds an alphabetic code, the amount is written with a Currency built
        // from both codes.
        if (alphaCode != null) {
            Currency currency = new Currency(alphaCode, template.currCode);
            CurrencyUtils.setCurrencyAmount(
                    (TextViewMasked)binding.seventh,
                    template.amount,
                    null,
                    currency);
        } else {
            // With no alphabetic code, the raw amount is written as masked text without any
            // currency.
            amountView = binding.seventh;
            ((TextViewMasked)amountView).setTextMasked(template.amount);
        }
    }
}
