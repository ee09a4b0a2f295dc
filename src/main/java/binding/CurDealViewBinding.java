package binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

/**
 * Binding of the currency deal view: the deal's number, type, dates, additional information and
 * details, and the operations, ground documents and attachments sections with their labels.
 */
public final class CurDealViewBinding implements ViewBinding {
    public final LinearLayout formLayout;
    public final LinearLayout attachmentsContainer;
    public final StyledAppCompatTextView numberValue;
    public final StyledAppCompatTextView dealType;
    public final StyledAppCompatTextView registrationDateValue;
    public final StyledAppCompatTextView dateValue;
    public final LinearLayout groundDocsContainer;
    public final StyledAppCompatTextView attachmentsLabel;
    public final StyledAppCompatTextView numberLabel;
    public final StyledAppCompatTextView dealTypeLabel;
    public final StyledAppCompatTextView registrationDateLabel;
    public final StyledAppCompatTextView dateLabel;
    public final StyledAppCompatTextView groundDocsLabel;
    public final StyledAppCompatTextView operationsLabel;
    public final StyledAppCompatTextView additionalInfoLabel;
    public final StyledAppCompatTextView detailsValue;
    public final LinearLayout operationsContainer;
    public final StyledAppCompatTextView additionalInfoValue;

    public CurDealViewBinding(LinearLayout formLayout, LinearLayout attachmentsContainer,
                              StyledAppCompatTextView dealName, StyledAppCompatTextView dealType,
                              StyledAppCompatTextView registrationDateValue, StyledAppCompatTextView dateValue,
                              LinearLayout groundDocsContainer, StyledAppCompatTextView attachmentsLabel,
                              StyledAppCompatTextView labelDealName, StyledAppCompatTextView dealTypeLabel,
                              StyledAppCompatTextView registrationDateLabel, StyledAppCompatTextView dateLabel,
                              StyledAppCompatTextView groundDocsLabel, StyledAppCompatTextView operationsLabel,
                              StyledAppCompatTextView labelUniqueContractNumber, StyledAppCompatTextView detailsValue,
                              LinearLayout operationsContainer, StyledAppCompatTextView uniqueContractNumber) {
        this.formLayout = formLayout;
        this.attachmentsContainer = attachmentsContainer;
        this.numberValue = uniqueContractNumber;
        this.dealType = dealType;
        this.registrationDateValue = registrationDateValue;
        this.dateValue = dateValue;
        this.groundDocsContainer = groundDocsContainer;
        this.attachmentsLabel = attachmentsLabel;
        this.numberLabel = labelUniqueContractNumber;
        this.dealTypeLabel = dealTypeLabel;
        this.registrationDateLabel = registrationDateLabel;
        this.dateLabel = dateLabel;
        this.groundDocsLabel = groundDocsLabel;
        this.operationsLabel = operationsLabel;
        this.additionalInfoLabel = labelDealName;
        this.detailsValue = detailsValue;
        this.operationsContainer = operationsContainer;
        this.additionalInfoValue = dealName;
    }

    @Override
    public View getRoot() {
        return formLayout;
    }
}
