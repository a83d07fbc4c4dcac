/*
 * Boots MainActivity, with a launch intent where a test needs one, and checks the handlers it
 * registers. These cover pending call and chat links that answer only once, and the incoming-call
 * notification and overlay banner. They also cover leaving a call while the screen is locked,
 * restarting the process, vendor push ids and their revoke, ringer mode, launcher badges and
 * settings pages. The last group is a chat invite that the native listener handles after the app
 * is swiped away. Assertions read phone.call answers and the event log, which seen() drains on
 * each call.
 */
package com.drarolia.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.ContentValues;
import android.content.Intent;
import java.security.Permission;
import java.util.List;
import java.util.Map;
import open_im_sdk.Open_im_sdk;
import org.junit.Test;
import org.robolectric.shadows.ShadowSettings;
import start.Phone;

/** The handlers that MainActivity registers, and the native listener that takes calls without Flutter. */
public class ChannelTest extends PhoneTest {
    private static final String CHANNEL = "com.drarolia.app/";
    /**
     * Every link in these tests arrives as an ACTION_VIEW intent.
     */
    private static final String VIEW = Intent.ACTION_VIEW;

    @Test
    public void callLinkIsPendingOnceThenNull() throws Exception {
        // The call link's query carries callID, fromUserID, fromNickname and callType.
        boot(VIEW, "drarolia://call?callID=c9&fromUserID=u2&fromNickname=Bo&callType=video", "-");
        assertHas(phone.call(CHANNEL + "vivo_call_deeplink", "consumePending", null), "callID=c9", "fromNickname=Bo", "callType=video");
        // The first consumePending takes the link, so the second answers null.
        assertEquals("success null", phone.call(CHANNEL + "vivo_call_deeplink", "consumePending", null));
    }

    @Test
    public void callLinkWithoutCallIdStoresNothingAndTypeDefaultsToAudio() throws Exception {
        boot(VIEW, "drarolia://call?fromUserID=u2&fromNickname=Bo", "-");
        // A call link with no callID leaves nothing pending.
        assertEquals("success null", phone.call(CHANNEL + "vivo_call_deeplink", "consumePending", null));
        // newIntent hands a later link to the running activity, the way a second launch would.
        phone.activity.newIntent(Phone.intent(phone.app, MainActivity.class, VIEW, "drarolia://call?callID=c3&fromUserID=u2", "-"));
        // callType is absent from the link, so the pending call gets audio.
        assertHas(phone.call(CHANNEL + "vivo_call_deeplink", "consumePending", null), "callID=c3", "callType=audio");
    }

    @Test
    public void showPostsTheCallAndDismissRemovesIt() throws Exception {
        boot("-", "-", "-");
        // show uses fromNickname as the notification title.
        phone.call(CHANNEL + "incoming_call", "show", Map.of("callID", "c1", "fromNickname", "Ann"));
        assertHas(seen(), "notification 3118: ", "title=Ann");
        phone.call(CHANNEL + "incoming_call", "dismiss", Map.of("callID", "c1"));
        assertHas(seen(), "notification 3118 cancelled");
    }

    @Test
    public void bannerRingsAndAnsweringCallsOnAccept() throws Exception {
        // The overlay permission is granted before boot, so showBanner can add its window.
        phone.grant(Manifest.permission.SYSTEM_ALERT_WINDOW);
        boot("-", "-", "-");
        assertEquals("success true", phone.call(CHANNEL + "incoming_call", "showBanner", Map.of("callID", "c1", "nickname", "Ann")));
        assertHas(seen(), "window added: [Ann]", "ringing: vibrator on");
        // Tapping btnAnswer sends onAccept with the callID to Dart, removes the window and stops
        // ringing.
        phone.tap("btnAnswer");
        assertHas(seen(), "to Dart: " + CHANNEL + "incoming_call onAccept c1", "window removed", "ringing stopped");
    }

