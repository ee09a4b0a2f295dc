package app.request;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;

import app.model.BankData;
import app.xml.LinkHandler;

/**
 * The bank's check of where the device is, before a document is signed or sent while its Law
 * setting checkGeo is on (worker 138, LocationCheckDataWorker): law/checkGeo with the device's
 * LATITUDE and LONGITUDE; the answer {@code <s v/>} says whether the bank allows the operation
 * there (IsAllowOperation, read by the action scenario). Results go to the action manager.
 */
public final class LocationCheckTask extends XmlRequestTask {

    public LocationCheckTask(MBSClient client, String taskKey, BankData bankData, Bundle args) {
        super(client, taskKey, bankData, args);
    }

    @Override
    public final void run() {
        try {
            addParam("latitude", String.valueOf(this.args.getDouble("LATITUDE")));
            addParam("longitude", String.valueOf(this.args.getDouble("LONGITUDE")));
            LinkHandler handler = new LinkHandler(1);
            if (sendRequest("law", "checkGeo", "", handler)) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("IsAllowOperation", "1".equals(handler.value));
                this.client.actionController.postPendingResult(bundle, this.taskKey);
            } else {
                this.client.actionController.postErrors(this.taskKey, this.errors);
            }
        } catch (Exception e) {
            addConnectionError();
            this.client.actionController.postErrors(this.taskKey, this.errors);
        } finally {
            this.client.taskRunner.removeRequest(this);
        }
    }
}
