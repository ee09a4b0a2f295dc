/*
 * Runs the deletion a user confirms in a delete dialog, for one of several list screens. The
 * constructor captures the adapter position and a kind that decides how target is cast: 0 is the
 * PC keys list, 1 the key migration list, 2 an additional account petition form, 3 a dictionary
 * list, and 4 a statement distributions list. Any other value means a templates list.
 * onConfirmDialogResult reads the item at that position from the screen's adapter. It then hands
 * the item to an SDK call, a background worker or the screen's own delete action.
 */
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

    /**
     * The screen that owns the item; its runtime type must match kind, or the cast in
     * onConfirmDialogResult throws ClassCastException.
     */
    public final Object target;

    public final int kind;

    /**
     * Adapter position captured when the dialog opened; the item at this position is looked up
     * only once the user confirms.
     */
    public final int position;

    public ConfirmDialogHandler(int position, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.position = position;
    }

    @Override
    public final void onConfirmDialogResult(Bundle bundle, boolean confirmed) {
        int position = this.position;
        Object target = this.target;
        switch (this.kind) {
            case 0:
                PcKeysListFragment pcKeysListFragment = (PcKeysListFragment) target;
                // confirmed is false when the user declined, and then nothing is deleted.
                if (confirmed) {
                    PcKeyInfo pcKeyInfo = (PcKeyInfo) ((PckeyListAdapter) pcKeysListFragment.adapter).getItem(position);
                    SessionService sessionService = MBSClient.instance.sessionService;
                    KeyTask callback = new KeyTask(pcKeysListFragment, pcKeyInfo, 27);
                    // The bank is told (key_removed) under the key's PC user id, which the delete clears.
                    Bundle removed = app.parse.FragmentStringUtils.bundleOf("PC_ACTION", "key_removed");
                    removed.putString("PC_KEY_ID", ((PcUser) pcKeyInfo.keyObject).userId);
                    // The SDK delete comes first; if it fails, an error is shown and the return
                    // leaves local storage and the server untouched.
                    if (!KeyManager.deleteKey((PcUser) pcKeyInfo.keyObject)) {
                        callback.showKeyDeleteError(ResourceStrings.getString((MBSClient) sessionService.x, ResourceIds.pckeyDeleteKeyError));
                        return;
                    }
                    KeyStorage keyStorage = (KeyStorage) sessionService.y;
                    String keyId = pcKeyInfo.keyId;
                    // The key id is dropped from both stored sets, fingerprint keys and keys
                    // waiting for an act, so no entry for the deleted key remains.
                    keyStorage.removeValue("KEYS_WITH_FINGERPRINT", keyId);
                    keyStorage.removeValue("KEYS_WAITING_FOR_ACT", keyId);
                    // Starts request 124 with the removed bundle; the worker tag ends in the PC
                    // user id, so the tag differs for each key.
                    MBSClient.instance.pushController.startWorker(null, "com.valritix.mbcphone.threads.worker.ElbeTorConfirmDataWorker.key_removed." + removed.getString("PC_KEY_ID"),
                            MBSClient.instance.pushController.bankData, 124, removed);
                    // Runs only after the SDK delete succeeded and the storage and worker steps
                    // were started.
                    callback.onComplete();
                }
                return;
            case 1:
                PcKeyMigrationFragment pcKeyMigrationFragment = (PcKeyMigrationFragment) target;
                if (confirmed) {
                    PcKeyInfo pcKeyInfo2 = (PcKeyInfo) ((PckeyListAdapter) pcKeyMigrationFragment.adapter).getItem(position);
                    // For the migration list the payment holder deletes by key id, and
                    // CompatWrapper with code 26 and this fragment receives the outcome.
                    MBSClient.instance.paymentHolder.deleteKey(pcKeyInfo2.keyId,
                            new CompatWrapper(26, pcKeyMigrationFragment));
                }
                return;
            case 2:
                // The petition form handles both answers itself, so confirmed is passed through
                // here rather than tested.
                IssueAdditionalAccountPetitionFieldsListener.handleDeleteConfirmed(
                        (IssueAdditionalAccountPetitionFieldsListener) target, position, bundle, confirmed);
                return;
            case 3:
                DictionaryListFragment dictionaryListFragment = (DictionaryListFragment) target;
                if (confirmed) {
                    // The default dialog is dismissed before the item is read and the worker
                    // started.
                    DialogHelper.dismissDefaultDialog((AppCompatActivity) ((Fragment) dictionaryListFragment.fragment).getActivity());
                    BaseDictionaryData baseDictionaryData = (BaseDictionaryData) ((DictionaryAdapter) dictionaryListFragment.adapter).getItem(position);
                    Bundle dictionaryArgs = new Bundle();
                    dictionaryArgs.putString("DictionaryName", dictionaryListFragment.dictionary.dictionaryName);
                    dictionaryArgs.putParcelable("DictionaryItemData", baseDictionaryData);
                    // The tag carries the item's bank record id and is stored on refreshLayout,
                    // tying the worker for request 117 to this screen.
                    String dictionaryTag = "com.valritix.mbcphone.threads.worker.DeleteDictItemDataWorker." + baseDictionaryData.getBankRecordId();
                    dictionaryListFragment.refreshLayout.setTag(dictionaryTag);
                    MBSClient.instance.pushController.startWorker(dictionaryListFragment.fragment, dictionaryTag, dictionaryListFragment.requestInfo, 117, dictionaryArgs);
                }
                return;
            case 4:
                StatementDistributionsFragment statementDistributionsFragment = (StatementDistributionsFragment) target;
                if (confirmed) {
                    statementDistributionsFragment.setProgressVisible(true);
                    // The progress indicator is already on; the item is read straight from the
                    // adapter's items list.
                    BaseStructure statementDistribution = (StatementDistribution) ((StatementDistributionsAdapter) statementDistributionsFragment.adapter).items.get(position);
                    Bundle distributionArgs = new Bundle();
                    distributionArgs.putParcelable("Document", statementDistribution);
                    // FormUtils.toStringOrDefault turns the BankRecordID meta value into the tag
                    // suffix, with "" as the fallback.
                    String distributionTag = "com.valritix.mbcphone.threads.worker.StatementDistributionDeleteDataWorker." + (FormUtils.toStringOrDefault(statementDistribution.getMetaField("BankRecordID").value, ""));
                    statementDistributionsFragment.refreshLayout.setTag(distributionTag);
                    MBSClient.instance.pushController.startWorker(statementDistributionsFragment.fragment, distributionTag, statementDistributionsFragment.requestInfo, 112, distributionArgs);
                }
                return;
            default:
                // Every kind not matched above ends here, so an unexpected kind is cast to
                // TemplatesListPresenter.
                TemplatesListPresenter templatesListPresenter = (TemplatesListPresenter) target;
                if (confirmed) {
                    Template template = (Template) ((TemplateAdapter) templatesListPresenter.adapter).getItem(position);
                    templatesListPresenter.templateActions.deleteTemplate(template);
                }
                return;
        }
    }
}
