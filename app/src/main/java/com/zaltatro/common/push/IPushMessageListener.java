package com.zaltatro.common.push;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.zaltatro.common.push.entity.PushMessage;

/**
 * Listener of one push module's messages (registered under its module key, e.g.
 * PushConstants.MESSAGE_MODULE_LISTEN): a message as JSON text with its sender, a batch of
 * messages, and the result of a pull. Stub is the in-process listener base.
 */
public interface IPushMessageListener extends IInterface {

    void onMessageReceived(String message, String sender) throws RemoteException;

    void onMessagesReceived(PushMessage[] messages) throws RemoteException;

    void onPullResult(boolean success) throws RemoteException;

    abstract class Stub extends Binder implements IPushMessageListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
