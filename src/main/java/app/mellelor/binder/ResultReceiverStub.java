package app.mellelor.binder;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.support.v4.os.ResultReceiver;

/**
 * Binder stub that accepts the IResultReceiver transaction and forwards each result to the wrapped
 * receiver.
 */
public final class ResultReceiverStub extends Binder implements ResultReceiverInterface {

    public static final int DEFAULT_VALUE = 0;
    private static final int TRANSACTION_RECEIVE = FIRST_CALL_TRANSACTION + 0;
    public final ResultReceiver receiver;

    public ResultReceiverStub(ResultReceiver receiver) {
        this.receiver = receiver;
        // The descriptor must match the one enforced in onTransact, or callers that check the
        // interface are rejected.
        this.attachInterface(this, "android.support.v4.os.IResultReceiver");
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case TRANSACTION_RECEIVE: {
                data.enforceInterface("android.support.v4.os.IResultReceiver");
                int result = data.readInt();
                // A leading int flags whether a Bundle follows; zero means the sender wrote no
                // Bundle, so null is passed on.
                Bundle resultData = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                receiver.i(result, resultData);
                return true;
            }
            // Answers descriptor queries so remote callers can confirm which interface this binder
            // implements.
            case INTERFACE_TRANSACTION: {
                reply.writeString("android.support.v4.os.IResultReceiver");
                return true;
            }
            default: {
                return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
