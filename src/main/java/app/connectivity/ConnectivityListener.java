/*
 * A lifecycle listener type for connectivity monitors; adds no methods.
 */
package app.connectivity;

public interface ConnectivityListener extends LifecycleListener {
}
