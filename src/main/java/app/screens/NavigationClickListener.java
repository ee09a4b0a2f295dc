/*
 * Handles a click in one of three ways chosen by the kind given at construction: it shows an info
 * alert with the calculation result text, opens ContainerActivity on the free documents section,
 * or opens it on the news section limited to obligatory items.
 */
package app.screens;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.valritix.mbcphone.activities.ContainerActivity;

import app.attachment.upload.ResourceStrings;
import app.auth.ui.MenuSection;
import app.resources.ResourceIds;
import app.util.DialogHelper;

public final class NavigationClickListener implements View.OnClickListener {
    public final int kind;
    public final Context context;

    public NavigationClickListener(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        // Kind 0 shows the alert, kind 1 opens free documents, and any other value opens news.
        switch (kind) {
            case 0:
                Context ctx = this.context;
                String infoText = ResourceStrings.getString(ctx, ResourceIds.calculationsResultInfoText);
                DialogHelper.showAlertDialog(ctx, infoText, null, null);
                return;
            case 1:
                Context ctx2 = this.context;
                Intent intent = new Intent(ctx2, ContainerActivity.class);
                intent.putExtra("TARGET_FRAGMENT", MenuSection.FREE_DOCUMENTS);
                ctx2.startActivity(intent);
                return;
            // Only this branch adds ObligatoryOnly, so the news screen opens with that extra set
            // to true.
            default:
                Context ctx3 = this.context;
                Intent newsIntent = new Intent(ctx3, ContainerActivity.class);
                newsIntent.putExtra("ObligatoryOnly", true);
                newsIntent.putExtra("TARGET_FRAGMENT", MenuSection.NEWS);
                ctx3.startActivity(newsIntent);
                return;
        }
    }
}
