/*
 * Handles the server reply to an attachment download: the reply text is parsed into an
 * AttachmentResponse, its base64 body is decoded and saved under the "attachments" folder, and the
 * outcome is posted to the news presenter's main-thread handler. Both onError and onDocument first
 * post a DetailAction with 0. They then post a DispatchRunnable with code 14 carrying the saved
 * File, or with code 13 carrying an error message. If the presenter in the shared
 * AttachmentLoadState is null, nothing is posted at all.
 */
package app.attachment.load;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import app.attachment.upload.ResourceStrings;
import views.ViewFinder;
import app.news.DetailAction;
import app.news.NewsScreenController;
import app.resources.ResourceIds;
import app.tasks.DispatchRunnable;

import com.valritix.mbcphone.screen.model.BaseDocument;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.docs.DocumentUtils;
import com.valritix.mbcphone.screen.model.docs.news.AttachmentResponse;

import java.io.File;

import mbc.docs.sync.DocumentCallback;

public final class AttachmentLoadCallback implements DocumentCallback {
    public final AttachmentLoadState state;
    /**
     * Combined with the attachment's file name and type by ViewFinder.buildFileName to name the
     * saved file.
     */
    public final String ownerId;
    /**
     * Used only for writing the file; message strings are read through the presenter's own context
     * instead.
     */
    public final Context context;

    public AttachmentLoadCallback(AttachmentLoadState state, String ownerId, Context context) {
        this.state = state;
        this.ownerId = ownerId;
        this.context = context;
    }

    @Override
    public BaseDocument parseDocument(String xml) {
        // Any exception from the XML conversion is swallowed and yields null instead of
        // propagating.
        try {
            return (AttachmentResponse) DocumentUtils.stringToXml(xml, AttachmentResponse.class);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onError(DocumentError error) {
        NewsScreenController presenter = state.presenter;
        if (presenter != null) {
            Handler handler = presenter.mainHandler;
            if (handler != null) {
                handler.post(new DetailAction(presenter, 0));
            }
            String message;
            DocumentError.Message errorMessage = error.message;
            // A missing message object, or one whose text is null or empty, falls back to the
            // localized errorNewsLoad string.
            if ((errorMessage == null) || TextUtils.isEmpty(errorMessage.text)) {
                message = ResourceStrings.getString(
                        presenter.deps.context, ResourceIds.errorNewsLoad);
            } else {
                message = error.message.text;
            }
            Handler messageHandler = presenter.mainHandler;
            if (messageHandler != null) {
                messageHandler.post(new DispatchRunnable(13, presenter, message));
            }
        }
    }

    @Override
    public void onDocument(BaseDocument document) {
        if (state.presenter != null) {
            AttachmentResponse response = (AttachmentResponse) document;

            // The file is decoded and written before the presenter is notified, so the File handed
            // on below already reflects the save.
            byte[] fileBytes = ViewFinder.decodeBase64(response.attachment.base64File);
            AttachmentResponse.Attachment attachment = response.attachment;
            String fileName = attachment.fileName;
            String type = attachment.type;
            String tempName = ViewFinder.buildFileName(ownerId, fileName, type);
            File file = ViewFinder.saveFile(context, fileBytes, tempName, "attachments");

            NewsScreenController presenter = state.presenter;
            Handler handler = presenter.mainHandler;
            if (handler != null) {
                // Posted on both outcomes, exactly as in onError, ahead of the result itself.
                handler.post(new DetailAction(presenter, 0));
            }
            // A file that does not exist after saving is reported with the errorAttachmentLoad
            // string under code 13, the same code onError uses for its message.
            if (file.exists()) {
                Handler resultHandler = presenter.mainHandler;
                if (resultHandler != null) {
                    resultHandler.post(new DispatchRunnable(14, presenter, file));
                }
            } else {
                String message = ResourceStrings.getString(
                        presenter.deps.context.getApplicationContext(), ResourceIds.errorAttachmentLoad);
                Handler resultHandler = presenter.mainHandler;
                if (resultHandler != null) {
                    resultHandler.post(new DispatchRunnable(13, presenter, message));
                }
            }
        }
    }
}
