/*
 * Reports a document load to the activity's form controller. Code 1020 passes order. Code 1035
 * stores the joined error texts in the request args under "Text" and passes those args to
 * onLoadDocumentFailed. Other codes deliver nothing, exceptions are swallowed, and finish() always
 * runs.
 */
package app.tasks;

import com.valritix.mbcphone.structures.PaymentOrder;
import com.valritix.mbcphone.widget.forms.IDocumentFormController;

import app.document.actions.DocumentUtils2;
import app.hosts.ActivityHost;
import app.request.XmlRequestTask;

public final class DocumentLoadTask extends BaseRequestTask {

	public PaymentOrder order;
	public DocumentLoadTask(XmlRequestTask request, int code, int priority) {
		super(request, code, priority);
	}

	@Override
	public final void run() {
		final XmlRequestTask task = request;
		try {
			final ActivityHost activityHost = (ActivityHost)activity;
			switch (code) {
			case 1020:
				((IDocumentFormController)activityHost.getFormController()).onLoadDocumentDone(order);
				break;
			case 1035:
				task.args.putString("Text", DocumentUtils2.joinErrorTexts(task.errors));
				((IDocumentFormController)activityHost.getFormController()).onLoadDocumentFailed(task.args);
				break;
			}
		} catch (Exception e) {
			/* ignore */
		} finally {
			finish();
		}

	}
}
