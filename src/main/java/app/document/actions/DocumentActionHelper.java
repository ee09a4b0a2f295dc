/*
 * Builds and judges the action pipelines that document screens run. buildActions and
 * createActionScenario turn a document type and an action name into a LinkedList of
 * CompositeAction objects. Each action is an ordered list of steps that name a worker class and
 * request code; the small build* methods supply those pieces, and getWorkerClassName and
 * getWorkerRequestCode pick the per-type worker. Settings from MBSClient.instance, the
 * ConfirmationRegistry and the current customer decide which confirm and location-check actions go
 * ahead of put, sign and send. canExecute and canShowAction then inspect a finished
 * ActionScenario, and buildResultMessage and buildResultSummary turn outcomes into user text.
 */
package app.document.actions;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.valritix.mbcphone.activities.AcquiringFormActivity;
import com.valritix.mbcphone.activities.BoxedProductRequestFormActivity;
import com.valritix.mbcphone.activities.CancellationRequestFormActivity;
import com.valritix.mbcphone.activities.CorpCardPetitionFormActivity;
import com.valritix.mbcphone.activities.CreateQRCodeB2BPetitionFormActivity;
import com.valritix.mbcphone.activities.CreateQRCodePetitionFormActivity;
import com.valritix.mbcphone.activities.CreditPetitionFormActivity;
import com.valritix.mbcphone.activities.CreditTermsFormActivity;
import com.valritix.mbcphone.activities.CurConversionFormActivity;
import com.valritix.mbcphone.activities.DocFromBankFormActivity;
import com.valritix.mbcphone.activities.FreeDocumentFormActivity;
import com.valritix.mbcphone.activities.InvestmentPetitionFormActivity;
import com.valritix.mbcphone.activities.InvoiceFormActivity;
import com.valritix.mbcphone.activities.IssueAdditionalAccountPetitionFormActivity;
import com.valritix.mbcphone.activities.MarketSbpRequestFormActivity;
import com.valritix.mbcphone.activities.OneTimeServiceFormActivity;
import com.valritix.mbcphone.activities.OnlineCashFormActivity;
import com.valritix.mbcphone.activities.PaymentFormActivity;
import com.valritix.mbcphone.activities.ReferencePetitionFormActivity;
import com.valritix.mbcphone.activities.ReissuePCKeyPetitionFormActivity;
import com.valritix.mbcphone.activities.SbpB2BPaymentFormActivity;
import com.valritix.mbcphone.activities.SbpPaymentFormActivity;
import com.valritix.mbcphone.activities.ServicePetitionFormActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.CustomField;
import com.valritix.mbcphone.structures.DocFromBank;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.widget.action.model.ActionScenario;
import com.valritix.mbcphone.widget.action.model.CompositeAction;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import app.signing.flow.ActionStep;
import app.signing.flow.ActionType;
import app.signing.flow.ActionType2;
import app.signing.flow.OperationKind;
import app.signing.flow.ScreenMode;
import app.confirm.ConfirmationRegistry;
import app.payconfirm.PredicateFilter;
import app.util.FormUtils;
import app.storage.KeyStorage;
import app.model.ConfigKey;
import app.model.PaymentMode;
import app.model.ScreenState;
import app.bank.PermissionChecker;
import app.resources.ResourceIds;
import app.attachment.upload.ResourceStrings;
import app.parse.FragmentStringUtils;

import tech.brisavik.sdk.core.PcUser;
import tech.brisavik.sdk.core.KeyManager;

public abstract class DocumentActionHelper {
    /**
     * MAX_TEXT_LENGTH and DEFAULT_MAX_TEXT_LENGTH hold the same boxed value, 256, because the
     * default is initialised from the maximum; changing MAX_TEXT_LENGTH changes both.
     */
    public static final Integer MAX_TEXT_LENGTH = 256;
    public static final Integer DEFAULT_MAX_TEXT_LENGTH = DocumentActionHelper.MAX_TEXT_LENGTH;
    public static final Integer MAX_ATTACHMENT_COUNT = 32;

    /**
     * Decides whether a scenario counts as done. It passes when SIGN is among the action ids and
     * has been passed, whatever the confirmed flag says. It also passes when the scenario is
     * confirmed and either contains PUT or SEND or is named REMOVE_SIGN, REMOVE_ALL_SIGNS, REFUSE,
     * COMPLETE, RENAME or DECLINE. Example: a confirmed scenario named VERIFY_SIGN whose only id
     * is VERIFY_SIGN gives false, while the same scenario named RENAME gives true.
     */
    public static boolean canExecute(final ActionScenario actionScenario) {
        final boolean removeSign = "REMOVE_SIGN".equals(actionScenario.scenarioName);
        final String scenarioName = actionScenario.scenarioName;
        final boolean removeAllSigns = "REMOVE_ALL_SIGNS".equals(scenarioName);
        final boolean refuse = "REFUSE".equals(scenarioName);
        final boolean complete = "COMPLETE".equals(scenarioName);
        final boolean rename = "RENAME".equals(scenarioName);
        final boolean decline = "DECLINE".equals(scenarioName);
        final ActionType2 put = ActionType2.PUT;
        final ArrayList<ActionType2> actionIds = actionScenario.actionIds;
        // putOrSend is held as 1 or 0 and tested against 0 below; it is 1 when either PUT or SEND
        // appears in the ids.
        final int putOrSend = actionIds.contains(put) || actionIds.contains(ActionType2.SEND) ? 1 : 0;
        final ActionType2 sign = ActionType2.SIGN;
        return (actionIds.contains(sign) && actionScenario.isActionPassed(sign)) || (actionScenario.confirmed && (putOrSend != 0 || removeSign || removeAllSigns || refuse || complete || rename || decline));
    }

    /**
     * True when the PayControl key with this id is stored on the device, so the operation can be
     * confirmed with it here rather than offline on another device.
     */
    public static boolean isPermitted(final String pcKeyId) {
        return KeyManager.findKeyByName(pcKeyId) != null;
    }

    /**
     * Reports whether a document from the bank should show the activity actions pane. Every check
     * must pass: settings are present, the CodeType meta field equals the DocFromBank issue code
     * type setting, an id key field exists with a non-null hint, and that hint is listed among the
     * key ids waiting for an act. Any failed check returns false.
     */
    public static boolean casesActivityActionsPane(final DocFromBank docFromBank) {
        final FunctionalitySettings settings = MBSClient.instance.sessionManager.getFunctionalitySettings();
        if (settings == null) {
            return false;
        }
        final String setting = settings.getSetting("DocFromBank", ConfigKey.PC_KEY_ISSUE_DOC_FROM_BANK_CODE_TYPE.toString());
        // This compares the CodeType meta field value, turned into a string, with the
        // configured setting.
        final String codeType = FormUtils.toStringOrDefault(docFromBank.getMetaField("CodeType").value, "");
        // The key id comes from the hint of the id key field, not from its value; with no such
        // field keyId stays null and the method returns false.
        final CustomField keyField = docFromBank.findIdKeyField();
        String keyId;
        if (keyField != null) {
            keyId = keyField.hint;
        } else {
            keyId = null;
        }
        if (!codeType.equals(setting) || keyId == null) {
            return false;
        }
        // The waiting key ids are read as the string set KEYS_WAITING_FOR_ACT from the
        // SharedPreferences held by the session service's KeyStorage. The null default means a
        // missing set is treated like a set without the key.
        final Set set = ((SharedPreferences) ((KeyStorage) MBSClient.instance.sessionService.y).preferences).getStringSet("KEYS_WAITING_FOR_ACT", (Set) null);
        return set != null && set.contains(keyId);
    }

