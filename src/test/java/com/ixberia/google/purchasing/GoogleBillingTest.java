/*
 * Drives the billing plug-in through the GoogleBilling singleton the way the game would. Each test
 * passes a config and a recording IBilling, idles the main looper so that posted store answers and
 * callbacks run, and then checks the recorded calls. setPaying and setNextResponseCode on
 * BillingClient choose whether a purchase flow is paid and make the next store answer fail. The
 * helpers buy with payment switched on for a single flow and list what a restore verifies.
 */
package com.ixberia.google.purchasing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The billing jobs as the game calls them. The store keeps what earlier tests bought, so each test
 * uses product ids of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleBillingTest
{
    /**
     * Every callback as prefix plus argument, in arrival order; tests clear it to look at one step
     * at a time.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Shared by every test, so whatever it keeps from an earlier test is still there when the next
     * one starts.
     */
    private final GoogleBilling billing = GoogleBilling.getInstance();

    @Before
    public void setUp()
    {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        // Paying is a static switch, so it goes back to unpaid before each test in case an earlier
        // test stopped before buyPaid reset it.
        BillingClient.setPaying(false);
    }

    // Job 1: set up billing

    @Test
    public void initializeReportsOneDetailEntryPerProduct() throws Exception
    {
        initialize(0, "init_gems:Consumable", "init_noads:NonConsumable", "init_vip:Subscription");

        JSONArray details = new JSONArray(only("OnInitSuc:"));
        assertEquals(3, details.length());
        // Index 2 holds the subscription, after the two one-time products.
        assertEquals("init_vip", new JSONObject(details.getString(2)).getString("productId"));
    }

    @Test
    public void configThatDoesNotParseConnectsNothing()
    {
        initialize(0, "old_gems:Consumable");
        // Kept to show that the failed parse leaves the connected client in place.
        BillingClient client = billing.billingClient;
        calls.clear();

        // A lone object rather than an array makes JSONArray throw, so ParseProduct returns false.
        billing.initialize("{\"id\":\"x\"}", recorder(), 0);
        idle(Duration.ofSeconds(5));

        assertSame(client, billing.billingClient);
        // Apart from the version log, only the parse failure is reported: no init callback and
        // nothing retried within five seconds.
        assertEquals(List.of("ShowLog:GooglePay 结算库版本:7.0.0", "ShowLog:内购配置文件解析失败!"), calls);
    }

    @Test
    public void failedDetailQueryReportsFailureAndQueriesAgain() throws Exception
    {
        billing.initialize(config("retry_gems:Consumable", "retry_vip:Subscription"), recorder(), 0);
        // Set after initialize has returned, so the failure lands on a store answer that setup
        // asks for later; here it shows as OnInitFailed with no OnInitSuc.
        BillingClient.setNextResponseCode(BillingClient.BillingResponseCode.ERROR);
        idle(Duration.ZERO);
        // 6 is BillingResponseCode.ERROR.
        assertTrue(only("OnInitFailed:").contains("responseCode=6"));
        assertTrue(all("OnInitSuc:").isEmpty());

        // A second later the query is made again and succeeds with both products.
        idle(Duration.ofSeconds(1));
        assertEquals(2, new JSONArray(only("OnInitSuc:")).length());
    }

    // Job 2: buy

    @Test
    public void unpaidPurchaseFailsAsCanceled()
    {
        initialize(0, "cancel_gems:Consumable");

        // Paying is off, so the flow ends as cancelled by the user.
        billing.BuyProduct("cancel_gems", "account-1");
        idle(Duration.ZERO);

        assertEquals("cancel_gems USER_CANCELED", only("OnPurchaseFailed:"));
    }

    @Test
    public void productMissingFromConfigLaunchesNoFlow()
    {
        initialize(0, "known_gems:Consumable");
        calls.clear();

        // unknown_gems is not in the config, so no flow starts and the game hears no callback.
        billing.BuyProduct("unknown_gems", "account-1");
        idle(Duration.ZERO);

        // The prefix On matches every callback name, so this asserts that none arrived at all.
        assertTrue(all("On").isEmpty());
    }

    @Test
    public void failureCodeIsReportedUnderItsNameForTheLastProduct()
    {
        initialize(0, "timeout_gems:Consumable");
        billing.BuyProduct("timeout_gems", "account-1");
        idle(Duration.ZERO);
        calls.clear();

        // A failure given straight to the listener, with no purchases, is reported for the product
        // of the last BuyProduct call, under the code's name.
        billing.onPurchasesUpdated(result(BillingClient.BillingResponseCode.SERVICE_TIMEOUT), null);
        idle(Duration.ZERO);

        assertEquals("timeout_gems SERVICE_TIMEOUT", only("OnPurchaseFailed:"));
    }

    @Test
    public void alreadyOwnedQueriesOwnedPurchasesAgain() throws Exception
    {
        initialize(0, "owned_noads:NonConsumable");
        // The first purchase leaves the product owned, so the second BuyProduct gets
        // ITEM_ALREADY_OWNED from the store.
        buyPaid("owned_noads", "account-7");
        calls.clear();

        billing.BuyProduct("owned_noads", "account-7");
        idle(Duration.ZERO);

        // The already-owned answer leads to a query of owned purchases, so the owned purchase
        // comes back for verification instead of a failure.
        assertEquals("owned_noads", new JSONObject(only("OnVerification:")).getString("productId"));
        assertTrue(all("OnPurchaseFailed:").isEmpty());
    }

    @Test
    public void purchaseOfUnconfiguredProductFailsAndPendingOneIsIgnored() throws Exception
    {
        initialize(0, "state_gems:Consumable");
        calls.clear();

        // ghost_gems is purchased but not configured, so it fails; state_gems is configured but
        // pending, so it produces no callback.
        billing.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), List.of(purchase("ghost_gems", Purchase.PurchaseState.PURCHASED)));
        billing.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), List.of(purchase("state_gems", Purchase.PurchaseState.PENDING)));
        idle(Duration.ZERO);

        assertEquals(1, all("On").size());
        assertTrue(only("OnPurchaseFailed:").startsWith("ghost_gems "));
    }

    // Job 3: confirm after the server verified

    @Test
    public void paidConsumableIsVerifiedThenConsumedAtConfirm() throws Exception
    {
        initialize(0, "paid_gems:Consumable");

        JSONObject receipt = new JSONObject(buyPaid("paid_gems", "account-9"));
        assertEquals("paid_gems", receipt.getString("productId"));
        assertEquals("account-9", receipt.getString("serverOrderId"));
        assertEquals("account-9", receipt.getString("payload"));
        // Verified but not yet confirmed, the consumable is still owned, so a restore offers it
        // again.
        assertTrue(restoredProducts().contains("paid_gems"));

        // Confirming after the server has verified consumes it: success carries the same purchase
        // token, and a restore no longer finds it.
        billing.OnConfirmPendingPurchase("paid_gems", false);
        idle(Duration.ZERO);

        assertEquals(receipt.getString("purchaseToken"), new JSONObject(only("OnPurchaseSuc:")).getString("purchaseToken"));
        assertFalse(restoredProducts().contains("paid_gems"));
    }

    @Test
    public void nonConsumableAndSubscriptionAreConfirmedOnce() throws Exception
    {
        initialize(0, "confirm_noads:NonConsumable", "confirm_vip:Subscription");

        for (String productId : List.of("confirm_noads", "confirm_vip"))
        {
            buyPaid(productId, "account-3");
            calls.clear();
            // The second confirm of the same product is reported as a failure, while the product
            // stays owned.
            billing.OnConfirmPendingPurchase(productId, false);
            billing.OnConfirmPendingPurchase(productId, false);
            idle(Duration.ZERO);

            assertEquals(productId, new JSONObject(only("OnPurchaseSuc:")).getString("productId"));
            assertEquals(productId + " API_SERVER_ORDER_VERIFY_ERORR", only("OnPurchaseFailed:"));
            // Confirming does not consume these types, so a restore still finds them afterwards.
            assertTrue(restoredProducts().contains(productId));
        }
    }

    // Job 4: restore

    @Test
    public void restoreVerifiesOwnedPurchases() throws Exception
    {
        initialize(0, "restore_vip:Subscription");
        // buyPaid leaves the subscription owned and unconfirmed, so the restore sends it to
        // verification.
        buyPaid("restore_vip", "account-5");

        assertTrue(restoredProducts().contains("restore_vip"));
    }

    // Job 5: reset non-consumables

    @Test
    public void resetModeConsumesOwnedNonConsumableWithoutVerification() throws Exception
    {
        initialize(0, "reset_noads:NonConsumable");
        buyPaid("reset_noads", "account-2");
        calls.clear();

        // Setting up again with resetNon 1 consumes the owned non-consumable and shows a toast,
        // without sending it to verification.
        initialize(1, "reset_noads:NonConsumable");

        assertEquals("重置非消耗项[reset_noads]成功", ShadowToast.getTextOfLatestToast());
        assertTrue(all("OnVerification:").isEmpty());
        assertFalse(restoredProducts().contains("reset_noads"));
    }

    // Job 6: keep the connection

    @Test
    public void failedSetupIsRetriedAfterOneSecond()
    {
        // The code is set before initialize, so it hits startConnection; setup fails with
        // SERVICE_UNAVAILABLE and is retried.
        BillingClient.setNextResponseCode(BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE);
        billing.initialize(config("setup_gems:Consumable"), recorder(), 0);
        // 999 ms is one short of the retry delay; the next millisecond runs the retry, which
        // connects because the set code was used up.
        idle(Duration.ofMillis(999));
        assertTrue(all("OnInitSuc:").isEmpty());

        idle(Duration.ofMillis(1));
        assertEquals(1, all("OnInitSuc:").size());
    }

    /**
     * Idles for zero time: enough for answers posted without delay, but not for any retry.
     */
    private void initialize(int resetNon, String... products)
    {
        billing.initialize(config(products), recorder(), resetNon);
        idle(Duration.ZERO);
    }

    /** A paid purchase, as the test switches the store to pay: gives the receipt verified. */
    private String buyPaid(String productId, String accountId)
    {
        // Paying is on for this one flow only and is switched off before returning, so later flows
        // in the test are cancelled again.
        BillingClient.setPaying(true);
        calls.clear();
        billing.BuyProduct(productId, accountId);
        idle(Duration.ZERO);
        BillingClient.setPaying(false);
        // Exactly one OnVerification must have arrived; its receipt JSON is returned.
        return only("OnVerification:");
    }

    /** The product ids that a restore verifies. */
    private List<String> restoredProducts() throws Exception
    {
        calls.clear();
        // A restore queries both product types and sends every owned purchase to verification,
        // which shows what the store still holds.
        billing.RestoreTransactions();
        idle(Duration.ZERO);
        List<String> productIds = new ArrayList<>();
        for (String receipt : all("OnVerification:"))
        {
            productIds.add(new JSONObject(receipt).getString("productId"));
        }
        // Cleared again so the restore's callbacks do not reach the caller's later assertions.
        calls.clear();
        return productIds;
    }

    private static String config(String... products)
    {
        JSONArray config = new JSONArray();
        for (String product : products)
        {
            // Each entry is id:type, so "paid_gems:Consumable" becomes
            // {"id":"paid_gems","type":"Consumable"}.
            String[] idAndType = product.split(":");
            config.put(new JSONObject(Map.of("id", idAndType[0], "type", idAndType[1])));
        }
        return config.toString();
    }

    private static BillingResult result(int responseCode)
    {
        return BillingResult.newBuilder().setResponseCode(responseCode).build();
    }

    private static Purchase purchase(String productId, int purchaseState) throws Exception
    {
        JSONObject json = new JSONObject().put("productId", productId).put("purchaseToken", productId + "-token")
                .put("purchaseState", purchaseState).put("obfuscatedAccountId", "account-1");
        // The signature is empty, and the purchase token is the product id plus -token, for
        // example ghost_gems-token.
        return new Purchase(json.toString(), "");
    }

    private static void idle(Duration duration)
    {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** What the game heard through the callbacks starting with prefix, prefix left out. */
    private List<String> all(String prefix)
    {
        List<String> found = new ArrayList<>();
        for (String call : calls)
        {
            // ShowLog entries never count, even for a prefix they would match, such as an empty
            // one.
            if (call.startsWith(prefix) && !call.startsWith("ShowLog:")) found.add(call.substring(prefix.length()));
        }
        return found;
    }

    private String only(String prefix)
    {
        List<String> found = all(prefix);
        // When the count is not exactly one, the test fails with the whole call list as its
        // message.
        assertEquals(calls.toString(), 1, found.size());
        return found.get(0);
    }

    private IBilling recorder()
    {
        return new IBilling()
        {
            public void ShowLog(String msg)
            {
                calls.add("ShowLog:" + msg);
            }

            public void OnInitSuc(String json)
            {
                calls.add("OnInitSuc:" + json);
            }

            public void OnInitFailed(String msg)
            {
                calls.add("OnInitFailed:" + msg);
            }

            public void OnVerification(String json)
            {
                calls.add("OnVerification:" + json);
            }

            public void OnPurchaseSuc(String json)
            {
                calls.add("OnPurchaseSuc:" + json);
            }

            public void OnPurchaseFailed(String productId, String msg)
            {
                calls.add("OnPurchaseFailed:" + productId + " " + msg);
            }
        };
    }
}
