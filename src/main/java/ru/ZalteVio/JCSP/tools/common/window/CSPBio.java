/*
 * Runs a dialog that hosts a BioRndView under a title and above a progress bar, with a cancel
 * button. onCreateView inflates the layout, builds the view and stores it in tvBioInfo, so fill
 * and setFinished only reach the view after that call. fill pushes a message to the view's
 * handler. Cancel marks the view finished and then ends the dialog with code 1.
 */
package ru.ZalteVio.JCSP.tools.common.window;

import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import ru.ZalteVio.JCSP.tools.common.window.elements.BioRndView;
import com.valritix.mbcphone.akbars.R;

/**
 * Диалог для сбора биоинформации.
 */
public class CSPBio extends CSPDialog {

	/**
	 * Stays null until onCreateView runs; fill checks for this, but setFinished does not.
	 */
	private BioRndView tvBioInfo = null;

	public CSPBio(int timeoutInSec, String message) {
		// The parent receives -2, the message, the timeout and true, in an order different from
		// this constructor's parameters.
		super(-2, message, timeoutInSec, true);
	}

	/**
	 * Declared native, so its body comes from a loaded native library.
	 */
	public static native int onTouchEvent(int x, int y, long eventTime, int[]
			extraData);

	@Override
	public void fill() {
		// Does nothing before the view exists; afterwards it sends message code 0xABCD to the
		// view's handler.
		if (tvBioInfo != null)
			tvBioInfo.getBioHandler().sendEmptyMessage(0xABCD);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_csp_bio, container, false);
		TextView tvTitle = ((TextView)v.findViewById(R.id.tvTitle));
		tvTitle.setText(getDialogTitle());
		final LinearLayout bioFrameLayout = ((LinearLayout)v.findViewById(R.id.bioFrameLayout));
		ProgressBar pbProgress = ((ProgressBar)v.findViewById(R.id.pbBioBar));
		// The progress bar's upper bound comes from the inherited field max.
		pbProgress.setMax(max);
		tvBioInfo = new BioRndView(getContext(), bioFrameLayout, this);
		// The frame's height is unknown until the first layout pass, so the listener reads the
		// visible rect once and then unregisters itself, which stops later layouts from
		// overwriting the height.
		tvBioInfo.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				//обработчик вызовется даже при запуске диалога, чтобы узнать
				//высоту view, так как она не сразу отображена
				Rect r = new Rect();
				bioFrameLayout.getLocalVisibleRect(r);
				tvBioInfo.setHeight(r.height());
				tvBioInfo.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		});
		// Height starts at 0; the layout listener supplies the real height through setHeight.
		ViewGroup.LayoutParams textParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
		tvBioInfo.setLayoutParams(textParams);
		tvBioInfo.setProgressBar(pbProgress);
		tvBioInfo.setTypeface(null, Typeface.BOLD);
		tvBioInfo.setId(10);
		tvBioInfo.setGravity(Gravity.CENTER);
		tvBioInfo.setText(getString(R.string.BioRnd));
		bioFrameLayout.addView(tvBioInfo);
		Button btCancel = (Button) v.findViewById(R.id.btCancel);
		btCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tvBioInfo.setFinished();
				// The view is finished before the dialog ends with code 1.
				endDialog(1, null);
			}
		});
		return v;
	}

	@Override
	public void setFinished() {
		// Requires onCreateView to have run, because tvBioInfo is dereferenced without a null
		// check.
		tvBioInfo.setFinished();
	}
}
