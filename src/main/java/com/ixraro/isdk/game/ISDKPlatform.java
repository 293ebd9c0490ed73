/*
 * A single shared object serves as the game-facing entry point: each public call reads its inputs
 * from a Bundle keyed by the PROTOCOL_ constants and hands the work to the account, pay, banner,
 * MBI logging, GCM, permission or system helpers. Many calls wrap the caller's callback so an MBI
 * log entry is written, or token and uid are saved to shared preferences, before the result is
 * passed on. init must run before the lifecycle methods do anything, because they check the isInit
 * flag it sets. The host Activity is expected to forward its lifecycle, activity-result and
 * permission-result events to the matching methods here.
 */
package com.ixraro.isdk.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixraro.isdk.account.constant.AccountConstants;
import com.ixraro.isdk.account.constant.PlatformConstants;
import com.ixraro.isdk.account.entity.FacebookInviteEntity;
import com.ixraro.isdk.account.manager.AccountManager;
import com.ixraro.isdk.banner.manager.BannerManager;
import com.ixraro.isdk.core.callback.ISDKCallback;
import com.ixraro.isdk.core.callback.ISDKMsgCallback;
import com.ixraro.isdk.core.callback.ISDKStringCallback;
import com.ixraro.isdk.core.callback.PermissionCallback;
import com.ixraro.isdk.core.exception.ISDKException;
import com.ixraro.isdk.core.utils.AppInfoUtil;
import com.ixraro.isdk.core.utils.CheckUtil;
import com.ixraro.isdk.core.utils.LogUtil;
import com.ixraro.isdk.core.utils.ResourcesUtil;
import com.ixraro.isdk.core.utils.SPUtils;
import com.ixraro.isdk.core.utils.SystemUtils;
import com.ixraro.isdk.gcm.manager.GcmManager;
import com.ixraro.isdk.mbi.callback.MBICallBack;
import com.ixraro.isdk.mbi.manager.MBILogManager;
import com.ixraro.isdk.mbi.manager.MBIServiceManager;
import com.ixraro.isdk.pay.entiy.PayEntity;
import com.ixraro.isdk.pay.manager.PayManager;
import com.ixraro.isdk.permission.manager.ISDKPermissionManager;
import com.google.ads.conversiontracking.AdWordsConversionReporter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton facade; obtain it through getInstance, since the constructor is private and all state
 * lives in the one instance.
 */
public class ISDKPlatform {
	/**
	 * 键：releaseType<br>
	 * 含义：发布类型<br>
	 * 类型：Integer<br>
	 * 取值范围：<br>
	 * <ul>
	 * <li>0(正式版)</li> 
	 * <li>1(Alpha版)</li> 
	 * <li>2(Beta版)</li> 
	 * </ul>
	 */
	public static final String PROTOCOL_RELEASE_TYPE = "releaseType";
	/**
	 * Values the releaseType key can hold, as listed in the Javadoc above.
	 */
	public static final int PROTOCOL_RELEASE_TYPE_PRODUCTION = 0;
	public static final int PROTOCOL_RELEASE_TYPE_ALPHA = 1;
	public static final int PROTOCOL_RELEASE_TYPE_BETA = 2;
	
	/**
	 * 键：channel<br>
	 * 含义：支付游戏渠道<br>
	 * 类型：String<br>
	 * 取值：<br>
	 * <li><code>google</code>：Google Play</li> 
	 * <li><code>amazone</code>：Amazone MarketPlace</li> 
	 */
	public static final String PROTOCOL_CHANNEL = "channel";
	/**
	 * Channel strings compared with the channel Bundle value by items, purchase and patch; only
	 * the google value leads to any work in the code shown.
	 */
	public static final String PROTOCOL_CHANNEL_GOOGLE = "google";
	public static final String PROTOCOL_CHANNEL_AMAZONE = "amazone";
	
