/*
 * Drives the com.drarolia.app/ method channels through phone.call, whose answer reads as "success
 * <value>" or "not implemented". device_brand answers whatever manufacturer was set on the phone.
 * keepalive_session's setSessionActive clears the native handoff state unless it is given true. A
 * Decline tapped on a background call notification sends the reject in one of two ways: as a chat
 * message while the session is active, or as an HTTP POST to the stored chat API once the session
 * has ended. declineWithSession builds the scenario both decline tests share, and only the session
 * flag differs between them.
 */
package com.drarolia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.NotificationManager;
import android.content.Context;
import app.bridge2.IncomingMessageHandler;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import open_im_sdk.Open_im_sdk;
import org.junit.Test;
import start.Phone;

/** app.bridge's channel kinds: the phone's maker, the chat session flag and the decline that rests on it. */
public class BridgeTest extends PhoneTest {
    /**
     * Every channel name is this prefix plus the channel's own suffix.
     */
    private static final String CHANNEL = "com.drarolia.app/";
    /**
     * A Huawei push invite from u7 ("Ann", video) with callID c5; the reject assertions below
     * expect these same ids.
     */
    private static final String INVITE = "{\"type\":\"rtc_invite\",\"callID\":\"c5\",\"fromUserID\":\"u7\",\"fromNickname\":\"Ann\",\"callType\":\"video\"}";

    @Test
    public void deviceBrandAnswersTheManufacturer() throws Exception {
        boot("-", "-", "-");
        phone.manufacturer("HUAWEI");
        // The answer follows the manufacturer as it stands at call time, so changing it after boot
        // changes the next answer.
        assertEquals("success HUAWEI", phone.call(CHANNEL + "device_brand", "manufacturer", null));
        phone.manufacturer("Xiaomi");
        assertEquals("success Xiaomi", phone.call(CHANNEL + "device_brand", "manufacturer", null));
        // Only "manufacturer" is answered on this channel.
        assertEquals("not implemented", phone.call(CHANNEL + "device_brand", "model", null));
    }

    @Test
    public void sessionEndsOnFalseOrAnythingButABoolean() throws Exception {
        boot("-", "-", "-");
        // Both false and a value that is not a Boolean end the session; neither is taken as "on".
        for (Object off : new Object[] {false, "yes"}) {
            phone.call(CHANNEL + "keepalive_session", "setSessionActive", true);
            // The state is set by hand on each round so the checks below prove the call cleared
            // it, not that it was never set.
            IncomingMessageHandler.selfUserId = "me";
            IncomingMessageHandler.nativeManaged = true;
            assertEquals("success null", phone.call(CHANNEL + "keepalive_session", "setSessionActive", off));
            assertFalse(IncomingMessageHandler.sessionActive);
            assertNull(IncomingMessageHandler.selfUserId);
            assertFalse(IncomingMessageHandler.nativeManaged);
        }
        // The channel offers no getter for the flag.
        assertEquals("not implemented", phone.call(CHANNEL + "keepalive_session", "isSessionActive", null));
    }

    @Test
    public void declineWithEngineAndSessionSendsTheRejectAsAChatMessage() throws Exception {
        // Gives the chat SDK a logged-in user "me" for the reject message to go out under.
        Open_im_sdk.setUser("{\"userID\":\"me\"}", true);
        declineWithSession(true);
        // The reject sits inside the custom message's JSON data string, hence the escaped quotes;
        // recvID is the caller u7 from INVITE.
        assertHas(seen(), "chat message sent: ", "\\\"action\\\":\\\"reject\\\"", "\"recvID\":\"u7\"");
    }

    @Test
    public void declineAfterTheSessionEndedPostsTheRejectOverHttp() throws Exception {
        BlockingQueue<String> requests = new ArrayBlockingQueue<>(4);
        // commit() writes synchronously, so the chat API URL and token are stored before the
        // decline reads them.
        phone.app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit()
                .putString("flutter.chat_api_url", Phone.server(requests::add))
                .putString("flutter.chat_token", "t1").commit();
        declineWithSession(false);
        // The body carries the caller, callID and callType from INVITE, and the token goes with
        // it; the timed poll allows for the request arriving after settle.
        assertEquals("POST /user/call/reject token=t1 {\"toUserID\":\"u7\",\"callID\":\"c5\",\"callType\":\"video\"}",
                requests.poll(10, TimeUnit.SECONDS));
        // With the session ended, no chat message goes out: HTTP takes its place, not both.
        assertLacks(seen(), "chat message sent");
    }

    /** A call comes in while the app is in the background and the engine alive; the user taps Decline. */
    private void declineWithSession(boolean active) throws Exception {
        boot("-", "-", "-");
        background();
        // The invite arrives before the engine is marked alive; CallPushTest shows an invite is
        // skipped once the engine is alive.
        phone.hms(INVITE);
        phone.call(CHANNEL + "incoming_call", "setEngineAlive", Map.of("alive", true));
        phone.call(CHANNEL + "keepalive_session", "setSessionActive", active);
        NotificationManager nm = (NotificationManager) phone.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // actions[0] is the Decline action, since the notification's actions read [Decline,
        // Answer].
        nm.getActiveNotifications()[0].getNotification().actions[0].actionIntent.send();
        phone.settle();
    }
}
