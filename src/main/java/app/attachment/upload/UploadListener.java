/*
 * Receives from FileUploadRequest the attachment's name, saved path, size in kilobytes and bank
 * temp ID.
 */
package app.attachment.upload;

public interface UploadListener {
    void consumeAttachment(String fileName, String uri, double sizeKb, String bankTempId);
}
