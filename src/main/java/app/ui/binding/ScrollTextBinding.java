/*
 * Holds a fixed set of views for one scrolling sheet, so code that fills the sheet can reach each
 * view by field instead of looking it up. The constructor takes the root scroll view, one image
 * view and 101 styled text views, and stores each into a public final field of the same name.
 * getRoot returns the scroll view. Nothing changes after construction, and nothing here sets text
 * or visibility, so that is left to whoever holds the binding.
 */
package app.ui.binding;

import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;

/**
 * View binding of the SBP operation sheet (bottom_fragment_sbp_operation): a scroll view holding
 * text views and one status icon. Each field is named after the view ID it holds.
 */
public final class ScrollTextBinding implements ViewBinding {
    /**
     * The only container among the fields and the value getRoot returns. Keeping its declared type
     * as NestedScrollView lets callers use scrolling methods on this field without a cast.
     */
    public final NestedScrollView rootView;
    /**
     * Most value fields have a partner whose name adds a label prefix, such as bankName and
     * labelBankName. amount has none, and labelOperationAmountCurrency pairs with
     * operationAmountCurrency instead. Code that walks the fields in pairs by name must handle
     * unpaired fields like this one separately.
     */
    public final StyledAppCompatTextView amount;
    /**
     * bankAddress, bankName and bankPhone each have a labelBank partner of the same suffix.
     */
    public final StyledAppCompatTextView bankAddress;
    public final StyledAppCompatTextView bankName;
    public final StyledAppCompatTextView bankPhone;
    /**
     * The eight fields starting here share the c2b prefix. Seven of them have a labelC2b partner.
     * c2bPayerBankBic does not, so any code that treats this group as label and value pairs would
     * miss it.
     */
    public final StyledAppCompatTextView c2bGround;
    public final StyledAppCompatTextView c2bOperationAmount;
    public final StyledAppCompatTextView c2bOperationFio;
    public final StyledAppCompatTextView c2bOperationId;
    public final StyledAppCompatTextView c2bOperationPhone;
    public final StyledAppCompatTextView c2bOperationTime;
    public final StyledAppCompatTextView c2bPayerBank;
    public final StyledAppCompatTextView c2bPayerBankBic;
    /**
     * This group has the same shape as the c2b group: eight cashback fields, seven with a
     * labelCashback partner, and cashbackReceiverBankBic with none.
     */
    public final StyledAppCompatTextView cashbackGround;
    public final StyledAppCompatTextView cashbackOperationAmount;
    public final StyledAppCompatTextView cashbackOperationFio;
    public final StyledAppCompatTextView cashbackOperationId;
    public final StyledAppCompatTextView cashbackOperationPhone;
    public final StyledAppCompatTextView cashbackOperationTime;
    public final StyledAppCompatTextView cashbackReceiverBank;
    public final StyledAppCompatTextView cashbackReceiverBankBic;
    /**
     * The two comment fields have no label partners. Their suffixes repeat those of
     * payerPhoneNumber and qrId, which are separate fields, so writing to one view of such a pair
     * leaves the other unchanged.
     */
    public final StyledAppCompatTextView commentPayerPhoneNumber;
    public final StyledAppCompatTextView commentQrId;
    /**
     * date has no labelDate partner. The labelled date field is operationDate, a distinct view.
     */
    public final StyledAppCompatTextView date;
    public final StyledAppCompatTextView ground;
    /**
     * The only image among the fields. Its StyledImageView type sets it apart from its neighbours,
     * so any code that treats the text fields uniformly must skip it or handle it on its own.
     */
    public final StyledImageView iconInfo;
    public final StyledAppCompatTextView info;
    /**
     * itemActionOne and itemActionTwo are text views like the rest. The binding attaches no click
     * handling to them, so any listener has to be set by the code that holds the binding.
     */
    public final StyledAppCompatTextView itemActionOne;
    public final StyledAppCompatTextView itemActionTwo;
    /**
     * The 46 label fields start here and run through labelVatSum. Ordering is by full name, so a
     * label sits far from its value field: labelBankName is here, while bankName is near the top.
     */
    public final StyledAppCompatTextView labelAdditionalInfo;
    public final StyledAppCompatTextView labelBankAddress;
    public final StyledAppCompatTextView labelBankName;
    public final StyledAppCompatTextView labelBankPhone;
    public final StyledAppCompatTextView labelC2bGround;
    public final StyledAppCompatTextView labelC2bOperationAmount;
    public final StyledAppCompatTextView labelC2bOperationFio;
    public final StyledAppCompatTextView labelC2bOperationId;
    public final StyledAppCompatTextView labelC2bOperationPhone;
    public final StyledAppCompatTextView labelC2bOperationTime;
    public final StyledAppCompatTextView labelC2bPayerBank;
    public final StyledAppCompatTextView labelCashbackGround;
    public final StyledAppCompatTextView labelCashbackOperationAmount;
    public final StyledAppCompatTextView labelCashbackOperationFio;
    public final StyledAppCompatTextView labelCashbackOperationId;
    public final StyledAppCompatTextView labelCashbackOperationPhone;
    public final StyledAppCompatTextView labelCashbackOperationTime;
    public final StyledAppCompatTextView labelCashbackReceiverBank;
    public final StyledAppCompatTextView labelGround;
    public final StyledAppCompatTextView labelOperationAmountCurrency;
    public final StyledAppCompatTextView labelOperationDate;
    public final StyledAppCompatTextView labelOperationId;
    public final StyledAppCompatTextView labelOperationTime;
    /**
     * labelParentC2bOperationInfo, labelParentCashbackOperationInfo, labelParentOperationInfo and
     * labelAdditionalInfo have no value field with a matching suffix, so they stand alone among
     * the labels.
     */
    public final StyledAppCompatTextView labelParentC2bOperationInfo;
    public final StyledAppCompatTextView labelParentCashbackOperationInfo;
    public final StyledAppCompatTextView labelParentOperationGround;
    public final StyledAppCompatTextView labelParentOperationId;
    public final StyledAppCompatTextView labelParentOperationInfo;
    public final StyledAppCompatTextView labelParentOperationType;
    public final StyledAppCompatTextView labelParentQrId;
    public final StyledAppCompatTextView labelParentQrName;
    public final StyledAppCompatTextView labelPayerBank;
    public final StyledAppCompatTextView labelPayerFullName;
    public final StyledAppCompatTextView labelPayerPhoneNumber;
    public final StyledAppCompatTextView labelPayerReceiverBank;
    public final StyledAppCompatTextView labelQrId;
    public final StyledAppCompatTextView labelQrName;
    public final StyledAppCompatTextView labelReceiverInn;
    public final StyledAppCompatTextView labelSenderBank;
    public final StyledAppCompatTextView labelTargetAccount;
    public final StyledAppCompatTextView labelTsp;
    public final StyledAppCompatTextView labelTspAddress;
    public final StyledAppCompatTextView labelTspName;
    public final StyledAppCompatTextView labelTspSbpId;
    public final StyledAppCompatTextView labelVatRate;
    public final StyledAppCompatTextView labelVatSum;
    /**
     * Value fields resume after the labels. From here to the end, every field has a label partner
     * except operationType, payerBankBic, payerReceiverBankBic and tspPam.
     */
    public final StyledAppCompatTextView operationAmountCurrency;
    public final StyledAppCompatTextView operationDate;
    public final StyledAppCompatTextView operationId;
    public final StyledAppCompatTextView operationTime;
    /**
     * There is no labelOperationType. The only label with that suffix is labelParentOperationType,
     * and it pairs with parentOperationType.
     */
    public final StyledAppCompatTextView operationType;
    /**
     * The five parent fields each have a labelParent partner. They are separate views from
     * operationId, operationType, qrId and qrName, so filling one of them does not fill its
     * counterpart.
     */
    public final StyledAppCompatTextView parentOperationGround;
    public final StyledAppCompatTextView parentOperationId;
    public final StyledAppCompatTextView parentOperationType;
    public final StyledAppCompatTextView parentQrId;
    public final StyledAppCompatTextView parentQrName;
    public final StyledAppCompatTextView payerBank;
    /**
     * payerBankBic has no label partner, like the other Bic fields here and in the c2b and
     * cashback groups.
     */
    public final StyledAppCompatTextView payerBankBic;
    public final StyledAppCompatTextView payerFullName;
    public final StyledAppCompatTextView payerPhoneNumber;
    public final StyledAppCompatTextView payerReceiverBank;
    public final StyledAppCompatTextView payerReceiverBankBic;
    public final StyledAppCompatTextView qrId;
    public final StyledAppCompatTextView qrName;
    public final StyledAppCompatTextView receiverInn;
    public final StyledAppCompatTextView senderBank;
    public final StyledAppCompatTextView targetAccount;
    /**
     * tsp, tspAddress, tspName and tspSbpId each pair with a labelTsp field.
     */
    public final StyledAppCompatTextView tsp;
    public final StyledAppCompatTextView tspAddress;
    public final StyledAppCompatTextView tspName;
    /**
     * tspPam is the only tsp field without a label partner.
     */
    public final StyledAppCompatTextView tspPam;
    public final StyledAppCompatTextView tspSbpId;
    public final StyledAppCompatTextView vatRate;
    public final StyledAppCompatTextView vatSum;

