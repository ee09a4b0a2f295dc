/*
 * Drives the action button of a screen that shows one key and its reissue petition. The key's
 * PcKeyInfo comes from saved state or the launching intent. updateActions builds a list of
 * LabelKey actions from a permission check, a session setting and the bank record and petition
 * state held in keyInfo. onItemSelected sends the chosen action to the petition form, the document
 * preview, an export format dialog or the key registration screen. Three local broadcast receivers
 * are active only between ON_START and ON_STOP. Scenario results passed to applyScenarioResult
 * update keyInfo and rebuild the actions.
 */
package com.valritix.mbcphone.elbetor.keys;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import app.bank.SessionService;
import android.text.TextUtils;
import android.widget.Button;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.util.DialogHelper;

import app.document.actions.AccountUtils;
import app.document.actions.DateUtils;
import app.document.actions.DocumentActionHelper;

import com.valritix.mbcphone.activities.RegisterPCKeyActivity;
import com.valritix.mbcphone.activities.ReissuePCKeyPetitionFormActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.ActionListener;
import com.valritix.mbcphone.dialogs.ActionsDialog;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.widget.action.model.ActionScenario;
import com.valritix.mbcphone.widget.forms.IExportPresenter;

import app.action.ActionScenarioController;

import app.signing.flow.ActionType2;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import app.migration.ImportMethod;
import app.migration.KeyFormClickListener;
import app.migration.LabelKey;
import app.migration.PcKeyAction;
import app.migration.PcKeyExportCallback;
import app.migration.PcKeyDialogHandler;
import app.migration.PcKeyInfo;
import app.migration.PcKeyReceiver;

import app.resources.ResourceIds;
import app.resources.ViewIds;

import tech.brisavik.sdk.core.PcUser;

import app.model.ConfigKey;
import app.model.FeatureScreen;

import app.attachment.upload.ResourceStrings;

import app.parse.FragmentStringUtils;

import app.bank.PermissionChecker;

import app.util.FormUtils;

import views.ViewFinder;

/**
 * Контроллер формы заявки на перевыпуск ключа. 
 * Управляет существованием поданой заявки на перевыпуск и ее последующей обработкой
 * ДБО, или созданием новой
 * */
public class PCKeyFormController implements LifecycleEventObserver, IExportPresenter, ActionListener {
	public final AppCompatActivity activity;
	public final ActivityResultLauncher<Intent> registerKeyLauncher, petitionLauncher;
	public final PcKeyInfo keyInfo;
	/**
	 * Rebuilt by updateActions: RECOGNITION_ACT is always first, followed by at most one of
	 * reissue, preview or complete.
	 */
	public final ArrayList<LabelKey> actions;
	/**
	 * Fixed at construction: true only when keyInfo exists and the key object's created time is
	 * before the current time. updateActions uses it to disable the button.
	 */
	public final boolean expired;
	/**
	 * The three receivers share this controller and differ only in their second argument. Each one
	 * is registered for a single broadcast action in onStateChanged.
	 */
	public final PcKeyReceiver actionResultReceiver = new PcKeyReceiver(this, 0);
	public final PcKeyReceiver documentFormReceiver = new PcKeyReceiver(this, 1);
	public final PcKeyReceiver docPreviewReceiver = new PcKeyReceiver(this, 2);
	
	/**
	 * Both launchers are registered here because AndroidX requires registerForActivityResult to be
	 * called before the activity is STARTED. The observer is added last so that the coming
	 * ON_START registers the receivers.
	 */
	public PCKeyFormController(AppCompatActivity activity, Bundle savedState) {
		this.activity = activity;
		// Saved state, when present, is used instead of the intent extras. keyInfo is null when
		// neither holds a "PC_KEY_INFO" entry.
		Bundle args = savedState == null ? activity.getIntent().getExtras() : savedState;
		this.keyInfo = (PcKeyInfo) args.getSerializable("PC_KEY_INFO");
		this.expired = keyInfo != null && ((PcUser) keyInfo.keyObject).created.getTime() < System.currentTimeMillis();
		this.actions = new ArrayList<>();
		ActionScenarioController elbetor = MBSClient.instance.attachmentManager;
		// The petition form's result goes to the attachment manager, which supplies both the
		// contract and the callback.
		petitionLauncher = activity.registerForActivityResult(elbetor.launcher, elbetor);
		// The result from the key registration screen is handled by a PcKeyDialogHandler, not by
		// this controller.
		registerKeyLauncher = activity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new PcKeyDialogHandler(activity, 0));
	
