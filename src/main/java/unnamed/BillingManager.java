/*
 * Mirrors the store's answer about in-app purchases into the IS_APP_PURCHASED boolean setting
 * through one shared billing client. init builds the client with this object as its purchases
 * listener and starts the connection. Once setup reports OK, the owned in-app purchases are
 * queried and passed through onPurchasesUpdated, the same path that live purchase updates take.
 * isAvailable stays false until init has run and the client reports ready.
 */
package unnamed;

import com.albetia.mailhub.BaseApplication;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

/**
 * The store connection: whether the app was bought, kept in the IS_APP_PURCHASED setting as the
 * store answers.
 */
public class BillingManager implements PurchasesUpdatedListener {
    /**
     * Created lazily by getInstance, which is synchronized so that concurrent first calls share
     * one instance; getInstance does not call init.
     */
    private static BillingManager instance;

    private BillingClient billingClient;

    public static synchronized BillingManager getInstance() {
        if (instance == null) {
            instance = new BillingManager();
        }
        return instance;
    }

    public void init() {
        billingClient = BillingClient.newBuilder(BaseApplication.getInstance()).setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                if (responseCode == BillingClient.BillingResponse.OK) {
                    Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
                    // The stored purchases go through the same handler as live updates, so the
                    // setting is refreshed on each successful connection.
                    onPurchasesUpdated(result.getResponseCode(), result.getPurchasesList());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    public boolean isAvailable() {
        return billingClient != null && billingClient.isReady();
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        if (responseCode == BillingClient.BillingResponse.OK) {
            // Only an OK response writes the setting: a non-empty purchase list means purchased,
            // and null or empty writes false. Any other code leaves the last stored value as it
            // is.
            PreferenceUtils.putValue(BaseApplication.getInstance(), "IS_APP_PURCHASED", purchases != null && !purchases.isEmpty());
        }
    }
}