    @Test
    public void bannerNeedsTheOverlayPermission() throws Exception {
        boot("-", "-", "-");
        // Without the grant, both the permission check and the banner answer false.
        assertEquals("success false", phone.call(CHANNEL + "incoming_call", "hasOverlayPermission", null));
        assertEquals("success false", phone.call(CHANNEL + "incoming_call", "showBanner", Map.of("callID", "c1", "nickname", "Ann")));
        assertLacks(seen(), "window added");
        // Settings says yes, but the window manager refuses the window: the banner does not ring on
        ShadowSettings.setCanDrawOverlays(true);
        // The banner's answer follows whether the window was actually added, not only the
        // permission check.
        assertEquals("success false", phone.call(CHANNEL + "incoming_call", "showBanner", Map.of("callID", "c1", "nickname", "Ann")));
        String seen = seen();
        assertLacks(seen, "window added");
        assertLacks(seen, "ringing");
    }

    @Test
    public void dismissingAnOlderBannerLeavesTheNewerOne() throws Exception {
        phone.grant(Manifest.permission.SYSTEM_ALERT_WINDOW);
        boot("-", "-", "-");
        phone.call(CHANNEL + "incoming_call", "showBanner", Map.of("callID", "c1", "nickname", "Ann"));
        // A second banner for c2 follows the first; c2 is now the one showing.
        phone.call(CHANNEL + "incoming_call", "showBanner", Map.of("callID", "c2", "nickname", "Bo"));
        seen();
        phone.call(CHANNEL + "incoming_call", "dismissBanner", Map.of("callID", "c1"));
        // Dismissing c1 removes nothing, because the banner on screen belongs to c2.
        assertLacks(seen(), "window removed");
        phone.call(CHANNEL + "incoming_call", "dismissBanner", Map.of("callID", "c2"));
        // Only the callID of the banner on screen removes the window and stops the ringing.
        assertHas(seen(), "window removed", "ringing stopped");
    }

    @Test
    public void leaveCallToHomeSendsTheCallBackOnlyWhileLocked() throws Exception {
        boot(VIEW, "drarolia://call?callID=c9&fromUserID=u2", "-");
        // pendingCallId is set again before the locked checks, so they do not depend on what the
        // unlocked call left in it.
        phone.activity.get().pendingCallId = "c9";
        // With the keyguard unlocked the answer is false, even though the callID matches.
        assertEquals("success false", phone.call(CHANNEL + "call_window", "leaveCallToHome", "c9"));
        phone.activity.get().pendingCallId = "c9";
        shadowOf((KeyguardManager) phone.app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        // When locked, a callID other than the pending one still answers false.
        assertEquals("success false", phone.call(CHANNEL + "call_window", "leaveCallToHome", "other"));
        assertEquals("success true", phone.call(CHANNEL + "call_window", "leaveCallToHome", "c9"));
        // moveTaskToBack answers true.
        assertEquals("success true", phone.call(CHANNEL + "call_window", "moveTaskToBack", null));
    }

    @Test
    @SuppressWarnings("removal")
    public void restartProcessStartsANewTaskAndExits() throws Exception {
        boot("-", "-", "-");
        SecurityManager before = System.getSecurityManager();
        // This turns System.exit into a SecurityException, so the test JVM survives.
        // checkPermission is overridden to allow every other check.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) {}
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            // The channel answers success true before the exit is attempted.
            assertHas(phone.call(CHANNEL + "im_bridge_restart", "restartProcess", null), "success true");
        } finally {
            // Restores the earlier manager, so the other tests can exit normally.
            System.setSecurityManager(before);
        }
        // A fresh MainActivity start is logged as the new task.
        assertHas(seen(), "activity started: ", "MainActivity");
    }

    @Test
    public void vivoLinkIsPendingOnce() throws Exception {
        // An Android intent URI: S. marks a string extra and i. an int extra, and they become the
        // pending map's fields.
        boot(VIEW, "vpushscheme://com.drarolia.app/call#Intent;S.conversationID=si_1;i.sessionType=1;S.messageId=m1;end", "-");
        assertHas(phone.call(CHANNEL + "vivo_deeplink", "consumePending", null), "conversationID=si_1", "sessionType=1", "messageId=m1");
        assertEquals("success null", phone.call(CHANNEL + "vivo_deeplink", "consumePending", null));
    }

