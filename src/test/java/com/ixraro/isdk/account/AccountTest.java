package com.ixraro.isdk.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.*;

import com.facebook.login.LoginManager;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.games.Games;
import com.ixraro.isdk.RobolectricBase;
import com.ixraro.isdk.account.manager.AccountManager;
import com.ixraro.isdk.core.callback.ISDKCallback;
import com.ixraro.isdk.core.exception.ISDKException;
import com.ixraro.isdk.core.utils.SPUtils;
import com.ixraro.isdk.game.ISDKPlatform;
import com.zzy.sdk.SdkInterface;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.*;
import java.util.function.Consumer;

public class AccountTest extends RobolectricBase {
    static final ISDKPlatform isdk = ISDKPlatform.getInstance();
    static final String REFUSED = "90003 {\"status\":100";
    static final String[] PROPS = {"stub.facebook.user", "stub.google.user", "stub.facebook.friends", "stub.google.friends"};

    /** Sets the first PROPS only. */
    static void users(String... values) {
        for (int i = 0; i < 4; i++) {
            System.clearProperty(PROPS[i]);
        }
        for (int i = 0; i < values.length; i++) {
            System.setProperty(PROPS[i], values[i]);
        }
    }

    @After
    public void signOut() {
        users();
        LoginManager.getInstance().logOut();
    }

    /** The answer, or "code message". */
    static String call(Consumer<ISDKCallback<String>> call) throws Exception {
        String[] out = {null};
        call.accept(new ISDKCallback<String>() {
            public void onSuccess(String r) {
                out[0] = r;
            }

            public void onError(ISDKException e) {
                out[0] = e.getErrCode() + " " + e.getMessage();
            }
        });
        await(() -> out[0] != null);
        return out[0];
    }

    static List<String> replies(String start) {
        return logs("Cocos2dxLuaJavaBridge").stream().filter(m -> m.startsWith(start)).toList();
    }

    static void ext(String f, String data) {
        SdkInterface.getInstance().sdk_extendFunc_function("{'f':'" + f + "','data':" + data + "}");
    }

    /** The game's reply after the action's name (of "data":{"ret":x}, x). */
    static String game(String f, String data) throws Exception {
        String start = "onSdkExtendFunc({\"f\":\"" + f + "\",";
        int n = replies(start).size();
        ext(f, data);
        await(() -> replies(start).size() > n);
        return replies(start).get(n).substring(start.length()).replaceAll("^\"data\":\\{\"ret\":|}}\\)$", "");
    }

    /** The own fields of the code's last MBI line. */
    static String mbi(String code) throws Exception {
        String last = null;
        for (String line : mbiLines()) {
            String[] f = line.split("\u0001");
            if (f.length > 14 && f[11].equals(code)) {
                last = String.join(" ", Arrays.copyOfRange(f, 14, f.length - 1));
            }
        }
        return last;
    }

    static Bundle bundle(String... pairs) {
        Bundle b = new Bundle();
        for (int i = 0; i < pairs.length; i += 2) {
            b.putString(pairs[i], pairs[i + 1]);
        }
        return b;
    }

    @Test
    public void loginOnceThenBindUnbindSwitch() throws Exception {
        Activity game = startGame();
        for (int n : new int[] {1, 2}) {
            SdkInterface.getInstance().sdk_openLogin_function();
            await(() -> replies("onSdkLoginDone").size() == n);
            assertEquals("", mbi("1007"));
        }
        String uid = SPUtils.getUidSP(game), token = SPUtils.getTokenSP(game);
        for (String login : replies("onSdkLoginDone")) {
            assertTrue(login.contains("\\\"token\\\":\\\"" + token) && login.contains("\\\"uid\\\":\\\"" + uid));
        }

        String bind = "{'uin':'" + uid + "'}", unbind = "{'uin':'" + uid + "','fbid':'fb7'}";
        users("fb7:Ann", "g7:Bob");
        assertEquals("0,\"fbid\":\"fb7\"", game("fbbind", bind));
        assertEquals(uid + " 1 facebook fb7 Ann", mbi("1008"));
        assertEquals("1004", game("fbbind", "{'uin':'0'}"));

        assertEquals("0", game("fbswitch", "{}"));
        List<String> b = logs("Cocos2dxLuaJavaBridge");
        String loading = "onSdkExtendFunc({\"f\":\"showloading\",\"data\":{\"t\":";
        assertEquals(List.of(loading + "1}})", loading + "2}})"), b.subList(b.size() - 4, b.size() - 2));
        assertTrue(b.get(b.size() - 2).startsWith("onSdkLoginDone({\"code\":0"));
        assertNotEquals(token, SPUtils.getTokenSP(game));
        assertEquals(uid + " facebook 1", mbi("1010"));

        assertEquals("0", game("fbunbind", unbind));
        assertEquals(uid + " 1 facebook fb7", mbi("1009"));
        assertEquals("1002", game("fbunbind", unbind));
        assertEquals("1003", game("fbswitch", "{}"));
        assertEquals(uid + " facebook 0", mbi("1010"));

        Bundle gp = bundle("platform", "googleplus", "uid", uid, "oid", "g7"), sw = bundle("platform", "googleplus");
        assertTrue(call(cb -> isdk.bindAccount(game, gp, cb)).endsWith("\"oid\":\"g7\",\"name\":\"Bob\"}"));
        assertEquals(uid + " 1 googleplus g7 Bob", mbi("1008"));
        assertTrue(call(cb -> isdk.bindAccount(game, bundle("platform", "googleplus", "uid", "0"), cb)).startsWith(REFUSED + 4));
        sw.putBoolean("switchMode", true);
        assertTrue(call(cb -> isdk.switchAccount(game, sw, cb)).contains(SPUtils.getTokenSP(game)));
        assertEquals(uid + " googleplus 1", mbi("1010"));
        assertEquals("{\"status\":0}", call(cb -> isdk.unbindAccount(game, gp, cb)));
        assertEquals(uid + " 1 googleplus g7", mbi("1009"));
        assertTrue(call(cb -> isdk.unbindAccount(game, gp, cb)).startsWith(REFUSED + 2));
        assertTrue(call(cb -> isdk.switchAccount(game, sw, cb)).startsWith(REFUSED + 3));

        users();
        assertEquals("90001", game("fbbind", bind));
    }

