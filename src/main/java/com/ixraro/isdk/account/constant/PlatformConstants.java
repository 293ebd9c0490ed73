package com.ixraro.isdk.account.constant;

/**
 * The platforms an ISDK account can be bound to, under the bundle key PLATFORM.
 */
public class PlatformConstants {
    public static final String PLATFORM = "platform";
    public static final String PLATFORM_FACEBOOK = "facebook";
    public static final String PLATFORM_GOOGLE_PLUS = "googleplus";
}
