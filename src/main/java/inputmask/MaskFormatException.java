package inputmask;

/**
 * Thrown when a mask notation uses a symbol that neither the built-in nor the custom notations
 * define.
 */
public final class MaskFormatException extends RuntimeException {
}
