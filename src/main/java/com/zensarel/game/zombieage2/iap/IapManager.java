/*
 * Wires the game's in-app purchase flow to a billing helper. The constructor gathers the store id
 * of every catalogue product, plus the referral pack, into skuList. It builds a ConfirmPopup from
 * the activity and a public key, hands it that list, then prepares and connects it. After that it
 * attaches a listener whose six callbacks are native. The ReportListener calls, the listener
 * callbacks, and the static helpers m and i are all native, so the purchase and consume logic is
 * not in the Java code here.
 */
package com.zensarel.game.zombieage2.iap;

import android.app.Activity;

import app.callbacks.ReportListener;
import app.callbacks.ScoreReporter;

import com.badlogic.gdx.utils.Array;
import com.zensarel.game.billing.BillingListener;
import com.zensarel.game.billing.ConfirmPopup;
import com.zensarel.game.zombieage2.data.StoreProduct;

import java.util.ArrayList;
import java.util.List;

import app.billing.model.PurchaseFailure;
import app.billing.model.PurchaseInfo;

import np.dcc.protect.EntryPoint;

import app.billing.types.SkuType;

public class IapManager implements ReportListener {

    private static final String MSG_NOT_SUPPORTED = "In app purchase is not supported or there was a problem when initializing";
    private static final String MSG_SERVICE_PROBLEM = "There was a problem when contacting with Google Play service";
    private static final String MSG_CONSUME_FAILED = "Your purchase is completed, however there were a problem while consuming the purchase. Please try again (you do not have to pay again).";
    private static final String MSG_PURCHASE_FAILED = "Purchase failed";

    /**
     * Filled once, in the constructor, before it is passed to the billing helper: catalogue ids in
     * catalogue order, then the referral pack id last.
     */
    private final List<String> skuList = new ArrayList<String>();

    private static IapManager instance;
    ConfirmPopup billingHelper;
    Activity activity;

    // Registers the native implementations of this class's methods.
    static {
        EntryPoint.stub(10);
    }

    private native void l(List<PurchaseInfo> purchases);

    public static native void m(Activity activity);

    public static native IapManager i();

    /**
     * Private, so instances come only from inside this class; the shared instance field is the
     * only static slot for one.
     */
    private IapManager(Activity activity) {

        this.activity = activity;
        Array<StoreProduct> products = StoreProduct.products;

        for (int i = 0; i < products.size; i++) {
            skuList.add(products.get(i).getStoreId());
        }
        // Appended after the catalogue loop. If REF_PACK is also in StoreProduct.products, its id
        // appears twice in the list.
        skuList.add(StoreProduct.REF_PACK.getStoreId());

        String base64EncodedPublicKey = "YOUR_BASE64_PUBLIC_KEY";
        // The chained calls run in order: setSkuList, then prepare, then connect. billingHelper
        // holds whatever connect() returns, and the SKU list is already complete before setSkuList
        // sees it.
        billingHelper = new ConfirmPopup(this.activity,
                base64EncodedPublicKey)
                .setSkuList(skuList)
                .prepare()
                .connect();

        // The listener is attached only after connect() has returned, so callbacks fired during
        // connect would reach no listener set here.
        billingHelper.setListener(new BillingListener() {

            // Registers the native implementations of this listener's methods.
            static {
                EntryPoint.stub(9);
            }

            @Override
            public native void a(PurchaseInfo info);

            @Override
            public native void b(List allPurchases);

            @Override
            public native void d(PurchaseInfo purchaseInfo);

            @Override
            public native void f(SkuType skuType, List skus);

            @Override
            public native void c(ConfirmPopup popup, PurchaseFailure error);

            @Override
            public native void e(List objects);
        });
    }

    private native void k(StoreProduct product, List<?> response);

    private native boolean j();

    private String pendingSku;

    private float timeout;
    private ScoreReporter listener;

    @Override
    public native void a(String nameProduct, ScoreReporter listener, float timeout);

    @Override
    public native void b(boolean enabled);

    @Override
    public native void dispose();

    native Activity g();

    native Activity h();
}
