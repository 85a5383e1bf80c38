// Stand-in for the Play Billing v3 AIDL interface IInAppBillingService, as plain Java (no AIDL build step).
// Only the calls the app makes. Stub.asInterface only accepts an in-process Binder (such as BillingStandIn).
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
            throws RemoteException;

    /**
     * No onTransact override, unlike AIDL-generated stubs: transactions reach no method.
     */
    abstract class Stub extends Binder implements IInAppBillingService {

        /** The binder itself when it is an in-process IInAppBillingService, else null (no remote proxy here). */
        public static IInAppBillingService asInterface(IBinder binder) {
            return binder instanceof IInAppBillingService ? (IInAppBillingService) binder : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