    /**
     * Asks the session service whether ElbeTor is available for this document type, passing
     * whether the permission checker allows ElbeTor for the current customer id.
     */
    public static boolean casesFormActionsPane(final String documentType) {
        final boolean canUseElbeTor = PermissionChecker.getInstance().canUseElbeTor(AccountUtils.getCurrentCustomerId());
        return MBSClient.instance.sessionService.isElbeTorAvailable(documentType, canUseElbeTor);
    }

    /**
     * Decides whether a CONFIRM_SEND action goes before sending, both in buildActions and in
     * buildSendActions.
     */
    public static boolean casesOperationListActions(final String documentType) {
        final String currentCustomerId = AccountUtils.getCurrentCustomerId();
        final ConfirmationRegistry registry = MBSClient.instance.attachmentManager.confirmationRegistry;
        // The customer must have an entry in sendTypesByCustomer, and that entry must contain this
        // document type. A null registry or an unknown customer gives false.
        return registry != null && registry.sendTypesByCustomer.containsKey(currentCustomerId) && ((Set)registry.sendTypesByCustomer.get(currentCustomerId)).contains(documentType);
    }

    public static boolean resolveResultMessage(final String documentType) {
        final String currentCustomerId = AccountUtils.getCurrentCustomerId();
        final ConfirmationRegistry registry = MBSClient.instance.attachmentManager.confirmationRegistry;
        // This is the same check as casesOperationListActions, but it reads signTypesByCustomer.
        // buildActions uses it to decide whether a CONFIRM_SIGN action goes first.
        return registry != null && registry.signTypesByCustomer.containsKey(currentCustomerId) && ((Set)registry.signTypesByCustomer.get(currentCustomerId)).contains(documentType);
    }

    /**
     * Returns a new list holding only the elements accepted by a PredicateFilter built with 6. The
     * input list is not changed, and a null list gives null rather than an empty list.
     */
    public static List filterVisible(final List list) {
        if (list != null) {
            return (List) list.stream().filter(new PredicateFilter(6)).collect(Collectors.toList());
        }
        return null;
    }

    /**
     * Copies Status, DocumentNumber and BankRecordID from a saved bundle back into a document that
     * has no bank record id yet. A null document, a document with a non-empty bankRecordId, or a
     * null bundle leaves everything unchanged. A missing Status key yields 0 from Bundle.getInt,
     * and missing strings become empty strings.
     */
    public static void restoreDocumentState(final BaseDocument baseDocument, final Bundle bundle) {
        if (baseDocument == null || !TextUtils.isEmpty((CharSequence)baseDocument.bankRecordId)) {
            return;
        }
        if (bundle != null) {
            baseDocument.setFieldValue(bundle.getInt("Status"), "Status");
            baseDocument.setFieldValue(bundle.getString("DocumentNumber", ""), "DocumentNumber");
            baseDocument.setFieldValue(bundle.getString("BankRecordID", ""), "BankRecordID");
            return;
        }
    }