    @Test
    public void xiaomiAndMeizuIdsAreNullUntilTheReceiverGotThem() throws Exception {
        boot("-", "-", "-");
        // Until a receiver has stored an id, both getters answer null rather than an empty string.
        assertEquals("success null, success null", xiaomiAndMeizuIds());
        storeXiaomiAndMeizuIds();
        assertEquals("success X1, success M1", xiaomiAndMeizuIds());
    }

    /** The Xiaomi and Meizu push stand-ins deliver X1 and M1, and their receivers store them. */
    private void storeXiaomiAndMeizuIds() {
        // Scripts the regId and pushId the Xiaomi and Meizu SDKs deliver; the init calls below
        // register, and the receivers store what arrives.
        Phone.vendor("xiaomi", "X1", false);
        Phone.vendor("meizu", "M1", false);
        phone.call(CHANNEL + "xiaomi_token", "initXiaomi", null);
        phone.call(CHANNEL + "meizu_token", "initMeizu", null);
    }

    private String xiaomiAndMeizuIds() {
        return phone.call(CHANNEL + "xiaomi_token", "getXiaomiRegId", null) + ", " + phone.call(CHANNEL + "meizu_token", "getMeizuPushId", null);
    }

    @Test
    public void chatInviteAfterTheAppIsSwipedAwayPostsTheCall() throws Exception {
        // the app hands its context to the native listener on Samsung phones, which also keep it alive
        phone.manufacturer("samsung");
        // Gives the chat SDK a user "me" with a nickname before boot.
        Open_im_sdk.setUser("{\"userID\":\"me\",\"nickname\":\"Me\"}", true);
        boot("-", "-", "-");
        // The session is active before the app goes to the background and is swiped away, which is
        // when the native listener takes over.
        phone.call(CHANNEL + "keepalive_session", "setSessionActive", true);
        background();
        phone.swipeAway();
        // Delivers a raw chat message whose customElem data is itself a JSON string, hence the
        // doubled escaping.
        Open_im_sdk.receive("{\"customElem\":{\"extension\":\"rtc_signal\",\"data\":\"{\\\"action\\\":\\\"invite\\\",\\\"callID\\\":\\\"c1\\\","
                + "\\\"fromUserID\\\":\\\"u7\\\",\\\"fromNickname\\\":\\\"Ann\\\",\\\"callType\\\":\\\"video\\\"}\"}}");
        // The native listener posts the same notification and ringing as a Huawei push invite.
        assertHas(seen(), "notification 3118: ", "title=Ann", "ringing: vibrator on");
    }

    @Test
    public void chatLinkIsPendingOnceAndALaterOneGoesToDart() throws Exception {
        boot(VIEW, "drarolia://chat?conversationID=si_42", "-");
        // pollPending answers the raw link once and then null.
        assertEquals("success drarolia://chat?conversationID=si_42", phone.call(CHANNEL + "deeplink", "pollPending", null));
        assertEquals("success null", phone.call(CHANNEL + "deeplink", "pollPending", null));
        phone.activity.newIntent(Phone.intent(phone.app, MainActivity.class, VIEW, "drarolia://chat?conversationID=si_7", "-"));
        // A link that arrives after startup goes straight to Dart as onDeepLink instead of waiting
        // to be polled.
        assertHas(seen(), "to Dart: " + CHANNEL + "deeplink onDeepLink drarolia://chat?conversationID=si_7");
    }

