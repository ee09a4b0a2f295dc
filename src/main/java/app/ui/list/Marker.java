/*
 * Declares no methods, so implementing it adds no behaviour.
 */
package app.ui.list;

public interface Marker {
}
