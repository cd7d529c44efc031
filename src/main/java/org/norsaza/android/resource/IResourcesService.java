package org.norsaza.android.resource;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Service of a resource pack app: hands over the pack's strings (AIDL-style contract).
 */
public interface IResourcesService extends IInterface {

    Bundle getResourceBundle() throws RemoteException;
}
