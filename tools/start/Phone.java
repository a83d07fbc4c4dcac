/*
 * Drives the app under Robolectric as both a phone and its Dart side would. The constructor
 * registers the Settings activities, puts an overlay-permission check into the window session and
 * creates the manifest's content providers. boot then starts MainActivity, and call, hms, honor,
 * swipeAway, newIntent and tap feed it input. Each input ends in settle, which idles the main
 * looper and runs or stops the services and activity starts the app queued, over ten rounds.
 * report compares the app's outputs with counters and snapshots kept in the fields, so each change
 * is printed once. boot must run before call and newIntent, which read activity without a null
 * check.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;
import android.service.notification.StatusBarNotification;
import com.drarolia.app.EchoHmsMessageService;
import com.drarolia.app.EchoHonorMessageService;
import com.drarolia.app.MainActivity;
import com.hihonor.push.sdk.HonorPushClient;
import com.hihonor.push.sdk.HonorPushDataMsg;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.push.RemoteMessage;
import com.meizu.cloud.pushsdk.PushManager;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;
import open_im_sdk.Open_im_sdk;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerGlobal;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Plays the phone and the Dart side around the app under Robolectric: boots MainActivity, sends
 * method calls as Dart would, runs the services that the app starts, and tells what the app did
 * (calls sent to Dart, notifications, services, broadcasts, shared-preference writes).
 */
public final class Phone {
    /**
     * The Robolectric application whose shadows and system services settle and report read.
     */
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * Null until boot; swipeAway, settle, overlays and report check for null, but call and
     * newIntent do not.
     */
    public ActivityController<MainActivity> activity;
    /**
     * Running service controllers keyed by class name; a second start of the same class overwrites
     * the entry.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Snapshot from the last report: notification id to its describe text, used to find new,
     * changed and cancelled notifications.
     */
    private final Map<String, String> notifications = new HashMap<>();
    /**
     * Last seen contents of each shared-preferences file, by file name; prefWrites reports only
     * keys whose value changed since.
     */
    private final Map<String, Map<String, ?>> prefs = new HashMap<>();
    /**
     * First reply of the latest call that got one; volatile, so a reader on another thread sees
     * the latest write.
     */
    public volatile String lastReply;
    /**
     * Index of the next unreported entry in DartExecutor.sentToDart; report moves it forward so
     * each entry is listed once.
     */
    private int sentSeen;
    /**
     * Same kind of index into Open_im_sdk.sent.
     */
    private int chatSeen;
    /**
     * Same kind of index into the broadcasts Robolectric recorded.
     */
    private int broadcastsSeen;
    /**
     * Vibrator state at the last report, so only switches on and off are printed.
     */
    private boolean vibrating;
    /**
     * Once set it stays set, so the move to back is reported once per Phone.
     */
    private boolean movedToBack;
    /**
     * Overlay views seen at the last report, compared by identity to find added and removed
     * windows.
     */
    private final List<View> windows = new ArrayList<>();

    /** The Settings app's pages that every phone has: actions taken with no data, then those with a package: URI. */
    private static final String[] SETTINGS = {Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, Settings.ACTION_APP_NOTIFICATION_SETTINGS,
            Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS};
    /**
     * These filters also get a package data scheme, so they match only intents carrying a package:
     * URI.
     */
    private static final String[] SETTINGS_FOR_PACKAGE = {Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
            Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT, Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS};

    /** Each maker's own system apps: an activity as package/class, or a package alone. */
    private static final Map<String, List<String>> MAKERS = Map.of(
            "vivo", List.of("com.vivo.systemuiplugin/com.vivo.systemui.statusbar.notification.settings.channels.NotificationSettingsActivity",
                    "com.vivo.permissionmanager/com.vivo.permissionmanager.activity.BgStartUpManagerActivity"),
            "huawei", List.of("com.huawei.systemmanager/com.huawei.systemmanager.mainscreen.MainScreenActivity", "com.huawei.hwid"),
            "honor", List.of("com.hihonor.systemmanager/com.hihonor.systemmanager.mainscreen.MainScreenActivity"));

