package app.keyvault;

/**
 * The key type. It maps to the key_type_system field.
 */
public enum KeyType {
    /**
     * Ordinals are persisted, so order must not change.
     */
    Regular, Dss
}
