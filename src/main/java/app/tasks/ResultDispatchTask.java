/*
 * Routes the outcome of an XmlRequestTask to the screen object that should receive it. kind picks
 * the receiver: an auth step presenter, a document or edit-form controller, a presenter stored on
 * the task's view, a fragment or an activity host. code picks the success or failure callback, and
 * failures usually join the request's error texts for a toast, a dialog or a bundle. Every branch
 * runs inside a try whose catch swallows exceptions and whose finally calls finish(), so the task
 * is marked finished even when the receiver is missing or a cast fails.
 */
package app.tasks;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.accountdetails.PreviewDialog;
import app.attachment.upload.ResourceStrings;
import app.document.actions.DocumentUtils2;
import app.hosts.ActivityHost;
import listeners.ControllerProvider;
import app.forms.DocumentDataProvider;
import app.listeners.DictionaryItemHost;
import app.host.FilterHost;
import listeners.FormParamsLoadListener;
import app.listeners.PaymentFormHost;
import app.common.AuthHost;
import listeners.RequestCallback;
import callbacks.TemplateList;
import app.model.ErrorData;
import app.model.StatusFlags;
import app.elbetor.StateHandler;
import app.request.XmlRequestTask;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.BaseFragment;
import app.ui.screens.BankRuSelectionHandler;
import app.ui.screens.StatementDistributionsFragment;
import app.util.DialogHelper;

import com.valritix.mbcphone.activities.DictionaryItemFormActivity;
import com.valritix.mbcphone.activities.PaymentFormActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.interfaces.ITrafficLightManager;
import com.valritix.mbcphone.structures.BaseDictionaryData;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.widget.forms.IDocumentEditFormController;
import com.valritix.mbcphone.widget.forms.IDocumentFormController;
import com.valritix.mbcphone.widget.forms.IExportPresenter;
import com.valritix.mbcphone.widget.forms.PaymentEditFormController;
import com.valritix.mbcphone.widget.forms.StatementDistributionEditFormController;

import java.io.File;

public final class ResultDispatchTask extends BaseRequestTask {
    public final int kind;

    /**
     * Priority is fixed at 199. A non-empty WORKER_LAYOUT_TAG in the args replaces tag, so
     * attach() looks the view up by that value instead of the taskKey, while group keeps the
     * taskKey.
     */
    public ResultDispatchTask(XmlRequestTask request, int requestId, int resultKind) {
        super(request, requestId, 199);
        this.kind = resultKind;
        String layoutTag = request.args.getString("WORKER_LAYOUT_TAG");
        if (!TextUtils.isEmpty(layoutTag)) {
            tag = layoutTag;
        }
    }

    /**
     * Keeps tag as the request's taskKey and takes the priority from the caller.
     */
    public ResultDispatchTask(XmlRequestTask request, int requestId, int priority, int resultKind) {
        super(request, requestId, priority);
        this.kind = resultKind;
    }

