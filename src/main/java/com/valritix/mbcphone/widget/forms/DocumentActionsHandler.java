/*
 * Decides which actions a document form offers and carries out the one the user picks. setDocument
 * stores the document and rebuilds the list: FormUtils supplies the actions for the document's
 * type, status and edit mode. Creation forms then lose copy, refusal and forwarding actions.
 * Existing documents lose editing actions without advanced rights for the document's account or
 * the customer, and lose REVOKE without cancellation rights and the cancellation setting. doAction
 * maps an action code to one of these: validation followed by a scenario launch, a new form
 * activity, a confirmation dialog, an info dialog or the history screen. Both activity-result
 * launchers are registered in the constructor, and FormContext is cast to Fragment throughout.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.util.DialogHelper;
import app.document.actions.AccountUtils;
import app.document.actions.DocumentActionHelper;
import app.action.ActionScenarioController;
import app.auth.ui.MenuSection;
import app.model.ActionGroup;
import app.model.BankData;
import app.model.DocAction;
import app.model.FeatureScreen;
import app.bank.PermissionChecker;
import app.resources.ResourceIds;
import app.signing.flow.ScreenMode;
import app.util.FormUtils;
import app.attachment.upload.ResourceStrings;
import listeners.ControllerProvider;
import listeners.FieldsListener;
import listeners.FieldsListener2;
import app.forms.FormContext;

import com.valritix.mbcphone.activities.CancellationRequestFormActivity;
import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.ActionsDialog;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.structures.OneTimeService;
import com.valritix.mbcphone.structures.PaymentOrder;
import com.valritix.mbcphone.widget.action.model.ActionScenario;

import java.util.Iterator;
import java.util.List;

/**
 * Обработчик действий над документом
 *
 */
public class DocumentActionsHandler {
    
	/**
	 * The form's ActionID from the fragment arguments. It decides both edit mode and whether the
	 * form creates a new document.
	 */
	protected String formActionId;
	protected BaseDocument document;
	/**
	 * Null until setDocument runs, and also null when FormUtils returns no group; callers of
	 * getActionsList must allow for that.
	 */
	protected ActionGroup actions;
	
	// Контекст формы
	protected FormContext context;
	protected BankData bankData;
	/**
	 * Both launchers are registered against the attachmentManager orchestrator. This one takes
	 * Intents for document form activities; scenarioLauncher takes ActionScenario objects.
	 */
	protected ActivityResultLauncher documentFormLauncher;
	protected ActivityResultLauncher scenarioLauncher;

    /**
     * Reads ActionID and registers the launchers immediately, so the handler must be built while
     * the fragment still accepts result registrations.
     */
    public DocumentActionsHandler(FormContext context, BankData bankData) {
        this.context = context;
        this.bankData = bankData;
        formActionId = ((Fragment)context).getArguments().getString("ActionID");
        initLaunchers();
    }

    private void initLaunchers() {
        ActionScenarioController orchestrator = MBSClient.instance.attachmentManager;
        documentFormLauncher = ((Fragment)context).registerForActivityResult(orchestrator.launcher, orchestrator);
        scenarioLauncher = ((Fragment)context).registerForActivityResult(orchestrator.contract, orchestrator);
    }

	/**
	 * Listener for ActionsDialog; it runs the chosen action exactly as a direct doAction call
	 * would.
	 */
	private void onActionChosen(DocAction action) {
		doAction(action.actionName);
	}