    /**
     * On a phone the system creates the manifest's content providers as the process starts; Robolectric does not.
     * The Settings app handles the settings actions, and starting an activity that no app has fails, as on a phone.
     */
    @SuppressWarnings("unchecked")
    public Phone() throws Exception {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName settings = new ComponentName("com.android.settings", "com.android.settings.Settings");
        pm.addActivityIfNotPresent(settings);
        // A filter with no data scheme matches only intents with no data, so these actions must be
        // started without a URI.
        for (String action : SETTINGS) pm.addIntentFilterForActivity(settings, settingsFilter(action));
        for (String action : SETTINGS_FOR_PACKAGE) {
            IntentFilter filter = settingsFilter(action);
            filter.addDataScheme("package");
            pm.addIntentFilterForActivity(settings, filter);
        }
        // With checkActivities on, startActivity throws ActivityNotFoundException when nothing
        // resolves, which is why Settings is registered first.
        shadowOf(app).checkActivities(true);
        overlaysNeedThePermission();
        // The providers come from the app's own package info; a null array means the manifest
        // declares none.
        ProviderInfo[] providers = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo info : providers == null ? new ProviderInfo[0] : providers) {
            // create(info) hands over the manifest's attributes such as the authority; a provider
            // class not on the classpath makes Class.forName throw out of the constructor.
            Robolectric.buildContentProvider((Class<? extends ContentProvider>) Class.forName(info.name)).create(info);
        }
    }

    /** The window manager refuses an overlay window to an app without SYSTEM_ALERT_WINDOW, as on a phone. */
    private void overlaysNeedThePermission() throws Exception {
        // The original session is kept; every call the proxy does not refuse is passed on to it.
        Object session = WindowManagerGlobal.getWindowSession();
        Class<?> type = Class.forName("android.view.IWindowSession");
        // The session sits in a static field of the Robolectric shadow, hence set(null, …);
        // replacing it routes later window adds through the proxy.
        Field field = ShadowWindowManagerGlobal.class.getDeclaredField("windowSession");
        field.setAccessible(true);
        field.set(null, Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            // The permission is checked on each call, so a later grant lets overlay windows
            // through without rebuilding the proxy.
            if (method.getName().startsWith("addToDisplay")
                    && app.checkSelfPermission(Manifest.permission.SYSTEM_ALERT_WINDOW) != PackageManager.PERMISSION_GRANTED) {
                for (Object arg : args) {
                    if (arg instanceof WindowManager.LayoutParams
                            && ((WindowManager.LayoutParams) arg).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                        // Only an application-overlay window is refused; other window types pass
                        // through even without the permission.
                        return WindowManagerGlobal.ADD_PERMISSION_DENIED;
                    }
                }
            }
            try {
                return method.invoke(session, args);
            } catch (InvocationTargetException e) {
                // Rethrowing the cause gives the caller the session's own exception rather than
                // the reflection wrapper.
                throw e.getCause();
            }
        }));
    }

    private static IntentFilter settingsFilter(String action) {
        IntentFilter filter = new IntentFilter(action);
        // startActivity adds CATEGORY_DEFAULT to every implicit intent, and a filter without that
        // category would match none of them.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        return filter;
    }

    /** The phone is this maker's, with the maker's own system apps; the application starts again on it. */
    public void manufacturer(String name) {
        ShadowBuild.setManufacturer(name);
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // Lower-casing lets any spelling pick the same entry, e.g. "Vivo" gives "vivo"; an unknown
        // maker changes only the manufacturer string.
        for (String part : MAKERS.getOrDefault(name.toLowerCase(Locale.ROOT), List.of())) {
            // A part without a slash names a package alone, which is installed with no activity.
            if (!part.contains("/")) {
                pm.addPackage(part);
                continue;
            }
            // an explicit intent with an action reaches another app's activity only through a matching filter (Android 13+)
            ComponentName activity = ComponentName.unflattenFromString(part);
            pm.addActivityIfNotPresent(activity);
            pm.addIntentFilterForActivity(activity, new IntentFilter(Intent.ACTION_MAIN));
        }
        // Running onCreate again lets startup code that reads the manufacturer see the new value.
        app.onCreate();
    }

    /** Grants the app a permission; SYSTEM_ALERT_WINDOW also lets Settings answer that it may draw overlays. */
    public void grant(String permission) {
        shadowOf(app).grantPermissions(permission);
        // Settings.canDrawOverlays answers from its own flag here, not from the granted
        // permission, so that flag is set as well.
        if (permission.equals(Manifest.permission.SYSTEM_ALERT_WINDOW)) ShadowSettings.setCanDrawOverlays(true);
    }

    /** The phone's ringer mode: silent, vibrate or normal. */
    public void ringer(String mode) {
        // The list index equals the AudioManager constant: silent 0, vibrate 1, normal 2, the
        // values of RINGER_MODE_SILENT, RINGER_MODE_VIBRATE and RINGER_MODE_NORMAL.
        int value = List.of("silent", "vibrate", "normal").indexOf(mode);
        if (value < 0) throw new IllegalArgumentException("ringer mode is silent, vibrate or normal, not " + mode);
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(value);
    }

    /** An intent from ACTION, DATA ("-" for none) and a JSON object of string extras. */
    public static Intent intent(Context context, Class<?> target, String action, String data, String extras) throws Exception {
        // With no target the intent is implicit and resolves only by action and data.
        Intent intent = target == null ? new Intent() : new Intent(context, target);
        if (!"-".equals(action)) intent.setAction(action);
        if (!"-".equals(data)) intent.setData(Uri.parse(data));
        if (!"-".equals(extras)) {
            JSONObject json = new JSONObject(extras);
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                String key = it.next();
                // Every extra is put as a String, whatever its JSON type.
                intent.putExtra(key, json.getString(key));
            }
        }
        return intent;
    }

    /**
     * What a vendor push stand-in (hms, honor, vivo, xiaomi, meizu) delivers in this run: the token,
     * or with fail a failure (its code, or for hms its message).
     */
    public static void vendor(String vendor, String value, boolean fail) {
        switch (vendor) {
            case "hms":
                // The values go into static fields, so they hold for the rest of the run until set
                // again. A failure value is kept as text for two vendors and parsed as a number
                // for the other three, where non-numeric text throws NumberFormatException.
                if (fail) HmsInstanceId.failure = new Exception(value); else HmsInstanceId.token = value;
                break;
            case "honor":
                if (fail) HonorPushClient.errorCode = Integer.parseInt(value); else HonorPushClient.token = value;
                break;
            case "vivo":
                if (fail) PushClient.failCode = Integer.valueOf(value); else PushClient.regId = value;
                break;
            case "xiaomi":
                if (fail) {
                    MiPushClient.resultCode = Long.parseLong(value);
                    MiPushClient.reason = "register failed";
                } else {
                    MiPushClient.regId = value;
                }
                break;
            case "meizu":
                if (fail) PushManager.errorCode = value; else PushManager.pushId = value;
                break;
            default:
                throw new IllegalArgumentException("unknown vendor " + vendor);
        }
    }

    /**
     * A small HTTP server on this machine: each request the app makes goes to each (method, path,
     * token header and body), and the server answers success. Answers the server's base URL.
     */
    public static String server(Consumer<String> each) throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The root context receives every path the app requests.
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            // One line per request, e.g. "POST /a/b token=abc {...}"; a request without a token
            // header shows token=null.
            each.accept(exchange.getRequestMethod() + " " + exchange.getRequestURI()
                    + " token=" + exchange.getRequestHeaders().getFirst("token") + " " + body.toString(StandardCharsets.UTF_8));
            // Every request gets status 200 and this body, whatever it asked for.
            byte[] reply = "{\"errCode\":0}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        // The port is read back from the socket, since 0 was asked for.
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** A Huawei push data message (JSON) delivered to EchoHmsMessageService. */
    public void hms(String data) {
        // Each message goes to a fresh instance that is created but never started and not kept in
        // services, so swipeAway does not reach it.
        Robolectric.buildService(EchoHmsMessageService.class).create().get().onMessageReceived(new RemoteMessage(data));
        settle();
    }

    /** A Honor push data message delivered to EchoHonorMessageService. */
    public void honor(String data) {
        Robolectric.buildService(EchoHonorMessageService.class).create().get().onMessageReceived(new HonorPushDataMsg(0, 1L, data));
        settle();
    }

    /** The user swipes the app away: each running service hears onTaskRemoved. */
    public void swipeAway() {
        for (ServiceController<? extends Service> controller : new ArrayList<>(services.values())) {
            // With no booted activity each service gets a null root intent.
            controller.get().onTaskRemoved(activity == null ? null : activity.getIntent());
        }
        settle();
    }

    /** A start of the running MainActivity reaches it as a new intent; a phone pauses a resumed activity for it. */
    public void newIntent(Intent intent) {
        // On a device, a resumed singleTop activity receives onNewIntent between onPause and
        // onResume; a paused or stopped one just gets the intent.
        boolean resumed = activity.get().isResumed();
        if (resumed) activity.pause();
        activity.newIntent(intent);
        if (resumed) activity.resume();
    }

    public MainActivity boot(Intent intent) {
        // setup runs create, start, postCreate, resume and visible, so the activity is resumed
        // when boot returns.
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return activity.get();
    }

    /** Sends one method call to a channel as the Dart side would and answers the reply. */
    public String call(String channel, String method, Object arguments) {
        // Dart takes the first reply only
        String[] reply = {null};
        // The booted activity's engine carries the call, so this fails with a NullPointerException
        // before boot.
        DartExecutor dart = activity.get().getFlutterEngine().getDartExecutor();
        dart.call(channel, method, arguments, new MethodChannel.Result() {
            @Override public void success(Object result) { reply("success " + result); }
            @Override public void error(String code, String message, Object details) { reply("error " + code + " " + message); }
            @Override public void notImplemented() { reply("not implemented"); }
            // Whichever of success, error or notImplemented comes first wins and also sets
            // lastReply; later answers are dropped, e.g. success then error gives "success …".
            private void reply(String what) { if (reply[0] == null) reply[0] = lastReply = what; }
        });
        // Settling lets a reply that the handler posts to the main looper, or from another thread
        // within the ten rounds, still be caught.
        settle();
        // "no reply" when the handler had not answered by the end of settle.
        return reply[0] == null ? "no reply" : reply[0];
    }

    public <T extends Service> T startService(Class<T> cls, Intent intent) {
        // Create, then one onStartCommand with flags 0 and start id 1; keeping the controller lets
        // later stops and swipes reach this same instance.
        ServiceController<T> controller = Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        services.put(cls.getName(), controller);
        return controller.get();
    }

    /** Runs what is queued on the main thread and on the app's threads, and the services it started. */
    public void settle() {
        ShadowApplication shadowApp = shadowOf(app);
        // Ten rounds with a 30 ms sleep each, about 300 ms in all, give background threads time to
        // post work that the next round runs; work posted after the last round waits for the next
        // settle.
        for (int round = 0; round < 10; round++) {
            // idle runs every main-looper task that is due now, not delayed ones still in the
            // future.
            shadowOf(Looper.getMainLooper()).idle();
            Intent started;
            // Running a service can queue further starts, which this same loop picks up.
            while ((started = shadowApp.getNextStartedService()) != null) {
                runService(started);
            }
            Intent next;
            while ((next = shadowApp.getNextStartedActivity()) != null) {
                report.add("activity started: " + next);
                // MainActivity is singleTop: a start while it runs reaches it as a new intent
                if (activity != null && next.getComponent() != null
                        && next.getComponent().getClassName().equals(MainActivity.class.getName())) {
                    newIntent(next);
                }
            }
            Intent stopped;
            while ((stopped = shadowApp.getNextStoppedService()) != null) {
                // A stop for a class this Phone never started finds no controller and is skipped.
                ServiceController<? extends Service> controller = services.remove(stopped.getComponent().getClassName());
                if (controller != null) controller.destroy();
            }
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void runService(Intent intent) {
        // getShortClassName shows a class in the app's own package with a leading dot instead of
        // the package.
        report.add("service started: " + intent.getComponent().getShortClassName() + " action=" + intent.getAction());
        try {
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Service service = startService(cls, intent);
            // A service that called stopSelf during onStartCommand is destroyed at once and
            // dropped from services.
            if (shadowOf(service).isStoppedBySelf()) {
                services.remove(cls.getName()).destroy();
            }
        } catch (ClassNotFoundException e) {
            // A component whose class is not on the classpath is reported instead of thrown.
            report.add("service not found: " + intent.getComponent());
        }
    }

    /**
     * Lines gathered by settle and runService until report hands them out and clears them.
     */
    private final List<String> report = new ArrayList<>();

    /** What the app did since the last call: lines to print. */
    public List<String> report() {
        // Settling first lets queued work finish, so this report covers it.
        settle();
        List<String> out = new ArrayList<>(report);
        report.clear();
        List<Object[]> sent = DartExecutor.sentToDart;
        // Each index resumes where the last report stopped, so no entry is printed twice.
        for (; sentSeen < sent.size(); sentSeen++) {
            Object[] s = sent.get(sentSeen);
            out.add("to Dart: " + s[0] + " " + s[1] + " " + s[2]);
        }
        for (; chatSeen < Open_im_sdk.sent.size(); chatSeen++) {
            out.add("chat message sent: " + Open_im_sdk.sent.get(chatSeen));
        }
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        for (; broadcastsSeen < broadcasts.size(); broadcastsSeen++) {
            out.add("broadcast: " + broadcasts.get(broadcastsSeen));
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Map<String, String> now = new HashMap<>();
        // Keys are the ids alone, so notifications that share an id but differ in tag end up as
        // one entry.
        for (StatusBarNotification sbn : nm.getActiveNotifications()) {
            now.put(String.valueOf(sbn.getId()), describe(sbn.getNotification()));
        }
        for (Map.Entry<String, String> e : now.entrySet()) {
            // Reported when new or when its text changed, e.g. a new title for id 7; an unchanged
            // notification is skipped.
            if (!e.getValue().equals(notifications.get(e.getKey()))) out.add("notification " + e.getKey() + ": " + e.getValue());
        }
        for (String id : notifications.keySet()) {
            // An id seen last time but absent now is reported as cancelled.
            if (!now.containsKey(id)) out.add("notification " + id + " cancelled");
        }
        notifications.clear();
        notifications.putAll(now);
        boolean nowVibrating = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
        // Only switches are printed: "vibrator on" once when it starts, "vibrator off" once when
        // it stops.
        if (nowVibrating != vibrating) out.add(nowVibrating ? "ringing: vibrator on" : "ringing stopped: vibrator off");
        vibrating = nowVibrating;
        List<View> nowWindows = overlays();
        // A new window is shown with every text in it, e.g. "window added: [Incoming
        // call][Answer]".
        for (View v : nowWindows) if (!windows.contains(v)) out.add("window added: " + texts(v, new StringBuilder()));
        for (View v : windows) if (!nowWindows.contains(v)) out.add("window removed");
        windows.clear();
        windows.addAll(nowWindows);
        // Reported once per Phone, even if the task comes back to the front later.
        if (!movedToBack && activity != null && shadowOf(activity.get()).isTaskMovedToBack()) {
            movedToBack = true;
            out.add("task moved to back");
        }
        out.addAll(prefWrites());
        return out;
    }

    /** Windows that the app added itself, beside the activity's own. */
    private List<View> overlays() {
        List<View> out = new ArrayList<>();
        // The shadow's getViews lists every view added through the app's window manager, refused
        // ones included, hence the parent check below.
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View v : wm.getViews()) {
            // a window that the window manager refused has no parent
            if (v.getParent() != null && (activity == null || v != activity.get().getWindow().getDecorView())) out.add(v);
        }
        return out;
    }

    private static StringBuilder texts(View v, StringBuilder sb) {
        // Depth-first in child order, each TextView's text in brackets; buttons count, since they
        // are TextViews.
        if (v instanceof TextView) sb.append('[').append(((TextView) v).getText()).append(']');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
        }
        return sb;
    }

    /** Taps the view with this id name in a window that the app added. */
    public void tap(String idName) {
        // getIdentifier answers 0 for a name the app's resources lack.
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        // Only windows the app added are searched, not the activity; the first window holding the
        // id wins.
        for (View window : overlays()) {
            View v = window.findViewById(id);
            if (v != null) {
                // performClick calls the click listener directly, with no touch events; settle
                // then runs what the click queued.
                v.performClick();
                settle();
                return;
            }
        }
        throw new IllegalStateException("no view " + idName + " in the app's windows");
    }

    /**
     * One line holding the fields report compares, e.g. "channel=calls title=Incoming call
     * text=null category=call fullScreen=true actions=[Decline, Answer]".
     */
    private static String describe(Notification n) {
        StringBuilder sb = new StringBuilder();
        sb.append("channel=").append(n.getChannelId())
                .append(" title=").append(n.extras.getCharSequence(Notification.EXTRA_TITLE))
                .append(" text=").append(n.extras.getCharSequence(Notification.EXTRA_TEXT))
                .append(" category=").append(n.category)
                .append(" fullScreen=").append(n.fullScreenIntent != null)
                .append(" actions=[");
        if (n.actions != null) {
            for (int i = 0; i < n.actions.length; i++) sb.append(i == 0 ? "" : ", ").append(n.actions[i].title);
        }
        return sb.append(']').toString();
    }

    private List<String> prefWrites() {
        List<String> out = new ArrayList<>();
        // waitToFinish blocks until pending apply() writes reach disk, so the files read below are
        // current.
        android.app.QueuedWork.waitToFinish();
        // Each file in shared_prefs is one preferences name, e.g. settings.xml gives settings.
        File[] files = new File(app.getApplicationInfo().dataDir, "shared_prefs").listFiles();
        // listFiles gives null when the folder does not exist yet, so nothing has been written.
        if (files == null) return out;
        for (File f : files) {
            String name = f.getName().replaceFirst("\\.xml$", "");
            SharedPreferences sp = app.getSharedPreferences(name, Context.MODE_PRIVATE);
            Map<String, ?> all = new HashMap<>(sp.getAll());
            Map<String, ?> before = prefs.getOrDefault(name, new HashMap<>());
            for (Map.Entry<String, ?> e : all.entrySet()) {
                // Values are compared as strings, so an Integer 1 replaced by the String "1" is
                // not reported; a removed key is not reported either.
                if (!String.valueOf(e.getValue()).equals(String.valueOf(before.get(e.getKey())))) {
                    out.add("prefs " + name + ": " + e.getKey() + "=" + e.getValue());
                }
            }
            // The snapshot is replaced, so the next report sees only later changes.
            prefs.put(name, all);
        }
        return out;
    }
}
