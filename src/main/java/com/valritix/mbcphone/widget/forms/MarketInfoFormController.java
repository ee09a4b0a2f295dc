/*
 * Shows the read-only details of one market. setup shows progress and starts a get-data worker for
 * the BankRecordID argument; onRequestDone treats the result as a Transfer and turns it into text
 * fields laid out in the container. Transfer members carry the market values, each paired with a
 * label resource, for example the address taken from date and the activity type from currency.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.attachment.upload.ResourceStrings;
import app.document.actions.StatusHelper;
import listeners.RequestCallback;
import app.model.BankData;
import app.model.FormatType;
import app.model.Transfer;
import app.request.XmlUtils;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.BaseFragment;
import app.util.DialogHelper;
import app.util.FormUtils;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.WidgetType;

import java.util.ArrayList;

public class MarketInfoFormController implements RequestCallback {

	private final BaseFragment fragment;
	private final BankData bankData;

	private final String marketId;

	public MarketInfoFormController(BaseFragment fragment) {
		this.fragment = fragment;
		this.bankData = (BankData) MBSClient.instance.pushController.bankData;
		this.marketId = fragment.getArguments().getString("BankRecordID");
	}

	/**
	 * Shorthand for a row without a comment.
	 */
	private BaseField createTextField(int label, String text) {
		return createTextField(label, text, null);
	}

	private void loadMarketInfo() {
		String worker = XmlUtils.appendSuffix(new StringBuilder("com.valritix.mbcphone.threads.worker.MarketInfoGetDataWorker."));
		Bundle arguments = new Bundle();
		arguments.putString("BankRecordID", marketId);

		fragment.rootView.setTag(worker);
		fragment.rootView.setTag(ViewIds.PresenterObjectTag, this);
		MBSClient.instance.pushController.runWorker(fragment, worker, bankData, 306, arguments);
	}

	/**
	 * The MCC category and MCC code rows are added only when they have text, so the form has four
	 * to six status and detail rows besides the address and activity type. Each status goes
	 * through StatusHelper, and only the first one carries a comment. The rows are appended to
	 * whatever the container already holds.
	 */
	private void setupForm(Transfer marketInfo) {
		Context context = fragment.getContext();

		TextView title = fragment.rootView.findViewById(ViewIds.title);
		ViewGroup container = fragment.rootView.findViewById(ViewIds.container);

		title.setText(ResourceStrings.getFormatted(context, ResourceIds.marketInfo, marketInfo.number));

		ArrayList<BaseField> formFields = new ArrayList<>();
		formFields.add(createTextField(ResourceIds.address, marketInfo.date));
		formFields.add(createTextField(ResourceIds.activityType, marketInfo.currency));
		if (!TextUtils.isEmpty(marketInfo.amount)) {
			formFields.add(createTextField(ResourceIds.mccCategory, marketInfo.amount));
		}
		if (!TextUtils.isEmpty(marketInfo.purpose)) {
			formFields.add(createTextField(ResourceIds.marketMccCode, marketInfo.purpose));
		}
		formFields.add(createTextField(ResourceIds.sbp, StatusHelper.getMarketStatusText(context, marketInfo.primaryStatus), marketInfo.comment));
		formFields.add(createTextField(ResourceIds.merchantAcquiring, StatusHelper.getMarketStatusText(context, marketInfo.secondaryStatus)));
		formFields.add(createTextField(ResourceIds.onlineCashPayments, StatusHelper.getMarketStatusText(context, marketInfo.finalStatus)));
		formFields.add(createTextField(ResourceIds.mobileAcquiring, StatusHelper.getMarketStatusText(context, marketInfo.tertiaryStatus)));
		for (BaseField field : formFields) {
			container.addView(FormUtils.createFieldLayout(context, field, null, null));
		}

	}

	/**
	 * The label's text goes in code, the value in defaultValue and the comment in alias, with
	 * STRING format set in layoutParams, all on a TEXT widget.
	 */
	private BaseField createTextField(int label, String text, String comment) {
		BaseField field = new BaseField();
		field.type = WidgetType.TEXT;
		field.code = ResourceStrings.getString(fragment.getContext(), label);
		field.defaultValue = text;
		field.alias = comment;
		field.layoutParams = FormatType.STRING;
		return field;
	}

	private void hideProgress() {
		DialogHelper.dismissDefaultDialog((AppCompatActivity) fragment.getActivity());
	}

	private void showProgress() {
		DialogHelper.showDefaultTextDialog((AppCompatActivity) fragment.getActivity());
	}

	/**
	 * Progress is hidden before the fields are built from the result.
	 */
	@Override
	public void onRequestDone(Bundle arguments, Object receivedData) {
		hideProgress();
		setupForm((Transfer) receivedData);
	}

	/**
	 * The error code is shown as a toast; the description is not used.
	 */
	@Override
	public void onRequestFailed(Bundle arguments, String errorCode, String errorDescription) {
		hideProgress();
		DialogHelper.showToast(fragment.getContext(), errorCode);
	}

	public void setup() {
		showProgress();
		loadMarketInfo();
	}
}