	/**
	 * Bundle key for the MBI log name that init passes to MBIServiceManager.
	 */
	public static final String PROTOCOL_MBI_LOG_NAME = "mbiLog";
	/**
	 * 从ACCOUNT模块复制
	 */
	public static final String PROTOCOL_ACCOUNT_TYPE = PlatformConstants.PLATFORM;
	/**
	 * 从ACCOUNT模块复制
	 */
	public static final String PROTOCOL_ACCOUNT_TYPE_FACEBOOK = PlatformConstants.PLATFORM_FACEBOOK;
	/**
	 * 从ACCOUNT模块复制
	 */
	public static final String PROTOCOL_ACCOUNT_TYPE_GOOGLE_PLUS = PlatformConstants.PLATFORM_GOOGLE_PLUS;
	/**
	 * 从ACCOUNT模块复制
	 */
	public static final String PROTOCOL_USER_ID = AccountConstants.ACCOUNT_UID;
	/**
	 * 从ACCOUNT模块复制
	 */
	public static final String PROTOCOL_OPEN_ID = AccountConstants.ACCOUNT_OID;
	/**
	 * 键：switchMode
	 */
	public static final String PROTOCOL_ACCOUNT_SWITCH_MODE_WITH_LOGIN = "switchMode";
	/**
	 * 键：groupId
	 */
	public static final String PROTOCOL_GROUP_ID = "groupId";
	/**
	 * 键：roleId
	 */
	public static final String PROTOCOL_ROLE_ID = "roleId";
	/**
	 * 键：roleName
	 */
	public static final String PROTOCOL_ROLE_NAME = "roleName";
	/**
	 * 键：pushInfo
	 */
	public static final String PROTOCOL_PUSH_INFO = "pushInfo";
	/**
	 * 键：goodsId
	 */
	public static final String PROTOCOL_GOODS_ID = "goodsId";
	/**
	 * 键：goodsRegistId
	 */
	public static final String PROTOCOL_GOODS_REGIST_ID = "goodsRegistId";
	/**
	 * 键：goodsName
	 */
	public static final String PROTOCOL_GOODS_NAME = "goodsName";
	/**
	 * 键：goodsDesc
	 */
	public static final String PROTOCOL_GOODS_DESC = "goodsDesc";
	/**
	 * 键：goodsNum
	 */
	public static final String PROTOCOL_GOODS_NUM = "goodsNum";
	/**
	 * 键：goodsPrice
	 */
	public static final String PROTOCOL_GOODS_PRICE = "goodsPrice";
	/**
	 * 键：achievementID
	 */
	public static final String PROTOCOL_ACHIEVEMENT_ID = "achievementID";
	/**
	 * 键：achievementStep
	 */
	public static final String PROTOCOL_ACHIEVEMENT_STEP = "achievementStep";

	/**
	 * Bundle keys for Facebook invite and share content; they are not read here and are passed
	 * through inside the Bundles given to AccountManager.
	 */
	public static final String PROTOCOL_INVITE_MESSAGE = "facebook_invite_message";
	public static final String PROTOCOL_SHARE_IMAGE_URL = "facebook_share_image_url";
	public static final String PROTOCOL_SHARE_CONTENT_TITLE = "facebook_share_content_title";
	public static final String PROTOCOL_SHARE_CONTENT_DESCRIPTION = "facebook_share_content_description";
	public static final String PROTOCOL_SHARE_CONTENT_URL = "facebook_share_content_url";

	/**
	 * Boolean Bundle key; init and purchase read it to decide whether to show the system dialog
	 * when Google Play payment fails, and a missing key reads as false.
	 */
	public static final String PROTOCOL_SHOW_DIALOG = "showDialog";

	/**
	 * Shared-preferences file name, and the key inside it that holds the failure counter for the
	 * payment-init dialog, stored as a decimal string.
	 */
	public static final String FILE_SP_ISDK = "isdkSp";
	public static final String FILE_SP_ISDK_DIALOG_COUNTER = "isdkSpDialogCounter";
	/**
	 * Public, non-final ints, so other code can reassign them.
	 */
	public static int PROTOCOL_KEY_RATEOK = 1;
	public static int PROTOCOL_KEY_RATECANCEL = 0;

	/**
	 * Returned as-is by getSDKVersion.
	 */
	private static String ISDK_VERSION = "2.5.1";

	/**
	 * Set only at the end of init, so lifecycle forwarding stays off until init has run once;
	 * nothing here resets it.
	 */
	private boolean isInit = false;

	/**
	 * Created eagerly when the class loads, so getInstance normally returns this object without
	 * entering the synchronized block.
	 */
	private static ISDKPlatform instance = new ISDKPlatform();

	private ISDKPlatform () {

	}

	public static ISDKPlatform getInstance() {
		// Double-checked creation; it only runs if instance is null, which the code shown never
		// causes after class load.
		if (instance == null) {
			synchronized (ISDKPlatform.class){
				if(instance == null){
					instance = new ISDKPlatform();
				}
			}
		}
		return instance;
	}

