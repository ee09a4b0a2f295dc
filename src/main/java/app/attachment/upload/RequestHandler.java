/*
 * Single-method callback that receives an arbitrary request object to act on.
 */
package app.attachment.upload;

public interface RequestHandler {
    void handleRequest(Object requestObject);
}
