/*
 * Feeds Huawei push payloads through phone.hms and checks several things: the call notification
 * and ringing, the pending call Dart polls, the call foreground service flag, and the vendor token
 * channels. Each test calls boot with "-" for the launch action and link. Most call background()
 * before sending an invite, and that is when notification 3118 with Decline and Answer appears.
 * Phone.vendor scripts each vendor SDK before boot with a value, or with a failure when its last
 * argument is true. Tokens reach Dart and the log, and failures come back as channel errors with
 * vendor-specific codes.
 */
package com.drarolia.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import java.util.Map;
import org.junit.Test;
import start.Phone;

/** Huawei call pushes, the pending call that Dart polls, the call service and the vendor tokens. */
public class CallPushTest extends PhoneTest {
    private static final String CHANNEL = "com.drarolia.app/";

    /**
     * An rtc_invite from u1 ("Ann", video); only the callID varies between calls.
     */
    private static String invite(String callID) {
        return "{\"type\":\"rtc_invite\",\"callID\":\"" + callID + "\",\"fromUserID\":\"u1\",\"fromNickname\":\"Ann\",\"callType\":\"video\"}";
    }

    @Test
    public void inviteInTheBackgroundPostsTheCallAndRings() throws Exception {
        boot("-", "-", "-");
        background();
        phone.hms(invite("c1"));
        // One invite produces the notification with the caller as its title, both actions and the
        // vibrator.
        assertHas(seen(), "notification 3118: ", "title=Ann", "actions=[Decline, Answer]", "ringing: vibrator on");
    }

    @Test
    public void secondInviteIsSkippedAndCancelEndsTheCall() throws Exception {
        boot("-", "-", "-");
        background();
        phone.hms(invite("c1"));
        // Drains what the first invite produced, so the next check sees only the second invite's
        // events.
        seen();
        phone.hms(invite("c2"));
        // A second callID arriving while c1 is still active posts nothing.
        assertLacks(seen(), "notification");
        // Cancelling the active call removes its notification and stops vibrating in one step.
        phone.hms("{\"type\":\"rtc_cancel\",\"callID\":\"c1\"}");
        assertHas(seen(), "notification 3118 cancelled", "ringing stopped: vibrator off");
    }

    @Test
    public void invitesAreSkippedWhenNotJsonWithoutCallIdShownOrEngineAlive() throws Exception {
        boot("-", "-", "-");
        // This first invite comes while the app is still in the foreground.
        phone.hms(invite("c1"));
        background();
        phone.hms("not json");
        // Valid JSON, but no callID.
        phone.hms("{\"type\":\"rtc_invite\",\"fromNickname\":\"Ann\"}");
        phone.call(CHANNEL + "incoming_call", "setEngineAlive", Map.of("alive", true));
        // By now the engine is marked alive; none of the four invites in this test may post a
        // notification.
        phone.hms(invite("c1"));
        assertLacks(seen(), "notification");
    }

    @Test
    public void pollPendingAnswersTheInviteOnce() throws Exception {
        boot("-", "-", "-");
        background();
        phone.hms(invite("c1"));
        NotificationManager nm = (NotificationManager) phone.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Opens the notification's full-screen intent, as tapping through to the call screen
        // would.
        nm.getActiveNotifications()[0].getNotification().fullScreenIntent.send();
        phone.settle();
        assertHas(phone.call(CHANNEL + "call_invite", "pollPending", null), "callID=c1", "fromNickname=Ann", "callType=video");
        // The first poll consumed the pending call, so the second answers null.
        assertEquals("success null", phone.call(CHANNEL + "call_invite", "pollPending", null));
    }

    @Test
    public void isCallFgsRunningFollowsTheCallService() throws Exception {
        // Grants the microphone permission before boot, so the call service is started with it
        // held.
        shadowOf(phone.app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        boot("-", "-", "-");
        assertEquals("success true", phone.call(CHANNEL + "call_fgs", "start", Map.of("callID", "c1")));
        assertEquals("success true", phone.call(CHANNEL + "call_window", "isCallFgsRunning", null));
        // After stop, the running flag reads false again.
        phone.call(CHANNEL + "call_fgs", "stop", null);
        assertEquals("success false", phone.call(CHANNEL + "call_window", "isCallFgsRunning", null));
    }

    @Test
    public void vendorTokensReachDartAndAreStored() throws Exception {
        // The manufacturer is set before boot, as in the failure test, so the Honor token channel
        // is in play.
        phone.manufacturer("HONOR");
        Phone.vendor("hms", "H1", false);
        Phone.vendor("vivo", "V1", false);
        Phone.vendor("honor", "O1", false);
        boot("-", "-", "-");
        assertEquals("success H1", phone.call(CHANNEL + "hms_token", "getHmsToken", null));
        phone.call(CHANNEL + "vivo_token", "initVivo", null);
        assertEquals("success V1", phone.call(CHANNEL + "vivo_token", "getVivoRegId", null));
        phone.call(CHANNEL + "honor_token", "initHonor", null);
        assertEquals("success O1", phone.call(CHANNEL + "honor_token", "getHonorToken", null));
        // The vivo regId and the Honor token also show up in the log, not only in the channel
        // answers.
        assertHas(seen(), "regId=V1", "=O1");
    }

    @Test
    public void vendorFailuresReachDartAsErrors() throws Exception {
        phone.manufacturer("HONOR");
        Phone.vendor("hms", "no network", true);
        Phone.vendor("vivo", "101", true);
        Phone.vendor("honor", "907", true);
        boot("-", "-", "-");
        // A thrown HMS token request becomes HMS_TOKEN_FAILED.
        assertHas(phone.call(CHANNEL + "hms_token", "getHmsToken", null), "error HMS_TOKEN_FAILED");
        phone.call(CHANNEL + "vivo_token", "initVivo", null);
        // vivo's scripted failure comes back as VIVO_REGID_FAIL.
        assertHas(phone.call(CHANNEL + "vivo_token", "getVivoRegId", null), "error VIVO_REGID_FAIL");
        phone.call(CHANNEL + "honor_token", "initHonor", null);
        // Honor's scripted failure comes back as HONOR_TOKEN_FAIL.
        assertHas(phone.call(CHANNEL + "honor_token", "getHonorToken", null), "error HONOR_TOKEN_FAIL");
    }
}
