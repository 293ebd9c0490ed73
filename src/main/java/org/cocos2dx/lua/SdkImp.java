/*
 * Connects the game's SDK calls to several Android SDKs: ISDK for account, billing, sharing and
 * achievements, plus AppsFlyer, Facebook app events, Umeng and Helpshift. onCreate starts Umeng,
 * Helpshift and AppsFlyer, and asks for permissions; only when permissions are granted does it
 * start ISDK init. The init reply turns on the static enable_isdk and enable_facebook flags and
 * tells the game through onSdkInitDone. Login and account switch store uid, reload the goods
 * catalogue into goodsEntityList and patch pending orders; purchases then look items up in that
 * cached list. Game requests arrive as JSON strings, and results go back as JSON through
 * onSdkLoginDone or onSdkExtendFunc, always using AppActivity.context_self.
 */
package org.cocos2dx.lua;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.ixraro.isdk.account.manager.AccountManager;
import com.ixraro.isdk.core.callback.ISDKCallback;
import com.ixraro.isdk.core.callback.ISDKMsgCallback;
import com.ixraro.isdk.core.callback.PermissionCallback;
import com.ixraro.isdk.core.exception.ISDKException;
import com.ixraro.isdk.core.utils.LogUtil;
import com.ixraro.isdk.core.utils.StringUtils;
import com.ixraro.isdk.game.ISDKPlatform;
import com.ixraro.isdk.pay.entiy.GoodsEntity;
import com.cyou.tapstormtrials.R;
import com.facebook.appevents.AppEventsLogger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.helpshift.All;
import com.helpshift.Core;
import com.helpshift.support.Support;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.zzy.sdk.SdkInterface;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The overridden instance methods are the game's entry points, while the static methods are called
 * from the activity lifecycle. All state is static, so every instance and the lifecycle hooks
 * share the same flags, uid and catalogue.
 */
public class SdkImp extends SdkInterface{

    /**
     * The first five flags are compile-time constants. enable_isdk and enable_facebook change at
     * runtime, once ISDK init answers.
     */
    private static final boolean enableLog = true;
    private static final boolean enable_appsflyer = true;
    private static final boolean enable_umeng = true;
    private static final boolean enable_helpshift = true;
    /**
     * Only value 0 makes onCreate request permissions. Because initISDK is reached only from that
     * permission success callback, any other value leaves ISDK, and the Facebook events gated by
     * the same flip, switched off for good.
     */
    private static final int isdk_type= 0;

    private static boolean enable_isdk = false;
    private static boolean enable_facebook = false;

    /**
     * Filled from a string resource at the start of onCreate and passed as the application id to
     * every AppEventsLogger call; stays "" if the lifecycle hooks run before onCreate.
     */
    private static String FACEBOOK_AD_ID = "";
    /**
     * Holds the "uid" field of the latest login or account-switch result. It is sent to patch and
     * purchase, and is "" until a login succeeds.
     */
    private static String uid = "";
    /**
     * Null until the first successful items() reply, after which each successful reply replaces it
     * whole. A purchase is refused while it is null.
     */
    private static List<GoodsEntity> goodsEntityList = null;
    /**
     * True when the activity started with no saved state; onActivityResult forwards results to
     * ISDK only while this holds.
     */
    private static boolean isdk_isBundleNull = true;

    @Override
    public String sdk_getFlag_function() {
        // Fixed channel tag returned to the game; no SDK state is consulted.
        return "CYAND";
    }

    /**
     * enableLog is a constant true, so every call writes an info line under the tag "SdkImp".
     */
    private static void printLog(String log) {
        if(enableLog){
            Log.i("SdkImp", log);
        }
    }

