/*
 * Edits which users are blocked on one market. setup shows a progress dialog and starts a get-data
 * worker for the market id taken from the fragment arguments. onRequestDone either builds the form
 * from the MarketAccessControl it receives or finishes the activity. The shared entries list holds
 * the state: blocked users fill the adapter list, unblocked users fill the picker, and adding or
 * deleting flips the blocked flag on the entry whose login matches. Saving sends the whole edited
 * object, including the enabled flag, to a save worker.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.attachment.upload.ResourceStrings;
import app.accountdetails.ItemSelectListener;
import app.accountdetails.SimpleListDialogFragment;
import listeners.RequestCallback;
import app.model.BankData;
import app.request.XmlUtils;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.BaseFragment;
import app.ui.list.MarketUserAdapter;
import app.ui.list.OnDeleteClickListener;
import app.util.DialogHelper;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.MarketAccessControl;

import java.util.ArrayList;

public class MarketAccessControlController implements RequestCallback, View.OnClickListener, OnDeleteClickListener, ItemSelectListener, CompoundButton.OnCheckedChangeListener {

	private final BaseFragment fragment;
	private final BankData bankData;

	private final String marketId;

	/**
	 * Null until the first load finishes; every handler that touches it assumes setupForm has
	 * already run.
	 */
	private MarketAccessControl marketAccessControl;
	private MarketUserAdapter adapter;

	public MarketAccessControlController(BaseFragment fragment) {
		this.fragment = fragment;
		this.bankData = (BankData) MBSClient.instance.pushController.bankData;
		this.marketId = fragment.getArguments().getString("BankRecordID");
	}

	/**
	 * The root view is tagged with the worker name and with this controller as presenter before
	 * the worker starts.
	 */
	private void loadAccessInfo() {
		String worker = XmlUtils.appendSuffix(new StringBuilder("com.valritix.mbcphone.threads.worker.MarketAccessControlGetDataWorker."));
		Bundle arguments = new Bundle();
		arguments.putString("BankRecordID", marketId);
		fragment.rootView.setTag(worker);
		fragment.rootView.setTag(ViewIds.PresenterObjectTag, this);
		MBSClient.instance.pushController.runWorker(fragment, worker, bankData, 309, arguments);
	}

	/**
	 * Sends the current object as "Document", carrying every change made so far in this screen.
	 */
	private void saveAccessInfo() {
		String worker = XmlUtils.appendSuffix(new StringBuilder("com.valritix.mbcphone.threads.worker.MarketAccessControlSaveDataWorker."));
		Bundle arguments = new Bundle();
		arguments.putParcelable("Document", marketAccessControl);
		fragment.rootView.setTag(worker);
		fragment.rootView.setTag(ViewIds.PresenterObjectTag, this);
		MBSClient.instance.pushController.runWorker(fragment, worker, bankData, 310, arguments);
	}

	/**
	 * The adapter receives a new list holding only blocked entries, but the user objects are the
	 * same ones held in entries, so flipping a flag affects both.
	 */
	private void setupForm() {

		Context context = fragment.getContext();
		View root = fragment.rootView.findViewById(ViewIds.content);
		TextView title = fragment.rootView.findViewById(ViewIds.title);
		TextView subtitle = fragment.rootView.findViewById(ViewIds.pageSubtitle);
		CheckBox checkBox = fragment.rootView.findViewById(ViewIds.checkbox);
		RecyclerView recyclerView = fragment.rootView.findViewById(ViewIds.recyclerView);
		View addUserLayout = fragment.rootView.findViewById(ViewIds.addUserLayout);
		Button actionsButton = fragment.rootView.findViewById(ViewIds.actionsButton);

		ArrayList<MarketAccessControl.User> users = new ArrayList<>();
		for (MarketAccessControl.User user : (ArrayList<MarketAccessControl.User>) marketAccessControl.entries) {
			if (user.blocked) {
				users.add(user);
			}
		}
		adapter = new MarketUserAdapter(users, this);

		root.setVisibility(View.VISIBLE);
		title.setText(ResourceStrings.getString(context, ResourceIds.marketAccessControl));
		subtitle.setText(marketAccessControl.key);
		checkBox.setChecked(marketAccessControl.enabled);
		// The listener is attached after setChecked, so setting the initial state does not fire
		// onCheckedChanged.
		checkBox.setOnCheckedChangeListener(this);
		recyclerView.setHasFixedSize(true);
		recyclerView.setAdapter(adapter);
		addUserLayout.setOnClickListener(this);
		actionsButton.setText(ResourceStrings.getString(context, ResourceIds.save));
		actionsButton.setOnClickListener(this);
	}

	/**
	 * Only unblocked users are offered, so a user already in the list cannot be picked again; the
	 * pick arrives through onItemClick(Object).
	 */
	private void showUserSelectDialog() {
		ArrayList<MarketAccessControl.User> entries = new ArrayList<>();
		for (MarketAccessControl.User user : (ArrayList<MarketAccessControl.User>) marketAccessControl.entries) {
			if (!user.blocked) {
				entries.add(user);
			}
		}
		DialogHelper.showSelectionDialog((AppCompatActivity) fragment.getActivity(), entries, null, this, new SimpleListDialogFragment<>(), "BottomTextListDialog");
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
		marketAccessControl.enabled = checked;
	}

	/**
	 * source is the adapter position. The first entry with the same login is unblocked and the row
	 * is removed, which makes that user selectable in the picker again.
	 */
	@Override
	public void onDeleteClick(int source) {
		String login = adapter.users.get(source).login;
		MarketAccessControl.User requiredUser = null;
		for (MarketAccessControl.User user : (ArrayList<MarketAccessControl.User>) marketAccessControl.entries) {
			if (login.equals(user.login)) {
				requiredUser = user;
				break;
			}
		}
		requiredUser.blocked = false;
		adapter.users.remove(source);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onDismiss() {
	}

	/**
	 * Marks the matching entry as blocked and appends the picked user to the adapter list.
	 */
	public void onItemClick(MarketAccessControl.User user) {
		MarketAccessControl.User requiredUser = null;
		for (MarketAccessControl.User e : (ArrayList<MarketAccessControl.User>) marketAccessControl.entries) {
			if (user.login.equals(e.login)) {
				requiredUser = e;
				break;
			}
		}
		requiredUser.blocked = true;
		adapter.users.add(user);
		adapter.notifyDataSetChanged();
	}

	private void hideProgress() {
		DialogHelper.dismissDefaultDialog((AppCompatActivity) fragment.getActivity());
	}

	private void showProgress() {
		DialogHelper.showDefaultTextDialog((AppCompatActivity) fragment.getActivity());
	}

	/**
	 * The save button shows progress before the worker starts; the add-user row opens the picker.
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == ViewIds.actionsButton) {
			showProgress();
			saveAccessInfo();
		} else if (id == ViewIds.addUserLayout) {
			showUserSelectDialog();
		}
	}

	/**
	 * Any received object other than a MarketAccessControl, null included, closes the activity.
	 */
	@Override
	public void onRequestDone(Bundle arguments, Object receivedData) {
		hideProgress();
		if (receivedData instanceof MarketAccessControl) {
			marketAccessControl = (MarketAccessControl) receivedData;
			setupForm();
		} else {
			fragment.getActivity().finish();
		}
	}

	@Override
	public void onItemClick(Object item) {
		onItemClick(((MarketAccessControl.User) item));
	}

	/**
	 * Only the error code is shown to the user; the description is ignored.
	 */
	@Override
	public void onRequestFailed(Bundle arguments, String errorCode, String errorDescription) {
		hideProgress();
		DialogHelper.showToast(fragment.getContext(), errorCode);
	}

	public void setup() {
		showProgress();
		loadAccessInfo();
	}
}
