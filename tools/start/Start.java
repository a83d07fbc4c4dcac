package start;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import com.drarolia.app.MainActivity;
import java.util.Arrays;
import java.util.List;
import open_im_sdk.Open_im_sdk;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: boots the app under Robolectric with a start intent, then plays the Dart side and the
 * phone, one step at a time, printing what the app did.
 *
 * Start [options] ACTION DATA EXTRAS [step ...]     ("-" for none; EXTRAS a JSON object of strings)
 * options: --manufacturer NAME (with the maker's system apps)   --ringer silent|vibrate|normal   --pref KEY=VALUE (FlutterSharedPreferences)   --server   --log
 *          --user USER_INFO (the chat SDK's logged-in user, JSON with userID)   --grant PERMISSION   --token VENDOR=TOKEN   --fail VENDOR=CODE   (what the vendor push stand-in delivers)
 * steps:   call CHANNEL METHOD JSON           a method call as Dart sends it
 *          intent ACTION DATA EXTRAS          a second intent (onNewIntent)
 *          background                         the activity goes to the background
 *          hms JSON                           a Huawei push message to EchoHmsMessageService
 *          lock                               the keyguard locks the screen
 *          swipe                              the app is swiped away (services hear onTaskRemoved)
 *          chat MESSAGE                       the chat SDK receives a message (JSON) for its listener
 *          tap VIEW_ID                        taps a view in a window that the app added (the overlay)
 *          honor DATA                         a Honor push message to EchoHonorMessageService
 *          broadcast RECEIVER ACTION EXTRAS   an intent to one of the app's receivers
 *          service SERVICE ACTION EXTRAS      starts one of the app's services
 */
public final class Start {
    public static void main(String[] args) {
        System.setProperty("start.args", new JSONArray(Arrays.asList(args)).toString());
        List<Failure> failures = JUnitCore.runClasses(Run.class).getFailures();
        for (Failure f : failures) {
            System.out.println("failed: " + f.getTrace());
        }
        System.exit(failures.isEmpty() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static final class Run {
        private Phone phone;

        @Test
        public void run() throws Exception {
            JSONArray a = new JSONArray(System.getProperty("start.args"));
            phone = new Phone();
            SharedPreferences flutter = phone.app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
            int i = 0;
            for (; a.getString(i).startsWith("--"); i++) {
                switch (a.getString(i)) {
                    case "--manufacturer": phone.manufacturer(a.getString(++i)); break;
                    case "--ringer": phone.ringer(a.getString(++i)); break;
                    case "--pref": {
                        String[] kv = a.getString(++i).split("=", 2);
                        flutter.edit().putString(kv[0], kv[1]).commit();
                        break;
                    }
                    case "--server": flutter.edit().putString("flutter.chat_api_url", Phone.server(r -> System.out.println("  http: " + r))).commit(); break;
                    case "--log": ShadowLog.stream = System.out; break;
                    case "--user": Open_im_sdk.setUser(a.getString(++i), true); break;
                    case "--grant": phone.grant(a.getString(++i)); break;
                    case "--token":
                    case "--fail": {
                        String[] kv = a.getString(i + 1).split("=", 2);
                        Phone.vendor(kv[0], kv[1], a.getString(i).equals("--fail"));
                        i++;
                        break;
                    }
                    default: throw new IllegalArgumentException("unknown option " + a.getString(i));
                }
            }
            Intent start = Phone.intent(phone.app, MainActivity.class, a.getString(i), a.getString(i + 1), a.getString(i + 2));
            // restartProcess ends the process, as on a phone
            boolean[] finished = {false};
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                if (!finished[0]) System.out.println("  the app ended the process; its last reply: " + phone.lastReply);
            }));
            String started = start.toString();
            phone.boot(start);
            print("start " + started);
            for (i += 3; i < a.length(); ) {
                String step = a.getString(i++);
                switch (step) {
                    case "call": {
                        Object args = new JSONTokener(a.getString(i + 2)).nextValue();
                        String reply = phone.call(a.getString(i), a.getString(i + 1), toPlain(args));
                        print("call " + a.getString(i) + " " + a.getString(i + 1) + " -> " + reply);
                        i += 3;
                        break;
                    }
                    case "intent":
                        phone.newIntent(Phone.intent(phone.app, MainActivity.class, a.getString(i), a.getString(i + 1), a.getString(i + 2)));
                        print("intent " + a.getString(i) + " " + a.getString(i + 1));
                        i += 3;
                        break;
                    case "background":
                        phone.activity.pause().stop();
                        print("background");
                        break;
                    case "hms":
                        phone.hms(a.getString(i++));
                        print("hms push");
                        break;
                    case "swipe":
                        phone.swipeAway();
                        print("app swiped away");
                        break;
                    case "chat":
                        print("chat message received, listener " + (Open_im_sdk.receive(a.getString(i++)) ? "took it" : "none"));
                        break;
                    case "lock":
                        shadowOf((KeyguardManager) phone.app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
                        print("screen locked");
                        break;
                    case "tap":
                        phone.tap(a.getString(i++));
                        print("tap " + a.getString(i - 1));
                        break;
                    case "honor":
                        phone.honor(a.getString(i++));
                        print("honor push");
                        break;
                    case "broadcast": {
                        Class<?> cls = Class.forName("com.drarolia.app." + a.getString(i));
                        phone.app.sendBroadcast(Phone.intent(phone.app, cls, a.getString(i + 1), "-", a.getString(i + 2)));
                        print("broadcast to " + a.getString(i));
                        i += 3;
                        break;
                    }
                    case "service": {
                        Class<?> cls = Class.forName("com.drarolia.app." + a.getString(i));
                        phone.app.startService(Phone.intent(phone.app, cls, a.getString(i + 1), "-", a.getString(i + 2)));
                        print("service " + a.getString(i));
                        i += 3;
                        break;
                    }
                    default: throw new IllegalArgumentException("unknown step " + step);
                }
            }
            finished[0] = true;
        }

        private void print(String what) {
            System.out.println("> " + what);
            for (String line : phone.report()) {
                System.out.println("  " + line);
            }
        }

        /** JSON as the Dart codec hands it over: maps, lists and plain values. */
        private static Object toPlain(Object json) {
            if (json instanceof JSONObject) {
                java.util.Map<String, Object> map = new java.util.HashMap<>();
                for (String key : (Iterable<String>) ((JSONObject) json)::keys) {
                    map.put(key, toPlain(((JSONObject) json).opt(key)));
                }
                return map;
            }
            if (json instanceof JSONArray) {
                java.util.List<Object> list = new java.util.ArrayList<>();
                for (int k = 0; k < ((JSONArray) json).length(); k++) list.add(toPlain(((JSONArray) json).opt(k)));
                return list;
            }
            return json == JSONObject.NULL ? null : json;
        }
    }
}
