/*
 * Routes callbacks from many screens through one class. Each instance holds an integer kind and an
 * untyped target. Each interface method casts the target to the type its kind expects and calls
 * into that object. Methods with a switch pick a branch by kind, while methods without one assume
 * a single target type whatever the kind is. Kind and target must match, or the cast throws
 * ClassCastException when the callback fires. Several branches post follow-up work to a Handler
 * held by the target instead of running it inline.
 */
package app.callbacks;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputContentInfo;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentResultListener;

import app.accountdetails.ItemSelectListener;
import app.action.ActionPresenter;
import app.attachment.upload.CorpCardMenuListener;
import app.attachment.upload.CustomerSelectListener;
import app.attachment.upload.CustomerSelector;
import app.attachment.upload.DictionaryPresenter;
import app.attachment.upload.ItemClickListener;
import app.attachment.upload.ResourceStrings;
import app.auth.ui.ActivityResultBaseActivity;
import app.bottommenu.MenuItem2;
import app.chat2.ChatFragment;
import app.config.ConfigTask;
import app.config.ErrorCallback;
import app.config.ConfigListener;
import app.config.SignInPresenter;
import app.config.SignInStage;
import app.config.SignInUiTask;
import app.tasks.DispatchRunnable;
import app.document.actions.DocumentActionHelper;
import app.util.FormUtils;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import app.keys.KeyScreenHost;
import app.forms.ActivityComponent;
import listeners.ConfirmDialogListener;
import dialog.DialogResultListener;
import listeners.DictionaryListener2;
import listeners.FieldsListener2;
import app.forms.FormContext;
import app.hosts.ActivityHost;
import app.presenter.BottomMenuSettingsPresenter;
import app.push.PushCallback;
import app.ui.binding.PushMessageBinding;
import app.migration.PcKeyAuthListener;
import app.migration.PcKeyMigrationFragment;
import app.migration.PcKeyPresenter;
import app.migration.LoadState;
import app.migration.ResultCallback;
import app.offices.AtmListFragment;
import app.offices.OfficesFragment;
import app.offices.PointListAdapter;
import app.elbetor.FingerprintLoginHandler;
import app.elbetor.OfflineFixPresenter;
import app.elbetor.ConfirmPresenter;
import app.elbetor.ConfirmState;
import app.payconfirm.ConfirmOperationPresenter;
import app.payconfirm.KeysListFragment;
import app.payconfirm.OperationState;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import app.screens.BaseFilterFragment;
import app.screens.CheckCounterpartFragment;
import app.screens.InvestmentsFragment;
import app.screens.CreditsListFragment;
import app.screens.TariffsViewFragment;
import elbetor.KeyStore2;
import app.ui.list.MultiTypeAdapter;
import app.ui.screens.BaseListPresenter;
import app.ui.screens.CreditOffersFragment;
import app.ui.screens.InvestmentOffersFragment;
import app.model.Transfer2;
import app.language.LanguagesFragment;
import app.resources.ResourceIds;
import androidx.core.view.ViewCompat;

import com.valritix.mbcphone.activities.BottomMenuSettingsActivity;
import com.valritix.mbcphone.activities.MainScreenActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.SelectServerDialogFragment;
import com.valritix.mbcphone.elbetor.keys.PCKeyProvider;
import com.valritix.mbcphone.push.PushMessage;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.docs.auth.GetSignatireMethodsResponse;
import com.valritix.mbcphone.screen.model.docs.bank.Point;
import com.valritix.mbcphone.structures.CreditOffer;
import com.valritix.mbcphone.structures.Customer;
import com.valritix.mbcphone.structures.InvestmentOffer;
import com.valritix.mbcphone.widget.forms.IDocumentEditFormController;

import java.util.ArrayList;
import java.util.List;

import ru.mellelor.android.sdk.MessageStream;

/**
 * Dispatches callbacks of several screens; the kind selects the handler.
 */
