/*
 * Base class for the app's screen fragments. On creation it takes the application object as an
 * MBSClient, makes a fresh cache that it exposes through FormContext, and reads the back-icon flag
 * from arguments built by createArgs. Pause, resume and destroy unregister, register and release
 * the fragment with the client's session store when one exists. Subclasses inflate rootView and
 * then call setupToolbar.
 */
package app.screens;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.valritix.mbcphone.application.MBSClient;

import java.util.concurrent.ConcurrentHashMap;

import app.forms.FormContext;
import app.resources.ViewIds;
import app.util.ThemeUtils;

public abstract class BaseFragment extends Fragment implements FormContext {

	public MBSClient client;
	public ConcurrentHashMap cache;
	public boolean showBackIcon;

	/**
	 * Key SHOW_BACK_ICON must match the one read in onCreate; a fragment created without these
	 * arguments keeps showBackIcon false.
	 */
	public static Bundle createArgs(boolean showBackIcon) {
		Bundle extras = new Bundle(1);
		extras.putBoolean("SHOW_BACK_ICON", showBackIcon);
		return extras;
	}
	
	@Override
	public final ConcurrentHashMap getCache() {
		return cache;
	}
	
	@Override
	public final FormContext getInstance() {
		return this;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the application class to be MBSClient.
		client = (MBSClient)getActivity().getApplicationContext();
		// A new map on every onCreate, so nothing cached survives recreation of the fragment.
		cache = new ConcurrentHashMap();
		if (getArguments() != null) {
			showBackIcon = getArguments().getBoolean("SHOW_BACK_ICON");
		}
	}
	
	@Override
	public void onDestroy() {	
		super.onDestroy();
		releaseResources();
	}

	@Override
	public void onPause() {
		super.onPause();
		suspendUpdates();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		resumeUpdates();
	}

	/** The screen is shown: it takes the results of its requests, also those that came meanwhile. */
	public void resumeUpdates() {
		// With no session store the fragment is simply not registered; suspendUpdates and
		// releaseResources follow the same rule.
		if (client.sessionStore != null) {
			client.sessionStore.register(this);
		}
	}

	public void suspendUpdates() {
		if (client.sessionStore != null) {
			client.sessionStore.unregister(this);
		}
	}

	public void releaseResources() {
		if (client.sessionStore != null) {
			client.sessionStore.release(this);
		}
	}

	public void setupToolbar() {
		// Does nothing before rootView is inflated or when the host is not an AppCompatActivity;
		// the layout must contain ViewIds.toolbar.
		if (rootView != null && (getActivity() instanceof AppCompatActivity)) {
			Toolbar toolbar = rootView.findViewById(ViewIds.toolbar);
			((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
			((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
			((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(showBackIcon);
			if (showBackIcon) {
				ThemeUtils.applyActionBarIcon(((AppCompatActivity)getActivity()));
			}
		}
	}
	
	/**
	 * Set by subclasses in onCreateView, and left null when they skip inflation.
	 */
	public View rootView;

}
