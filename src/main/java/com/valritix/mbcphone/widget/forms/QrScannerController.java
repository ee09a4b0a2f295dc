/*
 * Runs a QR screen with two sources: a live camera view that decodes one code at a time, and an
 * image from a file chooser or the "SavePath" argument, shown as a preview and decoded with ZXing
 * when the user asks. Both paths pass the text to processQrData, which here returns it to the
 * calling activity as "DATA" and finishes; QrPaymentViewFormController overrides it. drawForm must
 * run first, because it creates the binding that every view, menu and scanner method uses. fileUri
 * survives recreation through saveState, and bitmap is non-null only while a preview is shown.
 */
package com.valritix.mbcphone.widget.forms;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuProvider;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.view.styled.StyledGradientButton;
import com.valritix.mbcphone.view.styled.StyledMaterialButton;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;


import app.ui.binding.BarcodeScannerBinding;
import views.ViewFinder;
import app.screens.BaseFragment;

import app.resources.ArrayRes;
import app.resources.Drawables;
import app.resources.MenuIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.util.DialogHelper;
import app.util.ThemeUtils;
import app.attachment.upload.ResourceStrings;


import java.util.List;

public class QrScannerController implements BarcodeCallback, IFormController, MenuProvider {

	protected BarcodeScannerBinding binding;
	protected BaseFragment context;
	protected Uri fileUri;
	protected Bitmap bitmap;
	/**
	 * Message for a scan or decode that yields no text, loaded once in the constructor.
	 */
	protected String errorQR;

	/**
	 * Mirrors the torch state for the menu toggle; onPrepareMenu resets it whenever the camera
	 * view is hidden.
	 */
	private boolean isTorchOn = false;
	private final ActivityResultLauncher galleryLauncher;

	public QrScannerController(BaseFragment context, Bundle savedState) {
		this.context = context;
		// A saved "SavePath" (a gallery pick) is kept unless the arguments bring their own
		// "SavePath", which always wins.
		fileUri = savedState != null && savedState.containsKey("SavePath") ? (Uri) savedState.getParcelable("SavePath") : (context.getArguments() == null ? null : (Uri) context.getArguments().getParcelable("SavePath"));
		if (context.getArguments() != null && context.getArguments().containsKey("SavePath")) {
			fileUri = (Uri) context.getArguments().getParcelable("SavePath");
		}
		errorQR = ResourceStrings.getString(MBSClient.instance, ResourceIds.qrScannerErrorQR);
		// Registered in the constructor because AndroidX requires result launchers to be
		// registered while the fragment is being set up, not later from a click.
		galleryLauncher = context.registerForActivityResult(new StartActivityForResult(), result -> processGalleryResult(result));
	}

	private void processGalleryResult(ActivityResult result) {
		// A cancelled pick changes nothing; an accepted one replaces fileUri, so saveState keeps
		// it across recreation.
		if (result.getResultCode() == Activity.RESULT_OK) {
			Intent data = result.getData();
			Uri uri = data.getData();
			fileUri = uri;
			processImage(uri);
		}
	}

	private void openGallery() {
		// Accepts any type but narrows the chooser with the MIME list from resources; if no app
		// can handle the intent, the button does nothing.
		String[] mimetypes = context.getResources().getStringArray(ArrayRes.qr_scanner_files_mime_types);
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.setType("*/*");
		intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
		if (intent.resolveActivity(context.getActivity().getPackageManager()) != null)
			galleryLauncher.launch(intent);
	}

	private void processImage(Uri path) {
		// A null uri only shows a notice and stays on the current view; a non-image or undecodable
		// file shows an error whose dismissal exits the screen.
		if (path == null) {
			DialogHelper.showInfo((AppCompatActivity) context.getActivity(), ResourceStrings.getString(context.getContext(), ResourceIds.messageFileNotFoundOrInvalid));
			return;
		}
		if (!ViewFinder.isImage(context.getActivity(), path)) {
			String title = ResourceStrings.getString(context.getContext(), ResourceIds.messageFileNotFoundOrInvalid);
			showErrorAndExit(title);
			return;
		}
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// The screen's pixel width and height are passed as the target size for decoding.
		bitmap = app.util.AppViewUtils.decodeBitmapFromUri(context.getContext(), path, metrics.widthPixels, metrics.heightPixels);
		if (bitmap == null) {
			String title = ResourceStrings.getString(context.getContext(), ResourceIds.messageFileNotFoundOrInvalid);
			showErrorAndExit(title);
			return;
		}
		((ImageView) context.rootView.findViewById(ViewIds.imagePreview)).setImageBitmap(bitmap);
		showPreview();
	}