    /**
     * Maps an action name to the ordered CompositeAction list the screen runs for it.
     * Single-action cases set compositeAction and break to the shared wrapInList at the end;
     * multi-action cases build and return their own list. List order is execution order, so
     * confirm and location checks placed first run before put, sign or send. Unlisted action names
     * fall to default, which yields one SIMPLE action.
     */
    public static LinkedList buildActions(final String documentType, final String actionName, final ActionType actionType) {
        CompositeAction compositeAction;
        switch (actionName) {
            case "DECLINE":
            case "RENAME":
            // DECLINE, RENAME and SAVE_TO_TEMPLATE share one SAVE_WITH_NAME action: a name is
            // asked for first with no worker, then the per-type worker runs as the MAIN step.
            case "SAVE_TO_TEMPLATE": {
                final String workerClassName = getWorkerClassName(documentType);
                final int workerRequestCode = getWorkerRequestCode(documentType);
                final LinkedList<CompositeAction.Step> steps = (LinkedList<CompositeAction.Step>)new LinkedList();
                steps.add(new CompositeAction.Step(ActionStep.INPUT_NAME, null, 0));
                steps.add(new CompositeAction.Step(ActionStep.MAIN, workerClassName, workerRequestCode));
                compositeAction = new CompositeAction(ActionType2.SAVE_WITH_NAME, steps);
                break;
            }
            // Example: a document type present in both registry sets yields CONFIRM_SIGN, PUT,
            // SIGN, SBP_GET_PAM_AND_SHOW_INFO, CONFIRM_SEND, SEND. Here SEND is added
            // unconditionally, unlike in SIGN_AND_SEND.
            case "SIGN_GET_PAM_SEND": {
                final LinkedList<CompositeAction> actions = new LinkedList<CompositeAction>();
                if (resolveResultMessage(documentType)) {
                    actions.add(buildConfirmAction(ActionType2.CONFIRM_SIGN));
                }
                // isLawCheckRequired receives SIGN_GET_PAM_SEND, which is not among its action
                // names, so this case never adds a location check.
                if (isLawCheckRequired(documentType, actionName)) {
                    actions.add(buildLocationCheckAction());
                }
                actions.add(buildPutAction(documentType, actionType));
                actions.add(buildSignAction());
                // buildPamAction receives SIGN_GET_PAM_SEND here, so its second step is
                // SBP_CONTROLS.
                actions.add(buildPamAction(actionName));
                if (casesOperationListActions(documentType)) {
                    actions.add(buildConfirmAction(ActionType2.CONFIRM_SEND));
                }
                actions.add(buildSendAction(documentType, actionType));
                return actions;
            }
            // Archive moves and a plain save all reduce to the three-step PUT action.
            case "MOVE_TO_ARCHIVE":
            case "RETURN_FROM_ARCHIVE":
            case "SAVE": {
                compositeAction = buildPutAction(documentType, actionType);
                break;
            }
            case "SEND_NO_SIGN":
            case "SEND": {
                // withPam is passed as false, so SEND gets a PAM action only when it comes through
                // createActionScenario.
                return buildSendActions(documentType, actionName, actionType, false);
            }
            case "REQUEST_DATA": {
                compositeAction = buildSbpRequestDataAction();
                break;
            }
            // The PUT action is placed before the SBP data request, whose second step opens the
            // edit preview, so the request runs only after the save action in the list.
            case "SAVE_REQUEST_DATA": {
                final LinkedList<CompositeAction> actions = new LinkedList<CompositeAction>();
                actions.add(buildPutAction(documentType, actionType));
                actions.add(buildSbpRequestDataAction());
                return actions;
            }
            case "MAKE_DEAL":
            case "SIGN_AND_SEND": {
                final LinkedList<CompositeAction> actions = new LinkedList<CompositeAction>();
                // The commission action is added only for SystemFastB2BPay with SIGN_AND_SEND, not
                // MAKE_DEAL, and only when the SBP_COMMISSION_B2B setting under systemFastPay
                // equals 1. When added, it comes before every other action, confirmations
                // included.
                if ("SystemFastB2BPay".equals(documentType) && "SIGN_AND_SEND".equals(actionName)) {
                    final FunctionalitySettings settings = MBSClient.instance.sessionManager.getFunctionalitySettings();
                    if (FragmentStringUtils.settingEquals(ConfigKey.SBP_COMMISSION_B2B, settings, "systemFastPay", "1")) {
                        final LinkedList<CompositeAction.Step> steps = (LinkedList<CompositeAction.Step>)new LinkedList();
                        steps.add(new CompositeAction.Step(ActionStep.MAIN, "com.valritix.mbcphone.threads.worker.SbpCommissionGetDataWorker.", 207));
                        steps.add(new CompositeAction.Step(ActionStep.SBP_COMMISSION_CONTROLS, null, 0));
                        actions.add(new CompositeAction(ActionType2.SBP_GET_COMMISSION_AND_SHOW_INFO, steps));
                    }
                }
                if (resolveResultMessage(documentType)) {
                    actions.add(buildConfirmAction(ActionType2.CONFIRM_SIGN));
                }
                if (isLawCheckRequired(documentType, actionName)) {
                    actions.add(buildLocationCheckAction());
                }
                actions.add(buildPutAction(documentType, actionType));
                actions.add(buildSignAction());
                if (casesOperationListActions(documentType)) {
                    actions.add(buildConfirmAction(ActionType2.CONFIRM_SEND));
                }
                // SEND is appended only when at least one registry check holds. Example: for a
                // type absent from both signTypesByCustomer and sendTypesByCustomer, with the law
                // check off, this returns just PUT and SIGN, plus the commission action when it
                // applies, and no SEND.
                if (!resolveResultMessage(documentType) && !casesOperationListActions(documentType)) {
                    return actions;
                }
                actions.add(buildSendAction(documentType, actionType));
                return actions;
            }
            // SIGN, CONFIRM and ACCEPT stop after signing: an optional CONFIRM_SIGN, an optional
            // location check, then PUT and SIGN, with no send.
            case "SIGN":
            case "CONFIRM":
            case "ACCEPT": {
                final LinkedList<CompositeAction> actions = new LinkedList<CompositeAction>();
                if (resolveResultMessage(documentType)) {
                    actions.add(buildConfirmAction(ActionType2.CONFIRM_SIGN));
                }
                if (isLawCheckRequired(documentType, actionName)) {
                    actions.add(buildLocationCheckAction());
                }
                actions.add(buildPutAction(documentType, actionType));
                actions.add(buildSignAction());
                return actions;
            }
            // buildPamAction with SAVE_GET_PAM ends in an OPEN_SBP_EDIT_PREVIEW step after the PAM
            // worker.
            case "SAVE_GET_PAM": {
                final LinkedList<CompositeAction> actions = new LinkedList<CompositeAction>();
                actions.add(buildPutAction(documentType, actionType));
                actions.add(buildPamAction(actionName));
                return actions;
            }
            case "DOCUMENT_FORWARD": {
                compositeAction = buildForwardAction(documentType);
                break;
            }
            // VERIFY_SIGN, PRINT_FORM and QR_IMAGE_SBP each wrap the per-type worker in a one-step
            // action; only the resulting ActionType2 differs.
            case "VERIFY_SIGN": {
                final String workerClassName = getWorkerClassName(documentType);
                final int workerRequestCode = getWorkerRequestCode(documentType);
                final LinkedList<CompositeAction.Step> steps = (LinkedList<CompositeAction.Step>)new LinkedList();
                steps.add(new CompositeAction.Step(ActionStep.MAIN, workerClassName, workerRequestCode));
                compositeAction = new CompositeAction(ActionType2.VERIFY_SIGN, steps);
                break;
            }
            case "SAVE_AND_FORWARD": {
                final LinkedList<CompositeAction> actions = new LinkedList<CompositeAction>();
                // This put always uses SINGLE_DOCUMENT, and so the per-type worker, even when the
                // caller passed SELECTION.
                actions.add(buildPutAction(documentType, ActionType.SINGLE_DOCUMENT));
                actions.add(buildForwardAction(documentType));
                return actions;
            }
            case "PRINT_FORM": {
                final String workerClassName = getWorkerClassName(documentType);
                final int workerRequestCode = getWorkerRequestCode(documentType);
                final LinkedList<CompositeAction.Step> steps = (LinkedList<CompositeAction.Step>)new LinkedList();
                steps.add(new CompositeAction.Step(ActionStep.MAIN, workerClassName, workerRequestCode));
                compositeAction = new CompositeAction(ActionType2.PRINT_FORM, steps);
                break;
            }
            // Unlike REMOVE_SIGN, this runs the remove-sign worker directly with request code 86,
            // without requesting or selecting a crypto profile.
            case "REMOVE_ALL_SIGNS": {
                final LinkedList<CompositeAction.Step> steps = (LinkedList<CompositeAction.Step>)new LinkedList();
                steps.add(new CompositeAction.Step(ActionStep.MAIN, "com.valritix.mbcphone.threads.worker.RemoveSignDataWorker.", 86));
                return wrapInList(new CompositeAction(ActionType2.REMOVE_ALL_SIGNS, steps));
            }
            case "QR_IMAGE_SBP": {
                final String workerClassName = getWorkerClassName(documentType);
                final int workerRequestCode = getWorkerRequestCode(documentType);
                final LinkedList<CompositeAction.Step> steps = (LinkedList<CompositeAction.Step>)new LinkedList();
                steps.add(new CompositeAction.Step(ActionStep.MAIN, workerClassName, workerRequestCode));
                compositeAction = new CompositeAction(ActionType2.DOWNLOAD_AND_SHARE_FILE, steps);
                break;
            }
            // Crypto profiles are requested through the per-type worker, one is selected, and only
            // then does the remove-sign worker run; the returned list holds this single action.
            case "REMOVE_SIGN": {
                final LinkedList<CompositeAction> actions = new LinkedList<CompositeAction>();
                final String workerClassName = getWorkerClassName(documentType);
                final int workerRequestCode = getWorkerRequestCode(documentType);
                final LinkedList<CompositeAction.Step> steps = (LinkedList<CompositeAction.Step>)new LinkedList();
                steps.add(new CompositeAction.Step(ActionStep.CRYPTO_PROFILES_REQUEST, workerClassName, workerRequestCode));
                steps.add(new CompositeAction.Step(ActionStep.SELECT_CRYPTO_PROFILE, null, 0));
                steps.add(new CompositeAction.Step(ActionStep.MAIN, "com.valritix.mbcphone.threads.worker.RemoveSignDataWorker.", 86));
                actions.add(new CompositeAction(ActionType2.REMOVE_SIGN, steps));
                return actions;
            }
            // With SELECTION, the multi-actions worker and code 132 are used for any document
            // type; otherwise the per-type pair is looked up.
            default: {
                final ActionType selection = ActionType.SELECTION;
                String workerClassName;
                if (actionType == selection) {
                    workerClassName = "com.valritix.mbcphone.threads.worker.MultiActionsDataWorker.";
                }
                else {
                    workerClassName = getWorkerClassName(documentType);
                }
                int workerRequestCode;
                if (actionType == selection) {
                    workerRequestCode = 132;
                }
                else {
                    workerRequestCode = getWorkerRequestCode(documentType);
                }
                final LinkedList<CompositeAction.Step> steps = (LinkedList<CompositeAction.Step>)new LinkedList();
                steps.add(new CompositeAction.Step(ActionStep.MAIN, workerClassName, workerRequestCode));
                compositeAction = new CompositeAction(ActionType2.SIMPLE, steps);
                break;
            }
        }
        return wrapInList(compositeAction);
    }

