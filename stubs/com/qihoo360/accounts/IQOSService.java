// Stand-in for the device's OAID (advertising id) system service interface, which only some
// phones provide. Here no such service is ever ready, so no OAID is read.
package com.qihoo360.accounts;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IQOSService extends IInterface {

    boolean isServiceReady() throws RemoteException;

    String getOAID() throws RemoteException;

    abstract class Stub {
        public static IQOSService asInterface(final IBinder binder) {
            return new IQOSService() {
                @Override
                public boolean isServiceReady() {
                    return false;
                }

                @Override
                public String getOAID() {
                    return null;
                }

                @Override
                public IBinder asBinder() {
                    return binder;
                }
            };
        }
    }
}
