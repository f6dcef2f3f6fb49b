/*
 * Robolectric tests for the compass screen. They add accelerometer and magnetometer sensors to the
 * shadow SensorManager, open the activity, push readings to its registered listeners, and read
 * back the heading text and the dial's rotation. Sensors must be added before open() so the
 * activity can find them and register for them; a reading sent before that reaches no listener.
 * The second test also checks the text shown with no sensors, the waiting text after a single
 * reading, and that pausing unregisters the listener.
 */
package com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.TextView;

import com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.compass.CompassMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The compass, compass.CompassMainActivity. */
@RunWith(RobolectricTestRunner.class)
public class CompassMainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);

    /**
     * Adds a sensor of the given type to the shadow manager so the activity can obtain it; this
     * must happen before open().
     */
    private Sensor addSensor(int type) {
        Sensor sensor = ShadowSensor.newInstance(type);
        shadowOf(sensors).addSensor(sensor);
        return sensor;
    }

    private void send(Sensor sensor, float... values) {
        // Builds one event for the sensor and delivers it to every listener registered for it at
        // once, so the heading is updated before the next assertion.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build());
    }

    /** Opens the compass as LocationTrackerHome1's and HomePage's compass buttons do. */
    private ActivityController<CompassMainActivity> open() {
        return Robolectric.buildActivity(CompassMainActivity.class, new Intent(app, CompassMainActivity.class)).setup();
    }

    private static String heading(CompassMainActivity activity) {
        return ((TextView) activity.findViewById(R.id.compass_heading)).getText().toString();
    }

    @Test
    public void headingFollowsTheSensors() {
        Sensor accelerometer = addSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = addSensor(Sensor.TYPE_MAGNETIC_FIELD);
        CompassMainActivity activity = open().get();

        // Lying flat, the top of the phone towards magnetic north.
        send(accelerometer, 0f, 0f, 9.81f);
        send(magnetometer, 0f, 22f, -40f);
        assertEquals("0\u00B0 N", heading(activity));
        // The dial's rotation is checked to within half a degree.
        assertEquals(0f, activity.findViewById(R.id.compass_dial).getRotation(), 0.5f);

        // Turned to face east: north is now to the phone's left.
        send(magnetometer, -22f, 0f, -40f);
        assertEquals("90\u00B0 E", heading(activity));
        // The dial turns by minus the heading: a 90 degree heading gives -90.
        assertEquals(-90f, activity.findViewById(R.id.compass_dial).getRotation(), 0.5f);
    }

    @Test
    public void headingWaitsForBothSensorsAndWrapsToNorth() {
        CompassMainActivity activity = open().get();
        // No sensors were added before this activity opened, so it shows this text instead of a
        // heading.
        assertEquals("Compass sensors not available on this device", heading(activity));

        Sensor accelerometer = addSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = addSensor(Sensor.TYPE_MAGNETIC_FIELD);
        // A second activity is opened after the sensors exist; only this one has registered for
        // them.
        ActivityController<CompassMainActivity> controller = open();
        activity = controller.get();
        send(accelerometer, 0f, 0f, 9.81f);
        // A single accelerometer reading is not enough to compute a heading.
        assertEquals("Waiting for the sensors...", heading(activity));

        // 350 degrees rounds to the north point, not past the end of the eight points.
        send(magnetometer, 3.8203f, 21.6658f, -40f);
        // 350 lies within 22.5 degrees of 360, so the nearest of the eight 45 degree points is N.
        assertEquals("350\u00B0 N", heading(activity));

        controller.pause();
        // hasListener is given the activity itself, so the activity must be the registered
        // listener, and pause() must remove it.
        assertFalse(shadowOf(sensors).hasListener(activity));
    }
}
