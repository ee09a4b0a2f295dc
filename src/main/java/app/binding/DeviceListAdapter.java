/*
 * Shows the devices held in its own list, with one shared click listener for every row. A row
 * whose imei equals currentImei shows its name through the current-device template, and other rows
 * show the plain name. Every row also shows its creation time, or a dash. Other code fills or
 * clears the list and then notifies the adapter; MyDevicesRefreshTask, for example, clears it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.attachment.upload.ResourceStrings;
import app.document.actions.DateUtils;
import app.resources.LayoutIds;
import app.resources.ResourceIds;

import com.valritix.mbcphone.screen.model.docs.settings.MyDevicesResponse;

import java.util.ArrayList;

public final class DeviceListAdapter extends RecyclerView.Adapter {
    public final DeviceListCallbacks callbacks;
    /**
     * Every element must be a MyDevicesResponse.Device, because onBindViewHolder and
     * DeviceClickListener cast elements to that type.
     */
    public final ArrayList devices;
    public final DeviceClickListener clickListener;
    /**
     * equals is called on device.imei, so a null currentImei simply marks no row as current.
     */
    public String currentImei;

    public DeviceListAdapter(DeviceListCallbacks callbacks) {
        // The shared listener takes the position from the view tag rather than holding it, so
        // recycled holders still report the right row.
        this.clickListener = new DeviceClickListener(this);
        this.callbacks = callbacks;
        this.devices = new ArrayList();
    }

    @Override
    public final int getItemCount() {
        return devices.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DeviceViewHolder deviceHolder = (DeviceViewHolder) holder;
        MyDevicesResponse.Device device = (MyDevicesResponse.Device) devices.get(position);
        String label = device.imei.equals(currentImei)
                ? ResourceStrings.formatString(
                        deviceHolder.binding.valueText.getContext(),
                        ResourceIds.currentDeviceTmpl,
                        device.name)
                : device.name;
        deviceHolder.binding.valueText.setText(label);
        deviceHolder.binding.subtitleText.setText(DateUtils.formatDateTimeOrDash(device.created));
        // The tag is reset on every bind because holders are reused for other positions.
        deviceHolder.binding.titleText.setTag(position);
        deviceHolder.binding.titleText.setOnClickListener(clickListener);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.device_list_item, parent, false);
        return new DeviceViewHolder(itemView);
    }
}
