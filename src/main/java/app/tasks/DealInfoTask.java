/*
 * Hands the outcome of an exchange deal info request to the currency conversion edit form of the
 * current activity. Codes 1020 and 1021 pass result as an ExchangeDealInfo to the normal and the
 * long-polling callback, and 1035 toasts the localized error before passing the request args to
 * the failure callback. Exceptions are swallowed and finish() always runs.
 */
package app.tasks;

import app.attachment.upload.ResourceStrings;
import app.document.actions.DocumentUtils2;
import listeners.ControllerProvider;
import app.request.XmlRequestTask;
import app.resources.ResourceIds;
import app.util.DialogHelper;

import com.valritix.mbcphone.structures.ExchangeDealInfo;
import com.valritix.mbcphone.widget.forms.CurConversionEditFormController;

public final class DealInfoTask extends BaseRequestTask {

	/**
	 * Passed to both success callbacks; the failure callback does not receive it.
	 */
	public long dealId;
	
	public DealInfoTask(XmlRequestTask request, int code, int priority) {
		super(request, code, priority);
	}

	@Override
	public final void run() {
		final XmlRequestTask task = request;
		try {
			final ControllerProvider holder = (ControllerProvider) activity;
			final long dealId = this.dealId;
			switch (code) {
			case 1020:
                ((CurConversionEditFormController) holder.getDocumentController()).onRequestDealInfoDone((ExchangeDealInfo) result, dealId);
				break;
			case 1021:
                ((CurConversionEditFormController) holder.getDocumentController()).onRequestLongPollingDealInfoDone((ExchangeDealInfo) result, dealId);
				break;
			case 1035:
                Object[] stringArgs = new Object[] { ResourceStrings.getString(activity, ResourceIds.errorExchangeRatesNotLoaded), DocumentUtils2.joinErrorTexts(task.errors) };
                // Localized heading on the first line, joined error texts on the second.
                final String text = String.format("%1$s\n%2$s", stringArgs);
                DialogHelper.showToast(activity, text);
                ((CurConversionEditFormController) holder.getDocumentController()).onRequestDealInfoFailed(task.args);
                break;
			}
		} catch (Exception e) {
			/* ignore */
		} finally {
			finish();
		}

	}

}
