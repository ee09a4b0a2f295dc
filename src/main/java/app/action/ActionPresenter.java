/*
 * Runs a document action scenario one step at a time. Each step either sends a server request
 * through the navigator or asks the view to show a dialog, and each result is merged into
 * scenario.extras under the current action's name. saveStepData, onDialogResult,
 * onLocationReceived and onCancel feed results in, and each of them ends by calling
 * advanceScenario. That method reads the latest result, calls skipSteps on the shared
 * ActionScenario and then calls dispatchStep for the step that is now current. Once the scenario
 * reports it is finished, completeAction turns the stored bundles into a result message for the
 * view, or closes the form when no message applies.
 */
package app.action;

import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BaseDictionaryData;
import com.valritix.mbcphone.structures.CryptoKeyInfo;
import com.valritix.mbcphone.structures.CustomField;
import com.valritix.mbcphone.structures.DocFromBank;
import com.valritix.mbcphone.structures.SimpleDictItem;
import com.valritix.mbcphone.widget.action.ActionFormController;
import com.valritix.mbcphone.widget.action.model.ActionScenario;
import com.valritix.mbcphone.widget.action.model.CompositeAction;

import app.location.ScenarioListener;
import app.signing.flow.ActionStep;
import app.signing.flow.ActionType;
import app.signing.flow.ActionType2;
import app.signing.flow.ConfirmStep;
import app.signing.flow.DialogType;
import app.signing.flow.OperationKind;
import app.signing.flow.ScreenMode;
import app.attachment.upload.ResourceStrings;
import app.bank.PermissionChecker;
import app.callbacks.DispatchCallback;
import app.document.actions.AccountUtils;
import app.document.actions.AmountFormat;
import app.document.actions.CurrencyUtils;
import app.document.actions.DocumentActionHelper;
import app.util.FormUtils;
import app.keys.KeyScreenHost;
import app.migration.PcKeyAuthListener;
import app.model.ConfigKey;
import app.model.ConfirmationMethod;
import app.resources.ResourceIds;
import app.storage.KeyStorage;
import app.util.DialogHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for a multi-step document action scenario. It stores the results of each step in
 * scenario.extras, keyed by ActionType2.toString(). It then either starts the next server step
 * through the navigator or asks the view to show a dialog for the next UI step.
 */
public final class ActionPresenter implements ActionCallback, ScenarioListener, PcKeyAuthListener {

    /**
     * Taken from the client's paymentHolder. requestCryptoKey uses it to check that the user holds
     * the chosen key before the flow continues in a DispatchCallback.
     */
    public final KeyScreenHost cryptoService;
    /**
     * Starts each server step through startScenario using the step's target, order and parameters.
     * The constructor also reads the scenario from it once.
     */
    public final ActionScenarioController navigator;
    /**
     * Shared state read by every method: currentAction, currentStep, status, scenarioName,
     * scenarioId, document and extras. It is captured once in the constructor, so if
     * navigator.scenario is later assigned a different object, this presenter keeps the old one.
     */
    public final ActionScenario scenario;
    /**
     * Used only after a cast to ActionFormController, so any ActionView passed in must also be an
     * ActionFormController, or the first use throws ClassCastException.
     */
    public final ActionView view;

    public ActionPresenter(ActionView view) {
        this.view = view;
        // Both collaborators come from the MBSClient.instance singleton, so that instance must be
        // set up before the presenter is built.
        this.navigator = MBSClient.instance.attachmentManager;
        this.scenario = navigator.scenario;
        this.cryptoService = MBSClient.instance.paymentHolder;
    }

    // ========== Scenario completion ==========

