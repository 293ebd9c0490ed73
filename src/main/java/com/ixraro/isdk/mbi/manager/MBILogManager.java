/*
 * Builds each MBI event line through LogUtils and appends it to the log named at MBIServiceManager
 * init. Every public method pairs one LogUtils content builder with the shared print step, so a
 * new event needs a builder and a matching wrapper here. The log name is read on each call, so
 * lines printed before init are passed a null name.
 */
package com.ixraro.isdk.mbi.manager;

import android.content.Context;

import com.ixraro.isdk.mbi.util.LogUtils;

/**
 * Appends each MBI line to the log file named at MBI init.
 */
public class MBILogManager {

    /**
     * Every event goes through this one path. The file name comes from MBIServiceManager each time
     * rather than being kept here, so a later init with another name takes effect at once.
     */
    private static void print(Context context, String content) {
        LogUtils.printLogContent(context, content, MBIServiceManager.getInstance().getLogName());
    }

    public static void printGetTokenLog(Context context) {
        print(context, LogUtils.getTokenContent(context));
    }

    public static void printGameEventLog(Context context, String eventCode) {
        print(context, LogUtils.getGameEventContent(context, eventCode));
    }

    public static void printBannerOpenLog(Context context, String platform, String uid, String bannerId,
            String isForced, String canClick) {
        print(context, LogUtils.getOpenBannerContent(context, platform, uid, bannerId, isForced, canClick));
    }

    public static void printClickBannerLog(Context context, String platform, String uid, String bannerId) {
        print(context, LogUtils.getClickBannerContent(context, platform, uid, bannerId));
    }

    /**
     * The recharge result and amount are passed as numbers, and LogUtils decides their text form.
     */
    public static void printRechargeButLog(Context context, int rechargeResult, float payAmount, String uid) {
        print(context, LogUtils.getRechargeButContent(context, rechargeResult, payAmount, uid));
    }

    public static void printInvitationButLog(Context context, String uid) {
        print(context, LogUtils.getInvitationButContent(context, uid));
    }

    public static void printInvitationLog(Context context, String invitationId, int invitationNum, String uid) {
        print(context, LogUtils.getInvitationContent(context, invitationId, invitationNum, uid));
    }

    public static void printBindLog(Context context, String accountType, String uid, String bindStatus,
            String openId, String name) {
        print(context, LogUtils.getBindContent(context, accountType, uid, bindStatus, openId, name));
    }

    public static void printUnBindLog(Context context, String accountType, String uid, String bindStatus,
            String openId) {
        print(context, LogUtils.getUnBindContent(context, accountType, uid, bindStatus, openId));
    }

    public static void printSwitchLog(Context context, String accountType, String uid, String bindStatus) {
        print(context, LogUtils.getSwitchContent(context, accountType, uid, bindStatus));
    }
}