public final class CallbackDispatcher implements
		ActivityResultCallback,
		ConfirmDialogListener,
		MessageStream.ChatStateListener,
		ItemClickListener,
		FragmentResultListener,
		DialogResultListener,
		OnCompleteListener,
		PushCallback,
		ResultCallback,
		ErrorCallback,
		ConfigListener,
		ItemSelectListener {

	/**
	 * Compared only in the switch statements. A value that no case matches falls to that method's
	 * default branch, which still casts target.
	 */
	public final int kind;
	/**
	 * Its runtime type must be the one that the branch chosen by kind casts to. Kind 10 uses a
	 * Bundle here rather than a screen.
	 */
	public final Object target;

	public CallbackDispatcher(int i, Object obj) {
		this.kind = i;
		this.target = obj;
	}

	@Override
	public void onItemClick(View view, int i) {
		switch (this.kind) {
			case 5:
				SelectServerDialogFragment selectServerDialogFragment = (SelectServerDialogFragment) this.target;
				// The old row index is read before currentHost is replaced, so both the old and
				// the new row are redrawn. For example, moving from host 3 to host 1 refreshes
				// rows 1 and 3.
				int indexOf = selectServerDialogFragment.hostsList.indexOf(selectServerDialogFragment.currentHost);
				selectServerDialogFragment.currentHost = (String) selectServerDialogFragment.hostsList.get(i);
				selectServerDialogFragment.adapter.notifyItemChanged(i);
				selectServerDialogFragment.adapter.notifyItemChanged(indexOf);
				// Re-evaluates the confirm button now that the selection has changed.
				selectServerDialogFragment.updateConfirmButton();
				return;
			case 25:
				AtmListFragment atmListFragment = (AtmListFragment) target;
				PointListAdapter listAdapter = atmListFragment.listAdapter;
				Point point = null;
				// A negative position, or an item that is not a Point, leaves point null, and the
				// click is ignored.
				if (i >= 0) {
					Object item = listAdapter.items.get(i);
					if (item instanceof Point) {
						point = (Point) item;
					}
				}
				if (point != null) {
                    // The parent fragment must be an OfficesFragment, otherwise the cast fails.
                    OfficesFragment parentFragment =
							(OfficesFragment) atmListFragment.getParentFragment();
					parentFragment.showOfficeDetails(point);
				}
				return;
			default:
				// Language list: extra holds the selected item, and the same old/new redraw
				// pattern as kind 5 applies.
				MultiTypeAdapter multiTypeAdapter = ((LanguagesFragment) target).adapter;
				int indexOf2 = multiTypeAdapter.items.indexOf(multiTypeAdapter.extra);
				multiTypeAdapter.extra = multiTypeAdapter.items.get(i);
				multiTypeAdapter.notifyItemChanged(i);
				multiTypeAdapter.notifyItemChanged(indexOf2);
				return;
		}
	}

	@Override
	public void onKeyConfirmed() {
		// Runs for any kind and always treats the target as a SignInPresenter.
		SignInPresenter loginPresenter = (SignInPresenter) target;
		loginPresenter.resetPin();
	}

	@Override
	public void onDialogResult(Bundle bundle) {
		switch (this.kind) {
			// The flag is cleared in the target bundle in place, and the dialog's own bundle
			// argument is ignored.
			case 10:
				((Bundle) this.target).putBoolean("NeedShowLastAuth", false);
				return;
			case 13:
				// Each waiting party that is set gets notified. A plain listener receives
				// onCancelled, and a keys list receives the collected results. reset() follows
				// each notification.
				FingerprintLoginHandler fingerprintLoginHandler = (FingerprintLoginHandler) target;
				app.elbetor.ResultCallback successListener = fingerprintLoginHandler.listener;
				if (successListener != null) {
					successListener.onCancelled();
					fingerprintLoginHandler.reset();
				}
				KeysListFragment keysResultHandler = fingerprintLoginHandler.resultHandler;
				if (keysResultHandler != null) {
					keysResultHandler.onKeysResolved(fingerprintLoginHandler.results);
					fingerprintLoginHandler.reset();
				}
				return;
			case 14:
				OfflineFixPresenter offlineFixPresenter = (OfflineFixPresenter) target;
                // The presenter's view must be an ActionPresenter, and the operation is cancelled
                // with true.
                ActionPresenter view = (ActionPresenter) offlineFixPresenter.view;
                view.cancelOperation(true);
				return;
			case 15:
				ConfirmPresenter confirmPresenter = (ConfirmPresenter) target;
				// Only a FAILED confirmation is restarted through onResume when the dialog closes.
				// Other states are left unchanged.
				if (confirmPresenter.state == ConfirmState.FAILED) {
					confirmPresenter.onResume();
				}
				return;
			case 16:
				// Closes the host activity and reports RESULT_OK to its caller.
				Fragment fragment = ((PcKeyPresenter) target).fragment;
				fragment.requireActivity().setResult(Activity.RESULT_OK);
				fragment.requireActivity().finish();
				return;
			case 18:
				// The key task's y field holds the provider. State is set to FAILED before the
				// callback runs, so the callback already sees the failed state. onError receives
				// null as its argument.
				PCKeyProvider pCKeyProvider = (PCKeyProvider) ((app.keys.KeyTask) target).y;
				pCKeyProvider.state = LoadState.FAILED;
				PcKeyAuthListener pcKeyAuthListener = pCKeyProvider.callback;
				if (pcKeyAuthListener != null) {
					pcKeyAuthListener.onError(null);
					return;
				}
				return;
			case 20:
				ConfirmOperationPresenter confirmOperationPresenter = (ConfirmOperationPresenter) this.target;
				// Only terminal states close the screen. CONFIRMED and DECLINED finish with
				// RESULT_OK, and FAILED finishes without setting a result. Any other state keeps
				// the screen open.
				if (confirmOperationPresenter.state == OperationState.FAILED || confirmOperationPresenter.state == OperationState.CONFIRMED || confirmOperationPresenter.state == OperationState.DECLINED) {
					if (confirmOperationPresenter.state != OperationState.FAILED) {
						confirmOperationPresenter.activity.setResult(Activity.RESULT_OK);
					}
					confirmOperationPresenter.activity.finish();
					return;
				}
				return;
			// Every other kind treats the target as a CorpCardMenuListener and clears its fragment
			// root view's tag.
			default:
				((CorpCardMenuListener) target).fragment.rootView.setTag(null);
				return;
		}
	}

	@Override
	public void onFragmentResult(String str, Bundle bundle) {
		switch (this.kind) {
			case 8:
				CreditsListFragment creditsListFragment = (CreditsListFragment) this.target;
				// The details open only when the active presenter is the credit-offers screen and
				// both keys are present. Otherwise the result is dropped silently.
				if (creditsListFragment.presenter instanceof CreditOffersFragment && bundle.containsKey("ShowCalculator") && bundle.containsKey("CreditOffer")) {
					((CreditOffersFragment) creditsListFragment.presenter).openOfferDetails(bundle.getBoolean("ShowCalculator"), (CreditOffer) bundle.getParcelable("CreditOffer"));
					return;
				}
				return;
			default:
				InvestmentsFragment investmentsFragment = (InvestmentsFragment) this.target;
				// Default branch for investments: a petition form opens only if the offers screen
				// is active and the bundle carries an offer.
				if (investmentsFragment.activePresenter instanceof InvestmentOffersFragment && bundle.containsKey("InvestmentOffer")) {
					((InvestmentOffersFragment) investmentsFragment.activePresenter).openPetitionForm((InvestmentOffer) bundle.getParcelable("InvestmentOffer"));
					return;
				}
				return;
		}
	}

	@Override
	public void onResult(boolean z) {
		switch (this.kind) {
			case 17:
				PCKeyProvider pcKeyProvider = (PCKeyProvider) this.target;
                // true gives the used-key warning, and false gives the key-not-found text from the
                // application instance.
                pcKeyProvider.onError2(z ? DocumentActionHelper.getUsedWarningText() : ResourceStrings.getString(MBSClient.instance, ResourceIds.pctransactionKeyNotFound));
                return;
			default:
				SignInPresenter loginPresenter = (SignInPresenter) this.target;
                // true means the key was already used. The warning is shown and sign-in stops at
                // ERROR.
                if (z) {
                    loginPresenter.showError(DocumentActionHelper.getUsedWarningText());
                    loginPresenter.loginStep = SignInStage.ERROR;
                    return;
                }
                // The step changes before posting, so the posted task runs with ELBETOR_SCREEN
                // already set.
                loginPresenter.loginStep = SignInStage.ELBETOR_SCREEN;
                GetSignatireMethodsResponse.SignatureConfirmation signatureConfirmation = loginPresenter.signatureConfirmation;
                String confirmationId = signatureConfirmation.id;
                String pcKeyId = signatureConfirmation.pcKeyId;
                Handler handler = loginPresenter.uiHandler;
                // With no uiHandler the step still changes, but no UI task runs.
                if (handler != null) {
                    handler.post(new SignInUiTask(loginPresenter, confirmationId, pcKeyId, 0));
                    return;
                }
                return;
		}
	}

	@Override
	public void onComplete(Task task) {
		// Kind 12: the app's messaging token is deleted, so the app instance goes too.
		((FirebaseApp) this.target).delete();
	}

	@Override
	public void onPushResult(PushMessage pushMessage) {
		// Kind 21: the push service has handled a push; the push handler shows its list again.
		((PushMessageBinding) this.target).update();
	}

	@Override
	public void onErrors(DocumentError[] documentErrorArr) {
		// The host's second slot holds the UI Handler and its fourth slot holds the
		// ConfigListener.
		KeyScreenHost keyScreenHost = (KeyScreenHost) this.target;
		Handler handler = (Handler) keyScreenHost.second;
		if (handler != null) {
			// Posted before any error task, so on the same handler it runs first.
			handler.post(new ConfigTask(keyScreenHost, 1));
		}

        // Only the first error is forwarded. For example, an array of three errors posts one
        // DispatchRunnable for element 0. A null or empty array counts as success.
        if (documentErrorArr != null && documentErrorArr.length > 0) {
            DocumentError documentError = documentErrorArr[0];
            Handler errorHandler = (Handler) keyScreenHost.second;
            if (errorHandler != null) {
                errorHandler.post(new DispatchRunnable(6, keyScreenHost, documentError));
            }
        } else {
            ConfigListener keyCallback = (ConfigListener) keyScreenHost.fourth;
            if (keyCallback != null) {
                // Called directly on the current thread, not posted, so it can run before the
                // ConfigTask posted above.
                keyCallback.onKeyConfirmed();
            }
        }
	}

	// Hands committed input content to the view, requesting read permission first when asked to.
	public boolean commitContent(InputContentInfoCompat contentInfo, int flags, Bundle opts) {
		// The target is the View that receives the committed content.
		View view = (View) this.target;
		boolean handled = false;
		// When the low flag bit is set on API 25 or later, read permission is requested first. If
		// the request throws, false is returned and nothing is delivered.
		if (Build.VERSION.SDK_INT >= 25 && (flags & 1) != 0) {
			try {
				contentInfo.requestPermission();
			} catch (Exception e) {
				return handled;
			}
			InputContentInfo info = (InputContentInfo) contentInfo.unwrap();
			if (opts == null) {
				opts = new Bundle();
			} else {
				// A copy is made so the caller's bundle is not modified when the content info is
				// added.
				opts = new Bundle(opts);
			}
			opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", info);
		}
		// The content URI is wrapped as a single clip item with the original description, and
		// source code 2 is passed to the builder.
		ClipData data = new ClipData(contentInfo.getDescription(),
				new ClipData.Item(contentInfo.getContentUri()));
		androidx.core.view.ContentInfoCompat.Builder builder = new androidx.core.view.ContentInfoCompat.Builder(data, 2);
		Uri uri = contentInfo.getLinkUri();
		builder.setLinkUri(uri);
		builder.setExtras(opts);
		// performReceiveContent returns whatever part the view did not consume. null means
		// everything was taken, so the commit counts as handled.
		if (ViewCompat.performReceiveContent(view, builder.build()) == null) {
			handled = true;
		}
		return handled;
	}

	@Override
	public void onConfirmDialogResult(Bundle bundle, boolean z) {
		BottomMenuSettingsPresenter bottomMenuHolder = ((BottomMenuSettingsActivity) this.target).settingsPresenter;
		// Confirmed: the selection is saved and the main screen starts, but this activity is not
		// finished here. Declined: the settings screen finishes without saving.
		if (z) {
			List<MenuItem2> items = (List<MenuItem2>) bottomMenuHolder.selectedItems;
			// Codes are collected in the order of selectedItems, so the saved menu keeps the
			// user's order.
			ArrayList ids = new ArrayList<>(items.size());
			for (MenuItem2 item : items) {
				ids.add(item.code);
			}
			((KeyStore2) bottomMenuHolder.settingsStore).setBottomMenu((String) bottomMenuHolder.storeKey, ids);
			Context context = bottomMenuHolder.view;
			context.startActivity(MainScreenActivity.createIntent(context));
			return;
		}
		bottomMenuHolder.view.finish();
	}

	@Override
	public void onItemClick(Object obj) {
		CustomerSelector customerSelector = (CustomerSelector) this.target;
		Customer customer = (Customer) obj;
		// The id is stored before the customer is shown and the listener is notified, so both
		// already see the new selection.
		customerSelector.selectedCustomerId = customer.bankRecordId;
		customerSelector.showCustomer(customer);
		CustomerSelectListener customerSelectListener = customerSelector.listener;
		if (customerSelectListener != null) {
			customerSelectListener.onSelectCustomer(customer);
		}
	}

	@Override
	public void onStateChange(MessageStream.ChatState chatState, MessageStream.ChatState chatState2) {
		ChatFragment chatFragment = (ChatFragment) this.target;
		// Only the new state is checked. Any transition into either closed state triggers
		// onChatClosed.
		if (chatState2 == MessageStream.ChatState.CLOSED_BY_OPERATOR || chatState2 == MessageStream.ChatState.CLOSED_BY_VISITOR) {
			chatFragment.onChatClosed();
		}
	}

	public void finishWithResult(Bundle bundle) {
		// A dialog host is dismissed and the bundle goes to the selection listener, if there is
		// one. Otherwise the host must be a Fragment, whose activity finishes with RESULT_OK and
		// the bundle as extras.
		DictionaryPresenter dictionaryPresenter = (DictionaryPresenter) this.target;
        FormContext formContext = dictionaryPresenter.host;
        if (formContext instanceof DialogFragment) {
            ((DialogFragment) formContext).dismiss();
            DictionaryListener2 dictionaryListener = dictionaryPresenter.selectionListener;
            if (dictionaryListener != null) {
                dictionaryListener.onDictionaryClosed(bundle);
                return;
            }
            return;
        }
        Intent intent = new Intent();
        intent.putExtras(bundle);
        androidx.fragment.app.Fragment fragment = (androidx.fragment.app.Fragment) formContext;
        fragment.getActivity().setResult(Activity.RESULT_OK, intent);
        fragment.getActivity().finish();
	}

	@Override
	public void onActivityResult(Object obj) {
		FieldsListener2 fieldsListener;
		switch (this.kind) {
			case 2:
				// The target is cast to ActivityResultBaseActivity and used through ActivityHost
				// to fetch the form controller.
				ActivityHost formHost = (ActivityResultBaseActivity) this.target;
                Bundle bundle = (Bundle) obj;
                Object form = formHost.getFormController();
                if (form instanceof IDocumentEditFormController) {
                    IDocumentEditFormController documentEditFormController =
                            (IDocumentEditFormController) form;
                    // drawForm runs first when no fields listener exists yet, so a listener it
                    // creates can receive the result. If none results, the controller itself is
                    // notified.
                    if (documentEditFormController.getFieldsListener() == null) {
                        documentEditFormController.drawForm();
                    }
                    fieldsListener = documentEditFormController.getFieldsListener();
                } else if (form instanceof ActivityComponent) {
                    ActivityComponent activityComponent =
                            (ActivityComponent) form;
                    if (activityComponent.getFieldsListener() == null) {
                        activityComponent.drawForm();
                    }
                    fieldsListener = activityComponent.getFieldsListener();
                } else {
                    fieldsListener = null;
                }
                FormUtils.notifyDictionaryResult(bundle, fieldsListener != null ? fieldsListener : form);
                return;
			case 6:
				// Kinds 6, 7 and 11 pass the returned bundle straight to their screen's
				// controller.
				BaseFilterFragment baseFilterFragment = (BaseFilterFragment) this.target;
				FormUtils.notifyDictionaryResult((Bundle) obj, baseFilterFragment.filterController);
				return;
			case 7:
				CheckCounterpartFragment checkCounterpartFragment = (CheckCounterpartFragment) this.target;
				FormUtils.notifyDictionaryResult((Bundle) obj, checkCounterpartFragment.formController);
				return;
			case 11:
				TariffsViewFragment tariffsViewFragment = (TariffsViewFragment) this.target;
				FormUtils.notifyDictionaryResult((Bundle) obj, tariffsViewFragment.tariffsController);
				return;
			default:
				// The default branch handles key migration, and the list reloads only when the
				// launched activity returned RESULT_OK.
				BaseListPresenter migrationFragment = (PcKeyMigrationFragment) this.target;
                ActivityResult activityResult = (ActivityResult) obj;
                if (activityResult.getResultCode() == Activity.RESULT_OK) {
                    migrationFragment.refresh2();
                }
                return;
		}
	}
}