    public final void completeAction(boolean isActionCompleted) {
        // Turns the stored step results into the final message and decides how the form ends. A
        // null message closes the form through finishAction. An isSbp message goes into a result
        // dialog. Any other message goes to showResultMessage. isActionCompleted is passed on to
        // the view and also gates the isSbp check.
        String message = null;
        final ActionScenario sc = scenario;
        final boolean isSbp;
        // isSbp is true only for a completed SINGLE_DOCUMENT scenario whose id is SystemFastPay or
        // SystemFastPayBack, and then only when the current action is SEND or the scenario name is
        // SIGN_AND_SEND. For example, SystemFastPay ending on PUT under a SAVE scenario gives
        // false.
        if (isActionCompleted && sc.status == ActionType.SINGLE_DOCUMENT) {
            String sbpDocType = sc.scenarioId;
            isSbp = ("SystemFastPay".equals(sbpDocType) || "SystemFastPayBack".equals(sbpDocType))
                    && (sc.currentAction.actionId == ActionType2.SEND || "SIGN_AND_SEND".equals(sc.scenarioName));
        } else {
            isSbp = false;
        }
        String scenarioName = sc.scenarioName;
        // Single-document archive scenarios skip the message switch entirely, so message stays
        // null and the form closes through finishAction.
        final boolean isArchiveOperation =
                "MOVE_TO_ARCHIVE".equals(scenarioName) || "RETURN_FROM_ARCHIVE".equals(scenarioName);
        Bundle extras = sc.extras;
        String docType = sc.scenarioId;

        if (sc.status == ActionType.SINGLE_DOCUMENT) {
            if (!isArchiveOperation) {
                ActionType2 action = sc.currentAction.actionId;
                switch (action) {
                    case SIGN:
                    case SEND:
                    case PUT:
                    case REMOVE_SIGN:
                        if (isSbp) {
                            // The PAM shown comes from the SBP_GET_PAM_AND_SHOW_INFO result when
                            // that step stored one. Otherwise buildSbpPaymentInfo falls back to
                            // the document's ReceiverPAM field.
                            Bundle recvProfile = extras.getBundle(ActionType2.SBP_GET_PAM_AND_SHOW_INFO.toString());
                            String pam = recvProfile != null ? recvProfile.getString("PAM") : null;
                            message = buildSbpPaymentInfo(sc.document, pam);
                        } else {
                            // The Status stored by the current action's step selects the result
                            // text. A SEND_NO_SIGN scenario is reported as SEND, whichever of the
                            // four actions finished it.
                            int statusCode = extras.getBundle(action.toString()).getInt("Status");
                            String msg = DocumentActionHelper.buildResultMessage(
                                    "SEND_NO_SIGN".equals(scenarioName) ? ActionType2.SEND : action, docType, statusCode);
                            // For a DocFromBank document with status 43 that
                            // casesActivityActionsPane accepts, a line break and the
                            // getIssueCompleteText output are appended. That output is fed the
                            // hint of the document's id-key field, or null when there is no such
                            // field.
                            if ("DocFromBank".equals(docType) && statusCode == 43
                                    && DocumentActionHelper.casesActivityActionsPane((DocFromBank) sc.document)) {
                                String withBreak = msg.concat("\n");
                                CustomField signKey = ((DocFromBank) sc.document).findIdKeyField();
                                String tmp = signKey != null ? signKey.hint : null;
                                msg = withBreak.concat(DocumentActionHelper.getIssueCompleteText(tmp));
                            }
                            message = msg;
                        }
                        break;
                    case SIMPLE:
                    case SAVE_WITH_NAME:
                        // Under SIMPLE and SAVE_WITH_NAME, only REFUSE and SAVE_TO_TEMPLATE
                        // produce a message. REFUSE uses the product wording for InvestmentDeal
                        // documents and the document wording for everything else. Other names
                        // leave message null.
                        switch (scenarioName) {
                            case "REFUSE":
                                message = "InvestmentDeal".equals(docType)
                                        ? ResourceStrings.getString(MBSClient.instance, ResourceIds.productDeletedSuccessful)
                                        : ResourceStrings.getString(MBSClient.instance, ResourceIds.warningDocumentDeleted);
                                break;
                            case "SAVE_TO_TEMPLATE":
                                message = ResourceStrings.getString(MBSClient.instance, ResourceIds.saveTemplateResultOk);
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
            }
        } else {
            // Selection branch: the message is a summary of the counts stored in the current
            // action's bundle, built by buildResultSummary with the scenario name as its label.
            ActionType2 action = sc.currentAction.actionId;
            Bundle actionBundle = extras.getBundle(action.toString());
            switch (action) {
                case SIGN:
                case SIMPLE:
                    // When a selection sign-and-send signed nothing (see isSelectionSignPending),
                    // the summary is built for SIGN rather than for the combined scenario name.
                    if (isSelectionSignPending() && isSignAndSend()) {
                        scenarioName = "SIGN";
                    }
                    message = DocumentActionHelper.buildResultSummary(actionBundle, scenarioName);
                    break;
                case SEND:
                    // For the combined scenarios, the SIGN and SEND counts are merged into a fresh
                    // bundle. For example, sign SUCCESS 5 / FAIL 1 and send SUCCESS 4 / FAIL 1
                    // give SIGNED 5, UNSIGNED 1, SENT 4, UNSENT 1. Only the local reference is
                    // replaced; the SEND bundle in extras keeps its own keys.
                    if ("SIGN_AND_SEND".equals(scenarioName) || "MAKE_DEAL".equals(scenarioName)
                            || "SIGN_GET_PAM_SEND".equals(scenarioName)) {
                        Bundle signBundle = extras.getBundle(ActionType2.SIGN.toString());
                        int successCountOnSign = signBundle.getInt("SUCCESS_COUNT", 0);
                        int failCountOnSign = signBundle.getInt("FAIL_COUNT", 0);
                        int successCount = actionBundle.getInt("SUCCESS_COUNT", 0);
                        int failCount = actionBundle.getInt("FAIL_COUNT", 0);
                        actionBundle = new Bundle();
                        actionBundle.putInt("SIGNED_COUNT", successCountOnSign);
                        actionBundle.putInt("UNSIGNED_COUNT", failCountOnSign);
                        actionBundle.putInt("SENT_COUNT", successCount);
                        actionBundle.putInt("UNSENT_COUNT", failCount);
                    }
                    message = DocumentActionHelper.buildResultSummary(actionBundle, scenarioName);
                    break;
                default:
                    break;
            }
        }

        // No message applies, so the form closes directly with the completion flag as given.
        if (message == null) {
            ((ActionFormController) view).finishAction(isActionCompleted);
        } else {
            // actionType is set to SBP_PAYMENT_DONE_ALERT and progress is dismissed before the
            // dialog opens. The controller itself is passed as the dialog's listener.
            if (isSbp) {
                String title = ResourceStrings.getString(MBSClient.instance, ResourceIds.sbpPaymentDoneTitle);
                String buttonText = ResourceStrings.getString(MBSClient.instance, ResourceIds.close);
                ActionFormController controller = (ActionFormController) view;
                controller.actionType = DialogType.SBP_PAYMENT_DONE_ALERT;
                controller.dismissProgress();
                DialogHelper.showResultDialog(controller.activity, title, message, buttonText, true, controller, null);
            } else {
                // For a DocFromBank document that casesActivityActionsPane accepts, the id-key
                // field's hint is added to KeyStorage under KEYS_WAITING_FOR_ACT before the
                // message is shown, whatever the status code.
                if ("DocFromBank".equals(docType) && DocumentActionHelper.casesActivityActionsPane((DocFromBank) sc.document)) {
                    String hint = ((DocFromBank) sc.document).findIdKeyField().hint;
                    ((KeyStorage) MBSClient.instance.sessionService.y).addValue("KEYS_WAITING_FOR_ACT", hint);
                }

                ((ActionFormController) view).showResultMessage(message, isActionCompleted);
            }
        }
    }

    /**
     * With isJustClose true, the form closes and reports the action as not completed. With false,
     * the form is left open and the client repository's goBack is called instead.
     */
    public final void cancelOperation(boolean isJustClose) {
        if (isJustClose) {
            ((ActionFormController) view).finishAction(false);
        } else {
            MBSClient.instance.repository.goBack();
        }
    }

    /**
     * Builds three labelled lines: receiver, phone number (the ReceiverID field) and transfer
     * amount, each ending with a line break. Amount is parsed with a 0.0 fallback, so a missing or
     * unparsable value shows as a formatted zero. The currency code is replaced by its symbol when
     * getCurrencySymbol returns one. An empty code leaves the amount alone, and a non-empty one is
     * joined with a single space, as in "<amount> <code>".
     */
    private static String buildSbpPaymentInfo(BaseDictionaryData doc, String pam) {
        String receiverId = doc.getStringValue("ReceiverID");
        String receiver = TextUtils.isEmpty(pam) ? doc.getStringValue("ReceiverPAM") : pam;
        double amount = app.util.ValueParser.parseDoubleOrDefault(0.0, doc.getStringValue("Amount"));
        String currCode = doc.getStringValue("CurrCode");
        String amountStr = AmountFormat.formatAmount(amount, null, -1, -1);
        String shortCurrCode = CurrencyUtils.getCurrencySymbol(currCode);
        if (shortCurrCode != null) {
            currCode = shortCurrCode;
        }
        String amountCurr = TextUtils.isEmpty(currCode) ? amountStr : String.format("%s %s", amountStr, currCode);

        String message = ResourceStrings.getString(MBSClient.instance, ResourceIds.receiver) + ": " + receiver + "\n"
                + ResourceStrings.getString(MBSClient.instance, ResourceIds.phoneNumber) + ": " + receiverId + "\n"
                + ResourceStrings.getString(MBSClient.instance, ResourceIds.transferAmount) + ": " + amountCurr + "\n";
        return message;
    }

    // ========== User actions ==========

    public final void advanceScenario() {
        // Handles the result of the step that just ran, then moves the scenario on. If the
        // scenario is already finished, it ends at once through completeAction, with
        // isSelectionReady deciding the completed flag. Otherwise the switch below chooses what to
        // pass to skipSteps, and most branches fall through to the dispatchStep call at the end.
        final ActionScenario sc = scenario;

        if (sc.isFinished()) {
            final boolean isSelectionReady = isSelectionReady();
            completeAction(isSelectionReady);
            return;
        }

        ActionType2 action = sc.currentAction.actionId;
        ActionStep step = sc.currentStep.stepType;

        // Result processing
        Bundle extras = sc.extras;
        // The current action's stored result, read once here and used by the branches below.
        Bundle actionBundle = extras.getBundle(action.toString());
        // cases are the ordinals of ActionType2 and ActionStep
        switch (action.ordinal()) {
            // The checks below run in order, and each one can end the flow. First, a SIGN at
            // DATA_FOR_SIGN with AuthType PAY_CONTROL and a PC_KEY_ID that isPermitted rejects
            // stops with a message. Next, a selection sign-and-send that signed nothing completes
            // as not done. Then, in a sign-and-send, a single-document SIGN at MAIN whose Status
            // is not 6 completes as done. Finally, the SIGN_GET_PAM_SEND rule further down
            // applies.
            case 6: {
                ActionType2 signAction = sc.currentAction.actionId;
                ActionStep signStep = sc.currentStep.stepType;
                Bundle signBundle = extras.getBundle(signAction.toString());
                String pcKeyId = signBundle.getString("PC_KEY_ID");
                // ElbeTor signing requires a ElbeTor key on the device. Without one, a
                // message is shown and the scenario stops here.
                if (signAction == ActionType2.SIGN && signStep == ActionStep.DATA_FOR_SIGN
                        && signBundle.getSerializable("AuthType") == ConfirmationMethod.PAY_CONTROL
                        && !DocumentActionHelper.isPermitted(pcKeyId)) {
                    String message = sc.status == ActionType.SINGLE_DOCUMENT
                            ? ResourceStrings.getString(MBSClient.instance, ResourceIds.elbeTorMessageSign)
                            : ResourceStrings.getString(MBSClient.instance, ResourceIds.elbeTorMessageGroupSign);
                    ((ActionFormController) view).showResultMessage(message, true);
                    return;
                }
                // A selection sign-and-send with zero signed documents ends here as not completed,
                // so no send step is started for it.
                if (isSignAndSend() && isSelectionSignPending()) {
                    completeAction(false);
                    return;
                }
                // For a single document, a sign-and-send SIGN at MAIN whose Status differs from 6
                // finishes the scenario as completed without dispatching another step.
                if (isSignAndSend()) {
                    ActionType2 currentAction = sc.currentAction.actionId;
                    ActionStep currentStep = sc.currentStep.stepType;
                    final int status = extras.getBundle(currentAction.toString()).getInt("Status");
                    if (sc.status == ActionType.SINGLE_DOCUMENT && currentAction == ActionType2.SIGN
                            && currentStep == ActionStep.MAIN && status != 6) {
                        completeAction(true);
                        return;
                    }
                }
                // Any case other than a single-document SIGN_GET_PAM_SEND at MAIN simply advances.
                // That one case advances only when Status is 6, and otherwise completes as done.
                if (!"SIGN_GET_PAM_SEND".equals(sc.scenarioName) || sc.status != ActionType.SINGLE_DOCUMENT
                        || step != ActionStep.MAIN) {
                    sc.skipSteps();
                    break;
                }
                if (actionBundle.getInt("Status") == 6) {
                    sc.skipSteps();
                    break;
                }
                completeAction(true);
                return;
            }
            // DIFF_RESULT defaults to 1 when absent. A value of 0 passes SBP_CONTROLS to
            // skipSteps, and any other value calls skipSteps with no step named. dispatchStep
            // later reads the same key to choose between the PAM confirm dialog and the error
            // alert.
            case 13:
                int diffResult = actionBundle.getInt("DIFF_RESULT", 1);
                if (diffResult == 0) {
                    sc.skipSteps(ActionStep.SBP_CONTROLS);
                } else {
                    sc.skipSteps();
                }
                break;
            // When both commissions parse and are equal, SBP_COMMISSION_CONTROLS is passed to
            // skipSteps. For example, received "10.00" and entered "10" give equal doubles, so
            // Double.compare returns 0. Received "12" with entered "10" takes the else branch,
            // which writes "12" into the document's CommissionAmount. If either value fails to
            // parse, the values count as different, and the field is overwritten only when the
            // received value parsed.
            case 15: {
                Double commissionAmountReceived = FormUtils.parseDoubleOrDefault(actionBundle.getString("Commission"), null);
                Double commissionAmountEntered = FormUtils.parseDoubleOrDefault(sc.document.getStringValue("CommissionAmount"), null);
                if (commissionAmountReceived != null && commissionAmountEntered != null
                        && Double.compare(commissionAmountReceived.doubleValue(), commissionAmountEntered.doubleValue()) == 0) {
                    sc.skipSteps(ActionStep.SBP_COMMISSION_CONTROLS);
                } else {
                    sc.skipSteps();
                    if (commissionAmountReceived != null) {
                        String commissionStr = actionBundle.getString("Commission");
                        sc.document.setFieldValue(commissionStr, "CommissionAmount");
                    }
                }
                break;
            }
            // The inner cases below call dispatchStep themselves and return, so the dispatchStep
            // call at the end of the method is never reached from here. Their default returns
            // without dispatching anything.
            case 0:
                switch (step.ordinal()) {
                    case 0:
                        // An empty or missing ServerControls means there are no controls for the
                        // user to confirm, so CONTROLS_CONFIRM and FORCE are passed to skipSteps.
                        // Since that can finish the scenario, isFinished is checked before
                        // dispatching.
                        if (TextUtils.isEmpty(actionBundle.getString("ServerControls"))) {
                            sc.skipSteps(ActionStep.CONTROLS_CONFIRM, ActionStep.FORCE);
                            if (sc.isFinished()) {
                                completeAction(isSelectionReady());
                                return;
                            }
                            dispatchStep();
                            return;
                        }
                        sc.skipSteps();
                        dispatchStep();
                        return;
                    case 1:
                    case 10:
                    case 11:
                        sc.skipSteps();
                        dispatchStep();
                        return;
                    case 2:
                        // Status 39 ends the scenario at once as completed. Any other status
                        // advances and dispatches the next step.
                        if (actionBundle.getInt("Status") == 39) {
                            completeAction(true);
                            return;
                        }
                        sc.skipSteps();
                        dispatchStep();
                        return;
                    default:
                        return;
                }
            // At MAIN, IsAllowOperation reads false when the key is absent. In that case the
            // LAW_CHECKGEO_ERROR2 setting from the Law section is shown and the scenario stops.
            // REQUEST_LOCATION advances, because onLocationReceived has already stored the
            // coordinates. Any other step returns without dispatching.
            case 1:
                switch (step) {
                    case MAIN:
                        if (actionBundle.getBoolean("IsAllowOperation")) {
                            sc.skipSteps();
                        } else {
                            String message = MBSClient.instance.sessionManager.getSettings()
                                    .getSetting("Law", ConfigKey.LAW_CHECKGEO_ERROR2.toString());
                            ((ActionFormController) view).showResultMessage(message, false);
                            return;
                        }
                        break;
                    case REQUEST_LOCATION:
                        sc.skipSteps();
                        break;
                    default:
                        return;
                }
                break;
            default:
                sc.skipSteps();
                break;
        }

        // Starts whatever step the scenario is on after the skip above, either a server request or
        // a dialog.
        dispatchStep();
    }

    /** The key asked for in requestCryptoKey is ready: the scenario moves on. */
    @Override
    public final void onCancel() {
        // No data is merged here; advanceScenario works with whatever extras are already stored
        // for the current action.
        advanceScenario();
    }

    /**
     * At SELECT_CRYPTO_PROFILE, the result must hold a CRYPTO_PROFILE parcelable. It goes to
     * requestCryptoKey, and the scenario is not advanced by this method. At any other step, a
     * non-null result is merged into the current action's bundle, and then advanceScenario runs.
     */
    public final void onDialogResult(Bundle result) {
        final ActionScenario sc = scenario;

        if (sc.currentStep.stepType == ActionStep.SELECT_CRYPTO_PROFILE) {
            CryptoKeyInfo profile = (CryptoKeyInfo) result.getParcelable("CRYPTO_PROFILE");
            requestCryptoKey(profile);
        } else {
            if (result != null) {
                String key = sc.currentAction.actionId.toString();
                Bundle extras = sc.extras;
                Bundle bundle;
                if (extras.containsKey(key)) {
                    bundle = extras.getBundle(key);
                } else {
                    bundle = new Bundle();
                }
                // putAll overwrites keys that are already stored and keeps the rest, so values
                // from a later dialog replace earlier ones with the same name.
                bundle.putAll(result);
                extras.putBundle(key, bundle);
            }

            advanceScenario();
        }
    }

    @Override
    public final void onError(String errorMessage) {
        // A null or empty error closes the form as not completed instead of showing a blank
        // message.
        boolean empty = TextUtils.isEmpty(errorMessage);
        ActionFormController controller = (ActionFormController) view;
        if (!empty) {
            controller.showResultMessage(errorMessage, false);
        } else {
            controller.finishAction(false);
        }
    }

    /**
     * Uses the same merge as onDialogResult, but without a null check, and always advances
     * afterwards. It is the entry point for step data that arrives outside a dialog.
     */
    public final void saveStepData(Bundle data) {
        final ActionScenario sc = scenario;
        String key = sc.currentAction.actionId.toString();
        Bundle extras = sc.extras;
        Bundle bundle;
        if (extras.containsKey(key)) {
            bundle = extras.getBundle(key);
        } else {
            bundle = new Bundle();
        }
        bundle.putAll(data);
        extras.putBundle(key, bundle);

        advanceScenario();
    }

    @Override
    public final void onLocationReceived(Location location) {
        // Stores LATITUDE and LONGITUDE in the current action's bundle and then advances. If the
        // next server step belongs to the same action, dispatchStep copies that bundle into the
        // request parameters, so the coordinates are sent along.
        final ActionScenario sc = scenario;

        String key = sc.currentAction.actionId.toString();
        Bundle extras = sc.extras;
        Bundle bundle;
        if (extras.containsKey(key)) {
            bundle = extras.getBundle(key);
        } else {
            bundle = new Bundle();
        }
        bundle.putDouble("LATITUDE", location.getLatitude());
        bundle.putDouble("LONGITUDE", location.getLongitude());
        extras.putBundle(key, bundle);

        advanceScenario();
    }

    @Override
    public final void onLocationUnavailable() {
        // Shows the LAW_CHECKGEO_ERROR1 setting from the Law section and stops without advancing.
        // onLocationFailed below behaves the same way.
        String message = MBSClient.instance.sessionManager.getSettings()
                .getSetting("Law", ConfigKey.LAW_CHECKGEO_ERROR1.toString());
        ((ActionFormController) view).showResultMessage(message, false);
    }

    @Override
    public final void onLocationFailed() {
        String message = MBSClient.instance.sessionManager.getSettings()
                .getSetting("Law", ConfigKey.LAW_CHECKGEO_ERROR1.toString());
        ((ActionFormController) view).showResultMessage(message, false);
    }

    // ========== Simple helpers ==========

    public final boolean isSelectionReady() {
        // Decides the completed flag once the scenario is finished. An unfinished scenario gives
        // false, and a finished non-selection scenario gives true. A selection is ready only when
        // it stopped at MAIN on the expected action with positive counts, and any scenario name
        // not listed gives false. For example, SIGN ending on SIGN/MAIN with SUCCESS_COUNT 3 gives
        // true, while REFUSE with SUCCESS_COUNT 0 gives false.
        final ActionScenario sc = scenario;
        if (!sc.isFinished())
            return false;

        if (sc.status == ActionType.SELECTION) {
            ActionType2 action = sc.currentAction.actionId;
            ActionStep step = sc.currentStep.stepType;
            Bundle bundle = sc.extras.getBundle(action.toString());
            final int successCount = bundle.getInt("SUCCESS_COUNT", 0);
            String scenarioAction = sc.scenarioName;
            switch (scenarioAction) {
                case "REFUSE":
                case "SEND":
                case "COMPLETE":
                    return step == ActionStep.MAIN && successCount > 0;
                case "SIGN_GET_PAM_SEND": {
                    int sentCount = bundle.getInt("SENT_COUNT", 0);
                    return action == ActionType2.SEND && step == ActionStep.MAIN
                            && (successCount > 0 || sentCount > 0);
                }
                case "SIGN":
                case "ACCEPT":
                    return action == ActionType2.SIGN && step == ActionStep.MAIN && successCount > 0;
                // For SIGN_AND_SEND, a sign-and-send scenario must end on SEND with SUCCESS_COUNT
                // above 0. Without confirm actions, it must end on SIGN, where a positive
                // SIGNED_COUNT or SENT_COUNT is enough.
                case "SIGN_AND_SEND": {
                    final int signed = bundle.getInt("SIGNED_COUNT", 0);
                    final int sent = bundle.getInt("SENT_COUNT", 0);
                    if (isSignAndSend()) {
                        return action == ActionType2.SEND
                                && step == ActionStep.MAIN && successCount > 0;
                    } else {
                        return action == ActionType2.SIGN
                                && step == ActionStep.MAIN && (signed > 0 || sent > 0);
                    }
                }
                default:
                    return false;
            }
        }
        return true;
    }

    /**
     * Checks that the profile's confirmation method is allowed, and the ElbeTor licence, before
     * asking for the key. E_TOKEN is refused for SELECTION scenarios.
     */
    public final void requestCryptoKey(CryptoKeyInfo pcKey) {
        // If the method is not supported, authTypeNotSupported is shown and the form is left as
        // not completed. The ElbeTor licence check runs only for PAY_CONTROL while isPushReady is
        // true, and its message is formatted with the app name. When both checks pass,
        // checkUserHasKey is given the key owner and a DispatchCallback built with 13, this
        // presenter and the key. The flow continues in that callback, not here.
        final ActionScenario sc = scenario;

        ConfirmationMethod authType = pcKey.algorithm;
        boolean isSupported;
        if (sc.status == ActionType.SELECTION) {
            isSupported = authType == ConfirmationMethod.SMS || authType == ConfirmationMethod.PAY_CONTROL;
        } else {
            isSupported = authType == ConfirmationMethod.SMS || authType == ConfirmationMethod.E_TOKEN
                    || authType == ConfirmationMethod.PAY_CONTROL;
        }
        if (!isSupported) {
            String errorMessage = ResourceStrings.getString(MBSClient.instance, ResourceIds.authTypeNotSupported);
            ((ActionFormController) view).showResultMessage(errorMessage, false);
            return;
        }

        boolean elbetorError = false;
        if (pcKey.algorithm == ConfirmationMethod.PAY_CONTROL && MBSClient.instance.isPushReady()) {
            if (!PermissionChecker.getInstance().canUseElbeTor(AccountUtils.getCurrentCustomerId())) {
                elbetorError = true;
            }
        }
        if (elbetorError) {
            Object[] args = {MBSClient.instance.getString(ResourceIds.app_name)};
            String message = ResourceStrings.format(MBSClient.instance, ResourceIds.pcInternalNoLicenceErrorTmpl, args);
            ((ActionFormController) view).showResultMessage(message, false);
            return;
        }

        cryptoService.checkUserHasKey(pcKey.owner, new DispatchCallback(13, this, pcKey)::onKeyDialogResult);
    }

    /**
     * Profiles for a SIGN action are read from the PUT result, because the PUT step stores them.
     * Every other action reads "Profiles" from its own bundle. For example, a SIGN step looks up
     * the PUT key in extras.
     */
    public final ArrayList<CryptoKeyInfo> getProfiles() {
        final ActionScenario sc = scenario;

        ActionType2 action = sc.currentAction.actionId;
        ActionType2 actionToLookFor = action == ActionType2.SIGN ? ActionType2.PUT : action;
        Bundle bundle = sc.extras.getBundle(actionToLookFor.toString());
        ArrayList<CryptoKeyInfo> profiles = bundle.getParcelableArrayList("Profiles");
        return profiles;
    }

    /**
     * Starts the current step. A step with a stepTarget becomes a server request behind a PROGRESS
     * dialog. A step without one becomes a dialog, or, for a single crypto profile, a direct key
     * request.
     */
    public final void dispatchStep() {
        final ActionScenario sc = scenario;
        CompositeAction.Step currentStep = sc.currentStep;
        String scenarioName = sc.scenarioName;
        String docType = sc.scenarioId;
        Bundle extras = sc.extras;

        // Parameters are layered. buildActionBundle comes first, then everything stored for the
        // current action overrides matching keys, and the action-specific values added in the
        // switch override both. For example, PRINT_FORM adds IsPNG "1" on top.
        if (currentStep.stepTarget != null) {
            ActionType2 action = sc.currentAction.actionId;
            Bundle paramsBundle = extras.getBundle(action.toString());
            Bundle params = new Bundle();
            params.putAll(buildActionBundle());
            if (paramsBundle != null) {
                params.putAll(paramsBundle);
            }

            switch (action) {
                case PRINT_FORM:
                    params.putString("IsPNG", "1");
                    break;
                case FORWARD:
                    // The Format chosen in the earlier format step is read from the stored bundle
                    // and expanded by buildFormatBundle. SAVE_AND_FORWARD also adds everything the
                    // PUT step stored.
                    Bundle formatBundle = DocumentActionHelper.buildFormatBundle(paramsBundle.getString("Format"));
                    params.putAll(formatBundle);
                    if ("SAVE_AND_FORWARD".equals(scenarioName)) {
                        Bundle putBundle = extras.getBundle(ActionType2.PUT.toString());
                        params.putAll(putBundle);
                    }
                    break;
                case DOWNLOAD_AND_SHARE_FILE:
                    // Only the two QR document types get extra fields here: the customer and
                    // record ids, the media TYPE, and a Name that falls back to the qr resource
                    // string when QrcName is empty.
                    if ("SystemFastPayQR".equals(docType) || "SystemFastPayB2BQR".equals(docType)) {
                        params.putString("CustomerBankRecordId", getBankRecordId());
                        params.putString("BankRecordID", sc.document.bankRecordId);
                        String type = sc.document.getStringValue("MediaType");
                        String name = sc.document.getStringValue("QrcName");
                        params.putString("Name", TextUtils.isEmpty(name)
                                ? ResourceStrings.getString(MBSClient.instance, ResourceIds.qr) : name);
                        params.putString("TYPE", type);
                    }
                    break;
                case CONFIRM_SIGN:
                case CONFIRM_SEND:
                case SIGN:
                case SEND:
                    // Confirm, sign and send requests get buildConfirmExtras on top. For SIGN,
                    // that also carries the stored PUT and SIGN results.
                    Bundle scBundle = buildConfirmExtras();
                    params.putAll(scBundle);
                    break;
                case SIMPLE:
                    // Refusing an InvestmentDeal document targets the petition record and the
                    // product type instead of the document's own record and type.
                    if (sc.status == ActionType.SINGLE_DOCUMENT) {
                        boolean isRefuse = "REFUSE".equals(scenarioName);
                        boolean isInvestmentDeal = "InvestmentDeal".equals(sc.document.getDocumentType());
                        if (isRefuse && isInvestmentDeal) {
                            String petitionId = sc.document.getStringValue("PetitionBankRecordId");
                            String productType = sc.document.getStringValue("ProductType");
                            params.putString("BankRecordID", petitionId);
                            params.putString("DocumentType", productType);
                        }
                    }
                    break;
                case SBP_GET_PAM_AND_SHOW_INFO: {
                    params.putString("CustomerBankRecordId", getBankRecordId());
                    // The record id comes from the SIGN result when the scenario includes SIGN,
                    // and from the PUT result otherwise. The document's bankRecordId is used only
                    // when that bundle is missing. A bundle without BankRecordID yields "".
                    ActionType2 signOrPut = sc.actionIds.contains(ActionType2.SIGN) ? ActionType2.SIGN : ActionType2.PUT;
                    Bundle signOrPutBundle = extras.getBundle(signOrPut.toString());
                    params.putString("BankRecordID", signOrPutBundle != null
                            ? signOrPutBundle.getString("BankRecordID", "") : sc.document.bankRecordId);
                    params.putString("DocumentType", docType);
                    break;
                }
                case SBP_REQUEST_DATA_AND_SHOW_INFO: {
                    params.putString("CustomerBankRecordId", getBankRecordId());
                    // As above, but always from the PUT result. URL carries the document's Payload
                    // field.
                    Bundle putBundle = extras.getBundle(ActionType2.PUT.toString());
                    params.putString("BankRecordID", putBundle != null
                            ? putBundle.getString("BankRecordID", "") : sc.document.bankRecordId);
                    String url = sc.document.getStringValue("Payload");
                    params.putString("URL", url);
                    break;
                }
                case SBP_GET_COMMISSION_AND_SHOW_INFO: {
                    params.putString("CustomerBankRecordId", getBankRecordId());
                    Bundle putBundle = extras.getBundle(ActionType2.PUT.toString());
                    params.putString("BankRecordID", putBundle != null
                            ? putBundle.getString("BankRecordID", "") : sc.document.bankRecordId);
                    // These fields are copied from the document for the commission request. The
                    // Commission the server returns is compared with CommissionAmount in
                    // advanceScenario.
                    params.putString("BranchBankRecordId", sc.document.getStringValue("BranchBankRecordID"));
                    params.putString("PayerBIC", sc.document.getStringValue("PayerBankBIC"));
                    params.putString("BIC", sc.document.getStringValue("ReceiverSbpBankBIC"));
                    params.putString("DocumentAmount", sc.document.getStringValue("Amount"));
                    params.putString("Commission", sc.document.getStringValue("CommissionAmount"));
                    String payerAccount = sc.document.getStringValue("PayerAccount");
                    params.putString("PayerAccount", payerAccount);
                    break;
                }
                case SAVE_WITH_NAME:
                    if ("SystemFastPayQR".equals(docType) || "SystemFastPayB2BQR".equals(docType)) {
                        params.putString("CustomerBankRecordId", getBankRecordId());
                        params.putString("BankRecordID", sc.document.bankRecordId);
                    }
                    break;
                default:
                    break;
            }

            ((ActionFormController) view).startAction(DialogType.PROGRESS, params);
            // The progress dialog is opened first. Then the step's target and stepOrder go, with
            // the same params, to navigator.startScenario.
            CompositeAction.Step step = sc.currentStep;
            int order = step.stepOrder;
            navigator.startScenario(step.stepTarget, order, params);
        } else {
            // UI components preparation
            ActionType2 action = sc.currentAction.actionId;
            ActionStep stepType = currentStep.stepType;
            // Profiles are loaded only at SELECT_CRYPTO_PROFILE, and the size check is reached
            // only at that step. With exactly one profile and any action other than REMOVE_SIGN,
            // the key is requested at once and no dialog opens. REMOVE_SIGN always shows the
            // choice, even for a single profile.
            List<CryptoKeyInfo> profiles = stepType == ActionStep.SELECT_CRYPTO_PROFILE ? getProfiles() : null;
            boolean autoReturnProfile = action != ActionType2.REMOVE_SIGN
                    && stepType == ActionStep.SELECT_CRYPTO_PROFILE
                    && profiles.size() == 1;

            if (autoReturnProfile) {
                CryptoKeyInfo cryptoKeyInfo = profiles.get(0);
                requestCryptoKey(cryptoKeyInfo);
            }

            if (!autoReturnProfile) {
                DialogType alertType;
                // Maps the step type to a dialog. Step types not listed fall back to PROGRESS.
                switch (sc.currentStep.stepType) {
                    case MAIN:
                        alertType = DialogType.ACTION_FIX;
                        break;
                    case CONTROLS_CONFIRM: {
                        Bundle bundle = extras.getBundle(sc.currentAction.actionId.toString());
                        // Hard control errors block with HARD_CONTROLS_ALERT only when they are
                        // also critical, or when the document is OutgoingInvoice or
                        // ActWorkComplete. For example, a hard but non-critical error on any other
                        // type gives the confirmable CONTROLS_CONFIRM.
                        final boolean isHardError = bundle.getBoolean("IS_HARD_CONTROL_ERRORS");
                        final boolean isCriticalError = bundle.getBoolean("IS_CRITICAL_CONTROL_ERRORS");
                        if (isHardError && (isCriticalError || "OutgoingInvoice".equals(docType)
                                || "ActWorkComplete".equals(docType))) {
                            alertType = DialogType.HARD_CONTROLS_ALERT;
                        } else {
                            alertType = DialogType.CONTROLS_CONFIRM;
                        }
                        break;
                    }
                    case REQUEST_LOCATION:
                        alertType = DialogType.GEOLOCATION;
                        break;
                    case SELECT_CRYPTO_PROFILE:
                        alertType = DialogType.SELECT_SIGN_TYPE_DIALOG;
                        break;
                    case SELECT_FORWARD_FORMAT:
                        alertType = DialogType.SELECT_FORWARD_FORMAT_DIALOG;
                        break;
                    case INPUT_NAME:
                        alertType = DialogType.INPUT_NAME_DIALOG;
                        break;
                    case OPEN_SBP_EDIT_PREVIEW:
                        alertType = DialogType.SBP_EDIT_PREVIEW;
                        break;
                    case SBP_CONTROLS: {
                        Bundle bundle = extras.getBundle(sc.currentAction.actionId.toString());
                        // The PAM confirm dialog opens only when DIFF_RESULT is present and equals
                        // 2. A missing key, or any other value such as 3 or 4, gives the error
                        // alert.
                        boolean isPamConfirm = bundle.containsKey("DIFF_RESULT") && bundle.getInt("DIFF_RESULT", 2) == 2;
                        alertType = isPamConfirm ? DialogType.SBP_PAM_CONFIRM : DialogType.SBP_PAM_ERROR_ALERT;
                        break;
                    }
                    case SBP_COMMISSION_CONTROLS:
                        alertType = DialogType.SBP_COMMISSION_CONFIRM;
                        break;
                    default:
                        alertType = DialogType.PROGRESS;
                        break;
                }

                // The current action's stored result. The dialog cases below copy what each dialog
                // needs from it into params.
                Bundle bundle = extras.getBundle(sc.currentAction.actionId.toString());
                Bundle params = new Bundle();
                switch (alertType) {
                    case CONTROLS_CONFIRM:
                    case HARD_CONTROLS_ALERT: {
                        String serverControls = bundle.getString("ServerControls");
                        boolean isCriticalControl = bundle.getBoolean("IS_CRITICAL_CONTROL_ERRORS");
                        params.putString("ServerControls", serverControls);
                        params.putBoolean("IS_CRITICAL_CONTROL_ERRORS", isCriticalControl);
                        break;
                    }
                    // A title is set only for CONFIRM_SIGN and CONFIRM_SEND. The profiles come
                    // from getProfiles, so for SIGN they are the PUT step's list.
                    case SELECT_SIGN_TYPE_DIALOG: {
                        String title;
                        switch (sc.currentAction.actionId) {
                            case CONFIRM_SIGN:
                                title = DocumentActionHelper.getConfirmMessage(OperationKind.SIGN);
                                break;
                            case CONFIRM_SEND:
                                title = DocumentActionHelper.getConfirmMessage(OperationKind.SEND);
                                break;
                            default:
                                title = null;
                                break;
                        }
                        if (title != null) {
                            params.putString("Title", title);
                        }
                        ArrayList<CryptoKeyInfo> bundles = getProfiles();
                        params.putParcelableArrayList("Profiles", new ArrayList<>(bundles));
                        break;
                    }
                    case INPUT_NAME_DIALOG: {
                        Bundle additionalArgs = new Bundle();
                        // Each scenario fills its own arguments. A RENAME of any document type
                        // other than the two QR types and InvestmentDeal leaves the arguments
                        // empty. The current name is pre-filled as Text only when it is non-empty.
                        switch (scenarioName) {
                            case "DECLINE": {
                                String title = ResourceStrings.getString(MBSClient.instance, ResourceIds.declineDocument);
                                String hint = ResourceStrings.getString(MBSClient.instance, ResourceIds.reason);
                                additionalArgs.putString("Title", title);
                                additionalArgs.putString("Hint", hint);
                                additionalArgs.putString("labelButtonPositive",
                                        ResourceStrings.getString(MBSClient.instance, ResourceIds.docAction_DECLINE));
                                additionalArgs.putInt("MAX_LENGTH", DocumentActionHelper.MAX_TEXT_LENGTH);
                                break;
                            }
                            case "RENAME":
                                if ("SystemFastPayQR".equals(docType) || "SystemFastPayB2BQR".equals(docType)) {
                                    String title = ResourceStrings.getString(MBSClient.instance, ResourceIds.enterNewName);
                                    String hint = ResourceStrings.getString(MBSClient.instance, ResourceIds.qr);
                                    String text = sc.document.getStringValue("QrcName");
                                    additionalArgs.putString("Title", title);
                                    additionalArgs.putString("Hint", hint);
                                    if (!TextUtils.isEmpty(text)) {
                                        additionalArgs.putString("Text", text);
                                    }
                                    additionalArgs.putInt("MAX_LENGTH", DocumentActionHelper.MAX_ATTACHMENT_COUNT);
                                } else if ("InvestmentDeal".equals(docType)) {
                                    String title = ResourceStrings.getString(MBSClient.instance, ResourceIds.enterProductName);
                                    String hint = sc.document.getStringValue("ProductName");
                                    String text = sc.document.getStringValue("ProductUserName");
                                    additionalArgs.putString("Title", title);
                                    additionalArgs.putString("Hint", hint);
                                    if (!TextUtils.isEmpty(text)) {
                                        additionalArgs.putString("Text", text);
                                    }
                                    additionalArgs.putInt("MAX_LENGTH", 100);
                                }
                                break;
                            case "SAVE_TO_TEMPLATE": {
                                String title = ResourceStrings.getString(MBSClient.instance, ResourceIds.dialogEnterTemplateName);
                                additionalArgs.putString("Title", title);
                                additionalArgs.putString("Hint", title);
                                additionalArgs.putInt("MAX_LENGTH", DocumentActionHelper.MAX_TEXT_LENGTH);
                                break;
                            }
                            default:
                                break;
                        }
                        params.putAll(additionalArgs);
                        break;
                    }
                    // Uses the same layering as a server request: action bundle, then stored
                    // result, then confirm extras last, so confirm values win on shared keys.
                    case ACTION_FIX:
                        params.putAll(buildActionBundle());
                        params.putAll(bundle);
                        params.putAll(buildConfirmExtras());
                        break;
                    case SBP_PAM_CONFIRM:
                    case SBP_PAM_ERROR_ALERT: {
                        final String pam = bundle.getString("PAM", "");
                        final String inn = bundle.getString("INN", "");
                        final int diffResult = bundle.getInt("DIFF_RESULT", 1);
                        // The error text is chosen by DIFF_RESULT: 3 uses the INN template, 4 uses
                        // the PAM-and-INN template, and any other value uses the PAM template. The
                        // full name drops an empty middle name. For example, name "N", middle ""
                        // and surname "S" give "N S", while middle "M" gives "N M S".
                        final boolean isError = alertType == DialogType.SBP_PAM_ERROR_ALERT;
                        final BaseDictionaryData doc = sc.document;
                        final MBSClient client = MBSClient.instance;
                        String message;
                        params.putBoolean("IS_OPERATION_DIALOG_TYPE", true);
                        params.putString("Title", ResourceStrings.getString(client,
                                isError ? ResourceIds.sbpPamErrorTitle : ResourceIds.sbpPamWarningTitle));
                        params.putString("labelButtonPositive", ResourceStrings.getString(client,
                                isError ? ResourceIds.close : ResourceIds.docAction_CONFIRM));
                        String receiverId = doc.getStringValue("ReceiverID");
                        if (isError) {
                            String userName = doc.getStringValue("ReceiverName");
                            String middleName = doc.getStringValue("ReceiverMiddleName");
                            String surname = doc.getStringValue("ReceiverSurname");
                            String receiverFullName;
                            if (TextUtils.isEmpty(middleName))
                                receiverFullName = String.format("%s %s", userName, surname);
                            else
                                receiverFullName = String.format("%s %s %s", userName, middleName, surname);
                            String receiverInn = doc.getStringValue("ReceiverINN");
                            switch (diffResult) {
                                case 3:
                                    message = ResourceStrings.format(client, ResourceIds.sbpInnErrorTextTmpl,
                                            inn, receiverId, receiverInn);
                                    break;
                                case 4:
                                    message = ResourceStrings.format(client, ResourceIds.sbpPamAndInnErrorTextTmpl,
                                            receiverId, pam, inn, receiverFullName, receiverInn);
                                    break;
                                default:
                                    message = ResourceStrings.format(client, ResourceIds.sbpPamErrorTextTmpl,
                                            receiverId, pam, receiverFullName);
                                    break;
                            }
                        } else {
                            // The confirm variant lists the receiver PAM, phone number and amount
                            // as dictionary items, and adds a cancel button. The amount is
                            // formatted as in buildSbpPaymentInfo.
                            final double amountDouble =
                                    app.util.ValueParser.parseDoubleOrDefault(0.0, doc.getStringValue("Amount"));
                            String currCode = doc.getStringValue("CurrCode");
                            String amountStr = AmountFormat.formatAmount(amountDouble, null, -1, -1);
                            String shortCurrCode = CurrencyUtils.getCurrencySymbol(currCode);
                            if (shortCurrCode != null)
                                currCode = shortCurrCode;
                            String amountCurr = TextUtils.isEmpty(currCode) ? amountStr : String.format("%s %s", amountStr, currCode);

                            ArrayList<SimpleDictItem> paramsList = new ArrayList<>(3);
                            paramsList.add(new SimpleDictItem(ResourceStrings.getString(client, ResourceIds.receiver), pam));
                            paramsList.add(new SimpleDictItem(ResourceStrings.getString(client, ResourceIds.phoneNumber), receiverId));
                            paramsList.add(new SimpleDictItem(ResourceStrings.getString(client, ResourceIds.transferAmount), amountCurr));
                            params.putParcelableArrayList("DICTIONARY_ITEMS", paramsList);

                            params.putString("labelButtonNegative", ResourceStrings.getString(client, ResourceIds.doCancel));
                            message = ResourceStrings.getString(client, ResourceIds.sbpPamWarningText);
                        }
                        params.putString("Text", message);
                        break;
                    }
                    case SBP_COMMISSION_CONFIRM: {
                        // The text joins the server commission and the currency symbol, or the raw
                        // code when there is no symbol. For example, commission "15" becomes "15 "
                        // followed by that symbol or code.
                        String commission = bundle.getString("Commission", "");
                        String currCode = sc.document.getStringValue("CurrCode");
                        String shortCurrCode = CurrencyUtils.getCurrencySymbol(currCode);
                        Object[] args = {String.format("%s %s", commission, shortCurrCode != null ? shortCurrCode : currCode)};
                        params.putString("Text", ResourceStrings.format(MBSClient.instance,
                                ResourceIds.warningNeedChangeCommissionTmpl, args));
                        break;
                    }
                    default:
                        break;
                }

                ((ActionFormController) view).startAction(alertType, params);
            }
        }
    }

    /**
     * True only when the scenario contains CONFIRM_SIGN or CONFIRM_SEND and is named
     * SIGN_AND_SEND, MAKE_DEAL or SIGN_GET_PAM_SEND. For example, SIGN_AND_SEND without either
     * confirm action gives false.
     */
    public final boolean isSignAndSend() {
        final ActionScenario sc = scenario;

        if (!sc.actionIds.contains(ActionType2.CONFIRM_SIGN) && !sc.actionIds.contains(ActionType2.CONFIRM_SEND)) {
            return false;
        }
        String scenarioName = sc.scenarioName;
        return "SIGN_AND_SEND".equals(scenarioName)
                || "MAKE_DEAL".equals(scenarioName)
                || "SIGN_GET_PAM_SEND".equals(scenarioName);
    }

    /**
     * True only for a selection whose SIGN step at MAIN reports zero successes and zero signed
     * documents. Missing counters read as 0, so a result without either key also counts as
     * pending.
     */
    public final boolean isSelectionSignPending() {
        final ActionScenario sc = scenario;

        final ActionType2 actionId = sc.currentAction.actionId;
        final ActionStep currentStep = sc.currentStep.stepType;
        Bundle bundle = sc.extras.getBundle(actionId.toString());
        final int successCount = bundle.getInt("SUCCESS_COUNT", 0);
        final int alreadySigned = bundle.getInt("SIGNED_COUNT", 0);
        return sc.status == ActionType.SELECTION
                && actionId == ActionType2.SIGN
                && currentStep == ActionStep.MAIN
                && successCount == 0
                && alreadySigned == 0;
    }

    /**
     * Single documents use their own customerBankRecordId; selections use the current customer id
     * from AccountUtils.
     */
    public final String getBankRecordId() {
        return scenario.status == ActionType.SINGLE_DOCUMENT
                ? scenario.document.customerBankRecordId
                : AccountUtils.getCurrentCustomerId();
    }

    /**
     * Confirm actions get OperationType and CONFIRM_STEP: CRYPTO_PROFILES_REQUEST maps to
     * PROFILES_LIST, CONFIRM_START to START and MAIN to CHECK, and any other step stores null.
     * They also get the customer record id. PUT and SIGN get the PUT result and then the SIGN
     * result, so SIGN values win on matching keys. Every other action, including SEND, gets an
     * empty bundle.
     */
    public final Bundle buildConfirmExtras() {
        final ActionScenario sc = scenario;

        final ActionType2 action = sc.currentAction.actionId;
        Bundle extras = new Bundle();
        switch (action) {
            case CONFIRM_SIGN:
            case CONFIRM_SEND:
                // setup operation kind
                OperationKind operationKind = null;
                switch (action) {
                    case CONFIRM_SIGN:
                        operationKind = OperationKind.SIGN;
                        break;
                    case CONFIRM_SEND:
                        operationKind = OperationKind.SEND;
                        break;
                    default:
                        break;
                }
                extras.putSerializable("OperationType", operationKind);

                // dialog step
                final ActionType2 actionId = sc.currentAction.actionId;
                if (actionId == ActionType2.CONFIRM_SIGN || actionId == ActionType2.CONFIRM_SEND) {
                    ConfirmStep step = null;
                    switch (sc.currentStep.stepType) {
                        case CRYPTO_PROFILES_REQUEST:
                            step = ConfirmStep.PROFILES_LIST;
                            break;
                        case CONFIRM_START:
                            step = ConfirmStep.START;
                            break;
                        case MAIN:
                            step = ConfirmStep.CHECK;
                            break;
                        default:
                            break;
                    }
                    extras.putSerializable("CONFIRM_STEP", step);

                    // customer id
                    String customerBankRecordId = getBankRecordId();
                    extras.putString("CustomerBankRecordId", customerBankRecordId);
                }
                break;
            case PUT:
            case SIGN:
                Bundle putBundle = sc.extras.getBundle(ActionType2.PUT.toString());
                if (putBundle != null) {
                    extras.putAll(putBundle);
                }
                Bundle signBundle = sc.extras.getBundle(ActionType2.SIGN.toString());
                if (signBundle != null) {
                    extras.putAll(signBundle);
                }
                break;
            default:
                break;
        }
        return extras;
    }

    public final Bundle buildActionBundle() {
        final ActionScenario sc = scenario;

        Bundle bundle = new Bundle();
        // Every request carries DocumentType. A single document adds itself as Document, and a
        // selection adds its required ids as SELECTION_IDS.
        bundle.putString("DocumentType", sc.scenarioId);

        if (sc.status == ActionType.SINGLE_DOCUMENT) {
            bundle.putParcelable("Document", sc.document);
        } else {
            bundle.putSerializable("SELECTION_IDS", (Serializable) sc.requiredDocIds);
        }

        // prevent editing in quick pay scenarios
        boolean isEditForm = sc.operationType == ScreenMode.EDIT_FORM;
        // EDIT_FORM is reported as false only for SIGN_AND_SEND on SystemFastPay or
        // SystemFastPayBack. Every other scenario keeps the form mode as it is.
        if (isEditForm && "SIGN_AND_SEND".equals(sc.scenarioName)) {
            String docType = sc.scenarioId;
            if ("SystemFastPay".equals(docType) || "SystemFastPayBack".equals(docType)) {
                isEditForm = false;
            }
        }
        bundle.putBoolean("IsEditForm", isEditForm);

        // PutAction
        final ActionType2 action = sc.currentAction.actionId;
        String scenarioAction = sc.scenarioName;
        // In a sign-and-send, ActionID is reported per action: PUT and SIGN become SIGN, and SEND
        // becomes SEND. Without confirm actions, the combined name is sent unchanged. Under
        // SAVE_AND_FORWARD, the FORWARD action reports DOCUMENT_FORWARD.
        switch (scenarioAction) {
            case "SIGN_AND_SEND":
            case "MAKE_DEAL":
            case "SIGN_GET_PAM_SEND":
                if (isSignAndSend()) {
                    if (action == ActionType2.PUT || action == ActionType2.SIGN) {
                        scenarioAction = "SIGN";
                    } else if (action == ActionType2.SEND) {
                        scenarioAction = "SEND";
                    }
                }
                break;
            case "SAVE_AND_FORWARD":
                if (action == ActionType2.FORWARD) {
                    scenarioAction = "DOCUMENT_FORWARD";
                }
                break;
            default:
                break;
        }
        bundle.putString("ActionID", scenarioAction);

        // PutAction is added only for PUT and is derived from the rewritten ActionID.
        // SIGN_GET_PAM_SEND also gets PutAction "SEND" on its SEND action.
        if (sc.currentAction.actionId == ActionType2.PUT) {
            bundle.putString("PutAction", resolvePutAction(scenarioAction));
        }

        if ("SIGN_GET_PAM_SEND".equals(sc.scenarioName)
                && sc.currentAction.actionId == ActionType2.SEND) {
            bundle.putString("PutAction", "SEND");
        }
        return bundle;
    }

    /**
     * A FORCE step always yields FORCE. Otherwise the name is mapped, and unknown names pass
     * through unchanged. Because buildActionBundle passes the rewritten value, a PUT in a
     * sign-and-send arrives as "SIGN" and yields SIGN, and SIGN_GO appears only when isSignAndSend
     * is false. For example, SAVE_GET_PAM yields SAVE and ACCEPT yields ACCEPTSIGN.
     */
    private String resolvePutAction(String scenarioAction) {
        String putAction;
        if (scenario.currentStep.stepType == ActionStep.FORCE) {
            putAction = "FORCE";
        } else {
            switch (scenarioAction) {
                case "SIGN_GET_PAM_SEND":
                case "SIGN":
                    putAction = "SIGN";
                    break;
                case "MOVE_TO_ARCHIVE":
                    putAction = "MOVE_TO_ARCHIVE";
                    break;
                case "RETURN_FROM_ARCHIVE":
                    putAction = "RETURN_FROM_ARCHIVE";
                    break;
                case "SEND_NO_SIGN":
                    putAction = "SEND_NO_SIGN";
                    break;
                case "SAVE_REQUEST_DATA":
                case "SAVE":
                case "SAVE_GET_PAM":
                case "SAVE_AND_FORWARD":
                    putAction = "SAVE";
                    break;
                case "MAKE_DEAL":
                case "SIGN_AND_SEND":
                    putAction = "SIGN_GO";
                    break;
                case "ACCEPT":
                    putAction = "ACCEPTSIGN";
                    break;
                default:
                    putAction = scenarioAction;
                    break;
            }
        }
        return putAction;
    }

}