    /**
     * Parameter order must match the field order exactly (the view IDs in alphabetical order).
     * Every text parameter has the same type, so the compiler will not catch two swapped
     * arguments. The one image parameter, iconInfo, sits between ground and info.
     */
    public ScrollTextBinding(NestedScrollView rootView,
                             StyledAppCompatTextView amount,
                             StyledAppCompatTextView bankAddress,
                             StyledAppCompatTextView bankName,
                             StyledAppCompatTextView bankPhone,
                             StyledAppCompatTextView c2bGround,
                             StyledAppCompatTextView c2bOperationAmount,
                             StyledAppCompatTextView c2bOperationFio,
                             StyledAppCompatTextView c2bOperationId,
                             StyledAppCompatTextView c2bOperationPhone,
                             StyledAppCompatTextView c2bOperationTime,
                             StyledAppCompatTextView c2bPayerBank,
                             StyledAppCompatTextView c2bPayerBankBic,
                             StyledAppCompatTextView cashbackGround,
                             StyledAppCompatTextView cashbackOperationAmount,
                             StyledAppCompatTextView cashbackOperationFio,
                             StyledAppCompatTextView cashbackOperationId,
                             StyledAppCompatTextView cashbackOperationPhone,
                             StyledAppCompatTextView cashbackOperationTime,
                             StyledAppCompatTextView cashbackReceiverBank,
                             StyledAppCompatTextView cashbackReceiverBankBic,
                             StyledAppCompatTextView commentPayerPhoneNumber,
                             StyledAppCompatTextView commentQrId,
                             StyledAppCompatTextView date,
                             StyledAppCompatTextView ground,
                             StyledImageView iconInfo,
                             StyledAppCompatTextView info,
                             StyledAppCompatTextView itemActionOne,
                             StyledAppCompatTextView itemActionTwo,
                             StyledAppCompatTextView labelAdditionalInfo,
                             StyledAppCompatTextView labelBankAddress,
                             StyledAppCompatTextView labelBankName,
                             StyledAppCompatTextView labelBankPhone,
                             StyledAppCompatTextView labelC2bGround,
                             StyledAppCompatTextView labelC2bOperationAmount,
                             StyledAppCompatTextView labelC2bOperationFio,
                             StyledAppCompatTextView labelC2bOperationId,
                             StyledAppCompatTextView labelC2bOperationPhone,
                             StyledAppCompatTextView labelC2bOperationTime,
                             StyledAppCompatTextView labelC2bPayerBank,
                             StyledAppCompatTextView labelCashbackGround,
                             StyledAppCompatTextView labelCashbackOperationAmount,
                             StyledAppCompatTextView labelCashbackOperationFio,
                             StyledAppCompatTextView labelCashbackOperationId,
                             StyledAppCompatTextView labelCashbackOperationPhone,
                             StyledAppCompatTextView labelCashbackOperationTime,
                             StyledAppCompatTextView labelCashbackReceiverBank,
                             StyledAppCompatTextView labelGround,
                             StyledAppCompatTextView labelOperationAmountCurrency,
                             StyledAppCompatTextView labelOperationDate,
                             StyledAppCompatTextView labelOperationId,
                             StyledAppCompatTextView labelOperationTime,
                             StyledAppCompatTextView labelParentC2bOperationInfo,
                             StyledAppCompatTextView labelParentCashbackOperationInfo,
                             StyledAppCompatTextView labelParentOperationGround,
                             StyledAppCompatTextView labelParentOperationId,
                             StyledAppCompatTextView labelParentOperationInfo,
                             StyledAppCompatTextView labelParentOperationType,
                             StyledAppCompatTextView labelParentQrId,
                             StyledAppCompatTextView labelParentQrName,
                             StyledAppCompatTextView labelPayerBank,
                             StyledAppCompatTextView labelPayerFullName,
                             StyledAppCompatTextView labelPayerPhoneNumber,
                             StyledAppCompatTextView labelPayerReceiverBank,
                             StyledAppCompatTextView labelQrId,
                             StyledAppCompatTextView labelQrName,
                             StyledAppCompatTextView labelReceiverInn,
                             StyledAppCompatTextView labelSenderBank,
                             StyledAppCompatTextView labelTargetAccount,
                             StyledAppCompatTextView labelTsp,
                             StyledAppCompatTextView labelTspAddress,
                             StyledAppCompatTextView labelTspName,
                             StyledAppCompatTextView labelTspSbpId,
                             StyledAppCompatTextView labelVatRate,
                             StyledAppCompatTextView labelVatSum,
                             StyledAppCompatTextView operationAmountCurrency,
                             StyledAppCompatTextView operationDate,
                             StyledAppCompatTextView operationId,
                             StyledAppCompatTextView operationTime,
                             StyledAppCompatTextView operationType,
                             StyledAppCompatTextView parentOperationGround,
                             StyledAppCompatTextView parentOperationId,
                             StyledAppCompatTextView parentOperationType,
                             StyledAppCompatTextView parentQrId,
                             StyledAppCompatTextView parentQrName,
                             StyledAppCompatTextView payerBank,
                             StyledAppCompatTextView payerBankBic,
                             StyledAppCompatTextView payerFullName,
                             StyledAppCompatTextView payerPhoneNumber,
                             StyledAppCompatTextView payerReceiverBank,
                             StyledAppCompatTextView payerReceiverBankBic,
                             StyledAppCompatTextView qrId,
                             StyledAppCompatTextView qrName,
                             StyledAppCompatTextView receiverInn,
                             StyledAppCompatTextView senderBank,
                             StyledAppCompatTextView targetAccount,
                             StyledAppCompatTextView tsp,
                             StyledAppCompatTextView tspAddress,
                             StyledAppCompatTextView tspName,
                             StyledAppCompatTextView tspPam,
                             StyledAppCompatTextView tspSbpId,
                             StyledAppCompatTextView vatRate,
                             StyledAppCompatTextView vatSum) {
        // Each parameter goes to the field of the same name, one to one. There are no null checks,
        // so a null argument leaves that field null and fails only later, at its first use.
        this.rootView = rootView;
        this.amount = amount;
        this.bankAddress = bankAddress;
        this.bankName = bankName;
        this.bankPhone = bankPhone;
        this.c2bGround = c2bGround;
        this.c2bOperationAmount = c2bOperationAmount;
        this.c2bOperationFio = c2bOperationFio;
        this.c2bOperationId = c2bOperationId;
        this.c2bOperationPhone = c2bOperationPhone;
        this.c2bOperationTime = c2bOperationTime;
        this.c2bPayerBank = c2bPayerBank;
        this.c2bPayerBankBic = c2bPayerBankBic;
        this.cashbackGround = cashbackGround;
        this.cashbackOperationAmount = cashbackOperationAmount;
        this.cashbackOperationFio = cashbackOperationFio;
        this.cashbackOperationId = cashbackOperationId;
        this.cashbackOperationPhone = cashbackOperationPhone;
        this.cashbackOperationTime = cashbackOperationTime;
        this.cashbackReceiverBank = cashbackReceiverBank;
        this.cashbackReceiverBankBic = cashbackReceiverBankBic;
        this.commentPayerPhoneNumber = commentPayerPhoneNumber;
        this.commentQrId = commentQrId;
        this.date = date;
        this.ground = ground;
        this.iconInfo = iconInfo;
        this.info = info;
        this.itemActionOne = itemActionOne;
        this.itemActionTwo = itemActionTwo;
        this.labelAdditionalInfo = labelAdditionalInfo;
        this.labelBankAddress = labelBankAddress;
        this.labelBankName = labelBankName;
        this.labelBankPhone = labelBankPhone;
        this.labelC2bGround = labelC2bGround;
        this.labelC2bOperationAmount = labelC2bOperationAmount;
        this.labelC2bOperationFio = labelC2bOperationFio;
        this.labelC2bOperationId = labelC2bOperationId;
        this.labelC2bOperationPhone = labelC2bOperationPhone;
        this.labelC2bOperationTime = labelC2bOperationTime;
        this.labelC2bPayerBank = labelC2bPayerBank;
        this.labelCashbackGround = labelCashbackGround;
        this.labelCashbackOperationAmount = labelCashbackOperationAmount;
        this.labelCashbackOperationFio = labelCashbackOperationFio;
        this.labelCashbackOperationId = labelCashbackOperationId;
        this.labelCashbackOperationPhone = labelCashbackOperationPhone;
        this.labelCashbackOperationTime = labelCashbackOperationTime;
        this.labelCashbackReceiverBank = labelCashbackReceiverBank;
        this.labelGround = labelGround;
        this.labelOperationAmountCurrency = labelOperationAmountCurrency;
        this.labelOperationDate = labelOperationDate;
        this.labelOperationId = labelOperationId;
        this.labelOperationTime = labelOperationTime;
        this.labelParentC2bOperationInfo = labelParentC2bOperationInfo;
        this.labelParentCashbackOperationInfo = labelParentCashbackOperationInfo;
        this.labelParentOperationGround = labelParentOperationGround;
        this.labelParentOperationId = labelParentOperationId;
        this.labelParentOperationInfo = labelParentOperationInfo;
        this.labelParentOperationType = labelParentOperationType;
        this.labelParentQrId = labelParentQrId;
        this.labelParentQrName = labelParentQrName;
        this.labelPayerBank = labelPayerBank;
        this.labelPayerFullName = labelPayerFullName;
        this.labelPayerPhoneNumber = labelPayerPhoneNumber;
        this.labelPayerReceiverBank = labelPayerReceiverBank;
        this.labelQrId = labelQrId;
        this.labelQrName = labelQrName;
        this.labelReceiverInn = labelReceiverInn;
        this.labelSenderBank = labelSenderBank;
        this.labelTargetAccount = labelTargetAccount;
        this.labelTsp = labelTsp;
        this.labelTspAddress = labelTspAddress;
        this.labelTspName = labelTspName;
        this.labelTspSbpId = labelTspSbpId;
        this.labelVatRate = labelVatRate;
        this.labelVatSum = labelVatSum;
        this.operationAmountCurrency = operationAmountCurrency;
        this.operationDate = operationDate;
        this.operationId = operationId;
        this.operationTime = operationTime;
        this.operationType = operationType;
        this.parentOperationGround = parentOperationGround;
        this.parentOperationId = parentOperationId;
        this.parentOperationType = parentOperationType;
        this.parentQrId = parentQrId;
        this.parentQrName = parentQrName;
        this.payerBank = payerBank;
        this.payerBankBic = payerBankBic;
        this.payerFullName = payerFullName;
        this.payerPhoneNumber = payerPhoneNumber;
        this.payerReceiverBank = payerReceiverBank;
        this.payerReceiverBankBic = payerReceiverBankBic;
        this.qrId = qrId;
        this.qrName = qrName;
        this.receiverInn = receiverInn;
        this.senderBank = senderBank;
        this.targetAccount = targetAccount;
        this.tsp = tsp;
        this.tspAddress = tspAddress;
        this.tspName = tspName;
        this.tspPam = tspPam;
        this.tspSbpId = tspSbpId;
        this.vatRate = vatRate;
        // vatSum is the last parameter. Adding a view means adding a field, a parameter and an
        // assignment, each at its alphabetical position. If one of them is out of place, every
        // later argument lands one field off.
        this.vatSum = vatSum;
    }

    /**
     * Declared as View by the ViewBinding interface. A caller that needs NestedScrollView methods
     * reads rootView instead of casting this result.
     */
    @Override
    public final View getRoot() {
        return rootView;
    }
}