    /**
     * Builds a ready ActionScenario for one document on a screen, always as a SINGLE_DOCUMENT
     * action. SEND on SystemFastPay or SystemFastPayBack goes through buildSendActions, with a PAM
     * action inserted only when the payment mode cached for the document's CustomerBankRecordID
     * equals PaymentMode.OTHER_CASES. Every other combination uses buildActions.
     */
    public static ActionScenario createActionScenario(final BaseDocument baseDocument, final ScreenMode operationType, final String actionName) {
        final ActionType singleDocument = ActionType.SINGLE_DOCUMENT;
        final String documentType = baseDocument.getDocumentType();
        LinkedList actions;
        if ("SEND".equals(actionName) && ("SystemFastPay".equals(documentType) || "SystemFastPayBack".equals(documentType))) {
            final String customerBankRecordId = baseDocument.getStringValue("CustomerBankRecordID");
            // Any cached mode other than OTHER_CASES leaves withPam false, so the list holds only
            // the optional confirm and location check followed by SEND.
            actions = buildSendActions(documentType, actionName, singleDocument, (PaymentMode) ((ScreenState)MBSClient.instance.pushController.screenState).cache.get(customerBankRecordId) == PaymentMode.OTHER_CASES);
        }
        else {
            actions = buildActions(documentType, actionName, singleDocument);
        }
        // The document type is passed as the scenario's first argument and the action name as its
        // second; status, document and operationType are set after construction.
        final ActionScenario scenario = new ActionScenario(baseDocument.getDocumentType(), actionName, actions);
        scenario.status = singleDocument;
        scenario.document = baseDocument;
        scenario.operationType = operationType;
        return scenario;
    }

    /**
     * Produces the success text for a finished action from the label of the given status for this
     * document type. Only REMOVE_SIGN, SEND, SIGN and PUT produce text; every other action kind
     * returns null. The label is looked up even when it ends up unused.
     */
    public static String buildResultMessage(final ActionType2 actionKind, final String documentType, final int status) {
        final String statusLabel = StatusHelper.getStatusLabel(status, documentType);
        switch (actionKind) {
            default: {
                return null;
            }
            case REMOVE_SIGN: {
                return ResourceStrings.getFormatted(MBSClient.instance, ResourceIds.removeSighResultOkTmpl, statusLabel);
            }
            case SEND: {
                String message = ResourceStrings.getFormatted(MBSClient.instance, ResourceIds.sendResultOkTmpl, statusLabel);
                // For OnlineCurConv with status 13, the send message gets a second line formatted
                // from saveResultOkCurConv.
                if ("OnlineCurConv".equals(documentType) && status == 13) {
                    message = message.concat("\n").concat(ResourceStrings.getFormatted(MBSClient.instance, ResourceIds.saveResultOkCurConv, statusLabel));
                }
                return message;
            }
            case SIGN: {
                return ResourceStrings.getFormatted(MBSClient.instance, ResourceIds.sighResultOkTmpl, statusLabel);
            }
            case PUT: {
                if ("OnlineCurConv".equals(documentType) && status == 13) {
                    return ResourceStrings.getFormatted(MBSClient.instance, ResourceIds.saveResultOkTmpl, statusLabel).concat("\n").concat(ResourceStrings.getFormatted(MBSClient.instance, ResourceIds.saveResultOkCurConv, statusLabel));
                }
                // These three types get the fixed documentSaved string, which carries no status
                // label.
                if ("OutgoingInvoice".equals(documentType) || "ActWorkComplete".equals(documentType) || "MyDealApp".equals(documentType)) {
                    return ResourceStrings.getString(MBSClient.instance, ResourceIds.documentSaved);
                }
                return ResourceStrings.getFormatted(MBSClient.instance, ResourceIds.saveResultOkTmpl, statusLabel);
            }
        }
    }

    /**
     * Returns a new mutable LinkedList holding just the given action; a null action is added as a
     * null element.
     */
    public static LinkedList wrapInList(final CompositeAction compositeAction) {
        final LinkedList<CompositeAction> list = new LinkedList<CompositeAction>();
        list.add(compositeAction);
        return list;
    }

