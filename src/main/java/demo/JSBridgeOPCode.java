/*
 * Integer operation codes for messages crossing the JS–native bridge, in two ranges: JS-to-native
 * codes start at 100000 and native-to-JS codes at 110000, each built as a base plus an offset.
 * Several native-to-JS codes reuse the offset of the matching request, so 100020 pay pairs with
 * 110020 billing connected and 100024 purchase query with 110024.
 */
package demo;

public class JSBridgeOPCode {
    //---------------------------------------------------------------------------------
    // JS to Native
    //---------------------------------------------------------------------------------
    // JN: JS to Native
    public static final int JN_INIT                     = 100000;
    /**
     * Offsets group requests by feature in blocks of ten, e.g. login 100001, ad 100010, pay
     * 100020.
     */
    public static final int JN_LOGIN                    = JN_INIT + 1;
    public static final int JN_PLAY_AD                  = JN_INIT + 10;
    public static final int JN_PAY                      = JN_INIT + 20;
    public static final int JN_QUERY_PURCHASES          = JN_INIT + 24;
    public static final int JN_TRACKING_EVENT           = JN_INIT + 31 ;
    public static final int JN_OPEN_URL                 = JN_INIT + 40;
    public static final int JN_REVIEW                   = JN_INIT + 50;
    public static final int JN_LOCAL_NOTIFICATION       = JN_INIT + 60;
    public static final int JN_GAMES_SIGNIN             = JN_INIT + 80;
    public static final int JN_ACHIEVEMENT_SHOW         = JN_INIT + 90;
    public static final int JN_ACHIEVEMENT_UNLOCK       = JN_INIT + 91;
    public static final int JN_ACHIEVEMENT_INCREMENT    = JN_INIT + 92;

    /**
     * 100100 is the highest JS-to-native code, and offsets must stay below 10000 so this range
     * never reaches the 110000 native base.
     */
    public static final int JN_EXIT                     = JN_INIT + 100; // exit app

    //---------------------------------------------------------------------------------
    // Native to JS
    //---------------------------------------------------------------------------------
    // NJ: Native to JS
    public static final int NJ_INITED           = 110000;

    /**
     * Login results take 110001 to 110003, after the 100001 login request.
     */
    public static final int NJ_LOGIN_SUCCESS    = NJ_INITED + 1;
    public static final int NJ_LOGIN_FAILED     = NJ_INITED + 2;
    public static final int NJ_LOGOUT           = NJ_INITED + 3;

    // ad
    public static final int NJ_AD_LOADED        = NJ_INITED + 10;
    public static final int NJ_AD_REWARDED      = NJ_INITED + 11;
    public static final int NJ_AD_CLOSED        = NJ_INITED + 12;

    // pay
    public static final int NJ_BILLING_CONNECTED            = NJ_INITED + 20;
    public static final int NJ_BILLING_DISCONNECTED         = NJ_INITED + 21;
    /**
     * Success 110022 and failure 110023 follow the connection codes in the same pay block.
     */
    public static final int NJ_BILLING_SUCCEEDED            = NJ_INITED + 22;
    public static final int NJ_BILLING_FAILED               = NJ_INITED + 23;
    public static final int NJ_QUERY_PURCHASES_OK           = NJ_INITED + 24;
    public static final int NJ_QUERY_PURCHASES_FAILED       = NJ_INITED + 25;

    // Games Services
    public static final int NJ_GAMES_SIGNIN_SUCCESS        = NJ_INITED + 80;
    public static final int NJ_GAMES_SIGNIN_FAILED         = NJ_INITED + 81;

    // FCM
    public static final int NJ_FCM_TOKEN_AQUIRED        = NJ_INITED + 71;
    public static final int NJ_FCM_TOKEN_FAILED         = NJ_INITED + 72;
    public static final int NJ_FCM_SUBSCRIBE_COMPLETE   = NJ_INITED + 73;
    public static final int NJ_FCM_SUBSCRIBE_FAILED     = NJ_INITED + 74;

}
