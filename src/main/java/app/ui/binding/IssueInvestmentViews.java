package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.view.styled.CircularTimeProgress;
import com.valritix.mbcphone.view.styled.PinEditText;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;
import com.valritix.mbcphone.view.styled.StyledLinearLayout;
import com.valritix.mbcphone.view.styled.StyledMaterialButton;
import com.valritix.mbcphone.view.styled.StyledRelativeLayout;
import com.valritix.mbcphone.view.styled.StyledSwipeRefreshLayout;
import com.valritix.mbcphone.view.styled.StyledTextInputEditText;
import com.valritix.mbcphone.view.styled.StyledTextInputLayout;
import com.valritix.mbcphone.view.styled.StyledView;

import app.toolbar.ToolbarViews;
import app.ui.action.CompatWrapper;

/**
 * The views of six layouts, one constructor each: my devices, a corporate card row, the login
 * code screen, an investment petition card, an attachment with comment, and access recovery.
 * Only the fields of the layout a binding was made from are set.
 */
public final class IssueInvestmentViews {

    public View root;

    // my devices
    public CompatWrapper bindButton;
    public RecyclerView deviceList;
    public StyledAppCompatTextView noDevicesMessage;
    public StyledSwipeRefreshLayout swipeContainer;
    public StyledAppCompatTextView uidDevice;

    // corporate card row
    public StyledAppCompatTextView balance;
    public StyledAppCompatTextView cardNumber;
    public StyledAppCompatTextView category;
    public ImageView cardTypeIcon;
    public StyledAppCompatTextView ownerName;
    public StyledAppCompatTextView type;

    // corporate card row, investment petition
    public StyledAppCompatTextView status;

    // login code, investment petition
    public StyledAppCompatTextView title;

    // login code
    public StyledMaterialButton btnCodeAction;
    public CircularTimeProgress circleTimer;
    public PinEditText code;
    public StyledAppCompatTextView labelCodeActionTime;
    public StyledAppCompatTextView labelInfo;
    public Toolbar toolbar;

    // investment petition
    public LinearLayout actionsContainer;
    public StyledAppCompatTextView dateAndNumber;
    public LinearLayout detailsContainer;
    public CompatWrapper mainActionBtn;
    public LinearLayout optionsContainer;

    // attachment with comment
    public LinearLayout attachmentLayout;
    public StyledAppCompatTextView attachmentName;
    public StyledTextInputEditText comment;
    public StyledLinearLayout deleteButtonContainer;
    public StyledAppCompatTextView fieldError;
    public StyledImageView iconAttachment;
    public StyledTextInputLayout inputLayout;

    // access recovery
    public ToolbarViews appbar;
    public StyledAppCompatTextView firstContactPhone;
    public StyledAppCompatTextView labelFirstContactPhone;
    public StyledAppCompatTextView labelSecondContactPhone;
    public StyledAppCompatTextView secondContactPhone;
    public StyledAppCompatTextView warningText;

    public IssueInvestmentViews(RelativeLayout root, CompatWrapper bindButton, StyledAppCompatTextView labelMyDevices,
            RecyclerView deviceList, StyledAppCompatTextView noDevicesMessage, StyledSwipeRefreshLayout swipeContainer,
            StyledLinearLayout topBar, StyledAppCompatTextView uidDevice, StyledAppCompatTextView uidDeviceLabel) {
        this.root = root;
        this.bindButton = bindButton;
        this.deviceList = deviceList;
        this.noDevicesMessage = noDevicesMessage;
        this.swipeContainer = swipeContainer;
        this.uidDevice = uidDevice;
    }

    public IssueInvestmentViews(ConstraintLayout root, StyledAppCompatTextView balance, StyledAppCompatTextView cardNumber,
            StyledAppCompatTextView category, Guideline guideline, ImageView cardTypeIcon, StyledAppCompatTextView ownerName,
            StyledAppCompatTextView status, StyledAppCompatTextView type) {
        this.root = root;
        this.balance = balance;
        this.cardNumber = cardNumber;
        this.category = category;
        this.cardTypeIcon = cardTypeIcon;
        this.ownerName = ownerName;
        this.status = status;
        this.type = type;
    }

    public IssueInvestmentViews(CoordinatorLayout root, StyledMaterialButton btnCodeAction, CircularTimeProgress circleTimer,
            PinEditText code, StyledAppCompatTextView labelCodeActionTime, StyledAppCompatTextView labelInfo,
            StyledAppCompatTextView title, Toolbar toolbar, RelativeLayout toolbarContainer) {
        this.root = root;
        this.btnCodeAction = btnCodeAction;
        this.circleTimer = circleTimer;
        this.code = code;
        this.labelCodeActionTime = labelCodeActionTime;
        this.labelInfo = labelInfo;
        this.title = title;
        this.toolbar = toolbar;
    }

    public IssueInvestmentViews(LinearLayout root, LinearLayout actionsContainer, StyledAppCompatTextView dateAndNumber,
            LinearLayout detailsContainer, StyledView divider, CompatWrapper mainActionBtn, LinearLayout optionsContainer,
            StyledAppCompatTextView status, StyledAppCompatTextView title) {
        this.root = root;
        this.actionsContainer = actionsContainer;
        this.dateAndNumber = dateAndNumber;
        this.detailsContainer = detailsContainer;
        this.mainActionBtn = mainActionBtn;
        this.optionsContainer = optionsContainer;
        this.status = status;
        this.title = title;
    }

    public IssueInvestmentViews(LinearLayout root, LinearLayout attachmentLayout, StyledAppCompatTextView attachmentName,
            StyledTextInputEditText comment, StyledLinearLayout deleteButtonContainer, StyledAppCompatTextView fieldError,
            StyledImageView iconAttachment, StyledImageView iconDelete, StyledTextInputLayout inputLayout) {
        this.root = root;
        this.attachmentLayout = attachmentLayout;
        this.attachmentName = attachmentName;
        this.comment = comment;
        this.deleteButtonContainer = deleteButtonContainer;
        this.fieldError = fieldError;
        this.iconAttachment = iconAttachment;
        this.inputLayout = inputLayout;
    }

    public IssueInvestmentViews(StyledRelativeLayout root, ToolbarViews appbar, StyledAppCompatTextView firstContactPhone,
            StyledImageView iconInfo, StyledAppCompatTextView labelFirstContactPhone,
            StyledAppCompatTextView labelSecondContactPhone, StyledRelativeLayout content,
            StyledAppCompatTextView secondContactPhone, StyledAppCompatTextView warningText) {
        this.root = root;
        this.appbar = appbar;
        this.firstContactPhone = firstContactPhone;
        this.labelFirstContactPhone = labelFirstContactPhone;
        this.labelSecondContactPhone = labelSecondContactPhone;
        this.secondContactPhone = secondContactPhone;
        this.warningText = warningText;
    }

    public View getRootView() {
        return root;
    }
}
