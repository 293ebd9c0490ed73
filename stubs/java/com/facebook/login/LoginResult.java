/* STAND-IN for Facebook's LoginResult (not rebuilt): a login's success. */
package com.facebook.login;

public class LoginResult {
}