		activity.getLifecycle().addObserver(this);
	}

	@Override
	public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
		// Registration on ON_START and unregistration on ON_STOP are paired, so broadcasts sent
		// while the screen is stopped are not received.
		switch (event) {
			case ON_START: {
				LocalBroadcastManager.getInstance(activity).registerReceiver(actionResultReceiver, new IntentFilter("ActionResult"));
				LocalBroadcastManager.getInstance(activity).registerReceiver(documentFormReceiver, new IntentFilter("DocumentFormClosed"));
				LocalBroadcastManager.getInstance(activity).registerReceiver(docPreviewReceiver, new IntentFilter("DocPreviewFormClosed"));
				break;
			}
			case ON_STOP: {
				LocalBroadcastManager.getInstance(activity).unregisterReceiver(actionResultReceiver);
				LocalBroadcastManager.getInstance(activity).unregisterReceiver(documentFormReceiver);
				LocalBroadcastManager.getInstance(activity).unregisterReceiver(docPreviewReceiver);
				break;
			}
			default:
				break;
		}
	}
	
	/**
	 * Writes the outcome of a petition scenario into keyInfo and refreshes the action list. Only
	 * two kinds of result change anything.
	 */
	public static void applyScenarioResult(PCKeyFormController pck, ActionScenario result) {
		Bundle args = result.extras.getBundle(ActionType2.PUT.toString());
		// A PUT result needs its Bundle stored under the PUT key. For example, BankRecordID "R1"
		// with Status 10 stores "R1" as comment, which makes updateActions offer UPDATE_KEY.
		if (result.actionIds.contains(ActionType2.PUT) && args != null) {
			String bankRecordId = args.getString("BankRecordID");
			int status = args.getInt("Status");
			pck.keyInfo.comment = bankRecordId;
			pck.keyInfo.petitionState = status;
		} else if ("REFUSE".equals(result.scenarioName) && result.confirmed) {
			pck.keyInfo.comment = null;
			pck.keyInfo.petitionState = Integer.MIN_VALUE;
		} else {
			// Any other result leaves both keyInfo and the actions unchanged.
			return;
		}
		pck.updateActions();
	}
	
	public final void updateActions() {
		//setup FAB
		Button fab = activity.findViewById(ViewIds.actionButton);
		MBSClient app = MBSClient.instance;
		fab.setText(ResourceStrings.getString(app, ResourceIds.documentActions));
		// The method returns before actions is rebuilt and before a click listener is set.
		if (expired) {
			fab.setEnabled(false);
			return;
		}
		
		// перевыпуск доступен, если у текущего клиента есть на него право
		PermissionChecker pc = PermissionChecker.getInstance();
		String customerId = AccountUtils.getCurrentCustomerId();
		boolean permitted = pc.canUseAdvanced(customerId) && ((SessionService) pc.payload).O(customerId, FeatureScreen.PC_REISSUE_KEY);
		
		FunctionalitySettings settings = MBSClient.instance.sessionManager.getSettings();
		// true only when the PC_KEY_REISSUE_AUTO_PROCESSING setting under "ElbeTor" equals "1".
		boolean needBankLogic = FragmentStringUtils.settingEquals(ConfigKey.PC_KEY_REISSUE_AUTO_PROCESSING, settings, "ElbeTor", "1");
		
		// An empty or null comment means no petition has a bank record. Reissue is offered only in
		// that case; otherwise petitionState 10 selects complete and any other value selects
		// preview.
		boolean hasBankRecord = !TextUtils.isEmpty(keyInfo.comment);
		boolean showReissueAction = permitted && needBankLogic && !hasBankRecord;
		boolean showPreviewAction = hasBankRecord && keyInfo.petitionState != 10;
		boolean showCompleteAction = hasBankRecord && keyInfo.petitionState == 10;
		
		String recognitionAct = ResourceStrings.getString(activity, ResourceIds.pcKeySendRecognitionActAction);
		String reissueLabel = ResourceStrings.getString(activity, ResourceIds.pcKeyReissueAction);
		String docPreviewLabel = ResourceStrings.getString(activity, ResourceIds.pcKeyReissueDocPreviewAction);
		String completeLabel = ResourceStrings.getString(activity, ResourceIds.pcKeyReissueCompleteAction);
		
		// Clearing first keeps repeated calls from stacking duplicate entries.
		actions.clear();
		actions.add(new LabelKey(PcKeyAction.RECOGNITION_ACT, recognitionAct));
		if (showReissueAction) {
			actions.add(new LabelKey(PcKeyAction.REISSUE_DOC_CREATE, reissueLabel));
		} else if (showPreviewAction) {
			actions.add(new LabelKey(PcKeyAction.REISSUE_DOC_PREVIEW, docPreviewLabel));
		} else if (showCompleteAction) {
			actions.add(new LabelKey(PcKeyAction.UPDATE_KEY, completeLabel));
		}
		// Set after the list is rebuilt, so a click sees the current actions.
		fab.setOnClickListener(new KeyFormClickListener(this, 1));
	}
	
	@Override
	public final void onItemSelected(Object item) {
		LabelKey labelKey = (LabelKey) item;
		switch (labelKey.key) {
			case REISSUE_DOC_CREATE: {
				//заявку на перевыпуск оформляем только для ключа на стадии 3 с заполненным petitionNumber,
				//в противном случае показываем сообщение из настроек
				if (keyInfo.status == 3) {
					if (!TextUtils.isEmpty(keyInfo.title)) {
						// The petition form's result returns through petitionLauncher to the
						// attachment manager, not to this method.
						Intent intent = new Intent(activity, ReissuePCKeyPetitionFormActivity.class);
						intent.putExtra("ActionID", "NEW");
						intent.putExtra("PC_KEY_INFO", keyInfo);
						petitionLauncher.launch(intent);
					} else {
						String setting = MBSClient.instance.sessionManager.getSettings().getSetting("ElbeTor", ConfigKey.PC_KEY_REISSUE_NO_CRYPTO_PROFILE.toString());
						DialogHelper.showInfo(activity, setting);
					}
				} else {
					String setting = MBSClient.instance.sessionManager.getSettings().getSetting("ElbeTor", ConfigKey.PC_KEY_IC_REISSUE_ONLY_TEXT.toString());
					DialogHelper.showInfo(activity, setting);
				}
				break;
			}
			case REISSUE_DOC_PREVIEW: {
				// Opens the existing petition read-only: ActionID "VIEW" plus the bank record ID
				// stored in keyInfo.comment.
				Bundle args = FragmentStringUtils.bundleOf("ActionID", "VIEW");
				args.putString("BankRecordID", keyInfo.comment);
				FormUtils.showDocumentPetition(activity, args, "RegenReqPcKey");
				break;
			}
			case RECOGNITION_ACT: {
				ArrayList<String> formats = DocumentActionHelper.getFormatNames(true);
				// The export dialog lists the format names, and its selection goes to
				// PcKeyExportCallback, which holds this controller.
				ActionsDialog dlg = new ActionsDialog(activity, formats, 0);
				dlg.listener = new PcKeyExportCallback(this);
				dlg.show();
				break;
			}
			case UPDATE_KEY: {
				Intent intent = new Intent(activity, RegisterPCKeyActivity.class);
				// The key object is passed as a Serializable, and the bank record ID sent here is
				// keyInfo.storageKey, not comment.
				intent.putExtra("PC_KEY_IMPORT_METHOD", ImportMethod.REQUEST_JSON);
				intent.putExtra("IS_PC_KEY_REISSUE", true);
				intent.putExtra("PC_KEY", (Serializable) keyInfo.keyObject);
				intent.putExtra("PC_KEY_BANK_RECORD_ID", keyInfo.storageKey);
				registerKeyLauncher.launch(intent);
				break;
			}
		}
	}
	
	@Override
	public final void onFileDownloaded(File file) {
		// The default dialog is dismissed first, whether or not the download succeeded.
		DialogHelper.dismissDefaultDialog(activity);
		ViewFinder.openFile(activity, file);
	}
	
	@Override
	public final void onFileDownloadFailed() {
		DialogHelper.dismissDefaultDialog(activity);
	}
	
	@Override
	public final void onExportDone() { }
	@Override
	public final void onExportFailed() { }
}
