/*
 * Shows one credit offer in a dialog fragment and handles the actions offered from it. init reads
 * the CreditOffer from the arguments, and draw inflates credit_offer_view_layout, fills it from
 * the offer's rate scale, guarantors and features, and gives click listeners a reference to this
 * controller. A download shows a cancellable progress dialog and starts a background worker whose
 * tag, and this controller, are stored on the fragment view. It ends in onFileDownloaded or
 * onFileDownloadFailed, and both hide the progress and clear those tags. Calculate either asks for
 * confirmation or closes the dialog, and closing posts a fragment result with the offer and a
 * ShowCalculator flag. Dialog callbacks reach the private handlers through the static notify
 * methods.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.attachment.upload.ResourceStrings;
import app.document.actions.AmountFormat;
import app.document.actions.CurrencyUtils;
import app.model.BankData;
import app.petition.view.DocumentActionListener;
import app.petition.view.ViewLifecycle;
import app.resources.ColorRes;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.ui.action.CompatWrapper;
import app.ui.binding.MultiLayoutBinding;
import app.ui.list.ItemClickListener;
import app.ui.screens.ClickHandler;
import app.ui.screens.CreditOffersFragment;
import app.util.DialogHelper;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.CreditOffer;
import com.valritix.mbcphone.structures.SimpleDictItem;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledGradientButton;
import com.valritix.mbcphone.view.styled.StyledView;
import app.format.DateFormatter;
import app.forms.FormContext;
import views.ViewFinder;

import java.io.File;
import java.util.List;

public class CreditOfferViewFormController implements ViewLifecycle, DocumentActionListener, IExportPresenter {

    private FormContext context;
    private CreditOffer offer;
    /**
     * True from the start of a download until it finishes, fails or is cancelled. A progress
     * cancel only clears state while it is true.
     */
    private boolean isDownloadAttachmentFired;


    // Entry point used by the dialog callback for the confirmation result
    public static void notifyConfirmDialogResult(CreditOfferViewFormController controller, Bundle args, boolean approved) {
        // Static so that the callback object can reach the private result handler.
        controller.onConfirmDialogResult(args, approved);
    }

    // Entry point used by the dialog callback when the progress dialog is cancelled
    public static void notifyProgressCancelled(CreditOfferViewFormController controller, Bundle progressArgs) {
        controller.onProgressCancelled(progressArgs);
    }

    @Override
    public void setContext(FormContext context) {
        this.context = context;
    }

    private void drawView() {
        View rootView = ((DialogFragment) context).getView();
        if (rootView == null)
            return;

        ViewGroup parent = (ViewGroup) rootView.findViewById(ViewIds.data);
        // Old children are cleared, so a redraw replaces the offer view instead of stacking
        // another copy.
        parent.removeAllViews();

        View layout = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.credit_offer_view_layout, parent, false);
        MultiLayoutBinding binding = null;
        // id always holds the last ID looked up, so when a lookup fails it names the missing view
        // in the exception below.
        int id;
        // Binds the inflated layout; a missing required view is reported by its resource name
        bind:
        {
            id = ViewIds.actionButton;
            View actionButton = ViewFinder.findChildViewById(layout, id);
            // Any null lookup leaves the labelled block with binding still null. Lookups run in a
            // fixed order, so the first missing view is the one reported.
            if (actionButton == null) break bind;
            CompatWrapper actionButtonBinding = CompatWrapper.fromView(actionButton);
            id = ViewIds.attributesContainer;
            LinearLayout attributesContainer = (LinearLayout) ViewFinder.findChildViewById(layout, id);
            if (attributesContainer == null) break bind;
            id = ViewIds.commissionsContainer;
            LinearLayout commissionsContainer = (LinearLayout) ViewFinder.findChildViewById(layout, id);
            if (commissionsContainer == null) break bind;
            id = ViewIds.description;
            StyledAppCompatTextView description = (StyledAppCompatTextView) ViewFinder.findChildViewById(layout, id);
            if (description == null) break bind;
            id = ViewIds.divider;
            StyledView divider = (StyledView) ViewFinder.findChildViewById(layout, id);
            if (divider == null) break bind;
            id = ViewIds.document_action_item;
            StyledAppCompatTextView documentActionItem = (StyledAppCompatTextView) ViewFinder.findChildViewById(layout, id);
            if (documentActionItem == null) break bind;
            id = ViewIds.firstOption;
            StyledAppCompatTextView firstOption = (StyledAppCompatTextView) ViewFinder.findChildViewById(layout, id);
            if (firstOption == null) break bind;
            id = ViewIds.info;
            StyledAppCompatTextView info = (StyledAppCompatTextView) ViewFinder.findChildViewById(layout, id);
            if (info == null) break bind;
            id = ViewIds.labelThirdOption;
            StyledAppCompatTextView labelThirdOption = (StyledAppCompatTextView) ViewFinder.findChildViewById(layout, id);
            if (labelThirdOption == null) break bind;
            id = ViewIds.productName;
            StyledAppCompatTextView productName = (StyledAppCompatTextView) ViewFinder.findChildViewById(layout, id);
            if (productName == null) break bind;
            id = ViewIds.secondOption;
            StyledAppCompatTextView secondOption = (StyledAppCompatTextView) ViewFinder.findChildViewById(layout, id);
            if (secondOption == null) break bind;
            id = ViewIds.thirdOption;
            StyledAppCompatTextView thirdOption = (StyledAppCompatTextView) ViewFinder.findChildViewById(layout, id);
            if (thirdOption == null) break bind;
            binding = new MultiLayoutBinding((LinearLayout) layout, actionButtonBinding, attributesContainer,
                    commissionsContainer, description, divider, documentActionItem, firstOption, info,
                    labelThirdOption, productName, secondOption, thirdOption);
        }
        if (binding == null) {
            // This is reached only when the block was left early.
            String resourceName = layout.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        View v = binding.getContainerLayout();
        parent.addView(v);
        CreditOffer offer = this.offer;

        Context ctx = v.getContext();
        CreditOffer.RateScale rateScale = offer.rateScale;
        // A flexible scale shows a fixed phrase. Otherwise the minimum rate is formatted with two
        // decimals in AmountFormat.FORMAT_LOCALE, so 12.5 becomes 12.50 with that locale's
        // separator, and passed into the from-percent template.
        String rate = rateScale.flexible ? ResourceStrings.getString(ctx, ResourceIds.accordingToSelectedLoanConditions) : ResourceStrings.getFormattedString(ctx, ResourceIds.fromPercentTmpl, String.format(AmountFormat.FORMAT_LOCALE, "%.2f", rateScale.minRate));
        String currencyName = rateScale.name;
        String currencySymbol = CurrencyUtils.getCurrencySymbol(currencyName);
        currencyName = currencySymbol != null ? currencySymbol : currencyName;
        String amount = null;
        String minAmount = null, maxAmount = null;
        // The minimum counts only when it is present and strictly above zero, so a zero minimum
        // means no lower bound. The maximum counts whenever it is present, zero included.
        if (rateScale.minAmount != null && Double.compare(rateScale.minAmount, 0.0) > 0) {
            minAmount = String.format("%s %s", AmountFormat.formatAmount(rateScale.minAmount, null, -1, -1), currencyName);
        }
        if (rateScale.maxAmount != null) {
            maxAmount = String.format("%s %s", AmountFormat.formatAmount(rateScale.maxAmount, null, -1, -1), currencyName);
        }

        // Both bounds give the range template, only a minimum gives the from template, and only a
        // maximum gives toDateTmpl. With neither bound, amount stays null and the interval text
        // ends up empty.
        if (minAmount != null && maxAmount != null) {
            amount = ResourceStrings.getFormattedString(ctx, ResourceIds.rangeAmountTmpl, minAmount, maxAmount);
        } else if (minAmount != null) {
            amount = ResourceStrings.getFormattedString(ctx, ResourceIds.fromAmountTmpl, minAmount);
        } else if (maxAmount != null) {
            amount = ResourceStrings.getFormattedString(ctx, ResourceIds.toDateTmpl, maxAmount);
        }
        String type = rateScale.unit;
        int from, to;
        // from and to come from different rate-scale fields depending on the unit code. "3" uses
        // minValue and maxValue, "2" uses step and minTerm, and any other code, null included,
        // uses maxTerm and termStep. Both are shown through the range template.
        if ("3".equals(type)) {
            from = rateScale.minValue;
            to = rateScale.maxValue;
        } else if ("2".equals(type)) {
            from = rateScale.step;
            to = rateScale.minTerm;
        } else {
            from = rateScale.maxTerm;
            to = rateScale.termStep;
        }

        ((StyledAppCompatTextView) binding.progressView).setText(offer.code); //product name
        ((StyledAppCompatTextView) binding.caption).setText(offer.name); //product type
        ((StyledAppCompatTextView) binding.caption).setVisibility(TextUtils.isEmpty(offer.name) ? View.GONE : View.VISIBLE); //product type
        ((StyledAppCompatTextView) binding.subtitleView).setText(rate); //rate
        ((StyledAppCompatTextView) binding.extraView).setText(amount); //interval
        ((StyledAppCompatTextView) binding.buttonView).setText(CreditOffer.RateScale.getTermUnitName(ctx, type, false)); //period type name

        ((StyledAppCompatTextView) binding.badgeView).setText(ResourceStrings.getFormattedString(ctx, ResourceIds.rangeAmountTmpl, String.valueOf(from), String.valueOf(to)));

        // isEmpty is called directly, so the guarantors and features lists must be non-null. Each
        // draw inflates a fresh layout, so these containers start empty.
        int visibility = !offer.guarantors.isEmpty() ? View.VISIBLE : View.GONE;
        ((LinearLayout) binding.footer).setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            StyledAppCompatTextView tvLabel;
            // Each guarantor becomes its own text view reading "key - value", so key A with value
            // B shows "A - B".
            for (SimpleDictItem item : (List<SimpleDictItem>) offer.guarantors) {
                tvLabel = new StyledAppCompatTextView(ctx);
                tvLabel.setTextColors(ResourceIds.key_primaryTextColor, ColorRes.primary_text_color, 0, 0);
                tvLabel.setText(String.format("%s - %s", item.key, item.value));
                ((LinearLayout) binding.footer).addView(tvLabel);
            }
        }

        visibility = !offer.features.isEmpty() ? View.VISIBLE : View.GONE;
        ((LinearLayout) binding.header).setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            LayoutInflater inflater = LayoutInflater.from(ctx);
            // Features reuse the label/value row layout, with the item key as the label and the
            // item value as the value.
            for (SimpleDictItem item : (List<SimpleDictItem>) offer.features) {
                View rowView = inflater.inflate(LayoutIds.label_value_view_layout, (LinearLayout) binding.header, false);
                TextView tvLabel = rowView.findViewById(ViewIds.label);
                TextView tvValue = rowView.findViewById(ViewIds.value);
                tvLabel.setText(item.key);
                tvValue.setText(item.value);
                ((LinearLayout) binding.header).addView(rowView);
            }
        }

        ((StyledAppCompatTextView) binding.titleView).setOnClickListener(new ItemClickListener(5, CreditOfferViewFormController.this, offer));
        ((StyledGradientButton) ((CompatWrapper) binding.contentView).target).setOnClickListener(new ClickHandler(2, CreditOfferViewFormController.this));
        ((StyledGradientButton) ((CompatWrapper) binding.contentView).target).setText(ResourceStrings.getString(ctx, ResourceIds.calculate));
        ((StyledGradientButton) ((CompatWrapper) binding.contentView).target).setVisibility(offer.revolving ? View.VISIBLE : View.GONE);

        ((StyledAppCompatTextView) binding.actionView).setVisibility(offer.revolving ? View.GONE : View.VISIBLE);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // requireArguments throws without an arguments bundle, and a missing "Document" entry is
        // rejected just below.
        offer = ((Fragment) context).requireArguments().getParcelable("Document");
        if (offer == null) {
            throw new IllegalArgumentException("CreditOffer required for this fragment!");
        }
    }

    @Override
    public void draw() {
        if (offer != null) {
            drawView();
        }
    }

    @Override
    public void close() {

    }

    @Override
    public void saveState(Bundle outState) {
        outState.putParcelable("Document", offer);
    }

    @Override
    public void onExportDone() { }

    @Override
    public void onExportFailed() { }

    @Override
    public void onDownloadClick(String attachmentId) {
        // Without a fragment view there is nowhere to store the tags, so nothing is shown or
        // started.
        Fragment ctx = ((Fragment) context);
        if (ctx.getView() == null) {
            return;
        }
        showProgressWithCancel();

        // Set before the worker starts, so a cancel of the progress dialog can clear the tags.
        this.isDownloadAttachmentFired = true;
        Bundle arguments = app.util.DialogArgs.create(4, "ActionID", "DOWNLOAD");
        arguments.putString("BankRecordID", offer.id);
        arguments.putString("CURRENCY_CODE", offer.rateScale.name);
        // The same tag goes to startWorker and onto the fragment view, and the controller itself
        // is stored under PresenterObjectTag. cancelDownloadAttachment clears both.
        String tag = DateFormatter.buildString(new StringBuilder("com.valritix.mbcphone.threads.worker.DownloadCreditRateScalesDataWorker."));
        ctx.getView().setTag(tag);
        ctx.getView().setTag(ViewIds.PresenterObjectTag, this);
        // The worker receives the offer's record id and rate-scale currency code through the
        // arguments bundle.
        MBSClient.instance.pushController.startWorker(context,
                tag,
                (BankData) MBSClient.instance.pushController.bankData,
                163,
                arguments);
    }

    /**
     * The fragment view may already be gone when this runs, hence the null check before clearing
     * the tags.
     */
    private void cancelDownloadAttachment() {
        this.isDownloadAttachmentFired = false;
        View v = ((Fragment) context).getView();
        if (v != null) {
            v.setTag(null);
            v.setTag(ViewIds.PresenterObjectTag, null);
        }
    }

    @Override
    public void onFileDownloaded(File file) {
        // Progress is hidden and the tags are cleared before the file is opened. The file is
        // opened only while the fragment still has a context.
        hideProgress();
        cancelDownloadAttachment();
        Context ctx = ((Fragment) context).getContext();
        if (ctx != null) {
            ViewFinder.openFile(ctx, file);
        }
    }

    @Override
    public void onFileDownloadFailed() {
        hideProgress();
        cancelDownloadAttachment();
    }

    @Override
    public void onCalculateClick() {
        // termDays 1 to 4 first show the confirmation dialog. Any other value closes this dialog
        // at once with ShowCalculator set to true.
        switch (offer.termDays) {
            case 1:
            case 2:
            case 3:
            case 4:
                showConfirmDialog();
                break;
            default:
                // Автоматически закрываем диалог и открываем форму расчета
                closeForm(true);
                break;
        }
    }

    private void onProgressCancelled(Bundle progressArgs) {
        // Only the flag and the view tags are reset here. A cancel with no download running does
        // nothing.
        if (isDownloadAttachmentFired) {
            cancelDownloadAttachment();
        }
    }

    private void onConfirmDialogResult(Bundle args, boolean approved) {
        // If declined, the form closes with ShowCalculator true. If approved and termDays is not
        // 4, it closes with false. If approved with termDays 4, nothing happens and the dialog
        // stays open.
        if (!approved || offer.termDays != 4) {
            closeForm(!approved);
        }
    }

    /**
     * The dialog is dismissed first, and then the result is posted under "calc_action_request_key"
     * on the parent fragment manager with the offer and the flag.
     */
    private void closeForm(boolean showCalculator) {
        Bundle outParams = new Bundle(2);
        outParams.putBoolean("ShowCalculator", showCalculator);
        outParams.putParcelable("CreditOffer", offer);
        DialogFragment f = ((DialogFragment) context);
        f.dismiss();
        ((Fragment) context).getParentFragmentManager().setFragmentResult("calc_action_request_key", outParams);
    }

    /**
     * With no activity no progress dialog appears, but onDownloadClick still goes on to start the
     * worker.
     */
    private void showProgressWithCancel() {
        AppCompatActivity activity = (AppCompatActivity)((Fragment) context).getActivity();
        if (activity == null) {
            return;
        }
        DialogHelper.showTextDialog(activity,
                ResourceStrings.getString(activity, ResourceIds.dataLoadingInProcess),
                true,
                false,
                new CreditOfferViewCallback(this));
    }

    private void hideProgress() {
        AppCompatActivity activity = (AppCompatActivity)((Fragment) context).getActivity();
        if (activity == null) {
            return;
        }
        DialogHelper.dismissDefaultDialog(activity);
    }

    /**
     * With no activity the confirmation is skipped entirely, and onCalculateClick then does
     * nothing for termDays 1 to 4.
     */
    private void showConfirmDialog() {
        AppCompatActivity activity = (AppCompatActivity)((Fragment) context).getActivity();
        if (activity == null) {
            return;
        }
        CreditOffersFragment.showOfferDialog(activity, offer, new CreditOfferViewCallback(this));
    }

}
