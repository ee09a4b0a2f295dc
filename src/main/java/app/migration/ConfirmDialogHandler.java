package app.migration;

import android.os.Bundle;
import app.keys.KeyTask;
import app.bank.SessionService;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BaseDictionaryData;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.StatementDistribution;
import com.valritix.mbcphone.structures.Template;
import com.valritix.mbcphone.widget.forms.IssueAdditionalAccountPetitionFieldsListener;

import app.ui.screens.StatementDistributionsFragment;
import app.ui.screens.DictionaryListFragment;
import app.ui.screens.TemplatesListPresenter;

import app.ui.list.PckeyListAdapter;
import app.ui.list.StatementDistributionsAdapter;
import app.ui.list.TemplateAdapter;
import app.ui.list.DictionaryAdapter;

import app.ui.action.CompatWrapper;
import listeners.ConfirmDialogListener;
import app.util.DialogHelper;
import app.util.FormUtils;
import app.resources.ResourceIds;
import app.attachment.upload.ResourceStrings;
import app.storage.KeyStorage;

import tech.brisavik.sdk.core.PcUser;
import tech.brisavik.sdk.core.KeyManager;

/**
 * Delete confirmation handler shared by several list screens; {@code kind} selects the screen
 * passed as {@code target}, {@code position} is the item to delete.
 */
public final class ConfirmDialogHandler implements ConfirmDialogListener {

    public final Object target;

    public final int kind;

    public final int position;

    public ConfirmDialogHandler(int position, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.position = position;
    }

    @Override
    public final void onConfirmDialogResult(Bundle bundle, boolean z) {
        int i = this.kind;
        int i2 = this.position;
        Object obj = this.target;
        // Each kind casts target to a different screen type, so the kind passed to the constructor
        // must match the object given.
        switch (i) {
            case 0:
                PcKeysListFragment pcKeysListFragment = (PcKeysListFragment) obj;
                // z is false when the user declined, and then nothing is deleted.
                if (z) {
                    PcKeyInfo pcKeyInfo = (PcKeyInfo) ((PckeyListAdapter) pcKeysListFragment.adapter).getItem(i2);
                    SessionService sessionService = MBSClient.instance.sessionService;
                    KeyTask callback = new KeyTask(pcKeysListFragment, pcKeyInfo, 27);
                    // The bank is told (key_removed) under the key's PC user id, which the delete clears.
                    Bundle removed = app.parse.FragmentStringUtils.bundleOf("PC_ACTION", "key_removed");
                    removed.putString("PC_KEY_ID", ((PcUser) pcKeyInfo.keyObject).userId);
                    // When the SDK call returns false, the error is reported and the stored flags
                    // for the key are kept.
                    if (!KeyManager.deleteKey((PcUser) pcKeyInfo.keyObject)) {
                        callback.showKeyDeleteError(ResourceStrings.getString((MBSClient) sessionService.x, ResourceIds.pckeyDeleteKeyError));
                        return;
                    }
                    KeyStorage keyStorage = (KeyStorage) sessionService.y;
                    String str = pcKeyInfo.keyId;
                    // Both stored markers for this user id are cleared so a deleted key leaves no
                    // fingerprint or pending-act state behind.
                    keyStorage.removeValue("KEYS_WITH_FINGERPRINT", str);
                    keyStorage.removeValue("KEYS_WAITING_FOR_ACT", str);
                    MBSClient.instance.pushController.startWorker(null, "com.valritix.mbcphone.threads.worker.ElbeTorConfirmDataWorker.key_removed." + removed.getString("PC_KEY_ID"),
                            (app.model.BankData) MBSClient.instance.pushController.bankData, 124, removed);
                    callback.onComplete();
                }
                return;
            case 1:
                PcKeyMigrationFragment pcKeyMigrationFragment = (PcKeyMigrationFragment) obj;
                if (z) {
                    PcKeyInfo pcKeyInfo2 = (PcKeyInfo) ((PckeyListAdapter) pcKeyMigrationFragment.adapter).getItem(i2);
                    MBSClient.instance.paymentHolder.deleteKey(pcKeyInfo2.keyId,
                            new CompatWrapper(26, pcKeyMigrationFragment));
                }
                return;
            case 2:
                IssueAdditionalAccountPetitionFieldsListener.handleDeleteConfirmed(
                        (IssueAdditionalAccountPetitionFieldsListener) obj, i2, bundle, z);
                return;
            case 3:
                DictionaryListFragment dictionaryListFragment = (DictionaryListFragment) obj;
                if (z) {
                    // The open dialog is dismissed before the worker starts.
                    DialogHelper.dismissDefaultDialog((AppCompatActivity) ((Fragment) dictionaryListFragment.fragment).getActivity());
                    BaseDictionaryData baseDictionaryData = (BaseDictionaryData) ((DictionaryAdapter) dictionaryListFragment.adapter).getItem(i2);
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("DictionaryName", dictionaryListFragment.dictionary.dictionaryName);
                    bundle2.putParcelable("DictionaryItemData", baseDictionaryData);
                    // The worker tag includes the record id, so deletes of different items run
                    // under distinct tags, and the refresh layout keeps the tag to match the
                    // result.
                    String str2 = "com.valritix.mbcphone.threads.worker.DeleteDictItemDataWorker." + baseDictionaryData.getBankRecordId();
                    dictionaryListFragment.refreshLayout.setTag(str2);
                    MBSClient.instance.pushController.startWorker(dictionaryListFragment.fragment, str2, dictionaryListFragment.requestInfo, 117, bundle2);
                }
                return;
            case 4:
                StatementDistributionsFragment statementDistributionsFragment = (StatementDistributionsFragment) obj;
                if (z) {
                    statementDistributionsFragment.setProgressVisible(true);
                    BaseStructure statementDistribution = (StatementDistribution) ((StatementDistributionsAdapter) statementDistributionsFragment.adapter).items.get(i2);
                    Bundle bundle3 = new Bundle();
                    bundle3.putParcelable("Document", statementDistribution);
                    // A missing BankRecordID gives an empty suffix, so such items share one tag.
                    String j = "com.valritix.mbcphone.threads.worker.StatementDistributionDeleteDataWorker." + (FormUtils.toStringOrDefault(statementDistribution.getMetaField("BankRecordID").value, ""));
                    statementDistributionsFragment.refreshLayout.setTag(j);
                    MBSClient.instance.pushController.startWorker(statementDistributionsFragment.fragment, j, statementDistributionsFragment.requestInfo, 112, bundle3);
                }
                return;
            default:
                TemplatesListPresenter templatesListPresenter = (TemplatesListPresenter) obj;
                if (z) {
                    Template template = (Template) ((TemplateAdapter) templatesListPresenter.adapter).getItem(i2);
                    templatesListPresenter.templateActions.deleteTemplate(template);
                }
                return;
        }
    }
}
