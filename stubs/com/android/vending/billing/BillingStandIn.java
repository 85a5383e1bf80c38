// Stand-in for the Play billing service: answers as if nothing was bought. getPurchases gives RESPONSE_CODE 0 and
// empty lists; getBuyIntent gives RESPONSE_CODE 1 (user cancelled) and no BUY_INTENT. Only a test adds purchases
// (addPurchaseForTest); they are returned for any purchase type.
package com.android.vending.billing;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class BillingStandIn extends IInAppBillingService.Stub {

    private static final ArrayList<String> skus = new ArrayList<String>();
    private static final ArrayList<String> purchaseData = new ArrayList<String>();

    public static synchronized void addPurchaseForTest(String sku, String orderId, String purchaseToken) {
        try {
            JSONObject purchase = new JSONObject();
            purchase.put("productId", sku);
            purchase.put("orderId", orderId);
            purchase.put("purchaseToken", purchaseToken);
            purchase.put("purchaseTime", System.currentTimeMillis());
            skus.add(sku);
            purchaseData.add(purchase.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized void clearPurchases() {
        skus.clear();
        purchaseData.clear();
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        synchronized (BillingStandIn.class) {
            ArrayList<String> signatures = new ArrayList<String>();
            for (int i = 0; i < purchaseData.size(); i++) {
                // Each signature is an empty string in this stub, whereas the Play billing service
                // signs every purchase data string.
                signatures.add("");
            }
            bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(skus));
            bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(purchaseData));
            bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        }
        // No INAPP_CONTINUATION_TOKEN is ever put here, and continuationToken is ignored.
        return bundle;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 1);
        return bundle;
    }
}
