/*
 * Shows the details of one SbpOperation in a bottom sheet. onCreate reads the operation from the
 * fragment arguments. createContentView then inflates the layout, looks up eleven text views,
 * wraps them with the root in a SwitchableBinding and fills them from the operation. If any view
 * is missing, the lookup chain stops and an exception names the first absent ID, so the operation
 * must already be set when the content view is built.
 */
package app.accountdetails;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;

import com.valritix.mbcphone.structures.SbpOperation;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import app.attachment.upload.ResourceStrings;
import app.document.actions.CurrencyUtils;
import app.document.actions.DateUtils;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.ui.binding.SwitchableBinding;
import views.ViewFinder;

public class SbpOperationInfoFragment extends BottomSheetFragment
{
    /**
     * The class name plus "_TAG", for example "app.accountdetails.SbpOperationInfoFragment_TAG".
     */
    public static final String TAG = SbpOperationInfoFragment.class.getName() + "_TAG";

    /**
     * Set in onCreate from the arguments and read by createContentView without a null check, so a
     * missing or null entry makes view creation throw.
     */
    public SbpOperation operation;

    /**
     * Holds the root and the eleven looked-up views; it is built in createContentView and used
     * there to fill the texts.
     */
    public SwitchableBinding binding;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // requireArguments throws if the fragment has no argument bundle, so callers must supply
        // one carrying the SBP_OPERATION parcelable.
        Bundle arguments = requireArguments();

        operation = arguments.getParcelable("SBP_OPERATION");
    }

    @Override public final View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(LayoutIds.bottom_fragment_sbp_operation_payment_info, container, false);

        // Each lookup overwrites id before it runs, so when a view is missing id still holds that
        // view's ID for the error below; because of the nesting, no later view is searched after
        // the first failure.
        int id = ViewIds.amount;
        StyledAppCompatTextView spAmount = (StyledAppCompatTextView)ViewFinder.findChildViewById(view, id);
        if (spAmount != null)
        {
            id = ViewIds.ground;
            StyledAppCompatTextView spGround = (StyledAppCompatTextView)ViewFinder.findChildViewById(view, id);
            if (spGround != null)
            {
                id = ViewIds.operation_date;
                StyledAppCompatTextView spOperationDate = (StyledAppCompatTextView)ViewFinder.findChildViewById(view, id);
                if (spOperationDate != null)
                {
                    id = ViewIds.operation_id;
                    StyledAppCompatTextView spOperationId = (StyledAppCompatTextView)ViewFinder.findChildViewById(view, id);
                    if (spOperationId != null)
                    {
                        id = ViewIds.operation_time;
                        StyledAppCompatTextView spOperationTime = (StyledAppCompatTextView)ViewFinder.findChildViewById(view, id);
                        if (spOperationTime != null)
                        {
                            id = ViewIds.operation_type;
                            StyledAppCompatTextView spOperationType = (StyledAppCompatTextView)ViewFinder.findChildViewById(view, id);
                            if (spOperationType != null)
                            {
                                id = ViewIds.payer_full_name;
                                StyledAppCompatTextView spPayerFullName = (StyledAppCompatTextView)ViewFinder.findChildViewById(view, id);
                                if (spPayerFullName != null)
                                {
                                    id = ViewIds.payer_phone_number;
                                    StyledAppCompatTextView spPayerPhoneNumber = (StyledAppCompatTextView)ViewFinder.findChildViewById(view, id);
                                    if (spPayerPhoneNumber != null)
                                    {
                                        id = ViewIds.qr_id;
                                        StyledAppCompatTextView spQrId = (StyledAppCompatTextView)ViewFinder.findChildViewById(view, id);
                                        if (spQrId != null)
                                        {
                                            id = ViewIds.qr_name;
                                            StyledAppCompatTextView spQrName = (StyledAppCompatTextView)ViewFinder.findChildViewById(view, id);
                                            if (spQrName != null)
                                            {
                                                id = ViewIds.sender_bank;
                                                StyledAppCompatTextView spSenderBank = (StyledAppCompatTextView)ViewFinder.findChildViewById(view, id);
                                                if (spSenderBank != null)
                                                {
                                                    // The inflated root is cast to NestedScrollView, so
                                                    // the layout's top element must be one.
                                                    binding = new SwitchableBinding((NestedScrollView)view, spAmount, spGround, spOperationDate, spOperationId, spOperationTime, spOperationType, spPayerFullName, spPayerPhoneNumber, spQrId, spQrName, spSenderBank);

                                                    ((StyledAppCompatTextView)binding.textD).setText(DateUtils.formatMoscowDateOrDash(operation.createdDate));
                                                    ((StyledAppCompatTextView)binding.slotB).setText(operation.createdDate != null ? DateUtils.formatMoscow(operation.createdDate.longValue(), "HH:mm:ss") : DateUtils.formatMoscowTimeOrDash(operation.createdDate));
                                                    // The type label does not depend on the operation:
                                                    // it is always the sbpCredit string, resolved
                                                    // through the view's own context.
                                                    StyledAppCompatTextView operationTypeView = (StyledAppCompatTextView)binding.slotC;
                                                    operationTypeView.setText(ResourceStrings.getString(operationTypeView.getContext(), ResourceIds.sbpCredit));

                                                    // This local shadows the field for the amount and
                                                    // ground lines; the lines after them read
                                                    // this.operation, which is the same object.
                                                    SbpOperation operation = this.operation;
                                                    // Passes null as the third argument, so only the
                                                    // amount and the operation's currency are given to
                                                    // the formatter.
                                                    CurrencyUtils.setAmountText((StyledAppCompatTextView)binding.textB, operation.amount, null, operation.currency);
                                                    // An empty or null receiver INN hides the ground
                                                    // view entirely instead of showing
                                                    // blank text.
                                                    if (TextUtils.isEmpty(operation.paymentGround))
                                                    {
                                                        ((StyledAppCompatTextView)binding.textC).setVisibility(View.GONE);
                                                    }
                                                    else
                                                    {
                                                        ((StyledAppCompatTextView)binding.textC).setText(operation.paymentGround);
                                                    }
                                                    ((StyledAppCompatTextView)binding.slotF).setText(operation.ndsPercent);

                                                    ((StyledAppCompatTextView)binding.slotD).setText(this.operation.merchantAddress);
                                                    ((StyledAppCompatTextView)binding.slotI).setText(this.operation.qrType);
                                                    ((StyledAppCompatTextView)binding.slotA).setText(this.operation.merchantName);
                                                    ((StyledAppCompatTextView)binding.slotG).setText(this.operation.responseDescription);
                                                    ((StyledAppCompatTextView)binding.slotH).setText(this.operation.qrCid);

                                                    return (NestedScrollView)binding.primaryView;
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

        // Reached only when a lookup returned null; getResourceName turns the last tried ID into
        // its resource name, which becomes the NullPointerException message.
        String name = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
