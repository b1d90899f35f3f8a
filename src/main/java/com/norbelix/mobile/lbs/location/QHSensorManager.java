/*
 * Turns sensor readings into a smoothed compass heading in degrees and reports it to one
 * InnSensorListener. start registers this object either for the orientation sensor or, when the
 * device lacks one, for the accelerometer and magnetometer, whose latest vectors are combined into
 * a rotation matrix. Each new azimuth is low-pass filtered against lastAzimuth and forwarded only
 * when the filtered heading has moved at least 3 degrees. stop unregisters the sensors and clears
 * the listener.
 */
package com.norbelix.mobile.lbs.location;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import com.norbelix.mobile.lbs.util.QHSensorTool;
import com.norbelix.mobile.lbs.util.QHUtil;

import java.util.List;

// Listens to SensorManager for the compass heading
public class QHSensorManager implements SensorEventListener {

	private static final String TAG = "qhLocation";

	private SensorManager mSensorManager;
	private Sensor mDirectionSensor;
	private Sensor mAccSensor;
	private Sensor mMagSensor;
	private InnSensorListener mSensorListener = null;
	/**
	 * Each event overwrites one of these vectors, and the heading is always computed from both
	 * together.
	 */
	private float[] gravity = new float[3];
	private float[] geomag = new float[3];
	private float rotationMatrix[] = new float[16];
	private float[] inclinationMatrix = null;
	private float orientVals[] = new float[3];

	private float smoothFactorCompass = 0.3f; // weight of the new reading in the low-pass filter
	/**
	 * Filtered heading in degrees, kept in [0, 360), that each new reading is smoothed toward and
	 * compared against.
	 */
	public float lastAzimuth = 0f;

	/**
	 * Sampling period in microseconds for registerListener; a change only affects sensors
	 * registered by a later start.
	 */
	public int samplePeriod = 1000 * 1000; // 1s;
	private boolean isStart = false;

	public QHSensorManager(Context context) {
		mSensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
	}

