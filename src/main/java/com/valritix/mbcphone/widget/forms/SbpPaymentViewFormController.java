/*
 * Loads an SBP payment document through a background worker and then shows it in a DocumentPanel
 * with its available actions. For documents of type "SystemFastPayBack" it also loads a linked
 * operation, using the payment's "RefOperationID". init restores the form flags and any documents
 * already held from the saved Bundle, and draw either starts loading or rebinds the panel from
 * what is held. Worker results arrive through the load callbacks and onRequestDone(Bundle,
 * Object), and each marks its request in FormState before calling the private onRequestDone. That
 * method builds the panel once all needed data is loaded, or shows an error dialog once every
 * needed request has finished without it. setContext must run before init, because init casts the
 * context to a Fragment to read its arguments.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.SbpOperation;
import com.valritix.mbcphone.structures.SbpPayment;

import java.util.List;

import app.document.actions.AccountUtils;
import app.forms.FormContext;
import listeners.RequestCallback;
import app.petition.view.DocumentPanel;
import app.petition.view.ViewLifecycle;
import app.model.BankData;
import app.model.DocAction;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.attachment.upload.ResourceStrings;
import app.request.XmlUtils;
import app.util.DialogHelper;

public class SbpPaymentViewFormController implements IDocumentFormController, ViewLifecycle, RequestCallback {
	private FormContext context;
	private BankData bankData;
	private String bankRecordId;
	private String documentType;
	private SbpPayment document;
	private SbpOperation statementDoc;
	private DocumentActionsHandler actionsHandler;
	private DocumentPanel viewDrawer;
	/**
	 * Elapsed-realtime milliseconds of the last accepted action click, 0 until the first one;
	 * onActionClicked compares against it to drop repeats.
	 */
	private long actionsLastClickTime = 0L;
	/**
	 * Four load and request flags that survive recreation through saveState; they, rather than the
	 * document fields, decide whether loading is needed.
	 */
	private FormState formState;

	@Override
	public void init(Bundle savedInstanceState) {
		// A new FormState starts with all flags false, so a fresh form loads everything; a
		// restored one keeps its flags, so an already loaded payment is not fetched again.
		formState = savedInstanceState != null ? savedInstanceState.getParcelable("FormState") :
				new FormState();
		bankData = (BankData) MBSClient.instance.pushController.bankData;
		bankRecordId = ((Fragment) context).requireArguments().getString("BankRecordID");
		documentType = ((Fragment) context).requireArguments().getString("DocumentType");
		actionsHandler = new SbpPaymentActionsHandler(context, bankData);
		// saveState writes these keys only for non-null documents, so the containsKey checks leave
		// the fields null when nothing was loaded.
		if (savedInstanceState != null && savedInstanceState.containsKey("Document"))
			document = savedInstanceState.getParcelable("Document");
		if (savedInstanceState != null && savedInstanceState.containsKey("StatementDoc"))
			statementDoc = savedInstanceState.getParcelable("StatementDoc");
	}

	@Override
	public void setContext(FormContext context) {
		this.context = context;
	}

	@Override
	public void saveState(Bundle outState) {
		if (document != null)
			outState.putParcelable("Document", document);
		if (statementDoc != null)
			outState.putParcelable("StatementDoc", statementDoc);
		outState.putParcelable("FormState", formState);
	}

	@Override
	public void drawForm() {
		draw();
	}

	@Override
	public void draw() {
		// When everything needed is already held, the existing panel is rebound with the current
		// document and actions instead of reloading.
		if (!isDataReady())
			prepareData();
		else {
			actionsHandler.setDocument(document);
			viewDrawer.document = document;
			viewDrawer.setActions(actionsHandler.getActionsList());
			viewDrawer.bindDocument(statementDoc);
		}
	}

	@Override
	public void close() {

	}

	@Override
	public void onLoadDocumentDone(BaseDocument doc) {
		document = (SbpPayment) doc;
		formState.setDocumentLoaded(true);
		formState.setDocumentRequestDone(true);
		// The operation can only be requested after the payment arrives, because its id is read
		// from the payment; it is skipped when already loaded or not needed.
		if (!formState.isStatementDocumentLoaded() && isNeedStatementDoc())
			loadStatementDocument();
		// For a "SystemFastPayBack" payment with an empty RefOperationID, loadStatementDocument
		// has already marked the statement request done but not loaded, so this call finds the
		// data not ready, all requests done, and shows the error dialog.
		onRequestDone();
	}

	@Override
	public void onLoadDocumentFailed(Bundle resultData) {
		formState.setDocumentLoaded(false);
		formState.setDocumentRequestDone(true);
		onRequestDone();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onRequestDone(Bundle resultData, Object result) {
		// 178 is the worker type started by loadStatementDocument; results of other types are
		// ignored here.
		int type = resultData.getInt("WORKER_DATA_TYPE");
		if (type == 178) {
			try {
				// The first SbpOperation in the list is taken; a null or non-List result throws
				// inside the try and is swallowed, leaving statementDoc unchanged.
				for (Object item : (List) result)
					if (item instanceof SbpOperation) {
						statementDoc = (SbpOperation) item;
						break;
					}
			} catch (Exception e) {
			}
			// The request counts as done either way, but as loaded only when an operation was
			// actually found.
			formState.setStatementDocumentLoaded(statementDoc != null);
			formState.setStatementDocumentRequestDone(true);
			onRequestDone();
		}
	}

	@Override
	public void onRequestFailed(Bundle resultData, String errorMessage, String resultCode) {
		int type = resultData.getInt("WORKER_DATA_TYPE");
		if (type == 178) {
			formState.setStatementDocumentLoaded(false);
			formState.setStatementDocumentRequestDone(true);
			onRequestDone();
		}
		// The toast is shown for a failed request of any type, but only while the fragment is
		// attached to a context.
		Fragment fragment = (Fragment) context;
		if (fragment.getContext() != null)
			DialogHelper.showToast(fragment.getContext(), errorMessage);
	}

	/**
	 * Only the payment request starts here; the operation request follows from onLoadDocumentDone
	 * once the payment is available.
	 */
	private void prepareData() {
		showProgressWithCancel();
		if (!formState.isDocumentLoaded())
			loadDocument();
	}

	private void loadDocument() {
		// The tag joins the current customer id and bank record id; 180 is the worker type whose
		// results reach the load callbacks.
		String tag = "com.valritix.mbcphone.threads.worker.SbpPaymentGetDataWorker.." + AccountUtils.getCurrentCustomerId() +
				"." + bankRecordId;
		Bundle bundle = new Bundle(3);
		bundle.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
		bundle.putString("BankRecordID", bankRecordId);
		bundle.putString("DocumentType", documentType);
		MBSClient.instance.pushController.startWorker(context, tag, bankData, 180,
				bundle);
	}

	private void loadStatementDocument() {
		String operationId = document != null ? document.getStringValue("RefOperationID") : null;
		// Without an operation id the request is marked done but not loaded, so the form cannot
		// become ready and onRequestDone reports the load error.
		if (TextUtils.isEmpty(operationId)) {
			formState.setStatementDocumentLoaded(false);
			formState.setStatementDocumentRequestDone(true);
			return;
		}
		// The tag is also set on the fragment view, together with this controller under
		// ViewIds.PresenterObjectTag, before the worker of type 178 starts.
		String tag = XmlUtils.appendSuffix(
				new StringBuilder("com.valritix.mbcphone.threads.worker.SbpOperationsListDataWorker."));
		Bundle bundle = new Bundle();
		bundle.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
		bundle.putString("OperationID", operationId);
		((Fragment) context).getView().setTag(tag);
		((Fragment) context).getView().setTag(ViewIds.PresenterObjectTag, this);
		MBSClient.instance.pushController.startWorker(context, tag, bankData, 178, bundle);
	}

	private void onRequestDone() {
		// The panel is created here rather than in draw because it needs the loaded document; each
		// call that finds the data ready builds a new panel.
		if (isDataReady()) {
			actionsHandler.setDocument(document);
			viewDrawer = new DocumentPanel((ViewGroup) ((Fragment) context).getView().findViewById(ViewIds.data),
					document);
			viewDrawer.setActions(actionsHandler.getActionsList());
			viewDrawer.actionHandler = action -> onActionClicked(action);
			viewDrawer.bindDocument(statementDoc);
			hideProgress();
		} else if (isAllRequestsDone()) {
			hideProgress();
			DialogFragment fragment = (DialogFragment) context;
			String message = ResourceStrings.getString(fragment.getContext(), ResourceIds.errorLoadingFormData);
			DialogHelper.showInfoDialogWithListener((AppCompatActivity) fragment.getActivity(),
					message, data -> dismissDialog(fragment, data));
		}
	}

	private boolean isAllRequestsDone() {
		// The operation request only counts when it is needed, so ordinary payments finish as soon
		// as the payment request does.
		return formState.isDocumentRequestDone() &&
				(formState.isStatementDocumentRequestDone() || !isNeedStatementDoc());
	}

	private boolean isDataReady() {
		return formState.isDocumentLoaded() &&
				(formState.isStatementDocumentLoaded() || !isNeedStatementDoc());
	}

	private boolean isNeedStatementDoc() {
		// For example, a "SystemFastPayBack" payment whose operation was restored from the Bundle
		// returns false here, so both checks above stop waiting on the operation flags.
		return "SystemFastPayBack".equals(documentType) && statementDoc == null;
	}

	private void hideProgress() {
		AppCompatActivity activity = (AppCompatActivity) ((Fragment) context).getActivity();
		if (activity == null)
			return;
		DialogHelper.dismissDefaultDialog(activity);
	}

	private void showProgressWithCancel() {
		final AppCompatActivity activity = (AppCompatActivity) ((Fragment) context).getActivity();
		// A null activity means the fragment is detached, and no progress dialog is shown.
		if (activity == null)
			return;
		// Cancelling the progress dialog dismisses the whole form through dismissProgressDialog.
		DialogHelper.showTextDialog(activity, ResourceStrings.getString(activity, ResourceIds.dataLoadingInProcess),
				true, false, data -> dismissProgressDialog(data));
	}

	static void dismissDialog(DialogFragment dlg, Bundle data) {
		dlg.dismiss();
	}

	void dismissProgressDialog(Bundle data) {
		((DialogFragment) context).dismiss();
	}

	void onActionClicked(DocAction action) {
		// Ignore repeated clicks within one second
		if (SystemClock.elapsedRealtime() - actionsLastClickTime < 1000)
			return;
		// The time is updated only for accepted clicks: with clicks at 0, 600 and 1100 ms, the
		// second is dropped and the third is handled since 1100 is at least 1000.
		actionsLastClickTime = SystemClock.elapsedRealtime();
		actionsHandler.doAction(action.actionName);
	}

	/**
	 * "Loaded" flags mean the data arrived, "request done" flags mean the request finished either
	 * way; accessors are synchronized.
	 */
	public static class FormState implements Parcelable {
		private boolean isDocumentLoaded;
		private boolean isDocumentRequestDone;
		private boolean isStatementDocumentLoaded;
		private boolean isStatementDocumentRequestDone;

		public static final Creator<FormState> CREATOR = new Creator<FormState>() {
			@Override
			public FormState createFromParcel(Parcel in) {
				return new FormState(in);
			}

			@Override
			public FormState[] newArray(int size) {
				return new FormState[size];
			}
		};

		private FormState(Parcel in) {
			// The read order must match writeToParcel, one byte per flag with nonzero meaning
			// true.
			isDocumentLoaded = in.readByte() != 0;
			isDocumentRequestDone = in.readByte() != 0;
			isStatementDocumentLoaded = in.readByte() != 0;
			isStatementDocumentRequestDone = in.readByte() != 0;
		}

		public FormState() {
		}

		public synchronized void setDocumentLoaded(boolean documentLoaded) {
			isDocumentLoaded = documentLoaded;
		}

		public synchronized boolean isDocumentLoaded() {
			return isDocumentLoaded;
		}

		public synchronized void setDocumentRequestDone(boolean documentRequestDone) {
			isDocumentRequestDone = documentRequestDone;
		}

		public synchronized boolean isDocumentRequestDone() {
			return isDocumentRequestDone;
		}

		public synchronized void setStatementDocumentLoaded(boolean statementDocumentLoaded) {
			isStatementDocumentLoaded = statementDocumentLoaded;
		}

		public synchronized void setStatementDocumentRequestDone(boolean statementDocumentRequestDone) {
			isStatementDocumentRequestDone = statementDocumentRequestDone;
		}

		public synchronized boolean isStatementDocumentLoaded() {
			return isStatementDocumentLoaded;
		}

		public synchronized boolean isStatementDocumentRequestDone() {
			return isStatementDocumentRequestDone;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeByte((byte) (isDocumentLoaded ? 1 : 0));
			dest.writeByte((byte) (isDocumentRequestDone ? 1 : 0));
			dest.writeByte((byte) (isStatementDocumentLoaded ? 1 : 0));
			dest.writeByte((byte) (isStatementDocumentRequestDone ? 1 : 0));
		}
	}
}
