/*
 * Starts MainActivity under Robolectric, sends commands through JSBridge.JSCallNative, and reads
 * back from the log what reached JS. Each script JS gets is logged under ConchJNI as
 * NativeUtils.NativeCallJs(code,message), which codes and answer parse. Answers posted to the main
 * thread need idle, while answers sent from another thread need waitFor, which polls. Reflection
 * reaches private fields to clear a token, feed purchases, read the last ad unit id or stop
 * billing. Shared static state is cleared before or after the tests that touch it.
 */
package demo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.cyvatix.emperor.R;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.PlayGames;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import notification.PlayNotificationUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

/** The jobs as JS and Android run them: MainActivity started, commands through JSCallNative. */
@RunWith(RobolectricTestRunner.class)
public class JSBridgeTest {

    /**
     * Kept so tests can drive lifecycle steps such as pause and resume after start.
     */
    ActivityController<MainActivity> controller;
    MainActivity activity;

    MainActivity start() {
        // setup() runs create through resume, so MainActivity.onCreate has wired JSBridge and
        // shown the splash.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    void startAndInit() {
        start();
        // env_state "1" selects the formal ad unit, as startShowsSplashAndInitAnswersJs checks.
        // idle lets through the init answers posted to the main looper.
        JSBridge.JSCallNative(JSBridge.J_INIT_CMD_VALUE, "{\"uuid\":\"1\",\"env_state\":\"1\"}");
        idle();
    }

    /** Ends this test's billing retry loop, so that its answers don't reach the next test's JS. */
    @After
    public void stopBillingRetries() throws Exception {
        // Nothing to stop when no step of the test created the billing util.
        if (JSBridge.s_PlayBillingUtils == null) return;
        Field client = JSBridge.s_PlayBillingUtils.getClass().getDeclaredField("mBillingClient");
        client.setAccessible(true);
        client.set(JSBridge.s_PlayBillingUtils, null);
    }

