/*
 * Binds one fast-payment operation record to a history row. The constructor looks up each required
 * child view, builds a ChartMatrixBinding from them and counts the current customer's RUR/RUB
 * accounts once per holder. bind then reads the operation's type code and uses it to fill the
 * texts, set the direction of the signed amount, choose the type label and pick the icon. It also
 * shows a denied badge when the status field says so. The account count is fixed at construction,
 * so every later bind on this holder uses the same value.
 */
package app.history.viewholder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import app.document.actions.AccountUtils;
import app.document.actions.CurrencyUtils;
import app.document.actions.DocumentUtils2;
import app.document.actions.StatusHelper;
import app.attachment.upload.CurrencyDictionary;
import app.attachment.upload.ResourceStrings;
import app.model.BankData;
import app.resources.Drawables;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.ui.binding.ChartMatrixBinding;
import app.util.ThemeUtils;
import app.graphics.DrawableTint;
import views.ViewFinder;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Currency;
import com.valritix.mbcphone.structures.SbpOperation;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;

public final class OperationViewHolder extends RecyclerView.ViewHolder {
    public final ChartMatrixBinding binding;
    /**
     * True only when more than one RUR or RUB account matches the current customer. It is computed
     * once in the constructor, so an account added or removed after the holder is created has no
     * effect until a new holder is made.
     */
    public final boolean hasRubAccount;

