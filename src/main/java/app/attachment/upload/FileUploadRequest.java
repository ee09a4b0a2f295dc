/*
 * Checks a chosen file against a per-file and a total size limit, then shows a progress dialog and
 * starts a background upload worker through the app's push controller, storing this object on the
 * fragment's root view. The worker's result arrives in onRequestDone, which hands name, save path,
 * size in kilobytes and bank temp ID to the UploadListener, or falls into onRequestFailed to show
 * an alert. startUpload must run first, because it is the only place that assigns the fragment and
 * uploadListener fields the callbacks read.
 */
package app.attachment.upload;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import app.callbacks.DispatchCallback;
import views.ViewFinder;
import app.format.DateFormatter;
import app.model.BankData;
import listeners.RequestCallback;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.BaseFragment;
import app.util.DialogHelper;

import com.valritix.mbcphone.application.MBSClient;

public final class FileUploadRequest implements RequestCallback {
    public UploadListener uploadListener;
    public BaseFragment fragment;
    /**
     * Per-file limit in bytes; 0 or less turns the check off. A file of exactly 1048576 bytes is
     * already rejected, because the test is >=.
     */
    public int maxFileSize = 1024 * 1024;
    /**
     * Limit in bytes on already uploaded plus new bytes; 0 or less turns it off. 524288 already
     * uploaded plus 524288 new equals the limit and passes, because the test is a strict >.
     */
    public long maxTotalSize = 1024 * 1024;

    @Override
    public void onRequestDone(Bundle result, Object nonSerializableData) {
        // Returns quietly when the fragment is detached, without touching the progress dialog.
        if (fragment.getActivity() == null) return;
        String fileName = result.getString("Name");
        String bankTempId = result.getString("BankTempID");
        String savePath = result.getString("SavePath");
        int fileSize = result.getInt("FILE_SIZE_IN_BYTES");
        // All three strings must be non-empty for success; otherwise the generic fileUploadError
        // alert is shown through onRequestFailed with an empty error code.
        if (!TextUtils.isEmpty(fileName)
                && !TextUtils.isEmpty(bankTempId)
                && !TextUtils.isEmpty(savePath)) {
            if (uploadListener != null) {
                // Bytes are divided into kilobytes, so 3072 bytes arrive as 3.0.
                uploadListener.consumeAttachment(fileName, savePath, fileSize / 1024.0, bankTempId);
            }
        } else {
            onRequestFailed(
                    result,
                    ResourceStrings.getString(fragment.getActivity(), ResourceIds.fileUploadError),
                    "");
        }
        // Runs on both branches; on the failure branch onRequestFailed has already dismissed the
        // dialog once before this.
        AppCompatActivity activity = (AppCompatActivity) fragment.getActivity();
        if (activity != null) {
            DialogHelper.dismissDefaultDialog(activity);
        }
    }

    @Override
    public void onRequestFailed(Bundle resultData, String errorMessage, String errorCode) {
        AppCompatActivity activity = (AppCompatActivity) fragment.getActivity();
        if (activity != null) DialogHelper.dismissDefaultDialog(activity);

        // Fetched again so the alert is shown only while the fragment is still attached.
        activity = (AppCompatActivity) fragment.getActivity();
        if (activity != null) {
            DialogHelper.showAlertDialog(activity, errorMessage, null, null);
        }
    }

    public void startUpload(
            BaseFragment fragment,
            UploadListener uploadListener,
            Uri fileUri,
            long alreadyUploadedBytes) {
        AppCompatActivity activity = (AppCompatActivity) fragment.getActivity();
        String message = null;
        // Nothing happens without an attached activity and a root view, since the tag calls below
        // need rootView.
        if (activity == null || fragment.rootView == null) return;
        int fileSizeBytes = ViewFinder.getFileSize(activity, fileUri);
        String fileName = ViewFinder.getFileName(activity, fileUri);
        // The per-file message shows the file name and the limit in KB, for example 1048576 /
        // 1024f = 1024.0.
        if (maxFileSize > 0 && fileSizeBytes >= maxFileSize) {
            message = ResourceStrings.getFormattedString(
                    activity,
                    ResourceIds.attachmentIsTooLargeTmpl,
                    fileName, maxFileSize / 1024f);
        } else if (maxTotalSize > 0 && alreadyUploadedBytes + fileSizeBytes > maxTotalSize) {
            message = ResourceStrings.getFormattedString(
                    activity,
                    ResourceIds.attachmentsTotalSizeIsTooLargeTmpl,
                    maxTotalSize / 1024.0);
        }
        if (message != null) {
            DialogHelper.showAlertDialog(activity, message, null, null);
            return;
        }
        // Assigned only after validation passes, so a rejected file leaves the previous fragment
        // and listener in place.
        this.fragment = fragment;
        this.uploadListener = uploadListener;

        String loading = ResourceStrings.getString(activity, ResourceIds.dataLoadingInProcess);
        // The progress dialog stays up until onRequestDone or onRequestFailed dismisses it.
        DialogHelper.showTextDialog(
                activity,
                loading, true, false,
                new DispatchCallback(12, this, fragment));

        Bundle fileParams = new Bundle();
        fileParams.putParcelable("FILE_URI", fileUri);
        // The name is the worker class prefix with the output of DateFormatter.appendTimestamp
        // added to it.
        String handlerClassName = DateFormatter.appendTimestamp(
                new StringBuilder("com.valritix.mbcphone.threads.worker.FilesUploadDataWorker."));

        BankData interactionBankData =
                MBSClient.instance.pushController.bankData;
        // The same name passed to startWorker is stored as the root view's plain tag, and this
        // request is stored under PresenterObjectTag.
        fragment.rootView.setTag(handlerClassName);
        fragment.rootView.setTag(ViewIds.PresenterObjectTag, this);

        MBSClient.instance.pushController.startWorker(
                fragment,
                handlerClassName,
                interactionBankData,
                194,
                fileParams);
    }
}
