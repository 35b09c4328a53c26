package com.github.kr328.clash.service.remote;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import androidx.fragment.app.Fragment$7;

import com.github.kr328.clash.core.model.FetchStatus;
import com.github.kr328.clash.core.model.FetchStatus$$serializer;

/**
 * Binder stub that accepts updateStatus on transaction code 1 and forwards it to the wrapped
 * observer. Other codes get Binder's default handling.
 */
public final class IFetchObserverDelegate extends Binder implements IFetchObserver {
    public static final int clinit = 0;
    public final IFetchObserver delegate;

    public IFetchObserverDelegate(IFetchObserver observer) {
        this.delegate = observer;
    }

    @Override  // android.os.Binder
    public final String getInterfaceDescriptor() {
        return "com.github.kr328.clash.service.remote.IFetchObserver";
    }

    @Override  // android.os.Binder
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if(code == 1) {
            // A null reply means a one-way call. Code 1 is then refused with false, before any
            // data is read.
            if(reply == null) {
                return false;
            }
            // Must run before the status is read, so the descriptor is checked ahead of the
            // payload.
            data.enforceInterface("com.github.kr328.clash.service.remote.IFetchObserver");
            FetchStatus fetchStatus = (FetchStatus)FetchStatus$$serializer.INSTANCE.deserialize(new Fragment$7(data));
            this.updateStatus(fetchStatus);
            // Written only if updateStatus returned normally.
            reply.writeNoException();
            return true;
        }
        return super.onTransact(code, data, reply, flags);
    }

    @Override  // com.github.kr328.clash.service.remote.IFetchObserver
    public final void updateStatus(FetchStatus status) throws RemoteException {
        this.delegate.updateStatus(status);
    }
}
