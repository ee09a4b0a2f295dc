/*
 * The three HTTP methods a request can be sent with.
 */
package tech.brisavik.sdk.core;

public enum HttpMethod {
    GET, POST, PATCH
}