    /**
     * Builds the summary for a multi-document run from counters in the bundle, each defaulting to
     * 0 when absent. SIGN_AND_SEND and SIGN_GET_PAM_SEND read the signed, unsigned, sent and
     * unsent counts; SEND, SIGN, REFUSE, COMPLETE and ACCEPT read only the success and fail
     * counts. Each part is formatted only when its count is above zero. Example: SEND with
     * SUCCESS_COUNT 3 and FAIL_COUNT 0 formats only multiSendSuccessMessageTmpl with 3.
     */
    public static String buildResultSummary(final Bundle bundle, final String actionName) {
        final int successCount = bundle.getInt("SUCCESS_COUNT", 0);
        final int failCount = bundle.getInt("FAIL_COUNT", 0);
        final int signedCount = bundle.getInt("SIGNED_COUNT", 0);
        final int unsignedCount = bundle.getInt("UNSIGNED_COUNT", 0);
        final int sentCount = bundle.getInt("SENT_COUNT", 0);
        final int unsentCount = bundle.getInt("UNSENT_COUNT", 0);
        final StringBuilder sb = new StringBuilder();
        switch (actionName) {
            // Parts are appended in the order signed, unsigned, sent, unsent, and no separator is
            // added here; a part whose count is zero contributes an empty string.
            case "SIGN_AND_SEND": {
                String signedText;
                if (signedCount > 0) {
                    signedText = ResourceStrings.getFormatted(MBSClient.instance, ResourceIds.multiSignSuccessMessageTmpl, signedCount);
                }
                else {
                    signedText = "";
                }
                String unsignedText;
                if (unsignedCount > 0) {
                    unsignedText = ResourceStrings.getFormatted(MBSClient.instance, ResourceIds.multiSignFailMessageTmpl, unsignedCount);
                }
                else {
                    unsignedText = "";
                }
                String sentText;
                if (sentCount > 0) {
                    sentText = ResourceStrings.getFormatted(MBSClient.instance, ResourceIds.multiSendSuccessMessageTmpl, sentCount);
                }
                else {
                    sentText = "";
                }
                String unsentText;
                if (unsentCount > 0) {
                    unsentText = ResourceStrings.getFormatted(MBSClient.instance, ResourceIds.multiSendFailMessageTmpl, unsentCount);
                }
                else {
                    unsentText = "";
                }
                sb.append(signedText);
                sb.append(unsignedText);
                sb.append(sentText);
                sb.append(unsentText);
                break;
            }
            case "SIGN_GET_PAM_SEND": {
                String signedText;
                if (signedCount > 0) {
                    signedText = ResourceStrings.getFormatted(MBSClient.instance, ResourceIds.multiSignSuccessMessageTmpl, signedCount);
                }
                else {
                    signedText = "";
                }
                String unsignedText;
                if (unsignedCount > 0) {
                    unsignedText = ResourceStrings.getFormatted(MBSClient.instance, ResourceIds.multiSignFailMessageTmpl, unsignedCount);
                }
                else {
                    unsignedText = "";
                }
                String sentText;
                if (sentCount > 0) {
                    sentText = ResourceStrings.getFormatted(MBSClient.instance, ResourceIds.multiSendSuccessMessageTmpl, sentCount);
                }
                else {
                    sentText = "";
                }
                String unsentText;
                if (unsentCount > 0) {
                    unsentText = ResourceStrings.getFormatted(MBSClient.instance, ResourceIds.multiSendFailMessageTmpl, unsentCount);
                }
                else {
                    unsentText = "";
                }
                sb.append(signedText);
                sb.append(unsignedText);
                sb.append(sentText);
                sb.append(unsentText);
                break;
            }
            case "SEND": {
                String successText;
                if (successCount > 0) {
                    successText = ResourceStrings.getFormatted(MBSClient.instance, ResourceIds.multiSendSuccessMessageTmpl, successCount);
                }
                else {
                    successText = "";
                }
                String failText;
                if (failCount > 0) {
                    failText = ResourceStrings.getFormatted(MBSClient.instance, ResourceIds.multiSendFailMessageTmpl, failCount);
                }
                else {
                    failText = "";
                }
                sb.append(successText);
                sb.append(failText);
                break;
            }
            case "SIGN": {
                String successText;
                if (successCount > 0) {
                    successText = ResourceStrings.getFormatted(MBSClient.instance, ResourceIds.multiSignSuccessMessageTmpl, successCount);
                }
                else {
                    successText = "";
                }
                String failText;
                if (failCount > 0) {
                    failText = ResourceStrings.getFormatted(MBSClient.instance, ResourceIds.multiSignFailMessageTmpl, failCount);
                }
                else {
                    failText = "";
                }
                sb.append(successText);
                sb.append(failText);
                break;
            }
            // REFUSE uses the delete templates and COMPLETE uses the mark-as-read templates, so
            // the wording does not follow the action name.
            case "REFUSE": {
                String successText;
                if (successCount > 0) {
                    successText = ResourceStrings.getFormatted(MBSClient.instance, ResourceIds.multiDeleteSuccessMessageTmpl, successCount);
                }
                else {
                    successText = "";
                }
                String failText;
                if (failCount > 0) {
                    failText = ResourceStrings.getFormatted(MBSClient.instance, ResourceIds.multiDeleteFailMessageTmpl, failCount);
                }
                else {
                    failText = "";
                }
                sb.append(successText);
                sb.append(failText);
                break;
            }
            case "COMPLETE": {
                String successText;
                if (successCount > 0) {
                    successText = ResourceStrings.getFormatted(MBSClient.instance, ResourceIds.multiMarkAsReadSuccessMessageTmpl, successCount);
                }
                else {
                    successText = "";
                }
                String failText;
                if (failCount > 0) {
                    failText = ResourceStrings.getFormatted(MBSClient.instance, ResourceIds.multiMarkAsReadFailMessageTmpl, failCount);
                }
                else {
                    failText = "";
                }
                sb.append(successText);
                sb.append(failText);
                break;
            }
            case "ACCEPT": {
                String successText;
                if (successCount > 0) {
                    successText = ResourceStrings.getFormatted(MBSClient.instance, ResourceIds.multiAcceptSuccessMessageTmpl, successCount);
                }
                else {
                    successText = "";
                }
                String failText;
                if (failCount > 0) {
                    failText = ResourceStrings.getFormatted(MBSClient.instance, ResourceIds.multiAcceptFailMessageTmpl, failCount);
                }
                else {
                    failText = "";
                }
                sb.append(successText);
                sb.append(failText);
                break;
            }
        }
        // Only one trailing newline is removed, from the end of the last appended part. Any action
        // name outside the switch leaves the builder empty, and an empty builder returns null
        // rather than an empty string.
        if (sb.length() > 0 && sb.charAt(sb.length() - 1) == '\n') {
            sb.deleteCharAt(sb.length() - 1);
        }
        if (sb.length() > 0) {
            return sb.toString();
        }
        return null;
    }

    /**
     * Builds the send chain: CONFIRM_SEND when the send registry covers the type, then the
     * location check when required, then the final action. For SEND_NO_SIGN the final action is a
     * PUT rather than SEND, and withPam is ignored; otherwise a PAM action comes before SEND when
     * withPam is true.
     */
    public static LinkedList buildSendActions(final String documentType, final String actionName, final ActionType actionType, final boolean withPam) {
        final LinkedList<CompositeAction> list = new LinkedList<CompositeAction>();
        if (casesOperationListActions(documentType)) {
            list.add(buildConfirmAction(ActionType2.CONFIRM_SEND));
        }
        if (isLawCheckRequired(documentType, actionName)) {
            list.add(buildLocationCheckAction());
        }
        CompositeAction compositeAction;
        if ("SEND_NO_SIGN".equals(actionName)) {
            compositeAction = buildPutAction(documentType, actionType);
        }
        else {
            if (withPam) {
                list.add(buildPamAction(actionName));
            }
            compositeAction = buildSendAction(documentType, actionType);
        }
        list.add(compositeAction);
        return list;
    }

