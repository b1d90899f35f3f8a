/*
 * Runs location tracking for a set of listeners on one dedicated HandlerThread. Every public
 * method posts its work to that thread, so the listener-to-provider map and the hotspot manager
 * are created and used there in posting order. Each registered listener gets one
 * InnLocationProvider, and all providers share the hotspot manager and this manager. makeInstance
 * gives a shared singleton; destory queues stop, which closes everything, quits the thread and
 * clears the singleton.
 */
package com.norbelix.mobile.lbs.location;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import com.norbelix.mobile.lbs.location.net.QHHotspotManager;
import com.norbelix.mobile.lbs.util.QHUtil;

import java.util.HashMap;
import java.util.Map;

public class LocationManager {
	private static final String TAG = "qhLocation";

	/**
	 * Keyed by the caller's listener, not by the proxy wrapper, so removeUpdates and doLocation
	 * find the entry using the same object passed in.
	 */
	private Map<IQHLocationListener, InnLocationProvider> mListenerToProvider;
	private final Context mContext;

	private QHHotspotManager sHotspotManager = null;

	private Handler handler;

	private HandlerThread innLooperThread;

	/**
	 * When true, work runs on innLooperThread. checkValid needs that thread, so with false most
	 * public calls would return early.
	 */
	private static boolean separateThread = true;

	private static LocationManager instance;

	private static Object lock = new Object();

	private boolean mWorkOnScreenOff = true;

