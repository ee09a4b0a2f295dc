/*
 * Shows a saved payment order that is looked up by the "BankRecordID" argument of the hosting
 * fragment. init reads saved state, draw either starts loading (a progress dialog plus a
 * background worker) or rebinds the existing panel, and the worker reports back through
 * onLoadDocumentDone or onLoadDocumentFailed. Those callbacks set the FormState flags and call
 * onRequestDone, which builds the DocumentPanel with the actions from PaymentOrderActionsHandler
 * or closes the form. setContext must run before init, because init and most other methods cast
 * the context to Fragment or DialogFragment.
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

import app.document.actions.AccountUtils;
import app.forms.FormContext;
import app.util.DialogHelper;
import app.petition.view.DocumentPanel;
import app.petition.view.ViewLifecycle;
import app.model.BankData;
import app.model.DocAction;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.attachment.upload.ResourceStrings;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.PaymentOrder;

/** Контроллер формы просмотра сохраненного платежного поручения. */
public class PaymentViewFormController implements IDocumentFormController, ViewLifecycle {

  /**
   * Holds the two load flags that survive recreation of the form through the saved Bundle under
   * the "FormState" key.
   */
  public static class FormState implements Parcelable {

    private boolean isDocumentLoaded;
    private boolean isDocumentRequestDone;

    public FormState() {
      isDocumentLoaded = false;
      isDocumentRequestDone = false;
    }

    public static final Parcelable.Creator<FormState> CREATOR =
        new Parcelable.Creator<FormState>() {

      @Override
      public FormState createFromParcel(Parcel in) {
        return new FormState(in);
      }

      @Override
      public FormState[] newArray(int size) {
        return new FormState[size];
      }
    };

    /**
     * Reads the bytes in the same order writeToParcel writes them, so reordering either side swaps
     * the flags on restore.
     */
    private FormState(Parcel in) {
      this.isDocumentLoaded = in.readByte() != 0;
      this.isDocumentRequestDone = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
      return 0;
    }

    /**
     * The accessors are synchronized, so every read and write of a flag locks on this state
     * object.
     */
    public synchronized boolean isDocumentLoaded() {
      return isDocumentLoaded;
    }

    public synchronized boolean isDocumentRequestDone() {
      return isDocumentRequestDone;
    }

    public synchronized void setDocumentLoaded(boolean documentLoaded) {
      isDocumentLoaded = documentLoaded;
    }

    public synchronized void setDocumentRequestDone(boolean documentRequestDone) {
      isDocumentRequestDone = documentRequestDone;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeByte((byte) (isDocumentLoaded ? 1 : 0));
      dest.writeByte((byte) (isDocumentRequestDone ? 1 : 0));
    }
  }

  private FormContext context;

  private FormState formState;
  private DocumentPanel viewDrawer;
  private PaymentOrder document;
  private BankData bankData;
  private String bankRecordId;
  private PaymentOrderActionsHandler actionsHandler;
  /**
   * The time of the last accepted action click on the elapsedRealtime clock; 0 lets the first
   * click through.
   */
  private long actionsLastClickTime = 0;

  @Override
  public void setContext(FormContext context) {
    this.context = context;
  }

  @Override
  public void init(Bundle savedState) {
    // On first creation both flags start false, which makes draw start a load.
    formState = savedState != null ?
        savedState.<FormState> getParcelable("FormState") : new FormState();
    bankData = (BankData) MBSClient.instance.pushController.bankData;
    // The context must be a Fragment whose arguments carry the record ID, otherwise this line
    // throws.
    bankRecordId = ((Fragment) context).getArguments().getString("BankRecordID");
    // saveState writes "Document" only when it is non-null, so the key is checked before reading.
    if (savedState != null && savedState.containsKey("Document")) {
      document = savedState.getParcelable("Document");
    }
    // An existing handler is kept if init runs again on the same instance.
    actionsHandler = (actionsHandler == null) ?
        new PaymentOrderActionsHandler(context, bankData) : actionsHandler;
  }

  @Override
  public void saveState(Bundle notSaved) {
    if (document != null) {
      notSaved.putParcelable("Document", document);
    }
    notSaved.putParcelable("FormState", formState);
  }

