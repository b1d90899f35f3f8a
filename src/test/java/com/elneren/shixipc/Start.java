package com.elneren.shixipc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (README): runs the app as a user would, under Robolectric, from its manifest.
 * It is no test and stays out of the normal run (its name matches none of Surefire's patterns).
 *
 *   mvn -B -q test -Dtest=Start [-Dscreen=CLASS] [-Dsteps=id,id:text,...]
 *
 * The Application of the manifest starts first, then the launcher activity (or -Dscreen, an
 * activity class name, simple names taken from this package). Each step acts on the screen at
 * hand: "id" clicks the view with that resource name, "id:text" types text into it. Each activity
 * that a screen starts is followed. A PNG of every screen reached goes to target/screens/, and the
 * log goes to standard output.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    private int shot;

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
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
            intent = new Intent().setClassName(app,
                    screen.contains(".") ? screen : app.getPackageName() + "." + screen);
        }
        Activity activity = open(intent);
        for (String step : System.getProperty("steps", "").split(",")) {
            if (step.isEmpty()) continue;
            String[] parts = step.split(":", 2);
            int id = app.getResources().getIdentifier(parts[0], "id", app.getPackageName());
            View view = id == 0 ? null : activity.findViewById(id);
            if (view == null) {
                System.out.println("step " + step + ": no view " + parts[0] + " on " + activity.getClass().getName());
                break;
            }
            if (parts.length == 2) {
                ((TextView) view).setText(parts[1]);
            } else {
                view.performClick();
            }
            ShadowLooper.idleMainLooper();
            save(activity, step.replaceAll("\\W", "_"));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) activity = open(next);
        }
    }

    /** Starts the activity of the intent, then every activity it starts in turn, and shows each. */
    private Activity open(Intent intent) throws Exception {
        Activity activity = null;
        for (int hops = 0; intent != null && intent.getComponent() != null && hops < 10; hops++) {
            System.out.println("screen: " + intent.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).setup();
            ShadowLooper.idleMainLooper();
            activity = c.get();
            save(activity, type.getSimpleName());
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return activity;
    }

    private void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bmp = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File out = new File("target/screens", String.format("%02d-%s.png", ++shot, name));
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("png: " + out.getPath());
    }
}