    /**
     * Confirmation has four steps: request crypto profiles through the confirm worker with code
     * 157, select a profile, start confirmation through the same worker and code, then a MAIN step
     * with no worker. The caller chooses CONFIRM_SIGN or CONFIRM_SEND as the kind.
     */
    public static CompositeAction buildConfirmAction(final ActionType2 actionKind) {
        final LinkedList<CompositeAction.Step> list = (LinkedList<CompositeAction.Step>)new LinkedList();
        list.add(new CompositeAction.Step(ActionStep.CRYPTO_PROFILES_REQUEST, "com.valritix.mbcphone.threads.worker.ConfirmActionsDataWorker.", 157));
        list.add(new CompositeAction.Step(ActionStep.SELECT_CRYPTO_PROFILE, null, 0));
        list.add(new CompositeAction.Step(ActionStep.CONFIRM_START, "com.valritix.mbcphone.threads.worker.ConfirmActionsDataWorker.", 157));
        list.add(new CompositeAction.Step(ActionStep.MAIN, null, 0));
        return new CompositeAction(actionKind, list);
    }

    /**
     * The user picks a forward format first, then the per-type worker runs as the MAIN step.
     */
    public static CompositeAction buildForwardAction(final String documentType) {
        final String workerClassName = getWorkerClassName(documentType);
        final int workerRequestCode = getWorkerRequestCode(documentType);
        final LinkedList<CompositeAction.Step> list = (LinkedList<CompositeAction.Step>)new LinkedList();
        list.add(new CompositeAction.Step(ActionStep.SELECT_FORWARD_FORMAT, null, 0));
        list.add(new CompositeAction.Step(ActionStep.MAIN, workerClassName, workerRequestCode));
        return new CompositeAction(ActionType2.FORWARD, list);
    }

    /**
     * Always starts with the PAM worker, code 181. A follow-up step depends on the action name:
     * SBP_CONTROLS for SIGN_GET_PAM_SEND or SEND, OPEN_SBP_EDIT_PREVIEW for SAVE_GET_PAM, and none
     * for any other name, which leaves a one-step action.
     */
    public static CompositeAction buildPamAction(final String actionName) {
        final LinkedList<CompositeAction.Step> list = (LinkedList<CompositeAction.Step>)new LinkedList();
        list.add(new CompositeAction.Step(ActionStep.MAIN, "com.valritix.mbcphone.threads.worker.SbpPAMGetDataWorker.", 181));
        CompositeAction.Step step = null;
        selectStep: {
            if (!"SIGN_GET_PAM_SEND".equals(actionName) && !"SEND".equals(actionName)) {
                if (!"SAVE_GET_PAM".equals(actionName)) {
                    break selectStep;
                }
                step = new CompositeAction.Step(ActionStep.OPEN_SBP_EDIT_PREVIEW, null, 0);
            }
            else {
                step = new CompositeAction.Step(ActionStep.SBP_CONTROLS, null, 0);
            }
        }
        if (step != null) {
            list.add(step);
        }
        return new CompositeAction(ActionType2.SBP_GET_PAM_AND_SHOW_INFO, list);
    }

    /**
     * The location is requested before the location-check worker, code 138, runs as the MAIN step.
     */
    public static CompositeAction buildLocationCheckAction() {
        final LinkedList<CompositeAction.Step> list = (LinkedList<CompositeAction.Step>)new LinkedList();
        list.add(new CompositeAction.Step(ActionStep.REQUEST_LOCATION, null, 0));
        list.add(new CompositeAction.Step(ActionStep.MAIN, "com.valritix.mbcphone.threads.worker.LocationCheckDataWorker.", 138));
        return new CompositeAction(ActionType2.LOCATION_CHECK, list);
    }

    /**
     * PUT has three steps: MAIN, a CONTROLS_CONFIRM step without a worker, then FORCE, with MAIN
     * and FORCE sharing one worker and code. SELECTION always maps to the multi-actions worker
     * with 132; any other ActionType uses the per-type pair.
     */
    public static CompositeAction buildPutAction(final String documentType, final ActionType actionType) {
        final ActionType selection = ActionType.SELECTION;
        String workerClassName;
        if (actionType == selection) {
            workerClassName = "com.valritix.mbcphone.threads.worker.MultiActionsDataWorker.";
        }
        else {
            workerClassName = getWorkerClassName(documentType);
        }
        int workerRequestCode;
        if (actionType == selection) {
            workerRequestCode = 132;
        }
        else {
            workerRequestCode = getWorkerRequestCode(documentType);
        }
        final LinkedList<CompositeAction.Step> list = (LinkedList<CompositeAction.Step>)new LinkedList();
        list.add(new CompositeAction.Step(ActionStep.MAIN, workerClassName, workerRequestCode));
        list.add(new CompositeAction.Step(ActionStep.CONTROLS_CONFIRM, null, 0));
        list.add(new CompositeAction.Step(ActionStep.FORCE, workerClassName, workerRequestCode));
        return new CompositeAction(ActionType2.PUT, list);
    }

    public static CompositeAction buildSbpRequestDataAction() {
        final LinkedList<CompositeAction.Step> list = (LinkedList<CompositeAction.Step>)new LinkedList();
        list.add(new CompositeAction.Step(ActionStep.MAIN, "com.valritix.mbcphone.threads.worker.SbpDataRequestDataWorker.", 203));
        list.add(new CompositeAction.Step(ActionStep.OPEN_SBP_EDIT_PREVIEW, null, 0));
        return new CompositeAction(ActionType2.SBP_REQUEST_DATA_AND_SHOW_INFO, list);
    }

    /**
     * Uses the same worker selection as buildPutAction, but SEND holds only the MAIN step.
     */
    public static CompositeAction buildSendAction(final String documentType, final ActionType actionType) {
        final ActionType selection = ActionType.SELECTION;
        String workerClassName;
        if (actionType == selection) {
            workerClassName = "com.valritix.mbcphone.threads.worker.MultiActionsDataWorker.";
        }
        else {
            workerClassName = getWorkerClassName(documentType);
        }
        int workerRequestCode;
        if (actionType == selection) {
            workerRequestCode = 132;
        }
        else {
            workerRequestCode = getWorkerRequestCode(documentType);
        }
        final LinkedList<CompositeAction.Step> list = (LinkedList<CompositeAction.Step>)new LinkedList();
        list.add(new CompositeAction.Step(ActionStep.MAIN, workerClassName, workerRequestCode));
        return new CompositeAction(ActionType2.SEND, list);
    }

