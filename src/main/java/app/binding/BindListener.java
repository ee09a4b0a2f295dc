package app.binding;

/**
 * The device list screen as {@link DeviceBindingController} holds it; the controller's tasks cast
 * it back to {@link MyDevicesFragment}.
 */
public interface BindListener {
}
