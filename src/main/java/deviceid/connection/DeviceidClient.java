/*
 * Shared state for one device-id service binding: the connection, the binder interface resolved
 * for it, a context, and a callback that is told when the service connects.
 */
package deviceid.connection;

import android.content.Context;
import android.content.ServiceConnection;

import deviceid.ipc.IDeviceidInterface;

public class DeviceidClient {
    public ServiceConnection connection = null;
    public IDeviceidInterface deviceid = null;
    public Context context = null;
    public DeviceidClient.Callback callback = null;
    
    public interface Callback<T> {
    	void onResult(T result, DeviceidClient client);
    }
}
