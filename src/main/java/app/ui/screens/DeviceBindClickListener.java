/*
 * Click listener for MainPageFragment that starts one of two screens for a result, chosen by the
 * mode given at construction. A non-zero mode opens the container activity on the control
 * questions section with request code 135. Zero opens device management with request code 35, so
 * the fragment's result handling can tell the two apart.
 */
package app.ui.screens;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import app.auth.ui.MenuSection;
import app.screens.MainPageFragment;
import app.state.BlockingNoticeHolder;
import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.activities.ManageDevicesActivity;

public final class DeviceBindClickListener implements View.OnClickListener {
    public final BlockingNoticeHolder owner;
    public final int mode;
    public final Context context;

    public DeviceBindClickListener(BlockingNoticeHolder prefs, Context ctx, int type) {
        this.mode = type;
        this.owner = prefs;
        this.context = ctx;
    }

    @Override
    public void onClick(View view) {
        int l_Menu = this.mode;
        Context context = this.context;
        BlockingNoticeHolder owner = this.owner;
        if (l_Menu != 0) {
            Intent intent = new Intent(context, ContainerActivity.class);
            intent.putExtra("TARGET_FRAGMENT", MenuSection.CONTROL_QUESTIONS);
            ((MainPageFragment)owner.fragment).startActivityForResult(intent, 135);
        } else {
            // The fragment's own arguments are copied onto the intent when present, then
            // BindActionType and this device's ANDROID_ID are added; keys put after putExtras
            // replace arguments that have the same name.
            Intent intent = new Intent();
            intent.setClass(context, ManageDevicesActivity.class);

            if (((MainPageFragment)owner.fragment).getArguments() != null)
                intent.putExtras(((MainPageFragment)owner.fragment).getArguments());

            intent.putExtra("BindActionType", 0);
            intent.putExtra("DeviceId", Settings.Secure.getString(context.getContentResolver(), "android_id"));
            ((MainPageFragment)owner.fragment).startActivityForResult(intent, 35);
        }
    }
}
