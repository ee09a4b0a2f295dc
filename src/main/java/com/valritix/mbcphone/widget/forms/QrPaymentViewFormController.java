/*
 * Handles a scanned or decoded QR string for payments. Data starting with "ST" is a payment order;
 * data that fully matches a pattern built from server settings is an SBP B2B link; anything else
 * gets an error. Each recognized kind starts a background worker whose name ends with the current
 * account id. Payment-order results come back through onLoadDocumentDone and onLoadDocumentFailed,
 * and B2B results through onRequestDone and onRequestFailed; each hides the progress dialog, then
 * opens the matching payment form or shows an error. In "VIEW" mode the screen needs an eligible
 * customer and a file, adds a customer picker to the app bar, and exit goes to the main screen.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valritix.mbcphone.activities.MainScreenActivity;
import com.valritix.mbcphone.activities.PaymentFormActivity;
import com.valritix.mbcphone.activities.QrScannerActivity;
import com.valritix.mbcphone.activities.SbpB2BPaymentFormActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.Customer;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.structures.PaymentOrder;
import com.valritix.mbcphone.view.styled.StyledMaterialButton;

import listeners.RequestCallback;
import app.screens.BaseFragment;
import app.model.BankData;
import app.model.ConfigKey;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.util.DialogHelper;
import app.document.actions.AccountUtils;
import app.document.actions.DateUtils;
import app.attachment.upload.CustomerSelectListener;
import app.attachment.upload.CustomerSelector;
import app.attachment.upload.ResourceStrings;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class QrPaymentViewFormController extends QrScannerController implements IDocumentFormController, CustomerSelectListener, RequestCallback {

	private static final String PREFIX_ST = "ST";
	/**
	 * Filled by getRegexB2B with the link scheme, the escaped host format and the QR id length, so
	 * the id part matches exactly that many characters other than line breaks.
	 */
	private static final String REGEX_B2B_TEMPLATE = "(https|%s)://%s/.{%s}";

	/**
	 * Read once when the controller is built; every customer and account lookup here goes through
	 * this instance.
	 */
	private final BankData bankData = (BankData) MBSClient.instance.pushController.bankData;
	private final String actionId;

	/**
	 * Document returned by the payment-order worker; it is written under "Document" in saveState,
	 * read back in the constructor and passed whole to the payment form.
	 */
	private PaymentOrder recognizedDocument;
	private String errorData;
	private String errorMessage;
	/**
	 * errorData and errorMessage are filled on first use and kept, but regexB2B stays null until
	 * the settings allow a pattern, so it is rebuilt on every call until then.
	 */
	private String regexB2B;

	/**
	 * Customer and account that were current when setupTitle ran, so picking that customer again
	 * restores its account; they stay null and -1 when setupTitle switched to another customer.
	 */
	private String userSelectedCustomerId = null;
	private int userSelectedAccountId = -1;


	public QrPaymentViewFormController(BaseFragment fragment, Bundle savedState) {
		super(fragment, savedState);
		// The fragment must have arguments, since "ActionID" is read from them without a null
		// check.
		actionId = fragment.getArguments().getString("ActionID");
		recognizedDocument = savedState != null ? (PaymentOrder) savedState.getParcelable("Document") : null;
	}

	/**
	 * Keeps, in bankData order, the customers that have at least one available RUR account; an
	 * empty result makes drawForm show an error and exit in VIEW mode.
	 */
	private List<Customer> getCustomerWithLicenseQRPay() {
		List<Customer> customers = new ArrayList<>();
		for (Customer customer : (List<Customer>) bankData.customers) {
			if (bankData.getAvailableRurAccounts(customer.bankRecordId, null).isEmpty()) {
				continue;
			}
			customers.add(customer);
		}
		return customers;
	}

	/**
	 * Text for data that was read but matched neither format: the payQR setting when non-empty,
	 * otherwise the bundled string.
	 */
	private String getErrorData() {
		if (errorData == null) {
			errorData = MBSClient.instance.sessionManager
					.getFunctionalitySettings()
					.getSetting("payQR", ConfigKey.PAY_QR_ERROR_DATA.toString());
			if (TextUtils.isEmpty(errorData)) {
				errorData = ResourceStrings.getString(context.getContext(), ResourceIds.qrScannerErrorData);
			}
		}
		return errorData;
	}

	/**
	 * Text for a scan that produced no data at all; falls back to errorQR from the base class when
	 * the payQR setting is empty.
	 */
	private String getErrorMessage() {
		if (errorMessage == null) {
			errorMessage = MBSClient.instance.sessionManager
					.getFunctionalitySettings()
					.getSetting("payQR", ConfigKey.PAY_QR_ERROR_QR.toString());
			if (TextUtils.isEmpty(errorMessage))
				errorMessage = errorQR;
		}
		return errorMessage;
	}

	/**
	 * Builds the pattern only when the scheme resource and link format are non-empty and the
	 * symbol count parses to a non-negative int; a count of "abc" parses to -1 and leaves the
	 * cache null. Example: scheme s, format "a.b" and count "32" give "(https|s)://a\.b/.{32}".
	 */
	private String getRegexB2B() {
		if (regexB2B == null) {
			FunctionalitySettings fs = MBSClient.instance.sessionManager.getFunctionalitySettings();
			String linkScheme = ResourceStrings.getString(context.getContext(), ResourceIds.b2bLinkScheme);
			String linkFormat = fs.getSetting("systemFastPay", ConfigKey.SBP_B2B_LINK_FORMAT.toString());
			String qrIdSymbolsCountStr = fs.getSetting("systemFastPay", ConfigKey.SBP_B2B_QR_ID_COUNT_SYMBOLS.toString());
			if (!TextUtils.isEmpty(linkScheme) && !TextUtils.isEmpty(linkFormat) && app.util.ValueParser.parseIntOrDefault(-1, qrIdSymbolsCountStr) >= 0) {
				// Escapes dots so they match a literal dot in the host instead of any character;
				// other regex characters in the setting are used as written.
				linkFormat = linkFormat.replace(".", "\\.");
				regexB2B = String.format(REGEX_B2B_TEMPLATE, linkScheme, linkFormat, qrIdSymbolsCountStr);
			}
		}
		return regexB2B;
	}

	@Override
	public void drawForm() {
		// These checks and the picker setup run before super.drawForm, which creates the binding
		// and opens fileUri in preview.
		if ("VIEW".equals(actionId)) {
			// Без клиентов, у которых есть лицензия QRPay и доступные счета, форма не показывается
			List<Customer> customersWithCopiedQRPayLicense = getCustomerWithLicenseQRPay();
			if (customersWithCopiedQRPayLicense.isEmpty()) {
				Pattern pattern = AccountUtils.ACCOUNT_NUMBER_PATTERN;
				String letters = MBSClient.instance.preferences.getString("noLicensePhotoPay", null);
				String title = TextUtils.isEmpty(letters) ? ResourceStrings.getString(MBSClient.instance, ResourceIds.messageNoLicensePhotoPay) : letters;
				showErrorAndExit(title);
				return;
			}
			// In VIEW mode the screen works only on a given image, so a missing file ends it with
			// an error.
			if (fileUri == null) {
				String title = ResourceStrings.getString(context.getContext(), ResourceIds.messageFileNotFoundOrInvalid);
				showErrorAndExit(title);
				return;
			}
			// настройка титлы с выбором контрагента и дальнейшая отрисовка формы
			setupTitle(customersWithCopiedQRPayLicense);
		}
		// The base sets all button handlers; the cancel handler set right after replaces the base
		// one, so cancel goes back to the camera only in NEW_PAYMENT_FROM_QR mode and exits
		// otherwise.
		super.drawForm();
		// Кнопка "Отмена"
		((StyledMaterialButton) binding.cancelButton.x).setOnClickListener(view -> onDrawFormButtonClick(view));
	}

	/**
	 * Opens the payment form for a new document built from a photo, and finishes the current
	 * activity only when it is the scanner activity.
	 */
	private void openPaymentForm(Bundle e) {
		Intent intent = new Intent(context.getContext(), PaymentFormActivity.class);
		intent.putExtra("ActionID", "NEW_FROM_PHOTO");
		intent.putExtra("PaymentType", recognizedDocument.paymentType);
		intent.putExtra("RecognizedDocument", recognizedDocument);
		context.startActivity(intent);
		if (context.getActivity() instanceof QrScannerActivity) {
			context.getActivity().finish();
		}
	}

	/**
	 * Makes the current customer one of the eligible ones before the picker is attached. If the
	 * app bar is missing, nothing changes and no picker is shown. Needs a non-empty list, which
	 * drawForm checks first.
	 */
	private void setupTitle(List<Customer> customers) {
		// Находим вью заголовка
		@SuppressWarnings("ConstantConditions")
		View rootView = context.getActivity().findViewById(ViewIds.appbar);
		if (rootView == null) {
			return;
		}
		TextView labelView = (TextView) rootView.findViewById(ViewIds.title);

		// Обрабатываем информацию о контрагенте
		Customer customer = bankData.findCustomer(AccountUtils.getCurrentCustomerId());

		// The current customer is eligible, so it is kept and its account is remembered for
		// onSelectCustomer.
		if (customers.contains(customer)) {
			userSelectedCustomerId = customer.bankRecordId;
			userSelectedAccountId = AccountUtils.getCurrentAccountId();
		} else {
			// Otherwise the first eligible customer and its first available RUR account become
			// current; that account exists because getCustomerWithLicenseQRPay kept only customers
			// that have one.
			customer = customers.get(0);
			AccountUtils.setCurrentCustomerId(customer.bankRecordId);
			AccountUtils.setCurrentAccountId(((Account) bankData.getAvailableRurAccounts(customer.bankRecordId, null).get(0)).documentId);
		}
		CustomerSelector selector = new CustomerSelector(context, labelView, bankData, this);
		selector.setCustomers(customers);
	}

	@Override
	public void onLoadDocumentDone(BaseDocument result) {
		hideProgress();
		// A payment type of 0 becomes 2 and the date becomes today; the form opens only after the
		// user dismisses the confirmation dialog.
		recognizedDocument = (PaymentOrder) result;
		if (recognizedDocument.paymentType == 0)
			recognizedDocument.setPaymentType(2);
		recognizedDocument.setDocumentDate(DateUtils.getTodayMillis());
		DialogHelper.showInfoDialog(
				(AppCompatActivity) context.getActivity(),
				ResourceStrings.getString(context.getContext(), ResourceIds.qrScannerOK),
				null,
				bundle -> openPaymentForm(bundle), false);
	}

	@Override
	public void onMenuClosed(Menu menu) { /* Empty */
	}

	@Override
	public void onSelectCustomer(Customer customer) {
		// The account is set before the customer id; any customer other than the one setupTitle
		// remembered gets its first available RUR account.
		AccountUtils.setCurrentAccountId(
				customer.bankRecordId.equals(userSelectedCustomerId)
						? userSelectedAccountId
						: ((Account) bankData.getAvailableRurAccounts(customer.bankRecordId, null).get(0)).documentId);
		AccountUtils.setCurrentCustomerId(customer.bankRecordId);
	}

	@Override
	public void possibleResultPoints(List resultPoints) { /* Empty */
	}

	@Override
	public void processQrData(String qrData) {
		Bundle params;
		String actionName;
		int actionRequestCode;

		// The "ST" check runs first, so such data is never tested against the B2B pattern. Worker
		// names end with the current account id, e.g. account 15 gives "...QrGetDataWorker.15".
		if (isPaymentOrder(qrData)) {
			// Dismissing this progress dialog leaves the screen through exit, unlike the plain
			// dialog used for B2B links.
			showProgressWithExit();
			params = new Bundle();
			actionName = "com.valritix.mbcphone.threads.worker.QrGetDataWorker" + '.' + AccountUtils.getCurrentAccountId();
			actionRequestCode = 201;

			// Sends the bank record id of the customer found by the current customer id; the B2B
			// branch sends the current customer id directly.
			params.putString("orgid", bankData.findCustomer(AccountUtils.getCurrentCustomerId()).bankRecordId);
			params.putString("qrdata", qrData);
		} else if (isSbpB2BPayment(qrData)) {
			showProgress();
			actionName = "com.valritix.mbcphone.threads.worker.SbpDataRequestDataWorker." + AccountUtils.getCurrentAccountId();
			actionRequestCode = 203;

			params = new Bundle();
			params.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
			params.putString("URL", qrData);
			// The root view gets the worker name and this controller under PresenterObjectTag; the
			// payment-order branch sets neither.
			context.rootView.setTag(actionName);
			context.rootView.setTag(ViewIds.PresenterObjectTag, this);
		} else {
			// Null data, meaning nothing was decoded, gets the no-QR message; any other unmatched
			// text gets the wrong-data message. actionName here holds the dialog text.
			actionName = qrData == null ? getErrorMessage() : getErrorData();
			showErrorAndScan(actionName);
			return;
		}
		MBSClient client = MBSClient.instance;
		client.pushController.startWorker(context, actionName, bankData, actionRequestCode, params);
	}

	private boolean isPaymentOrder(String qrData) {
		// The prefix test is case-sensitive, so "st..." is not a payment order.
		return qrData != null && qrData.startsWith(PREFIX_ST);
	}

	private boolean isSbpB2BPayment(String qrData) {
		// Needs non-empty data and a built pattern, and the whole string must match, not just a
		// part.
		return !TextUtils.isEmpty(qrData) && !TextUtils.isEmpty(getRegexB2B()) && Pattern.compile(getRegexB2B()).matcher(qrData).matches();
	}

	private void onDrawFormButtonClick(View view) {
		if ("NEW_PAYMENT_FROM_QR".equals(actionId)) {
			showScanner();
		} else {
			exit();
		}
	}

	/**
	 * Dismiss action for showErrorAndScan: only NEW_PAYMENT_FROM_QR goes back to the camera; other
	 * modes leave the screen.
	 */
	private void onErrorDismissed(Bundle params) {
		if ("NEW_PAYMENT_FROM_QR".equals(actionId)) {
			showScanner();
		} else {
			exit();
		}
	}

	private void onProgressDismissed(Bundle params) {
		exit();
	}

	@Override
	public void exit() {
		// In VIEW mode the main screen is started instead of finishing the activity; every other
		// mode finishes it through the base class.
		if ("VIEW".equals(actionId)) {
			context.startActivity(MainScreenActivity.createIntent(context.getActivity()));
		} else {
			super.exit();
		}

	}

	public void onBackPressed() {
		exit();
	}

	private void showProgressWithExit() {
		DialogHelper.showTextDialog(
				(AppCompatActivity) context.getActivity(),
				null,
				true,
				false,
				bundle -> onProgressDismissed(bundle));
	}

	private void showProgress() {
		DialogHelper.showDefaultTextDialog((AppCompatActivity) context.getActivity());
	}

	private void hideProgress() {
		DialogHelper.dismissDefaultDialog((AppCompatActivity) context.getActivity());
	}

	@Override
	public void onLoadDocumentFailed(Bundle params) {
		hideProgress();
		String errorText = params.getString("Text");
		// Without a "Text" value only the progress dialog is hidden and no error is shown.
		if (!TextUtils.isEmpty(errorText)) {
			showErrorAndScan(errorText);
		}
	}

	private void showErrorAndScan(String text) {
		DialogHelper.showInfoDialog((AppCompatActivity) context.getActivity(), text, null, bundle -> onErrorDismissed(bundle), false);
	}

	@Override
	public void onRequestDone(Bundle params, Object result) {
		hideProgress();
		// The result must be a Bundle holding "BankRecordID"; the SBP form opens that document at
		// its second step for editing.
		Bundle bundle = (Bundle) result;
		Intent intent = new Intent(context.getActivity(), SbpB2BPaymentFormActivity.class);
		intent.putExtra("STEP", "STEP_TWO");
		intent.putExtra("ActionID", "EDIT");
		intent.putExtra("BankRecordID", bundle.getString("BankRecordID"));
		context.getActivity().startActivity(intent);
		if (context.getActivity() instanceof QrScannerActivity) {
			context.getActivity().finish();
		}
	}

	@Override
	public void onRequestFailed(Bundle params, String message, String disposition) {
		hideProgress();
		// An empty message only hides the progress dialog, as in onLoadDocumentFailed.
		if (!TextUtils.isEmpty(message)) {
			showErrorAndScan(message);
		}
	}

	@Override
	public void saveState(Bundle outState) {
		// The base writes "SavePath" first; the document goes under "Document", which the
		// constructor reads back.
		super.saveState(outState);
		if (recognizedDocument != null)
			outState.putParcelable("Document", recognizedDocument);
	}
}