    @Test
    public void revokeClearsTheStoredVendorIds() throws Exception {
        boot("-", "-", "-");
        storeXiaomiAndMeizuIds();
        // Revoking answers null and removes the stored Xiaomi and Meizu ids.
        assertEquals("success null", phone.call(CHANNEL + "privacy", "revoke", null));
        assertEquals("success null, success null", xiaomiAndMeizuIds());
        // Only "revoke" is answered on the privacy channel.
        assertEquals("not implemented", phone.call(CHANNEL + "privacy", "forget", null));
    }

    @Test
    public void ringerModeIsThePhones() throws Exception {
        boot("-", "-", "-");
        for (String mode : new String[] {"silent", "vibrate", "normal"}) {
            // Each mode set on the phone comes back under its own name.
            phone.ringer(mode);
            assertEquals("success " + mode, phone.call(CHANNEL + "ringer", "getRingerMode", null));
        }
    }

    @Test
    public void badgeIsABroadcastOnVivoARowOnOppoAndNothingElsewhere() throws Exception {
        boot("-", "-", "-");
        phone.manufacturer("vivo");
        assertEquals("success true", phone.call(CHANNEL + "vendor_badge", "setCount", Map.of("count", 5)));
        List<Intent> broadcasts = shadowOf(phone.app).getBroadcastIntents();
        // The last broadcast is the badge sent by this call.
        Intent badge = broadcasts.get(broadcasts.size() - 1);
        assertEquals("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM", badge.getAction());
        assertEquals(5, badge.getIntExtra("notificationNum", -1));
        // The broadcast names MainActivity as the launcher entry whose badge changes.
        assertEquals(MainActivity.class.getName(), badge.getStringExtra("className"));
        phone.manufacturer("OPPO");
        assertEquals("success true", phone.call(CHANNEL + "vendor_badge", "setCount", Map.of("count", 3)));
        // OPPO writes a content provider row instead; the vivo branch sent a broadcast, so this is
        // the first update statement.
        ContentValues row = shadowOf(phone.app.getContentResolver()).getUpdateStatements().get(0).getContentValues();
        assertEquals(3, row.get("app_badge_count"));
        assertEquals(phone.app.getPackageName(), row.get("app_package_name"));
        phone.manufacturer("HUAWEI");
        // Other makers get false, and no badge is written.
        assertEquals("success false", phone.call(CHANNEL + "vendor_badge", "setCount", Map.of("count", 1)));
    }

    @Test
    public void channelSettingsOpenVivosPageOnVivoAndTheSystemPagesElsewhere() throws Exception {
        boot("-", "-", "-");
        phone.manufacturer("OPPO");
        // A channelId opens that channel's system page.
        assertEquals("success true", phone.call(CHANNEL + "notification_settings", "openChannelSettings", Map.of("channelId", "echo_call")));
        assertHas(seen(), "activity started: Intent { act=android.settings.CHANNEL_NOTIFICATION_SETTINGS");
        // Without a channelId, the app's notification page opens.
        assertEquals("success true", phone.call(CHANNEL + "notification_settings", "openChannelSettings", Map.of()));
        assertHas(seen(), "activity started: Intent { act=android.settings.APP_NOTIFICATION_SETTINGS");
        phone.manufacturer("vivo");
        phone.call(CHANNEL + "notification_settings", "openChannelSettings", Map.of("channelId", "echo_call"));
        // On vivo, a component in com.vivo.systemuiplugin is started instead of the system page.
        assertHas(seen(), "activity started: ", "cmp=com.vivo.systemuiplugin/");
    }

    @Test
    public void vendorSettingFallsBackToAppDetailsWithoutTheMakersPage() throws Exception {
        boot("-", "-", "-");
        phone.manufacturer("Xiaomi");
        // This channel name has no com.drarolia.app/ prefix.
        assertEquals("success true", phone.call("call_permission", "openVendorSetting", Map.of("type", "autostart")));
        String seen = seen();
        assertHas(seen, "activity started: Intent { act=android.settings.APPLICATION_DETAILS_SETTINGS");
        // On Xiaomi, the autostart request ends on the app details page, and nothing with
        // "systemmanager" is started.
        assertLacks(seen, "systemmanager");
    }
}