  private void loadDocument() {
    String currID = AccountUtils.getCurrentCustomerId();
    // The tag joins the current customer ID and the record ID, so each customer and record pair
    // gets its own tag.
    String requestTag =
        "com.valritix.mbcphone.threads.worker.PaymentGetDataWorker." + currID + "." + bankRecordId;
    Bundle args = new Bundle();
    args.putString("BankRecordID", bankRecordId);
    MBSClient.instance.pushController
        .startWorker(context, requestTag, bankData, 81, args);
  }

  /**
   * Passed to the progress dialog as its callback; it closes the whole form dialog, not only the
   * progress.
   */
  private void dismissProgress(Bundle args) {
    ((DialogFragment) context).dismiss();
  }

  private void showProgress() {
    Fragment fragment = (Fragment) context;
    String dataUpdateText = ResourceStrings.getString(fragment.getContext(),
        ResourceIds.dataLoadingInProcess);
    DialogHelper.showTextDialog((AppCompatActivity) fragment.getActivity(), dataUpdateText, true,
        false, this::dismissProgress);
  }

  private boolean isAllRequestsDone() {
    return formState.isDocumentRequestDone();
  }

  private boolean isDataReady() {
    return formState.isDocumentLoaded();
  }

  private void prepareData() {
    showProgress();
    if (!formState.isDocumentLoaded()) {
      loadDocument();
    }
  }

  /**
   * Example: clicks at 5000 ms and 5600 ms give a gap of 600, which is under 1000, so the second
   * click is dropped and the timestamp stays 5000.
   */
  private void handleRequestResult(DocAction action) {
    // игнорируем повторные нажатия чаще одного раза в секунду
    if (SystemClock.elapsedRealtime() - actionsLastClickTime < 1000) {
      return;
    }
    actionsLastClickTime = SystemClock.elapsedRealtime();
    actionsHandler.doAction(action.actionName);
  }

  private void onRequestDone() {
    // After a failed request the flag is false: no panel is built, and the progress and the empty
    // form close.
    if (isDataReady()) {
      actionsHandler.setDocument(document);
      // The panel is placed in the ViewIds.data container of the fragment view, so the view must
      // already exist.
      ViewGroup container = (ViewGroup)((Fragment) context)
          .getView().findViewById(ViewIds.data);
      viewDrawer = new DocumentPanel(container, document);
      viewDrawer.setActions(actionsHandler.getActionsList());
      viewDrawer.actionHandler = this::handleRequestResult;
      viewDrawer.bindDocument(null);
      hideProgress();
    } else if (isAllRequestsDone()) {
      hideProgress();
      ((DialogFragment) context).dismiss();
    }
  }

  private void hideProgress() {
    DialogHelper.dismissDefaultDialog((AppCompatActivity) ((Fragment) context).getActivity());
  }

  @Override
  public void drawForm() {
    draw();
  }

  @Override
  public void draw() {
    // Until a load succeeds this only shows progress and requests the document; the else branch
    // rebinds the panel that onRequestDone built.
    if (!isDataReady()) {
      prepareData();
    } else {
      actionsHandler.setDocument(document);
      viewDrawer.document = document;
      viewDrawer.setActions(actionsHandler.getActionsList());
      viewDrawer.bindDocument(null);
    }
  }

  @Override
  public void onLoadDocumentDone(BaseDocument doc) {
    // The document is stored before the branch, so both the first load and a later reload see it.
    document = (PaymentOrder) doc;
    // With no panel yet this is the first result, so the flags are set and onRequestDone builds
    // the panel; otherwise the existing panel is refreshed in place.
    if (viewDrawer == null) {
      formState.setDocumentLoaded(true);
      formState.setDocumentRequestDone(true);
      onRequestDone();
    } else {
      hideProgress();
      actionsHandler.setDocument(doc);
      viewDrawer.document = doc;
      viewDrawer.setActions(actionsHandler.getActionsList());
      viewDrawer.bindDocument(null);
    }
  }

  @Override
  public void onLoadDocumentFailed(Bundle args) {
    // A failure before any panel exists marks the request done but not loaded, so onRequestDone
    // closes the form; with a panel already shown only the progress is hidden.
    if (viewDrawer == null) {
      formState.setDocumentLoaded(false);
      formState.setDocumentRequestDone(true);
      onRequestDone();
    } else {
      hideProgress();
    }
  }

  @Override
  public void close() {}
}
