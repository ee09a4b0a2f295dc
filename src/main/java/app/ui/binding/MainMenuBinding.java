/*
 * One class holds seven different sets of views, told apart by layoutType: each constructor
 * overload sets its own constant from 0 to 6 and assigns its views into the same shared fields. So
 * a field such as mapButton holds a button in one layout, a CompatWrapper or switch in others,
 * which is why many fields are typed Object. Only layout 0 has a bind method that finds its
 * children by id; the other overloads take views already found. getRoot uses layoutType to cast
 * rootLayout back to the root's concrete class.
 */
package app.ui.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.action.CompatWrapper;
import app.keys.KeyScreenHost;
import app.resources.ViewIds;

import com.valritix.mbcphone.view.dotindicator.DotPagerIndicator;
import com.valritix.mbcphone.view.styled.StyledAppCompatButton;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;
import com.valritix.mbcphone.view.styled.StyledRelativeLayout;
import com.valritix.mbcphone.view.styled.StyledScrollView;
import com.valritix.mbcphone.view.styled.StyledSwitchCompat;
import com.valritix.mbcphone.view.styled.StyledView;

import views.ViewFinder;

public final class MainMenuBinding implements ViewBinding {

    /**
     * Its concrete class depends on layoutType: ConstraintLayout for 0 and 5, LinearLayout for 1,
     * 2 and 6, CoordinatorLayout for 3 and StyledRelativeLayout for 4.
     */
    public final ViewGroup rootLayout;

    // Which of the layouts sharing this class the binding holds; decides the root view's type.
    public final int layoutType;

    /**
     * Holds the root itself again in layout 0, a LinearLayout in layouts 1, 2, 5 and 6, a
     * KeyScreenHost in layout 3 and a CompatWrapper in layout 4.
     */
    public final Object contentLayout;

    public final StyledAppCompatTextView aboutLabel;

    public final StyledAppCompatTextView addServerLabel;

    public final StyledAppCompatTextView changeServerLabel;

    /**
     * A text view in most layouts, but a LabelValueBinding in layout 6.
     */
    public final Object pcKeysLabel;

    /**
     * A text view in most layouts, but the CompatWrapper main action in layout 6.
     */
    public final Object scanQrLabel;

    /**
     * A StyledView divider in most layouts, but a text view in layout 4.
     */
    public final View serverDebugDivider;

    /**
     * A real Barrier only in layout 0. Elsewhere it holds a LinearLayout, a text view, a
     * LabelValueBinding or a StyledScrollView.
     */
    public final Object barrier;

    /**
     * The chat button in layout 0, a divider in layout 2, a text view in layouts 1, 3 and 5, a
     * LabelValueBinding in layout 6 and a dot indicator in layout 4.
     */
    public final Object nextButton;

    /**
     * A button in layout 0, a CompatWrapper in layouts 2 and 5, a text view in layouts 1 and 3, a
     * LabelValueBinding in layout 6 and a switch in layout 4.
     */
    public final Object mapButton;

    public final View newsButton;

    /**
     * A button in layout 0, an ImageView in layout 2, a CompatWrapper in layout 1, a
     * LabelValueBinding in layout 6 and a StyledRelativeLayout in layout 3.
     */
    public final Object ratesButton;

    /**
     * A Group in layout 0, a logo image in layout 2, a LabelValueBinding in layout 6 and a
     * RecyclerView in layout 4.
     */
    public final Object controlsGroup;

    /**
     * Cases 0 and 5 go through getConstraintRoot; 1, 2 and any other value, which in practice is
     * 6, go through getLinearRoot; 3 and 4 cast directly. A new overload must pick a layoutType
     * whose branch casts to its root's class, or this throws ClassCastException.
     */
    @Override
    public final View getRoot() {
        switch (this.layoutType) {
            case 0:
                return getConstraintRoot();
            case 1:
                return getLinearRoot();
            case 2:
                return getLinearRoot();
            case 3:
                return (CoordinatorLayout) this.rootLayout;
            case 4:
                return (StyledRelativeLayout) this.rootLayout;
            case 5:
                return getConstraintRoot();
            default:
                return getLinearRoot();
        }
    }

