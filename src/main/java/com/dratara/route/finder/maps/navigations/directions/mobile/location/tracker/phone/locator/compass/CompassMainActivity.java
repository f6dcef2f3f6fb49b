/*
 * Turns accelerometer and magnetic field readings into a compass heading. Both sensors are
 * registered in onResume and dropped in onPause. Each reading is kept in its own field, and once
 * both have arrived, every event recomputes the rotation matrix, the azimuth in degrees, the text
 * and the dial rotation.
 */
package com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.compass;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.R;

/**
 * Compass: the heading from the accelerometer and the magnetic field sensor, shown in degrees with
 * its direction, and a dial image turned so that its top points north.
 */
public class CompassMainActivity extends Activity implements SensorEventListener {

    SensorManager sensorManager;
    Sensor accelerometer, magnetometer;
    ImageView dialView;
    TextView headingView;
    float[] gravity, geomagnetic;
    float heading = 0f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compass);
        dialView = findViewById(R.id.compass_dial);
        headingView = findViewById(R.id.compass_heading);

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        }
        // When either sensor is missing, onResume registers nothing, so this text stays.
        if (accelerometer == null || magnetometer == null) {
            headingView.setText("Compass sensors not available on this device");
        } else {
            headingView.setText("Waiting for the sensors...");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (accelerometer != null && magnetometer != null) {
            // Sensors run only while the activity is resumed. SENSOR_DELAY_UI asks for a rate
            // suited to screen updates.
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
            sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Cloned because the framework may reuse the event and its values array for later
            // readings.
            gravity = event.values.clone();
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            geomagnetic = event.values.clone();
        }
        // A heading needs one reading of each sensor.
        if (gravity == null || geomagnetic == null) {
            return;
        }
        float[] rotation = new float[9];
        float[] inclination = new float[9];
        // getRotationMatrix returns false when the readings cannot give an orientation, for
        // example in free fall; the event is then skipped and the last heading stays on screen.
        if (SensorManager.getRotationMatrix(rotation, inclination, gravity, geomagnetic)) {
            float[] orientation = new float[3];
            SensorManager.getOrientation(rotation, orientation);
            // orientation[0] is the azimuth in radians, -pi..pi; 0 is magnetic north.
            heading = ((float) Math.toDegrees(orientation[0]) + 360f) % 360f;
            // An azimuth of -pi/2 gives -90 + 360 = 270, shown as "270° W". A heading of 359.7
            // rounds to 360, which % 360 shows as 0.
            headingView.setText(Math.round(heading) % 360 + "\u00B0 " + direction(heading));
            // Negative so the dial turns against the device: facing east at 90 degrees, the dial
            // turns 90 degrees counterclockwise and its top points north.
            dialView.setRotation(-heading);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /** The nearest of the 8 compass points, e.g. 10 gives "N" and 100 gives "E". */
    static String direction(float degrees) {
        String[] points = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};
        // Each point covers the 45 degrees centred on it. 350 / 45 rounds to 8, which % 8 wraps to
        // "N", and 22.5 / 45 rounds up to 1, giving "NE".
        return points[Math.round(degrees / 45f) % 8];
    }
}
