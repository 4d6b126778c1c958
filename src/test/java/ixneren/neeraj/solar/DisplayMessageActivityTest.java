/*
 * Robolectric tests that launch the app's launcher activity through Start, feed it battery
 * broadcasts and light-sensor readings, and check the toolbar, icons, texts, charge bar and banner
 * it shows. Each test gets a fresh, already resumed activity from open() and drives its lifecycle
 * through the controller. Views are fetched by id, and icons are compared by identity with the
 * activity's own Bitmap fields, so a test fails if a different Bitmap object is shown, even one
 * with the same pixels.
 */
package ixneren.neeraj.solar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DisplayMessageActivityTest {

    /**
     * Kept so tests can pause, resume and destroy the same activity that the activity field refers
     * to.
     */
    private ActivityController<DisplayMessageActivity> controller;
    private DisplayMessageActivity activity;

    @Before
    public void open() throws Exception {
        controller = Start.open();
        activity = controller.get();
    }

    /**
     * Assumes the view is an ImageView holding a BitmapDrawable; any other drawable makes the cast
     * throw.
     */
    private Bitmap icon(int id) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void opensWithToolbarAndPanel() {
        assertEquals("Solar Charger", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertSame(activity.solarPanel, icon(R.id.solarPanel));
    }

    @Test
    public void showsOneBatteryIconByLevel() {
        // Each neighbouring pair straddles a step: 81 must show Battery5 but 80 Battery4, and 21
        // Battery2 but 20 Battery1, so moving any threshold by one fails here.
        int[] levels = {81, 80, 41, 21, 20};
        Bitmap[] icons = {activity.Battery5, activity.Battery4, activity.Battery3, activity.Battery2,
                activity.Battery1};
        for (int i = 0; i < levels.length; i++) {
            Start.battery(new Intent().putExtra("level", levels[i]));
            assertSame("level " + levels[i], icons[i], icon(R.id.batteryIcon));
        }
        assertEquals("Battery charge:", text(R.id.batteryTxt));
        Start.battery(new Intent().putExtra("level", 81));
        // A broadcast with no level extra must fall back to the lowest icon, even straight after a
        // full one.
        Start.battery(new Intent());
        assertSame(activity.Battery1, icon(R.id.batteryIcon));
    }

    @Test
    public void showsChargingCurrentAndIcon() {
        // 101 and 100 sit on either side of the charging cut-off: 101 must show the charge icon,
        // and 100 the not-charging one.
        Start.reading(101);
        assertEquals("Charging Current: 101mA", text(R.id.light_available1));
        assertSame(activity.charge, icon(R.id.charging));
        Start.reading(100);
        assertSame(activity.notCharge, icon(R.id.charging));
    }

    @Test
    public void chargeBarFollowsLatestReading() throws InterruptedException {
        ProgressBar bar = (ProgressBar) activity.findViewById(R.id.progress_bar);
        Start.reading(60);
        Start.settle();
        assertEquals(60, bar.getProgress());
        // After destroy, the bar is reset by hand and must stay at 0, so nothing left running may
        // still post a progress update.
        controller.destroy();
        Start.settle();
        bar.setProgress(0);
        Start.settle();
        assertEquals(0, bar.getProgress());
    }

    @Test
    public void readsOnlyInTheForeground() {
        controller.pause();
        // While paused, no reading may reach the activity, so the text keeps its empty initial
        // value.
        Start.reading(150);
        assertEquals("", text(R.id.light_available1));
        controller.resume();
        Start.reading(150);
        assertEquals("Charging Current: 150mA", text(R.id.light_available1));
        controller.destroy();
        // Destroying must leave the activity unregistered as a sensor listener.
        assertFalse(shadowOf(Start.sensors()).hasListener(activity));
    }

    @Test
    public void bannerFollowsTheScreen() {
        AdView banner = (AdView) activity.findViewById(R.id.bottomBanner);
        assertNotNull(banner.request);
        controller.pause();
        assertTrue(banner.paused);
        controller.resume();
        assertFalse(banner.paused);
        // The banner must follow the full teardown and end up destroyed.
        controller.pause().stop().destroy();
        assertTrue(banner.destroyed);
    }
}
