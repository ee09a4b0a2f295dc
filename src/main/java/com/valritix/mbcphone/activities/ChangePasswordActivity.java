/*
 * Shows the change-password screen on a themed background: it picks a background image or colour,
 * sets up a toolbar with a themed back icon, and places a ChangePasswordFragment whose arguments
 * mark authorization as not completed. A ChangePasswordController wraps that fragment, draws the
 * form on every resume and is returned as the activity's form controller.
 */
package com.valritix.mbcphone.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import app.auth.ui.ActivityResultBaseActivity;
import app.changepassword.ChangePasswordFragment;
import app.resources.ColorRes;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.util.ThemeUtils;

import com.valritix.mbcphone.view.styled.StyledRelativeLayout;
import com.valritix.mbcphone.widget.forms.ChangePasswordController;
import com.valritix.mbcphone.widget.forms.IFormController;

public class ChangePasswordActivity extends ActivityResultBaseActivity {

  public ChangePasswordController passwordController;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (hasInitialized) {
      return;
    }
    setContentView(LayoutIds.change_password_activity);

    StyledRelativeLayout rlRoot = findViewById(ViewIds.activityRoot);
    // The image background is used when a login background image value is stored or when there is
    // no styles hash at all; only when styles exist without a stored image does the flat login
    // colour apply.
    if (ThemeUtils.hasStoredValue(this, ResourceIds.key_loginBackgroundImage)
        || ThemeUtils.getStylesHash() == null) {
      rlRoot.setBackground(ThemeUtils.loadDrawable(this, ResourceIds.key_loginBackgroundImage, Drawables.auth_bg, true, false));
    } else {
      rlRoot.setBackgroundColor(ThemeUtils.resolveColor(this, ResourceIds.key_loginBackgroundColor, ColorRes.login_background_color));
    }

    Toolbar toolbar = findViewById(ViewIds.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowTitleEnabled(false);
    ThemeUtils.applyBackIcon(this, ColorRes.auth_page_text_color);

    ChangePasswordFragment changePasswordFragment = new ChangePasswordFragment();
    int flag = ChangePasswordFragment.DEFAULT_FLAG;
    Bundle args = new Bundle(1);
    // The flag tells the fragment this password change happens before authorization has finished.
    args.putBoolean("IsAuthorizationCompleted", false);
    changePasswordFragment.setArguments(args);
    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    transaction.replace(ViewIds.content, changePasswordFragment, null);
    transaction.commit();
    // The controller is built after commit, and drawing is left to onResume.
    this.passwordController = new ChangePasswordController(changePasswordFragment);
  }

  @Override
  public final void onResume() {
    super.onResume();
    // drawForm runs on each resume, so the form is drawn again every time the screen returns to
    // the foreground, not only after onCreate.
    this.passwordController.drawForm();
  }

  @Override
  public final IFormController getFormController() {
    return passwordController;
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() != android.R.id.home) {
      return super.onOptionsItemSelected(item);
    }
    // Up goes through onBackPressed, the same path as the hardware back key.
    onBackPressed();
    return true;
  }

}