    @Test
    public void failedLoginStillAnswersTheGame() throws Exception {
        Activity game = startGame();
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName())
                .applicationInfo.metaData.putString("isdk.server_url", "http://127.0.0.1:1");
        SdkInterface.getInstance().sdk_openLogin_function();
        await(() -> replies("onSdkLoginDone").size() == 1);
        assertTrue(replies("onSdkLoginDone").get(0).startsWith("onSdkLoginDone({\"code\":90004"));
    }

    @Test
    public void shareInviteAndFriends() throws Exception {
        Activity game = startGame();
        users("fb8:Cy", "g8:Hal", "f1:Ed,f2:Flo", "g4:Jo,g5:Kim");
        assertEquals("\"body\":{\"t\":\"FB\",\"ret\":0", game("share", "{'image':'i.png','extra':'T','text':'D','link':'l'}"));
        int n = ShareDialog.shared.size();
        assertEquals("url=l;image=i.png;title=T;description=D;", ShareDialog.shared.get(n - 1));
        assertTrue(logs("ISDK").contains("{\"postId\":\"fb8_" + n + "\"}"));

        String invite = call(cb -> isdk.invite(game, bundle("uid", "42", "facebook_invite_message", "Join"), cb));
        n = GameRequestDialog.requests.size();
        assertEquals("{\"requestId\":\"" + n + "\",\"friendsIdList\":[\"f1\",\"f2\"]}", invite);
        assertEquals("Join -> f1,f2", GameRequestDialog.requests.get(n - 1));
        assertEquals("42", mbi("1005"));
        assertEquals(n + " 2 42", mbi("1006"));

        assertFalse(isdk.isFacebookConnected() || isdk.isGooglePlusConnected());
        assertEquals("90001 not signed in to Facebook", call(cb -> isdk.getFacebookFriends(game, cb)));
        assertEquals("90001 not signed in to Google", call(cb -> isdk.getGooglePlusFriends(cb)));
        String fb = "[{\"id\":\"f1\",\"name\":\"Ed\"},{\"id\":\"f2\",\"name\":\"Flo\"}]";
        String gp = "[{\"id\":\"g4\",\"name\":\"Jo\"},{\"id\":\"g5\",\"name\":\"Kim\"}]";
        assertEquals(fb, call(cb -> isdk.getFriendsWithFacebookLogin(game, cb)));
        assertEquals(gp, call(cb -> isdk.getFriendsWithGoogleLogin(game, cb)));
        assertTrue(isdk.isFacebookConnected() && isdk.isGooglePlusConnected());
        assertEquals(fb, call(cb -> isdk.getFacebookFriends(game, cb)));
        assertEquals(gp, call(cb -> isdk.getGooglePlusFriends(cb)));
    }

    @Test
    public void gamesNeedGoogle() throws Exception {
        Activity game = startGame();
        var shadow = shadowOf(game);
        Bundle a = bundle("achievementID", "a1");
        a.putInt("achievementStep", 3);
        Runnable all = () -> {
            isdk.showLeaderBoards(game, a);
            isdk.submitScore(game, a);
            isdk.unlock(game, a);
            isdk.increment(game, a);
            isdk.showAchievements(game);
        };
        Games.done.clear();
        all.run();
        assertEquals(List.of(), Games.done);

        // signed out, the game signs in
        ext("achievements", "{'achieveid_google':'a2'}");
        await(() -> shadow.peekNextStartedActivityForResult() != null);
        var picker = shadow.getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.SIGN_IN", picker.intent.getAction());
        System.setProperty(PROPS[1], "g11:Lu");
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, null);
        await(() -> Games.done.contains("unlock(a2)"));
        ext("openrank", "{'t':2}");
        all.run();
        assertTrue(String.join(" ", Games.done).matches("unlock\\(a2\\) SHOW_ACHIEVEMENTS SHOW_LEADERBOARDS "
                + "submitScore\\(a1, \\d{11}\\) unlock\\(a1\\) increment\\(a1, 3\\) SHOW_ACHIEVEMENTS"));
        for (String show : "SHOW_ACHIEVEMENTS SHOW_LEADERBOARDS SHOW_ACHIEVEMENTS".split(" ")) {
            assertEquals(show, shadow.getNextStartedActivityForResult().intent.getAction());
        }

        // a cancelled picker: an error, and a dialog
        isdk.onStop(game);
        users();
        assertEquals("90001 Google sign-in cancelled", call(cb -> {
            AccountManager.getInstance().loginWithGooglePlus(game, true, cb);
            new Handler(Looper.getMainLooper()).post(() -> shadow.receiveResult(
                    shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null));
        }));
        assertEquals("Google sign-in cancelled", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
