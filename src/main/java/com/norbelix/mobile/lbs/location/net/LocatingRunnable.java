/*
 * Runs one network location attempt for QHHotspotManager as a Runnable. Before run, callers fill
 * the public fields: param, wifi, cell, listener and the base-station coordinates. run asks the
 * server first, then the manager's offline store, then the stored base-station position, and
 * reports success or failure back to the manager. The object is reused: reset clears the
 * per-request state, and run always ends by calling onEndTask(this). If exit is set before run
 * starts, the request is skipped.
 */
package com.norbelix.mobile.lbs.location.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.LocationManager;
import android.util.Log;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.UserCenterRpc;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.api.http.p.SyncStringPostRequestWrapper;
import com.norbelix.mobile.lbs.QucLocationManager;
import com.norbelix.mobile.lbs.location.QHLocation;
import com.norbelix.mobile.lbs.util.QHUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class LocatingRunnable implements Runnable {
    /**
     * Owner that receives the success, failure and end-of-task callbacks; it also holds the
     * offline-location switch and the offline store.
     */
    private final QHHotspotManager hotspotManager;

    @SuppressLint("NewApi")
    private void onSuccessLocation(QHLocation location){
        // A 0,0 result counts as no fix and is dropped without any callback, so neither the
        // manager nor the offline store sees it.
        if(location.getLongitude() == 0 && location.getLatitude() == 0)
            return;
        hotspotManager.onSuccessLocation(location, locationTimes, listener);
        if(hotspotManager.enableOfflineLocation) {
            // results of type 6 and 7 are not fed back into the offline store
            if(location.getType() == 6 ||
                    location.getType() == 7)
                return;

            // The position is written to the offline store under this request's wifi and cell
            // lists, so the store learns this scan at this position.
            double lat = location.getLatitude();
            double lng = location.getLongitude();
            hotspotManager.offlineLocation.update(wifi, cell, lat, lng);
        }
    }

    private void onFailLocation(int type, int respondCode){
        hotspotManager.onFailLocation(type, respondCode);
    }

    public LocatingRunnable(final QHHotspotManager hotspotManager) {
        this.hotspotManager = hotspotManager;
    }
    /**
     * Puts the runnable back in a fresh state for reuse. gpsLat, gpsLng, accuracy, type and the
     * last response text are not touched here.
     */
    public void reset() {
        listener = null;
        mHttpRespondCode[0] = 0;
        mHttpRespondCode[1] = 0;
        wifi.clear();
        cell.clear();
        mRequestParam.setLength(0);
        param = null;
        bUseGps = false;
        exit = false;
        locationTimes = 0;
        mLocation.setLatitude(0);
        mLocation.setLongitude(0);
        mLocation.setAddress(null);
        mLocation.setSpeed(0);
        baseStationLat = 0;
        baseStationLng = 0;
        baseStationValid = false;
    }

    private static long mNetworkTimeout = 6000L;

	/**
	 * Index 0 is reset to 0 for each request and is passed as the first argument of onFailLocation
	 * and shown in the dump. Index 1 becomes 1 when the server answers with a status other than
	 * "1".
	 */
	private int[] mHttpRespondCode = new int[2];
	
    /**
     * Request text for the server; it is URL-encoded as UTF-8 and sent as the location parameter.
     */
    public String param;
    public double gpsLat;
    public double gpsLng;
    /**
     * Fallback position, used only when baseStationValid is true and both the server and the
     * offline lookup have failed.
     */
    public double baseStationLat;
    public double baseStationLng;
    /**
     * Wifi and cell descriptors of the current scan; they are the key into the offline store for
     * both lookup and update.
     */
    public List<String> wifi = new ArrayList<String>(40);
    public List<String> cell = new ArrayList<String>(20);
    public StringBuilder mRequestParam = new StringBuilder(1024 * 2);
    public InnNetworkLocationListener listener = null;
    private String mResponseStr = "";
    public boolean bUseGps = false;
    /**
     * Checked once at the start of run; setting it later does not stop a request that is already
     * running.
     */
    public boolean exit = false;
    /**
     * Request sequence number, passed to the manager on success and printed zero-padded in debug
     * output.
     */
    public int locationTimes = 0;
    /**
     * Result object reused across requests; each request writes into it rather than allocating a
     * new one.
     */
    public QHLocation mLocation = new QHLocation(LocationManager.NETWORK_PROVIDER);
    public boolean baseStationValid = false;

    /**
     * Debug-only record. For example, locationTimes 7 and a 230 ms request give
     * "0007,<time>,net,hcs,<start>,<stop>,0230,<param>", followed by the HTTP code, the success
     * flag and the raw response. When bUseGps is set, the distance between the fix and
     * gpsLat/gpsLng is logged separately with two decimals.
     */
    private void dump(boolean succ, String reqParam, long startTime,
                      QHLocation location) {
        try {
            final long stopTime = System.currentTimeMillis();
            final String sTime = QHUtil.formatter.format(new Date(startTime));
            StringBuilder sb = new StringBuilder().append(String.format(
                    "\r\n%04d", locationTimes)).append(",").append(sTime)
                    .append(",").append("net,")
                    .append("hcs,").append(startTime).append(",")
                    .append(stopTime).append(",")
                    .append(String.format("%04d", stopTime - startTime))
                    .append(",").append(reqParam).append("\r\n   ==>result:")
                    .append(mHttpRespondCode[0]).append(',').append(succ)
                    .append(',').append(mResponseStr);

            if (bUseGps) {
                double diff = QHLocation.getDistance(location.getLatitude(),
                        location.getLongitude(), gpsLat, gpsLng);
                String distrance = String.format(" %.2f", diff);
                QHUtil.dump("networkGpsDiff", distrance);
            }
            sb.append(",locationType:").append(location.getType());
            QHUtil.dump(QHHotspotManager.LOG_TAG, sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        try {
            if (!exit) {
                doLocationRequest();
            } else {
                if (QHUtil.sDebug) {
                    QHUtil.log(QHHotspotManager.LOG_TAG,
                            locationTimes + ": canceled");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (QHUtil.sDebug) {
                QHUtil.dump("qhLocation",
                        locationTimes + ":error:" + e.getMessage());
            }
        } finally {
            // Runs on every path, including cancel and exceptions, so the manager always learns
            // that this task has finished.
            hotspotManager.onEndTask(this);
        }
    }

    @SuppressLint("NewApi")
    private void doLocationRequest() {
        boolean result = false;
        final long start = System.currentTimeMillis();
        final long startNano = QHUtil.elapsedRealtimeNanos();
        mHttpRespondCode[0] = 0;
        mHttpRespondCode[1] = 0;
        result = doLocateByServer(param, mHttpRespondCode, mLocation);
        if (!result && hotspotManager.enableOfflineLocation) {
            result = hotspotManager.offlineLocation.getLocation(wifi, cell, mLocation);
        }
        if(!result && baseStationValid) {
            mLocation.setLatitude(baseStationLat);
            mLocation.setLongitude(baseStationLng);
            mLocation.setAccuracy(501.0f);
            mLocation.setType(7);
            result = true;
        }
        if (result) {
            // Both time fields are stamped with the request start, which replaces the completion
            // time that doLocateByServer set.
            mLocation.setElapsedRealtimeNanos(startNano);
            mLocation.setTime(start);
            if (QHUtil.sDebug) {
                dump(result, param, start, mLocation);
            }
            onSuccessLocation(mLocation);
        } else {
            if (QHUtil.sDebug) {
                dump(result, param, start, mLocation);
            }
            onFailLocation(mHttpRespondCode[0], mHttpRespondCode[1]);
        }
    }

    /**
     * Uses the auth key and context of the QucLocationManager singleton to post the URL-encoded
     * param under "location" synchronously. The body is stored in mResponseStr and parsed only
     * when the response envelope parses and errno is 0. Any exception makes the result false.
     */
    private boolean doLocateByServer(String param, int[] httpRespondCode, QHLocation location) {
        boolean mResult = false;
        try {
            ClientAuthKey authKey = QucLocationManager.getInstance().getAuthKey();
            Context context = QucLocationManager.getInstance().getContext();
            UserCenterRpc profileRpc = new UserCenterRpc(context, authKey, "CommonAccount.getUserLocation")
                    .params("location", URLEncoder.encode(param, "UTF-8"));
            SyncStringPostRequestWrapper handle2 = new SyncStringPostRequestWrapper(context, profileRpc);
            String rawString = handle2.requestString();
            RpcResponseInfo responseInfo = new RpcResponseInfo(CoreConstant.ResponseDataType.RESPONSE_STRING);

            if(responseInfo.from(rawString) && responseInfo.errno == 0) {
                String body = responseInfo.getString();
                mResponseStr = body;
                if(parseJsonLocation(mResponseStr, location, httpRespondCode)) {
                    mResult = true;
                    location.setTime(System.currentTimeMillis());
                }
            }
        }
        catch (Exception e){
        }
        return mResult;
    }

    /**
     * Accepts only a JSON object whose status is "1" and that has a result object; anything else
     * returns false. Example:
     * {"status":"1","result":{"type":9,"location":[39.9,116.4],"radius":30}} gives type 5,
     * latitude 39.9, longitude 116.4 and accuracy 30.
     */
    private boolean parseJsonLocation(String mResponseStr, QHLocation location, int[] httpRespondCode) throws JSONException{
        try {
            if(mResponseStr == null || mResponseStr.length() == 0)
                return false;
            JSONTokener jsonTokener = new JSONTokener(mResponseStr);
            Object json = jsonTokener.nextValue();
            if(json instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) json;
                if(jsonObject.has("status") == false)
                    return false;
                String status = jsonObject.getString("status");
                // Only this case sets httpRespondCode[1], so onFailLocation receives 1 as its
                // second argument only when the server refuses the request.
                if(!"1".equals(status)) {
                    httpRespondCode[1] = 1;
                    return false;
                }

                if(jsonObject.has("result") == false)
                    return false;

                JSONObject result = jsonObject.getJSONObject("result");
                int totype = 0;
                // Types 1 to 4 pass through unchanged; any other value, or a missing type, becomes
                // 5.
                if(result.has("type")){
                    totype = result.getInt("type");
                    if (totype == 1) {
                        totype = 1;
                    }
                    else if (totype == 2) {
                        totype = 2;
                    }
                    else if (totype == 3) {
                        totype = 3;
                    }
                    else if (totype == 4) {
                        totype = 4;
                    }
                    else {
                        totype = 5;
                    }
                }else {
                    totype = 5;
                }
                location.setType(totype);
                if(result.has("location")) {
                    // The array holds latitude at index 0 and longitude at index 1. If location is
                    // absent, the coordinates already in the object stay unchanged.
                    JSONArray locJson = result.getJSONArray("location");
                    location.setLongitude(locJson.getDouble(1));
                    location.setLatitude(locJson.getDouble(0));
                }
                if(result.has("radius"))
                    location.setAccuracy((float)result.getDouble("radius"));
                // optString does not throw when addr is missing, so a missing address does not
                // fail the parse.
                String addr = result.optString("addr");
                location.setAddress(addr);
            }
            else
                return false;
        }
        catch (Exception e){
            // Debug builds log the whole response; otherwise the logged text is cut to its first
            // 100 characters.
            if(QHUtil.sDebug) {
                Log.e("qhLocation", "parse error:" + mResponseStr);
                e.printStackTrace();
            }
            else
                Log.e("qhLocation", "parse error:" + (mResponseStr.length()> 100 ?  mResponseStr.substring(0, 100) : mResponseStr));
            return false;
        }

        return true;
    }
}
