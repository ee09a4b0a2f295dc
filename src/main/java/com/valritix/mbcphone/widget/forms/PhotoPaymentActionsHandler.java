/*
 * Lets the user start a payment from a photo, either by taking one with the camera or by choosing
 * a file. Building the list checks for a camera, then showActionsChooseDialog runs the single
 * action or shows a dialog to pick one. doAction asks for the camera permission when needed or
 * starts the camera or gallery intent. The host fragment must pass its activity results and
 * permission results to the two handle methods. The chosen URI is then sent to PaymentFormActivity
 * through the launcher registered in the constructor.
 */
package com.valritix.mbcphone.widget.forms;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import app.action.ActionScenarioController;
import app.lifecycle.Constants2;
import views.ViewFinder;
import app.resources.ArrayRes;
import app.resources.ResourceIds;
import app.attachment.upload.ResourceStrings;
import com.valritix.mbcphone.activities.PaymentFormActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.ActionsDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Класс, отвечающий за работу с действиями над документом, созданным по фото. */
public class PhotoPaymentActionsHandler {

  public static final int REQUEST_CAMERA_PERMISSION_CODE = 5;
  private static final String CAMERA_PICTURE_FILE_NAME = "file_from_camera.png";
  private final Fragment fragment;
  private List<String> actions;
  private Uri fileUri;
  private ActivityResultLauncher<Intent> documentFormLauncher;

  /**
   * The constructor registers a result launcher and reads the activity's package manager, so it
   * needs an attached fragment that has not yet reached STARTED.
   */
  public PhotoPaymentActionsHandler(Fragment fragment) {
    this.fragment = fragment;
    initLauncher();
    buildActionsList();
  }

  private void initLauncher() {
    ActionScenarioController attachmentManager =
        MBSClient.instance.attachmentManager;
    documentFormLauncher =
        fragment.registerForActivityResult(attachmentManager.launcher, attachmentManager);
  }

  /** Метод обработки ответа. */
  public boolean handleOnActivityResult(int requestCode, int resultCode, Intent result) {
    // 16 — снимок с камеры, 17 — файл из галереи
    if (requestCode == 16
        || requestCode == 17) {
      // The method returns true for both of its request codes even when the user cancels, so the
      // host can stop passing the result on.
      if (resultCode == Activity.RESULT_OK) {
        boolean isGallery = requestCode == 17;
        Intent publicIntent = new Intent(fragment.getActivity(), PaymentFormActivity.class);
        publicIntent.putExtra("ActionID", "VIEW");
        publicIntent.putExtra("PaymentType", 4);
        boolean needPreview = false;
        if (isGallery) {
          needPreview = ViewFinder.canPreview(fragment.getActivity(),
              result.getData());
        }
        publicIntent.putExtra("NeedPreview", needPreview);
        // A camera shot is written to the URI built in openCamera; if fileUri was lost with an
        // earlier instance, it is built again for the same fixed file.
        if (!isGallery && fileUri == null) {
          fileUri = FileProvider.getUriForFile(fragment.getActivity(),
              ResourceStrings.getString(fragment.getContext(),
                  ResourceIds.file_provider_authority),
              new File(fragment.getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                  CAMERA_PICTURE_FILE_NAME));
        }
        Uri savePath = isGallery ? result.getData() : fileUri;
        publicIntent.putExtra("SavePath", savePath);
        documentFormLauncher.launch(publicIntent);
      }
      return true;
    }
    return false;
  }

  /**
   * В зависимости от количества возможных действий над документом, созданным по фото, выводит
   * диалоговое окно выбора действий или сразу выполняет действие, если оно единственное.
   */
  public void showActionsChooseDialog() {
    // The gallery action is always added, so the list has one or two entries: with a camera a
    // dialog is shown, without one the gallery opens directly.
    if (actions.size() > 1) {
      ActionsDialog alert = new ActionsDialog(fragment.getActivity(), actions, 0);
      alert.listener = item -> doActionFromDialog((String) item);
      alert.show();
    } else {
      doAction(actions.get(0));
    }
  }