    public OperationViewHolder(View itemView) {
        super(itemView);
        // viewId is reassigned before each lookup. When a lookup returns null, the code falls
        // through to the throw while viewId still holds the id of the first missing view.
        int viewId = ViewIds.amount;
        StyledAppCompatTextView amountView = (StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, viewId);
        if (amountView != null) {
            viewId = ViewIds.ground;
            StyledAppCompatTextView groundView = (StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, viewId);
            if (groundView != null) {
                viewId = ViewIds.guideline;
                Guideline guideline = (Guideline) ViewFinder.findChildViewById(itemView, viewId);
                if (guideline != null) {
                    viewId = ViewIds.image;
                    StyledImageView imageView = (StyledImageView) ViewFinder.findChildViewById(itemView, viewId);
                    if (imageView != null) {
                        viewId = ViewIds.image_sbp;
                        StyledImageView sbpImageView = (StyledImageView) ViewFinder.findChildViewById(itemView, viewId);
                        if (sbpImageView != null) {
                            viewId = ViewIds.name;
                            StyledAppCompatTextView nameView = (StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, viewId);
                            if (nameView != null) {
                                viewId = ViewIds.operation_type;
                                StyledAppCompatTextView operationTypeView = (StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, viewId);
                                if (operationTypeView != null) {
                                    viewId = ViewIds.phoneNumber;
                                    StyledAppCompatTextView phoneNumberView = (StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, viewId);
                                    if (phoneNumberView != null) {
                                        viewId = ViewIds.status;
                                        StyledAppCompatTextView statusView = (StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, viewId);
                                        if (statusView != null) {
                                            viewId = ViewIds.status_indicator;
                                            ImageView statusIndicator = (ImageView) ViewFinder.findChildViewById(itemView, viewId);
                                            if (statusIndicator != null) {
                                                binding = new ChartMatrixBinding((ConstraintLayout) itemView, amountView, groundView, guideline, imageView,
                                                        sbpImageView, nameView, operationTypeView, phoneNumberView, statusView, statusIndicator);
                                                // Counts the current customer's accounts whose
                                                // currency is RUR or RUB. For example, one such
                                                // account gives false and two give true.
                                                BankData bankData = MBSClient.instance.pushController.bankData;
                                                int accountCount = bankData.getFilteredAccounts(AccountUtils.getCurrentCustomerId(),
                                                        new String[]{"RUR", "RUB"}, null, null).size();
                                                hasRubAccount = accountCount > 1;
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
        // Reached only when a lookup returned null. getResourceName turns the numeric id into its
        // resource name for the exception message.
        String resourceName = itemView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * operationType holds the operation kind "1".."7"; any other value, including null, fails every
     * check and leaves the type label empty and the icon unset.
     */
    public final void bind(SbpOperation payment) {
        // Type codes are split into incoming (1, 4, 7) and other (2, 3, 5, 6). Codes 4 and 5 are
        // also flagged as errors, so 4 is both incoming and error, and 5 is both other and error.
        String operationType = payment.operationType;
        boolean isIncoming = "1".equals(operationType) || "4".equals(operationType) || "7".equals(operationType);
        boolean isOther = "2".equals(operationType) || "3".equals(operationType) || "5".equals(operationType) || "6".equals(operationType);
        boolean hasError = "4".equals(operationType) || "5".equals(operationType);


        String additionalInfo = null;
        // With more than one rouble account, the extra line shows a shortened value: payerAccount
        // for incoming types and operationId for all others. An unknown code is not incoming, so
        // it uses operationId.
        if (hasRubAccount) {
            String account = isIncoming ? payment.payerAccount : payment.operationId;
            additionalInfo = AccountUtils.shortenNumber(account, false);
        } else {
            // Branch order matters: the error check runs first, so type 4 shows receiverBankName
            // even though it is incoming. Type 1 with commissionText "0" gives merchantAddress,
            // while type 1 with any other commission gives receiverOrgName, or merchantId if that
            // is null or empty. An unknown code matches no branch and leaves additionalInfo null.
            boolean noCommission = "0".equals(payment.commissionText);
            if (hasError) {
                additionalInfo = payment.receiverBankName;
            } else if (isOther || (isIncoming && noCommission)) {
                additionalInfo = payment.merchantAddress;
            } else if (isIncoming) {
                additionalInfo = payment.receiverOrgName;
                if (TextUtils.isEmpty(additionalInfo)) {
                    additionalInfo = payment.merchantId;
                }
            }
        }

        // payment.currency holds the alphabetic currency code; a null code uses Currency.DEFAULT,
        // and an unknown code gives a null digital code.
        String currencyAlphaCode = payment.currency;
        String currencyDigitalCode = (String) CurrencyDictionary.getInstance().alphaToNumeric.get(currencyAlphaCode);
        Currency currency = currencyAlphaCode != null ? new Currency(currencyAlphaCode, currencyDigitalCode) : Currency.DEFAULT;
        // Recomputed with the same 1, 4, 7 set as above. From here on it only decides the
        // direction flag passed to setSignedAmount.
        isIncoming = "1".equals(operationType) || "7".equals(operationType) || "4".equals(operationType);
        // Types 1, 2 and 3 count as transfers, which swaps which of the two text views gets the
        // phone and which gets the extra info.
        boolean isTransfer = "1".equals(operationType) || "2".equals(operationType) || "3".equals(operationType);


        // For transfers, scratch1 shows the normalized phone read from ndsPercent and scratch3
        // shows the extra info. Otherwise scratch1 shows the extra info, and scratch3 shows
        // payerUip for type 4, receiverUip for type 5, or the normalized phone for any other code.
        if (isTransfer) {
            ((StyledAppCompatTextView) binding.scratch1).setText(DocumentUtils2.normalizePhone(payment.ndsPercent));
            ((StyledAppCompatTextView) binding.scratch3).setText(additionalInfo);
        } else {
            ((StyledAppCompatTextView) binding.scratch1).setText(additionalInfo);
            if ("4".equals(operationType)) {
                ((StyledAppCompatTextView) binding.scratch3).setText(payment.payerUip);
            } else if ("5".equals(operationType)) {
                ((StyledAppCompatTextView) binding.scratch3).setText(payment.receiverUip);
            } else {
                ((StyledAppCompatTextView) binding.scratch3).setText(DocumentUtils2.normalizePhone(payment.ndsPercent));
            }
        }

        ((StyledAppCompatTextView) binding.bounds).setText(payment.paymentGround);
        // Passes 1 for incoming types and 0 otherwise, together with the raw amount and the
        // resolved currency.
        CurrencyUtils.setSignedAmount((StyledAppCompatTextView) binding.inverseMatrix, isIncoming ? 1 : 0, payment.amount, currency);

        Context context = itemView.getContext();
        // Only the exact value "RJCT" in ndsSum shows the denied label and tints the indicator
        // with the colour StatusHelper returns for status 15. Any other value, null included,
        // hides both views. Both branches set visibility, so a recycled holder never keeps the
        // previous row's badge.
        if ("RJCT".equals(payment.ndsSum)) {
            ((StyledAppCompatTextView) binding.scratch4).setText(ResourceStrings.getString(context, ResourceIds.sbpOperationStatusDenied));
            int color = StatusHelper.getDocStatusBackground(context, 15);
            DrawableTint.tintDrawable(((ImageView) binding.matrixB).getDrawable(), color);
            ((StyledAppCompatTextView) binding.scratch4).setVisibility(View.VISIBLE);
            ((ImageView) binding.matrixB).setVisibility(View.VISIBLE);
        } else {
            ((StyledAppCompatTextView) binding.scratch4).setVisibility(View.GONE);
            ((ImageView) binding.matrixB).setVisibility(View.GONE);
        }

        // Maps each known type code to its label resource, with 4 and 5 sharing one label. Any
        // other code gets the emptyString resource.
        if ("1".equals(operationType)) {
            ((StyledAppCompatTextView) binding.scratch2).setText(ResourceStrings.getString(context, ResourceIds.typeC2B));
        } else if ("2".equals(operationType)) {
            ((StyledAppCompatTextView) binding.scratch2).setText(ResourceStrings.getString(context, ResourceIds.typeB2C));
        } else if ("3".equals(operationType)) {
            ((StyledAppCompatTextView) binding.scratch2).setText(ResourceStrings.getString(context, ResourceIds.refundB2C));
        } else if ("4".equals(operationType) || "5".equals(operationType)) {
            ((StyledAppCompatTextView) binding.scratch2).setText(ResourceStrings.getString(context, ResourceIds.typeB2B));
        } else if ("6".equals(operationType)) {
            ((StyledAppCompatTextView) binding.scratch2).setText(ResourceStrings.getString(context, ResourceIds.cashback));
        } else if ("7".equals(operationType)) {
            ((StyledAppCompatTextView) binding.scratch2).setText(ResourceStrings.getString(context, ResourceIds.refundCashback));
        } else {
            ((StyledAppCompatTextView) binding.scratch2).setText(ResourceStrings.getString(context, ResourceIds.emptyString));
        }

        Drawable icon = null;
        boolean hasIcon = true;
        // A null type is mapped to "" because switching on a null String throws
        // NullPointerException, and "" then reaches default. Types 6, 7 and unknown codes get no
        // icon: matrixA is cleared with null and points is hidden, while types 1 to 5 set an icon
        // and keep points visible.
        switch (operationType == null ? "" : operationType) {
            case "1":
                icon = ThemeUtils.loadDrawable(context, ResourceIds.key_systemFastPayItemIcon, Drawables.ic_human_sbp, false, false);
                break;
            case "2":
                icon = ThemeUtils.loadDrawable(context, ResourceIds.key_systemFastPayBackItemIcon, Drawables.ic_human_sbp_2, false, false);
                break;
            case "3":
                icon = ThemeUtils.loadDrawable(context, ResourceIds.key_systemFastPayRefundItemIcon, Drawables.ic_three_dots_sbp, false, false);
                break;
            case "4":
            case "5":
                icon = ThemeUtils.loadDrawable(context, ResourceIds.key_systemFastPayB2BItemIcon, Drawables.ic_briefcase_sbp, false, false);
                break;
            default:
                hasIcon = false;
                break;
        }
        ((StyledImageView) binding.matrixA).setImageDrawable(icon);
        ((StyledImageView) binding.points).setVisibility(hasIcon ? View.VISIBLE : View.GONE);

    }
}
