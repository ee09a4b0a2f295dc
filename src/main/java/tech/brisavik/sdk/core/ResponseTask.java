/*
 * Runnable that, when run, passes its SessionConfig to the ProjectionHost's handleResult. Mode 0,
 * mode 1 and every other mode make the same call.
 */
package tech.brisavik.sdk.core;

public final class ResponseTask implements Runnable {
	public final int mode;
	public final app.keys.ProjectionHost handler;
	public final SessionConfig data;

	public ResponseTask(app.keys.ProjectionHost handler, SessionConfig data, int mode) {
		this.mode = mode;
		this.handler = handler;
		this.data = data;
	}

	@Override
	public final void run() {
		switch (mode) {
			case 0:
				handler.handleResult(this.data);
				break;
			case 1:
				handler.handleResult(this.data);
				break;
			default:
				handler.handleResult(this.data);
				break;
		}
	}
}