	/*
	 * ====================================================================================
	 * init()
	 * ====================================================================================
	 */
	/**
	 * 初始化iSDK框架<br>
	 * @param context 上下文（需为Activity）<br>
	 * @param initParaBundle 是初始化参数的集合<br>
	 * <li>mbiLog       = MBI日志名称（String）</li><br>
	 * <li>showDialog   = Google Play支付初始化失败时是否显示系统Dialog</li><br>
	 */
	public void init (Context context, Bundle initParaBundle, ISDKCallback<String> callback) {
        // Checks the inputs before anything else is set up; the later cast to Activity means
        // context must be an Activity or a ClassCastException follows.
        CheckUtil.checkInit(context, initParaBundle);

        // Facebook Init
        AccountManager.getInstance().initFacebook(context);
        // GooglePlus Init
		AccountManager.getInstance().initGooglePlus(context);

		// MBI init
		String appKey = AppInfoUtil.getMetaData("mbi.app_key");
		String uploadUrl = AppInfoUtil.getMetaData("mbi.upload_url");
		// MBI debug mode is on only when AppInfoUtil.getDebugMode returns exactly the string 1;
		// any other value, including null, turns it off.
		MBIServiceManager.getInstance().init(
				(Activity)context, 
				initParaBundle.getString(PROTOCOL_MBI_LOG_NAME), 
				"1".equals(AppInfoUtil.getDebugMode()),
				appKey,
				uploadUrl,
				new MBICallBack() {
					@Override
					public void onFinished() {
						LogUtil.d("MBI init finish.");
					}
				});
		
		// AdWords上报
		String adwordsId = AppInfoUtil.getMetaData("mbi.adwords_id");
		String adwordsLable = AppInfoUtil.getMetaData("mbi.adwords_lable");
		// Sends an AdWords conversion with a fixed value of 0.00 on every init call, using the
		// application context so no Activity is held.
		AdWordsConversionReporter.reportWithConversionId(
                context.getApplicationContext(),
				adwordsId,
				adwordsLable,
				"0.00",
				false);
		
		// Google Play支付初始化，并将初始化结果回调
		PayManager.getInstance().initGooglePlay(context, initParaBundle, new ISDKCallback<String>() {
			@Override
			public void onSuccess(String response) {
				// The caller's callback fires only from this asynchronous Google Play result, so
				// isInit is already true when the caller hears back.
				callback.onSuccess(response);
			}

			@Override
			public void onError(ISDKException e) {
				// The dialog logic runs only when showDialog is true; the error is passed to the
				// caller in every case.
				if (initParaBundle.getBoolean(PROTOCOL_SHOW_DIALOG)) {
					// 连接不上谷歌才显示系统Dialog
					// 每十次显示一次
					Map<String, Object> map = SPUtils.getSP(context, FILE_SP_ISDK);
					// The counter is read as a String, so the stored value must be a decimal
					// string or the cast and parseInt will throw.
					if (map != null && map.get(FILE_SP_ISDK_DIALOG_COUNTER) != null) {
						String result = (String)map.get(FILE_SP_ISDK_DIALOG_COUNTER);
						if (!TextUtils.isEmpty(result)) {
							// The dialog shows only when the stored count is a multiple of 10.
							// Trace: the first failure stores 1 and shows it, failures 2 to 10
							// store 2 to 10 silently, and failure 11 reads 10, shows the dialog
							// and stores 10 % 10 + 1 = 1. The cycle then repeats, so the dialog
							// appears on the first failure and on every tenth one after it.
							if (Integer.parseInt(result) % 10 == 0) {
								SystemUtils.showSystemDialog(context, context.getString(ResourcesUtil.getString("isdk_pay_int_dialog")), null);
							}
							Map<String, Object> counterMap = new HashMap<String, Object>();
							counterMap.put(FILE_SP_ISDK_DIALOG_COUNTER, String.valueOf(Integer.parseInt(result) % 10 + 1));
							SPUtils.saveSP(context, FILE_SP_ISDK, counterMap);	
						} else {
							// 写入FILE_SP_ISDK_DIALOG_COUNTER
							Map<String, Object> counterMap = new HashMap<String, Object>();
							// Empty stored value: the counter restarts at 1 and the dialog shows,
							// the same as on the very first failure.
							counterMap.put(FILE_SP_ISDK_DIALOG_COUNTER, "1");
							SPUtils.saveSP(context, FILE_SP_ISDK, counterMap);	
							SystemUtils.showSystemDialog(context, context.getString(ResourcesUtil.getString("isdk_pay_int_dialog")), null);
						}
					} else {
						// 写入FILE_SP_ISDK_DIALOG_COUNTER
						Map<String, Object> counterMap = new HashMap<String, Object>();
						// No preferences or no counter yet: store 1 and show the dialog for this
						// first failure.
						counterMap.put(FILE_SP_ISDK_DIALOG_COUNTER, "1");
						SPUtils.saveSP(context, FILE_SP_ISDK, counterMap);	
						SystemUtils.showSystemDialog(context, context.getString(ResourcesUtil.getString("isdk_pay_int_dialog")), null);
					}
				}
				// The caller gets the original exception whether or not a dialog was shown.
				callback.onError(e);	
			}
		});

		// 标记初始化完成
		isInit = true;
	}
	
	/*
	 * ====================================================================================
	 * account()
	 * ====================================================================================
	 */
	/**
	 * 取得token，若token为空，则注册得到token<br>
	 * 通过callback以JSON数据返回，包含token和uid
	 */
	public void getAccountToken (Context context, final ISDKCallback<String> callback) {
		// 若SP中存有token则返回token，否则从SDK服务器获取token之后保存到SP并返回
		String token = SPUtils.getTokenSP(context);
		// Cached path: when shared preferences already hold a token, it is returned with the
		// stored uid as JSON such as {"token":"…","uid":"…"}, and the server is not contacted.
		if (!TextUtils.isEmpty(token)) {
			try {
				JSONObject json = new JSONObject();
				json.put("token", token);
				json.put("uid", SPUtils.getUidSP(context));

				// 调取MBI sdk的getToken记录接口
				MBILogManager.printGetTokenLog(context);

				// The return keeps the successful cached path from falling through to registration
				// below.
				callback.onSuccess(json.toString());
				return;
			} catch (JSONException e) {
				LogUtil.e(e.getCause());
				ISDKException ex = new ISDKException(99999, e.getMessage());
				callback.onError(ex);
			}
		}

		// Registration path: the server response must be JSON containing token and uid. They are
		// saved so later calls take the cached path, and a missing key becomes an ISDKException
		// with code 99999.
		AccountManager.getInstance().regist(context, new ISDKCallback<String>() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject json = new JSONObject(response);
					// 将需要保存的数据保存到sp中
					SPUtils.setTokenSP(context, json.getString("token"));
					SPUtils.setUidSP(context, json.getString("uid"));

					// 调取MBI sdk的getToken记录接口
					MBILogManager.printGetTokenLog(context);

					// The raw server response is forwarded, not a JSON object rebuilt from the
					// saved values.
					callback.onSuccess(response);
				} catch (JSONException e) {
					LogUtil.e(e.getCause());
					ISDKException ex = new ISDKException(99999, e.getMessage());
					callback.onError(ex);
				}
			}

