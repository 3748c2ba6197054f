// Stand-in for com.android.vending.billing.IInAppBillingService (Play billing can't be had here;
// a plain Java interface, no AIDL); written from this app's calls in HomeActivity.
package com.android.vending.billing;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;

/**
 * The billing service as HomeActivity reads it: getPurchases answers with RESPONSE_CODE 0 and the
 * owned items in INAPP_PURCHASE_ITEM_LIST (skus) and INAPP_PURCHASE_DATA_LIST (one JSON string per
 * sku). Nothing is owned unless a test records a purchase through Stub.recordPurchaseForTest.
 */
public interface IInAppBillingService {

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException;

    class Stub implements IInAppBillingService {

        private static final ArrayList<String> ownedSkus = new ArrayList<>();

        private Stub() {
        }

        /** Returns the stand-in whatever binder is given (Robolectric connects with null). */
        public static IInAppBillingService asInterface(IBinder binder) {
            return new Stub();
        }

        /** For tests only: makes the sku owned from now on. The app never calls this. */
        public static void recordPurchaseForTest(String sku) {
            ownedSkus.add(sku);
        }

        /** For tests only: forgets every recorded purchase. */
        public static void resetPurchasesForTest() {
            ownedSkus.clear();
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type,
                                   String continuationToken) throws RemoteException {
            ArrayList<String> items = new ArrayList<>();
            ArrayList<String> data = new ArrayList<>();
            for (String sku : ownedSkus) {
                items.add(sku);
                data.add("{\"packageName\":\"" + packageName + "\",\"productId\":\"" + sku
                        + "\",\"purchaseState\":0}");
            }
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", 0);
            bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
            bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            return bundle;
        }
    }
}