    static void idle() {
        // Runs the tasks queued on the main looper; tests call it after commands whose effects are
        // posted there.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The codes JS got, in order. */
    static List<Integer> codes() {
        List<Integer> codes = new ArrayList<>();
        for (String script : logs("ConchJNI")) {
            // Takes the text between the first '(' and the first ','. For example,
            // NativeUtils.NativeCallJs(110000,"{...}") gives 110000.
            codes.add(Integer.parseInt(script.substring(script.indexOf('(') + 1, script.indexOf(','))));
        }
        return codes;
    }

    /** The last message JS got with this code, or null. */
    static String answer(int code) throws Exception {
        // The comma in the prefix keeps code 11 from matching a line for 110000.
        String prefix = "NativeUtils.NativeCallJs(" + code + ",";
        String message = null;
        for (String script : logs("ConchJNI")) {
            if (script.startsWith(prefix)) {
                // Drops the closing parenthesis and wraps the rest in brackets, so JSONArray
                // parses and unescapes the quoted argument. For example, "abc") becomes ["abc"]
                // and then abc. A later match overwrites an earlier one.
                message = new JSONArray("[" + script.substring(prefix.length(), script.length() - 1) + "]").getString(0);
            }
        }
        return message;
    }

    /** Waits for an answer that a library or util sends from another thread. */
    static String waitFor(int code) throws Exception {
        return waitFor(code, 5000);
    }

    static String waitFor(int code, int millis) throws Exception {
        // Runs millis / 20 rounds of 20 ms, so 5000 gives 250 rounds. Each round idles the looper
        // first so that posted answers can appear.
        for (int i = 0; i < millis / 20; i++) {
            idle();
            String message = answer(code);
            if (message != null) return message;
            Thread.sleep(20);
        }
        // fail throws and lists every code seen; the return only satisfies the compiler.
        fail("no answer " + code + " in " + codes());
        return null;
    }

    static String decode(String base64) {
        // Some answers, such as the login and purchase data, reach JS Base64-encoded.
        return JSBridge.Base64Decode(base64);
    }

    @Test
    public void startShowsSplashAndInitAnswersJs() throws Exception {
        start();
        assertTrue(MainActivity.mSplashDialog.isShowing());
        // Starting also leaves the window's keep-screen-on flag set.
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        JSBridge.JSCallNative(100000.0, "{\"uuid\":\"1\",\"env_state\":\"1\"}");
        idle();

        String token = JSBridge.s_FcmUtils.GetToken();
        assertNotNull(token);
        // The token answer, code 110071, reaches JS before the init answer, 110000.
        assertEquals(Integer.valueOf(110071), codes().get(0));
        assertEquals(Integer.valueOf(110000), codes().get(1));
        assertEquals(token, answer(110071));
        JSONObject init = new JSONObject(answer(110000));
        assertEquals("1", init.getString("log"));
        assertTrue(init.getString("lang").contains("-"));
        assertEquals("0.0.15", init.getString("version"));
        assertEquals(15, init.getLong("build"));
        assertEquals(token, init.getString("fcm_token"));
        // The uuid sent back is 36 characters long, not the "1" that JS sent.
        assertEquals(36, init.getString("uuid").length());
        assertEquals(1, JSBridge.mEnvState);
        // Init also closes the splash.
        assertFalse(MainActivity.mSplashDialog.isShowing());
        // consent given, ads started: the rewarded ad is loaded, from the formal unit for env 1
        assertNotNull(answer(110010));
        assertEquals(activity.getString(R.string.formal_ad_unit_id), lastAdUnitId());
        // Unity Ads is handed the consent that JSBridge gives it
        assertTrue(logs("MetaData").toString(), logs("MetaData").get(0).contains("gdpr.consent=false"));

        // resume and pause reach the mediation proxies
        controller.pause().resume();
        String ironSource = logs("IronSourceMediationProxy").toString();
        assertTrue(ironSource, ironSource.contains("onPause"));
        assertTrue(ironSource, ironSource.contains("onResume"));
    }

    @Test
    public void initWithBadJsonUsesTheDefaults() throws Exception {
        start();
        JSBridge.JSCallNative(100000, "not json");
        idle();
        assertEquals(0, JSBridge.mEnvState);
        JSONObject init = new JSONObject(answer(110000));
        assertFalse(init.has("uuid"));
        // Env state 0 picks the test unit, as the logged GetAdUnitIdByEnvState line shows.
        assertTrue(logs("JSBridge").contains("GetAdUnitIdByEnvState: 0"));
        assertEquals(activity.getString(R.string.test_ad_unit_id), lastAdUnitId());
    }

    static String lastAdUnitId() throws Exception {
        // Reads the private mLastRewardAdUnitId of s_AdMobUtils, the unit id of the latest
        // rewarded load.
        Field field = JSBridge.s_AdMobUtils.getClass().getDeclaredField("mLastRewardAdUnitId");
        field.setAccessible(true);
        return (String) field.get(JSBridge.s_AdMobUtils);
    }

    @Test
    public void initIsAnsweredWhenNoTokenComes() throws Exception {
        start();
        // Clears any stored token, so init sees none and must answer without fcm_token.
        Field token = JSBridge.s_FcmUtils.getClass().getDeclaredField("mToken");
        token.setAccessible(true);
        token.set(JSBridge.s_FcmUtils, null);
        JSBridge.JSCallNative(100000, "{\"uuid\":\"1\",\"env_state\":\"1\"}");
        // Allows 15 seconds, three times the default wait, for the init answer.
        assertFalse(new JSONObject(waitFor(110000, 15000)).has("fcm_token"));
        // With no token, no 110071 answer is ever sent.
        assertNull(answer(110071));
    }

    @Test
    public void splashHelpersChangeTheDialog() {
        start();
        SplashDialog splash = MainActivity.mSplashDialog;
        TextView tips = splash.findViewById(R.id.splash_tips);
        TextView percent = splash.findViewById(R.id.splash_percent);

        // The helpers take JS-style values: hex colour strings and a double percent.
        JSBridge.setFontColor("#FF0000");
        JSBridge.showTips("Loading the map");
        JSBridge.bgColor("#00FF00");
        // 42.9 shows as "42%": the fraction is dropped, not rounded.
        JSBridge.loading(42.9);
        idle();
        assertEquals(Color.RED, tips.getCurrentTextColor());
        assertEquals("Loading the map", tips.getText().toString());
        assertEquals(Color.GREEN, ((android.graphics.drawable.ColorDrawable) splash.findViewById(R.id.splash_root).getBackground()).getColor());
        assertEquals("42%", percent.getText().toString());

        JSBridge.showTextInfo(false);
        idle();
        assertEquals(View.GONE, tips.getVisibility());
        JSBridge.hideSplash();
        idle();
        assertFalse(splash.isShowing());
    }

    @Test
    public void callJsCallbackHandsCmdAndDataToJs() throws Exception {
        // Needs no started activity. The callback is logged under ExportJavaFunction as
        // "JSBridge.onDone " followed by JSON holding cmd and data.
        JSBridge.CallJSCallback("ok", 7, "onDone");
        idle();
        String result = logs("ExportJavaFunction").get(0);
        assertTrue(result, result.startsWith("JSBridge.onDone "));
        JSONObject json = new JSONObject(result.substring("JSBridge.onDone ".length()));
        assertEquals(7, json.getInt("cmd"));
        assertEquals("ok", json.getString("data"));
    }

    @Test
    public void openUrlStartsAViewActivity() {
        start();
        // Command 100040 opens its argument as a view intent.
        JSBridge.JSCallNative(100040, "https://example.com/help");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://example.com/help", started.getDataString());
    }

    @Test
    public void quitFinishesTheActivity() {
        start();
        JSBridge.JSCallNative(100100, "");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rewardedAdIsShownThenTheNextLoads() throws Exception {
        startAndInit();
        // Clearing the log drops the init answers, so codes() holds only this command's codes.
        ShadowLog.clear();
        JSBridge.JSCallNative(100010, "");
        idle();
        // The last code, 110010, is the one init sent when the first ad loaded, so a new load
        // follows the show.
        assertEquals(java.util.Arrays.asList(110011, 110012, 110010), codes());
    }

    @Test
    public void googleLoginThroughTheSignInActivity() throws Exception {
        startAndInit();
        ShadowActivity shadow = shadowOf(activity);

        JSBridge.JSCallNative(100001, "");
        // Command 100001 starts the sign-in hub activity for a result.
        ShadowActivity.IntentForResult signIn = shadow.getNextStartedActivityForResult();
        assertTrue(signIn.intent.getComponent().getClassName().endsWith("SignInHubActivity"));
        // A cancelled result carrying status 12501 is answered on 110002, with that status as a
        // string.
        shadow.receiveResult(signIn.intent, Activity.RESULT_CANCELED,
                new Intent().putExtra("googleSignInStatus", new Status(12501)));
        idle();
        assertEquals("12501", answer(110002));

        JSBridge.JSCallNative(100001, "");
        signIn = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount",
                GoogleSignInAccount.fromAccount(new Account("player@example.com", "com.google"))));
        idle();
        // Success is answered on 110001 as Base64 JSON whose account names the signed-in account
        // and whose silent flag is false.
        JSONObject login = new JSONObject(decode(answer(110001)));
        assertTrue(login.getString("account").contains("player@example.com"));
        assertFalse(login.getBoolean("silent"));

        // The sign-out answer is awaited with waitFor rather than read after a single idle.
        JSBridge.s_PlayLoginUtils.SignOut();
        waitFor(110003);
    }