    /**
     * Builds only the layout-0 binding. The view is cast to ConstraintLayout first, so any other
     * root fails before any lookup. Twelve children are then looked up in order, and each must be
     * non-null.
     */
    public static MainMenuBinding bind(View view) {
        ConstraintLayout constraintLayout = (ConstraintLayout) view;
        int id = ViewIds.barrier;
        Barrier barrier = (Barrier) ViewFinder.findChildViewById(view, id);
        if (barrier != null) {
            id = ViewIds.chatBtn;
            StyledAppCompatButton chatButton = (StyledAppCompatButton) ViewFinder.findChildViewById(view, id);
            if (chatButton != null) {
                id = ViewIds.label_about_app;
                StyledAppCompatTextView labelAboutApp = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                if (labelAboutApp != null) {
                    id = ViewIds.label_add_server;
                    StyledAppCompatTextView labelAddServer = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                    if (labelAddServer != null) {
                        id = ViewIds.label_change_server;
                        StyledAppCompatTextView labelChangeServer = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                        if (labelChangeServer != null) {
                            id = ViewIds.label_pc_keys_import;
                            StyledAppCompatTextView labelPcKeysImport = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                            if (labelPcKeysImport != null) {
                                id = ViewIds.label_scan_pc_qr_code;
                                StyledAppCompatTextView labelScanPcQrCode = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                                if (labelScanPcQrCode != null) {
                                    id = ViewIds.mapBtn;
                                    StyledAppCompatButton mapButton = (StyledAppCompatButton) ViewFinder.findChildViewById(view, id);
                                    if (mapButton != null) {
                                        id = ViewIds.newsBtn;
                                        StyledAppCompatButton newsButton = (StyledAppCompatButton) ViewFinder.findChildViewById(view, id);
                                        if (newsButton != null) {
                                            id = ViewIds.ratesBtn;
                                            StyledAppCompatButton ratesButton = (StyledAppCompatButton) ViewFinder.findChildViewById(view, id);
                                            if (ratesButton != null) {
                                                id = ViewIds.server_debug_divider;
                                                StyledView serverDebugDivider = (StyledView) ViewFinder.findChildViewById(view, id);
                                                if (serverDebugDivider != null) {
                                                    id = ViewIds.server_debug_group;
                                                    Group group = (Group) ViewFinder.findChildViewById(view, id);
                                                    if (group != null) {
                                                        // The root is passed twice, so it fills both
                                                        // rootLayout and contentLayout.
                                                        return new MainMenuBinding(constraintLayout, constraintLayout, barrier, chatButton, labelAboutApp, labelAddServer, labelChangeServer, labelPcKeysImport, labelScanPcQrCode, mapButton, newsButton, ratesButton, serverDebugDivider, group);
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
        }
        // id holds the first id whose lookup failed. For example, if only newsBtn is absent, the
        // message names newsBtn and ratesBtn is never searched.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    /**
     * All branches perform the same cast, so the result depends only on rootLayout's real class.
     * Called for layout 0, 3, 4 or 5 it throws ClassCastException.
     */
    public final LinearLayout getLinearRoot() {
        switch (this.layoutType) {
            case 1:
                return (LinearLayout) this.rootLayout;
            case 2:
                return (LinearLayout) this.rootLayout;
            default:
                return (LinearLayout) this.rootLayout;
        }
    }

    /**
     * getRoot calls this only for layouts 0 and 5, whose constructors take a ConstraintLayout
     * root.
     */
    public final ConstraintLayout getConstraintRoot() {
        switch (this.layoutType) {
            case 0:
                return (ConstraintLayout) this.rootLayout;
            default:
                return (ConstraintLayout) this.rootLayout;
        }
    }

    /**
     * Layout 0, the only one built by bind. Most views go into fields with matching names, but the
     * chat button is stored in nextButton and the group in controlsGroup.
     */
    public MainMenuBinding(ConstraintLayout root, ConstraintLayout content, Barrier barrier, StyledAppCompatButton chatButton, StyledAppCompatTextView labelAboutApp, StyledAppCompatTextView labelAddServer, StyledAppCompatTextView labelChangeServer, StyledAppCompatTextView labelPcKeysImport, StyledAppCompatTextView labelScanPcQrCode, StyledAppCompatButton mapButton, StyledAppCompatButton newsButton, StyledAppCompatButton ratesButton, StyledView serverDebugDivider, Group group) {
        this.layoutType = 0;
        this.rootLayout = root;
        this.contentLayout = content;
        this.barrier = barrier;
        this.nextButton = chatButton;
        this.aboutLabel = labelAboutApp;
        this.addServerLabel = labelAddServer;
        this.changeServerLabel = labelChangeServer;
        this.pcKeysLabel = labelPcKeysImport;
        this.scanQrLabel = labelScanPcQrCode;
        this.mapButton = mapButton;
        this.newsButton = newsButton;
        this.ratesButton = ratesButton;
        this.serverDebugDivider = serverDebugDivider;
        this.controlsGroup = group;
    }

    /**
     * Layout 2. Field names do not match the views: the QR image goes into ratesButton, the main
     * action CompatWrapper into mapButton and the logo into controlsGroup. Readers must use this
     * mapping, not the field names.
     */
    public MainMenuBinding(LinearLayout root, LinearLayout actionsContainer, StyledAppCompatTextView description, LinearLayout detailsContainer, StyledView divider, StyledView divider2, StyledAppCompatTextView labelDetails, CompatWrapper mainActionBtn, LinearLayout paymentDetailsContainer, ImageView qrCode, StyledAppCompatTextView qrName, StyledAppCompatTextView qrState, StyledImageView sbpLogotype, StyledAppCompatTextView status) {
        this.layoutType = 2;
        this.rootLayout = root;
        this.contentLayout = actionsContainer;
        this.aboutLabel = description;
        this.barrier = detailsContainer;
        this.serverDebugDivider = divider;
        this.nextButton = divider2;
        this.addServerLabel = labelDetails;
        this.mapButton = mainActionBtn;
        this.newsButton = paymentDetailsContainer;
        this.ratesButton = qrCode;
        this.changeServerLabel = qrName;
        this.pcKeysLabel = qrState;
        this.controlsGroup = sbpLogotype;
        this.scanQrLabel = status;
    }

    /**
     * Layout 1. The main action CompatWrapper lands in ratesButton and the status text in
     * controlsGroup.
     */
    public MainMenuBinding(LinearLayout root, LinearLayout actionsContainer, StyledAppCompatTextView cancelDocMandatoryFields, StyledAppCompatTextView cancelDocNotification, StyledAppCompatTextView cancelDocNumber, StyledAppCompatTextView cancelDocumentDate, StyledAppCompatTextView cancelDocumentType, StyledView divider, StyledAppCompatTextView documentDate, StyledAppCompatTextView documentTypeNumber, StyledAppCompatTextView fromWarningCard, StyledAppCompatTextView fromWarningCardLabel, CompatWrapper mainActionBtn, StyledAppCompatTextView status) {
        this.layoutType = 1;
        this.rootLayout = root;
        this.contentLayout = actionsContainer;
        this.aboutLabel = cancelDocMandatoryFields;
        this.addServerLabel = cancelDocNotification;
        this.changeServerLabel = cancelDocNumber;
        this.pcKeysLabel = cancelDocumentDate;
        this.scanQrLabel = cancelDocumentType;
        this.serverDebugDivider = divider;
        this.barrier = documentDate;
        this.nextButton = documentTypeNumber;
        this.mapButton = fromWarningCard;
        this.newsButton = fromWarningCardLabel;
        this.ratesButton = mainActionBtn;
        this.controlsGroup = status;
    }

    /**
     * Layout 6, which getRoot reaches only through its default branch. Six LabelValueBinding
     * values fill barrier, nextButton, mapButton, ratesButton, pcKeysLabel and controlsGroup.
     */
    public MainMenuBinding(LinearLayout root, LinearLayout actionsContainer, StyledAppCompatTextView dateAndNumber, StyledView divider, LabelValueBinding fingerprintUsingText, LabelValueBinding keyExpirationDate, LabelValueBinding keyId, LinearLayout keyInfo, LabelValueBinding keyName, LabelValueBinding keyType, CompatWrapper mainActionBtn, LabelValueBinding organizationName, StyledAppCompatTextView status, StyledAppCompatTextView title) {
        this.layoutType = 6;
        this.rootLayout = root;
        this.contentLayout = actionsContainer;
        this.aboutLabel = dateAndNumber;
        this.serverDebugDivider = divider;
        this.barrier = fingerprintUsingText;
        this.nextButton = keyExpirationDate;
        this.mapButton = keyId;
        this.newsButton = keyInfo;
        this.ratesButton = keyName;
        this.pcKeysLabel = keyType;
        this.scanQrLabel = mainActionBtn;
        this.controlsGroup = organizationName;
        this.addServerLabel = status;
        this.changeServerLabel = title;
    }

    /**
     * Layout 5, the second layout with a ConstraintLayout root. The main action CompatWrapper goes
     * into mapButton and the title into controlsGroup.
     */
    public MainMenuBinding(ConstraintLayout root, LinearLayout actionsContainer, StyledAppCompatTextView cardAccount, StyledAppCompatTextView cardCurrency, StyledAppCompatTextView cardType, StyledAppCompatTextView dateAndNumber, StyledView divider, StyledAppCompatTextView embossedName, LinearLayout issueDetails, StyledAppCompatTextView issueDetailsHeader, CompatWrapper mainActionBtn, StyledAppCompatTextView ownerName, StyledAppCompatTextView status, StyledAppCompatTextView title) {
        this.layoutType = 5;
        this.rootLayout = root;
        this.contentLayout = actionsContainer;
        this.aboutLabel = cardAccount;
        this.addServerLabel = cardCurrency;
        this.changeServerLabel = cardType;
        this.pcKeysLabel = dateAndNumber;
        this.serverDebugDivider = divider;
        this.scanQrLabel = embossedName;
        this.barrier = issueDetails;
        this.nextButton = issueDetailsHeader;
        this.mapButton = mainActionBtn;
        this.newsButton = ownerName;
        this.ratesButton = status;
        this.controlsGroup = title;
    }

    /**
     * Layout 3. The KeyScreenHost is kept in contentLayout and the notice StyledRelativeLayout in
     * ratesButton.
     */
    public MainMenuBinding(CoordinatorLayout root, KeyScreenHost appbar, StyledAppCompatTextView bankEmail, StyledView divider, StyledAppCompatTextView firstContactPhone, StyledAppCompatTextView itemCall, StyledAppCompatTextView itemCallback, StyledAppCompatTextView itemChat, StyledAppCompatTextView itemEmail, StyledAppCompatTextView labelBankEmail, StyledAppCompatTextView labelFirstContactPhone, StyledAppCompatTextView labelSecondContactPhone, StyledRelativeLayout noticeContainer, StyledAppCompatTextView secondContactPhone) {
        this.layoutType = 3;
        this.rootLayout = root;
        this.contentLayout = appbar;
        this.aboutLabel = bankEmail;
        this.serverDebugDivider = divider;
        this.addServerLabel = firstContactPhone;
        this.changeServerLabel = itemCall;
        this.pcKeysLabel = itemCallback;
        this.scanQrLabel = itemChat;
        this.barrier = itemEmail;
        this.nextButton = labelBankEmail;
        this.mapButton = labelFirstContactPhone;
        this.newsButton = labelSecondContactPhone;
        this.ratesButton = noticeContainer;
        this.controlsGroup = secondContactPhone;
    }

    /**
     * Layout 4. The actions CompatWrapper goes into contentLayout, the phone text into
     * serverDebugDivider and the RecyclerView into controlsGroup.
     */
    public MainMenuBinding(StyledRelativeLayout root, CompatWrapper actionsButton, StyledAppCompatTextView bankBic, StyledAppCompatTextView bankCorrAccount, StyledAppCompatTextView bankEmail, StyledScrollView contentContainer, DotPagerIndicator dotIndicator, StyledSwitchCompat isBudget, StyledAppCompatTextView labelBankBic, StyledAppCompatTextView labelBankCorrAccount, StyledAppCompatTextView labelBankEmail, StyledAppCompatTextView labelPhone, StyledAppCompatTextView phone, RecyclerView recyclerView) {
        this.layoutType = 4;
        this.rootLayout = root;
        this.contentLayout = actionsButton;
        this.aboutLabel = bankBic;
        this.addServerLabel = bankCorrAccount;
        this.changeServerLabel = bankEmail;
        this.barrier = contentContainer;
        this.nextButton = dotIndicator;
        this.mapButton = isBudget;
        this.pcKeysLabel = labelBankBic;
        this.scanQrLabel = labelBankCorrAccount;
        this.newsButton = labelBankEmail;
        this.ratesButton = labelPhone;
        this.serverDebugDivider = phone;
        this.controlsGroup = recyclerView;
    }
}
