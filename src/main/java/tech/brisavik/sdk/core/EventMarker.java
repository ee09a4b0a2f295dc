/*
 * Empty interface with no methods, so implementing it adds no behaviour.
 */
package tech.brisavik.sdk.core;

public interface EventMarker {
}
