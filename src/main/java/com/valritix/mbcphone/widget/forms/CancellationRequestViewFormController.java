/*
 * Shows a saved cancellation request read-only: it loads the document by bank record id through a
 * background worker, then draws it in a DocumentPanel with its action buttons. setContext must run
 * before init, because init reads the fragment arguments through the context, and init must run
 * before drawForm. The worker reports back through onLoadDocumentDone or onLoadDocumentFailed,
 * which update FormState and call onRequestDone. On success the panel is built and the progress
 * dialog hidden; on failure the hosting dialog fragment is dismissed. saveState and init carry
 * FormState and the document across recreation, so a restored form with a loaded document does not
 * request it again.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.CancellationRequest;

import app.model.BankData;
import app.model.DocAction;
import app.petition.view.DocumentPanel;
import app.petition.view.ViewLifecycle;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.attachment.upload.ResourceStrings;
import app.util.DialogHelper;

import app.forms.FormContext;

public class CancellationRequestViewFormController implements IDocumentFormController, ViewLifecycle
{
	/**
	 * Two flags: loaded means the document arrived; request done means the worker answered either
	 * way. Parcelable so saveState can store it.
	 */
	public static class FormState implements Parcelable
	{
		public FormState()
		{
			isDocumentLoaded = false;
			isDocumentRequestDone = false;
		}

		private FormState(final Parcel in)
		{
			// Fields must be read in the same order writeToParcel writes them.
			isDocumentLoaded = in.readByte() != 0;
			isDocumentRequestDone = in.readByte() != 0;
		}

		public static final Parcelable.Creator<FormState> CREATOR = new Parcelable.Creator<FormState>()
		{
			@Override
			public FormState createFromParcel(final Parcel parcel)
			{
				return new FormState(parcel);
			}

			@Override
			public FormState[] newArray(final int size)
			{
				return new FormState[size];
			}
		};

		@Override
		public int describeContents()
		{
			return 0;
		}

		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			out.writeByte((byte) (isDocumentLoaded ? 1 : 0));
			out.writeByte((byte) (isDocumentRequestDone ? 1 : 0));

		}

		private boolean isDocumentLoaded;
		private boolean isDocumentRequestDone;

		public synchronized boolean isDocumentLoaded()
		{
			return isDocumentLoaded;
		}

		public synchronized boolean isDocumentRequestDone()
		{
			return isDocumentRequestDone;
		}

		public synchronized void setDocumentLoaded(final boolean flag)
		{
			isDocumentLoaded = flag;
		}

		public synchronized void setDocumentRequestDone(final boolean flag)
		{
			isDocumentRequestDone = flag;
		}
	}


	public CancellationRequestViewFormController()
	{
		// Zero lets a first click pass the one-second guard.
		actionsLastClickTime = 0;
	}
	
	@Override
	public void close() {
	}
	
    /**
     * Static bridges that give callback classes access to the private handlers.
     */
    public static void onProgressCancelled(CancellationRequestViewFormController form, Bundle bundle)
	{
		form.dismissProgress(bundle);
	}

    public static void onActionSelected(CancellationRequestViewFormController form, DocAction doc)
	{
		form.handleActionClick(doc);
	}

	private void handleActionClick(DocAction docAction)
	{
		// защита от повторного нажатия в течение секунды
		if (SystemClock.elapsedRealtime() - actionsLastClickTime < 1000) return;
		actionsLastClickTime = SystemClock.elapsedRealtime();
		actionsHandler.doAction(docAction.actionName);
	}

	private void loadDocument()
	{
		// The worker id includes the record id, so each record gets its own worker.
		String wid = "com.valritix.mbcphone.threads.worker.CancellationRequestGetDataWorker." + bankRecordId;

		Bundle bundle = new Bundle();
		bundle.putString("BankRecordID", bankRecordId);

		MBSClient.instance.pushController.startWorker(context, wid, bankData, 89,
			bundle);
	}

	private void onRequestDone()
	{
		if (isDataReady())
		{
			actionsHandler.setDocument(document);
			// The context must be a Fragment whose view contains the data container.
			viewDrawer = new DocumentPanel((ViewGroup) ((Fragment) context).getView().findViewById(ViewIds.data),
				document);
			viewDrawer.setActions(actionsHandler.getActionsList());
			viewDrawer.actionHandler = new CancellationRequestViewCallback(this);
			viewDrawer.bindDocument(null);
			hideProgress();
			return;
		}
			
		// A finished request without a document closes the whole form.
		if (isAllRequestsDone())
		{
			hideProgress();
			((DialogFragment) context).dismiss();
		}
	}

	private void showProgress()
	{
		String message = ResourceStrings.getString(((Fragment) context).getContext(), ResourceIds.dataLoadingInProcess);
		DialogHelper.showTextDialog(((AppCompatActivity) ((Fragment) context).getActivity()), message, true, false, new CancellationRequestViewCallback(this));
	}

	// region IDocumentFormController implement
	@Override
	public void init(Bundle documentData)
	{
		// Without a saved bundle a fresh FormState starts with both flags false.
		formState = (documentData != null) ? (FormState) documentData.getParcelable("FormState") : new FormState();
		bankData = (BankData) MBSClient.instance.pushController.bankData;
		// The record id comes from the fragment arguments, so setContext must already have run.
		bankRecordId = ((Fragment) context).getArguments().getString("BankRecordID");

		actionsHandler = new DocumentActionsHandler(context, bankData);
		
		if (documentData != null)
		{
			if (documentData.containsKey("Document")) document = documentData.getParcelable("Document");
		}
	}
	
	@Override
    public void drawForm() {
		draw();
	}

	@Override
	public void saveState(Bundle documentData)
    {
		// The document is saved only once loaded, while FormState is always saved.
		if (document != null) documentData.putParcelable("Document", document);
		documentData.putParcelable("FormState", formState);
	}
    // endregion

    @Override
	public void setContext(FormContext context) {
		this.context = context;
	}

	private void hideProgress() {
		DialogHelper.dismissDefaultDialog(((AppCompatActivity) ((Fragment) context).getActivity()));
	}

	private boolean isDataReady()
	{
		return formState.isDocumentLoaded();
	}

	private boolean isAllRequestsDone() {
		return formState.isDocumentRequestDone();
	}

	private void dismissProgress(Bundle bundle) {
		((DialogFragment) context).dismiss();
	}

	private void prepareData()
	{
		showProgress();
		if (!formState.isDocumentLoaded()) loadDocument();
	}

	@Override
	public void draw()
	{
		// Unloaded data starts a load; otherwise the existing panel is refreshed with the current
		// document and actions.
		if (!isDataReady()) prepareData();
		else
        {
			actionsHandler.setDocument(document);
			viewDrawer.document = document;
			viewDrawer.setActions(actionsHandler.getActionsList());
			viewDrawer.bindDocument(null);
		}
	}

	@Override
	public void onLoadDocumentDone(BaseDocument document)
	{
		// The loaded document must be a CancellationRequest or the cast throws ClassCastException.
		this.document = (CancellationRequest) document;
		formState.setDocumentLoaded(true);
		formState.setDocumentRequestDone(true);
		onRequestDone();
	}

	@Override
	public void onLoadDocumentFailed(Bundle errBundle)
	{
		// Marking the request done without a document makes onRequestDone dismiss the form.
		formState.setDocumentLoaded(false);
		formState.setDocumentRequestDone(true);
		onRequestDone();
	}
	
    private FormState formState;
    private FormContext context;
	private DocumentPanel viewDrawer;
	private BankData bankData;
	private String bankRecordId;
	private CancellationRequest document;
	private DocumentActionsHandler actionsHandler;
	private long actionsLastClickTime;
}
