package com.elneren.shixipc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * The start command (README): runs the app as a user would, under Robolectric, from its manifest.
 * It is no test and stays out of the normal run (its name matches none of Surefire's patterns).
 *
 *   mvn -B -q test -Dtest=Start [-Dscreen=CLASS] [-Dextras=key:value,...] [-Dsteps=id,id:text,...]
 *
 * The Application of the manifest starts first, then the launcher activity (or -Dscreen, an
 * activity class name; a name that isn't whole is taken in this package, e.g.
 * activity.WebViewActivity; -Dextras are its intent's string extras). Each step acts as a finger on
 * the screen at hand, its top window first (a pop-up, a dialog, then the activity), and only on a
 * shown, enabled view that no dialog or pop-up taking focus or outside touches covers, else the run fails: "id" taps the view with that resource name, "=text" the
 * one showing that text (or a link with it), "id#2" the second shown one, "id^" drags a finger up
 * across it (a list scrolls, or pulls up its load-more footer); "id:text" types text into
 * it ("id:@sms" the code the account stand-in last sent), "wait" lets 3 s go by, "@camera" has the
 * new Wi-Fi camera (pk3/3000000000003, in the IoT cloud, unbound; with -Dhotspot the hotspot camera) read the QR code on the screen, or
 * hear the sound the phone played, and report in, "@page:METHOD:JSON" has the web page call its JS
 * bridge, "@allow" answers the system's permission dialog with Allow, "@back" presses the back key, "@day:YYYY-MM-DD"
 * taps that day on the shown calendar. Each activity that a screen
 * starts is followed (the one it covers stops); one that finishes hands its result back to the
 * screen below it, which restarts. A request for a picture gets -Dpicture (a file), a crop what the
 * crop app writes. A screen asking for landscape turns the phone. A PNG of every screen
 * reached goes to target/screens/, the log and each toast to standard output. The stand-in servers
 * of the IoT cloud, the account server, the app backend and the pairing cloud are started on this
 * machine first, and the code's hosts are pointed at them (unless the command line sets one). With
 * -Dloggedin the app starts as it does after a login (see
 * loggedIn). -Dlan=scan|control|modes also starts the LAN camera stand-in and, from the screen at
 * hand, opens the SDK's LAN page of that name (see lanEntry). -Dhotspot: a camera in hotspot mode is near
 * (see Hotspot); each "wait" joins each network the pairing SDK asked for since.
 */
@RunWith(RobolectricTestRunner.class)
// the display the code measures is the screen the PNGs show
@org.robolectric.annotation.Config(qualifiers = "w1080dp-h1920dp", shadows = Start.MediaScanner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /** The phone's media scanner: it scans the file and calls back with the file's uri. */
    @org.robolectric.annotation.Implements(android.media.MediaScannerConnection.class)
    public static class MediaScanner {
        @org.robolectric.annotation.Implementation
        protected static void scanFile(android.content.Context context, String[] paths, String[] types, android.media.MediaScannerConnection.OnScanCompletedListener callback) {
            for (String path : paths) {
                if (callback != null) new android.os.Handler(Looper.getMainLooper()).post(() -> callback.onScanCompleted(path, android.net.Uri.fromFile(new File(path))));
            }
        }
    }

    private int shot;
    private final java.util.Deque<ActivityController<? extends Activity>> back = new java.util.ArrayDeque<>();
    private final java.util.Map<Activity, ActivityController<? extends Activity>> controllers = new java.util.HashMap<>();
    private static com.qihoo360.accounts.server.AccountServer accounts;
    private static com.elneren.shixipc.stub.AppBackendServer backend;
    private static com.q360.fastconnect.device.Hotspot hotspot;
    private static com.q360.fastconnect.cloud.PairingCamera camera;
    private static com.q360.fastconnect.cloud.PairingCloudServer pairing;
    private static com.qihoo.qiotlink.stub.IotCloudServer cloud;
    private static int toasts;
    private final java.util.Set<View> surfaced = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
    private static final java.util.Set<android.net.ConnectivityManager.NetworkCallback> joined = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED); // the phone's shared storage
        startStandIns();
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        Intent intent;
        String screen = System.getProperty("screen", "");
        if (screen.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(app.getPackageName());
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
            intent = main.setClassName(app, found.get(0).activityInfo.name);
        } else {
            String name = screen;
            try {
                Class.forName(name);
            } catch (ClassNotFoundException e) {
                name = app.getPackageName() + "." + screen;
            }
            intent = new Intent().setClassName(app, name);
        }
        for (String extra : System.getProperty("extras", "").split(",")) {
            if (!extra.isEmpty()) intent.putExtra(extra.split(":", 2)[0], extra.split(":", 2)[1]);
        }
        Activity activity = open(intent, null);
        String lan = System.getProperty("lan", "");
        if (!lan.isEmpty()) activity = open(lanEntry(activity, lan), activity);
        if (Boolean.getBoolean("ble")) activity = bleEntry(activity);
        for (String step : System.getProperty("steps", "").split(",")) {
            if (step.isEmpty()) continue;
            if (step.equals("@camera")) {
                // the new camera reads the QR code on the screen, or hears the sound the phone played, and reports in
                android.widget.ImageView qr = activity.findViewById(app.getResources().getIdentifier("iv_qr", "id", app.getPackageName()));
                System.out.println("camera reported in: " + (qr != null && qr.isShown() ? camera.scan(((android.graphics.drawable.BitmapDrawable) qr.getDrawable()).getBitmap())
                        : camera.hear(new File(com.q360.voice.base.common.utils.FileUtils2.getRootFileDir(app), "fc_soundbird.wav"))));
                settle();
                continue;
            }
            if (step.equals("@offline")) {
                // the phone loses its network: no server answers any more
                cloud.stop();
                accounts.stop();
                backend.stop();
                pairing.stop();
                shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
                continue;
            }
            if (step.equals("@expire")) {
                cloud.expireSessions(); // the cloud forgets the session: its next answer is 102000
                continue;
            }
            if (step.startsWith("@push:")) {
                // the push server sends a notification message with this title; the push SDK shows it
                com.qihoo.manufacturer.PushMessageModel message = new com.qihoo.manufacturer.PushMessageModel();
                message.messageId = String.valueOf(System.currentTimeMillis());
                message.title = step.substring("@push:".length());
                com.qihoo.pushsdk.cx.PushClientAgent.getInstance().deliver(app, message, com.qihoo.pushsdk.cx.QPushReceiver.NOTIFICATION);
                settle();
                System.out.println("notifications: " + shadowOf((android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).size());
                continue;
            }
            if (step.equals("@notification")) {
                // the user taps the latest notification: its page hands the tap to the app, which opens its page
                List<android.app.Notification> shown = shadowOf((android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications();
                if (shown.isEmpty()) {
                    System.out.println("step @notification: no notification");
                    break;
                }
                activity = open(shadowOf(shown.get(shown.size() - 1).contentIntent).getSavedIntent(), activity);
                // the app closed its pages above the one it goes back to
                while (activity.isFinishing() && !back.isEmpty()) activity = back(activity);
                continue;
            }
            if (step.equals("wait")) {
                java.util.Set<android.net.ConnectivityManager.NetworkCallback> asked = shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).getNetworkCallbacks();
                joined.retainAll(asked); // a request withdrawn and made again is a new one
                for (android.net.ConnectivityManager.NetworkCallback request : asked) {
                    // the phone joins the camera's network each time the SDK asks for it
                    if (hotspot != null && joined.add(request)) request.onAvailable(org.robolectric.shadows.ShadowNetwork.newInstance(7));
                }
                // the screen's background work goes on (a pairing page polls its cloud) as it settles below
            } else if (step.startsWith("@page:")) page(activity, step.split(":", 3));
            else if (step.equals("@allow")) allow(activity);
            else if (step.startsWith("@day:")) day(activity, java.time.LocalDate.parse(step.substring("@day:".length())));
            else if (step.equals("@back")) {
                // the phone's back key, to the top window (a pop-up, a dialog, else the screen)
                View top = windows(activity).get(0);
                top.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
                top.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
            } else act(activity, step);
            settle();
            activity = turn(activity);
            save(activity, step.replaceAll("[^\\p{L}\\p{N}]", "_"));
            // a screen may start the next one as it finishes
            Intent next = shadowOf(activity).getNextStartedActivity();
            while (activity.isFinishing() && !back.isEmpty()) activity = back(activity);
            if (next == null) next = shadowOf(activity).getNextStartedActivity();
            if (next != null) activity = open(next, activity);
            else if (activity.isFinishing() && controllers.containsKey(activity)) {
                controllers.remove(activity).pause().stop().destroy(); // the app's last screen is gone
                System.out.println("home screen");
            }
        }
        if (!pairing.logs().isEmpty()) System.out.println("device logs at the pairing cloud: " + pairing.logs().size());
    }

    /**
     * A step as a finger does it: "VIEW" or "=TEXT" taps, "VIEW^" drags up across it, "VIEW:TEXT" types; "#N" picks the N-th
     * such view that is shown. Only a shown, enabled view takes it; else the run fails.
     */
    private static void act(Activity activity, String step) {
        String[] parts = step.startsWith("=") ? new String[] {step} : step.split(":", 2);
        java.util.regex.Matcher nth = java.util.regex.Pattern.compile("(.+)#(\\d+)").matcher(parts[0]);
        String name = nth.matches() ? nth.group(1) : parts[0];
        boolean drag = parts.length == 1 && name.endsWith("^");
        if (drag) name = name.substring(0, name.length() - 1);
        String text = name.startsWith("=") ? name.substring(1) : null;
        int own = text != null ? 0 : activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        // else a view of Android's own (the calendar's month arrows prev and next)
        int id = own != 0 || text != null ? own : activity.getResources().getIdentifier(name, "id", "android");
        View view = find(activity, v -> text == null ? id != 0 && v.getId() == id : v instanceof TextView
                && (text.equals(((TextView) v).getText().toString()) || span((TextView) v, text) != null), nth.matches() ? Integer.parseInt(nth.group(2)) : 1);
        if (view == null) {
            System.out.println("step " + step + ": no view " + name + " on " + activity.getClass().getName());
            throw new AssertionError("step " + step + ": no view");
        }
        android.text.style.ClickableSpan span = text == null || text.equals(((TextView) view).getText().toString()) ? null : span((TextView) view, text);
        View target = view;
        // a tap on a view that takes none lands on the row or panel around it
        while (parts.length == 1 && !drag && span == null && !target.isClickable() && target.getParent() instanceof View) target = (View) target.getParent();
        android.graphics.Rect at = onScreen(view);
        // a dialog, or a pop-up that takes focus or touches outside it, keeps the finger from the windows under it
        boolean covered = windows(activity).stream().takeWhile(root -> root != view.getRootView()).anyMatch(Start::modal);
        if (at == null || covered || !target.isShown() || !target.isEnabled()) {
            System.out.println("step " + step + ": not clickable");
            throw new AssertionError("step " + step + ": not clickable");
        }
        if (parts.length == 2) {
            // "@sms" types the code the account stand-in last texted
            ((TextView) view).setText(parts[1].equals("@sms") ? accounts.lastSmsCode() : parts[1]);
        } else if (span != null) {
            span.onClick(view);
        } else if (drag) {
            // the finger drags up across the view, from near its bottom to near its top, in 16 ms moves
            long down = android.os.SystemClock.uptimeMillis();
            for (int i = 0; i <= 11; i++) {
                int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
                float y = at.bottom - at.height() * (0.1f + 0.08f * Math.min(i, 10));
                MotionEvent touch = MotionEvent.obtain(down, down + 16L * i, action, at.exactCenterX(), y, 0);
                view.getRootView().dispatchTouchEvent(touch);
                touch.recycle();
            }
        } else {
            tap(view, at.exactCenterX(), at.exactCenterY());
        }
    }

    /** The finger's down and up at x, y of the view's window, through the window (a row's touch listener sees them too). */
    private static void tap(View view, float x, float y) {
        long down = android.os.SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent touch = MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), action, x, y, 0);
            view.getRootView().dispatchTouchEvent(touch);
            touch.recycle();
        }
    }

    /**
     * "@day:YYYY-MM-DD": on the shown calendar (a CalendarView), the finger turns the months by its
     * arrows to that day's month, then taps the day.
     */
    private void day(Activity activity, java.time.LocalDate day) throws Exception {
        int wanted = day.getYear() * 12 + day.getMonthValue() - 1;
        while (true) {
            View month = find(activity, v -> v.getClass().getName().equals("android.widget.SimpleMonthView")
                    && onScreen(v) != null && v.getGlobalVisibleRect(new android.graphics.Rect()), 1); // the month the pager shows
            if (month == null) {
                System.out.println("step @day: no calendar on " + activity.getClass().getName());
                throw new AssertionError("step @day: no calendar");
            }
            int shown = org.robolectric.util.ReflectionHelpers.<Integer>getField(month, "mYear") * 12 + org.robolectric.util.ReflectionHelpers.<Integer>getField(month, "mMonth");
            if (shown == wanted) {
                android.graphics.Rect cell = new android.graphics.Rect();
                month.getClass().getMethod("getBoundsForDay", int.class, android.graphics.Rect.class).invoke(month, day.getDayOfMonth(), cell);
                android.graphics.Rect at = onScreen(month);
                tap(month, at.left + cell.exactCenterX(), at.top + cell.exactCenterY());
                return;
            }
            act(activity, wanted < shown ? "prev" : "next");
            settle();
            save(activity, wanted < shown ? "prev" : "next"); // the month slides in as the screen is drawn
        }
    }

    /**
     * "@allow": the user allows what the system's permission dialog asked for the screen, which is
     * paused under the dialog and hears the answer as it resumes.
     */
    private void allow(Activity activity) {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        if (asked == null) {
            System.out.println("step @allow: no permission asked on " + activity.getClass().getName());
            throw new AssertionError("step @allow: no permission asked");
        }
        controllers.get(activity).pause();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]); // all PERMISSION_GRANTED (0)
        controllers.get(activity).resume();
    }

    /** The clickable span of the text view whose text is the given one, or null. */
    private static android.text.style.ClickableSpan span(TextView view, String text) {
        if (!(view.getText() instanceof android.text.Spanned)) return null;
        android.text.Spanned spanned = (android.text.Spanned) view.getText();
        for (android.text.style.ClickableSpan span : spanned.getSpans(0, spanned.length(), android.text.style.ClickableSpan.class)) {
            if (text.equals(spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString())) return span;
        }
        return null;
    }

    /** "@page:METHOD:JSON": the shown web page's script calls METHOD of the app's JS bridge with JSON, from the WebView's own thread. */
    private static void page(Activity activity, String[] call) throws Exception {
        View web = find(activity, v -> v instanceof android.webkit.WebView, 1);
        java.util.Map<String, Object> bridges = web == null ? java.util.Map.of()
                : org.robolectric.util.ReflectionHelpers.getField(shadowOf((android.webkit.WebView) web), "javascriptInterfaces");
        for (java.util.Map.Entry<String, Object> bridge : bridges.entrySet()) {
            for (java.lang.reflect.Method method : bridge.getValue().getClass().getMethods()) {
                if (!method.getName().equals(call[1]) || !method.isAnnotationPresent(android.webkit.JavascriptInterface.class)) continue;
                System.out.println("page calls " + bridge.getKey() + "." + call[1]);
                Thread script = new Thread(() -> org.robolectric.util.ReflectionHelpers.callInstanceMethod(bridge.getValue(), call[1],
                        org.robolectric.util.ReflectionHelpers.ClassParameter.from(String.class, call.length > 2 ? call[2] : "")));
                script.start();
                script.join();
                return;
            }
        }
        System.out.println("step " + String.join(":", call) + ": no page calling " + call[1] + " on " + activity.getClass().getName());
        throw new AssertionError("step " + String.join(":", call) + ": no page");
    }

    /**
     * The n-th view (counted from 1) that matches and shows on the screen, in the screen's windows,
     * the top one first (a pop-up, a dialog, then the activity); else the first other one that
     * matches; else null.
     */
    private static View find(Activity activity, java.util.function.Predicate<View> match, int n) {
        View hidden = null;
        for (View root : windows(activity)) {
            layout(root);
            java.util.Deque<View> views = new java.util.ArrayDeque<>(List.of(root));
            while (!views.isEmpty()) {
                View view = views.pop();
                if (view instanceof ViewGroup) {
                    for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) views.push(((ViewGroup) view).getChildAt(i));
                }
                if (!match.test(view)) continue;
                if (onScreen(view) == null) {
                    if (hidden == null) hidden = view;
                } else if (--n == 0) {
                    return view;
                }
            }
        }
        return hidden;
    }

    /** Where the view shows on the phone's screen, in its window's coordinates; null where it doesn't show. */
    private static android.graphics.Rect onScreen(View view) {
        View root = view.getRootView();
        android.graphics.Rect at = new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight());
        at.offset(view.getScrollX(), view.getScrollY()); // its frame, not its scrolled content (a one-line text scrolls)
        if (view != root) ((ViewGroup) root).offsetDescendantRectToMyCoords(view, at);
        return view.isShown() && at.intersect(0, 0, root.getWidth(), root.getHeight()) ? at : null;
    }

    /** Whether the window takes every touch on the screen: a dialog's, or a pop-up's that takes focus or touches outside it. */
    private static boolean modal(View root) {
        if (!(root.getLayoutParams() instanceof android.view.WindowManager.LayoutParams)) return false;
        int flags = ((android.view.WindowManager.LayoutParams) root.getLayoutParams()).flags;
        return (flags & (android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)) == 0
                || (flags & android.view.WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH) != 0;
    }

    /** The windows of the screen, the top one first: its pop-ups and dialogs, then the activity's own. */
    private static List<View> windows(Activity activity) {
        List<View> roots = new java.util.ArrayList<>();
        for (View root : android.view.WindowManagerGlobal.getInstance().getWindowViews()) {
            android.content.Context owner = root.getContext();
            while (owner instanceof android.content.ContextWrapper && !(owner instanceof Activity)) owner = ((android.content.ContextWrapper) owner).getBaseContext();
            if (root != activity.getWindow().getDecorView() && owner == activity && root.isShown()) roots.add(0, root);
        }
        roots.add(activity.getWindow().getDecorView());
        return roots;
    }

    /**
     * A finished screen hands its result to the one below it, as Android does, and is gone; the one
     * below, stopped while covered, is restarted and resumed.
     */
    private Activity back(Activity done) throws Exception {
        ActivityController<? extends Activity> c = back.pop();
        Activity below = c.get();
        ActivityController<? extends Activity> finished = controllers.remove(done);
        finished.pause();
        c.restart();
        try {
            shadowOf(below).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        } catch (RuntimeException notForResult) {
            // it was started without asking for a result
        }
        c.resume();
        finished.stop().destroy(); // gone, as Android ends it
        settle();
        below = turn(below);
        save(below, below.getClass().getSimpleName());
        return below;
    }

    /**
     * The phone turns when the screen asks for the other orientation (any other wish leaves it
     * upright): the configuration change reaches the activity as on a device, which recreates it
     * unless its manifest entry takes the change itself.
     */
    private Activity turn(Activity activity) throws Exception {
        int asked = activity.getRequestedOrientation();
        boolean land = asked == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || asked == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                || asked == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE || asked == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
        if (land == (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) return activity;
        System.out.println("phone turns " + (land ? "landscape" : "portrait"));
        RuntimeEnvironment.setQualifiers(land ? "+land" : "+port");
        ActivityController<? extends Activity> c = controllers.remove(activity);
        c.configurationChange();
        Activity now = c.get();
        if (now.getWindow().getDecorView().getParent() == null) c.visible(); // a recreated screen shows again
        controllers.put(now, c);
        if (now != activity) now.setRequestedOrientation(asked); // the system keeps the wish of a recreated screen
        settle();
        return now;
    }

    /**
     * Starts the activity of the intent, then every activity it starts in turn, and shows each; the
     * screen it covers is paused and stopped. A request for a picture gets -Dpicture, as the gallery
     * app would hand it back, and a crop the crop app's answer.
     */
    private Activity open(Intent intent, Activity activity) throws Exception {
        String picture = System.getProperty("picture", "");
        for (int hops = 0; intent != null && hops < 10; hops++) {
            ActivityController<? extends Activity> below = controllers.get(activity);
            boolean gallery = !picture.isEmpty() && (Intent.ACTION_GET_CONTENT.equals(intent.getAction()) || Intent.ACTION_PICK.equals(intent.getAction()));
            if (below != null && (gallery || "com.android.camera.action.CROP".equals(intent.getAction()))) {
                below.pause().stop();
                Intent answer = gallery ? new Intent().setData(android.net.Uri.fromFile(new File(picture).getAbsoluteFile())) : crop(activity, intent);
                System.out.println((gallery ? "gallery: " : "crop: " + intent.getData() + " -> ") + answer.getData());
                below.restart();
                shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, answer);
                below.resume();
                settle();
                save(activity, gallery ? "picture" : "crop");
            } else {
                if (intent.getComponent() == null) {
                    // for another app of the phone's (a chooser offers its apps for the intent it holds)
                    Intent held = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                    System.out.println(held != null ? "chooser: " + intent.getStringExtra(Intent.EXTRA_TITLE) + ": " + held + " " + held.getExtras() : "intent: " + intent);
                    break;
                }
                System.out.println("screen: " + intent.getComponent().getClassName());
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                if (below != null) below.pause();
                ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).setup();
                if (below != null && activity.isFinishing()) controllers.remove(activity).stop().destroy();
                else if (below != null) back.push(below.stop());
                if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && back.stream().anyMatch(b -> b.get().getClass() == type)) {
                    // Android clears the screens above an earlier one of that class, and that one (started anew)
                    ActivityController<? extends Activity> gone;
                    do {
                        gone = back.pop();
                        controllers.remove(gone.get());
                        gone.get().finish();
                        gone.destroy();
                    } while (gone.get().getClass() != type);
                }
                settle();
                activity = c.get();
                controllers.put(activity, c);
                activity = turn(activity);
                save(activity, type.getSimpleName());
                View web = find(activity, v -> v instanceof android.webkit.WebView, 1);
                if (web != null) System.out.println("page: " + shadowOf((android.webkit.WebView) web).getLastLoadedUrl());
            }
            // one that closed at once (e.g. the pairing help page that only clears the pages, or the avatar page once it
            // has its answer) shows the one below
            if (activity.isFinishing() && !back.isEmpty() && shadowOf(activity).peekNextStartedActivity() == null) activity = back(activity);
            intent = shadowOf(activity).getNextStartedActivity();
            // a screen that waits on background work (the splash's login) gets a little longer
            for (int i = 0; i < 2 && intent == null; i++) {
                settle();
                intent = shadowOf(activity).getNextStartedActivity();
            }
        }
        return activity;
    }

    /**
     * The phone's crop app: cuts the picture at its centre to the asked aspect, scales it to the
     * asked size and writes it as a JPEG to the asked output.
     */
    private static Intent crop(Activity activity, Intent asked) throws Exception {
        Bitmap in;
        try (java.io.InputStream is = activity.getContentResolver().openInputStream(asked.getData())) {
            in = android.graphics.BitmapFactory.decodeStream(is);
        }
        int ax = asked.getIntExtra("aspectX", in.getWidth()), ay = asked.getIntExtra("aspectY", in.getHeight());
        int w = Math.min(in.getWidth(), in.getHeight() * ax / ay), h = w * ay / ax;
        Bitmap out = Bitmap.createScaledBitmap(Bitmap.createBitmap(in, (in.getWidth() - w) / 2, (in.getHeight() - h) / 2, w, h),
                asked.getIntExtra("outputX", w), asked.getIntExtra("outputY", h), true);
        android.net.Uri output = asked.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        try (OutputStream os = activity.getContentResolver().openOutputStream(output)) {
            out.compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        return new Intent().setData(output);
    }

    private static final String LAN_DN = "1000000000003";

    /**
     * -Dlan: the SDK's LAN entries, taken from the screen at hand: scan (the Ethernet mode of
     * connectDeviceAllMode), control or modes (the pairing service's two pages for the LAN camera).
     */
    private static Intent lanEntry(Activity activity, String entry) {
        if (entry.equals("scan")) {
            com.q360.common.module.api.bean.NetConfParams params = new com.q360.common.module.api.bean.NetConfParams();
            params.setConnectMode(com.q360.common.module.api.ConnectMode.Ethernet);
            com.q360.common.module.api.bean.AllModeParams all = new com.q360.common.module.api.bean.AllModeParams();
            all.setNetConfParams(params);
            com.q360.fastconnect.api.QHFastConnectManager.getInstance().getScanDeviceApi()
                    .connectDeviceAllMode((androidx.fragment.app.FragmentActivity) activity, all);
        } else if (entry.equals("control")) {
            com.q360.common.module.manager.ServiceHub.getPairingService().startNetworkConfig(activity, "pk1", LAN_DN);
        } else {
            com.q360.common.module.manager.ServiceHub.getPairingService().cancelNetworkConfig(activity, "pk1", LAN_DN);
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    private static final String BLE_PK = "pkble00001", BLE_DN = "4000000000001";

    /**
     * -Dble: the SDK's entry for the BLE camera's product (connectDeviceByModel), taken from the
     * screen at hand; its guide page's connect button calls the app's bridge, as the page's script
     * does (Robolectric's WebView runs none). Returns the page the connect leads to.
     */
    private Activity bleEntry(Activity activity) throws Exception {
        com.q360.fastconnect.api.QHFastConnectManager.getInstance().getScanDeviceApi()
                .connectDeviceByModel((androidx.fragment.app.FragmentActivity) activity, BLE_PK);
        Activity guide = open(shadowOf(activity).getNextStartedActivity(), activity);
        page(guide, new String[] {"@page", "callNative", "{\"method\":\"connectDeviceByPk\"}"});
        settle();
        return open(shadowOf(guide).getNextStartedActivity(), guide);
    }

    /** Starts the stand-in servers on this machine and points the code's hosts at them, but for a host the command line sets. */
    private static void startStandIns() throws Exception {
        cloud = new com.qihoo.qiotlink.stub.IotCloudServer(0);
        System.getProperties().putIfAbsent("qiotlink.host", cloud.getHost());
        accounts = new com.qihoo360.accounts.server.AccountServer(0);
        System.getProperties().putIfAbsent("qihoo360.accounts.server", accounts.url());
        backend = new com.elneren.shixipc.stub.AppBackendServer(0, BuildConfig.VERSION_CODE);
        System.getProperties().putIfAbsent("shixipc.backend", backend.url());
        String latest = System.getProperty("latest", "");
        if (!latest.isEmpty()) {
            // the update server offers a newer version; its APK is this app's package as built here
            backend.publishApk(Integer.parseInt(latest), java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("target/resources.ap_")));
        }
        pairing = new com.q360.fastconnect.cloud.PairingCloudServer(0);
        pairing.start();
        System.getProperties().putIfAbsent("fastconnect.host", pairing.url());
        System.getProperties().putIfAbsent("fastconnect.help.host", pairing.url());
        System.getProperties().putIfAbsent("cloudlogger.url", pairing.url() + "/log/upload");
        System.getProperties().putIfAbsent("fastconnect.ap.host", "127.0.0.1");
        // a new camera, not yet bound, that pairs by the QR code or the sound (step @camera); its product pairs by sound first
        cloud.addDevice("pk3", "3000000000003", "Bell");
        camera = new com.q360.fastconnect.cloud.PairingCamera(pairing, "pk3", "3000000000003");
        pairing.addProduct(new org.json.JSONObject("{product_key:pk3,product_name:Bell,connect_method:wifi,extra:{wifi_config:{method:[6,8],freq:2}}}"));
        // a new 4G camera, switched on, waits to be added by its ID 1234567890123
        cloud.addDevice("YOUR_PRODUCT_KEY", "1234567890123", "Camera");
        cloud.setDeviceInfo("YOUR_PRODUCT_KEY", "1234567890123", new org.json.JSONObject().put("iccid", "89860012345678901234"));
        // its SIM card, known to the app backend: in use, 10 GB with 1.5 GB used, 300 days left
        backend.addSim("89860012345678901234", 2, 1, 10240, 1536, System.currentTimeMillis() / 1000 + 300 * 86400L);
        System.getProperties().putIfAbsent("servertime.host", pairing.url());
        // the products of the account's cameras (pk1, also the LAN camera's, wired with -Dlan) and of the one shared with it (pk2)
        pairing.addProduct(new org.json.JSONObject("{product_key:pk1,product_name:Cam,connect_method:" + (System.getProperty("lan", "").isEmpty() ? "wifi" : "wifi_ethernet")
                + ",extra:{wifi_config:{method:[5,8]}}}"));
        pairing.addProduct(new org.json.JSONObject("{product_key:pk2,product_name:Cam,connect_method:wifi,extra:{wifi_config:{method:[8,5]}}}"));
        if (!System.getProperty("lan", "").isEmpty()) {
            // a camera on the LAN (this machine; interface-local multicast), its product known to the clouds
            System.getProperties().putIfAbsent("lan.multicast.host", "ff01::136");
            cloud.addDevice("pk1", LAN_DN, "Lan");
            new com.qihoo.lan.stub.LanCamera("ff01::136", "pk1", LAN_DN, pairing.url());
        }
        if (Boolean.getBoolean("ble")) {
            // a new Wi-Fi camera in BLE pairing mode near the phone (Bluetooth and location on); its product pairs by BLE first
            pairing.addProduct(new org.json.JSONObject("{product_key:" + BLE_PK + ",product_name:Cam,connect_method:wifi,extra:{wifi_config:{method:[7,5]}}}"));
            cloud.addDevice(BLE_PK, BLE_DN, "Camera");
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
            shadowOf((android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE)).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
            shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
            com.elneren.shixipc.activity.BleCamera.near(android.bluetooth.BluetoothAdapter.getDefaultAdapter(), pairing.url(), BLE_PK, BLE_DN);
        }
        if (System.getProperty("hotspot", "").matches("true|fail")) {
            // a new Wi-Fi camera in hotspot mode nearby, its product on the pairing cloud, the phone on its home Wi-Fi "Home";
            // "fail": it refuses the Wi-Fi password it is sent
            hotspot = new com.q360.fastconnect.device.Hotspot(pairing, 65360); // the camera's socket at its gateway (fastconnect.ap.host)
            hotspot.camera.refuse = System.getProperty("hotspot").equals("fail");
            // it is the new camera that hears the sound of a pairing tried again (step @camera)
            camera = new com.q360.fastconnect.cloud.PairingCamera(pairing, com.q360.fastconnect.device.Hotspot.PK, com.q360.fastconnect.device.Hotspot.DN);
            cloud.addDevice(com.q360.fastconnect.device.Hotspot.PK, com.q360.fastconnect.device.Hotspot.DN, "Camera");
        }
        if (Boolean.getBoolean("loggedin")) loggedIn(cloud, backend);
        // -Dfirmware=VERSION: its maker publishes a new firmware for the cameras' product
        if (!System.getProperty("firmware", "").isEmpty()) cloud.addFirmware("pk1", System.getProperty("firmware"), "Firmware " + System.getProperty("firmware"));
    }

    /**
     * -Dloggedin: a start of the app 11 days after the first (ads on), after consent and a login: the account (13800000000,
     * password secret123, held by the account server, which issued its Q/T) is stored, seven cameras were bound (the
     * first asleep; see below), another account shares one, and three raised alarms (12).
     */
    private static void loggedIn(com.qihoo.qiotlink.stub.IotCloudServer cloud, com.elneren.shixipc.stub.AppBackendServer backend) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        com.blankj.utilcode.util.SPUtils.getInstance("privacySP").put("privacy_is_ok", true);
        com.blankj.utilcode.util.SPUtils.getInstance().put("fist_start_app_time", System.currentTimeMillis() - 11 * 86400000L);
        ((CrashApplication) app).initSDK();
        // the account as the account server holds it, its Q/T those of the session it issued
        org.json.JSONObject user = accounts.addAccount("13800000000", "secret123", "User");
        com.elneren.shixipc.qihoo.ManageLogin.store(app, new com.qihoo360.accounts.QihooAccount(
                "13800000000", user.getString("qid"), user.getString("q"), user.getString("t"), "User", "", "13800000000"));
        if (!System.getProperty("screen", "").isEmpty()) {
            // started at a later screen: the app runs already, its IoT login (the splash's) done
            java.util.concurrent.atomic.AtomicBoolean done = new java.util.concurrent.atomic.AtomicBoolean();
            com.elneren.shixipc.utils.MyUtils.setTokenWithQt(user.getString("q"), user.getString("t"), ok -> done.set(true));
            for (int i = 0; i < 5 && !done.get(); i++) settle();
        }
        // each reports what a camera of the tests' product reports (CloudCamera)
        String reported = com.elneren.shixipc.activity.CloudCamera.PROPERTIES;
        cloud.addBoundDevice("pk1", "1000000000001", "Door", new org.json.JSONObject(reported).put("Switch", false));
        cloud.addBoundDevice("pk1", "1000000000002", "Garden", new org.json.JSONObject(reported));
        // a pan-tilt camera of a product that offers cloud storage, an offline one, a low-power one asleep (the live view
        // wakes it), and two 4G ones: the SIM card of the first is on the app backend's white list, the other's isn't
        cloud.addBoundDevice("a71b949521f7", "1000000000003", "Yard", new org.json.JSONObject(reported));
        cloud.addBoundDevice("pk1", "1000000000004", "Attic", new org.json.JSONObject(reported));
        cloud.setOnline("pk1", "1000000000004", false);
        cloud.addBoundDevice("8fb93c76dfda", "1000000000005", "Gate", new org.json.JSONObject(reported).put("WorkStatus", 1).put("BatteryLevel", 60));
        cloud.addBoundDevice("YOUR_PRODUCT_KEY", "1000000000006", "Barn", new org.json.JSONObject(reported));
        cloud.setDeviceInfo("YOUR_PRODUCT_KEY", "1000000000006", new org.json.JSONObject().put("iccid", "89860012345678900006"));
        cloud.addBoundDevice("YOUR_PRODUCT_KEY", "1000000000007", "Field", new org.json.JSONObject(reported));
        cloud.setDeviceInfo("YOUR_PRODUCT_KEY", "1000000000007", new org.json.JSONObject().put("iccid", "89860012345678900007"));
        backend.allowIccid("89860012345678900006");
        backend.addSim("89860012345678900006", 2, 1, 10240, 1536, System.currentTimeMillis() / 1000 + 300 * 86400L);
        backend.addSim("89860012345678900007", 2, 1, 10240, 10240, System.currentTimeMillis() / 1000 + 30 * 86400L);
        cloud.offerShare("pk2", "2000000000001", "Shop", "13900000000");
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        Bitmap picture = Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF4CAF50);
        picture.compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
        long now = System.currentTimeMillis() / 1000;
        cloud.addMessage("pk1", "1000000000001", "Motion", now - 60, jpeg.toByteArray(), jpeg.toByteArray());
        cloud.addMessage("pk1", "1000000000002", "Sound", now - 600, jpeg.toByteArray(), jpeg.toByteArray());
        // more than a page of the messages tab (10)
        for (int i = 0; i < 10; i++) cloud.addMessage("a71b949521f7", "1000000000003", "Motion", now - 900 - 60 * i, jpeg.toByteArray(), jpeg.toByteArray());
    }

    /** Lets background work answer and the main looper run what it posted, the clock going on; prints each new toast. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        List<android.widget.Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            View view = shown.get(toasts).getView();
            View text = view == null ? null : view instanceof TextView ? view : view.findViewById(android.R.id.message);
            System.out.println("toast: " + (text instanceof TextView ? ((TextView) text).getText()
                    : org.robolectric.util.ReflectionHelpers.getField(shadowOf(shown.get(toasts)), "text")));
        }
    }

    /**
     * A PNG of each window of the screen: the activity's, and each open dialog's or pop-up's. The
     * display gives each shown TextureView its surface, at the view's size.
     */
    private void save(Activity activity, String name) throws Exception {
        boolean[] given = {false};
        find(activity, v -> {
            if (v instanceof android.view.TextureView && v.isShown() && surfaced.add(v) && ((android.view.TextureView) v).getSurfaceTextureListener() != null) {
                ((android.view.TextureView) v).getSurfaceTextureListener().onSurfaceTextureAvailable(new android.graphics.SurfaceTexture(0), v.getWidth(), v.getHeight());
                given[0] = true;
            }
            return false;
        }, 1);
        if (given[0]) settle(); // what draws on the new surface starts (a player prepares)
        for (View root : windows(activity)) {
            int type = root == activity.getWindow().getDecorView() ? 0 : ((android.view.WindowManager.LayoutParams) root.getLayoutParams()).type;
            draw(root, name + (type == 0 ? "" : type >= android.view.WindowManager.LayoutParams.FIRST_SUB_WINDOW
                    && type <= android.view.WindowManager.LayoutParams.LAST_SUB_WINDOW ? "-popup" : "-dialog"));
        }
    }

    /**
     * Lays the window out on the phone's screen, 1080x1920 upright or 1920x1080 turned; a dialog's or
     * pop-up's window that the phone laid out keeps its size.
     */
    private static void layout(View root) {
        if (root.getWidth() > 0 && ((android.view.WindowManager.LayoutParams) root.getLayoutParams()).type != android.view.WindowManager.LayoutParams.TYPE_BASE_APPLICATION) return;
        boolean land = root.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        root.measure(View.MeasureSpec.makeMeasureSpec(land ? 1920 : 1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(land ? 1080 : 1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
    }

    private void draw(View root, String name) throws Exception {
        layout(root);
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File out = new File("target/screens", String.format("%02d-%s.png", ++shot, name));
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("png: " + out.getPath());
    }
}