    @Test
    public void trackingEventIsLoggedWithItsParamAndTime() {
        start();
        // Command 100031 logs a FirebaseAnalytics event named by name, with key=value and a
        // time_stamp parameter.
        JSBridge.JSCallNative(100031, "{\"name\":\"level_up\",\"key\":\"level\",\"value\":\"3\"}");
        List<String> events = logs("FirebaseAnalytics");
        assertEquals(1, events.size());
        assertTrue(events.get(0), events.get(0).startsWith("logEvent level_up "));
        assertTrue(events.get(0), events.get(0).contains("level=3"));
        assertTrue(events.get(0), events.get(0).contains("time_stamp="));

        // Without a key no event is logged, so the count stays at one.
        JSBridge.JSCallNative(100031, "{\"name\":\"level_up\",\"value\":\"3\"}");
        assertEquals(1, logs("FirebaseAnalytics").size());
    }

    @Test
    public void playGamesLoginAnswersThePlayerIdOrFailure() throws Exception {
        // The player set here is what the Play Games login sends back on 110080.
        PlayGames.setTestPlayer("player-7");
        start();
        JSBridge.JSCallNative(100080, "");
        idle();
        assertEquals("player-7", answer(110080));

        // With no player the login fails, and 110081 carries an empty string.
        PlayGames.setTestPlayer(null);
        JSBridge.JSCallNative(100080, "");
        idle();
        assertEquals("", answer(110081));
    }

