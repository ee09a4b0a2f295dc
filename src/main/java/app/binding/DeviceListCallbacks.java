package app.binding;

/**
 * Owner of the device list that row clicks are reported to; the devices fragment implements it.
 */
public interface DeviceListCallbacks {
}
