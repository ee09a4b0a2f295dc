package app.pincode;

/**
 * The PIN screen as {@link PinEntryController} holds it; the controller's tasks cast it back to
 * {@link PinCodeFragment}.
 */
public interface BaseFragment {
}
