package com.qihoo.ble.scan.permission;

import android.app.Activity;
import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;

import com.qihoo.ble.scan.BleManager;
import com.qihoo.ble.scan.ScanController;

/**
 * Asks the user to switch on GPS, Bluetooth or Wi-Fi through the system's screen for it, and
 * reports whether it is on once the user comes back. It runs as a fragment without a view, added
 * to the activity for the time of the request.
 */
public class PermissionRequester extends Fragment {
    private String action;
    private ScanController.ScanResultCallback callback;

    public static void requestGps(Activity activity, ScanController.ScanResultCallback callback) {
        requestEnable(activity, Settings.ACTION_LOCATION_SOURCE_SETTINGS, callback);
    }

    public static void requestBluetooth(Activity activity, ScanController.ScanResultCallback callback) {
        requestEnable(activity, BluetoothAdapter.ACTION_REQUEST_ENABLE, callback);
    }

    /**
     * @param action the screen to show; null shows the Wi-Fi panel
     */
    public static void requestEnable(Activity activity, String action, ScanController.ScanResultCallback callback) {
        PermissionRequester requester = new PermissionRequester();
        requester.action = action == null ? Settings.Panel.ACTION_WIFI : action;
        requester.callback = callback;
        activity.getFragmentManager().beginTransaction().add(requester, "PermissionRequester").commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        startActivityForResult(new Intent(action), 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean enabled;
        if (BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(action)) {
            enabled = BleManager.getInstance().isBluetoothEnabled();
        } else if (Settings.ACTION_LOCATION_SOURCE_SETTINGS.equals(action)) {
            enabled = ((LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER);
        } else {
            enabled = ((WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE)).isWifiEnabled();
        }
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        if (callback != null) {
            callback.onResult(enabled);
        }
    }
}
