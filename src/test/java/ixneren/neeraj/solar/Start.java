/*
 * Launches the app's launcher activity under Robolectric and plays the device's side for it: a
 * light sensor to register against, sticky battery broadcasts and single light readings. The test
 * class reuses open, battery, reading, settle and sensors, and open must run first, since it adds
 * the light sensor the activity looks up when it starts. run chains the same steps and draws the
 * resulting screen into a PNG.
 */
package ixneren.neeraj.solar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.io.FileOutputStream;

/**
 * Starts the launcher activity on Robolectric, plays the device's part (a light sensor, a battery
 * broadcast with -Dlevel, a reading with -Dlux) and saves the screen as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void run() throws Exception {
        // Without -Dlevel or -Dlux, the screen shows level 55 and a reading of 150.
        Activity activity = open().get();
        battery(new Intent().putExtra("level", Integer.getInteger("level", 55)));
        reading(Float.parseFloat(System.getProperty("lux", "150")));
        settle();
        View screen = activity.getWindow().getDecorView();
        // Uses the decor view's current size; NATIVE graphics mode makes the draw produce real
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist, or the stream throws; PNG is lossless, so the
        // quality value 100 has no effect.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Gives the device a light sensor and starts the launcher activity */
    @SuppressWarnings("unchecked")
    static ActivityController<DisplayMessageActivity> open() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        // The sensor is added before the activity is built, so its start-up code finds a light
        // sensor.
        shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The component is loaded by name, so the cast below only holds while the launcher is
        // DisplayMessageActivity; setup takes it through create, start and resume and makes it
        // visible.
        Class<?> screen = Class.forName(launch.getComponent().getClassName());
        return (ActivityController<DisplayMessageActivity>) Robolectric.buildActivity(
                screen.asSubclass(Activity.class), launch).setup();
    }

    /** The system's battery broadcast */
    static void battery(Intent extras) {
        // Sent sticky, so a receiver registered after this call still gets the latest level;
        // idling the main looper delivers it before the method returns.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(
                extras.setAction(Intent.ACTION_BATTERY_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** One reading of the light sensor */
    static void reading(float value) {
        Sensor light = sensors().getDefaultSensor(Sensor.TYPE_LIGHT);
        // Goes only to the listeners registered at that moment, so a reading sent while none is
        // registered is lost.
        shadowOf(sensors()).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(light, new float[] {value}).build());
    }

    /** Lets the charge bar's thread post, and runs what it posted */
    static void settle() throws InterruptedException {
        // The 200 ms wait gives a background thread time to post to the main looper; idle then
        // runs whatever it posted, in order.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The application's SensorManager, whose shadow holds the sensors and listeners that the
     * methods above use.
     */
    static SensorManager sensors() {
        return (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
    }
}
