package com.drarolia.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import java.security.Permission;
import java.util.Map;
import open_im_sdk.Open_im_sdk;
import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSettings;
import start.Phone;

/** The handlers that MainActivity registers, and the native listener that takes calls without Flutter. */
public class ChannelTest extends PhoneTest {
    private static final String CHANNEL = "com.drarolia.app/";
    private static final String VIEW = Intent.ACTION_VIEW;

    @Test
    public void callLinkIsPendingOnceThenNull() throws Exception {
        boot(VIEW, "drarolia://call?callID=c9&fromUserID=u2&fromNickname=Bo&callType=video", "-");
        assertHas(phone.call(CHANNEL + "vivo_call_deeplink", "consumePending", null), "callID=c9", "fromNickname=Bo", "callType=video");
        assertEquals("success null", phone.call(CHANNEL + "vivo_call_deeplink", "consumePending", null));
    }

    @Test
    public void callLinkWithoutCallIdStoresNothingAndTypeDefaultsToAudio() throws Exception {
        boot(VIEW, "drarolia://call?fromUserID=u2&fromNickname=Bo", "-");
        assertEquals("success null", phone.call(CHANNEL + "vivo_call_deeplink", "consumePending", null));
        phone.activity.newIntent(Phone.intent(phone.app, MainActivity.class, VIEW, "drarolia://call?callID=c3&fromUserID=u2", "-"));
        assertHas(phone.call(CHANNEL + "vivo_call_deeplink", "consumePending", null), "callID=c3", "callType=audio");
    }

    @Test
    public void showPostsTheCallAndDismissRemovesIt() throws Exception {
        boot("-", "-", "-");
        phone.call(CHANNEL + "incoming_call", "show", Map.of("callID", "c1", "fromNickname", "Ann"));
        assertHas(seen(), "notification 3118: ", "title=Ann");
        phone.call(CHANNEL + "incoming_call", "dismiss", Map.of("callID", "c1"));
        assertHas(seen(), "notification 3118 cancelled");
    }

    @Test
    public void bannerRingsAndAnsweringCallsOnAccept() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        boot("-", "-", "-");
        assertEquals("success true", phone.call(CHANNEL + "incoming_call", "showBanner", Map.of("callID", "c1", "nickname", "Ann")));
        assertHas(seen(), "window added: [Ann]", "ringing: vibrator on");
        phone.tap("btnAnswer");
        assertHas(seen(), "to Dart: " + CHANNEL + "incoming_call onAccept c1", "window removed", "ringing stopped");
    }

    @Test
    public void bannerNeedsTheOverlayPermission() throws Exception {
        boot("-", "-", "-");
        assertEquals("success false", phone.call(CHANNEL + "incoming_call", "hasOverlayPermission", null));
        assertEquals("success false", phone.call(CHANNEL + "incoming_call", "showBanner", Map.of("callID", "c1", "nickname", "Ann")));
        assertLacks(seen(), "window added");
    }

    @Test
    public void leaveCallToHomeSendsTheCallBackOnlyWhileLocked() throws Exception {
        boot(VIEW, "drarolia://call?callID=c9&fromUserID=u2", "-");
        phone.activity.get().pendingCallId = "c9";
        assertEquals("success false", phone.call(CHANNEL + "call_window", "leaveCallToHome", "c9"));
        phone.activity.get().pendingCallId = "c9";
        shadowOf((KeyguardManager) phone.app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        assertEquals("success false", phone.call(CHANNEL + "call_window", "leaveCallToHome", "other"));
        assertEquals("success true", phone.call(CHANNEL + "call_window", "leaveCallToHome", "c9"));
        assertEquals("success true", phone.call(CHANNEL + "call_window", "moveTaskToBack", null));
    }

    @Test
    @SuppressWarnings("removal")
    public void restartProcessStartsANewTaskAndExits() throws Exception {
        boot("-", "-", "-");
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) {}
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            assertHas(phone.call(CHANNEL + "im_bridge_restart", "restartProcess", null), "success true");
        } finally {
            System.setSecurityManager(before);
        }
        assertHas(seen(), "activity started: ", "MainActivity");
    }

    @Test
    public void vivoLinkIsPendingOnce() throws Exception {
        boot(VIEW, "vpushscheme://com.drarolia.app/call#Intent;S.conversationID=si_1;i.sessionType=1;S.messageId=m1;end", "-");
        assertHas(phone.call(CHANNEL + "vivo_deeplink", "consumePending", null), "conversationID=si_1", "sessionType=1", "messageId=m1");
        assertEquals("success null", phone.call(CHANNEL + "vivo_deeplink", "consumePending", null));
    }

    @Test
    public void xiaomiAndMeizuIdsAreNullUntilTheReceiverGotThem() throws Exception {
        boot("-", "-", "-");
        assertEquals("success null", phone.call(CHANNEL + "xiaomi_token", "getXiaomiRegId", null));
        assertEquals("success null", phone.call(CHANNEL + "meizu_token", "getMeizuPushId", null));
        Phone.vendor("xiaomi", "X1", false);
        Phone.vendor("meizu", "M1", false);
        phone.call(CHANNEL + "xiaomi_token", "initXiaomi", null);
        phone.call(CHANNEL + "meizu_token", "initMeizu", null);
        assertEquals("success X1", phone.call(CHANNEL + "xiaomi_token", "getXiaomiRegId", null));
        assertEquals("success M1", phone.call(CHANNEL + "meizu_token", "getMeizuPushId", null));
    }

    @Test
    public void chatInviteAfterTheAppIsSwipedAwayPostsTheCall() throws Exception {
        // the app hands its context to the native listener on Samsung phones, which also keep it alive
        ShadowBuild.setManufacturer("samsung");
        phone.app.onCreate();
        Open_im_sdk.setUser("{\"userID\":\"me\",\"nickname\":\"Me\"}", true);
        boot("-", "-", "-");
        phone.call(CHANNEL + "keepalive_session", "setSessionActive", true);
        background();
        phone.swipeAway();
        Open_im_sdk.receive("{\"customElem\":{\"extension\":\"rtc_signal\",\"data\":\"{\\\"action\\\":\\\"invite\\\",\\\"callID\\\":\\\"c1\\\","
                + "\\\"fromUserID\\\":\\\"u7\\\",\\\"fromNickname\\\":\\\"Ann\\\",\\\"callType\\\":\\\"video\\\"}\"}}");
        assertHas(seen(), "notification 3118: ", "title=Ann", "ringing: vibrator on");
    }
}
