package ixneren.neeraj.solar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.InputStream;

/**
 * Shows the battery level from broadcasts and a charge reading from the light sensor, with icons
 * and a progress bar.
 */
public class DisplayMessageActivity extends AppCompatActivity implements SensorEventListener{

    /**
     * This is written by onSensorChanged and read by the runnable posted every 50 ms to update the
     * bar.
     */
    private int mProgressStatus = 0;
    private TextView status;
    private ProgressBar mCharge;

    /**
     * This handler is created with the activity on the main thread, so the runnables posted to it
     * run there.
     */
    private Handler mHandler = new Handler();
    private volatile boolean mDestroyed;

    private TextView batteryTxt;
    Bitmap solarPanel;
    Bitmap charge;
    Bitmap notCharge;
    Bitmap Battery1;
    Bitmap Battery2;
    Bitmap Battery3;
    Bitmap Battery4;
    Bitmap Battery5;

    private AdView bottomBanner;

    int level;
    int chargingCurrent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //load images
        InputStream in = getResources().openRawResource(R.raw.solar_panel);
        solarPanel = BitmapFactory.decodeStream(in);
        in = getResources().openRawResource(R.raw.lightning);
        charge = BitmapFactory.decodeStream(in);
        in = getResources().openRawResource(R.raw.cross);
        notCharge = BitmapFactory.decodeStream(in);
        in = getResources().openRawResource(R.raw.battery5);
        Battery5 = BitmapFactory.decodeStream(in);
        in = getResources().openRawResource(R.raw.battery4);
        Battery4 = BitmapFactory.decodeStream(in);
        in = getResources().openRawResource(R.raw.battery3);
        Battery3 = BitmapFactory.decodeStream(in);
        in = getResources().openRawResource(R.raw.battery2);
        Battery2 = BitmapFactory.decodeStream(in);
        in = getResources().openRawResource(R.raw.battery1);
        Battery1 = BitmapFactory.decodeStream(in);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_display_message);

        //connect text views with layout
        status = (TextView)findViewById(R.id.status);
        batteryTxt = (TextView)findViewById(R.id.batteryTxt);

        //setup battery information listener
        this.registerReceiver(this.mBatInfoReceiver,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        //connect charge bar to layout
        mCharge = (ProgressBar) findViewById(R.id.progress_bar);

        //create toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //load solar panel image
        ImageView image = (ImageView) findViewById(R.id.solarPanel);
        image.setImageBitmap(solarPanel);

        //create ad
        bottomBanner = (AdView) findViewById(R.id.bottomBanner);
        AdRequest adRequest = new AdRequest.Builder().build();
        bottomBanner.loadAd(adRequest);

        // Keep refreshing the charge bar from a background thread
        new Thread(new Runnable() {
            public void run() {

                do{
                    // Update the progress bar
                    mHandler.post(new Runnable() {
                        public void run() {
                            mCharge.setProgress(mProgressStatus);
                        }
                    });
                    try {
                        // Sleep for 0.05 second.
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }while (!mDestroyed);
            }
        }).start();

        // These must be set here, because onResume registers the listener and onSensorChanged
        // writes to light_reading.
        light_reading = (TextView)findViewById(R.id.light_available1);
        // Get an instance of the sensor service, and use that to get an instance of
        // a particular sensor.
        mSensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
        mLight = mSensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);

        //intent from previous activity is not used
        getIntent();

    }

    private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver(){
        //Receiving battery information
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "level" extra reads as 0 and shows the lowest icon. The value is used as
            // given, without dividing by any scale.
            level = intent.getIntExtra("level", 0);
            //display battery label
            batteryTxt.setText("Battery charge:");

            //set images according to battery level
            ImageView batteryImage = (ImageView) findViewById(R.id.batteryIcon);
            // The five ranges do not overlap, so exactly one icon is set. For example, 81 shows
            // Battery5, 80 shows Battery4 and 20 shows Battery1.
            if(level>80){
                batteryImage.setImageBitmap(Battery5);
            }
            if(level>60&&level<=80){
                batteryImage.setImageBitmap(Battery4);
            }
            if(level>40&&level<=60){
                batteryImage.setImageBitmap(Battery3);
            }
            if(level>20&&level<=40){
                batteryImage.setImageBitmap(Battery2);
            }
            if(level<=20){
                batteryImage.setImageBitmap(Battery1);
            }
        }

    };


    TextView light_reading;
    private SensorManager mSensorManager;
    private Sensor mLight;

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
        //Not using this
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        // Many sensors return 3 values, one for each axis.
        chargingCurrent = (int) event.values[0];
        //display current
        light_reading.setText("Charging Current: "+chargingCurrent+"mA");

        //update charging bar
        mProgressStatus = chargingCurrent;

        //load charging icon depending on the presence of charge
        if(chargingCurrent>100) {
            ImageView chargeIcon = (ImageView) findViewById(R.id.charging);
            chargeIcon.setImageBitmap(charge);
        }
        else{
            ImageView chargeIcon = (ImageView) findViewById(R.id.charging);
            chargeIcon.setImageBitmap(notCharge);
        }
    }

    @Override
    protected void onResume() {
        // Register a listener for the sensor.
        super.onResume();
        // The listener is registered in onResume and removed in onPause, so readings only arrive
        // while the activity is in the foreground.
        mSensorManager.registerListener(this, mLight, SensorManager.SENSOR_DELAY_FASTEST);
        //resume the ad
        if (bottomBanner != null) {
            bottomBanner.resume();
        }
    }


    @Override
    protected void onPause() {
        // Be sure to unregister the sensor when the activity pauses.
        super.onPause();
        mSensorManager.unregisterListener(this);
        //pause the ad
        if (bottomBanner != null) {
            bottomBanner.pause();
        }
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Be sure to unregister the sensor when the activity is destroyed.
        mSensorManager.unregisterListener(this);
        unregisterReceiver(mBatInfoReceiver);
        mDestroyed = true;
        //destroy the ad
        if (bottomBanner != null) {
            bottomBanner.destroy();
        }
    }
}
