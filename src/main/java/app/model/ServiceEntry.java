/*
 * Immutable pairing of a ServiceType with a label string.
 */
package app.model;

public final class ServiceEntry {

    public final String label;
    public final ServiceType type;

    public ServiceEntry(ServiceType type, String label) {
        this.type = type;
        this.label = label;
    }
}
