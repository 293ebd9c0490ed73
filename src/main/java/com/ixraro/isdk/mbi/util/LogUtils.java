package com.ixraro.isdk.mbi.util;

import android.content.Context;
import android.text.TextUtils;

import com.ixraro.isdk.core.utils.AppInfoUtil;
import com.ixraro.isdk.mbi.constant.MBIConstant;
import com.ixraro.isdk.mbi.log.MBILog;
import com.ixraro.isdk.mbi.manager.MBIServiceManager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class LogUtils {

    private static final char SEPARATOR = '\u0001';
    private static MBILog log = MBILog.getInstance();

    public static boolean printLogLine(Context context, String content, String logName) {
        if (SDCardUtils.isAvailable()) {
            return printLogLineToSD(context, content, logName);
        } else {
            return printLogLineToME(context, content, logName);
        }
    }

    public static boolean printLogContent(Context context, String content, String logName) {
        if (SDCardUtils.isAvailable()) {
            return printLogContentToSD(context, content, logName);
        } else {
            return printLogContentToME(context, content, logName);
        }
    }

    private static boolean printLogLineToSD(Context context, String content, String logName) {
        boolean isSuccess = false;
        if (TextUtils.isEmpty(MBIConstant.DIR.SDCARD_DIR)) {
            log.e("SDCARD_AbsolutePath is null");
            isSuccess = false;
        } else {
            if (FileUtils.isExistDir(MBIConstant.DIR.SDCARD_CMBI_GAME_LOG_DIR)) {
                isSuccess = writeLogLine(MBIConstant.DIR.SDCARD_CMBI_GAME_LOG_DIR, content, logName);
            } else {
                FileUtils.createMemoryAndSDCardDir(context, MBIConstant.DIR.MEMORY_CMBI_GAME_LOG_DIR,
                        MBIConstant.DIR.SDCARD_CMBI_GAME_LOG_DIR);
                isSuccess = writeLogLine(MBIConstant.DIR.SDCARD_CMBI_GAME_LOG_DIR, content, logName);
            }
        }
        return isSuccess;
    }

    private static boolean printLogContentToSD(Context context, String content, String logName) {
        boolean isSuccess = false;
        if (TextUtils.isEmpty(MBIConstant.DIR.SDCARD_DIR)) {
            log.e("SDCARD_AbsolutePath is null");
            isSuccess = false;
        } else {
            if (FileUtils.isExistDir(MBIConstant.DIR.SDCARD_CMBI_GAME_LOG_DIR)) {
                isSuccess = writeLogContent(MBIConstant.DIR.SDCARD_CMBI_GAME_LOG_DIR, content, logName);
            } else {
                FileUtils.createMemoryAndSDCardDir(context, MBIConstant.DIR.MEMORY_CMBI_GAME_LOG_DIR,
                        MBIConstant.DIR.SDCARD_CMBI_GAME_LOG_DIR);
                isSuccess = writeLogContent(MBIConstant.DIR.SDCARD_CMBI_GAME_LOG_DIR, content, logName);
            }
        }
        return isSuccess;
    }

    private static boolean printLogLineToME(Context context, String content, String logName) {
        boolean isSuccess = false;
        if (TextUtils.isEmpty(MBIConstant.DIR.MEMORY_DIR)) {
            log.e("MEMORY_AbsolutePath is null");
            isSuccess = false;
        } else {
            if (FileUtils.isExistDir(MBIConstant.DIR.MEMORY_CMBI_GAME_LOG_DIR)) {
                isSuccess = writeLogLine(MBIConstant.DIR.MEMORY_CMBI_GAME_LOG_DIR, content, logName);
            } else {
                FileUtils.createMemoryAndSDCardDir(context, MBIConstant.DIR.MEMORY_CMBI_GAME_LOG_DIR,
                        MBIConstant.DIR.SDCARD_CMBI_GAME_LOG_DIR);
                isSuccess = writeLogLine(MBIConstant.DIR.MEMORY_CMBI_GAME_LOG_DIR, content, logName);
            }
        }
        return isSuccess;
    }

    private static boolean printLogContentToME(Context context, String content, String logName) {
        boolean isSuccess = false;
        if (TextUtils.isEmpty(MBIConstant.DIR.MEMORY_DIR)) {
            log.e("MEMORY_AbsolutePath is null");
            isSuccess = false;
        } else {
            if (FileUtils.isExistDir(MBIConstant.DIR.MEMORY_CMBI_GAME_LOG_DIR)) {
                isSuccess = writeLogContent(MBIConstant.DIR.MEMORY_CMBI_GAME_LOG_DIR, content, logName);
            } else {
                FileUtils.createMemoryAndSDCardDir(context, MBIConstant.DIR.MEMORY_CMBI_GAME_LOG_DIR,
                        MBIConstant.DIR.SDCARD_CMBI_GAME_LOG_DIR);
                isSuccess = writeLogContent(MBIConstant.DIR.MEMORY_CMBI_GAME_LOG_DIR, content, logName);
            }
        }
        return isSuccess;
    }

    // Writes only into a newly created file; an existing file is left untouched.
    private static boolean writeLogLine(String dir, String content, String logName) {
        boolean isSuccess = false;
        File file;
        boolean tag;
        try {
            file = new File(dir + File.separator + logName);
            if (!file.exists()) {
                tag = file.createNewFile();
                if (tag) {
                    FileUtils.write(file, content);
                    log.d("write line success:" + content);
                    isSuccess = true;
                } else {
                    log.d("write line failure:" + content);
                    isSuccess = false;
                }
            }

        } catch (Exception e) {
            log.e(e);
        }

        return isSuccess;
    }

    private static boolean writeLogContent(String dir, String content, String logName) {
        boolean isSuccess = false;
        boolean tag;
        File file;
        try {
            file = new File(dir + File.separator + logName);
            if (!file.exists()) {
                tag = file.createNewFile();
                if (tag) {
                    FileUtils.write(file, content);
                    log.d("write line success:" + content);
                    isSuccess = true;
                } else {
                    log.d("write line failure:" + content);
                    isSuccess = false;
                }
            } else {
                FileUtils.write(file, content);
                log.d("write content success:" + content); 
                isSuccess = true;
            }

        } catch (Exception e) {
            log.e(e);
        }

        return isSuccess;
    }

    private static String getCommonFirstLine() {
        StringBuffer sb = new StringBuffer();
        sb.append("time").append(SEPARATOR).append("uuid").append(SEPARATOR).append("gamechannel").append(SEPARATOR)
                .append("gameverion").append(SEPARATOR);
        sb.append("operators").append(SEPARATOR).append("system").append(SEPARATOR).append("device").append(SEPARATOR)
                .append("resolution").append(SEPARATOR);
        sb.append("network").append(SEPARATOR).append("isjailbreak");
        return sb.toString();
    }

    private static String getCommonContent(Context context) {
        String uuid = SystemUtils.getDeviceId(context);
        String gamechannel = "";
        if ("4001".equals(AppInfoUtil.getChannelID())) {
            gamechannel = "googleplay";
        } else if ("5001".equals(AppInfoUtil.getChannelID())) {
            gamechannel = "amazone";
        } else {
            gamechannel = "-1";
        }
        String gameverion = SystemUtils.getAppVersionName(context);
        if (TextUtils.isEmpty(gameverion) || gameverion == null) {
            gameverion = "-1";
        }
        String operators = "-1";
        String system = SystemUtils.getSystemVersion();
        if (TextUtils.isEmpty(system) || system == null) {
            system = "-1";
        }
        String device = SystemUtils.getProduct() + " " + SystemUtils.getModel();
        if (TextUtils.isEmpty(device) || device == null) {
            device = "-1";
        }
        int height = SystemUtils.getScreenHeightSize(MBIServiceManager.getContext());

        int width = SystemUtils.getScreenWidthSize(MBIServiceManager.getContext());

        // Always report the resolution as short side * long side
        if (width > height) {
            int temp = width;
            width = height;
            height = temp;
        }
        String resolution = width + "*" + height;

        if (TextUtils.isEmpty(resolution) || resolution == null) {
            resolution = "-1";
        }
        String network = NetWorkUtils.getNetType(context);
        if (TextUtils.isEmpty(network) || network == null) {
            network = "-1";
        }
        int isjailbreak = SystemUtils.getRootAuth() ? 1 : 0;

        StringBuilder sb = new StringBuilder();
        sb.append(SEPARATOR).append(MBIConstant.APP_KEY).append(SEPARATOR).append(uuid).append(SEPARATOR)
                .append(gamechannel).append(SEPARATOR).append(gameverion).append(SEPARATOR).append(operators)
                .append(SEPARATOR).append(system).append(SEPARATOR).append(device).append(SEPARATOR).append(resolution)
                .append(SEPARATOR).append(network).append(SEPARATOR).append(isjailbreak);
        return sb.toString();
    }

    public static String getActiveFirstLine() {
        StringBuffer sb = new StringBuffer();
        sb.append(getCommonFirstLine()).append(SEPARATOR).append("code").append(SEPARATOR).append("version")
                .append(SEPARATOR).append("ip");
        return sb.toString();
    }

    public static String getActiveContent(Context context) {
        String time = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        StringBuffer sb = new StringBuffer();
        if (TextUtils.isEmpty(time)) {
            time = "-1";
        }
        sb.append(time).append(getCommonContent(context)).append(SEPARATOR).append("1001").append(SEPARATOR)
                .append("v1.7").append(SEPARATOR).append(NetWorkUtils.getLocalIpAddress(context)).append(SEPARATOR)
                .append(SystemUtils.getDeviceTimeZone());
        return sb.toString();
    }

    public static String getSDKStartFirstLine() {
        StringBuffer sb = new StringBuffer();
        sb.append(getCommonFirstLine()).append(SEPARATOR).append("code").append(SEPARATOR).append("version")
                .append(SEPARATOR).append("ip");
        return sb.toString();
    }

    public static String getSDKStartContent(Context context) {
        String time = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        StringBuffer sb = new StringBuffer();
        if (TextUtils.isEmpty(time)) {
            time = "-1";
        }
        sb.append(time).append(getCommonContent(context)).append(SEPARATOR).append("1003").append(SEPARATOR)
                .append("v1.7").append(SEPARATOR).append(NetWorkUtils.getLocalIpAddress(context)).append(SEPARATOR)
                .append(SystemUtils.getDeviceTimeZone());
        return sb.toString();
    }

    public static String getRechargeButFirstLine() {
        StringBuffer sb = new StringBuffer();
        sb.append(getCommonFirstLine()).append(SEPARATOR).append("code").append(SEPARATOR).append("version")
                .append(SEPARATOR).append("ip").append(SEPARATOR).append("rechargeresult").append(SEPARATOR)
                .append("payamount");
        return sb.toString();
    }

    public static String getRechargeButContent(Context context, int rechargeresult, float payamount, String uid) {
        String time = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        StringBuffer sb = new StringBuffer();
        if (TextUtils.isEmpty(time)) {
            time = "-1";
        }
        sb.append(time).append(getCommonContent(context)).append(SEPARATOR).append("1004").append(SEPARATOR)
                .append("v1.7").append(SEPARATOR).append(NetWorkUtils.getLocalIpAddress(context)).append(SEPARATOR)
                .append(rechargeresult).append(SEPARATOR).append(payamount).append(SEPARATOR).append(uid)
                .append(SEPARATOR).append(SystemUtils.getDeviceTimeZone());
        return sb.toString();
    }

    public static String getInvitationButFirstLine() {
        StringBuffer sb = new StringBuffer();
        sb.append(getCommonFirstLine()).append(SEPARATOR).append("code").append(SEPARATOR).append("version")
                .append(SEPARATOR).append("ip");
        return sb.toString();
    }

    public static String getInvitationButContent(Context context, String userId) {
        String time = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        StringBuffer sb = new StringBuffer();
        if (TextUtils.isEmpty(time)) {
            time = "-1";
        }
        sb.append(time).append(getCommonContent(context)).append(SEPARATOR).append("1005").append(SEPARATOR)
                .append("v1.7").append(SEPARATOR).append(NetWorkUtils.getLocalIpAddress(context)).append(SEPARATOR)
                .append(userId).append(SEPARATOR).append(SystemUtils.getDeviceTimeZone());
        return sb.toString();
    }

    public static String getInvitationFirstLine() {
        StringBuffer sb = new StringBuffer();
        sb.append(getCommonFirstLine()).append(SEPARATOR).append("code").append(SEPARATOR).append("version")
                .append(SEPARATOR).append("ip").append(SEPARATOR).append("invitationid").append(SEPARATOR)
                .append("invitationnum");
        return sb.toString();
    }

    public static String getInvitationContent(Context context, String invitationId, int invitationNum, String userId) {
        String time = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        StringBuffer sb = new StringBuffer();
        if (TextUtils.isEmpty(time)) {
            time = "-1";
        }
        sb.append(time).append(getCommonContent(context)).append(SEPARATOR).append("1006").append(SEPARATOR)
                .append("v1.7").append(SEPARATOR).append(NetWorkUtils.getLocalIpAddress(context)).append(SEPARATOR)
                .append(invitationId).append(SEPARATOR).append(invitationNum).append(SEPARATOR).append(userId)
                .append(SEPARATOR).append(SystemUtils.getDeviceTimeZone());
        return sb.toString();
    }

    public static String getAdwordsContent(Context context, String referrer) throws UnsupportedEncodingException {
        String time = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        StringBuffer sb = new StringBuffer();
        if (TextUtils.isEmpty(time)) {
            time = "-1";
        }
        Map<String, String> query_pairs = new LinkedHashMap<String, String>();
        String[] pairs = referrer.split("&");
        for (String pair : pairs) {
            int idx = pair.indexOf("=");
            if (idx < 0) {
                continue;
            }
            query_pairs.put(URLDecoder.decode(pair.substring(0, idx).toUpperCase(), "UTF-8"),
                    URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
        }

        String net = "";
        if (TextUtils.isEmpty(query_pairs.get("NET"))) {
            net = "-1";
        } else {
            net = query_pairs.get("NET");
        }
        if (net.equalsIgnoreCase("src")) {
            net = "search";
        } else if (net.equalsIgnoreCase("dis")) {
            net = "display";
        } else if (net.equalsIgnoreCase("ytb")) {
            net = "youtube";
        } else if (net.equalsIgnoreCase("uni")) {
            net = "universal";
        } else {
            net = "-1";
        }

        String cid = "";

        if (TextUtils.isEmpty(query_pairs.get("CID"))) {
            cid = "-1";
        } else {
            cid = query_pairs.get("CID");
        }

        String ag = "";

        if (TextUtils.isEmpty(query_pairs.get("AG"))) {
            ag = "-1";
        } else {
            ag = query_pairs.get("AG");
        }

        String kw = "";

        if (TextUtils.isEmpty(query_pairs.get("KW"))) {
            kw = "-1";
        } else {
            kw = query_pairs.get("KW");
        }

        String pl = "";

        if (TextUtils.isEmpty(query_pairs.get("PL"))) {
            pl = "-1";
        } else {
            pl = query_pairs.get("PL");
        }

        String inte = "";

        if (TextUtils.isEmpty(query_pairs.get("INT"))) {
            inte = "-1";
        } else {
            inte = query_pairs.get("INT");
        }

        String other = "";

        if (TextUtils.isEmpty(query_pairs.get("OTH"))) {
            other = "-1";
        } else {
            other = query_pairs.get("OTH");
        }

        sb.append(time).append(getCommonContent(context)).append(SEPARATOR).append("1000").append(SEPARATOR)
                .append("v1.7").append(SEPARATOR).append(NetWorkUtils.getLocalIpAddress(context)).append(SEPARATOR)
                .append(net).append(SEPARATOR).append(cid).append(SEPARATOR).append(ag).append(SEPARATOR).append(kw)
                .append(SEPARATOR).append(pl).append(SEPARATOR).append(inte).append(SEPARATOR).append(other)
                .append(SEPARATOR).append(SystemUtils.getDeviceTimeZone());
        return sb.toString();
    }

    public static String getTokenContent(Context context) {
        String time = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        StringBuffer sb = new StringBuffer();
        if (TextUtils.isEmpty(time)) {
            time = "-1";
        }
        sb.append(time).append(getCommonContent(context)).append(SEPARATOR).append("1007").append(SEPARATOR)
                .append("v1.7").append(SEPARATOR).append(NetWorkUtils.getLocalIpAddress(context)).append(SEPARATOR)
                .append(SystemUtils.getDeviceTimeZone());
        return sb.toString();
    }

    public static String getBindContent(Context context, String accounttype, String userId, String bindstatus,
            String openid, String unionid) {
        String time = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        StringBuffer sb = new StringBuffer();
        if (TextUtils.isEmpty(time)) {
            time = "-1";
        }
        sb.append(time).append(getCommonContent(context)).append(SEPARATOR).append("1008").append(SEPARATOR)
                .append("v1.7").append(SEPARATOR).append(NetWorkUtils.getLocalIpAddress(context)).append(SEPARATOR)
                .append(userId).append(SEPARATOR).append(bindstatus).append(SEPARATOR).append(accounttype)
                .append(SEPARATOR).append(openid).append(SEPARATOR).append(unionid).append(SEPARATOR)
                .append(SystemUtils.getDeviceTimeZone());
        return sb.toString();
    }

    public static String getUnBindContent(Context context, String accounttype, String userId, String bindstatus,
            String openid) {
        String time = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        StringBuffer sb = new StringBuffer();
        if (TextUtils.isEmpty(time)) {
            time = "-1";
        }
        sb.append(time).append(getCommonContent(context)).append(SEPARATOR).append("1009").append(SEPARATOR)
                .append("v1.7").append(SEPARATOR).append(NetWorkUtils.getLocalIpAddress(context)).append(SEPARATOR)
                .append(userId).append(SEPARATOR).append(bindstatus).append(SEPARATOR).append(accounttype)
                .append(SEPARATOR).append(openid).append(SEPARATOR).append(SystemUtils.getDeviceTimeZone());
        return sb.toString();
    }

    public static String getSwitchContent(Context context, String accounttype, String userId, String bindstatus) {
        String time = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        StringBuffer sb = new StringBuffer();
        if (TextUtils.isEmpty(time)) {
            time = "-1";
        }
        sb.append(time).append(getCommonContent(context)).append(SEPARATOR).append("1010").append(SEPARATOR)
                .append("v1.7").append(SEPARATOR).append(NetWorkUtils.getLocalIpAddress(context)).append(SEPARATOR)
                .append(userId).append(SEPARATOR).append(accounttype).append(SEPARATOR).append(bindstatus)
                .append(SEPARATOR).append(SystemUtils.getDeviceTimeZone());
        return sb.toString();
    }

    public static String getGameEventContent(Context context, String code) {
        String time = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        StringBuffer sb = new StringBuffer();
        if (TextUtils.isEmpty(time)) {
            time = "-1";
        }
        sb.append(time).append(getCommonContent(context)).append(SEPARATOR).append(code).append(SEPARATOR)
                .append("v1.7").append(SEPARATOR).append(NetWorkUtils.getLocalIpAddress(context)).append(SEPARATOR)
                .append(SystemUtils.getDeviceTimeZone());
        return sb.toString();
    }

    public static String getOpenBannerContent(Context context, String platform, String uid, String bannerId,
            String isForced, String canClick) {
        String time = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        StringBuffer sb = new StringBuffer();
        if (TextUtils.isEmpty(time)) {
            time = "-1";
        }
        sb.append(time).append(getCommonContent(context)).append(SEPARATOR).append("1011").append(SEPARATOR)
                .append("v1.7").append(SEPARATOR).append(NetWorkUtils.getLocalIpAddress(context)).append(SEPARATOR)
                .append(uid).append(SEPARATOR).append(bannerId).append(SEPARATOR).append(isForced).append(SEPARATOR)
                .append(canClick).append(SEPARATOR).append(SystemUtils.getDeviceTimeZone());
        return sb.toString();
    }

    public static String getClickBannerContent(Context context, String platform, String uid, String bannerId) {
        String time = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        StringBuffer sb = new StringBuffer();
        if (TextUtils.isEmpty(time)) {
            time = "-1";
        }
        sb.append(time).append(getCommonContent(context)).append(SEPARATOR).append("1012").append(SEPARATOR)
                .append("v1.7").append(SEPARATOR).append(NetWorkUtils.getLocalIpAddress(context)).append(SEPARATOR)
                .append(uid).append(SEPARATOR).append(bannerId).append(SEPARATOR)
                .append(SystemUtils.getDeviceTimeZone());
        return sb.toString();
    }

}