    public static void onCreate(AppActivity appActivity, Bundle savedInstanceState) {

        printLog("onCreate()");
        // Read first so the Facebook calls made from onResume and onPause after ISDK init always
        // have the id.
        FACEBOOK_AD_ID = AppActivity.context_self.getString(R.string.FACEBOOK_AD_ID);

        if(enable_umeng){
            printLog("init umeng");
            UMGameAgent.setDebugMode(true);// 设置输出运行时日志
            UMGameAgent.init(AppActivity.context_self);// 初始化SDK
        }

        // Recorded before any SDK setup so that onActivityResult, which may run later, sees the
        // value from this creation.
        isdk_isBundleNull = savedInstanceState == null;
        if(isdk_isBundleNull) {
            printLog("Bundle is null");
        } else {
            printLog("Bundle is not null");
        }

        if(isdk_type == 0){
            printLog("initPermissionManager");
            // All four permissions go in one request, so a single success or error callback
            // decides whether ISDK starts or the app quits.
            final String[] PermissionArray = {
                    Manifest.permission.GET_ACCOUNTS,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            // The permission manager is configured with four fixed English texts before the
            // request below is made.
            ISDKPlatform.getInstance().initPermissionManager(AppActivity.context_self,
                    "Help",
                    "Permission denied. Please enable app permissions in your device settings.",
                    "Quit",
                    "Settings");
            ISDKPlatform.getInstance().requestPermission(PermissionArray, new PermissionCallback() {
                @Override
                public void success() {
                    printLog("permission grant");

                    // ISDK init starts only here, so until permissions are granted enable_isdk
                    // stays false and every ISDK-gated feature does nothing.
                    initISDK();
                }

                @Override
                public void error() {
                    printLog("permission denied");

                    // On refusal the activity is finished, exitSdk only logs, Umeng is told the
                    // process is ending, and System.exit(0) then ends the process.
                    AppActivity.context_self.finish();
                    exitSdk();
                    onKillProcess();
                    System.exit(0);
                }
            });
        }

        if(enable_helpshift){
            printLog("init helpshift");
            // Helpshift's Core is given its provider before install, which reads the API key,
            // domain and app id from string resources.
            Core.init(All.getInstance());
            Core.install(
                    AppActivity.context_self.getApplication(),
                    AppActivity.context_self.getString(R.string.Helpshift_API_KEY),
                    AppActivity.context_self.getString(R.string.Helpshift_DOMAIN),
                    AppActivity.context_self.getString(R.string.Helpshift_APP_ID));
        }

        if(enable_appsflyer){
            printLog("init appsflyer");
            AppsFlyerLib.getInstance().setDebugLog(enableLog);
            // The Android ID, or "" when the system returns none, is handed to AppsFlyer before
            // init so it can be attached to tracked data.
            AppsFlyerLib.getInstance().setAndroidIdData(AppActivity.context_self.getApplicationContext(), getAndroidID());
            AppsFlyerLib.getInstance().init(AppActivity.context_self, AppActivity.context_self.getString(R.string.AppsFlyer_DevKey));
            // Asks AppsFlyer to deliver any deep-link data for this launch right after init.
            AppsFlyerLib.getInstance().sendDeepLinkData(AppActivity.context_self);
            AppsFlyerLib.getInstance().setGCMProjectID(
                    AppActivity.context_self.getApplicationContext(),
                    AppActivity.context_self.getString(R.string.AppsFlyer_projectNumber));
        }
    }

    /**
     * Starts ISDK with a fixed bundle: log name, releaseType 0 and showDialog true. Both callbacks
     * turn on the same two flags and call onSdkInitDone, so the game continues after either
     * answer; only the success path shows the banner.
     */
    private static void initISDK() {
        printLog("init isdk");

        Bundle bundle = new Bundle();
        bundle.putString("mbiLog", "TapstormTrialsLog");
        bundle.putInt("releaseType", 0);
        bundle.putBoolean("showDialog", true);
        ISDKPlatform.getInstance().init(AppActivity.context_self, bundle, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String result) {
                printLog(result);
                // These two flags start false and are set only when ISDK init answers. Until then,
                // lifecycle forwarding, Facebook events and every ISDK-backed feature are skipped.
                enable_facebook = true;
                enable_isdk = true;
                // onSdkInitDone comes from SdkInterface and lets the game go on from the SDK init
                // stage.
                SdkImp.onSdkInitDone();

                // The banner is shown only after a successful init, and its click message is only
                // logged.
                ISDKPlatform.getInstance().showBanner(AppActivity.context_self, new ISDKMsgCallback() {
                    @Override
                    public void getMsg(String msg) {
                        printLog("点击banner返回：" + msg);
                    }
                });
            }

            @Override
            public void onError(ISDKException e) {
                // Only Google Play billing failed to set up, and ISDK has told the player. The
                // other features work; purchases answer an error.
                printLog(e.getMessage());
                // Same effect as success apart from the banner, so every later ISDK call is
                // attempted after an error too.
                enable_facebook = true;
                enable_isdk = true;
                SdkImp.onSdkInitDone();
            }
        });
    }

    /**
     * Each SDK is told about the resume only if it is enabled. ISDK and Facebook are enabled only
     * after ISDK init has answered.
     */
    public static void onResume() {
        printLog("onResume()");

        if(enable_umeng){
            UMGameAgent.onResume(AppActivity.context_self);
        }

        // After ISDK init, ISDK gets resume, pause, stop and destroy; Umeng gets only resume and
        // pause, and Facebook only activate and deactivate.
        if(enable_isdk){
            ISDKPlatform.getInstance().onResume(AppActivity.context_self);
        }

        if(enable_facebook){
            AppEventsLogger.activateApp(AppActivity.context_self, FACEBOOK_AD_ID);
        }
    }

    public static void onPause() {
        printLog("onPause()");

        if(enable_umeng){
            UMGameAgent.onPause(AppActivity.context_self);
        }

        if(enable_isdk){
            ISDKPlatform.getInstance().onPause(AppActivity.context_self);
        }

        if(enable_facebook){
            AppEventsLogger.deactivateApp(AppActivity.context_self, FACEBOOK_AD_ID);
        }
    }

    /**
     * Only ISDK is told about stop; Umeng and Facebook have no stop hook here.
     */
    public static void onStop() {
        printLog("onStop()");

        if(enable_isdk){
            ISDKPlatform.getInstance().onStop(AppActivity.context_self);
        }
    }

    /**
     * Only ISDK receives destroy, and only once init has turned enable_isdk on.
     */
    public static void onDestroy() {
        printLog("onDestroy()");

        if(enable_isdk){
            ISDKPlatform.getInstance().onDestroy(AppActivity.context_self);
        }
    }

    /**
     * Forwarding depends on the saved-state flag, not on enable_isdk. An activity rebuilt from a
     * saved Bundle passes no results to ISDK.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(isdk_isBundleNull){
            printLog("onActivityResult()");

            ISDKPlatform.getInstance().onActivityResult(AppActivity.context_self, requestCode, resultCode, data);
        }
    }

    /**
     * Not gated by enable_isdk, so answers to the permission request made in onCreate, before ISDK
     * init, still reach ISDKPlatform.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        printLog("onRequestPermissionsResult()");

        ISDKPlatform.getInstance().onRequestPermissionsResult(requestCode ,permissions, grantResults);
    }

    /**
     * Only logs; it is called on the permission-denied path just before the process ends.
     */
    public static void exitSdk() {
        printLog("exitSdk()");
    }

    public static void onReceive(Context context, Intent intent) {

    }

    @Override
    public void sdk_init_function() {
        printLog("sdk_init_function()");
    }

    @Override
    public void sdk_openLogin_function() {

        // Runs on the UI thread. If ISDK init has not answered yet, nothing happens and the game
        // gets no login callback.
        AppActivity.context_self.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(enable_isdk){
                    printLog("getAccountToken()");
                    ISDKPlatform.getInstance().getAccountToken(AppActivity.context_self, new ISDKCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            LogUtil.i(result);
                            try {
                                JSONObject json_msgobj = new JSONObject(result);
                                // uid is stored before onSdkLoginDone so that the patch call below
                                // and any later purchase carry this account. If "uid" is missing,
                                // getString throws, the catch only logs, and the game gets no
                                // login reply.
                                uid = json_msgobj.getString("uid");
                                printLog("getAccountToken()  onSuccess");
                                // Code 0 marks success, and the raw token JSON is passed on to the
                                // game unchanged.
                                onSdkLoginDone(0, result);

                                // After each login the catalogue is reloaded and pending orders
                                // are patched for the new uid.
                                ISDK_getItems();
                                ISDK_patch();
                            } catch (JSONException e) {
                                LogUtil.e(e.getMessage());
                            }
                        }

                        @Override
                        public void onError(ISDKException e) {
                            // The game receives the error code and message as its login result.
                            LogUtil.e(e.getMessage());
                            printLog("getAccountToken()  onError");
                            // The ISDK error code and message become the game's login result.
                            onSdkLoginDone(e.getErrCode(), e.getMessage());
                        }
                    });
                }
            }
        });
    }

    /**
     * Requests the goods catalogue for the "google" channel. Called after login, after an account
     * switch, and whenever a purchase finds no list or no matching item. On error the previous
     * list is kept.
     */
    private void ISDK_getItems(){
        if(enable_isdk){
            printLog("ISDK_getItems()");
            Bundle bundle = new Bundle();
            bundle.putString("channel", "google");
            ISDKPlatform.getInstance().items(AppActivity.context_self, bundle, new ISDKCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    Gson gson = new Gson();
                    // The TypeToken subclass keeps the generic type List<GoodsEntity>, which type
                    // erasure would otherwise lose, so Gson builds GoodsEntity objects rather than
                    // plain maps.
                    goodsEntityList = gson.fromJson(result, new TypeToken<List<GoodsEntity>>() {
                    }.getType());
                    printLog("items  onSuccess()");
                    LogUtil.i(result);
                }

                @Override
                public void onError(ISDKException e) {
                    LogUtil.e(e.getMessage());
                }
            });
        }
    }

    /**
     * Asks ISDK to complete orders for the current uid on the "google" channel; the outcome is
     * only logged and is not passed to the game.
     */
    private void ISDK_patch(){
        if(enable_isdk){
            printLog("ISDK_patch()");
            Bundle bundle = new Bundle();
            bundle.putString(ISDKPlatform.PROTOCOL_USER_ID, uid);
            bundle.putString("channel", "google");
            ISDKPlatform.getInstance().patch(AppActivity.context_self, bundle, new ISDKCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.d(result);

                    // An empty result means nothing was outstanding; any other text is logged as a
                    // completed purchase.
                    if(StringUtils.isEmpty(result)){
                        printLog("没有需要补的订单！");
                    }else {
                        printLog("Purchase successful");
                    }
                }

                @Override
                public void onError(ISDKException e) {
                    LogUtil.e(e.getMessage());
                }
            });
        }
    }

    @Override
    public void sdk_openUcenter_function() {

    }

    @Override
    public void sdk_changeAccount_function() {

    }

    /**
     * orderInfo must be JSON with orderid, itemid, price, itemname, svrid, roleid and rolename.
     * The item is looked up in the cached catalogue, and ISDK purchase is started with the
     * catalogue's goods fields. The game gets no reply from this method on success, failure or
     * refusal.
     */
    @Override
    public void sdk_openCharge_function(final String orderInfo) {

        printLog("sdk_openCharge_function orderInfo = " + orderInfo);

        AppActivity.context_self.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    JSONObject jsonObject = new JSONObject(orderInfo);

                    // Any missing key throws JSONException, which the outer catch prints, so no
                    // purchase starts.
                    final String orderid = jsonObject.getString("orderid");
                    final String itemid = jsonObject.getString("itemid");
                    final double price = jsonObject.getDouble("price");
                    final String itemname = jsonObject.getString("itemname");

                    // For example, orderid "123" gives the text "orderid_123". It is
                    // Base64-encoded with DEFAULT flags, which add a trailing line break, and sent
                    // as pushInfo.
                    String extra = "orderid_"+ orderid;
                    final String extra_Base64 = Base64.encodeToString(extra.getBytes(), Base64.DEFAULT);

                    if(goodsEntityList != null){
                        GoodsEntity item = null;
                        // Linear search on the register id; if ids repeat, the first match wins.
                        for (int i = 0; i < goodsEntityList.size(); i++) {
                            GoodsEntity temp = goodsEntityList.get(i);
                            if (itemid.equals(temp.getGoods_register_id())) {
                                item = temp;
                                break;
                            }
                        }

                        // An unknown itemid triggers a catalogue reload and ends the attempt; the
                        // game must call again once the reload has finished.
                        if(item == null){
                            printLog("Can not find this item.\nPlease try again.");
                            ISDK_getItems();
                            return;
                        }

                        Bundle bundle = new Bundle();
                        bundle.putString(ISDKPlatform.PROTOCOL_USER_ID, uid);
                        bundle.putString("groupId", jsonObject.getString("svrid"));
                        bundle.putString("roleId", jsonObject.getString("roleid"));
                        bundle.putString("roleName", jsonObject.getString("rolename"));
                        bundle.putString("pushInfo", extra_Base64);  //Base64
                        // Goods id, name, description, price and count come from the catalogue
                        // entry, not from orderInfo; only price and itemname from orderInfo are
                        // used, and only for tracking.
                        bundle.putString("goodsId", item.getGoods_id());
                        bundle.putString("goodsRegistId", item.getGoods_register_id());
                        bundle.putString("goodsName", item.getGoods_name());
                        bundle.putString("goodsDesc", item.getGoods_describe());
                        bundle.putString("goodsPrice", item.getGoods_price());
                        bundle.putString("goodsNum", item.getGoods_number());
                        bundle.putString("channel", "google");
                        bundle.putBoolean("showDialog", true);

                        // Tracking happens only in the success callback. A failed purchase is just
                        // logged.
                        ISDKPlatform.getInstance().purchase(AppActivity.context_self, bundle, new ISDKCallback<String>() {
                            @Override
                            public void onSuccess(final String result) {
                                printLog("Purchase successful");
                                LogUtil.d(result);

                                Map<String, Object> eventValue = new HashMap<String, Object>();
                                // The revenue is the price from orderInfo, and the currency is the
                                // fixed "USD".
                                eventValue.put("af_revenue", price);
                                eventValue.put("af_content_type", itemname);
                                eventValue.put("af_content_id", itemid);
                                eventValue.put("af_receipt_id", orderid);
                                eventValue.put("af_currency", "USD");
                                AppsFlyerLib.getInstance().trackEvent(AppActivity.context_self, "af_purchase", eventValue);

                                if(enable_facebook){
                                    AppEventsLogger logger = AppEventsLogger.newLogger(AppActivity.context_self, FACEBOOK_AD_ID);
                                    // BigDecimal.valueOf uses the double's shortest decimal
                                    // string, so 0.99 becomes exactly 0.99 and not its long binary
                                    // expansion.
                                    logger.logPurchase(BigDecimal.valueOf(price), Currency.getInstance("USD"));
                                }
                            }

                            @Override
                            public void onError(ISDKException e) {
                                LogUtil.e(e.getMessage());
                            }
                        });
                    }else {
                        printLog("goodsEntityList is null. Please try again.");
                        ISDK_getItems();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * roleInfo must hold rolelevel and playerid. Both are read before any tracking, so a missing
     * key means nothing is sent. playerid becomes the AppsFlyer customer user id, and a login
     * event carries the level; Facebook gets a "Login" event only when enabled.
     */
    @Override
    public void sdk_setRoleInfor_function(final String roleInfo) {

        printLog("sdk_setRoleInfor_function roleInfo = " + roleInfo);
        AppActivity.context_self.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(roleInfo);
                    String gameLevel = jsonObject.getString("rolelevel");
                    String gameRoleID = jsonObject.getString("playerid");
                    AppsFlyerLib.getInstance().setCustomerUserId(gameRoleID);
                    Map<String, Object> eventValueLogin = new HashMap<String, Object>();
                    eventValueLogin.put("af_level", gameLevel);
                    AppsFlyerLib.getInstance().trackEvent(AppActivity.context_self, "af_login", eventValueLogin);

                    if(enable_facebook){
                        Bundle parameters = new Bundle();
                        parameters.putString("fb_content_id", gameRoleID);
                        parameters.putString("fb_level", gameLevel);
                        AppEventsLogger.newLogger(AppActivity.context_self, FACEBOOK_AD_ID).logEvent("Login", parameters);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * info is JSON like {"f":"share","data":{...}}. The action is matched ignoring case, and
     * unknown actions are ignored. restart, fbswitch and gotorate ignore data; the other handlers
     * read fields from it.
     */
    @Override
    public void sdk_extendFunc_function(final String info) {
        printLog("sdk_extendFunc_function" + info);

        AppActivity.context_self.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(info);
                    String action = jsonObject.getString("f");
                    JSONObject json_data = null;
                    if (jsonObject.has("data"))
                        json_data = jsonObject.getJSONObject("data");

                    if ("restart".equalsIgnoreCase(action)) {
                        AppActivity.restart();
                    } else if ("fbbind".equalsIgnoreCase(action)) {
                        // Handlers that talk to ISDK return quietly before init. createrole, guide
                        // and helpshift run at any time.
                        f_ISDK_bindAccount(json_data);
                    } else if ("fbunbind".equalsIgnoreCase(action)) {
                        f_ISDK_unbindAccount(json_data);
                    } else if ("fbswitch".equalsIgnoreCase(action)) {
                        f_ISDK_switchAccount(json_data);
                    } else if ("share".equalsIgnoreCase(action)) {
                        f_ISDK_FaceBookShare(json_data);
                    } else if ("achievements".equalsIgnoreCase(action)) {
                        f_ISDK_achievements(json_data);
                    } else if ("gotorate".equalsIgnoreCase(action)){
                        f_ISDK_goToRate(json_data);
                    } else if ("createrole".equalsIgnoreCase(action)) {
                        f_createrole_Event(json_data);
                    } else if ("helpshift".equalsIgnoreCase(action)) {
                        f_helpshift_showFAQs(json_data);
                    } else if ("guide".equalsIgnoreCase(action)) {
                        f_tutorial_Event(json_data);
                    } else if ("openrank".equalsIgnoreCase(action)) {
                        f_ISDK_showRank(json_data);
                    } else if("gameevent".equalsIgnoreCase(action)){
                        f_ISDK_EventLog(json_data);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Binds a Facebook account to the ISDK user named by data.uin. The game gets
     * {"f":"fbbind","data":{"ret":0,"fbid":oid}} on success, or the same shape with only ret on
     * error.
     */
    private void f_ISDK_bindAccount(JSONObject data) throws JSONException {
        if(enable_isdk){
            printLog("f_ISDK_bindAccount()");
            Bundle bundle = new Bundle();
            bundle.putString(ISDKPlatform.PROTOCOL_ACCOUNT_TYPE, ISDKPlatform.PROTOCOL_ACCOUNT_TYPE_FACEBOOK);
            bundle.putString(ISDKPlatform.PROTOCOL_USER_ID, data.getString("uin"));
            ISDKPlatform.getInstance().bindAccount(AppActivity.context_self, bundle, new ISDKCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.i(result);

                    try{
                        JSONObject json_msgobj = new JSONObject(result);
                        String oid = json_msgobj.getString("oid");

                        JSONObject jsondata = new JSONObject();
                        jsondata.put("f", "fbbind");

                        // This local data hides the method parameter inside the callback; it holds
                        // the reply payload.
                        JSONObject data = new JSONObject();
                        data.put("ret", 0);
                        data.put("fbid", oid);

                        jsondata.put("data", data);

                        String jsonString = jsondata.toString();
                        printLog("bindAccount()  onSuccess");
                        onSdkExtendFunc(jsonString);
                    }catch (JSONException e){
                        LogUtil.e(e.getMessage());
                    }
                }

                @Override
                public void onError(ISDKException e) {
                    LogUtil.e(e.getMessage());
                    try {
                        int ret = e.getErrCode();
                        // for this error code the message carries a JSON status
                        if(ret == 90003){
                            // For example, errCode 90003 with message {"status":2} gives ret 2. If
                            // the message is not JSON, the catch below only prints and the game
                            // gets no fbbind reply.
                            JSONObject json_msgobj = new JSONObject(e.getMessage());
                            ret = json_msgobj.getInt("status");
                        }

                        JSONObject jsondata = new JSONObject();
                        jsondata.put("f", "fbbind");

                        JSONObject data = new JSONObject();
                        data.put("ret", ret);

                        jsondata.put("data", data);

                        String jsonString = jsondata.toString();
                        printLog("bindAccount()  onError");
                        onSdkExtendFunc(jsonString);

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Unbinds the Facebook id data.fbid from the user data.uin. Replies use the same "fbunbind"
     * shape as bind, with ret 0 on success and no id.
     */
    private void f_ISDK_unbindAccount(JSONObject data) throws JSONException {
        if(enable_isdk){
            printLog("f_ISDK_unbindAccount()");
            Bundle bundle = new Bundle();
            bundle.putString(ISDKPlatform.PROTOCOL_ACCOUNT_TYPE, ISDKPlatform.PROTOCOL_ACCOUNT_TYPE_FACEBOOK);
            bundle.putString(ISDKPlatform.PROTOCOL_USER_ID, data.getString("uin"));
            bundle.putString(ISDKPlatform.PROTOCOL_OPEN_ID, data.getString("fbid"));
            ISDKPlatform.getInstance().unbindAccount(AppActivity.context_self, bundle, new ISDKCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.i(result);

                    try{
                        JSONObject jsondata = new JSONObject();
                        jsondata.put("f", "fbunbind");

                        JSONObject data = new JSONObject();
                        data.put("ret", 0);

                        jsondata.put("data", data);

                        String jsonString = jsondata.toString();
                        printLog("unbindAccount()  onSuccess");
                        onSdkExtendFunc(jsonString);
                    }catch (JSONException e){
                        LogUtil.e(e.getMessage());
                    }
                }

                @Override
                public void onError(ISDKException e) {
                    LogUtil.e(e.getMessage());

                    try {
                        int ret = e.getErrCode();
                        // Same status extraction as in bind: for error code 90003 the ret comes
                        // from the "status" field of the message JSON.
                        if(ret == 90003){
                            JSONObject json_msgobj = new JSONObject(e.getMessage());
                            ret = json_msgobj.getInt("status");
                        }

                        JSONObject jsondata = new JSONObject();
                        jsondata.put("f", "fbunbind");

                        JSONObject data = new JSONObject();
                        data.put("ret", ret);

                        jsondata.put("data", data);

                        String jsonString = jsondata.toString();
                        printLog("unbindAccount()  onError");
                        onSdkExtendFunc(jsonString);

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Switches to another Facebook-linked account. A loading overlay is shown first and hidden at
     * the start of either callback. Success is treated like a fresh login: uid, onSdkLoginDone,
     * catalogue reload and patch. After that comes the fbswitch reply with ret 0.
     */
    private void f_ISDK_switchAccount(JSONObject data) throws JSONException {
        if(enable_isdk){
            printLog("f_ISDK_switchAccount()");
            ShowLoading(true);
            Bundle bundle = new Bundle();
            bundle.putString(ISDKPlatform.PROTOCOL_ACCOUNT_TYPE, ISDKPlatform.PROTOCOL_ACCOUNT_TYPE_FACEBOOK);
            bundle.putBoolean("switchMode", true);
            ISDKPlatform.getInstance().switchAccount(AppActivity.context_self, bundle, new ISDKCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    ShowLoading(false);
                    LogUtil.i(result);

                    try{
                        JSONObject json_msgobj = new JSONObject(result);
                        uid = json_msgobj.getString("uid");
                        // The login callback runs before the fbswitch reply, so the game sees the
                        // new account before the switch result.
                        onSdkLoginDone(0, result);

                        ISDK_getItems();
                        ISDK_patch();

                        JSONObject jsondata = new JSONObject();
                        jsondata.put("f", "fbswitch");

                        JSONObject data = new JSONObject();
                        data.put("ret", 0);

                        jsondata.put("data", data);

                        String jsonString = jsondata.toString();
                        printLog("switchAccount()  onSuccess");
                        onSdkExtendFunc(jsonString);
                    }catch (JSONException e){
                        LogUtil.e(e.getMessage());
                    }
                }

                @Override
                public void onError(ISDKException e) {
                    ShowLoading(false);
                    LogUtil.e(e.getMessage());

                    try {
                        int ret = e.getErrCode();
                        // Same 90003 rule as in bind: the ret is taken from the "status" field of
                        // the message.
                        if(ret == 90003){
                            JSONObject json_msgobj = new JSONObject(e.getMessage());
                            ret = json_msgobj.getInt("status");
                        }

                        JSONObject jsondata = new JSONObject();
                        jsondata.put("f", "fbswitch");

                        JSONObject data = new JSONObject();
                        data.put("ret", ret);

                        jsondata.put("data", data);

                        String jsonString = jsondata.toString();
                        printLog("switchAccount()  onError");
                        onSdkExtendFunc(jsonString);

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Maps the game's keys to ISDK share keys: image to image url, extra to title, text to
     * description and link to url. Any missing key throws before the share starts.
     */
    private void f_ISDK_FaceBookShare(JSONObject data) throws JSONException {
        if(enable_isdk){
            printLog("f_ISDK_FaceBookShare()");
            Bundle bundle = new Bundle();
            bundle.putString("facebook_share_image_url", data.getString("image"));
            bundle.putString("facebook_share_content_title", data.getString("extra"));
            bundle.putString("facebook_share_content_description", data.getString("text"));
            bundle.putString("facebook_share_content_url", data.getString("link"));
            ISDKPlatform.getInstance().share(AppActivity.context_self, bundle, new ISDKCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.i(result);

                    try{
                        JSONObject jsondata = new JSONObject();
                        jsondata.put("f", "share");

                        JSONObject data = new JSONObject();
                        data.put("t", "FB");
                        data.put("ret", 0);

                        // Unlike the other replies, this payload sits under "body" and carries t
                        // "FB" together with ret 0.
                        jsondata.put("body", data);

                        String jsonString = jsondata.toString();
                        printLog("share()  onSuccess");
                        onSdkExtendFunc(jsonString);
                    }catch (JSONException e){
                        LogUtil.e(e.getMessage());
                    }
                }

                @Override
                public void onError(ISDKException e) {
                    // A failed share is only logged; the game receives no reply.
                    LogUtil.e(e.getMessage());
                    printLog("share()  onError");
                }
            });
        }
    }

    private void f_ISDK_goToRate(JSONObject data) throws JSONException {
        if(enable_isdk){
            printLog("f_ISDK_goToRate()");

            // The rating dialog appears only while the count ISDK returns for PROTOCOL_KEY_RATEOK
            // is zero or less.
            int n = ISDKPlatform.getInstance().getRateTimes(AppActivity.context_self, ISDKPlatform.PROTOCOL_KEY_RATEOK);
            if(n <=  0){
                ISDKPlatform.getInstance().goToRateWithDialog(AppActivity.context_self);
            }
        }
    }

    /**
     * Forwards the numeric data.id to ISDK's game event log as a string, so 7 becomes "7".
     */
    private void f_ISDK_EventLog(JSONObject data) throws JSONException {
        if(enable_isdk){
            int id = data.getInt("id");
            printLog("f_ISDK_EventLog()" + id);
            ISDKPlatform.getInstance().printGameEventLog(AppActivity.context_self,id + "");
        }
    }

    /**
     * Unlocks the achievement named by data.achieveid_google. If Google Plus is not connected, a
     * login is tried first and the unlock happens in its success callback. A failed login is only
     * logged, and the unlock is not retried.
     */
    private void f_ISDK_achievements(JSONObject data) throws JSONException {
        if(enable_isdk){
            final String achievement = data.getString("achieveid_google");
            printLog("f_ISDK_achievements()" + achievement);
            if(ISDKPlatform.getInstance().isGooglePlusConnected()){
                printLog("Google Plus Is Connected. unlock()");
                Bundle bundle = new Bundle();
                bundle.putString("achievementID", achievement);
                ISDKPlatform.getInstance().unlock(AppActivity.context_self, bundle);
            }else {
                printLog("Google Plus Is Not Connected. LoginWithGooglePlus().");
                AccountManager.getInstance().loginWithGooglePlus(AppActivity.context_self, false, new ISDKCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        printLog("LoginWithGooglePlus onSuccess() result=" + result);
                        printLog("Until now, Google Plus Is Connected. unlock()");
                        Bundle bundle = new Bundle();
                        bundle.putString("achievementID", achievement);
                        ISDKPlatform.getInstance().unlock(AppActivity.context_self, bundle);
                    }

                    @Override
                    public void onError(ISDKException e) {
                        printLog("LoginWithGooglePlus onError() e=" + e.getMessage());
                    }
                });
            }
        }
    }

    /**
     * Only t == 2 does anything: it opens the achievements screen, logging in to Google Plus first
     * when needed. Any other t value is read and logged but ignored.
     */
    private void f_ISDK_showRank(JSONObject data) throws JSONException {
        if(enable_isdk){
            int t = data.getInt("t");
            printLog("f_ISDK_showRank()" + t);
            if(t == 2){
                if(ISDKPlatform.getInstance().isGooglePlusConnected()){
                    printLog("Google Plus Is Connected. ShowAchievements().");
                    ISDKPlatform.getInstance().showAchievements(AppActivity.context_self);
                }else {
                    printLog("Google Plus Is Not Connected. LoginWithGooglePlus().");
                    AccountManager.getInstance().loginWithGooglePlus(AppActivity.context_self, false, new ISDKCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            printLog("LoginWithGooglePlus onSuccess() result=" + result);
                            ISDKPlatform.getInstance().showAchievements(AppActivity.context_self);
                        }

                        @Override
                        public void onError(ISDKException e) {
                            printLog("LoginWithGooglePlus onError() e=" + e.getMessage());
                        }
                    });
                }
            }
        }
    }

    /**
     * Acts only when data.t equals "newuser", ignoring case. It then logs a registration event
     * with roleid as the method to AppsFlyer, and to Facebook when enabled. This does not depend
     * on ISDK init.
     */
    private void f_createrole_Event(JSONObject data) throws JSONException {
        printLog("f_createrole_Event()");
        String t = data.getString("t"); //newuser 创建新角色
        if("newuser".equalsIgnoreCase(t)){

            printLog("AppsFlyerLib.getInstance().trackEvent() " + data.getString("roleid"));
            Map<String, Object> eventValueRegis = new HashMap<String, Object>();
            eventValueRegis.put("af_registration_method",
                    data.getString("roleid"));
            AppsFlyerLib.getInstance().trackEvent(AppActivity.context_self, "af_complete_registration", eventValueRegis);

            if(enable_facebook){
                Bundle parameters = new Bundle();
                parameters.putString("fb_registration_method", data.getString("roleid"));

                AppEventsLogger logger = AppEventsLogger.newLogger(AppActivity.context_self, FACEBOOK_AD_ID);
                logger.logEvent("fb_mobile_complete_registration", parameters);
            }
        }
    }

    /**
     * Records a tutorial step. data.step is sent as the content id with a success value of 1 to
     * AppsFlyer, and to Facebook when enabled.
     */
    private void f_tutorial_Event(JSONObject data) throws JSONException {
        printLog("f_tutorial_Event() step=" + data.getString("step"));

        Map<String, Object> eventValueRegis = new HashMap<String, Object>();
        eventValueRegis.put("af_success", 1);
        eventValueRegis.put("af_content_id", data.getString("step"));
        AppsFlyerLib.getInstance().trackEvent(AppActivity.context_self, "af_tutorial_completion", eventValueRegis);

        if(enable_facebook){
            Bundle parameters = new Bundle();
            parameters.putInt("fb_success", 1);
            parameters.putString("fb_content_id", data.getString("step"));

            AppEventsLogger logger = AppEventsLogger.newLogger(AppActivity.context_self, FACEBOOK_AD_ID);
            logger.logEvent("fb_mobile_tutorial_completion", parameters);
        }
    }

    /**
     * Opens the Helpshift FAQ screen with contact-us always available, and passes player details
     * from data as custom metadata under "hs-custom-metadata". Every listed key must be present,
     * or JSONException ends the call before the screen opens.
     */
    private void f_helpshift_showFAQs(JSONObject data) throws JSONException {
        printLog("f_helpshift_showFAQs()");

        HashMap<String, Serializable> config = new HashMap<>();
        config.put("gotoConversationAfterContactUs", true);
        config.put("enableContactUs", Support.EnableContactUs.ALWAYS);

        // first_session_date arrives in seconds. getLong returns a long, so the product is
        // computed in long, for example 1500000000 becomes 1500000000000 milliseconds.
        long ms = data.getLong("first_session_date")*1000;
        Date currentTime = new Date(ms);

        // The formatter uses the device's default time zone and locale, so the same timestamp can
        // read differently on different devices.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String first_session_date = sdf.format(currentTime);

        HashMap<String, Object> customMetadata = new HashMap<String, Object>();
        customMetadata.put("paid_user", data.getInt("paid_user"));
        customMetadata.put("facebook_user", data.getString("facebook_user"));
        // The game's "tzs" and "maxlevel" values are sent under the names tracked_charged_diamonds
        // and furthest_level_reached.
        customMetadata.put("tracked_charged_diamonds", data.getInt("tzs"));
        customMetadata.put("first_session_date", first_session_date);
        customMetadata.put("furthest_level_reached", data.getInt("maxlevel"));
        customMetadata.put("server_number", data.getString("svrid"));
        customMetadata.put("server_name", data.getString("svrname"));
        customMetadata.put("user_id", data.getString("uin"));
        customMetadata.put("role_id", data.getString("roleid"));
        customMetadata.put("role_name", data.getString("rolename"));
        config.put("hs-custom-metadata", customMetadata);

        Support.showFAQs(AppActivity.context_self, config);
    }

    /**
     * Reads the telephony device id. It returns "" when the system gives null or when the call
     * throws, for example when the phone-state permission is missing.
     */
    private static String getIMEI(){
        String deviceid = "";
        try {
            TelephonyManager tm = (TelephonyManager) AppActivity.context_self.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            deviceid = tm.getDeviceId();
            if(null == deviceid)
                deviceid = "";
        } catch (Exception e) {
            Log.e("SdkImp", e.toString());
        }
        printLog("deviceid = " + deviceid);
        return deviceid;
    }

    /**
     * Supplies the Android ID handed to AppsFlyer in onCreate; a null from Settings.Secure becomes
     * "".
     */
    private static String getAndroidID(){
        String androidId = Settings.Secure.getString(AppActivity.context_self.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        if(null == androidId)
            androidId = "";
        printLog("androidId = " + androidId);
        return androidId;
    }

    /**
     * Returns "" until ISDK init has answered.
     */
    public static String getDeviceIDFromISDK(){

        // Stays "" until ISDK init has turned enable_isdk on.
        String MbiDeviceID = "";
        if(enable_isdk){
            MbiDeviceID = ISDKPlatform.getInstance().getMbiDeviceID(AppActivity.context_self);
            printLog(MbiDeviceID);
        }

        return MbiDeviceID;
    }

    /**
     * Returns "" until ISDK init has answered.
     */
    public static String getISDKVersion(){

        String ver = "";
        if(enable_isdk){
            ver = ISDKPlatform.getInstance().getSDKVersion();
            printLog("SDKVersion=" + ver);
        }

        return ver;
    }

    /**
     * Lets Umeng save its data before the process ends; the permission-denied path calls it just
     * before System.exit.
     */
    public static void onKillProcess(){
        if(enable_umeng){
            MobclickAgent.onKillProcess(AppActivity.context_self);
        }
    }

    /**
     * Asks the game to show or hide its loading overlay by sending
     * {"f":"showloading","data":{"t":1}} to show it, or t 2 to hide it, through onSdkExtendFunc.
     */
    private static void ShowLoading(boolean isShow){
        try {
            JSONObject jsondata = new JSONObject();
            jsondata.put("f", "showloading");

            JSONObject data = new JSONObject();
            data.put("t", isShow? 1 : 2);

            jsondata.put("data", data);

            String jsonString = jsondata.toString();
            printLog(jsonString);

            onSdkExtendFunc(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
