/*
 * Picks a light or dark map style and reports each change to a listener on the handler's thread.
 * If the ambient light sensor is available and not ignored, its readings decide the style.
 * Otherwise a Timer polls every five minutes and uses sunrise and sunset at InnLocationProvider's
 * last known position. Both paths share styleMode and notify only when it changes. start and stop
 * bracket the use of the sensor or the timer.
 */
package com.norbelix.mobile.lbs.location;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.norbelix.mobile.lbs.util.QHUtil;

import java.util.Arrays;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class LightSensorManager implements SensorEventListener {

	// 传感器采样周期，单位微秒
	private int samplePeriod = 10000000;
	/*
	 * 是否忽略光线传感器的方案
	 */
	public boolean ignoreLightSensor = false;
	private Sensor lightSensor;
	private SensorManager mSensorManager;
	private Handler handler;
	private boolean usingLightSensor = false;
	private TimerTask requestTimerTask;
	private Timer timer;
	private LightSensorListener listener;
	
	/**
	 * Starts at 0, which is neither style, so the first valid reading always picks a style and
	 * notifies.
	 */
	private int styleMode;
	public static final int StyleMode_light = 1;
	public static final int StyleMode_dark = 2;	
	
	public LightSensorManager(Context context, LightSensorListener onLightSensorListener) {
		this.mSensorManager = ((SensorManager) context.getSystemService("sensor"));
		// Binds to the calling thread's looper, so this constructor must run on a thread that has
		// one.
		this.handler = new Handler();
		this.listener = onLightSensorListener;
	}
	
	public LightSensorManager(Context context, LightSensorListener onLightSensorListener,Looper looper) {
		this.mSensorManager = ((SensorManager) context.getSystemService("sensor"));
		this.handler = new Handler(looper);
		this.listener = onLightSensorListener;
	}
	
	public void setListener(LightSensorListener listener){
		this.listener = listener;
	}

	public void start() {
		this.usingLightSensor = false;
		if (!ignoreLightSensor) {			
			try {
				// 5 is Sensor.TYPE_LIGHT.
				lightSensor = mSensorManager.getDefaultSensor(5);
				if (lightSensor != null) {
					mSensorManager.registerListener(this, lightSensor, samplePeriod);
					usingLightSensor = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				usingLightSensor = false;
				try{
					if (lightSensor != null) {
						mSensorManager.unregisterListener(this, lightSensor);
						lightSensor = null;
					}
				} catch (Exception e1) {}
				
			}
		}
		// Falls back to the timer when the sensor is ignored, missing or failed to register.
		if (!usingLightSensor) {
			startTimer();
		}
	}

	private void getTimeByLocation() {
		int m = 0;
		// Blocks the timer thread while no position is known. It sleeps once per pass and breaks
		// after m passes 20, so it gives up after about 22 seconds.
		while (InnLocationProvider.lastLat == 0 && InnLocationProvider.lastLng == 0) {

			try {
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (m > 20)
				break;
			m++;
		}
		// The sensor may have taken over while this thread slept.
		if (usingLightSensor)
			return;
		if (InnLocationProvider.lastLat != 0 || InnLocationProvider.lastLng != 0) {
			double lat = InnLocationProvider.lastLat;
			double lng = InnLocationProvider.lastLng;

			SunriseSunset sunriseSunset = new SunriseSunset(lat, lng, new Date(), 0);

			boolean isDaytime = sunriseSunset.isDaytime();
			Log.d("SunriseSunset", "Sunrise:" + sunriseSunset.getSunrise() + ",Sunset:" + sunriseSunset.getSunset());
			// Daytime maps to light (1) and night to dark (2).
			int styleMode = isDaytime ? 1 : 2;
			if (this.styleMode != styleMode) {
				this.styleMode = styleMode;
				fireChangedEvent(styleMode == 2);
			}
			
		}
	}

	private void startTimer() {
		if (timer == null)
			timer = new Timer();
		if (requestTimerTask != null) {
			requestTimerTask.cancel();
		}
		requestTimerTask = new TimerTask() {
			@Override
			public void run() {
				getTimeByLocation();
			}
		};
		try {
			// The first run happens at once, then one every 300000 ms, which is 5 minutes.
			timer.scheduleAtFixedRate(requestTimerTask, 0, 300000);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void stop() {
		try {
			if (requestTimerTask != null) {
				requestTimerTask.cancel();
				requestTimerTask = null;
			}
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			if (lightSensor != null) {
				mSensorManager.unregisterListener(this, lightSensor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void fireChangedEvent(final boolean isDark) {
		if (listener != null) {
			// Delivery goes through the handler, so the listener runs on that looper's thread
			// rather than on the sensor or timer thread.
			handler.post(new Runnable() {
				public void run() {
					try {
						listener.onLightChanged(isDark);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	private void onLightChanged(float[] values) {
		if (values != null && values.length >= 1) {
			if (QHUtil.sDebug) {
				Log.i("mapView", "light:" + Arrays.toString(values));
			}
			float f = values[0];
			if (f == -1.0f) {// 表示无效，直接返回，不进行判断
				return;
			}
			// Hysteresis stops flicker. From dark it switches only above 140, from light only
			// below 30, and with no style yet it splits at 60. For example, a reading of 50 keeps
			// light when light is set, but picks dark when no style is set.
			int style = 0;
			if (styleMode == StyleMode_dark) {
				if (f > 140) {
					style = StyleMode_light;
				} else {
					style = styleMode;
				}
			} else if (styleMode == StyleMode_light) {
				if (f < 30) {
					style = StyleMode_dark;
				} else {
					style = styleMode;
				}
			} else {
				if (f > 60) {
					style = StyleMode_light;
				} else {
					style = StyleMode_dark;
				}
			}

			if (styleMode != style) {
				styleMode = style;
				fireChangedEvent(styleMode == StyleMode_dark);
			}
		}
	}

	public void onSensorChanged(SensorEvent event) {
		// Ignores events from any sensor type other than light.
		if (event.sensor.getType() == 5) {
			try {
				onLightChanged(event.values);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public static interface LightSensorListener {
		void onLightChanged(boolean isDarkStyle);
	}

}