	/**
	 * The document must be non-null, because getDocumentType() is called before any null check.
	 * Example: "VIEW" or "SAVE_AND_FORWARD" gives view mode, while "EDIT" or a missing ActionID
	 * (null) gives edit mode.
	 */
	public void buildActionsList() {
        boolean isEditMode = !"VIEW".equals(formActionId) && !"SAVE_AND_FORWARD".equals(formActionId);

		actions = FormUtils.getStatusActions(document.getDocumentType(), document.status, isEditMode);

        boolean isNewDocument = isNewDocument();
		// для форм документов создания, убираем некоторые действия
		if (isNewDocument && actions != null) {
			actions.removeAction("ADD");
			actions.removeAction("COPY");
			actions.removeAction("REFUSE");
            actions.removeAction("DOCUMENT_FORWARD");
		}
        // Ограничение действий по правам на счет документа
        if (!isNewDocument && actions != null) {
            // Счет документа
            Account account = null;
            if (document != null) {
                String accountNumber = null;
                String accountBranchId = null;
                String accountCustomerId = null;
                // Chooses how the document's account is identified. Some types give an account
                // number field, and some give branch and customer record IDs. PaymentOrder,
                // CurTransfer, OutgoingInvoice and OnlineCurConv each use their own field. Other
                // types leave the account unknown, and the customer-wide rule below applies.
                switch (document.getDocumentType()) {
                    case "NewDepositPetition":
                    case "CorpCardAbroadOperReq":
                    case "CorpCardReissue":
                    case "CorpCardNew":
                    case "MinBalance":
                    case "CreditApplication":
                    case "CorpCardBlock":
                    case "CorpCardUnblock":
                        accountNumber = document.getStringValue("Account");
                        break;
                    case "OnlineCashStatement":
                    case "ChangePURequest":
                    case "FastPaymentSystemStatement":
                    case "PhoneAcquireStatement":
                    case "ServiceConnection":
                    case "TariffConnection":
                    case "TradeAcquireStatement":
                    case "AdditionalAcc":
                        accountBranchId = document.getStringValue("BranchBankRecordID");
                        accountCustomerId = document.getStringValue("CustomerBankRecordID");
                        break;
                    case "PaymentOrder":
                        accountNumber = ((PaymentOrder) document).payerAccount;
                        break;
                    case "CurTransfer":
                        accountNumber = document.getStringValue("PayerAccount");
                        break;
                    case "OutgoingInvoice":
                        accountNumber = document.getStringValue("ReceiverAccount");
                        break;
                    case "OnlineCurConv":
                        accountNumber = document.getStringValue("AccountDebet");
                        break;
                    default:
                        break;
                }
                // Reads the bank data from the push controller rather than the bankData passed to
                // the constructor.
                BankData currentBankData = (BankData) MBSClient.instance.pushController.bankData;
                // An account number is looked up only within the current customer. The branch and
                // customer pair is used only when there is no number and both IDs are non-empty.
                if (!TextUtils.isEmpty(accountNumber)) {
                    account = currentBankData.findAccountInCustomer(accountNumber, AccountUtils.getCurrentCustomerId());
                } else if (!TextUtils.isEmpty(accountBranchId) && !TextUtils.isEmpty(accountCustomerId)) {
                    // поиск счета по подразделению и клиенту
                    Iterator iterator = currentBankData.accounts.iterator();
                    while (iterator.hasNext()) {
                        Account candidate = (Account) iterator.next();
                        // The branch ID is compared with accountOwner and the customer ID with
                        // accountNumber; the first match wins, and with no match the account stays
                        // null.
                        if (accountBranchId.equals(candidate.accountOwner) && accountCustomerId.equals(candidate.accountNumber)) {
                            account = candidate;
                            break;
                        }
                    }
                }
            }
            // Advanced rights are checked for the specific account when it was found, and
            // otherwise for the current customer as a whole.
            PermissionChecker checker = PermissionChecker.getInstance();
            boolean advanced = false;
            if (account == null) {
                // common-правило - если документ не имеет банковского счета или нам про него ничего не известно
                advanced = checker.canUseAdvanced(AccountUtils.getCurrentCustomerId());
            } else {
                advanced = checker.canUseAdvancedFor(account.accountNumber, account.accountOwner);
            }
            // Возможность отмены документа
            boolean cancel = false;
            if (account != null) {
                cancel = PermissionChecker.getInstance().canUseCancellationRequest(account);
            } else {
                // Without an account, checkLicense runs before the checker's payload is cast to
                // SessionService and queried for the current customer and the cancellation-request
                // screen.
                PermissionChecker checkerC = PermissionChecker.getInstance();
                String customerId = AccountUtils.getCurrentCustomerId();
                checkerC.checkLicense();
                cancel = ((app.bank.SessionService) checkerC.payload).O(customerId, FeatureScreen.CANCELLATION_REQUEST);
            }
            FunctionalitySettings funcSettings = MBSClient.instance.sessionManager.getSettings();
            String useCancellation = null;
            if (document != null) {
                useCancellation = funcSettings.getSetting("cancellationRequest", document.getDocumentType());
            }
            // Only a setting other than null or "1" disables cancellation. Example: "0" removes
            // REVOKE, while a missing setting leaves it allowed.
            if (useCancellation == null || "1".equals(useCancellation)) {
                useCancellation = "1";
            }

            // Without advanced rights, every action that creates, edits, signs, sends or accepts a
            // document is removed. Only actions outside this list, if FormUtils supplied any,
            // remain.
            if (!advanced) {
                actions.removeAction("SAVE_TO_TEMPLATE");
                actions.removeAction("SAVE");
                actions.removeAction("REMOVE_SIGN");
                actions.removeAction("SIGN");
                actions.removeAction("SEND");
                actions.removeAction("EDIT");
                actions.removeAction("ADD");
                actions.removeAction("COPY");
                actions.removeAction("REFUSE");
                actions.removeAction("NEW");
                actions.removeAction("NEW_FROM_TEMPLATE");
                actions.removeAction("ACCEPT");
                actions.removeAction("CONFIRM");
                actions.removeAction("COMPLETE");
                actions.removeAction("SIGN_AND_SEND");
                actions.removeAction("REPEAT_PAYMENT");
                actions.removeAction("BACK_PAYMENT");
                actions.removeAction("SAVE_AND_FORWARD");

            }
            // REVOKE, which creates a cancellation request, stays only when advanced rights,
            // cancellation rights and the setting all allow it.
            if (!advanced || !cancel || !"1".equals(useCancellation)) {
                actions.removeAction("REVOKE"); // возможность сформировать ЗОО
            }
        }

	}