    @Test
    public void achievementsActOnlyWhenSignedIn() throws Exception {
        // AchievementsClient's sUnlocked and sSteps are static, so they are cleared first.
        AchievementsClient.sUnlocked.clear();
        AchievementsClient.sSteps.clear();
        PlayGames.setTestPlayer("player-7");
        start();
        // Before any Play Games login, showing, unlocking and incrementing must all do nothing.
        JSBridge.JSCallNative(100090, "");
        JSBridge.JSCallNative(100091, "first_win");
        JSBridge.JSCallNative(100092, "{\"ach_id\":\"ten_wins\",\"incre_val\":3}");
        idle();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertTrue(AchievementsClient.sUnlocked.isEmpty());
        assertTrue(AchievementsClient.sSteps.isEmpty());

        // After login, 100090 starts an activity, 100091 unlocks by id, and 100092 adds incre_val
        // steps to ach_id.
        JSBridge.JSCallNative(100080, "");
        idle();
        JSBridge.JSCallNative(100090, "");
        JSBridge.JSCallNative(100091, "first_win");
        JSBridge.JSCallNative(100092, "{\"ach_id\":\"ten_wins\",\"incre_val\":3}");
        idle();
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(Collections.singleton("first_win"), AchievementsClient.sUnlocked);
        assertEquals(Integer.valueOf(3), AchievementsClient.sSteps.get("ten_wins"));
    }

    @Test
    public void purchaseFailsHereAndAnUpdateReachesJsAsBase64() throws Exception {
        startAndInit();
        // The purchase command fails in this environment and answers "6" on 110023.
        JSBridge.JSCallNative(100020, "{\"uid\":\"u1\",\"order_id\":\"o1\",\"product_id\":\"product_099\"}");
        assertEquals("6", waitFor(110023));

        // An update is then fed to the private PurchasesUpdatedListener, as the store would send
        // it.
        Field field = JSBridge.s_PlayBillingUtils.getClass().getDeclaredField("mPurchaseUpdatedListener");
        field.setAccessible(true);
        String json = "{\"orderId\":\"GPA.1\",\"productIds\":[\"product_099\"],\"purchaseState\":0,\"purchaseToken\":\"t1\"}";
        ((PurchasesUpdatedListener) field.get(JSBridge.s_PlayBillingUtils)).onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(0).build(),
                Collections.singletonList(new Purchase(json, "sig")));
        // 110022 carries Base64 JSON keyed by product id, each value holding that purchase's
        // OriginalJson.
        JSONObject purchases = new JSONObject(decode(waitFor(110022)));
        assertEquals(json, new JSONObject(purchases.getString("product_099")).getString("OriginalJson"));
    }

    @Test
    public void queryPurchasesAnswersTheCode() throws Exception {
        startAndInit();
        // Querying purchases sends back its response code, here -1, on 110025.
        JSBridge.JSCallNative(100024, "");
        assertEquals("-1", waitFor(110025));
    }

    @Test
    public void reviewRequestFailsHereAndIsReported() throws Exception {
        startAndInit();
        JSBridge.JSCallNative(100050, "");
        // Polls for about five seconds, 250 rounds of 20 ms, for JSBridge's log of the failed
        // review request, which fails in this environment.
        for (int i = 0; i < 250 && !logs("JSBridge").contains("OnRequestReviewFailed: "); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(logs("JSBridge").contains("OnRequestReviewFailed: "));
    }

    @Test
    public void localNotificationsAreScheduledPostedAndCancelled() throws Exception {
        start();
        ShadowAlarmManager alarms = shadowOf((android.app.AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // Malformed JSON schedules nothing.
        JSBridge.JSCallNative(JSBridgeOPCode.JN_LOCAL_NOTIFICATION, "[{]");
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        // Two valid items schedule two alarms.
        JSBridge.JSCallNative(JSBridgeOPCode.JN_LOCAL_NOTIFICATION,
                "[{\"title\":\"Harvest\",\"body\":\"Your farms are full\",\"id\":1,\"dayoffset\":0,\"hour\":20,\"minute\":0,\"newday_hour\":5},"
                + "{\"title\":\"Daily\",\"body\":\"A new day\",\"id\":2,\"dayoffset\":1,\"hour\":8,\"minute\":0,\"newday_hour\":5}]");
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(2, scheduled.size());

        // Broadcasting the first alarm's saved intent runs AlarmReceiver, which posts one
        // notification.
        activity.sendBroadcast(shadowOf(scheduled.get(0).operation).getSavedIntent());
        idle();
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        assertEquals(1, posted.size());
        String title = posted.get(0).extras.getString(Notification.EXTRA_TITLE);
        // Either title passes, so the test does not depend on which alarm is listed first.
        assertTrue(title, title.equals("Harvest") || title.equals("Daily"));

        // CancelAll on a fresh PlayNotificationUtils removes the posted notification.
        new PlayNotificationUtils().CancelAll(activity);
        assertEquals(0, shadowOf(nm).size());
    }
}
