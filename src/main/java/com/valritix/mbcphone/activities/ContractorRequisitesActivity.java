/*
 * Shows ContractorRequisitesFragment under a fixed tag, with every launch extra as its arguments.
 * On Back or Up the activity finishes with RESULT_OK when that fragment's formState is true and
 * RESULT_CANCELED otherwise, which tells the caller whether data changed.
 */
package com.valritix.mbcphone.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;

import app.auth.ui.StatusBarColorActivity;
import app.screens.ContractorRequisitesFragment;
import app.attachment.upload.ResourceStrings;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.util.ThemeUtils;

/**
 * Форма редактирования/добавления получателя
 */
public class ContractorRequisitesActivity extends StatusBarColorActivity {
	/**
	 * The tag is derived from the fragment's simple class name, giving
	 * ContractorRequisitesFragment_TAG. onCreate adds the fragment and onBackPressed looks it up
	 * by this same value, so renaming the class changes the tag for both.
	 */
	public static final String FRAGMENT_TAG = ContractorRequisitesFragment.class.getSimpleName() + "_TAG";

	@Override
	public final void onBackPressed() {
		// If no fragment is held under the tag, the data counts as unchanged. The base back
		// handling is not called; finish() ends the activity once the result is set.
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
		boolean isDataChanged = fragment != null && ((ContractorRequisitesFragment) fragment).formState;
		setResult(isDataChanged ? RESULT_OK : RESULT_CANCELED);
		finish();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (hasInitialized) return;

		setContentView(LayoutIds.contractor_requisites_activity);

		Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		ThemeUtils.applyActionBarIcon(this);
		TextView titleViewTv = (TextView) findViewById(ViewIds.title);
		titleViewTv.setText(ResourceStrings.getString(this, ResourceIds.paymentRequisites));

		// A fresh bundle receives all launch extras, so the fragment's arguments are a separate
		// Bundle from the intent's.
		Bundle bundle = new Bundle();
		Bundle mPreviousArguments = getIntent().getExtras();
		bundle.putAll(mPreviousArguments);

		Fragment fragment = new ContractorRequisitesFragment();
		fragment.setArguments(bundle);

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(ViewIds.content, fragment, FRAGMENT_TAG);
		ft.commit();
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			// Up runs the same path as Back, so the result code is set before finishing.
			onBackPressed();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