	public LocationManager(Context context) {
		mContext = context;
		try {
			if (separateThread) {
				startLooper();
			} else {
				handler = new Handler();
			}
			if(QHUtil.sDebug){
				Log.d(TAG, "new LocationManager");
			}
			// Posted so the map and hotspot manager are built on the handler thread. The queue is
			// FIFO, so requests posted later always find them built.
			handler.post(new Runnable() {
				@Override
				public void run() {
					onStart();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void startLooper() {
		innLooperThread = new HandlerThread("innLooperThread");
		innLooperThread.start();
		// HandlerThread.getLooper blocks until the new thread has prepared its looper.
		handler = new Handler(innLooperThread.getLooper());

	}

	/**
	 * Returns any existing instance whatever context is passed. A null context matters only when
	 * no instance exists yet.
	 */
	public static LocationManager makeInstance(Context context) {
		synchronized (lock) {
			if (instance != null)
				return instance;
			if (context == null)
				return null;
			instance = new LocationManager(context);
			return instance;
		}

	}
	
	/**
	 * The identity check stops an older, stopped manager from clearing a newer singleton.
	 */
	private static void clearInstance(LocationManager locationManager){
		if(locationManager != instance)
			return;
		synchronized (lock) {
			instance = null;
		}
	}

	private void onStart() {
		try {
			mListenerToProvider = new HashMap<IQHLocationListener, InnLocationProvider>();
			sHotspotManager = new QHHotspotManager(mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Runs on the handler thread. Providers are closed before the hotspot manager they share, and
	 * the thread is quit last.
	 */
	private void stop() {

		try {
			if(QHUtil.sDebug){
				Log.d(TAG, "will destoryed");
			}
			for (Map.Entry<IQHLocationListener, InnLocationProvider> entry : mListenerToProvider.entrySet()) {
				InnLocationProvider provider = entry.getValue();
				if (provider != null) {
					provider.close();
				}
			}
			mListenerToProvider.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (sHotspotManager != null) {
				sHotspotManager.close();
				sHotspotManager = null;
			}
			if (innLooperThread != null) {
				// HandlerThread.quit drops all messages still queued, so work posted after destory
				// never runs.
				innLooperThread.quit();
				innLooperThread = null;
			}
			if(QHUtil.sDebug){
				Log.d(TAG, "did destoryed");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		clearInstance(this);
	}

	private boolean checkValid() {
		// Turns false once stop has quit the thread, so later public calls become no-ops.
		return innLooperThread != null && handler != null;
	}

	public void destory() {
		try {
			if (!checkValid())
				return;
			// Posted rather than run inline so requests queued earlier finish first. stop runs on
			// the caller's thread only if posting throws.
			handler.post(new Runnable() {

				@Override
				public void run() {
					stop();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			stop();
		}

	}

	public void enableNetLocation(final boolean enable) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					// Has no effect while the most recently requested option asked to work with
					// the screen off; that flag starts as true.
					if(mWorkOnScreenOff)
						return;
					if (sHotspotManager != null) {
						sHotspotManager.enable(enable);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	public void requestLocationUpdates(final QHLocationClientOption option, final IQHLocationListener listener) {
		requestLocationUpdates(option, listener, null);
	}

	public void requestLocationUpdates(final QHLocationClientOption option, final IQHLocationListener listener,
			final Looper looper) {
		try {
			if (!checkValid())
				return;
			if (option == null || listener == null) {
				// The throw is caught below, so a null option or listener makes the manager
				// destroy itself.
				throw new NullPointerException("option=" + option + ",listener=" + listener);
			}
			handler.post(new Runnable() {

				@Override
				public void run() {
					try {
						// Registering the same listener again closes its old provider, so each
						// listener keeps at most one provider.
						if (mListenerToProvider.containsKey(listener)) {
							if(QHUtil.sDebug){
								Log.d(TAG, "Requested location updates with a listener that is already in use. Removing.");
							}
							InnLocationProvider provider = mListenerToProvider.remove(listener);
							if (provider != null)
								provider.close();
						}
						IQHLocationListener lis = listener;
						if (looper != null) {
							// The proxy re-posts every callback onto the caller's looper, while
							// the map stays keyed by the original listener.
							lis = new LocListenerProxy(listener, looper);
						}
						// The latest registration's option sets this flag for the whole manager.
						mWorkOnScreenOff = option.mWorkOnScreenOff;
						InnLocationProvider provider = new InnLocationProvider(mContext, option, lis, sHotspotManager,
								LocationManager.this);
						mListenerToProvider.put(listener, provider);
						if(QHUtil.sDebug){
							Log.d(TAG, "registerLocationListener:" + mListenerToProvider.size());
						}
						// Only non-interval options trigger an immediate request here.
						if(!option.isIntervalMode()){
							provider.requestLocation();
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			destory();
		}
	}

	/**
	 * Returns false when the listener was never registered, and true after closing its provider.
	 */
	public boolean remove(IQHLocationListener listener) {
		try {
			InnLocationProvider provider = mListenerToProvider.remove(listener);
			if (provider == null) {
				return false;
			}
			if(QHUtil.sDebug){
				Log.d(TAG, "unregisterLocationListener:" + mListenerToProvider.size());
			}
			provider.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}

	public void removeUpdates(final IQHLocationListener listener) {
		try {
			if (!checkValid())
				return;
			handler.post(new Runnable() {

				@Override
				public void run() {
					try {
						if (!remove(listener)) {
							if(QHUtil.sDebug){
								Log.d(TAG, "Wasn't uregistered in this instance, at " + listener);
							}
							return;
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			destory();
		}
	}

	/**
	 * Returns -1 if the manager is invalid, 0 once the request is posted (even for an unregistered
	 * listener, which then does nothing), or 2 if posting failed and the manager was destroyed.
	 */
	public int doLocation(final IQHLocationListener listener) {
		try {
			if (!checkValid())
				return -1;
			handler.post(new Runnable() {

				@Override
				public void run() {
					try {
						final InnLocationProvider provider = mListenerToProvider.get(listener);
						if (provider != null)
							provider.requestLocation();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			destory();
			return 2;
		}
	}

	public void setUserInfo(String userID, String accessKey) {
		// A null url is passed on to the hotspot manager unchanged.
		setUserInfo(userID, accessKey, null);
	}

	public void setUserInfo(final String userID, final String accessKey, final String url) {
		try {
			if (!checkValid())
				return;
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						if (sHotspotManager != null) {
							sHotspotManager.setUserInfo(userID, accessKey, url);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setDebug(boolean debug) {
		// Writes a static flag, so debug logging changes for every class that reads QHUtil.sDebug.
		QHUtil.sDebug = debug;
	}

	/**
	 * Wraps a listener so each callback is posted to the given looper and runs there later, not on
	 * the thread that delivered it.
	 */
	public static class LocListenerProxy implements IQHLocationListener {

		public IQHLocationListener romateListener;
		public Handler callbackhandler;

		public LocListenerProxy(IQHLocationListener listener, Looper looper) {
			this.romateListener = listener;
			this.callbackhandler = new Handler(looper);
		}

		@Override
		public void onReceiveLocation(final QHLocation location) {

			callbackhandler.post(new Runnable() {

				@Override
				public void run() {

					romateListener.onReceiveLocation(location);
				}
			});
		}

		@Override
		public void onReceiveCompass(final float azumith) {

			callbackhandler.post(new Runnable() {

				@Override
				public void run() {

					romateListener.onReceiveCompass(azumith);
				}
			});
		}

		@Override
		public void onProviderStatusChanged(final String provider, final int status) {

			callbackhandler.post(new Runnable() {

				@Override
				public void run() {

					romateListener.onProviderStatusChanged(provider, status);
				}
			});
		}

		@Override
		public void onProviderServiceChanged(final String provider, final boolean on) {

			callbackhandler.post(new Runnable() {

				@Override
				public void run() {

					romateListener.onProviderServiceChanged(provider, on);
				}
			});
		}

		@Override
		public void onGpsSatelliteStatusChanged(final int satelliteCount) {

			callbackhandler.post(new Runnable() {

				@Override
				public void run() {

					romateListener.onGpsSatelliteStatusChanged(satelliteCount);
				}
			});
		}

		@Override
		public void onLocationError(final int errDetail) {
			callbackhandler.post(new Runnable() {

				@Override
				public void run() {

					romateListener.onLocationError(errDetail);
				}
			});
		}
	}
}
