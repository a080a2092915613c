/*
 * Runs the program under Robolectric to produce a picture of its screen and a text dump of its
 * views. It installs a set of apps, optionally gives the device a location, builds the start
 * intent from system properties and launches it, then follows each finishing activity to the one
 * it started, staying within the program's own package. After letting background work land, it
 * lays out and draws the last activity's window at screen size and writes the picture and the
 * dump.
 */
package com.test.launcher.vn;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

/**
 * Starts the program under Robolectric, its host here: puts a few apps on the device, starts
 * -Dactivity (SplashActivity, as a tap on the app's icon) with -Dextras=key=value,..., follows
 * the activities it hands on to, and writes target/screen.png and target/screen.txt. -Dlocation=
 * lat,lon gives the device a location; -Dwait=ms lets background work land before the picture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Each app is installed as com.example plus its lowercased name, such as com.example.maps
        // labelled Maps.
        for (String app : new String[] {"Calculator", "Calendar", "Camera", "Clock", "Contacts",
                "Gallery", "Maps", "Messages", "Music", "Phone", "Settings"}) {
            DeviceApps.install(context, "com.example." + app.toLowerCase(), app);
        }
        String location = System.getProperty("location", "");
        if (!location.isEmpty()) {
            // the device's location, latitude,longitude, from the network provider
            String[] latLon = location.split(",");
            // The fine-location permission is granted so the program may read the location set
            // below, for example -Dlocation=10.5,20.25.
            shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location fix = new Location(LocationManager.NETWORK_PROVIDER);
            fix.setLatitude(Double.parseDouble(latLon[0]));
            fix.setLongitude(Double.parseDouble(latLon[1]));
            // The network provider is switched on and given a last known location.
            shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
            shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        }
        // The activity defaults to the splash screen and is resolved in the program's own package.
        Intent intent = new Intent().setComponent(new ComponentName(context,
                System.getProperty("activity", "com.android.launcher3.SplashActivity")));
        String extras = System.getProperty("extras", "");
        // For example, -Dextras=a=1,b gives a="1" and b=""; the limit of 2 keeps any later '=' in
        // the value, and every value is added as a String extra.
        for (String pair : extras.isEmpty() ? new String[0] : extras.split(",")) {
            String[] kv = pair.split("=", 2);
            intent.putExtra(kv[0], kv.length > 1 ? kv[1] : "");
        }
        Activity activity = launch(intent);
        // A finishing activity has handed on: its queued intent is launched, up to five hops, and
        // only while it stays in the program's own package; the last activity reached is the one
        // pictured.
        for (int hops = 0; activity.isFinishing() && hops < 5; hops++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null || !context.getPackageName().equals(next.getComponent().getPackageName())) {
                break;
            }
            activity = launch(next);
        }
        // Runs the work the main looper already has due before any optional waiting.
        ShadowLooper.idleMainLooper();
        // -Dwait=ms: time for work the screen does in the background (such as requests)
        for (long i = Long.getLong("wait", 0) / 20; i > 0; i--) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        View root = activity.getWindow().getDecorView();
        // The size comes from the qualifiers: 360×640 dp at xhdpi, 2 px per dp, is 720×1280 px.
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        // Exact specs make the decor view fill the screen before layout and drawing.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target").mkdirs();
        // The quality argument does not matter for PNG, which is lossless.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (PrintWriter out = new PrintWriter("target/screen.txt")) {
            // The first line names the activity pictured, and the view tree follows.
            out.println(activity.getClass().getName());
            dump(root, "", out);
        }
        System.out.println("Started " + activity.getClass().getName()
                + ": target/screen.png, target/screen.txt");
    }

    /**
     * The class named by the intent's component; a missing class throws and fails the run.
     */
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void dump(View view, String indent, PrintWriter out) {
        // Hidden or zero-sized views are left out together with their children.
        if (view.getVisibility() != View.VISIBLE || view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        // The check is on the top byte, view.getId() >>> 24; for an id without it
        // getResourceEntryName would throw Resources.NotFoundException.
        if (view.getId() != View.NO_ID && (view.getId() >>> 24) != 0) {
            // ids made in code have no package part and no name
            line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        // A line reads like: TextView #title "Hello" [32,100 200x48], giving the position in the
        // window and the size in pixels.
        line.append(" [").append(at[0]).append(',').append(at[1]).append(' ')
                .append(view.getWidth()).append('x').append(view.getHeight()).append(']');
        out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each child is indented two spaces deeper than its parent.
                dump(group.getChildAt(i), indent + "  ", out);
            }
        }
    }
}