    /**
     * Signing selects a crypto profile, fetches data for signing through the data-for-sign worker
     * with code 85, and finishes with a MAIN step that names no worker.
     */
    public static CompositeAction buildSignAction() {
        final LinkedList<CompositeAction.Step> list = (LinkedList<CompositeAction.Step>)new LinkedList();
        list.add(new CompositeAction.Step(ActionStep.SELECT_CRYPTO_PROFILE, null, 0));
        list.add(new CompositeAction.Step(ActionStep.DATA_FOR_SIGN, "com.valritix.mbcphone.threads.worker.DataForSignDataWorker.", 85));
        list.add(new CompositeAction.Step(ActionStep.MAIN, null, 0));
        return new CompositeAction(ActionType2.SIGN, list);
    }

    /**
     * Must stay aligned with getWorkerClassName: the two switches list the same cases, so each
     * document type maps to one worker class and one code. Any unlisted type, such as
     * SystemFastB2BPay or PaymentOrder, takes the default 94 together with the default
     * DocumentActionsDataWorker. A null documentType throws from the string switch.
     */
    public static int getWorkerRequestCode(String documentType) {
        switch (documentType) {
            case "SystemFastPayQR":
            case "SystemFastPayB2BQR":
                return 184;
            case "InvestmentDeal":
                return 150;
            case "SystemFastPayBack":
            case "SystemFastPay":
                return 182;
            case "OnlineCurConv":
                return 145;
            case "MyDealApp":
                return 314;
            default:
                return 94;
        }
    }

    /**
     * Unlisted types fall to DocumentActionsDataWorker, which pairs with the default code 94 in
     * getWorkerRequestCode.
     */
    public static String getWorkerClassName(String documentType) {
        switch (documentType) {
            case "SystemFastPayQR":
            case "SystemFastPayB2BQR":
                return "com.valritix.mbcphone.threads.worker.CreateQrCodePetitionActionsDataWorker.";
            case "InvestmentDeal":
                return "com.valritix.mbcphone.threads.worker.InvestmentDealActionsDataWorker.";
            case "SystemFastPayBack":
            case "SystemFastPay":
                return "com.valritix.mbcphone.threads.worker.SbpPaymentActionsDataWorker.";
            case "OnlineCurConv":
                return "com.valritix.mbcphone.threads.worker.CurConversionActionsDataWorker.";
            case "MyDealApp":
                return "com.valritix.mbcphone.threads.worker.MyDealRequestActionGetDataWorker.";
            default:
                return "com.valritix.mbcphone.threads.worker.DocumentActionsDataWorker.";
        }
    }

    /**
     * Maps a document type to its form activity class. Types with no form here, such as
     * CurTransfer or InvestmentDeal, return null, so callers must handle a null class.
     */
    public static Class getFormActivityClass(final String documentType) {
        switch (documentType) {
            case "SystemFastPayQR":
                return CreateQRCodePetitionFormActivity.class;
            case "SystemFastPayBack":
            case "SystemFastPay":
                return SbpPaymentFormActivity.class;
            case "SystemFastPayB2BQR":
                return CreateQRCodeB2BPetitionFormActivity.class;
            case "SystemFastB2BPay":
                return SbpB2BPaymentFormActivity.class;
            case "RegenReqPcKey":
                return ReissuePCKeyPetitionFormActivity.class;
            case "ReferenceRequest":
                return ReferencePetitionFormActivity.class;
            case "PaymentOrder":
                return PaymentFormActivity.class;
            case "PhoneAcquireStatement":
            case "TradeAcquireStatement":
                return AcquiringFormActivity.class;
            case "OutgoingInvoice":
            case "ActWorkComplete":
                return InvoiceFormActivity.class;
            case "OnlineCurConv":
                return CurConversionFormActivity.class;
            case "OnlineCashStatement":
                return OnlineCashFormActivity.class;
            case "OneTimeService":
                return OneTimeServiceFormActivity.class;
            case "NewDepositPetition":
            case "MinBalance":
                return InvestmentPetitionFormActivity.class;
            case "FreeDocToBank":
                return FreeDocumentFormActivity.class;
            case "FastPaymentSystemStatement":
                return MarketSbpRequestFormActivity.class;
            case "DocFromBank":
                return DocFromBankFormActivity.class;
            case "CreditTerms":
                return CreditTermsFormActivity.class;
            case "CreditApplication":
                return CreditPetitionFormActivity.class;
            case "CorpCardReissue":
            case "CorpCardNew":
            case "CorpCardBlock":
            case "CorpCardUnblock":
            case "CorpCardLimitChange":
            case "CorpCardAbroadOperReq":
                return CorpCardPetitionFormActivity.class;
            case "ChangePURequest":
                return BoxedProductRequestFormActivity.class;
            case "CancellationRequest":
                return CancellationRequestFormActivity.class;
            case "AdditionalAcc":
                return IssueAdditionalAccountPetitionFormActivity.class;
            case "ServiceConnection":
                return ServicePetitionFormActivity.class;
            default:
                return null;
        }
    }

    /**
     * Builds the localized format names in a fixed order: PDF, RTF and XLS, then PNG at index 3
     * only when withPng is true.
     */
    public static ArrayList getFormatNames(final boolean withPng) {
        final ArrayList<String> list = new ArrayList<String>();
        list.add(0, MBSClient.instance.getString(ResourceIds.PDF));
        list.add(1, MBSClient.instance.getString(ResourceIds.RTF));
        list.add(2, MBSClient.instance.getString(ResourceIds.XLS));
        if (withPng) {
            list.add(3, MBSClient.instance.getString(ResourceIds.PNG));
        }
        return list;
    }

    /**
     * Sets IsPDF, IsRTF, IsXLS and IsPNG to 1 or 0 by comparing formatName with the same localized
     * strings that getFormatNames returns. An unknown name leaves all four flags at 0.
     */
    public static Bundle buildFormatBundle(final String formatName) {
        final Bundle bundle = new Bundle();
        bundle.putString("IsPDF", MBSClient.instance.getString(ResourceIds.PDF).equals(formatName) ? "1" : "0");
        bundle.putString("IsRTF", MBSClient.instance.getString(ResourceIds.RTF).equals(formatName) ? "1" : "0");
        bundle.putString("IsXLS", MBSClient.instance.getString(ResourceIds.XLS).equals(formatName) ? "1" : "0");
        bundle.putString("IsPNG", MBSClient.instance.getString(ResourceIds.PNG).equals(formatName) ? "1" : "0");
        return bundle;
    }

