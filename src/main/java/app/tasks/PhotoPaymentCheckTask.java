/*
 * Delivers a photo payment check to the activity's document controller. Code 1020 passes order as
 * loaded, and 1035 puts the joined error texts under "Text" and reports failure with the args.
 * Code 1050 has the photo payment view controller schedule another check with checkId and
 * checkDelay. Exceptions are swallowed and finish() always runs.
 */
package app.tasks;

import com.valritix.mbcphone.structures.PaymentOrder;
import com.valritix.mbcphone.widget.forms.PhotoPaymentViewFormController;

import app.document.actions.DocumentUtils2;
import listeners.ControllerProvider;
import app.request.XmlRequestTask;

public final class PhotoPaymentCheckTask extends BaseRequestTask {

	public PaymentOrder order;

	public int checkDelay;

	public String checkId;

	public PhotoPaymentCheckTask(XmlRequestTask request, int code, int priority) {
		super(request, code, priority);
	}

	@Override
	public final void run() {
		final XmlRequestTask task = request;
		try {
			final ControllerProvider holder = (ControllerProvider) activity;
			switch (code) {
			case 1020:
				holder.getDocumentController().onLoadDocumentDone(order);
				break;
			case 1035:
				task.args.putString("Text", DocumentUtils2.joinErrorTexts(task.errors));
				holder.getDocumentController().onLoadDocumentFailed(task.args);
				break;
			case 1050:
				((PhotoPaymentViewFormController) holder.getDocumentController()).scheduleCheckRequest(checkId, checkDelay);
				break;

			}
		} catch (Exception e) {
			/* ignore */
		} finally {
			finish();
		}

	}
}
