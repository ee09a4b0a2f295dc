/*
 * Customises document actions for the SBP market request screen. Add, copy and edit open the
 * document form activity for the document's type and pass the fastConnection flag along. When that
 * flag is set, a SAVE action is appended to the action list. When a callback is supplied, the
 * constructor registers two result launchers on the hosting fragment, one with the attachment
 * manager's launcher contract and one with its scenario contract. The static handle methods pass
 * each result first to that controller and then to the caller's callback.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.Fragment;

import com.valritix.mbcphone.application.MBSClient;
import app.model.DocAction;
import app.document.actions.DocumentActionHelper;
import app.model.BankData;
import app.forms.FormContext;
import app.action.ActionScenarioController;

public class MarketSbpRequestActionsHandler extends DocumentActionsHandler {
  private final boolean fastConnection;

  public MarketSbpRequestActionsHandler(FormContext formContext, BankData bankData,
      boolean fastConnection, ActivityResultCallback<ActivityResult> callback) {
    super(formContext, bankData);
    this.fastConnection = fastConnection;
    // With no callback, neither launcher is assigned here. registerForActivityResult must run
    // before the fragment is started, so this handler has to be built early in the fragment's
    // lifecycle.
    if (callback != null) {
      ActionScenarioController controller = MBSClient.instance.attachmentManager;
      documentFormLauncher = ((Fragment) formContext).registerForActivityResult(
          controller.launcher,
          new MarketSbpResultCallback(controller, callback, 0)
      );
      scenarioLauncher = ((Fragment) formContext).registerForActivityResult(
          controller.contract,
          new MarketSbpResultCallback(controller, callback, 1)
      );
    }
  }

  public static void handleDocumentResult(ActionScenarioController controller,
      ActivityResultCallback<ActivityResult> callback, ActivityResult activityResult) {
    processDocumentResult(controller, callback, activityResult);
  }

  public static void handleScenarioResult(ActionScenarioController controller,
      ActivityResultCallback<ActivityResult> callback, ActivityResult activityResult) {
    processScenarioResult(controller, callback, activityResult);
  }

  private static void processDocumentResult(ActionScenarioController actionScenarioController,
      ActivityResultCallback<ActivityResult> callback, ActivityResult activityResult) {

    // The controller handles the result first, so the callback sees the state left after that
    // handling.
    actionScenarioController.handleResult(activityResult);
    callback.onActivityResult(activityResult);
  }

  private static void processScenarioResult(ActionScenarioController actionScenarioController,
      ActivityResultCallback<ActivityResult> callback, ActivityResult activityResult) {

    actionScenarioController.handleResult(activityResult);
    callback.onActivityResult(activityResult);
  }

  @Override
  public void doAction(String action) {
    // "ADD", "COPY" and "EDIT" launch the form activity chosen by document type, carrying the
    // action, record ID, type and flag; every other action goes to the base handler.
    switch (action) {
      case "ADD":
      case "COPY":
      case "EDIT":
        Intent intent = new Intent();
        intent.setClass(((Fragment) context).getActivity(), DocumentActionHelper
            .getFormActivityClass(document.getDocumentType()));
        intent.putExtra("ActionID", action);
        intent.putExtra("BankRecordID", document.bankRecordId);
        intent.putExtra("DocumentType", document.getDocumentType());
        intent.putExtra("FastConnection", fastConnection);
        documentFormLauncher.launch(intent);
        break;

      default:
        super.doAction(action);
    }
  }

  @Override
  public void buildActionsList() {
    super.buildActionsList();

    // SAVE is appended after the base list is built, so it always comes last.
    if (fastConnection) {
      actions.actions.add(new DocAction("SAVE"));
    }
  }
}
