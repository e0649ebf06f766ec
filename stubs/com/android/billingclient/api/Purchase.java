// Stand-in for Google Play Billing's purchase record; see BillingClient.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    private final String originalJson;

    /**
     * Drops the signature argument, which Play Billing's Purchase keeps for getSignature.
     */
    public Purchase(String originalJson, String signature) {
        this.originalJson = originalJson;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public static class PurchasesResult {
        private final int responseCode;
        private final List<Purchase> purchases;

        public PurchasesResult(int responseCode, List<Purchase> purchases) {
            this.responseCode = responseCode;
            this.purchases = purchases;
        }

        public int getResponseCode() {
            return responseCode;
        }

        public List<Purchase> getPurchasesList() {
            return purchases;
        }
    }
}
