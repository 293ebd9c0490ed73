package com.ixraro.isdk.account.constant;

/**
 * Bundle keys of the account module.
 */
public class AccountConstants {
    /** the user's ISDK id */
    public static final String ACCOUNT_UID = "uid";
    /** the user's id on a platform (Facebook, Google Plus) */
    public static final String ACCOUNT_OID = "oid";
}