			@Override
			public void onError(ISDKException e) {
				callback.onError(e);
			}
		});
	}

	/**
	 * Passes straight through to the static MBIServiceManager lookup.
	 */
	public String getMbiDeviceID (Context context) {
		return MBIServiceManager.getDeviceId(context);
	}

	/*
	 * ====================================================================================
	 * MBI
	 * ====================================================================================
	 */
	/**
	 * 上报游戏事件
	 *
	 * @param eventCode 事件代码
	 */
	public void printGameEventLog (Context context, String eventCode) {
		MBILogManager.printGameEventLog(context, eventCode);
	}

	/**
	 * MBI数据上报<br/>
	 * 渠道游戏全屏海报展示触发的log记录接口
	 */
	public void printBannerOpenLog (Context context, String platform, String uid, String bannerId, String isForced, String canClick) {
		MBILogManager.printBannerOpenLog(context, platform, uid, bannerId, isForced, canClick);
	}

	/*
	 * ====================================================================================
	 * Banner
	 * ====================================================================================
	 */
	public void showBanner (Context context, final ISDKMsgCallback callback) {
        BannerManager.getInstance().show(context, callback);
	}

	/*
	 * ====================================================================================
	 * pay()
	 * ====================================================================================
	 */

	/**
	 * 获得商品信息<br>
	 *
	 * @param context 上下文（推荐使用Activity）<br>
	 */
	public void items (Context context, Bundle initParaBundle, ISDKCallback<String> callback) {
		// Only the google channel queries the goods list; the fixed string 4001 is passed
		// unchanged to PayManager.
		if (PROTOCOL_CHANNEL_GOOGLE.equals(initParaBundle.getString(PROTOCOL_CHANNEL))) {
			// 查询Google Play的商品列表
			PayManager.getInstance().getGoodsListData(context,
					"4001", callback);
		} else if (PROTOCOL_CHANNEL_AMAZONE.equals(initParaBundle.getString(PROTOCOL_CHANNEL))) {
			// Amazon渠道暂未实现
		}
	}

	/**
	 * 发起游戏内消费请求<br>
	 * <b>NOTE:</b><br/>
	 * 该接口需要游戏方给出消费成功或失败的下一步处理流程。
	 *
	 * @param context 上下文（推荐使用Activity）<br>
	 */
	public void purchase (Context context, Bundle bundle, ISDKCallback<String> callback) {
		// Copies the purchase fields one-to-one from the Bundle into a PayEntity; keys that are
		// missing become null fields.
		PayEntity payEntity = new PayEntity();
		payEntity.setUId(bundle.getString(PROTOCOL_USER_ID));
		payEntity.setGroupId(bundle.getString(PROTOCOL_GROUP_ID));
		payEntity.setRoleId(bundle.getString(PROTOCOL_ROLE_ID));
		payEntity.setRoleName(bundle.getString(PROTOCOL_ROLE_NAME));
		payEntity.setPushInfo(bundle.getString(PROTOCOL_PUSH_INFO));
		payEntity.setGoodsId(bundle.getString(PROTOCOL_GOODS_ID));
		payEntity.setGoodsRegistId(bundle.getString(PROTOCOL_GOODS_REGIST_ID));
		payEntity.setGoodsName(bundle.getString(PROTOCOL_GOODS_NAME));
		payEntity.setGoodsDesc(bundle.getString(PROTOCOL_GOODS_DESC));
		payEntity.setGoodsPrice(bundle.getString(PROTOCOL_GOODS_PRICE));
		payEntity.setGoodsNum(bundle.getString(PROTOCOL_GOODS_NUM));
		// Payment starts only for the google channel; the PayEntity and the Bundle are captured by
		// the callback and used for logging once the result arrives.
		if (PROTOCOL_CHANNEL_GOOGLE.equals(bundle.getString(PROTOCOL_CHANNEL))) {
			// 使用Google Play启动计费流程，并通过回调传递计费结果
			PayManager.getInstance().payWithGooglePlay(context, payEntity, new ISDKCallback<String>() {
				// On success the recharge log gets status 1 and the price parsed as a float, so
				// goodsPrice must be a numeric string or Float.parseFloat throws before the
				// caller's onSuccess runs.
				@Override
				public void onSuccess(String response) {
					// 调取MBI sdk的pay记录接口
					MBILogManager.printRechargeButLog(context,
							1, Float.parseFloat(payEntity.getGoodsPrice()), bundle.getString(AccountConstants.ACCOUNT_UID));
					callback.onSuccess(response);
				}

				@Override
				public void onError(ISDKException e) {
					// Error code 90002 is logged with status 2 and no dialog; every other code is
					// logged with status 0 and a price of 0.0.
					if (90002 == e.getErrCode()) {
						// 调取MBI sdk的pay记录接口
						MBILogManager.printRechargeButLog(context,
								2, 0.0F, bundle.getString(AccountConstants.ACCOUNT_UID));
					} else {
						// 调取MBI sdk的pay记录接口
						MBILogManager.printRechargeButLog(context,
								0, 0.0F, bundle.getString(AccountConstants.ACCOUNT_UID));
						// Unlike init, there is no counter here: with showDialog set, every
						// non-90002 failure shows the dialog.
						if (bundle.getBoolean(PROTOCOL_SHOW_DIALOG)) {
							SystemUtils.showSystemDialog(context, context.getString(ResourcesUtil.getString("isdk_pay_int_dialog")), null);
						}
					}
					// 失败时的回调
					callback.onError(e);
				}
			});
		} else if (PROTOCOL_CHANNEL_AMAZONE.equals(bundle.getString(PROTOCOL_CHANNEL))) {
			// Amazon渠道暂未实现
		}
	}

	/**
	 * 向订单系统发起游戏内二次消费请求<br>
	 *
	 * @param context 上下文（推荐使用Activity）<br>
	 * @param initParaBundle Bundle内必须包含：<br>
	 * <li>指定渠道</li>
	 */
	public void patch (Context context, Bundle initParaBundle, ISDKCallback<String> callback) {
		if (PROTOCOL_CHANNEL_GOOGLE.equals(initParaBundle.getString(PROTOCOL_CHANNEL))) {
			PayManager.getInstance().patchWithGooglePlay(context, initParaBundle, callback);
		} else if (PROTOCOL_CHANNEL_AMAZONE.equals(initParaBundle.getString(PROTOCOL_CHANNEL))) {
			// Amazon渠道暂未实现
		}
	}

	/*
	 * ====================================================================================
	 * Share
	 * ====================================================================================
	 */
	/**
	 * 通过Facebook分享<br>
	 *
	 * @param context 上下文（推荐使用Activity）<br>
	 * @param shareBundle .<br>
	 */
	public void share (Context context, Bundle shareBundle, ISDKCallback<String> callback) {
		AccountManager.getInstance().shareWithFacebook(context, shareBundle, callback);
	}

	/**
	 * 通过Facebook邀请<br>
	 *
	 * @param context 上下文（推荐使用Activity）<br>
	 * @param inviteBundle .<br>
	 */
	public  void invite (final Context context, final Bundle inviteBundle, final ISDKCallback<String> callback) {
		// 调取MBI sdk的点击邀请按钮接口
		MBILogManager.printInvitationButLog(context, inviteBundle.getString(PROTOCOL_USER_ID));
		AccountManager.getInstance().inviteWithFacebook(context, inviteBundle, new ISDKCallback<FacebookInviteEntity>() {
			@Override
			public void onSuccess(FacebookInviteEntity inviteEntity) {
				// An empty or null request id is logged as -1; the friend count comes from the
				// size of the returned friend list.
				String reqId = TextUtils.isEmpty(inviteEntity.getRequestId()) ? "-1" : inviteEntity.getRequestId();
				// 调取MBI sdk的邀请接口
				MBILogManager.printInvitationLog(context, reqId,
						inviteEntity.getFriendsIdList().size(),
						inviteBundle.getString(PROTOCOL_USER_ID));

				// The caller receives the invite entity serialized by its toJson method rather
				// than the entity object itself.
				callback.onSuccess(inviteEntity.toJson());
			}

			@Override
			public void onError(ISDKException e) {
				callback.onError(e);
			}
		});
	}

	/*
	 * ====================================================================================
	 * Score
	 * ====================================================================================
	 */
	public void showLeaderBoards(Context context, Bundle initParaBundle) {
		// The Bundle argument is not read; only the context reaches AccountManager.
		AccountManager.getInstance().showLeaderboard(context);
	}

	/*
	 * ====================================================================================
	 * Achievement
	 * ====================================================================================
	 */

	public void showAchievements(Context context) {
		AccountManager.getInstance().showAchievements(context);
	}

	public void submitScore(Context context, Bundle initParaBundle) {
		// The score is the current time formatted as 14 digits, yyyyMMddHHmmss, with the first
		// three characters dropped. That leaves an 11-digit number: the last digit of the year
		// followed by month, day, hour, minute and second. It fits in a long and grows with time
		// within a decade.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		// 分数取当前时间去掉前三位数字
		AccountManager.getInstance().submitScore(context, initParaBundle.getString(PROTOCOL_ACHIEVEMENT_ID), Long.valueOf(sdf.format(new Date()).substring(3)));
	}
	public void unlock(Context context, Bundle initParaBundle) {
		// The achievement id comes from the achievementID key; a missing key passes null.
		AccountManager.getInstance().unlockAchievement(context, initParaBundle.getString(PROTOCOL_ACHIEVEMENT_ID));
	}

	public void increment(Context context, Bundle initParaBundle) {
		// The step count comes from getInt, so a missing achievementStep key passes 0.
		AccountManager.getInstance().incrementAchievement(context, initParaBundle.getString(PROTOCOL_ACHIEVEMENT_ID), initParaBundle.getInt(PROTOCOL_ACHIEVEMENT_STEP));
	}

	/*
	 * ====================================================================================
	 * Facebook
	 * ====================================================================================
	 */

	public boolean isFacebookConnected() {
		return AccountManager.getInstance().isFacebookConnected();
	}

	public void getFacebookFriends(final Context context, final ISDKCallback<String> callback) {
		AccountManager.getInstance().getFacebookFriends(context, callback);
	}

	public void getFriendsWithFacebookLogin(final Context context, final ISDKCallback<String> callback) {
		AccountManager.getInstance().getFriendsWithFacebookLogin(context, callback);
	}

	/*
	 * ====================================================================================
	 * GooglePlus
	 * ====================================================================================
	 */

	public boolean isGooglePlusConnected() {
		return AccountManager.getInstance().isGooglePlusConnected();
	}

	public void getGooglePlusFriends(final ISDKCallback<String> callback) {
		AccountManager.getInstance().getGooglePlusFriends(callback);
	}

	public void getFriendsWithGoogleLogin(final Context context, final ISDKCallback<String> callback) {
		AccountManager.getInstance().getFriendsWithGoogleLogin(context, callback);
	}

	/*
	 * ====================================================================================
	 * abi bind Account
	 * ====================================================================================
	 */
	public void bindAccount(Context context, Bundle bindBundle, final ISDKCallback<String> callback) {
		// Only facebook and google-plus account types are handled; for any other type nothing runs
		// and the callback is never called.
		if (PROTOCOL_ACCOUNT_TYPE_FACEBOOK.equals(bindBundle.getString(PROTOCOL_ACCOUNT_TYPE))) {
			// The current Facebook session is logged out before binding starts.
			AccountManager.getInstance().logoutWithFacebook(context, false);
			AccountManager.getInstance().bindWithFacebook(context, bindBundle, new ISDKCallback<String>() {
				@Override
				public void onSuccess(final String response) {
					// The response JSON is parsed only to fill the MBI bind log with oid and name.
					try {
						JSONObject json = new JSONObject(response);
						// 调取MBI sdk的bind Account记录接口，成功
						MBILogManager.printBindLog(context,
								bindBundle.getString(PROTOCOL_ACCOUNT_TYPE),
								bindBundle.getString(PROTOCOL_USER_ID),
								"1",
								json.getString("oid"),
								json.getString("name"));
					} catch (JSONException e) {
						// A parse failure is only logged; the bind still counts as a success, so
						// the caller's onSuccess runs below.
						LogUtil.e(e.getMessage());
					}
					// Forwarded unchanged whether or not the log entry was written.
					callback.onSuccess(response);
				}

				@Override
				public void onError(ISDKException e) {
					// 调取MBI sdk的bind Account记录接口，失败
					MBILogManager.printBindLog(context,
							bindBundle.getString(PROTOCOL_ACCOUNT_TYPE),
							bindBundle.getString(PROTOCOL_USER_ID),
							"0",
							"-1",
							"-1");
					callback.onError(e);
				}
			});
		} else if (PROTOCOL_ACCOUNT_TYPE_GOOGLE_PLUS.equals(bindBundle.getString(PROTOCOL_ACCOUNT_TYPE))) {
			// Same flow as the Facebook branch: log out, bind, log 1 with oid and name on success
			// or 0 with -1 placeholders on failure, then forward.
			AccountManager.getInstance().logoutWithGooglePlus(context, false);
			AccountManager.getInstance().bindWithGooglePlus(context, bindBundle, new ISDKCallback<String>() {
				@Override
				public void onSuccess(final String response) {
					try {
						JSONObject json = new JSONObject(response);
						// 调取MBI sdk的bind Account记录接口，成功
						MBILogManager.printBindLog(context,
								bindBundle.getString(PROTOCOL_ACCOUNT_TYPE),
								bindBundle.getString(PROTOCOL_USER_ID),
								"1",
								json.getString("oid"),
								json.getString("name"));
					} catch (JSONException e) {
						LogUtil.e(e.getMessage());
					}
					callback.onSuccess(response);
				}

				@Override
				public void onError(ISDKException e) {
					// 调取MBI sdk的bind Account记录接口，失败
					MBILogManager.printBindLog(context,
							bindBundle.getString(PROTOCOL_ACCOUNT_TYPE),
							bindBundle.getString(PROTOCOL_USER_ID),
							"0",
							"-1",
							"-1");
					callback.onError(e);
				}
			});
		}
	}
	/*
	 * ====================================================================================
	 * abi unbind Account
	 * ====================================================================================
     */
	public void unbindAccount(Context context, Bundle unbindBundle, final ISDKCallback<String> callback) {
		// Logout is chosen by account type, but the unbind call below runs for every type,
		// including ones not matched here.
		if (PROTOCOL_ACCOUNT_TYPE_FACEBOOK.equals(unbindBundle.getString(PROTOCOL_ACCOUNT_TYPE))) {
            AccountManager.getInstance().logoutWithFacebook(context, false);
		} else if (PROTOCOL_ACCOUNT_TYPE_GOOGLE_PLUS.equals(unbindBundle.getString(PROTOCOL_ACCOUNT_TYPE))) {
            AccountManager.getInstance().logoutWithGooglePlus(context, false);
		}
		// The unbind log takes the open id from the caller's Bundle, not from the server response.
		AccountManager.getInstance().unbindAccount(context, unbindBundle, new ISDKCallback<String>() {
			@Override
			public void onSuccess(String response) {
                // 调取MBI sdk的unbind Account记录接口，成功
                MBILogManager.printUnBindLog(context,
                        unbindBundle.getString(PROTOCOL_ACCOUNT_TYPE),
                        unbindBundle.getString(PROTOCOL_USER_ID),
                        "1",
                        unbindBundle.getString(PROTOCOL_OPEN_ID));
                callback.onSuccess(response);
			}

			@Override
			public void onError(ISDKException e) {
                // 调取MBI sdk的unbind Account记录接口，失败
                MBILogManager.printUnBindLog(context,
                        unbindBundle.getString(PROTOCOL_ACCOUNT_TYPE),
                        unbindBundle.getString(PROTOCOL_USER_ID),
                        "0",
                        "-1");
                callback.onError(e);
			}
		});

	}

	/*
	 * ====================================================================================
	 * Switch Account
	 * ====================================================================================
	*/
	/**
	 * 当收到用切换账号时，调用该接口<BR>
     */
	public void switchAccount(Context context, Bundle switchBundle, final ISDKCallback<String> callback) {
		if (PROTOCOL_ACCOUNT_TYPE_FACEBOOK.equals(switchBundle.getString(PROTOCOL_ACCOUNT_TYPE))) {
			// When switchMode is true, the Facebook session is logged out first and
			// facebook_bind_flag is set to false. Otherwise the session is kept and the flag is
			// set to true. The flag is written into the caller's own Bundle, so it stays there
			// after the call.
			if (switchBundle.getBoolean(PROTOCOL_ACCOUNT_SWITCH_MODE_WITH_LOGIN)) {
				AccountManager.getInstance().logoutWithFacebook(context, false);
				switchBundle.putBoolean("facebook_bind_flag", false);
			} else {
				switchBundle.putBoolean("facebook_bind_flag", true);
			}
			AccountManager.getInstance().switchAccountWithFacebook(context, switchBundle, new ISDKCallback<String>() {
				@Override
				public void onSuccess(String response) {
					try {
						// If the response is not valid JSON, the exception is thrown here before
						// the switch log, so the failure surfaces only as a 99999 error.
						JSONObject json = new JSONObject(response);
						// 调取MBI sdk的switch Account记录接口，成功
						MBILogManager.printSwitchLog(context,
								switchBundle.getString(PROTOCOL_ACCOUNT_TYPE),
								SPUtils.getUidSP(context),
								"1");
						// 将需要保存的数据保存到sp中
						SPUtils.setTokenSP(context, json.getString("token"));
						// The switch log above reads the uid before these writes, so it records
						// the account being left; reversing the order would log the new uid
						// instead.
						SPUtils.setUidSP(context, json.getString("uid"));
						callback.onSuccess(response);
					} catch (JSONException e) {
						LogUtil.e(e.getCause());
						ISDKException ex = new ISDKException(99999, e.getMessage());
						callback.onError(ex);
					}
				}

				@Override
				public void onError(ISDKException e) {
					// 调取MBI sdk的switch Account记录接口，失败
					MBILogManager.printSwitchLog(context,
							switchBundle.getString(PROTOCOL_ACCOUNT_TYPE),
							SPUtils.getUidSP(context),
							"0");
					callback.onError(e);
				}
			});
		} else if (PROTOCOL_ACCOUNT_TYPE_GOOGLE_PLUS.equals(switchBundle.getString(PROTOCOL_ACCOUNT_TYPE))) {
			// The Google Plus branch logs out only when switchMode is true and sets no bind flag;
			// the rest mirrors the Facebook branch.
			if (switchBundle.getBoolean(PROTOCOL_ACCOUNT_SWITCH_MODE_WITH_LOGIN)) {
				AccountManager.getInstance().logoutWithGooglePlus(context, false);
			}
			AccountManager.getInstance().switchAccountWithGooglePlus(context, switchBundle, new ISDKCallback<String>() {
				@Override
				public void onSuccess(String response) {
					try {
						JSONObject json = new JSONObject(response);
						// 调取MBI sdk的switch Account记录接口，成功
						MBILogManager.printSwitchLog(context,
								switchBundle.getString(PROTOCOL_ACCOUNT_TYPE),
								SPUtils.getUidSP(context),
								"1");
						// 将需要保存的数据保存到sp中
						SPUtils.setTokenSP(context, json.getString("token"));
						SPUtils.setUidSP(context, json.getString("uid"));
						callback.onSuccess(response);
					} catch (JSONException e) {
						LogUtil.e(e.getCause());
						ISDKException ex = new ISDKException(99999, e.getMessage());
						callback.onError(ex);
					}
				}

				@Override
				public void onError(ISDKException e) {
					// 调取MBI sdk的switch Account记录接口，失败
					MBILogManager.printSwitchLog(context,
							switchBundle.getString(PROTOCOL_ACCOUNT_TYPE),
							SPUtils.getUidSP(context),
							"0");
					callback.onError(e);
				}
			});
		}
	}

	/**
	 * 调取iSDK的version
	 */
	public String getSDKVersion () {
		// A hard-coded version string; nothing here reads it from the build.
		return ISDK_VERSION;
	}

	/*
	 * ====================================================================================
	 * Service
	 * ====================================================================================
	 */
	public void callGCM(Context context, final ISDKStringCallback<String> callback) {
		// Wraps the caller's callback so only the response string from GCM init is passed on.
		GcmManager.getInstance().init(context, new ISDKStringCallback<String>() {
			@Override
			public void finish(String response) {
				callback.finish(response);
			}
		});
	}

	/*
	 * ====================================================================================
	 * 权限处理
	 * ====================================================================================
	*/
    public void initPermissionManager(final Context context, final String title, final String msg,
                                      final String leftButton, final String rightButton) {
        // Stores the dialog texts in ISDKPermissionManager; requestPermission then uses that
        // manager, so this setup is expected to run first.
        ISDKPermissionManager.getInstance().init(context, title, msg, leftButton, rightButton);
    }
    
    public void requestPermission(final String[] permissions, final PermissionCallback callback) {
        // The permissions and callback are handed over; results come back through
        // onRequestPermissionsResult and onActivityResult.
        ISDKPermissionManager.getInstance().setPermissions(permissions, callback);
    }

	/*
	 * ====================================================================================
	 * Rate
	 * ====================================================================================
	*/
	public void goToRateWithDialog(Context context){
		// Both rate methods open the Play Store page, one with a dialog first and one directly.
		SystemUtils.showGooglePlayStoreWithDialog(context);
	}

	public void goToRate(Context context){
		SystemUtils.showGooglePlayStoreWithoutDialog(context);
	}

	/**
	 * Passes the rate counter name through to SystemUtils and returns its count.
	 */
	public int getRateTimes(Context context, int rateTimeName){
		return SystemUtils.getRateTimes(context,rateTimeName);
	}
	
		
	/*
	 * ====================================================================================
	 * Life cycle
	 * ====================================================================================
	*/
	public void onResume (Context context) {
		// Each lifecycle method forwards only after init has run, so modules that were never
		// initialised are not touched.
		if (isInit) {
			AccountManager.getInstance().handleFacebookOnResume(context);
			GcmManager.getInstance().onResume(context);
		}
	}

	public void onPause (Context context) {
		if (isInit) {
			AccountManager.getInstance().handleFacebookOnPause(context);
			GcmManager.getInstance().onPause(context);
		}
	}

	/**
	 * Only Google Plus needs the stop event.
	 */
	public void onStop (Context context) {
		if (isInit) {
			AccountManager.getInstance().handleGooglePlusOnStop(context);
		}
	}

	/**
	 * MBI is torn down here along with the Facebook and GCM handlers; nothing sets isInit back to
	 * false.
	 */
	public void onDestroy (Context context) {
		if (isInit) {
			MBIServiceManager.getInstance().onDestroy();
			AccountManager.getInstance().handleFacebookOnDestroy(context);
			GcmManager.getInstance().onDestroy(context);
		}
	}

	/**
	 * Every result is offered to the Facebook, Google Plus and Google Play handlers in turn, and
	 * each one checks the request code itself.
	 */
	public void onActivityResult (Context context, int requestCode, int resultCode, Intent data) {
		if (isInit) {
			AccountManager.getInstance().handleFacebookOnActivityResult(context, requestCode, resultCode, data);
			AccountManager.getInstance().handleGooglePlusOnActivityResult(context, requestCode, resultCode, data);
			PayManager.getInstance().handleGooglePlayActivityResult(context, requestCode, resultCode, data);
		}
		// Permission results are forwarded even before init, since the permission manager is set
		// up separately.
		ISDKPermissionManager.getInstance().onActivityResult(context, requestCode, resultCode, data);
	}

	/**
	 * 处理权限请求回调
	 *
	 * @param requestCode each permission group requestCode<br>
	 * @param permissions all the permissions<br>
	 * @param grantResults grant results for all the permissions<br>
	  */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Forwards the system permission result unchanged; the host Activity must call this from
		// its own callback.
		ISDKPermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
