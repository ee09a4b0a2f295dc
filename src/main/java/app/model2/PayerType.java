package app.model2;

/**
 * Whether the payer is OUR or OTHER.
 */
public enum PayerType {
    OUR,
    OTHER
}
