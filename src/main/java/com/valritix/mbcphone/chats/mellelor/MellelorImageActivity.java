/*
 * Displays the image whose URI arrives as the launching intent's data in a zoomable
 * TouchImageView, and lets the user save it from a single toolbar action. onCreate sets up the
 * toolbar and finds the view. onStart then reads the URI into imageUri, shows a dialog through
 * DialogHelper and starts a Glide load with an ImageLoadListener attached. The menu action and a
 * granted permission result both lead to saveImage, which reads the same imageUri field, so saving
 * depends on onStart having stored it. Below API 29 the write-storage permission is requested
 * first, and saving resumes from the permission callback.
 */
package com.valritix.mbcphone.chats.mellelor;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.auth.ui.StatusBarColorActivity;
import app.lifecycle.Constants2;
import listeners.ImageLoadListener;
import androidx.core.app.ActivityCompat;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.MenuIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.attachment.upload.ResourceStrings;
import app.util.DialogHelper;
import app.util.ThemeUtils;
import views.ViewFinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.ortiz.touchview.TouchImageView;

public class MellelorImageActivity extends StatusBarColorActivity {

    /**
     * Index of the first entry in grantResults, the only result checked after a permission
     * request.
     */
    public final static int ZERO = 0;

    /**
     * Null until onStart reads the intent data; saveImage passes whatever is stored here to
     * ViewFinder.storeImage.
     */
    public Uri imageUri = null;

    public TouchImageView imageView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.mellelor_activity_image);
        Toolbar toolbar = findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            ThemeUtils.applyActionBarIcon(this);
        }
        // Looked up once here so that every later onStart can load into the same view.
        imageView = findViewById(ViewIds.imageView);
    }

    @Override
    public final void onStart() {
        // This runs on each start, so the URI is read again and the image reloaded whenever the
        // activity returns to the foreground.
        super.onStart();
        Intent i = getIntent();
        if (i != null) {
            imageUri = i.getData();
            if (imageUri != null) {
                DialogHelper.showDefaultTextDialog(this);
                RequestManager requestManager = Glide.with(this);
                RequestBuilder<Drawable> requestBuilder = requestManager.load(imageUri);
                // dontAnimate makes Glide put the drawable in place without a transition.
                RequestBuilder<Drawable> configuredBuilder = requestBuilder.apply(new RequestOptions().dontAnimate());
                ImageLoadListener loadListener = new ImageLoadListener(this);
                // listener() replaces any earlier listeners, so ImageLoadListener is the only
                // listener on this request.
                configuredBuilder.listener(loadListener);
                // The request starts here, after the listener is attached, so the listener sees
                // this load's result.
                configuredBuilder.into(imageView);
            } else {
                // Without a data URI there is nothing to show, so the savingFailed text is shown
                // and the activity closes.
                Toast.makeText(this, ResourceStrings.getString(this, ResourceIds.savingFailed), Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // The single_action menu carries one item, main_action, which gets the share icon tinted
        // to the current theme.
        getMenuInflater().inflate(MenuIds.single_action, menu);
        MenuItem item = menu.findItem(ViewIds.main_action);
        item.setIcon(Drawables.ic_share);
        ThemeUtils.tintDrawable(this, item.getIcon());
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        // The main action saves but does not return true, so the result of
        // super.onOptionsItemSelected is returned for it; home goes back and consumes the event.
        if (itemId == ViewIds.main_action) {
            saveImage();
        } else if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code is not checked and only the first result counts; a denial or an empty
        // result array does nothing.
        if (grantResults.length > 0 && grantResults[ZERO] == PackageManager.PERMISSION_GRANTED) {
            saveImage();
        }
    }

    public final void saveImage() {

        // below API 29 saving needs the storage permission first
        if (Build.VERSION.SDK_INT >= 29
                || Constants2.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            String msg;
            // The current time in milliseconds is formatted into the name template, giving each
            // save its own name; the same string is passed to storeImage twice.
            String fileName = ResourceStrings.getFormattedString(this, ResourceIds.defaultImageNameTmpl, System.currentTimeMillis());
            // storeImage reports success as a boolean, which picks between the saved-name message
            // and the failure text.
            if (ViewFinder.storeImage(this, imageUri, fileName, fileName)) {
                msg = ResourceStrings.getFormattedString(this, ResourceIds.savingImageTmpl, fileName);
            } else {
                msg = ResourceStrings.getString(this, ResourceIds.savingFailed);
            }
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        } else {
            // Uses request code 1; onRequestPermissionsResult retries the save without looking at
            // it.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);
        }
    }

}
