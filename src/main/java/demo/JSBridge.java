/*
 * Bridges a LayaAir JS game and Android SDKs through static state. JS sends integer command codes
 * to JSCallNative, whose switch routes each one to login, billing, reward ads, review, analytics,
 * Play Games or local notifications. Results go back through NativeCallJs, which builds a
 * NativeUtils.NativeCallJs(code,"message") script and runs it on the main thread through ConchJNI.
 * The host activity must set mMainActivity and call onCreate, which creates the FCM and Play Games
 * helpers. The J_INIT_CMD_VALUE command then runs SDKInit to create the rest, so the other
 * commands depend on it having come first.
 */
package demo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.WindowManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.cyvatix.admobutils.AdMobUtils;
import com.cyvatix.admobutils.FacebookMediationProxy;
import com.cyvatix.admobutils.IronSourceMediationProxy;
import com.cyvatix.admobutils.UnityAdsMediationProxy;
import com.cyvatix.emperor.R;
import com.cyvatix.playgamesutils.PlayGamesProxy;
import com.cyvatix.playutils.PlayBillingUtils;
import com.cyvatix.playutils.PlayLoginUtils;
import com.cyvatix.playutils.PlayReviewUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import layaair.game.browser.ConchJNI;
import layaair.game.browser.ExportJavaFunction;

