/*
 * Runs AppActivity under Robolectric and checks, through the lines each SDK stub logs under its
 * tag, that startup, the activity lifecycle and the JSON commands the game sends through the
 * SdkInterface singleton reach the tracking, support and ISDK layers with the expected arguments.
 * Most tests start the game with startGame and then read logs; lifecycleReachesTheSdks builds the
 * activity itself. Extend commands are JSON objects whose "f" names the action and whose "data"
 * carries its fields.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ixraro.isdk.RobolectricBase;
import com.zzy.sdk.SdkInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class AppActivityTest extends RobolectricBase {
    /**
     * The AppEventsLogger stub puts its application id and a space before every instance call, so
     * event lines are matched with this prefix; the static activateApp and deactivateApp lines
     * carry no prefix.
     */
    private static final String FB = "tapstormtrials-facebook-app ";

    @Test
    public void startSetsUpTheSdksAndInitsIsdk() throws Exception {
        startGame();
        assertTrue(logs("Umeng").contains("init(com.cyou.tapstormtrials)"));
        assertTrue(logs("Helpshift").contains("Core.install(tapstormtrials-helpshift-key, "
                + "tapstormtrials.helpshift.com, tapstormtrials_platform_android)"));
        assertTrue(logs("AppsFlyer").contains("init(tapstormtrials-appsflyer-key)"));
        assertTrue(logs("AppsFlyer").contains("setGCMProjectID(100000000001)"));
        assertTrue(logs("AdWords").contains("reportWithConversionId(880000000, tapstormtrials_install, 0.00, false)"));
        assertEquals("2.5.1", SdkImp.getISDKVersion());
        assertEquals("CYAND", SdkInterface.getInstance().sdk_getFlag_function());
    }

    @Test
    public void lifecycleReachesTheSdks() throws Exception {
        // Permissions are granted by hand here because this test builds the activity directly
        // instead of going through startGame.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        // Waits for the bridge's onSdkInitDone() line so the lifecycle calls run after SDK init
        // has finished.
        await(() -> logs("Cocos2dxLuaJavaBridge").contains("onSdkInitDone()"));
        // Pause and resume happen twice, but contains only checks that each line appears at least
        // once.
        controller.pause().resume().pause().stop().destroy();
        assertTrue(logs("Umeng").contains("onPause()"));
        assertTrue(logs("AppEventsLogger").contains("activateApp(tapstormtrials-facebook-app)"));
        assertTrue(logs("AppEventsLogger").contains("deactivateApp(tapstormtrials-facebook-app)"));
        assertTrue(logs("GoogleGames").contains("disconnect()"));
    }

    @Test
    public void roleInfoSendsTheLoginEvents() throws Exception {
        startGame();
        // playerid becomes the AppsFlyer customer id and both events' content id; rolelevel
        // becomes af_level and fb_level.
        SdkInterface.getInstance().sdk_setRoleInfor_function("{\"rolelevel\":\"12\",\"playerid\":\"p1\"}");
        assertTrue(logs("AppsFlyer").contains("setCustomerUserId(p1)"));
        assertTrue(logs("AppsFlyer").contains("trackEvent(af_login, {af_level=12})"));
        assertTrue(logs("AppEventsLogger").contains(FB + "logEvent(Login, {fb_content_id=p1, fb_level=12})"));
    }

    @Test
    public void createroleAndGuideSendTheirEvents() throws Exception {
        startGame();
        SdkInterface sdk = SdkInterface.getInstance();
        // This call changes both the case of the name and the user type, so it only shows that
        // this combination logs no registration event.
        sdk.sdk_extendFunc_function("{\"f\":\"createrole\",\"data\":{\"t\":\"olduser\",\"roleid\":\"r8\"}}");
        assertTrue(logs("AppsFlyer").stream().noneMatch(l -> l.contains("af_complete_registration")));
        // With "NewUser", the role id is reported to both trackers as the registration method.
        sdk.sdk_extendFunc_function("{\"f\":\"CreateRole\",\"data\":{\"t\":\"NewUser\",\"roleid\":\"r9\"}}");
        assertTrue(logs("AppsFlyer").contains("trackEvent(af_complete_registration, {af_registration_method=r9})"));
        assertTrue(logs("AppEventsLogger").contains(
                FB + "logEvent(fb_mobile_complete_registration, {fb_registration_method=r9})"));
        // The guide step becomes the content id, and success is always reported as 1.
        sdk.sdk_extendFunc_function("{\"f\":\"guide\",\"data\":{\"step\":\"3\"}}");
        assertTrue(logs("AppsFlyer").contains("trackEvent(af_tutorial_completion, {af_content_id=3, af_success=1})"));
        assertTrue(logs("AppEventsLogger").contains(
                FB + "logEvent(fb_mobile_tutorial_completion, {fb_content_id=3, fb_success=1})"));
    }

    @Test
    public void helpshiftOpensTheFaqsOnlyWithEveryField() throws Exception {
        startGame();
        // Holds every field except rolename; without rolename no showFAQs line may appear.
        String data = "\"paid_user\":1,\"facebook_user\":\"no\",\"tzs\":50,\"first_session_date\":90,"
                + "\"maxlevel\":7,\"svrid\":\"3\",\"svrname\":\"S3\",\"uin\":\"100001\",\"roleid\":\"r9\"";
        SdkInterface.getInstance().sdk_extendFunc_function("{\"f\":\"helpshift\",\"data\":{" + data + "}}");
        assertFalse(logs("Helpshift").stream().anyMatch(l -> l.startsWith("Support.showFAQs")));
        SdkInterface.getInstance().sdk_extendFunc_function("{\"f\":\"helpshift\",\"data\":{" + data
                + ",\"rolename\":\"Ann\"}}");
        // The newest Helpshift line must be the FAQ call, and its metadata maps rolename to
        // role_name and maxlevel to furthest_level_reached.
        String faqs = logs("Helpshift").get(logs("Helpshift").size() - 1);
        assertTrue(faqs.startsWith("Support.showFAQs({enableContactUs=ALWAYS, gotoConversationAfterContactUs=true"));
        assertTrue(faqs.contains("role_name=Ann") && faqs.contains("furthest_level_reached=7"));
    }

    @Test
    public void restartRelaunchesTheGame() throws Exception {
        AppActivity game = startGame();
        // The restart command must finish the current activity and start AppActivity again, which
        // the shadow reports as the next started activity.
        SdkInterface.getInstance().sdk_extendFunc_function("{\"f\":\"restart\"}");
        assertTrue(game.isFinishing());
        assertEquals(AppActivity.class.getName(),
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }
}
