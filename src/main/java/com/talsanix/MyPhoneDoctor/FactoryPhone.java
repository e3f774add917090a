/*
 * Binds in the constructor to a service fixed by package and class name, and keeps a Messenger to
 * it while connected. It forwards raw request bytes to that service as Messages whose replies go
 * to the caller's Handler. Binding is asynchronous, so requests made before onServiceConnected,
 * after a disconnect or after a failed send are dropped without notice. disconnectFromRilService
 * ends the binding.
 */
package com.talsanix.MyPhoneDoctor;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * Link to the phone's OEM RIL service: binds it, sends raw requests to it and unbinds.
 */
public class FactoryPhone {
    private static final ComponentName RIL_SERVICE =
            new ComponentName("com.sec.phone", "com.sec.phone.SecPhoneService");

    private final Context mContext;
    private Messenger mServiceMessenger = null;

    private final ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
            mServiceMessenger = new Messenger(service);
        }

        public void onServiceDisconnected(ComponentName name) {
            mServiceMessenger = null;
        }
    };

    public FactoryPhone(Context context) {
        mContext = context;
        Intent intent = new Intent();
        intent.setComponent(RIL_SERVICE);
        mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Sends the request bytes; the answer goes to response's target handler as response.what.
     */
    public void invokeOemRilRequestRaw(byte[] request, Message response) {
        // Nothing is sent and response is never delivered, so callers get no reply rather than an
        // error.
        if (mServiceMessenger == null) {
            return;
        }
        Message msg = Message.obtain(null, response.what);
        Bundle data = new Bundle();
        data.putByteArray("request", request);
        msg.setData(data);
        // response must carry a target Handler, for example one obtained from
        // Handler.obtainMessage, because the Messenger built here throws on a null target.
        msg.replyTo = new Messenger(response.getTarget());
        try {
            mServiceMessenger.send(msg);
        } catch (RemoteException e) {
            // Later requests are dropped until onServiceConnected runs again.
            mServiceMessenger = null;
        }
    }

    public void disconnectFromRilService() {
        // A second call throws IllegalArgumentException, because the connection is no longer
        // registered.
        mContext.unbindService(mConnection);
    }
}