import notification.FCMUtils;
import notification.PlayNotificationUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSBridge {

    //! 这里的常量，要和JS那边用的常量保持一致
    //! 下面是Native-->JS
    static final int N_INIT_CMD_VALUE = 110000;//初始化
    /**
     * N_ codes go out as the first argument of NativeCallJs, and JS tells events apart only by
     * this number, so changing a value here without changing JS breaks that event.
     */
    static final int N_GOOGLE_LOGIN_ON_LOGIN_SUCCESS = 110001;//Google登录成功
    static final int N_GOOGLE_LOGIN_ON_LOGIN_FAILED = 110002;//Google登录失败
    static final int N_GOOGLE_LOGIN_ON_LOGOUT = 110003;//退出登录
    static final int N_LOADED_REWARD_AD = 110010;     //奖励广告加载完毕
    static final int N_REWARDED = 110011;             //奖励广告奖励发放了
    static final int N_CLOSED_REWARD_AD = 110012;     //广告关闭了
    static final int N_ON_BILLING_CONNECTED = 110020;//商店连接成功
    static final int N_ON_BILLING_DISCONNECTED = 110021;//商店连接断开

    static final int N_PURCHASED = 110022;//购买了

    static final int N_PURCHASED_FAILED = 110023;//购买失败

    static final int N_ON_CONSUME_OK = 110024;//消费了

    static final int N_ON_CONSUME_FAILED = 110025;//消费失败

    static final int N_ON_GET_FCMTOKEN=110071; //获取到FCMTOKEN了

    static final int N_PLAY_GAMES_ON_LOGIN_SUCCESS = 110080; // Google Play Games登录成功

    static final int N_PLAY_GAMES_ON_LOGIN_FAILED = 110081; // Google Play Games登录失败


    //! 下面是JS-->Native
    static final int J_INIT_CMD_VALUE = 100000;   //初始化
    /**
     * J_ codes are matched by the switch in JSCallNative; a code with no case there falls to
     * default and does nothing.
     */
    static final int J_GOOGLE_LOGIN         = 100001;       //Google登录
    static final int J_SHOW_REWARD_AD       = 100010;       //显示奖励广告
    static final int J_START_BILLING        = 100020;       //显示商店内购
    static final int J_CONSUME              = 100024;       //消费
    static final int J_TRACKING_EVENT       = 100031;       //埋点
    static final int J_OPEN_URL             = 100040;       //打开外部URL
    static final int J_START_REVIEW         = 100050;       //打开评论界面
    static final int J_QUIT_GAME            = 100100;       //退出游戏

    static final int J_PLAY_GAMES_LOGIN         = 100080;   // 登录Google Play Games
    static final int J_PLAY_GAMES_ACHIEVEMENT   = 100090;   // 显示成就界面
    static final int J_PLAY_GAMES_UNLOCK_ACHIEVE       = 100091;   // 解锁成就
    static final int J_PLAY_GAMES_INCRE_ACHIEVE       = 100092;   // 递增成就

    //! Util类
    static PlayLoginUtils s_PlayLoginUtils;             //Google Play登录
    /**
     * These stay null until onCreate (FCM, Play Games, Analytics) or SDKInit (login, billing, ads,
     * review) creates them, so each JSCallNative case relies on that setup having run.
     */
    static PlayBillingUtils s_PlayBillingUtils;         //Google Play商店结算
    static AdMobUtils s_AdMobUtils;                     //广告
    static PlayReviewUtils s_PlayReviewUtils;           //评论
    static FCMUtils s_FcmUtils;                         //FCM
    static FirebaseAnalytics s_Analytics;               //Firebase
    static PlayGamesProxy s_PlayGamesProxy;             //Play Games

    /**
     * Handler on the main looper. Every call into the JS engine, the splash dialog and JS
     * callbacks is posted here, so callers on any thread, such as the FCM retry thread, reach them
     * on the UI thread in posting order.
     */
    public static Handler m_Handler = new Handler(Looper.getMainLooper());

    /**
     * Must be set by the host activity before onCreate, because onCreate and SDKInit use it at
     * once for the window, resources and SDK contexts.
     */
    public static MainActivity mMainActivity = null;

    final static String TAG = "JSBridge";

    /**
     * Holds only 0 or 1 and is set by the init command; 1 picks the formal ad unit in
     * GetAdUnitIdByEnvState and 0 picks the test one.
     */
    static int mEnvState = 0;

    /**
     * Runs the setup that does not wait for JS: it keeps the screen on, gets the Analytics
     * instance and creates the FCM and Play Games helpers. The FCM token is read later, by polling
     * GetToken during the init command.
     */
    public static void onCreate()
    {

        Log.i(TAG, "onCreate: ");
        //保持亮，　游戏过程不锁屏
        mMainActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        s_Analytics = FirebaseAnalytics.getInstance(mMainActivity);

        //init FCM Utils
        s_FcmUtils = new FCMUtils(new FCMUtils.IFCMUtilsListener() {
            @Override
            public void onTokenAquired(String token) {

            }

            @Override
            public void onTokenFailed() {

            }

            @Override
            public void onSubscribeComplete() {

            }

            @Override
            public void onSubscribeFailed() {

            }
        },mMainActivity);

        //初始化play games utils
        s_PlayGamesProxy = new PlayGamesProxy(new PlayGamesProxy.IPlayGamesProxyListener() {
            @Override
            public void onSigninSuccess(String profile) {
                NativeCallJs(N_PLAY_GAMES_ON_LOGIN_SUCCESS,profile);
            }

            @Override
            public void onSigninFailed() {
                NativeCallJs(N_PLAY_GAMES_ON_LOGIN_FAILED,"");
            }
        });
        // Sign-in results from the proxy go to JS as N_PLAY_GAMES_ON_LOGIN_SUCCESS with the
        // profile string, or as N_PLAY_GAMES_ON_LOGIN_FAILED with an empty message.
        s_PlayGamesProxy.onCreate(mMainActivity);

    }


    /**
     * The null check covers results that arrive before the init command has run SDKInit;
     * PlayLoginUtils itself ignores request codes other than its own.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        //用于接受Google Play登录结果
        if(s_PlayLoginUtils!=null)
        {
            s_PlayLoginUtils.onActivityResult(requestCode,resultCode,data);
        }
    }


    /**
     * Only envState 1 selects formal_ad_unit_id; any other value, 0 included, falls to
     * test_ad_unit_id.
     */
    static String GetAdUnitIdByEnvState(int envState)
    {
        Log.i(TAG, "GetAdUnitIdByEnvState: "+envState);
        if(1==envState)
        {
            return mMainActivity.getString(R.string.formal_ad_unit_id);
        }
        else
        {
            return mMainActivity.getString(R.string.test_ad_unit_id);
        }
    }

    public static void onResume()
    {
        // Lifecycle calls are forwarded only once SDKInit has created s_AdMobUtils, and are no-ops
        // before that.
        if (s_AdMobUtils != null) {
            s_AdMobUtils.onResume(mMainActivity);
        }
    }


    public static void onPause()
    {
        if (s_AdMobUtils != null) {
            s_AdMobUtils.onPause(mMainActivity);
        }
    }


    /**
     * Called by the init command after mEnvState is set. It creates the login, billing, ad and
     * review helpers and wires each listener to NativeCallJs. JSON payloads such as login data and
     * purchases are Base64-encoded first, while failure codes go out as decimal strings.
     */
    public static void SDKInit()
    {
        Log.i(TAG, "SDKInit: start");
        //google play login
        s_PlayLoginUtils = new PlayLoginUtils();
        // server_client_id is the web client id for which the Google ID token is requested.
        s_PlayLoginUtils.Init(mMainActivity, mMainActivity.getString(R.string.server_client_id), new PlayLoginUtils.IPlayLoginEventListener() {
            @Override
            public void OnLoginSuccess(String data) {
                NativeCallJs(N_GOOGLE_LOGIN_ON_LOGIN_SUCCESS,Base64Encode(data));
            }

            @Override
            public void OnLoginFailed(int code) {
                NativeCallJs(N_GOOGLE_LOGIN_ON_LOGIN_FAILED,String.valueOf(code));
            }

            @Override
            public void OnSignOut() {
                //退出登录的事件处理，返回登录界面
                NativeCallJs(N_GOOGLE_LOGIN_ON_LOGOUT,"");
            }
        });

        //init billing
        Log.i(TAG, "SDKInit: init billing");
        s_PlayBillingUtils = new PlayBillingUtils();
        // Product ids come from the product_ids string-array resource. StartConnection follows
        // InitWithProducts, so the listener below is registered before connecting.
        List<String> products = Arrays.asList(mMainActivity.getResources().getStringArray(R.array.product_ids));
        s_PlayBillingUtils.InitWithProducts(mMainActivity, products, false, new PlayBillingUtils.IBillingEventListener() {
            @Override
            public void OnConnected() {
                //send connection status to js
                NativeCallJs(N_ON_BILLING_CONNECTED,"");
            }

            @Override
            public void OnConnectedError(int code) {

            }

            @Override
            public void OnDisconnected() {
                //send disconnected message to js
                NativeCallJs(N_ON_BILLING_DISCONNECTED,"");

            }

            @Override
            public void OnPurchasedEvent(String purchases) {

            }

            @Override
            public void OnPurchased(String purchase) {
                //product has been bought successfully
                NativeCallJs(N_PURCHASED,Base64Encode(purchase));
            }

            @Override
            public void OnPurchaseFailed(int code) {
                //user canceled
                //some error code
                NativeCallJs(N_PURCHASED_FAILED,String.valueOf(code));
            }

            @Override
            public void OnConsumePurchaseOk(String token) {
                Log.i(TAG, "OnConsumePurchaseOk: "+token);
            }

            @Override
            public void OnConsumePurchaseFailed(int code, String token) {
                Log.i(TAG, "OnConsumePurchaseFailed: "+token);
            }

            @Override
            public void OnQueryInAppOk(String purchases) {
                // A successful purchase query, started by J_CONSUME, is sent as N_ON_CONSUME_OK
                // with the purchases Base64-encoded; a failed one is sent as N_ON_CONSUME_FAILED
                // with its code.
                NativeCallJs(N_ON_CONSUME_OK,Base64Encode(purchases));
            }

            @Override
            public void OnQueryInAppFailed(int code) {
                Log.i(TAG, "OnQueryInAppFailed: "+code);
                NativeCallJs(N_ON_CONSUME_FAILED,String.valueOf(code));
            }
            @Override
            public void OnFetchPurchaseHistoryOk(String data) {
            }

            @Override
            public void OnFetchPurchaseHistoryFailed(int responseCode) {
            }

            @Override
            public void OnQuerySubOk(String history) {
            }

            @Override
            public void OnQuerySubFailed(int code) {
            }
            @Override
            public void OnAcknowledgePurchaseOk(String token) {
                //确认收货成功
            }

            @Override
            public void OnAcknowledgePurchaseFailed(int code, String token) {
                //确认收货失败了

            }
        });
        s_PlayBillingUtils.StartConnection();


        //初始化ad mob
        Log.i(TAG, "SDKInit: init admob");
        //init rewarded ad
        s_AdMobUtils = new AdMobUtils(false);

        //init ironsource
        s_AdMobUtils.AddMediation(new IronSourceMediationProxy(mMainActivity,
                mMainActivity.getString(R.string.ironsource_app_key),
                new ImpressionDataListener(){
                    @Override
                    public void onImpressionSuccess(ImpressionData impressionData) {
                        Log.i(TAG, "ironSource onImpressionSuccess: ");
                    }
                }
        ));
        //init unity ad
        s_AdMobUtils.AddMediation(new UnityAdsMediationProxy(mMainActivity,false));
        //init facebook ad
        s_AdMobUtils.AddMediation(new FacebookMediationProxy(mMainActivity));

        //测试设备
        s_AdMobUtils.Init(mMainActivity, mMainActivity.getString(R.string.admob_test_device_hash), new AdMobUtils.IAdMobUtilsListener() {
            // Loading starts only after AdMob init completes, and it reads mEnvState at that
            // moment; the init command set that value before calling SDKInit. Loaded, rewarded and
            // closed events each reach JS with an empty message.
            @Override
            public void onInited() {
                //init进行完毕，开始加载广告
                String adUnitId = JSBridge.GetAdUnitIdByEnvState(JSBridge.mEnvState);
                Log.i(TAG, "AdMobUtils onInited: adUnitId:"+adUnitId);
                JSBridge.s_AdMobUtils.LoadRewardAd(JSBridge.mMainActivity, adUnitId);
            }

            @Override
            public void onLoadFailed() {
            }

            @Override
            public void onLoaded() {
                //tell js,that reward ad is loaded ok.
                NativeCallJs(N_LOADED_REWARD_AD,"");
            }

            @Override
            public void onRewarded() {
                //tell js,that user has been rewarded.
                NativeCallJs(N_REWARDED,"");
            }

            @Override
            public void onClosed() {
                //tell js that the ad has been closed.
                NativeCallJs(N_CLOSED_REWARD_AD,"");
            }
        });

        //init review utils
        Log.i(TAG, "SDKInit: init review");
        s_PlayReviewUtils = new PlayReviewUtils();
        s_PlayReviewUtils.Init(mMainActivity, new PlayReviewUtils.IReviewEventListener() {
            @Override
            public void OnLaunchReviewSuccess() {
                Log.i(TAG, "OnLaunchReviewSuccess: ");
            }

            @Override
            public void OnRequestReviewFailed(int code) {
                Log.i(TAG, "OnRequestReviewFailed: ");
            }

            @Override
            public void OnLaunchReviewFailed(int code) {
                Log.i(TAG, "OnLaunchReviewFailed: ");

            }
        });

        Log.i(TAG, "SDKInit: end");
    }


    /**
     * Expects string fields name, key and value. For example,
     * {"name":"level_up","key":"level","value":"5"} logs event level_up with level set to 5. If a
     * field is missing or the data is not JSON, getString throws and nothing is logged.
     */
    public static void TrackingEvent(String dataJson)
    {
        //trackingDataJson {"name":"","key":"","value":""}
        try
        {
            JSONObject jsonObj = new JSONObject(dataJson);
            String name = jsonObj.getString("name");
            String key = jsonObj.getString("key");
            String value = jsonObj.getString("value");
            FirebaseLogEvent(name,key,value);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

    }
    /**
     * Each event carries time_stamp, the current epoch milliseconds, plus the caller's key with
     * its string value; a key named time_stamp would replace the timestamp.
     */
    static void FirebaseLogEvent(String eventName,String paramName,String paramValue)
    {
        Bundle bundle = new Bundle();
        bundle.putLong("time_stamp",System.currentTimeMillis());
        bundle.putString(paramName, paramValue);
        s_Analytics.logEvent(eventName, bundle);
    }

    //! JS调用原生方法的入口
    public static void JSCallNative(final double cmd,final String data)
    {
        // This overload takes the command as a double to match JS numbers; the cast truncates, so
        // 100001.0 becomes 100001 before the switch.
        JSCallNative((int)cmd,data);
    }

    public static void JSCallNative(final int cmd,final String data)
    {
        Log.i(TAG, "JSCallNative: cmd:"+cmd+" data:"+data);
        switch (cmd)
        {
            // Must be the first command: it runs SDKInit, which creates the helpers the other
            // cases use, and it replies with the init payload.
            case J_INIT_CMD_VALUE:
            {
                //初始化命令
                //!!!! data: {"uuid":"1","env_state":"1"}
                String uuid = "";
                // The defaults survive a parse failure. Because uuid is read first, a missing uuid
                // key also skips env_state, leaving envState at 0 and so the test ad unit. For
                // example, {"uuid":"1","env_state":"1"} yields mEnvState 1 and a generated UUID in
                // the reply.
                String envState = "0";
                try {
                    JSONObject jsonObj = new JSONObject(data);
                    uuid = jsonObj.getString("uuid");
                    envState = jsonObj.getString("env_state");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Only the exact text 1 selects 1; values such as 0, 2 or an empty string all give
                // 0.
                mEnvState = "1".equals(envState)?1:0;

                //初始化一堆SDK
                SDKInit();

                //发一堆数据回去
                Log.i(TAG, "wrapInitJson: start");
                // A uuid of 1 asks for a freshly generated random UUID in the reply; any other
                // value leaves out the uuid key.
                final String initStr = WrapInitJson("1".equals(uuid));
                Log.i(TAG, "wrapInitJson: "+initStr);
                //回复截断一下,回复Token
                if(JSBridge.s_FcmUtils.GetToken()==null)
                {
                    // With no token yet, the reply moves to a background poll, so a token that
                    // arrives later still precedes the init payload.
                    RetryFcmToken(initStr);
                }
                else
                {
                    // The token is already known, so it is sent first and the init payload second,
                    // in posting order on the main handler.
                    Log.i(TAG, "JSCallNative: token aquired:"+s_FcmUtils.GetToken());
                    NativeCallJs(N_ON_GET_FCMTOKEN,s_FcmUtils.GetToken());
                    NativeCallJs(N_INIT_CMD_VALUE,initStr);
                }

                // The splash is dismissed right away, without waiting for a deferred init reply.
                JSBridge.hideSplash();

                break;
            }

            case J_GOOGLE_LOGIN:
            {
                // Chooses silent or interactive Google sign-in; the result returns through the
                // listener set in SDKInit.
                s_PlayLoginUtils.TrySignIn(mMainActivity);
                break;
            }

            case J_SHOW_REWARD_AD: {
                s_AdMobUtils.ShowRewardAd(mMainActivity);
                break;
            }

            // data is passed to StartBilling unchanged, as the product to buy.
            case J_START_BILLING:
            {
                //start buy action with product id
                s_PlayBillingUtils.StartBilling(mMainActivity,data);
                break;
            }

            case J_CONSUME:
            {
                // This command runs a purchase query, whose result comes back through
                // OnQueryInAppOk or OnQueryInAppFailed.
                s_PlayBillingUtils.QueryPurchases();
                break;
            }
            case J_TRACKING_EVENT:
            {
                TrackingEvent(data);
                break;
            }
            case J_OPEN_URL:
            {
                OpenURL(data,mMainActivity);
                break;
            }
            case J_START_REVIEW:
            {
                s_PlayReviewUtils.StartReview(mMainActivity);
                break;
            }
            case JSBridgeOPCode.JN_LOCAL_NOTIFICATION:
            {
                //本地通知: data is the JSON array ScheduleAll reads
                try {
                    // The launcher icon is used as the notification icon; malformed JSON is logged
                    // and nothing is scheduled.
                    PlayNotificationUtils.ScheduleAll(mMainActivity, new JSONArray(data), R.drawable.ic_launcher);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            case J_QUIT_GAME:
            {
                QuitGame();
                break;
            }


            case J_PLAY_GAMES_LOGIN:
            {
                //play games登录
                s_PlayGamesProxy.SignIn(mMainActivity);
                break;
            }
            case J_PLAY_GAMES_ACHIEVEMENT:
            {
                //play games 成就
                s_PlayGamesProxy.ShowAchievements(mMainActivity);
                break;
            }
            // data is a JSON object with string ach_id and integer incre_val; for example,
            // {"ach_id":"x","incre_val":2} passes x and 2 to IncreAchievement.
            case J_PLAY_GAMES_INCRE_ACHIEVE: {
                //play games 成就递增
                String ach_id = "";
                int incre_val = 0;
                try {
                    JSONObject jsonObj = new JSONObject(data);
                    ach_id = jsonObj.getString("ach_id");
                    incre_val = jsonObj.getInt("incre_val");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                s_PlayGamesProxy.IncreAchievement(mMainActivity, ach_id, incre_val);

                break;
            }
            // data is the achievement id itself, passed as is.
            case J_PLAY_GAMES_UNLOCK_ACHIEVE: {
                // play games 解锁成就
                s_PlayGamesProxy.UnlockAchievement(mMainActivity, data);
            }
            default:
                break;
        }
    }

    /**
     * Polls for the token once a second, up to 10 times, on its own thread. If the token never
     * arrives, only the init payload is sent to JS.
     */
    public static void RetryFcmToken(final String initStr)
    {
        Log.i(TAG, "RetryFcmToken: ");
        // polls with sleeps, so it must not run on the UI thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                // There are up to ten checks one second apart, so the init reply waits about ten
                // seconds at most.
                int retryCount = 10;

                while(retryCount>0)
                {
                    Log.i(TAG, "RetryFcmToken retry: "+retryCount);
                    // A token found on any check sends the token and then the init payload, and
                    // leaves the loop with retryCount still positive, which keeps the fallback
                    // below from sending init a second time.
                    if(JSBridge.s_FcmUtils.GetToken()!=null)
                    {
                        Log.i(TAG, "RetryFcmToken success:");
                        NativeCallJs(N_ON_GET_FCMTOKEN,s_FcmUtils.GetToken());
                        NativeCallJs(N_INIT_CMD_VALUE,initStr);
                        break;
                    }
                    else
                    {
                        //为null继续重试
                        retryCount--;
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if(retryCount==0)
                {
                    //no token: send the init data anyway
                    NativeCallJs(N_INIT_CMD_VALUE,initStr);
                }
            }
        }).start();

    }


    /**
     * Wraps data and cmd as a JSON object and hands its text to the JS function named
     * js_callback_fname on the main thread. For example, cmd 5 with data ok sends
     * {"cmd":5,"data":"ok"}.
     */
    public static void CallJSCallback(final String data,final int cmd,final String js_callback_fname)
    {
        JSBridge.m_Handler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("cmd",cmd);
                    jsonObject.put("data",data);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                ExportJavaFunction.CallBackToJS(JSBridge.class,js_callback_fname,jsonObject.toString());//如果要回程一个string就包起来，因为对方要做解析
            }
        });
    }
    //native calls js method
    public static void NativeCallJs(final int code, final String message) {
        Log.i(TAG, "NativeCallJs: cmd:"+code);
        // the message is passed as an escaped JS string literal
        final String callParams = "NativeUtils.NativeCallJs(" + code + "," + JSONObject.quote(message) + ")";
        // For example, code 110001 with the message a"b posts
        // NativeUtils.NativeCallJs(110001,"a\"b"). quote also escapes backslashes and newlines, so
        // any message stays a single JS string.
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                ConchJNI.RunJS(callParams);
            }
        });
    }


    public static void setFontColor(final String string)
    {
        // The splash helpers post to the main thread because they touch the splash dialog's views.
        // Colors go through Color.parseColor, which expects text such as #RRGGBB and throws
        // IllegalArgumentException on anything it cannot parse.
        m_Handler.post(new Runnable() {
            public void run() {
                MainActivity.mSplashDialog.setFontColor(Color.parseColor(string));
            }
        });
    }

    public static void showTips(final String str)
    {
        m_Handler.post(new Runnable() {
            public void run() {
                MainActivity.mSplashDialog.showTips(str);
            }
        });
    }
    public static void bgColor(final String color)
    {
        m_Handler.post(new Runnable() {
            public void run() {
                if(MainActivity.mSplashDialog!=null){
                    MainActivity.mSplashDialog.setBackgroundColor(Color.parseColor(color));
                }
            }
        });
    }

    public static void loading(final double percent)
    {
        m_Handler.post(new Runnable() {
            public void run() {
                // The fraction is dropped, so 42.9 shows as 42.
                MainActivity.mSplashDialog.setPercent((int)percent);
            }
        });
    }

    public static void showTextInfo(final boolean ifShow)
    {
        m_Handler.post(new Runnable() {
            public void run() {
                MainActivity.mSplashDialog.showTextInfo(ifShow);
            }
        });
    }

    public static void hideSplash()
    {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.mSplashDialog.dismissSplash();
            }
        });
    }

    static String Base64Encode(final String data)
    {
        try
        {
            // NO_WRAP keeps the output on one line with no trailing newline, so it fits inside the
            // JS call string; "" comes back only if UTF-8 were unsupported.
            return Base64.encodeToString(data.getBytes("UTF-8"),Base64.NO_WRAP);
        }
        catch (java.io.UnsupportedEncodingException uee)
        {
            uee.printStackTrace();
        }
        return "";
    }
    static String Base64Decode(final String data)
    {
        // Inverse of Base64Encode: it decodes NO_WRAP Base64 and reads the bytes as UTF-8;
        // Base64.decode throws IllegalArgumentException on bad padding.
        byte[] bytes = Base64.decode(data,Base64.NO_WRAP);
        try
        {
            return new String(bytes,"UTF-8");
        }
        catch (java.io.UnsupportedEncodingException uee)
        {
            uee.printStackTrace();
        }
        return "";
    }



    static Locale GetLocale(Context context)
    {
        // From API 24 the first entry of the user's locale list is used; earlier releases take the
        // JVM default locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            return LocaleList.getDefault().get(0);
        }
        else
        {
            return Locale.getDefault();
        }
    }

    public static String GetLangFull(Context context)
    {
        Locale locale = GetLocale(context);
        // English in the United States gives en-US, while a locale with no country gives a
        // trailing dash, as in en-.
        return locale.getLanguage()+"-"+locale.getCountry();
    }


    static String WrapInitJson(boolean addUuid)
    {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("log","1");
            jsonObj.put("lang",GetLangFull(mMainActivity));
            jsonObj.put("version",GetVersionName(mMainActivity));
            jsonObj.put("build",GetVersionCode(mMainActivity));
            // JSONObject.put with a null value removes the key, so while no token exists the
            // payload has no fcm_token and JS gets the token only through N_ON_GET_FCMTOKEN.
            jsonObj.put("fcm_token",s_FcmUtils.GetToken());

            if(addUuid)
            {
                jsonObj.put("uuid",GetUUID());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    static String GetVersionName(Context context)
    {
        // 0.0.1 is returned only when the package lookup fails.
        String versionName = "0.0.1";
        try {
            versionName = context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(),0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    static long GetVersionCode(Context context)
    {
        long versionCode = 0;
        try {
            PackageInfo pi = context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(),0);
            // API 28 and later read the long version code, which includes the major part; older
            // releases read the int versionCode field.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.P)
            {
                versionCode = pi.getLongVersionCode();
            }
            else
            {
                versionCode = pi.versionCode;
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    static void OpenURL(String url,Context context)
    {
        Log.i(TAG, "OpenURL: "+url);
        Uri uri = Uri.parse(url);
        // The URI scheme decides which installed app handles the view intent.
        context.startActivity(new Intent(Intent.ACTION_VIEW,uri));
    }

    static String GetUUID()
    {
        // Each call makes a new random UUID, so a uuid requested at init differs on every launch.
        return UUID.randomUUID().toString();
    }

    static String GetAndroidID(Context context)
    {
        try
        {
            // An exception yields an empty string.
            return Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return "";
    }
    static void QuitGame()
    {
        // Finishing the main activity closes the game screen; ending the process is left to the
        // system.
        mMainActivity.finish();
    }

    static void CheckInAppUpdate(){
    }

    static void InitInAppUpdate(){
    }

    static void StartInAppUpdate(){
    }
}