	private void showPreview() {
		// Switches to preview mode and refreshes the menu, so onPrepareMenu hides the torch item
		// and turns the torch off.
		if (bitmap != null) {
			((StyledGradientButton) binding.galleryButton.target).setVisibility(View.GONE);
			binding.barcodeScanner.setVisibility(View.GONE);
			binding.imagePreview.setVisibility(View.VISIBLE);
			((StyledGradientButton) binding.decodeButton.target).setVisibility(View.VISIBLE);
			((StyledMaterialButton) binding.cancelButton.x).setVisibility(View.VISIBLE);
			binding.imagePreview.setImageBitmap(bitmap);

			context.requireActivity().invalidateOptionsMenu();
		}
	}

	@Override
	public void barcodeResult(BarcodeResult result) {
		// A null result gives null text, which processQrData treats as a failed scan.
		processQrData(result != null ? result.getResult().getText() : null);
	}

	@Override
	public void drawForm() {
		// Creates the binding the other methods need; a uri given or restored in fileUri opens in
		// preview, otherwise the camera starts.
		binding = BarcodeScannerBinding.bind(context.rootView);
		if (fileUri != null) {
			processImage(fileUri);
		} else {
			showScanner();
		}
		((StyledGradientButton) binding.galleryButton.target).setText(ResourceStrings.getString(context.getContext(), ResourceIds.chooseFileFromGallery));
		((StyledGradientButton) binding.decodeButton.target).setText(ResourceStrings.getString(context.getContext(), ResourceIds.nextButton));
		((StyledMaterialButton) binding.cancelButton.x).setText(ResourceStrings.getString(context.getContext(), ResourceIds.cancel));

		((StyledGradientButton) binding.decodeButton.target).setOnClickListener(view -> onDecodeClicked(view));
		((StyledMaterialButton) binding.cancelButton.x).setOnClickListener(view -> onScanClicked(view));
		((StyledGradientButton) binding.galleryButton.target).setOnClickListener(view -> onGalleryClicked(view));
	}

