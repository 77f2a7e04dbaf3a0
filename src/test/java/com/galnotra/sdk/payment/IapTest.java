/*
 * Drives IapService's catalogue and purchase calls through the Play billing library under
 * Robolectric, where no Play service is present, so most outcomes are Play's own error codes.
 * setUp starts the backend, the SDK and a guest session, fetches IapService from ServiceManager
 * and maps TYPE_GOOGLE to GooglePayStrategy; one test remaps it to PaidStrategy to get a paid
 * result. Every pay-finish the game observer sees is appended to payFinish, so a test can check
 * both the direct callback and the observer. Async answers land in small arrays or lists and are
 * read through await with a supplier that stays null until the answer exists.
 */
package com.galnotra.sdk.payment;

import android.app.Activity;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.base.config.SDKConfig;
import com.galnotra.sdk.base.spi.ServiceManager;
import com.galnotra.sdk.base.strategy.pay.BasePayStrategy;
import com.galnotra.sdk.base.strategy.pay.google.GooglePayStrategy;
import com.galnotra.sdk.base.strategy.pay.google.GooglePlayReviewManager;
import com.galnotra.sdk.base.strategy.pay.google.billing.BaseBillingUpdateListener;
import com.galnotra.sdk.base.strategy.pay.google.billing.BillingManager;
import com.galnotra.sdk.base.strategy.pay.google.model.GoogleOrder;
import com.galnotra.sdk.common.constant.PayType;
import com.galnotra.sdk.payment.dependency.PayDependencyManager;
import com.galnotra.sdk.payment.iap.IapProductType;
import com.galnotra.sdk.payment.iap.IapPurchaseRequest;
import com.galnotra.sdk.payment.iap.IapService;
import com.galnotra.stub.StubBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.galnotra.sdk.SdkTestSupport.*;
import static org.junit.Assert.*;