    /**
	 * Выполняет действие над документом.
     * @param actionName - код операции, пример "DOCUMENT_FORWARD"
	 */
	public void doAction(final String actionName) {
       	// actionName must not be null, because a switch on a null String throws
       	// NullPointerException. Codes not listed here do nothing.
       	switch (actionName) {
	        case "SAVE":
	        case "SIGN":
	        case "SIGN_AND_SEND":
	        case "SEND_NO_SIGN":
	        // Проверка контролов
                if (!checkControls()) {
                    return;
                }
	        // Старт сценария
	        case "DECLINE":
	        case "SEND":
	        case "DOCUMENT_FORWARD":
	        case "VERIFY_SIGN":
	        case "SAVE_TO_TEMPLATE":
	        case "CONFIRM":
	        case "REMOVE_SIGN":
	        case "COMPLETE":
	        case "ACCEPT":
	        case "REMOVE_ALL_SIGNS":
	            launchActionScenario(actionName);
	        	break;
        	// Старт формы нового документа
        	case "REVOKE":
        		{
                    // Opens a cancellation request form in NEW mode, with the current document
                    // passed as the one to revoke.
                    Intent intent = new Intent();
                    intent.setClass(((Fragment)context).getActivity(), CancellationRequestFormActivity.class);
                    intent.putExtra("ActionID", "NEW");
                    intent.putExtra("CancelDocument",  document); // Отзываемый документ
                      
                    documentFormLauncher.launch(intent);
        		}
        		break;
        	// Старт формы документа
        	case "ADD":
        	case "COPY":
        	case "EDIT":
        		{
                    Intent intent = new Intent();
                    // The form activity class depends on the document type. PaymentOrder also
                    // passes its payment type, and OneTimeService passes its service type name.
                    intent.setClass(((Fragment)context).getActivity(), DocumentActionHelper.getFormActivityClass( document.getDocumentType()));
                    intent.putExtra("ActionID", actionName);
                    intent.putExtra("BankRecordID", document.bankRecordId);
                    if ("PaymentOrder".equals(document.getDocumentType())) {
                        // Для ПП
                        intent.putExtra("PaymentType", ((PaymentOrder)document).paymentType);
                    } else if ("OneTimeService".equals(document.getDocumentType())) {
                        intent.putExtra("ONE_TIME_SERVICE_TYPE_NAME", ((OneTimeService)document).getStringValue("OneTimeServiceTypeName"));
                    }
                    intent.putExtra("DocumentType", document.getDocumentType());
                    documentFormLauncher.launch(intent);
        		}
        		break;
           	// Отказ от документа
        	case "REFUSE":
        		// Запрос подтверждения на отказ от документа
	            AppCompatActivity activity = (AppCompatActivity)((Fragment)context).getActivity();
                Bundle arguments = new Bundle();
                Context fragmentContext = ((Fragment)this.context).getContext();
	            arguments.putString("Text", ResourceStrings.getString(fragmentContext, ResourceIds.dialogConfirmDeleteDocument));
	            DialogHelper.showMessageDialog(activity, null, arguments,
                        (params, isConfirmed) -> onConfirmedActionResult(actionName, params, isConfirmed));
        		break;
        	// Вывести на экран информационное сообщение
        	case "VIEW_DETAILS":
        		{
                    String note = document.noteFromBank;
                    // An empty note from the bank is replaced by a standard no-information text,
                    // so the dialog never opens empty.
                    if (TextUtils.isEmpty(note))
                        note = ResourceStrings.getString(((Fragment)context).getContext(), ResourceIds.noDocumentDetailsInformation);
                    Bundle dialogArgs = new Bundle();
                    dialogArgs.putString("Title", ResourceStrings.getString(((Fragment)context).getContext(), ResourceIds.dialogDocumentDetails));
                    DialogHelper.showInfoDialog((AppCompatActivity) ((Fragment)context).getActivity(), note,  dialogArgs, null, false);

                }
        		break;
        	case "DOCUMENT_HISTORY":
                {
                    // Opens the history screen for this document, identified by its type and
                    // record ID, inside ContainerActivity.
                    Intent intent = new Intent(((Fragment)context).getContext(), ContainerActivity.class);
                    intent.putExtra("TARGET_FRAGMENT", MenuSection.DOCUMENT_HISTORY);
                    intent.putExtra("DocumentType", document.getDocumentType());
                    intent.putExtra("BankRecordID", document.bankRecordId);
                    ((Fragment)context).startActivity(intent);
                }
                break;
        }
	}