    @Override
    public final void run() {
        final XmlRequestTask request = this.request;
        final int requestId = this.code;
        // kind selects the receiver of the result, requestId the outcome
        switch (kind) {
            // Kinds 0 to 2 go to their own methods, and each of those calls finish() itself.
            case 0:
                deliverBundle();
                return;
            case 1:
                handleDocumentLoad();
                return;
            case 2:
                handleDocumentNumber();
                return;
            case 3:
                try {
                    // This early return still passes through the finally block, so finish() runs.
                    if (view == null)
                        return;
                    final Object tagObj = view.getTag(ViewIds.PresenterObjectTag);
                    if (tagObj == null)
                        return;
                    final IExportPresenter callMeObj = (IExportPresenter) tagObj;
                    // ActionID defaults to EXPORT; any other value is handled as a file download,
                    // whose success result is the File.
                    final String actionID = request.args.getString("ActionID", "EXPORT");
                    switch (requestId) {
                        case 1040:
                            if ("EXPORT".equals(actionID))
                                callMeObj.onExportDone();
                            else
                                callMeObj.onFileDownloaded((File) result);
                            break;
                        case 1035:
                            if ("EXPORT".equals(actionID))
                                callMeObj.onExportFailed();
                            else
                                callMeObj.onFileDownloadFailed();
                            // The info dialog with the joined error texts follows whichever
                            // failure callback ran.
                            DialogHelper.showInfo(activity, DocumentUtils2.joinErrorTexts(request.errors));
                            break;
                    }
                } catch (Exception e) {
                    /* Ignore */
                } finally {
                    finish();
                }
                return;

            case 4:
                try {
                    if (view == null)
                        return;
                    final RequestCallback callMeObj = (RequestCallback) view.getTag(ViewIds.PresenterObjectTag);
                    if (callMeObj == null)
                        return;
                    switch (requestId) {
                        case 1020:
                        case 1040:
                            // 1020 and 1040 both pass a copy of the args with the raw result, so
                            // the receiver can change the bundle without touching request.args.
                            callMeObj.onRequestDone(new Bundle(request.args), result);
                            break;
                        case 1035:
                        case 1045: {
                            final String ermsg = DocumentUtils2.joinErrorTexts(request.errors);
                            // The same joined texts go out both as the message and as the message
                            // code.
                            final String resMsgCode = DocumentUtils2.joinErrorTexts(request.errors);
                            // An ended session (S103) is not handed on: the session handler logs
                            // off, as it does for the document executor's replies.
                            if (MBSClient.instance.service.handleSessionExpired(DocumentUtils2.joinErrorMessages(request.errors), ermsg)) {
                                break;
                            }
                            final Bundle bundle = new Bundle(request.args);
                            // 1045 is flagged fatal and 1035 is not; the flag travels in the
                            // copied bundle under IS_FATAL_ERROR.
                            final boolean isFatal = (requestId == 1045);
                            bundle.putBoolean("IS_FATAL_ERROR", isFatal);
                            callMeObj.onRequestFailed(bundle, ermsg, resMsgCode);
                            break;
                        }
                        case 2020:
                            // A bank selection handler gets the dictionary entry through
                            // finishSelection; any other receiver gets the generic onRequestDone
                            // with an args copy.
                            if (callMeObj instanceof BankRuSelectionHandler) {
                                ((BankRuSelectionHandler) callMeObj).finishSelection((BaseDictionaryData) result);
                            } else {
                                callMeObj.onRequestDone(new Bundle(request.args), result);
                            }
                            break;
                        case 2035: {
                            final String bankErrText = DocumentUtils2.joinErrorTexts(request.errors);
                            // For a bank selection handler, the default dialog of its fragment's
                            // activity is dismissed before onLoadFailed; other receivers get
                            // onRequestDone with the result.
                            if (callMeObj instanceof BankRuSelectionHandler) {
                                final BankRuSelectionHandler handler = ((BankRuSelectionHandler) callMeObj);
                                DialogHelper.dismissDefaultDialog((AppCompatActivity) ((androidx.fragment.app.Fragment) handler.fragment).getActivity());
                                handler.onLoadFailed(bankErrText, null);
                            } else {
                                callMeObj.onRequestDone(new Bundle(request.args), result);
                            }
                            break;
                        }
                        case 2040:
                        case 2060:
                            ((TemplateList) callMeObj).onListRequestDone(request.args);
                            break;
                        case 2045:
                        case 2065: {
                            final String fEText = DocumentUtils2.joinErrorTexts(request.errors);
                            ((TemplateList) callMeObj).onListRequestFailed(fEText);
                            break;
                        }
                        case 2050: {
                            Bundle deletionRes = request.args;
                            ((StatementDistributionsFragment) callMeObj).onDocumentDeleted(deletionRes);
                            break;
                        }
                        case 2055: {
                            final String fEText = DocumentUtils2.joinErrorTexts(request.errors);
                            final StatementDistributionsFragment sFragment = ((StatementDistributionsFragment) callMeObj);
                            // The progress indicator is hidden before the short toast with the
                            // error texts.
                            sFragment.setProgressVisible(false);
                            Toast.makeText(((BaseFragment) sFragment.fragment).getContext(), fEText, Toast.LENGTH_SHORT).show();
                            break;
                        }
                    }
                } catch (Exception e) {
                    /* Ignore */
                } finally {
                    finish();
                }
                return;

            case 5:
                try {
                    // Here the receiver is the attached fragment, cast to FilterHost.
                    final FilterHost errHandler = (FilterHost) fragment;
                    switch (requestId) {
                        case 1040: {
                            // The success payload is the DATA bundle in the args, not result;
                            // failure toasts the errors and then calls the same callback with
                            // null.
                            Bundle result = request.args.getBundle("DATA");
                            errHandler.getController().onCounterpartDataRequestDone(result);
                            break;
                        }
                        case 1035: {
                            final String errToast = DocumentUtils2.joinErrorTexts(request.errors);
                            DialogHelper.showToast(activity, errToast);
                            errHandler.getController().onCounterpartDataRequestDone(null);
                            break;
                        }
                    }
                } catch (Exception e) {
                    /* Ignore */
                } finally {
                    finish();
                }
                return;

            case 6:
                try {
                    // The activity must be a DictionaryItemFormActivity; its form controller gets
                    // the request args on success and on failure.
                    final DictionaryItemHost itemHost = (DictionaryItemHost) activity;
                    switch (requestId) {
                        case 1040:
                            ((DictionaryItemFormActivity) itemHost).formController.onSaveDictionaryDataDone(request.args);
                            break;
                        case 1035: {
                            // a non-empty text result replaces the request's error texts
                            final String errText = result instanceof String && !TextUtils.isEmpty((String) result)
                                    ? (String) result
                                    : DocumentUtils2.joinErrorTexts(request.errors);
                            request.args.putString("Text", errText);
                            ((DictionaryItemFormActivity) itemHost).formController.onSaveDictionaryDataFailed(request.args);
                            break;
                        }
                    }
                } catch (Exception e) {
                    /* Ignore */
                } finally {
                    finish();
                }
                return;

            case 7:
                try {
                    if (view == null)
                        return;
                    final FormParamsLoadListener callMeObj = (FormParamsLoadListener) view.getTag(ViewIds.PresenterObjectTag);
                    if (callMeObj == null)
                        return;
                    switch (requestId) {
                        // 100, 101 and 102 select the done, failed and error callbacks; done casts
                        // result to StatusFlags and failed casts it to ErrorData.
                        case 100: {
                            final Bundle reqBundle = new Bundle(request.args);
                            callMeObj.onFormParamsLoadDone(reqBundle, (StatusFlags) result);
                            break;
                        }
                        case 101: {
                            final Bundle reqBundle = new Bundle(request.args);
                            callMeObj.onFormParamsLoadFailed(reqBundle, (ErrorData) result);
                            break;
                        }
                        case 102: {
                            final String ermsg = DocumentUtils2.joinErrorTexts(request.errors);
                            final String resMsgCode = DocumentUtils2.joinErrorTexts(request.errors);
                            final Bundle bundle = new Bundle(request.args);
                            // In this branch requestId is 102, so IS_FATAL_ERROR is always false.
                            final boolean isFatal = (requestId == 1045);
                            bundle.putBoolean("IS_FATAL_ERROR", isFatal);
                            callMeObj.onFormParamsLoadError(bundle, ermsg, resMsgCode);
                            break;
                        }
                    }
                } catch (Exception e) {
                    /* Ignore */
                } finally {
                    finish();
                }
                return;

            case 8:
                try {
                    if (view == null)
                        return;
                    // The handler is not null-checked; for codes 1 and 2 a missing one makes the
                    // call throw, and the catch drops the result.
                    StateHandler handler = (StateHandler) view.getTag(ViewIds.PresenterObjectTag);
                    final Bundle reqBundle = new Bundle(request.args);
                    // Code 1 loads state from the args copy; code 2 adds the joined error texts
                    // under "Errors" and persists the copy.
                    switch (requestId) {
                        case 1:
                            handler.loadState(reqBundle);
                            break;
                        case 2:
                            reqBundle.putString("Errors", DocumentUtils2.joinErrorTexts(request.errors));
                            handler.persistState(reqBundle);
                            break;
                    }
                } catch (Exception e) {
                    /* Ignore */
                } finally {
                    finish();
                }
                return;

            case 9:
                try {
                    final ControllerProvider holder = (ControllerProvider) activity;
                    Bundle bundle = new Bundle();
                    bundle.putAll(request.args);
                    PaymentEditFormController controller;
                    // Both codes end in onRequestBankRuDataByBICDone with a copy of the args.
                    // Success adds the dictionary item as content values under DictionaryItemData;
                    // failure only toasts that the BIC is not in the dictionary. Any other code
                    // returns before the callback but still through finish().
                    switch (requestId) {
                        case 2020:
                            bundle.putParcelable("DictionaryItemData", ((BaseDictionaryData) result).toContentValues2());
                            controller = (PaymentEditFormController) holder.getDocumentController();
                            break;
                        case 2035: {
                            final String toastText = ResourceStrings.getString(activity, ResourceIds.errorBicNotFoundInDictionary);
                            Toast.makeText(activity, toastText, Toast.LENGTH_SHORT).show();
                            controller = (PaymentEditFormController) holder.getDocumentController();
                            break;
                        }
                        default:
                            return;
                    }
                    controller.onRequestBankRuDataByBICDone(bundle);
                } catch (Exception e) {
                    /* Ignore */
                } finally {
                    finish();
                }
                return;

            case 10:
                try {
                    final AppCompatActivity contextTmp = activity;
                    final DocumentDataProvider dictionariesHost = (DocumentDataProvider) activity;
                    switch (requestId) {
                        case 1020:
                            // The dictionaries listener gets its own copy of the args on either
                            // outcome; failure first toasts a localized heading above the joined
                            // errors.
                            dictionariesHost.getDocumentDataListener().onLoadDictionariesDone(new Bundle(request.args));
                            break;
                        case 1035:
                            Object[] stringArgs = new Object[]{ResourceStrings.getString(contextTmp, ResourceIds.errorDictionariesLoad), DocumentUtils2.joinErrorTexts(request.errors)};
                            DialogHelper.showToast(activity, String.format("%1$s\n%2$s", stringArgs));
                            dictionariesHost.getDocumentDataListener().onLoadDictionariesFailed(new Bundle(request.args));
                            break;
                    }
                } catch (Exception e) {
                    /* Ignore */
                } finally {
                    finish();
                }
                return;

            case 11:
                try {
                    // The activity must be an ActivityHost whose form controller is a statement
                    // distribution edit controller; failure shows an info dialog before
                    // onSaveDistributionFailed.
                    final StatementDistributionEditFormController controller = (StatementDistributionEditFormController) ((ActivityHost) activity).getFormController();
                    switch (requestId) {
                        case 1040:
                            controller.onSaveDistributionDone();
                            break;
                        case 1035:
                            DialogHelper.showInfo(activity, DocumentUtils2.joinErrorTexts(request.errors));
                            controller.onSaveDistributionFailed();
                            break;
                    }
                } catch (Exception e) {
                    /* Ignore */
                } finally {
                    finish();
                }
                return;

            default:
                try {
                    ITrafficLightManager tlm;
                    // The receiver is the view's presenter tag when there is a view. Without a
                    // view it is a payment activity's document controller, if that controller is a
                    // PaymentEditFormController. Otherwise there is no receiver and nothing is
                    // delivered.
                    if (view != null) {
                        tlm = (ITrafficLightManager) view.getTag(ViewIds.PresenterObjectTag);
                    } else if (activity instanceof PaymentFormHost) {
                        final IDocumentFormController documentController = ((PaymentFormActivity) activity).documentController;
                        if (documentController instanceof PaymentEditFormController) {
                            tlm = (ITrafficLightManager) documentController;
                        } else {
                            tlm = null;
                        }
                    } else {
                        tlm = null;
                    }
                    if (tlm != null) {
                        switch (requestId) {
                            // 200 and 201 answer a contractor link and 202 and 203 a contractor
                            // check; each failure code calls the matching done callback with null.
                            case 200:
                                tlm.onLinkContractorRequestDone((String) result);
                                break;
                            case 201:
                                DialogHelper.showInfo(activity, DocumentUtils2.joinErrorTexts(request.errors));
                                tlm.onLinkContractorRequestDone(null);
                                break;
                            case 202:
                                tlm.onCheckContractorRequestDone((Bundle) result);
                                break;
                            case 203:
                                final String toastCheckContractor = DocumentUtils2.joinErrorTexts(request.errors);
                                // Activities that provide a document controller get a toast;
                                // others get an info dialog.
                                if (activity instanceof ControllerProvider) {
                                    DialogHelper.showToast(activity, toastCheckContractor);
                                } else {
                                    DialogHelper.showInfo(activity, toastCheckContractor);
                                }
                                tlm.onCheckContractorRequestDone(null);
                                break;
                        }
                    }
                } catch (Exception e) {
                    /* Ignore */
                } finally {
                    finish();
                }
                return;
        }
    }