	@Override
	public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
		menuInflater.inflate(MenuIds.two_actions, menu);
		// main_action is the torch toggle, and optional_action is the info button that shows the
		// "Hint" argument.
		menu.findItem(ViewIds.main_action).setIcon(ThemeUtils.loadDrawable(context.getContext(), ResourceIds.key_flashIcon, Drawables.ic_bolt, false, false));
		MenuItem menuItem = menu.findItem(ViewIds.optional_action);
		menuItem.setVisible(true);
		menuItem.setIcon(Drawables.ic_info);
		ThemeUtils.tintDrawable(context.getContext(), menuItem.getIcon());
	}

	@Override
	public void onPrepareMenu(Menu menu) {
		// The torch is offered only while the camera view is visible; hiding the view also
		// switches the torch off, so isTorchOn stays in step with the camera.
		boolean isVisible = binding.barcodeScanner.getVisibility() == View.VISIBLE;
		menu.findItem(ViewIds.main_action).setVisible(isVisible);
		if (!isVisible) {
			isTorchOn = false;
			binding.barcodeScanner.getBarcodeView().setTorch(false);
		}
	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		if (item.getItemId() == ViewIds.main_action) {
			// Flips the torch and the flag together, and returns true to mark the item handled.
			if (isTorchOn) {
				binding.barcodeScanner.getBarcodeView().setTorch(false);
				isTorchOn = false;
			} else {
				binding.barcodeScanner.getBarcodeView().setTorch(true);
				isTorchOn = true;
			}
			return true;
		}

		if (item.getItemId() == ViewIds.optional_action) {
			// requireArguments throws when the fragment has no arguments; a missing or empty hint
			// still consumes the click, with no dialog.
			String hint = context.requireArguments().getString("Hint");
			if (!TextUtils.isEmpty(hint)) {
				DialogHelper.showInfo((AppCompatActivity) context.requireActivity(), hint);
			}
			return true;
		}

		// Any other item is left to the remaining menu handlers.
		return false;
	}

	@Override
	public void onMenuClosed(Menu menu) {
		/* Empty */
	}

	@Override
	public void possibleResultPoints(List resultPoints) {
		/* Empty */
	}

	public void processQrData(String qrData) {
		// Non-empty text goes back to the caller as "DATA" with RESULT_OK; null or empty text
		// shows errorQR and restarts the camera once dismissed.
		if (!TextUtils.isEmpty(qrData)) {
			Intent intent = new Intent();
			intent.putExtra("DATA", qrData);
			context.requireActivity().setResult(Activity.RESULT_OK, intent);
			context.requireActivity().finish();
		} else {
			DialogHelper.showInfoDialog(
					(AppCompatActivity) context.getActivity(),
					errorQR,
					null,
					bundle -> onProcessQrDataDone(bundle),
					false);
		}
	}

	public void showErrorAndExit(String message) {
		DialogHelper.showInfoDialog(
				(AppCompatActivity) context.getActivity(),
				message,
				null,
				bundle -> onErrorExitDismissed(bundle),
				false);
	}

	public void showScanner() {
		// The camera view replaces the preview, so any preview bitmap is recycled.
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		// The dropped pick is not saved, so a recreated screen shows the scanner too.
		fileUri = null;

		binding.barcodeScanner.setStatusText(null);

		binding.imagePreview.setVisibility(View.GONE);
		((StyledGradientButton) binding.decodeButton.target).setVisibility(View.GONE);
		((StyledMaterialButton) binding.cancelButton.x).setVisibility(View.GONE);
		((StyledGradientButton) binding.galleryButton.target).setVisibility(View.VISIBLE);

		binding.barcodeScanner.setVisibility(View.VISIBLE);
		// Однократное распознавание с передачей результата в этот контроллер
		DecoratedBarcodeView decoratedView = binding.barcodeScanner;
		decoratedView.decodeSingle(this);

		// Refreshes the menu so the torch item is shown again.
		context.requireActivity().invalidateOptionsMenu();
	}

	private void decodeImage() {
		if (bitmap != null) {
			// The pixels are copied out before the bitmap is recycled, and the copy is decoded; a
			// 1080x1920 image needs an int array of 2,073,600 entries.
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			int[] pixels = new int[width * height];
			bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
			// The preview must let go of the bitmap before it is recycled, because a recycled
			// bitmap can no longer be drawn.
			binding.imagePreview.setImageDrawable(null);
			bitmap.recycle();
			// With bitmap null, pressing decode again does nothing until a new image is loaded.
			bitmap = null;

			RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
			BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
			MultiFormatReader reader = new MultiFormatReader();
			try {
				Result rawResult = reader.decode(binaryBitmap);
				processQrData(rawResult != null ? rawResult.getText() : null);
			} catch (NotFoundException e) {
				processQrData(null);
			}
		}
	}

	private void onDecodeClicked(View view) {
		decodeImage();
	}

	private void onScanClicked(View view) {
		showScanner();
	}

	private void onGalleryClicked(View view) {
		openGallery();
	}

	private void onProcessQrDataDone(Bundle params) {
		showScanner();
	}

	private void onErrorExitDismissed(Bundle params) {
		exit();
	}

	/**
	 * Finishes the host activity; QrPaymentViewFormController overrides this for VIEW mode.
	 */
	public void exit() {
		context.requireActivity().finish();
	}

	@Override
	public void saveState(Bundle outState) {
		// Nothing is written when fileUri is null, and the constructor then falls back to the
		// arguments' "SavePath".
		if (fileUri != null) {
			outState.putParcelable("SavePath", fileUri);
		}
	}
}