  void doActionFromDialog(String actionName) {
    doAction(actionName);
  }

  /** Если устройство имеет возможность сделать фото, то добавляем его в список качестве действия. */
  private void buildActionsList() {
    actions = new ArrayList<>(2);
    boolean cameraWasFound = fragment.getActivity().getPackageManager()
        .hasSystemFeature(PackageManager.FEATURE_CAMERA);
    if (cameraWasFound) {
      actions.add(ResourceStrings.getString(fragment.getContext(),
          ResourceIds.openCamera));
    }
    actions.add(ResourceStrings.getString(fragment.getContext(),
        ResourceIds.chooseFileFromGallery));
  }

  private void doAction(String action) {
    // Actions are matched by their localized text, so dialog items must be the exact strings added
    // in buildActionsList.
    if (action.equals(ResourceStrings.getString(fragment.getContext(),
        ResourceIds.openCamera))) {
      int cameraAccess =
          Constants2.checkPermission(fragment.getContext(), Manifest.permission.CAMERA);
      if (cameraAccess != PackageManager.PERMISSION_GRANTED) {
        fragment
            .requestPermissions(new String[]{Manifest.permission.CAMERA},
                REQUEST_CAMERA_PERMISSION_CODE);
      } else {
        openCamera();
      }
    } else if (action.equals(ResourceStrings.getString(fragment.getContext(),
        ResourceIds.chooseFileFromGallery))) {
      String[] paymentTypes =
          fragment.getResources().getStringArray(ArrayRes.photo_pay_files_mime_types);
      Intent publicGalleryIntent = new Intent();
      publicGalleryIntent.setAction(Intent.ACTION_GET_CONTENT);
      publicGalleryIntent.setType("*/*");
      publicGalleryIntent.putExtra(Intent.EXTRA_MIME_TYPES, paymentTypes);
      // The intent is started only if some activity can handle it; if none can, nothing happens.
      if (publicGalleryIntent.resolveActivity(
          fragment.getActivity().getPackageManager()) != null) {
        fragment.startActivityForResult(publicGalleryIntent,
            17);
      }
    }
  }

  private File getFileForPhoto() {
    File saveFile = new File(
        fragment.getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES),
        CAMERA_PICTURE_FILE_NAME);
    // Any earlier shot is deleted so each capture writes to a new empty file; a failed or
    // unwritable create returns null.
    if (saveFile.exists()) {
      saveFile.delete();
    }
    try {
      boolean createResult = saveFile.createNewFile();
      return (createResult && saveFile.canWrite()) ? saveFile : null;
    } catch (Exception e) {
      return null;
    }
  }

  private void openCamera() {
    Intent cameraIntent = new Intent();
    cameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
    File file = getFileForPhoto();
    // If the file cannot be prepared the camera is not opened and the user gets no message.
    if (file == null) {
      return;
    }
    Uri fileUri = FileProvider.getUriForFile(fragment.getActivity(),
        ResourceStrings.getString(fragment.getContext(),
            ResourceIds.file_provider_authority), file);
    // The URI is kept in the field because the camera result carries no data, and
    // handleOnActivityResult reads the picture from this URI.
    this.fileUri = fileUri;
    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
    if (cameraIntent.resolveActivity(fragment.getActivity().getPackageManager())
        != null) {
      fragment.startActivityForResult(cameraIntent,
          16);
    }
  }

  /** Обрабатывает ответ на предоставление доступа к камере. */
  public void handleOnRequestPermissionsResult(int requestCode, int[] grantResults) {
    // Only the first result is checked because the request asks for the camera permission alone.
    if (requestCode == REQUEST_CAMERA_PERMISSION_CODE
        && grantResults.length > 0
        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      openCamera();
    }
  }
}
