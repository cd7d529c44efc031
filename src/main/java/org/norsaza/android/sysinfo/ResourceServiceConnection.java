/*
 * Binds to a resource package's service and, once connected, fetches its Bundle over the binder.
 * The Bundle is applied through StringResolver twice, once on its own and once under the stored
 * package name. The service is unbound afterwards whether or not this succeeded. A disconnect does
 * nothing.
 */
package org.norsaza.android.sysinfo;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import org.norsaza.android.resource.IResourcesService;
import org.norsaza.android.resource.ResourcesServiceStub;

/**
 * 连接资源包的服务，取得资源包的信息
 */
final class ResourceServiceConnection implements ServiceConnection {
    final Context context;
//存放资源包的包名
    final String packageName;
//    ActionCallback接口对象
    final ActionCallback callback;

    ResourceServiceConnection(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
        this.callback = null;
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        // asInterface turns the raw IBinder into an IResourcesService; calls through it can throw
        // RemoteException.
        IResourcesService service = ResourcesServiceStub.asInterface(binder);

        // unbindService sits in finally, so the binding is released after both success and
        // failure.
        try {
//            资源包返回的Bundle
            Bundle bundle = service.getResourceBundle();
            StringResolver.applyBundle(this.context, bundle);
//            按资源包的包名应用该Bundle
            StringResolver.applyBundle(this.context, this.packageName, bundle);
            if (this.callback != null) {
                this.callback.invoke();
            }
        } catch (RemoteException e) {
            // If getResourceBundle fails, nothing is applied and the error is only logged under
            // StringResolver's class name.
            Log.e(StringResolver.class.getName(), e.getLocalizedMessage(), e);
        } finally {
//            用完即断开连接
            this.context.unbindService(this);
        }

    }
}
