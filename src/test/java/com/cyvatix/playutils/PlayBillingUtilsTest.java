/*
 * Feeds purchase updates straight into PlayBillingUtils' private PurchasesUpdatedListener and
 * checks what its listener is told. A dynamic proxy stands in for that listener and records every
 * call as text.
 */
package com.cyvatix.playutils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** PlayBillingUtils' own rules, with real Purchases and BillingResults of billing 7.1.1. */
@RunWith(RobolectricTestRunner.class)
public class PlayBillingUtilsTest {

    /**
     * Synchronized because consume results may be recorded off the test thread while the wait loop
     * reads the list.
     */
    final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    final PlayBillingUtils billing = new PlayBillingUtils();

    /**
     * Inits with one product id, then reads the private listener field by reflection so tests can
     * play the store's part. consumeInstant is passed straight to InitWithProducts.
     */
    PurchasesUpdatedListener start(boolean consumeInstant) throws Exception {
        // Each call is stored as its name plus Arrays.toString of its args. For example,
        // OnConsumePurchaseFailed(-1, "GPA.1") becomes "OnConsumePurchaseFailed[-1, GPA.1]".
        PlayBillingUtils.IBillingEventListener listener = (PlayBillingUtils.IBillingEventListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{PlayBillingUtils.IBillingEventListener.class},
                (proxy, method, args) -> calls.add(method.getName() + Arrays.toString(args)));
        Context context = RuntimeEnvironment.getApplication();
        billing.InitWithProducts(context, Arrays.asList("gems_1"), consumeInstant, listener);
        Field field = PlayBillingUtils.class.getDeclaredField("mPurchaseUpdatedListener");
        field.setAccessible(true);
        return (PurchasesUpdatedListener) field.get(billing);
    }

    /**
     * For example, ("GPA.1", "\"gems_1\",\"gems_2\"", 0) gives orderId GPA.1, productIds [gems_1,
     * gems_2], purchaseState 0, purchaseToken token-GPA.1 and signature sig-GPA.1.
     */
    static Purchase purchase(String orderId, String products, int state) throws Exception {
        return new Purchase("{\"orderId\":\"" + orderId + "\",\"productIds\":[" + products
                + "],\"purchaseState\":" + state + ",\"purchaseToken\":\"token-" + orderId + "\"}", "sig-" + orderId);
    }

    static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    @Test
    public void purchaseUpdateSendsOnlyPurchasedKeyedByFirstProductAndConsumesAtOnce() throws Exception {
        PurchasesUpdatedListener updated = start(true);
        Purchase bought = purchase("GPA.1", "\"gems_1\",\"gems_2\"", 0);
        // GPA.2 has purchaseState 4. Only GPA.1 may reach OnPurchased, keyed by its first product
        // id.
        updated.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK),
                Arrays.asList(bought, purchase("GPA.2", "\"gems_3\"", 4)));

        String sent = calls.get(0);
        assertTrue(sent, sent.startsWith("OnPurchased["));
        // Strips the "OnPurchased[" prefix and the closing bracket, leaving the single JSON
        // argument.
        JSONObject json = new JSONObject(sent.substring("OnPurchased[".length(), sent.length() - 1));
        assertEquals(1, json.length());
        JSONObject entry = new JSONObject(json.getString("gems_1"));
        assertEquals(bought.getOriginalJson(), entry.getString("OriginalJson"));
        assertEquals("sig-GPA.1", entry.getString("Sig"));

        // consumed at once: the store is not connected here, so the consume fails with its code
        for (int i = 0; i < 250 && calls.size() < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The loop above waits up to 250 rounds of 20 ms, about five seconds, for three calls:
        // OnPurchased and both consume failures. Both purchases are consumed, including GPA.2.
        assertTrue(calls.toString(), calls.contains("OnConsumePurchaseFailed[-1, GPA.1]"));
        assertTrue(calls.toString(), calls.contains("OnConsumePurchaseFailed[-1, GPA.2]"));
    }

    @Test
    public void failedPurchaseSendsItsCode() throws Exception {
        PurchasesUpdatedListener updated = start(false);
        // An OK result with a null list must send nothing, and USER_CANCELED sends its code 1.
        updated.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), null);
        updated.onPurchasesUpdated(result(BillingClient.BillingResponseCode.USER_CANCELED), null);
        assertEquals(Arrays.asList("OnPurchaseFailed[1]"), calls);
    }
}