/** In-app purchases through Google Play billing (Play's own client answers unavailable = 3). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class IapTest {
    private LilithSDK sdk;
    private Activity activity;
    private IapService iap;
    /**
     * Filled by recordPayFinish with one string per finished payment, in the form the assertions
     * show: success flag, value, product id and pay type.
     */
    private final List<String> payFinish = new ArrayList<>();

    /** Test-only paid store payment: answers with the pay_value / pay_item_quantity set here. */
    public static class PaidStrategy extends BasePayStrategy {
        /**
         * Static because the SDK is handed only the class, so the answer reaches each instance
         * through shared state; it is set before every launch.
         */
        static Map<String, String> answer;

        public PaidStrategy(Activity activity, PayType payType, PayListener listener) {
            super(activity, payType, listener);
        }

        @Override
        public void pay() {
            // Reports success at once with the prepared map, so what the test observes is the
            // SDK's parsing of pay_value and pay_item_quantity.
            notifySuccess(answer);
        }
    }

    @Before
    public void setUp() throws Exception {
        StubBackend.start();
        sdk = LilithSDK.getInstance();
        activity = startSdk(sdk);
        initDevConfig(sdk, activity);
        guestLogin(activity);
        iap = ServiceManager.getInstance().get(IapService.class);
        // Maps TYPE_GOOGLE to the Google strategy; paidPurchaseParsesPriceAndQuantity replaces
        // this mapping for its own run.
        PayDependencyManager.getInstance().put(PayType.TYPE_GOOGLE, GooglePayStrategy.class);
        recordPayFinish(sdk, payFinish);
    }

    @Test
    public void catalogueAndStoreCountryComeFromPlay() {
        // One slot per async answer, so each callback writes only its own index.
        Object[] r = new Object[2];
        iap.queryProductDetailsAsync(IapProductType.INAPP, Collections.singletonList("gem_1"), x -> r[0] = x);
        // With no Play service the product query fails with Play's 3, wrapped as an error result
        // with an empty message.
        assertEquals("Error(code=3, message=, extra=kotlin.Unit)", await(() -> r[0]).toString());
        // One shared billing client: a request made while it is still connecting gets Play's 5.
        iap.getStoreCountryCode(x -> r[1] = x);
        // The store-country lookup is expected to report Success rather than pass Play's error on
        // to the caller.
        assertEquals("Success(value=)", await(() -> r[1]).toString());
    }

    @Test
    public void purchaseEndsWithPlaysUnavailableAtGameAndObserver() {
        Object[] r = new Object[1];
        iap.launchPurchaseFlowAsync(activity, request("gem_1"), x -> r[0] = x);
        // The purchase callback gets Play's 3 directly.
        assertEquals("Error(code=3, message=, extra=kotlin.Unit)", await(() -> r[0]).toString());
        // The observer sees one failed finish: false, value 0, product gem_1, TYPE_GOOGLE.
        assertEquals("[false 0 gem_1 TYPE_GOOGLE]", await(() -> payFinish.isEmpty() ? null : payFinish).toString());
    }

    @Test
    public void paidPurchaseParsesPriceAndQuantity() {
        // Swaps in PaidStrategy so each launch below completes as paid with the answer map set in
        // the loop.
        PayDependencyManager.getInstance().put(PayType.TYPE_GOOGLE, PaidStrategy.class);
        // Each case is pay_value, pay_item_quantity and the expected fragment; "4.99" with "2"
        // gives price=0, quantity=1, so a bad price also drops a valid quantity to 1, and "499"
        // with "x" drops a valid price to 0.
        String[][] cases = {{"499", "2", "price=499, quantity=2"}, {"", "", "price=0, quantity=1"},
                {"4.99", "2", "price=0, quantity=1"}, {"499", "x", "price=0, quantity=1"}};
        for (String[] c : cases) {
            Map<String, String> answer = new HashMap<>();
            answer.put("pay_value", c[0]);
            answer.put("pay_item_quantity", c[1]);
            PaidStrategy.answer = answer;
            Object[] r = new Object[1];
            iap.launchPurchaseFlowAsync(activity, request("gem_2"), x -> r[0] = x);
            // The full result is the assertion message, so a mismatch shows what was parsed.
            assertTrue(await(() -> r[0]).toString(), r[0].toString().contains("productId=gem_2, " + c[2]));
        }
        // Waits until all four purchases reached the observer; the first entry carries the parsed
        // price 499 and no quantity.
        assertEquals("true 499 gem_2 TYPE_GOOGLE", await(() -> payFinish.size() < 4 ? null : payFinish.get(0)));
    }

    @Test
    public void subscriptionWithoutOfferFailsInsteadOfLaunching() throws Exception {
        // ProductDetails only has a non-public String constructor, so reflection builds one from a
        // reply whose subscriptionOfferDetails list is empty.
        Constructor<ProductDetails> parse = ProductDetails.class.getDeclaredConstructor(String.class);
        parse.setAccessible(true);   // Play builds product details only from its own replies
        ProductDetails vip = parse.newInstance("{\"productId\":\"vip\",\"type\":\"subs\",\"subscriptionOfferDetails\":[]}");
        // An order for the same product id and the "subs" type, with an order id set before
        // launch.
        GoogleOrder order = new GoogleOrder("vip", "subs");
        order.setLilithOrderId("o1");
        List<Integer> failed = new ArrayList<>();
        // startPayBill is called directly with the prepared details; the listener only collects
        // failure codes.
        new BillingManager(activity).startPayBill(activity, order, Collections.singletonList(vip), new BaseBillingUpdateListener() {
            @Override
            public void onPurchasesFailure(BillingResult result, List<Purchase> purchases, GoogleOrder paid) {
                failed.add(result.getResponseCode());
            }
        });
        // Runs pending main-thread work so the failure is delivered before the check.
        idle();
        // Exactly one failure, with 5, the billing library's DEVELOPER_ERROR code: the missing
        // offer stops the flow instead of launching billing.
        assertEquals(Collections.singletonList(5), failed);
    }

    @Test
    public void lilithSDKStoreCalls() {
        // Each store call runs once with no Play purchases to find; afterwards nothing may be left
        // unhandled.
        sdk.refreshUnHandledPurchase();
        iap.syncPurchasesAsync();
        sdk.consumeGoods(new String[]{"gem_1"}, new String[]{"ext"});
        iap.consumeGoods(Collections.singletonList("gem_1"), Collections.singletonList("ext"));
        idle();
        assertEquals(Collections.emptyList(), sdk.getUnHandledTransactions());
        sdk.setPayNotifyUrl("https://game.example/notify");
        // An empty URL is ignored, so the earlier notify URL stays in PaymentConfig.
        sdk.setPayNotifyUrl("");
        assertEquals("https://game.example/notify", PaymentConfig.INSTANCE.getNotifyUrl());
        // The component stored under key 10 must be the review manager before
        // appReviewerGooglePlay runs; the review call itself is only run, not checked.
        assertTrue(SDKRuntime.getInstance().getManagerCenter().getComponent(10) instanceof GooglePlayReviewManager);
        sdk.appReviewerGooglePlay(activity);
        idle();
    }

    @Test
    public void argumentRules() {
        List<Object> r = new ArrayList<>();
        // A null product type and a null activity are both rejected with 60000003.
        iap.queryProductDetailsAsync(null, Collections.singletonList("gem_1"), r::add);
        iap.launchPurchaseFlowAsync(null, request("gem_1"), r::add);
        List<String> ids = new ArrayList<>();
        // 21 ids, one more than the 20 that are passed on to Play, are rejected with 60000001; the
        // 20-id query fails at Play with 3.
        for (int i = 0; i < 21; i++) ids.add("gem_" + i);
        iap.queryProductDetailsAsync(IapProductType.SUBS, ids, r::add);
        iap.queryProductDetailsAsync(IapProductType.SUBS, ids.subList(0, 20), r::add); // 20 go to Play
        // With this config switch off, the next purchase fails with 60000002 without reaching
        // Play.
        SDKConfig.INSTANCE.getWritableConfigBundle().putBoolean("lilith_sdk_switch_p_g", false);
        iap.launchPurchaseFlowAsync(activity, request("gem_1"), r::add);
        // Waits for all five; the codes follow call order except Play's 3, which arrives last
        // because only that query goes through the billing client.
        await(() -> r.size() < 5 ? null : r);
        assertEquals(Arrays.asList(60000003, 60000003, 60000001, 60000002, 3), codes(r));
    }

    private static IapPurchaseRequest request(String productId) {
        // Every purchase here is INAPP with extra "ext" and area "area"; only the product id
        // varies.
        return new IapPurchaseRequest(IapProductType.INAPP, productId, "ext", "area");
    }
}
