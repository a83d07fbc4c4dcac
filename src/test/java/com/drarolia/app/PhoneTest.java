/*
 * Base class for Robolectric tests. Before each test it resets static fields of the app's handler
 * classes and of the push-client, SDK and Dart executor classes, then builds a fresh Phone. After
 * each test it tears down the booted activity. Subclasses launch MainActivity through boot, may
 * send it to the background, and read what the app did through seen, checking it with assertHas
 * and assertLacks. The background flag links background and closeActivity, so teardown does not
 * pause and stop an activity that is already stopped.
 */
package com.drarolia.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.bridge2.CallNotifier;
import app.bridge2.HonorPushHandler;
import app.bridge2.IncomingMessageHandler;
import app.bridge2.MeizuTokenHandler;
import app.bridge2.OverlayState;
import app.bridge2.PendingCallDeepLinkHandler;
import app.bridge2.PendingCallStore;
import app.bridge2.PendingTokenHandler;
import app.bridge2.VivoDeepLinkHandler;
import app.bridge2.VivoPushHandler;
import app.bridge2.XiaomiTokenHandler;
import com.hihonor.push.sdk.HonorPushClient;
import com.huawei.hms.aaid.HmsInstanceId;
import com.meizu.cloud.pushsdk.PushManager;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;
import io.flutter.embedding.engine.dart.DartExecutor;
import open_im_sdk.Open_im_sdk;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import start.Phone;

/** Boots the app as the start does; the app's process-wide state begins empty in each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class PhoneTest {
    protected Phone phone;
    /**
     * Set by background() to tell closeActivity that pause and stop already ran. JUnit makes a new
     * instance for each test, so it starts false every time.
     */
    private boolean background;

    @Before
    public void emptyProcess() throws Exception {
        // Static fields outlive a test within one JVM, so each is set back here. Phone is created
        // only after the reset, so anything it reads sees the reset values.
        CallNotifier.engineAlive = false;
        CallNotifier.activeCallIds.clear();
        CallNotifier.INSTANCE.setRingtone(null);
        CallNotifier.INSTANCE.setVibrator(null);
        PendingCallStore.pendingCalls.clear();
        PendingCallStore.pendingCallId = null;
        PendingCallDeepLinkHandler.pendingCall = null;
        VivoDeepLinkHandler.pendingDeepLink = null;
        PendingTokenHandler.pendingToken = null;
        VivoPushHandler.initialized = false;
        HonorPushHandler.mInitialized = false;
        XiaomiTokenHandler.initialized = false;
        MeizuTokenHandler.initialized = false;
        OverlayState.overlayView = null;
        OverlayState.overlayCallId = null;
        OverlayState.windowManager = null;
        OverlayState.ringtonePlayer = null;
        OverlayState.vibrator = null;
        IncomingMessageHandler.sessionActive = false;
        IncomingMessageHandler.nativeManaged = false;
        IncomingMessageHandler.selfUserId = null;
        IncomingMessageHandler.selfInfoRequested = false;
        CallForegroundService.Companion.setForegroundActive(false);
        // Push-client and SDK statics are cleared too. The numeric ones go back to fixed numbers
        // rather than null: MiPushClient.resultCode to 0 and HonorPushClient.errorCode to -1.
        PushClient.regId = null;
        PushClient.failCode = null;
        MiPushClient.regId = null;
        MiPushClient.resultCode = 0;
        HonorPushClient.token = null;
        HonorPushClient.errorCode = -1;
        HmsInstanceId.token = null;
        HmsInstanceId.failure = null;
        PushManager.pushId = null;
        PushManager.errorCode = null;
        // Clearing the listener and both sent lists keeps entries recorded by an earlier test from
        // carrying over.
        Open_im_sdk.setAdvancedMsgListener(null);
        Open_im_sdk.sent.clear();
        DartExecutor.sentToDart.clear();
        phone = new Phone();
    }

    @After
    public void closeActivity() {
        // With no activity there is nothing to tear down. Otherwise the lifecycle is wound down in
        // the order pause, stop, destroy.
        if (phone.activity == null) return;
        // A backgrounded activity was already paused and stopped by background(), so here it is
        // only destroyed.
        if (!background) phone.activity.pause().stop();
        phone.activity.destroy();
    }

    /** Boots MainActivity with a start intent: ACTION, DATA, EXTRAS as the start takes them. */
    protected MainActivity boot(String action, String data, String extras) throws Exception {
        // Phone.intent builds the start intent for MainActivity from the three strings, and
        // phone.boot launches it and returns the activity.
        return phone.boot(Phone.intent(phone.app, MainActivity.class, action, data, extras));
    }

    protected void background() {
        // Needs a booted activity, since it uses phone.activity. Setting the flag keeps
        // closeActivity from pausing and stopping it a second time.
        phone.activity.pause().stop();
        background = true;
    }

    /** What the app did since the last look, one line each. */
    protected String seen() {
        // Joins the report lines with newlines into one string, which assertHas and assertLacks
        // search by substring.
        return String.join("\n", phone.report());
    }

    protected static void assertHas(String seen, String... parts) {
        // Checks each part in turn and fails on the first one missing, showing the whole seen
        // text. For example, assertHas(s, "a", "b") passes only if both occur somewhere in s.
        for (String part : parts) assertTrue("no \"" + part + "\" in:\n" + seen, seen.contains(part));
    }

    protected static void assertLacks(String seen, String part) {
        // This is a plain substring test, so a part found inside a longer word also counts as
        // present and fails the check.
        assertFalse("\"" + part + "\" in:\n" + seen, seen.contains(part));
    }
}
