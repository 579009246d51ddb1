/*
 * Turns the service binder into an IDeviceidInterface, stores it on the shared DeviceidClient and
 * then notifies the client's callback. A disconnect sets the stored interface back to null, so
 * callers see null until the next connect.
 */
package deviceid.connection;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

import deviceid.ipc.IDeviceidInterface;

import java.util.Objects;

public class DeviceidServiceConnection implements ServiceConnection {
    
    public final DeviceidClient client;
    
    public DeviceidServiceConnection(DeviceidClient client) {
        this.client = client;
    }
    
    @Override
    public synchronized void onServiceConnected(ComponentName name, final IBinder service) {
        IDeviceidInterface deviceid;
        // A null binder still reaches the callback below, so the callback has to check
        // client.deviceid rather than assume the service can be used.
        if (service == null) {
            deviceid = null;
        } else {
            // Use the in-process implementation if there is one, else talk to the binder through a proxy
            IInterface local = service.queryLocalInterface("org.repackage.com.zui.deviceidservice.IDeviceidInterface");
            deviceid = local != null && local instanceof IDeviceidInterface
                    ? (IDeviceidInterface) local
                    : new IDeviceidInterface.Stub.Proxy(service);
        }
        this.client.deviceid = deviceid;
        // The callback is read from the client when the connection arrives, so it has to be set on
        // the client before binding.
        DeviceidClient.Callback callback = client.callback;
        if (callback != null) {
            callback.onResult("Deviceid Service Connected", client);
        }
        Objects.requireNonNull(client);
    }
    
    @Override
    public void onServiceDisconnected(ComponentName name) {
        client.deviceid = null;
    }
}
