/*
 * Adapts SensorEventListener to two abstract hooks. The accuracy value is dropped, so subclasses
 * receive only the sensor.
 */
package unnamed;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public abstract class SensorListenerBase implements SensorEventListener {
    public abstract void handleAccuracy(Sensor sensor);

    public abstract void handleSensorEvent(SensorEvent sensorEvent);

    @Override
    public final void onAccuracyChanged(Sensor sensor, int i) {
        // The int accuracy is not passed on, so handleAccuracy cannot read the new value from this
        // call.
        handleAccuracy(sensor);
    }

    @Override
    public final void onSensorChanged(SensorEvent sensorEvent) {
        handleSensorEvent(sensorEvent);
    }
}