    /**
     * Handles document number requests. 1035 toasts a localized heading with the error texts and
     * reports failure, and 1020 passes result as the number string. The activity must be a
     * ControllerProvider whose document controller is an IDocumentEditFormController.
     */
    private void handleDocumentNumber() {
        try {
            final AppCompatActivity contextTmp = activity;
            ControllerProvider holder = (ControllerProvider) activity;
            switch (code) {
                case 1035:
                    Object[] stringArgs = new Object[]{ResourceStrings.getString(contextTmp, ResourceIds.errorDocumentNumberLoad), DocumentUtils2.joinErrorTexts(request.errors)};
                    DialogHelper.showToast(activity, String.format("%1$s\n%2$s", stringArgs));
                    ((IDocumentEditFormController) holder.getDocumentController()).onRequestDocumentNumberFailed();
                    break;
                case 1020:
                    ((IDocumentEditFormController) holder.getDocumentController()).onRequestDocumentNumberDone((String) result);
                    break;
            }
        } catch (Exception e) {
            /* Ignore */
        } finally {
            finish();
        }
    }

    private void handleDocumentLoad() {
        try {
            IDocumentFormController callMeObj = null;
            // A ControllerProvider activity comes first; otherwise the presenter of an attached
            // PreviewDialog is used. With neither, callMeObj stays null and nothing is delivered.
            if (activity instanceof ControllerProvider) {
                callMeObj = ((ControllerProvider) activity).getDocumentController();
            } else if (presenter instanceof PreviewDialog) {
                final Object obsObj = ((PreviewDialog) presenter).presenter;
                callMeObj = (IDocumentFormController) obsObj;
            }
            switch (code) {
                // 1 and 2 are successes; 3 and 4 are failures, with 3 using the document-load
                // heading and 4 the template-load heading.
                case 1:
                case 2:
                    callMeObj.onLoadDocumentDone((BaseDocument) result);
                    break;
                case 3:
                case 4:
                    // A REPEAT_PAYMENT action skips the toast but still reports failure, with
                    // null.
                    if (!"REPEAT_PAYMENT".equals(request.args.getString("ActionID"))) {
                        Object[] stringArgs = new Object[]{ResourceStrings.getString(activity, code == 3 ? ResourceIds.errorDocumentLoad : ResourceIds.errorTemplateLoad), DocumentUtils2.joinErrorTexts(request.errors)};
                        DialogHelper.showToast(activity, String.format("%1$s\n%2$s", stringArgs));
                    }
                    callMeObj.onLoadDocumentFailed(null);
                    break;
            }
        } catch (Exception e) {
            /* Ignore */
        } finally {
            finish();
        }
    }

    /**
     * Sends the code check results of a binding flow to the flow's active step as a copy of the
     * args: 1 accepted, 2 failed (with the error texts).
     */
    private void deliverBundle() {
        final XmlRequestTask request = this.request;
        final int requestId = this.code;
        try {
            final Bundle payload = new Bundle(request.args);
            switch (requestId) {
                case 1:
                    ((AuthHost) activity).getStepController().activePresenter
                            .handleAuthResult(payload);
                    break;
                case 2:
                    // The error texts go into the copy under "Errors", so request.args itself is
                    // unchanged.
                    payload.putString("Errors", DocumentUtils2.joinErrorTexts(request.errors));
                    ((AuthHost) activity).getStepController().activePresenter
                            .handleErrors(payload);
                    break;
            }
        } catch (Exception e) {
            /* ignore */
        } finally {
            finish();
        }
    }
}
