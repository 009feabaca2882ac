/*
 * Wraps the Play Billing client for one-time in-app products and forwards every outcome to an
 * IBillingEventListener, mostly as JSON strings. Callers run Init or InitWithProducts, then
 * StartConnection. A successful setup loads product details into mProductDetailList, which
 * StartBilling needs before it can launch a purchase flow. Completed purchases arrive through
 * mPurchaseUpdatedListener; they are serialized for the listener, reported as an event payload
 * and, when instant consumption is on, consumed at once. QueryPurchases stores owned items so
 * ConsumePurchase can later find them by order id, and a failed setup or a disconnect schedules a
 * new connection attempt after three seconds.
 */
package com.cyvatix.playutils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayBillingUtils {
    static final String TAG = "Billing";
    public interface IBillingEventListener {
        public void OnConnected();
        public void OnConnectedError(int errorCode);
        public void OnDisconnected();
        public void OnQueryInAppOk(String str);
        public void OnQueryInAppFailed(int resultCode);
        public void OnQuerySubOk(String str);
        public void OnQuerySubFailed(int resultCode);
        public void OnFetchPurchaseHistoryOk(String str);
        public void OnFetchPurchaseHistoryFailed(int resultCode);
        public void OnPurchased(String str);

        public void OnPurchasedEvent(String str);
        public void OnPurchaseFailed(int resultCode);
        public void OnConsumePurchaseOk(String str);
        public void OnConsumePurchaseFailed(int resultCode,String orderID);
        public void OnAcknowledgePurchaseOk(String str);
        public void OnAcknowledgePurchaseFailed(int resultCode,String orderID);
    }
    /**
     * Set by Init. Every callback calls it without a null check, so it must be non-null before
     * StartConnection or any query.
     */
    IBillingEventListener mListener;
    private BillingClient mBillingClient;
    /**
     * True from a successful setup until the service disconnects.
     */
    private boolean mEnabled;
    private boolean mBillingServiceConnected;
    /**
     * Product details from the last successful query. Init starts it empty; StartBilling and
     * HandlePurchases look products up here by id.
     */
    private List<ProductDetails> mProductDetailList;
    /**
     * When null, QueryProduct falls back to its built-in id list.
     */
    List<String> mProductIds;
    /**
     * When true, each purchase delivered through the update listener that has a product id is
     * consumed right after it is reported.
     */
    boolean mConsumeInstant = false;
    /**
     * Filled by QueryPurchases and searched by ConsumePurchase.
     */
    List<Purchase> mConsumptionPurchases;
    List<Purchase> mNonConsumptionPurchases;


    /**
     * Must run before every other method except StartConnection, which alone checks for a null
     * client. All purchase results arrive through mPurchaseUpdatedListener, which is registered
     * here. Because pending purchases are enabled, updates can carry purchases that are not yet
     * PURCHASED.
     */
    public void Init(Context ctx,IBillingEventListener listener){
        mListener = listener;
        mBillingClient = BillingClient.newBuilder(ctx)
                .setListener(mPurchaseUpdatedListener)
                .enablePendingPurchases()
                .build();
        mProductDetailList = new ArrayList<ProductDetails>();
        Log.i(TAG, "Init: billingClient:"+mBillingClient);
    }

    /**
     * The ids and the consume flag are stored before Init, so the product query that follows a
     * successful connection uses these ids.
     */
    public void InitWithProducts(Context ctx,List<String> productIds,boolean consumeInstant, IBillingEventListener listener){
        mProductIds = productIds;
        mConsumeInstant = consumeInstant;
        Init(ctx,listener);
    }

    public void StartConnection(){
        if(mBillingClient==null)return;
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                Log.i(TAG, "onBillingSetupFinished: code"+responseCode);
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    // The billing client is ready.
                    mEnabled = true;

                    mListener.OnConnected();

                    // Product details are loaded as soon as the connection is ready, so
                    // StartBilling has something to look up.
                    QueryProduct();

                } else {
                    // Problem setting up mBillingClient. See getResponseCode() for details.
                    mListener.OnConnectedError(responseCode);
                    // Every failed setup schedules another attempt, so retries repeat about every
                    // three seconds until setup returns OK.
                    Reconnect();
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                Log.i(TAG, "onBillingServiceDisconnected: ");
                mEnabled = false;
                mListener.OnDisconnected();
                Reconnect();
            }
        });
    }

    /**
     * Runs on a new single-thread executor: it sleeps 3000 ms and then calls StartConnection
     * again. If the sleep is interrupted, it only logs and reconnects immediately.
     */
    private void Reconnect(){

        Runnable reconnectTask = new Runnable() {
            public void run()
            {
                int iDelayTime = 3000;
                try {
                    Thread.sleep(iDelayTime);
                } catch (InterruptedException ex) {
                    Log.e(TAG, ex.toString() );
                }
                StartConnection();
            }
        };
        Executors.newSingleThreadExecutor().execute(reconnectTask);
    }


    /**
     * Every id is queried as INAPP. mProductDetailList is replaced only on an OK response, so an
     * error keeps the previously loaded details.
     */
    public void QueryProduct(){
        Log.i(TAG, "QueryProduct: ");
        List<QueryProductDetailsParams.Product> productList = new ArrayList<QueryProductDetailsParams.Product>();
        List<String> productIds = null;
        if(mProductIds==null) {
            Log.i(TAG, "QueryProduct: use old productIds");
             // Fixed fallback ids, used only when no ids were supplied through InitWithProducts.
             productIds = Arrays.asList(
                    "com.tbapk.caravanclash.099","com.tbapk.caravanclash.199",
                    "com.tbapk.caravanclash.299","com.tbapk.caravanclash.499",
                    "com.tbapk.caravanclash.999","com.tbapk.caravanclash.1499",
                    "com.tbapk.caravanclash.1999","com.tbapk.caravanclash.2999",
                    "com.tbapk.caravanclash.3599","com.tbapk.caravanclash.4999",
                    "com.tbapk.caravanclash.6999","com.tbapk.caravanclash.9999");
        }else {
            Log.i(TAG, "QueryProduct: use input productIds");
            productIds = mProductIds;
        }
        for(String pid : productIds)
        {
            productList.add(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(pid)
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build());
        }

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

        // The catch covers exceptions thrown while issuing the request. Error responses arrive in
        // the callback and are only logged; the listener is not told.
        try{
            mBillingClient.queryProductDetailsAsync(
                    queryProductDetailsParams, new ProductDetailsResponseListener() {
                        @Override
                        public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> pdList) {
                            Log.i(TAG, "onProductDetailsResponse: count:"+pdList.size());
                            if (billingResult.getResponseCode()== BillingClient.BillingResponseCode.OK) {
                                for(ProductDetails pd:pdList)
                                {
                                    Log.i(TAG, "onProductDetailsResponse: pd:"+pd.getProductId());
                                }
                                // The whole list is replaced, so products missing from this
                                // response can no longer be bought through StartBilling.
                                mProductDetailList  = pdList;

                            }else {
                                Log.i(TAG, "onProductDetailsResponse: "+"error :"+billingResult.getResponseCode());
                            }
                        }
                    });
        }catch (Exception e){
            Log.e(TAG, "QueryProduct: ",e );
        }



    }

    /**
     * Expects a JSON object with string fields uid, order_id and product_id. On a parse error, the
     * fields read before the failure keep their values and the rest stay empty. For example, with
     * order_id missing, uid is set while orderId and productId stay "", so the lookup finds no
     * product and OnPurchaseFailed(ERROR) follows.
     */
    public void StartBilling(final Activity activity, String dataJsonStr){
        Log.i(TAG, "StartBilling: data:"+dataJsonStr);
        final String uid,orderId,productId;
        String t_uid="",t_orderId="",t_productId="";
        try {
            JSONObject jsonObject = new JSONObject(dataJsonStr);
            t_uid = (String) jsonObject.get("uid");
            t_orderId = (String) jsonObject.get("order_id");
            t_productId = (String) jsonObject.get("product_id");
        } catch (JSONException ex) {
            Log.e(TAG, "StartBilling: json parse error"+ ex.toString());
        }
        // Copied into finals so the Runnable below can capture them.
        uid = t_uid;
        orderId = t_orderId;
        productId = t_productId;
        // The purchase flow is launched from a fresh background thread, not from the caller's
        // thread.
        Runnable billingTask = new Runnable() {
            public void run()
            {
                // With no details loaded yet, the product query is re-issued and this attempt
                // fails with ERROR; the caller has to retry once the details have arrived.
                if(mProductDetailList.size()==0)//check, then do query
                {
                    Log.e(TAG, "StartBilling productDetailList: "+mProductDetailList.size());
                    QueryProduct();
                    mListener.OnPurchaseFailed(BillingClient.BillingResponseCode.ERROR);
                    return;
                }
                ProductDetails productDetail = GetProductDetail(mProductDetailList,productId);


                if(productDetail==null)
                {
                    Log.e(TAG, "StartBilling : no product detail , productId:"+productId );
                    mListener.OnPurchaseFailed(BillingClient.BillingResponseCode.ERROR);
                    return;
                }
                List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<BillingFlowParams.ProductDetailsParams>();
                productDetailsParamsList.add(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetail)
                                .build());

                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList).setObfuscatedAccountId(uid).setObfuscatedProfileId(orderId)
                        .build();
                mBillingClient.launchBillingFlow(activity, billingFlowParams);
            }
        };
        Executors.newSingleThreadExecutor().execute(billingTask);

    }

    /**
     * Linear search that returns the first purchase whose order id matches, or null. orderId must
     * be non-null because equals is called on it.
     */
    Purchase GetPurchaseByOrderId(List<Purchase> purchases, String orderId)
    {
        for(int i=0;i<purchases.size();i++)
        {
            Purchase purchase = purchases.get(i);
            if(orderId.equals(purchase.getOrderId()))
            {
                return purchase;
            }
        }

        return null;
    }
    /**
     * Does nothing when QueryPurchases has stored no purchases or none matches. Otherwise the
     * result arrives as OnConsumePurchaseOk or OnConsumePurchaseFailed.
     */
    public void ConsumePurchase(String orderId)
    {
        if(mConsumptionPurchases==null || mConsumptionPurchases.size()==0)
            return;
        Purchase purchase = GetPurchaseByOrderId(mConsumptionPurchases,orderId);
        if(purchase!=null) {
            HandleConsumptionPurchase(purchase);
        }
    }


    /**
     * Consumption goes by purchase token. The order id is captured first so both callbacks report
     * the order id rather than the token.
     */
    void HandleConsumptionPurchase(Purchase purchase){
        final String orderId =purchase.getOrderId();
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                int responseCode = billingResult.getResponseCode();
                if(responseCode==BillingClient.BillingResponseCode.OK)
                    mListener.OnConsumePurchaseOk(orderId);
                else
                    mListener.OnConsumePurchaseFailed(responseCode,orderId);
            }
        };

        mBillingClient.consumeAsync(consumeParams, listener);
    }

    public void AcknowledgePurchase(String orderId)
    {
        if(mNonConsumptionPurchases==null || mNonConsumptionPurchases.size()==0)
            return;
        Purchase purchase = GetPurchaseByOrderId(mNonConsumptionPurchases,orderId);
        if(purchase!=null) {
            HandleNonConsumptionPurchase(purchase);
        }
    }

    /**
     * Acts only on purchases that are PURCHASED and not yet acknowledged; pending or already
     * acknowledged purchases produce no callback at all.
     */
    void HandleNonConsumptionPurchase(Purchase purchase){

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                final String orderId = purchase.getOrderId();
                AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener =
                        new AcknowledgePurchaseResponseListener() {

                            @Override
                            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                int responseCode = billingResult.getResponseCode();
                                if(responseCode==BillingClient.BillingResponseCode.OK)
                                    mListener.OnAcknowledgePurchaseOk(orderId);
                                else
                                    mListener.OnAcknowledgePurchaseFailed(responseCode,orderId);
                            }
                        };
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams,
                        acknowledgePurchaseResponseListener);
            }
        }
    }


    /**
     * All returned purchases, pending ones included, are stored for ConsumePurchase, while the
     * JSON sent to the listener keeps only PURCHASED entries.
     */
    public void QueryPurchases(){
        mBillingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build(),
                new PurchasesResponseListener() {
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                        int responseCode = billingResult.getResponseCode();
                        if (responseCode == BillingClient.BillingResponseCode.OK) {
                            mConsumptionPurchases  = purchases;
                            String jsonStr = SerializePurchaseList(purchases);
                            mListener.OnQueryInAppOk(jsonStr);
                        }else {
                            // Handle any other error codes.
                            mListener.OnQueryInAppFailed(responseCode);
                        }
                    }
                });
    }

    /**
     * Queries subscription history, but only the response code is forwarded: an OK result reports
     * an empty string rather than the records.
     */
    public void FetchPurchaseHistory() {
        
        mBillingClient.queryPurchaseHistoryAsync(QueryPurchaseHistoryParams.newBuilder()
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build(),
                (billingResult,list) -> {
                    final int responseCode = billingResult.getResponseCode();
                    if(responseCode==BillingClient.BillingResponseCode.OK)
                        mListener.OnFetchPurchaseHistoryOk("");
                    else
                        mListener.OnFetchPurchaseHistoryFailed(responseCode);
                });
    }

    private PurchasesUpdatedListener mPurchaseUpdatedListener = new PurchasesUpdatedListener() {

        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            // Handle the purchase.
            int responseCode =  billingResult.getResponseCode();
            Log.i(TAG, "onPurchasesUpdated: code"+responseCode);
            // An OK result with a null list produces no callback. Any other code, such as a user
            // cancel, reaches OnPurchaseFailed with that code.
            if(responseCode == BillingClient.BillingResponseCode.OK)
            {
                if(null != purchases)
                {
                    HandlePurchases(purchases);
                }
            }else{
                HandlePurchaseFailCode(responseCode);
            }
        }
    };
    
    /**
     * OnPurchased receives the whole batch first. Then each purchase is handled by its first
     * product id, and the event payload is sent only when cached details with a one-time offer
     * exist. The revenue is micros divided by one million, so 1990000 micros becomes 1.99.
     */
    void HandlePurchases(List<Purchase> purchases){
        String jsonStr = SerializePurchaseList(purchases);
        mListener.OnPurchased(jsonStr);
        for (Purchase purchase : purchases) {
            List<String> productIds = purchase.getProducts();
            if (productIds == null || productIds.size() ==0) {
                continue;
            }
            String productId = productIds.get(0);
            ProductDetails pd = GetProductDetail(mProductDetailList, productId);
            ProductDetails.OneTimePurchaseOfferDetails od = pd == null ? null : pd.getOneTimePurchaseOfferDetails();
            if(od!=null)
            {
                String eventValues = SerializeAFEventData(pd.getTitle(),
                        od.getPriceCurrencyCode(),
                        od.getPriceAmountMicros()/1000000f,
                        pd.getProductId(),
                        purchase.getAccountIdentifiers().getObfuscatedProfileId());
                mListener.OnPurchasedEvent(eventValues);
            }
            // Runs after the event for each purchase with at least one product id, whether or not
            // its details were found.
            if(mConsumeInstant)
                HandleConsumptionPurchase(purchase);

        }
    }
    /**
     * Builds the purchase event payload with a quantity fixed at 1; if building the JSON fails,
     * "{}" is returned.
     */
    String SerializeAFEventData(String contentType, String currency, float revenue, String contentId, String orderId)
    {
        String ret = "{}";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("af_content_type", contentType);
            jsonObject.put("af_currency", currency);
            jsonObject.put("af_revenue", revenue);
            jsonObject.put("af_content_id", contentId);
            jsonObject.put("af_quantity", 1);
            jsonObject.put("af_gameOrderId", orderId);
            ret = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }
    void HandlePurchaseFailCode(int code)
    {
        mListener.OnPurchaseFailed(code);
    }

    /**
     * Produces a JSON array of the raw purchase JSON strings, in list order.
     */
    String SerializePurchaseList2(List<Purchase> purchases)
    {
        JSONArray ja = new JSONArray();
        try {
            for (int i=0;i<purchases.size();i++)
            {
                Purchase p = purchases.get(i);
                ja.put(i,p.getOriginalJson());
            }
        } catch (JSONException e) {
            Log.e(TAG, "SerializePurchaseList2: e",e );
        }
        return ja.toString();
    }

    /**
     * Produces an object keyed by each purchase's first product id, holding a JSON string (not a
     * nested object) with OriginalJson and Sig. Purchases that are not PURCHASED are skipped, a
     * later purchase of the same product overwrites an earlier one, and an empty list yields "{}".
     */
    String SerializePurchaseList(List<Purchase> purchases)
    {
        JSONObject jo = new JSONObject();
        try {
            for (int i=0;i<purchases.size();i++)
            {
                Purchase p = purchases.get(i);
                if (p.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                    continue;
                }
                List<String> productIds = p.getProducts();
                String productId = productIds.get(0);
                JSONObject jo2  = new JSONObject();
                jo2.put("OriginalJson",p.getOriginalJson());
                jo2.put("Sig",p.getSignature());
                jo.put(productId,jo2.toString());
            }
        } catch (JSONException e) {
            Log.e(TAG, "SerializePurchaseList: ",e );
        }
        return jo.toString();
    }

    /**
     * Returns null for a null id or when nothing matches; otherwise it returns the first entry
     * with an equal product id.
     */
    ProductDetails GetProductDetail(List<ProductDetails> pdList, String productId){
        if(productId==null) return null;
        for(ProductDetails pd : pdList){
            if(productId.equals(pd.getProductId())){
                return pd;
            }
        }
        
        return null;
    }
}
