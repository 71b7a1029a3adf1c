/*
 * Stand-in for Google Play's in-app billing service interface (version 3): the calls InAppBilling
 * makes (b = consumePurchase) and Stub.asInterface. No billing service binds here, since the
 * licence check stand-in always refuses; tests hand in their own implementation.
 */
package com.android.vending.billing;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {
    String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    int b(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    abstract class Stub {
        /** The local service object behind the binder, or null when there is none. */
        public static IInAppBillingService asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IInAppBillingService ? (IInAppBillingService) local : null;
        }
    }
}
