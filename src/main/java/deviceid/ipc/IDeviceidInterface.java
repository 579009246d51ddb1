/*
 * Binder contract for a device-id service with two calls. Stub.Proxy implements it over a remote
 * binder: it packs each call into a Parcel, sends it with a fixed transaction code and unpacks the
 * reply.
 */
package deviceid.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDeviceidInterface extends IInterface {
   
    String getId() throws RemoteException;
    
    boolean isSupported() throws RemoteException;
    
    public abstract class Stub extends Binder implements IDeviceidInterface {
        public static final int NO_TRANSACTION = 0;
        
        public static class Proxy implements IDeviceidInterface {
            public IBinder remote;
            
            public Proxy(IBinder remote) {
                this.remote = remote;
            }
            
            @Override
            public String getId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The call writes the descriptor token first and then transacts synchronously
                    // (flag 0) with code 1. readException rethrows any exception the remote side
                    // wrote, before the reply string is read.
                    data.writeInterfaceToken("org.repackage.com.zui.deviceidservice.IDeviceidInterface");
                    remote.transact(1, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            
            @Override
            public IBinder asBinder() {
                return remote;
            }
                   
            @Override
            public boolean isSupported() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("org.repackage.com.zui.deviceidservice.IDeviceidInterface");
                    remote.transact(3, data, reply, 0);
                    reply.readException();
                    // The remote side answers with an int: any non-zero value, for example 1,
                    // gives true, and 0 gives false.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
