/*
 * The two request methods ApiRequest can build.
 */
package app.attachment.upload;

public enum HttpMethod {
    GET, POST
}