	public void start(InnSensorListener listener) {
		// The listener is replaced even when already started, so a second start swaps the receiver
		// without registering the sensors twice.
		mSensorListener = listener;
		if (isStart) {
			return;
		}

		try {
			
			if (QHUtil.sDebug) {
				List<Sensor> dList = mSensorManager.getSensorList(-1); // Sensor.TYPE_ALL = -1
				for (Sensor d : dList) {
					String bddemo = "\n  设备名称：" + d.getName() + "\n  设备版本："
							+ d.getVersion() + "\n  供应商：" + d.getVendor() + "\n";
					switch (d.getType()) {
					case Sensor.TYPE_ACCELEROMETER:
						Log.d(TAG, d.getType() + " 加速度传感器accelerometer" + bddemo);
						break;
					case Sensor.TYPE_MAGNETIC_FIELD:
						Log.d(TAG, d.getType() + " 电磁场传感器magnetic field" + bddemo);
						break;
					case Sensor.TYPE_ORIENTATION:
						Log.d(TAG, d.getType() + " 方向传感器orientation" + bddemo);
						break;
					case Sensor.TYPE_GYROSCOPE:
						Log.d(TAG, d.getType() + " 陀螺仪传感器gyroscope" + bddemo);
						break;
					case Sensor.TYPE_LIGHT:
						Log.d(TAG, d.getType() + " 环境光线传感器light" + bddemo);
						break;
					case Sensor.TYPE_PRESSURE:
						Log.d(TAG, d.getType() + " 压力传感器pressure" + bddemo);
						break;
					case Sensor.TYPE_TEMPERATURE:
						Log.d(TAG, d.getType() + " 温度传感器temperature" + bddemo);
						break;
					case Sensor.TYPE_PROXIMITY:
						Log.d(TAG, d.getType() + " 距离传感器proximity" + bddemo);
						break;
					case Sensor.TYPE_GRAVITY:
						Log.d(TAG, d.getType() + " 重力传感器gravity" + bddemo);
						break;
					case Sensor.TYPE_LINEAR_ACCELERATION:
						Log.d(TAG, d.getType() + " 线性加速度传感器linear_accelerometer"
								+ bddemo);
						break;
					case Sensor.TYPE_ROTATION_VECTOR:
						Log.d(TAG, d.getType() + " 旋转矢量传感器rotation_vector"
								+ bddemo);
						break;
					case Sensor.TYPE_RELATIVE_HUMIDITY:
						Log.d(TAG, d.getType() + " 湿度传感器relative_humidity" + bddemo);
						break;
					case Sensor.TYPE_AMBIENT_TEMPERATURE:
						Log.d(TAG, d.getType() + " 温度传感器temperature" + bddemo);
						break;
					default:
						Log.d(TAG, d.getType() + " 未知传感器" + bddemo);
					}
				}
			}
			
			// When there is no orientation sensor, the accelerometer and magnetometer are used
			// instead and combined in onSensorChanged.
			List<Sensor> listDir = mSensorManager
					.getSensorList(Sensor.TYPE_ORIENTATION);
			if (listDir == null || listDir.size() <= 0) {
				mAccSensor = mSensorManager
						.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
				mMagSensor = mSensorManager
						.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
				mSensorManager.registerListener(this, mAccSensor, samplePeriod);
				mSensorManager.registerListener(this, mMagSensor, samplePeriod);
			} else {
				mDirectionSensor = mSensorManager
						.getDefaultSensor(Sensor.TYPE_ORIENTATION);
				mSensorManager.registerListener(this, mDirectionSensor,
						samplePeriod);
			}

			// Set only after registration succeeds, so an exception leaves it false and a later
			// start tries again.
			isStart = true;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stop() {
		if (mSensorListener == null) {
			return;
		}

		try {
			mSensorListener = null;
			if (mAccSensor != null) {
				mSensorManager.unregisterListener(this, mAccSensor);
			}
			if (mMagSensor != null) {
				mSensorManager.unregisterListener(this, mMagSensor);
			}
			if (mDirectionSensor != null) {
				mSensorManager.unregisterListener(this, mDirectionSensor);
			}

			isStart = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Drops the reading unless the filtered heading moves at least 3 degrees from lastAzimuth,
	 * with the difference wrapped across 0/360. Because of the 0.3 weight, a raw change of about
	 * 10 degrees is needed: lastAzimuth 0 with reading 8 gives 2.4 and is dropped, while reading
	 * 10 gives 3 and passes. lastAzimuth stores the filtered value, but the listener receives the
	 * unfiltered azimuth.
	 */
	private void fireAngleChangedEvent(float azimuth) {
		if (mSensorListener == null) {
			return;
		}
		float angle = lowPassFilter(lastAzimuth, azimuth);
		float diff = angle - lastAzimuth;
		if (diff > 180) {
			diff -= 360;
		} else if (diff < -180) {
			diff += 360;
		}
		if (Math.abs(diff) < 3) {
			return;
		}
		lastAzimuth = angle;
		mSensorListener.onCompassDirectionChanged(azimuth);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		int type = event.sensor.getType();
		if (type == Sensor.TYPE_ORIENTATION) {
			// The orientation sensor already reports azimuth in degrees at index 0, so no matrix
			// step is needed.
			float azimuth = (float) event.values[SensorManager.DATA_X];
			fireAngleChangedEvent(azimuth);
		} else {
			switch (type) {
			case Sensor.TYPE_ACCELEROMETER:
				gravity[0] = event.values[0];
				gravity[1] = event.values[1];
				gravity[2] = event.values[2];
				break;
			case Sensor.TYPE_MAGNETIC_FIELD:
				geomag[0] = event.values[0];
				geomag[1] = event.values[1];
				geomag[2] = event.values[2];
				break;
			default:
				return;
			}
			// Until both sensors have reported, one vector is still all zeros; a heading is
			// emitted only when getRotationMatrix reports success.
			if (gravity != null && geomag != null) {
				boolean success = SensorManager.getRotationMatrix(rotationMatrix, inclinationMatrix, gravity, geomag);
				if (success) {
					SensorManager.getOrientation(rotationMatrix, orientVals);
					float azimuth = (float) Math.toDegrees(QHSensorTool.normalizeAngle(orientVals[0]));
					fireAngleChangedEvent(azimuth);
				}
			}
		}

	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	/**
	 * Moves lastAzimuth by 0.3 of the shortest angular difference, then wraps the result into [0,
	 * 360). Example: last 350 and new 10 give diff -340, wrapped to 20, so the result is 356; last
	 * 5 and new 355 give diff -10 and a result of 2.
	 */
	public float lowPassFilter(float lastAzimuth, float azimuth) {
		float diff = azimuth - lastAzimuth;
		if (diff > 180) {
			diff -= 360;
		} else if (diff < -180) {
			diff += 360;
		}
		lastAzimuth += smoothFactorCompass * diff;
		lastAzimuth %= 360.0F;
		if (lastAzimuth < 0)
			lastAzimuth += 360.0F; // force positive bearing
		return lastAzimuth;
	}
}