    /**
     * Builds the text shown when key issuing completes. The parameter is first used as a key name
     * for KeyManager.findKeyByName, then overwritten with the found key's name, or with null when
     * no key matches. Only a found key yields the formatted pcKeyIssueCompleteTextTmpl line. That
     * line and the ElbeTor completion setting, which is empty when settings are missing, are
     * passed to CurrencyUtils.joinNonEmpty with a newline separator.
     */
    public static String getIssueCompleteText(String keyText) {
        final FunctionalitySettings settings = MBSClient.instance.sessionManager.getFunctionalitySettings();
        String setting;
        if (settings != null) {
            setting = settings.getSetting("ElbeTor", ConfigKey.PC_KEY_ISSUE_COMPLETE_TEXT.toString());
        }
        else {
            setting = "";
        }
        final PcUser key = KeyManager.findKeyByName(keyText);
        if (key != null) {
            keyText = key.name;
        }
        else {
            keyText = null;
        }
        String keyMessage = null;
        if (keyText != null) {
            keyMessage = ResourceStrings.getFormatted(MBSClient.instance, ResourceIds.pcKeyIssueCompleteTextTmpl, keyText);
        }
        return CurrencyUtils.joinNonEmpty("\n", keyMessage, setting);
    }

    /**
     * Both warning getters read one ElbeTor setting and fall back to an empty string when the
     * functionality settings are null.
     */
    public static String getUsedWarningText() {
        final FunctionalitySettings settings = MBSClient.instance.sessionManager.getFunctionalitySettings();
        if (settings != null) {
            return settings.getSetting("ElbeTor", ConfigKey.PC_SDK4_KEY_IS_USED_WARNING_TEXT.toString());
        }
        return "";
    }

    public static String getImportRequiredWarningText() {
        final FunctionalitySettings settings = MBSClient.instance.sessionManager.getFunctionalitySettings();
        if (settings != null) {
            return settings.getSetting("ElbeTor", ConfigKey.PC_SDK4_KEYS_IMPORT_REQUIRED_WARNING_TEXT.toString());
        }
        return "";
    }

    /**
     * SIGN and SEND get their own confirm message; every other OperationKind gets
     * confirmAuthMessage.
     */
    public static String getConfirmMessage(final OperationKind operationKind) {
        int messageId;
        switch (operationKind) {
            case SIGN:
                messageId = ResourceIds.confirmSignMessage;
                break;
            case SEND:
                messageId = ResourceIds.confirmSendMessage;
                break;
            default:
                messageId = ResourceIds.confirmAuthMessage;
                break;
        }
        return ResourceStrings.getString(MBSClient.instance, messageId);
    }

    /**
     * Appends a fresh random UUID string to the prefix; the prefix must be non-null, since concat
     * on a null reference throws.
     */
    public static String appendRandomUuid(final String prefix) {
        return prefix.concat(UUID.randomUUID().toString());
    }

    /**
     * A location check is required only when all three conditions hold: the LAW_CHECKGEO setting
     * in the Law group equals 1; the type is PaymentOrder, CurTransfer or CancellationRequest; and
     * the action is SIGN, SIGN_AND_SEND, SEND, ACCEPT or CONFIRM. Example: PaymentOrder with
     * SIGN_GET_PAM_SEND never gets the check.
     */
    public static boolean isLawCheckRequired(final String documentType, final String actionName) {
        final boolean isLawDocument = "PaymentOrder".equals(documentType) || "CurTransfer".equals(documentType) || "CancellationRequest".equals(documentType);
        final boolean isLawAction = "SIGN".equals(actionName) || "SIGN_AND_SEND".equals(actionName) || "SEND".equals(actionName) || "ACCEPT".equals(actionName) || "CONFIRM".equals(actionName);
        return FragmentStringUtils.settingEquals(ConfigKey.LAW_CHECKGEO, MBSClient.instance.sessionManager.getFunctionalitySettings(), "Law", "1") && isLawDocument && isLawAction;
    }

    /**
     * Decides by the ordinal of the scenario's operationType, so reordering ScreenMode constants
     * changes the outcome. Ordinal 2 always returns true, and any ordinal other than 0, 1 or 2
     * returns false.
     */
    public static boolean canShowAction(final ActionScenario actionScenario) {
        switch (actionScenario.operationType.ordinal()) {
            default: {
                return false;
            }
            case 2: {
                return true;
            }
            // Ordinal 0 shows any scenario that is confirmed or has a passed SIGN, except
            // SAVE_TO_TEMPLATE, which never shows here.
            case 0: {
                final boolean saveToTemplate = "SAVE_TO_TEMPLATE".equals(actionScenario.scenarioName);
                final ActionType2 sign = ActionType2.SIGN;
                final ArrayList<ActionType2> actionIds = actionScenario.actionIds;
                final int signPassed = (actionIds.contains(sign) && actionScenario.isActionPassed(sign)) ? 1 : 0;
                if (!saveToTemplate && (actionScenario.confirmed || signPassed != 0)) {
                    return true;
                }
                return false;
            }
            // Ordinal 1 compares scenarioName with action names and scenarioId with document type
            // names.
            case 1: {
                final boolean refuse = "REFUSE".equals(actionScenario.scenarioName);
                final boolean complete = "COMPLETE".equals(actionScenario.scenarioName);
                final boolean decline = "DECLINE".equals(actionScenario.scenarioName);
                final String scenarioId = actionScenario.scenarioId;
                final boolean freeDocToBank = "FreeDocToBank".equals(scenarioId);
                final boolean fastPaymentStatement = "FastPaymentSystemStatement".equals(scenarioId);
                final ArrayList<ActionType2> actionIds = actionScenario.actionIds;
                final boolean putOrSend = actionIds.contains(ActionType2.PUT) || actionIds.contains(ActionType2.SEND);
                final ActionType2 sign = ActionType2.SIGN;
                final boolean signPassed = actionIds.contains(sign) && actionScenario.isActionPassed(sign);
                final boolean removeSign = "REMOVE_SIGN".equals(actionScenario.scenarioName);
                final boolean creditApplication = "CreditApplication".equals(actionScenario.scenarioId);
                final boolean removeAllSigns = "REMOVE_ALL_SIGNS".equals(actionScenario.scenarioName);
                int archiveAction;
                if ("MOVE_TO_ARCHIVE".equals(actionScenario.scenarioName) || "RETURN_FROM_ARCHIVE".equals(actionScenario.scenarioName)) {
                    archiveAction = 1;
                }
                else {
                    archiveAction = 0;
                }
                // True when any one of these holds: a passed SIGN on FreeDocToBank; a confirmed
                // REFUSE, COMPLETE, DECLINE or archive move; a confirmed FreeDocToBank with PUT or
                // SEND in its ids or named REMOVE_SIGN; a confirmed CreditApplication named
                // REMOVE_ALL_SIGNS; or a FastPaymentSystemStatement with PUT or SEND, confirmed or
                // not. Example: a confirmed PaymentOrder SEND scenario matches none of these and
                // gives false.
                if (signPassed && freeDocToBank || (actionScenario.confirmed && (refuse || complete || decline || archiveAction != 0 || (freeDocToBank && (putOrSend || removeSign)) || (creditApplication && removeAllSigns))) || (fastPaymentStatement && putOrSend)) {
                    return true;
                }
                return false;
            }
        }
    }
}