	/**
	 * Returns the group's own list, not a copy, or null when no group was built.
	 */
	public List<DocAction> getActionsList() {
		return actions != null ? actions.actions : null;
	}
	
	public boolean isActionsListNotEmpty() {
		return (actions != null && actions.actions.size() > 0);
	}

	/**
	 * Идет старт сценария действий над документом
     * @param actionName - код операции, пример "DOCUMENT_FORWARD"
	 * 
	 */
	public void launchActionScenario(String actionName) {
		// The screen mode is decided by the hosting activity's controller, not by formActionId.
		final ScreenMode screenMode = isEditForm()
				? ScreenMode.EDIT_FORM
				: ScreenMode.VIEW_FORM;
		final ActionScenario actionScenario = DocumentActionHelper.createActionScenario(document, screenMode, actionName);
		scenarioLauncher.launch(actionScenario);
	}

    /**
     * Показывает список доступных операций в диалоге
     */
	public void showActionsChooseDialog() {
		// Requires a built action list; actions being null would throw here.
		ActionsDialog actionsDialog = new ActionsDialog(((Fragment) context).getActivity(), actions.actions, 0);
		actionsDialog.listener = action -> onActionChosen((DocAction) action);
		actionsDialog.show();
	}

    /**
     * Показывает индикатор выполнеия
     * @param actionName - код операции, пример "DOCUMENT_FORWARD"
     */
	public void showProgress(String actionName) {
        // Для этих действий прогресс показывается с текстом
        if ("VERIFY_SIGN".equals(actionName) || "DOCUMENT_FORWARD".equals(actionName) || "PRINT_FORM".equals(actionName)) {
            Context fragmentContext = ((Fragment)context).getContext();
            String message = ResourceStrings.getString(fragmentContext, ResourceIds.actionInProcess);
            DialogHelper.showTextDialog((AppCompatActivity) ((Fragment)context).getActivity(), message, true, false, this::onProgressHidden);
        } else {
            DialogHelper.showTextDialogToBackStack((AppCompatActivity) ((Fragment)context).getActivity());
        }
	}

	/**
	 * Lists the ActionID values that mean the form creates a document. For these, buildActionsList
	 * skips the account-based rights checks.
	 */
	private boolean isNewDocument() {
        return "NEW".equals(formActionId) || "NEW_FROM_TEMPLATE".equals(formActionId)
                || "ADD".equals(formActionId) || "COPY".equals(formActionId)
                || "REPEAT_PAYMENT".equals(formActionId) || "BACK_PAYMENT".equals(formActionId)
                || "NEW_FROM_PHOTO".equals(formActionId);

	}

    /**
     * A declined confirmation leaves the document unchanged.
     */
    private void onConfirmedActionResult(String actionName, Bundle params, boolean isConfirmed) {
        if (isConfirmed) {
            launchActionScenario(actionName);
        }
    }
    
    /**
     * Clears the fragment view's default tag before hiding the dialog; the fragment's view must
     * still exist here.
     */
    private void onProgressHidden(Bundle params) {
        ((Fragment)context).getView().setTag(null);
        hideProgress();
    }
   
    /**
     * Example: a view form returns true. An edit form whose fields listener is not a
     * FieldsListener also returns true. Otherwise the listener's own checkControls result decides.
     */
    public boolean checkControls() {
        boolean isEditMode = isEditForm();
        FragmentActivity hosting = ((Fragment)context).getActivity();
        IDocumentFormController controller = (hosting instanceof ControllerProvider) ?
                (IDocumentFormController) ((ControllerProvider) hosting).getController()
                : null;
        FieldsListener2 fieldsListener = controller instanceof IDocumentEditFormController ? ((IDocumentEditFormController)controller).getFieldsListener() : null;

        return (!isEditMode || !(fieldsListener instanceof FieldsListener) || ((FieldsListener)fieldsListener).checkControls());
 	}
    
    public void hideProgress() {
        DialogHelper.dismissDefaultDialog((AppCompatActivity)((Fragment)context).getActivity());
    }
    
    /**
     * Edit mode means the hosting activity is a ControllerProvider whose controller is an
     * IDocumentEditFormController.
     */
    public boolean isEditForm() {
        // Форма редактирования, если активность предоставляет контроллер редактирования
        FragmentActivity hosting = ((Fragment)context).getActivity();
        boolean isEditMode = hosting instanceof ControllerProvider && ((ControllerProvider) hosting).getController() instanceof IDocumentEditFormController;
        return isEditMode;
    }

    /**
     * Rebuilds the action list on every call, so result must be non-null and should carry its
     * current status.
     */
    public void setDocument(BaseDocument result) {
        document = result;
        buildActionsList();
    }
}
