package app.screens;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.valritix.mbcphone.activities.ContainerActivity;

import app.auth.ui.MenuSection;

/**
 * Button of the main page's blocking notice for what must be read first: kind 1 opens the bank's
 * letters (the free documents screen, which shows those to be read while any are pending), kind 2
 * the news.
 */
public final class ContextActionListener implements View.OnClickListener {
    public final Context context;
    public final int kind;

    public ContextActionListener(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtra("TARGET_FRAGMENT", kind == 1 ? MenuSection.FREE_DOCUMENTS : MenuSection.NEWS);
        context.startActivity(intent);
    }
}
