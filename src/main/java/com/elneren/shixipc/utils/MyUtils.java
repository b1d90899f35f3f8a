/*
 * Static helpers for an Android camera app, covering login and token renewal, SIM and device-id
 * checks, recording-timeline seeking, date math, storage folders, gallery scanning, battery icons,
 * recharge routing and update checks. Login flows chain together: refreshAccount refreshes the
 * stored account, and every listener outcome ends in setTokenWithQt. That method trades the Q/T
 * pair for an SDK token and binds the push alias. Session failures there, and server codes seen by
 * checkRequestValid, share one logout path: clear SystemValue.qhCameraList and the saved login,
 * open NoLoginActivity, then finish all other activities.
 */
package com.elneren.shixipc.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.IntentUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.qihoo.pushsdk.cx.PushClientAgent;
import com.qihoo.qiotlink.manager.QilManager;
import com.qihoo.qiotlink.net.GetSidCallBack;
import com.qihoo.qiotlink.net.MyCallBack;
import okhttp3.Request;
import com.qihoo.videocloud.godsees.QHVCNetGodSeesRecordTimeline;
import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.api.auth.RefreshUser;
import com.qihoo360.accounts.api.auth.i.IRefreshListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.elneren.shixipc.R;
import com.elneren.shixipc.activity.CZActivity;
import com.elneren.shixipc.activity.FengChaoCZActivity;
import com.elneren.shixipc.activity.NaBaoCZActivity;
import com.elneren.shixipc.activity.NoLoginActivity;
import com.elneren.shixipc.activity.WebViewActivity;
import com.elneren.shixipc.bean.AppVersion;
import com.elneren.shixipc.bean.QHCameraModel;
import com.elneren.shixipc.net.MyHttpUtils;
import com.elneren.shixipc.qihoo.ManageLogin;
import com.elneren.shixipc.system.AppConstant;
import com.elneren.shixipc.system.SystemValue;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Stateless apart from the lazily loaded slwlErrorDnList cache, so every method can be called from
 * anywhere without setup.
 */
public class MyUtils {
    public static boolean isStatusBarDarkFont() {
        // Inverse of the app-flavour flag; with isNaBaoApp returning true, this returns false.
        return !isNaBaoApp();
    }

    public static List<String> splitStr2List(String str, String reg) {//根据给定regex，将str分割成list。
        // The empty ArrayList is what callers get for null or empty input, or when the regex
        // throws.
        List<String> result = new ArrayList<>();
        try {
            if (!TextUtils.isEmpty(str)) {
                String[] strings = str.split(reg);
                // Arrays.asList gives a fixed-size view, so callers must not add or remove on a
                // non-empty result; String.split also drops trailing empty pieces, e.g. "a,b,,"
                // with "," gives [a, b].
                result = Arrays.asList(strings);
            }
        } catch (Exception e) {
        }
        return result;
    }

    public static void showShort(String msg) {
        ToastUtils.make().setMode("dark").show(msg);
    }

    public static boolean isNaBaoApp() {
        return true;
    }

    public static boolean isLxwlApp() {
        return false;
    }

    public static boolean isHslApp() {
        return false;
    }

    public static boolean isNaBaoDN(String dn) {
        try {
            // RegexUtils.isMatch matches the whole string, so this needs exactly 13 characters
            // that are all digits: "1234567890123" passes, "12345" and "12345678901ab" fail.
            if (!TextUtils.isEmpty(dn) && dn.length() == 13 && RegexUtils.isMatch("\\d*", dn))
                return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    //判断是否为默认sim卡
    public static boolean isDefualtIccid(String iccid) {
        boolean isDefualtSIM = false;
        if (!TextUtils.isEmpty(iccid)) {
            try {
                // The type letter is the second character; a one-character string throws here, the
                // catch swallows it, and the result stays false.
                String skuid = iccid.substring(1, 2);
                isDefualtSIM = "A".equals(skuid);
            } catch (Exception e) {
            }
        }
        return isDefualtSIM;
    }

    //判断是否为微信sim卡
    public static boolean isWXIccid(String iccid) {
        boolean isWXSIM = false;
        if (!TextUtils.isEmpty(iccid)) {
            try {
                // Same second-character rule as isDefualtIccid, but testing for "B".
                String skuid = iccid.substring(1, 2);
                isWXSIM = "B".equals(skuid);
            } catch (Exception e) {
            }
        }
        return isWXSIM;
    }

    //判断是否属于赛莱物联sim卡
    public static List<String> slwlErrorDnList;

    /**
     * True when the second character is "C", or else when the whole string appears verbatim in the
     * asset list slwl_error_dn.txt.
     */
    public static boolean isSLWLIccid(String iccid) {
        boolean isSLWLSIM = false;
        if (!TextUtils.isEmpty(iccid)) {
            try {
                String skuid = iccid.substring(1, 2);
                isSLWLSIM = "C".equals(skuid);
            } catch (Exception e) {
                // A too-short string ends the check here, before the asset list is consulted.
                return isSLWLSIM;
            }
            if (!isSLWLSIM) {
                try {
                    if (slwlErrorDnList == null) {
                        slwlErrorDnList = ResourceUtils.readAssets2List("slwl_error_dn.txt");
                    }
                    // A null list (failed load) throws a NullPointerException, which the catch
                    // turns into false.
                    if (slwlErrorDnList.contains(iccid)) {
                        isSLWLSIM = true;
                    }
                } catch (Exception e) {
                }
            }

        }
        return isSLWLSIM;
    }


    //判断是否属于烽潮物联sim卡
    public static boolean isFCWLIccid(String iccid) {
        boolean isFCWLSIM = false;
        if (!TextUtils.isEmpty(iccid)) {
            try {
                // Same second-character rule, testing for "D".
                String skuid = iccid.substring(1, 2);
                isFCWLSIM = "D".equals(skuid);
            } catch (Exception e) {
            }
        }
        return isFCWLSIM;
    }

    public static void setTokenWithQt(final String q, final String t, final OnResultsCallback<Boolean> callback) {
        // The SDK login runs on a new thread; the callback fires from inside the SDK callbacks, so
        // callers must not assume it runs on the main thread.
        new Thread() {
            @Override
            public void run() {
                LogUtils.file("Login", "使用QT登录");
                CommonUtil.Log(1, "setTokenWithQt");
                QilManager.getInstance().loginGetSidWithQTModeCompletionCallback(q, t, new GetSidCallBack() {
                    @Override
                    public void onSuccess(String sid, String token, String push_alias) {
                        CommonUtil.Log(1, "SHIX360 push_alias:" + push_alias);

                        // The token must be set before the alias is bound, because the SDK logs in
                        // with the stored token.
                        QilManager.getInstance().setToken(token);//设置Token，sdk内部有保存,sdk会使用Token进行登录。
                        //推送别名绑定
                        boolean isSetOK = PushClientAgent.getInstance().setAlias(Utils.getApp(), push_alias);
                        CommonUtil.QhLog(1, "SHIXPUSH isSetOK:" + isSetOK);
                        LogUtils.file("Login", "onSuccess push_alias=" + push_alias + ",setAlias=" + isSetOK);
                        if (callback != null) {
                            // Success reports whether the push alias was bound, so true means both
                            // token and alias succeeded.
                            callback.onResult(isSetOK);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        CommonUtil.Log(1, "SHIX360 token fail:" + error);
                        LogUtils.file("Login", "onError error=" + error + ",APP显示登录失败，请重新登录");
                        // Same logout sequence as checkRequestValid(int): drop cached cameras,
                        // clear the stored login, then show the login-required screen.
                        SystemValue.qhCameraList.clear();
                        ManageLogin.clear(Utils.getApp());
                        // The top activity is read before finishAllActivities runs, so there is
                        // still an activity to launch NoLoginActivity from.
                        NoLoginActivity.start(ActivityUtils.getTopActivity(), "登录失效，请重新登录");
                        ActivityUtils.finishAllActivities();
                        if (callback != null) {
                            callback.onResult(false);
                        }
                    }
                });
            }
        }.start();


    }


    public static void refreshAccount(final Context ac, QihooAccount my,
                                      final OnResultsCallback<Boolean> callback) {
        // A null account reports false right away; the callback must be non-null here, unlike in
        // setTokenWithQt.
        if (my == null) {
            callback.onResult(false);
            return;
        }
        LogUtils.file("Login", "开始刷新用户信息 RefreshUser");
        final RefreshUser refreshUser = new RefreshUser(ac, ClientAuthKey.getInstance(), new IRefreshListener() {
            @Override
            public void onInvalidQT(String msg) {
                LogUtils.file("Login", "onInvalidQT s=" + msg);
                // An invalid QT falls back to the Q/T already held in SystemValue, which are not
                // reloaded here.
                MyUtils.setTokenWithQt(SystemValue.qiHooQ, SystemValue.qiHooT, callback);
            }

            @Override
            public void onInvalidQT(int cmd, int errno, String errmsg) {
                LogUtils.file("Login", "onInvalidQT i=" + cmd + ",i1=" + errno + ",s=" + errmsg);
                MyUtils.setTokenWithQt(SystemValue.qiHooQ, SystemValue.qiHooT, callback);
            }


            @Override
            public void onRefreshError(int cmd, int errno, String errmsg) {
                LogUtils.file("Login", "onRefreshError i=" + cmd + ",i1=" + errno + ",s=" + errmsg);
                // On a refresh error, the last stored account supplies Q/T before the token
                // exchange is tried anyway.
                QihooAccount account = ManageLogin.get(ac);
                SystemValue.qiHooQ = account.mQ;
                SystemValue.qiHooT = account.mT;
                CommonUtil.Log(1, "mAccount QT loaded");
                MyUtils.setTokenWithQt(SystemValue.qiHooQ, SystemValue.qiHooT, callback);

            }

            @Override
            public void onRefreshSuccess(UserTokenInfo info) {
                Log.d("rjv683", "onRefreshSuccess new avator = " + info.mAvatorUrl);
                LogUtils.file("Login", "onRefreshSuccess " + info.toString());
                // The refreshed info is stored first and then read back, so SystemValue gets the
                // Q/T as persisted.
                ManageLogin.store(ac, info.toQihooAccount());
                QihooAccount account = ManageLogin.get(ac);
                SystemValue.qiHooQ = account.mQ;
                SystemValue.qiHooT = account.mT;
                CommonUtil.Log(1, "mAccount QT loaded");
                MyUtils.setTokenWithQt(SystemValue.qiHooQ, SystemValue.qiHooT, callback);

            }
        });
        // Every listener branch ends in setTokenWithQt, so the callback's result always comes from
        // that token exchange.
        refreshUser.refresh(my.getAccount(), my.mQ, my.mT);
    }

    public static Bitmap getDnPic(String devId) {
        // Looks up a cached head image named after the device id, e.g. "abc" maps to
        // cloudhead/abc.jpg.
        File imageRoot = getCloudHeadFileFolder();
        File f = new File(imageRoot, devId + ".jpg");
        if (!f.exists()) {
            CommonUtil.Log(1, "zhaogenghuai  !file.exists()");
            return null;
        }
        CommonUtil.Log(1, "zhaogenghuai path:" + f.getAbsolutePath());
        // BitmapFactory.decodeFile returns null if the file cannot be decoded, so callers must
        // handle null either way.
        return BitmapFactory.decodeFile(f.getAbsolutePath());
    }

    public static String getNickName(QihooAccount mAccount) {
        String nickName = "";
        if (mAccount != null) {
            // Nickname precedence: value saved under "nickname", then the account's nickname, then
            // the no-nickname string; a null account gives "".
            nickName = SPUtils.getInstance().getString("nickname");
            if (TextUtils.isEmpty(nickName)) {
                nickName = mAccount.getNickName();
            }
            if (TextUtils.isEmpty(nickName)) {
                nickName = StringUtils.getString(R.string.no_nickname);
            }
        }
        return nickName;
    }


    public static String getAvatorUrl(QihooAccount mAccount) {
        String avatorUrl = "";
        if (mAccount != null) {
            // Locally saved "avatorUrl" wins over the account's value; the result may still be
            // empty or null.
            avatorUrl = SPUtils.getInstance().getString("avatorUrl");
            if (TextUtils.isEmpty(avatorUrl)) {
                avatorUrl = mAccount.getAvatorUrl();
            }
        }
        return avatorUrl;
    }

    public static void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow()
                .getAttributes();
        // Dims the whole activity window, typically behind a popup; callers restore it by passing
        // 1.0.
        lp.alpha = bgAlpha; //0.0-1.0
        context.getWindow().setAttributes(lp);
    }

    public static void openNotifySetting(Context context) {
        try {
            Intent intent = new Intent();
            // Sets both the platform extra keys and the older "app_package"/"app_uid" keys, so one
            // intent covers different settings implementations.
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
            intent.putExtra("android.provider.extra.CHANNEL_ID", context.getApplicationInfo().uid);
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
            context.startActivity(intent);
        } catch (Exception e) {
            // If the notification settings screen cannot be started, the app's details settings
            // page opens instead.
            context.startActivity(IntentUtils.getLaunchAppDetailsSettingsIntent(AppUtils.getAppPackageName(), true));
        }

    }


    /**
     * Snaps a seek target to a moment that has a recording, using only the list stored under
     * dayBeginMS. It returns destPos if valid, otherwise searches in the drag direction first and
     * then the other way; -1 means no list for that day or nothing found.
     */
    public static long findValidPos(TreeMap<Long, List<QHVCNetGodSeesRecordTimeline>> timelineMap, long lastPos, long dayBeginMS, long destPos) {
        Log.e("xx", "dayBegin:" + dayBeginMS);
        Log.e("xx", "pos:" + destPos);
        List<QHVCNetGodSeesRecordTimeline> recordTimelineList = timelineMap.get(dayBeginMS);
        if (recordTimelineList != null) {
            boolean pos_validate = isPosValid(recordTimelineList, destPos);
            if (pos_validate) {
                return destPos;
            }
            // Direction comes from the drag: with regions [1000,1500] and [3000,3200], moving 1800
            // to 2000 searches forward and returns 3000, while moving 2200 to 2000 searches
            // backward and returns 1500.
            boolean is_forward = (destPos - lastPos) > 0;
            Log.e("xx", "first search forward : " + is_forward);
            if (is_forward) {
                long temp = findForwardValidPos(recordTimelineList, destPos);
                if (temp == -1) {
                    temp = findBackwardValidPos(recordTimelineList, destPos);
                }
                return temp;
            }

            long temp = findBackwardValidPos(recordTimelineList, destPos);
            if (temp == -1) {
                temp = findForwardValidPos(recordTimelineList, destPos);
            }
            return temp;
        }

        return -1;
    }

    public static boolean isPosValid(List<QHVCNetGodSeesRecordTimeline> list, long pos) {
        for (QHVCNetGodSeesRecordTimeline region : list) {
            // Both region ends are inclusive, so a region starting at 1000 with duration 500
            // accepts positions 1000 through 1500.
            if ((region.getStartMS() <= pos) &&
                    (pos <= region.getStartMS() + region.getDurationMS())) {
                return true;
            }
        }
        return false;
    }

    public static long findForwardValidPos(List<QHVCNetGodSeesRecordTimeline> list, long pos) {
        for (QHVCNetGodSeesRecordTimeline region : list) {
            // Returns the first region in list order that starts after pos; this is the nearest
            // one only if the list is sorted by start time.
            if (region.getStartMS() > pos) {
                return region.getStartMS();
            }
        }
        return -1;
    }

    public static long findBackwardValidPos(List<QHVCNetGodSeesRecordTimeline> list, long pos) {
        // Walks from the end and returns the end of the last region, in list order, that finishes
        // before pos; an end exactly equal to pos does not qualify.
        for (int i = list.size() - 1; i >= 0; --i) {
            QHVCNetGodSeesRecordTimeline region = list.get(i);
            if ((region.getStartMS() + region.getDurationMS()) < pos) {
                return region.getStartMS() + region.getDurationMS();
            }
        }
        return -1;
    }

    public static long dayBegin(long time) {
        // Uses the default time zone, so the result is local midnight, e.g. any time on a given
        // local day maps to 00:00:00.000 of that day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static long nextDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Adds one calendar day while keeping the time of day; Calendar handles month and year
        // rollover.
        calendar.add(Calendar.DATE, 1);
        return calendar.getTimeInMillis();
    }

    public static boolean isSameDay(long time, long day) {
        // Compares year, month and day of month in the default time zone, so two instants count as
        // the same day only on the same local date.
        Calendar day1 = Calendar.getInstance();
        day1.setTimeInMillis(day);
        Calendar day2 = Calendar.getInstance();
        day2.setTimeInMillis(time);

        boolean isSameYear = day1.get(Calendar.YEAR) == day2.get(Calendar.YEAR);
        boolean isSameMonth = day1.get(Calendar.MONTH) == day2.get(Calendar.MONTH);
        boolean isSameDay = day1.get(Calendar.DAY_OF_MONTH) == day2.get(Calendar.DAY_OF_MONTH);
        return isSameYear && isSameMonth && isSameDay;
    }

    public static String getTimeString(long ms) {
        SimpleDateFormat formatter1 = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat formatter2 = new SimpleDateFormat("mm:ss");
        SimpleDateFormat formatterCommon = new SimpleDateFormat("MM_dd_HH_mm_ss_SSS");

        // Threshold is 3,600,000: values of an hour or more use HH:mm:ss, smaller values use
        // mm:ss. The value is formatted as a Date, so the default time zone applies.
        if (ms >= 1000 * 60 * 60) { //大于1h
            return formatter1.format(new Date(ms));
        } else {
            return formatter2.format(new Date(ms));
        }
    }

    public static String getStrDate() {
        Date date = new Date();
        // The pattern has no colons or spaces, so the result can go straight into a file name.
        String format = "yyyy-MM-dd_HH_mm";
        SimpleDateFormat mSimpleDateFormat1 = new SimpleDateFormat(format);
        return mSimpleDateFormat1.format(date);
    }

    private static boolean createNomediaFile(File file) {
        // An empty .nomedia file makes the media scanner skip the folder, so cached head images
        // stay out of the gallery.
        String noMediaPath = file.getAbsoluteFile() + "/" + ".nomedia";
        if (FileUtils.isFileExists(noMediaPath)) {
            return true;
        }
        return FileUtils.createOrExistsFile(noMediaPath);
    }

    public static File getCameraHeadFileFolder() {
        // Every folder getter creates its directory under external storage on demand; the mkdirs
        // result is not checked, so the folder may still be missing.
        File file = new File(Environment.getExternalStorageDirectory(), "NetCam/CameraHead");
        if (!file.exists()) {
            file.mkdirs();
        }
        // Only the two head-image folders get .nomedia; snapshot and video folders are left
        // visible to the media scanner.
        createNomediaFile(file);
        return file;
    }

    public static File getCloudHeadFileFolder() {
        File file = new File(Environment.getExternalStorageDirectory(), "NetCam/cloudhead");
        if (!file.exists()) {
            file.mkdirs();
        }
        createNomediaFile(file);
        return file;
    }

    public static File getSnapshotFileFolder() {
        File file = new File(Environment.getExternalStorageDirectory(), "NetCam/Snapshot");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }


    public static File getVideoHeadFileFolder() {
        File file = new File(Environment.getExternalStorageDirectory(), "NetCam/videohead");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }


    public static File getVideoFileFolder() {
        File file = new File(Environment.getExternalStorageDirectory(), "NetCam/video");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    //添加到系统相册
    public static void refreshAlbumByReceiver(Context mContext, String path, boolean is_mp4) {
        // Sends the legacy scan broadcast and also runs MediaScannerConnection, so the file is
        // indexed by either mechanism.
        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
        if (is_mp4) {
            refreshAlbumByMediaScannerConnectionMP4(mContext, path);
        } else {
            refrshAlbumByMediaScannerConnection(mContext, path);
        }
    }

    //添加图片到相册
    public static void refrshAlbumByMediaScannerConnection(Context mContext, String path) {
        // Declared MIME types are image/jpeg and image/png; the completion callback ignores its
        // result.
        MediaScannerConnection.scanFile(mContext, new String[]{path}, new String[]{"image/jpeg", "image/png"}, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
            }
        });
    }

    //添加视频mp4到相册
    private static void refreshAlbumByMediaScannerConnectionMP4(Context mContext, String path) {
        // Same scan as the image version, but declared as video/mp4.
        MediaScannerConnection.scanFile(mContext, new String[]{path}, new String[]{"video/mp4"}, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {

            }
        });
    }


    public static void setBatteryImage(ImageView img_battery, int level, int status) {
        // Only BATTERY_STATUS_CHARGING picks the charging icons; every other status uses the plain
        // set.
        boolean isCharging = (status == BatteryManager.BATTERY_STATUS_CHARGING);
        // Levels fall into 5-point buckets, each showing its lower bound: 37 goes to the 35 icon,
        // values below 5 (negatives too) to 0, and 100 or more to 100.
        if (level < 5) {
            img_battery.setImageResource(isCharging ? R.mipmap.icon_card_battary_0_charge : R.mipmap.icon_card_battary_0);
        } else if (level < 10) {
            img_battery.setImageResource(isCharging ? R.mipmap.icon_card_battary_5_charge : R.mipmap.icon_card_battary_5);
        } else if (level < 15) {
            img_battery.setImageResource(isCharging ? R.mipmap.icon_card_battary_10_charge : R.mipmap.icon_card_battary_10);
        } else if (level < 20) {
            img_battery.setImageResource(isCharging ? R.mipmap.icon_card_battary_15_charge : R.mipmap.icon_card_battary_15);
        } else if (level < 25) {
            img_battery.setImageResource(isCharging ? R.mipmap.icon_card_battary_20_charge : R.mipmap.icon_card_battary_20);
        } else if (level < 30) {
            img_battery.setImageResource(isCharging ? R.mipmap.icon_card_battary_25_charge : R.mipmap.icon_card_battary_25);
        } else if (level < 35) {
            img_battery.setImageResource(isCharging ? R.mipmap.icon_card_battary_30_charge : R.mipmap.icon_card_battary_30);
        } else if (level < 40) {
            img_battery.setImageResource(isCharging ? R.mipmap.icon_card_battary_35_charge : R.mipmap.icon_card_battary_35);
        } else if (level < 45) {
            img_battery.setImageResource(isCharging ? R.mipmap.icon_card_battary_40_charge : R.mipmap.icon_card_battary_40);
        } else if (level < 50) {
            img_battery.setImageResource(isCharging ? R.mipmap.icon_card_battary_45_charge : R.mipmap.icon_card_battary_45);
        } else if (level < 55) {
            img_battery.setImageResource(isCharging ? R.mipmap.icon_card_battary_50_charge : R.mipmap.icon_card_battary_50);
        } else if (level < 60) {
            img_battery.setImageResource(isCharging ? R.mipmap.icon_card_battary_55_charge : R.mipmap.icon_card_battary_55);
        } else if (level < 65) {
            img_battery.setImageResource(isCharging ? R.mipmap.icon_card_battary_60_charge : R.mipmap.icon_card_battary_60);
        } else if (level < 70) {
            img_battery.setImageResource(isCharging ? R.mipmap.icon_card_battary_65_charge : R.mipmap.icon_card_battary_65);
        } else if (level < 75) {
            img_battery.setImageResource(isCharging ? R.mipmap.icon_card_battary_70_charge : R.mipmap.icon_card_battary_70);
        } else if (level < 80) {
            img_battery.setImageResource(isCharging ? R.mipmap.icon_card_battary_75_charge : R.mipmap.icon_card_battary_75);
        } else if (level < 85) {
            img_battery.setImageResource(isCharging ? R.mipmap.icon_card_battary_80_charge : R.mipmap.icon_card_battary_80);
        } else if (level < 90) {
            img_battery.setImageResource(isCharging ? R.mipmap.icon_card_battary_85_charge : R.mipmap.icon_card_battary_85);
        } else if (level < 95) {
            img_battery.setImageResource(isCharging ? R.mipmap.icon_card_battary_90_charge : R.mipmap.icon_card_battary_90);
        } else if (level < 100) {
            img_battery.setImageResource(isCharging ? R.mipmap.icon_card_battary_95_charge : R.mipmap.icon_card_battary_95);
        } else {
            img_battery.setImageResource(isCharging ? R.mipmap.icon_card_battary_100_charge : R.mipmap.icon_card_battary_100);
        }
    }

    public static SPUtils getSettingSP() {
        // Settings live in the separate "my_setting" preference file, not the default one used
        // elsewhere in this class.
        return SPUtils.getInstance("my_setting");
    }

    /**
     * 保存sim
     */
    public static void saveIccid(String dn, String iccid) {
        // Stored per device under key "iccid_" plus dn, e.g. dn "123" uses "iccid_123" in the
        // "deviceInfo" file; getIccid reads the same key.
        SPUtils.getInstance("deviceInfo").put("iccid_" + dn, iccid);
    }

    public static String getIccid(String dn) {
        return SPUtils.getInstance("deviceInfo").getString("iccid_" + dn);
    }

    public static String getTimeZoneValue() {
        String timeZoneValue = "Asia/Shanghai";
        try {
            TimeZone tz = TimeZone.getDefault();
            String strTz = tz.getID();
            String strTzD = tz.getDisplayName();
            strTzD = tz.getDisplayName(false, TimeZone.SHORT);
            // Integer division truncates the raw offset to whole hours, e.g. UTC+8 gives "8" and
            // UTC+5:30 gives "5".
            strTz = String.valueOf(tz.getRawOffset() / 1000 / 60 / 60);
            for (int i = 0; i < AppConstant.mTimeZoneKeys.length; i++) {
                // The first key whose text ends with that hour string wins, so the order of
                // AppConstant.mTimeZoneKeys decides ties; with no match, "Asia/Shanghai" is
                // returned.
                if (AppConstant.mTimeZoneKeys[i].endsWith(strTz)) {
                    timeZoneValue = AppConstant.mTimeZoneValues[i];
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.d("手机系统时区", timeZoneValue);
        return timeZoneValue;
    }


    public static void startRechargeActivity(Activity activity, QHCameraModel bean) {
        // Branch order sets priority; because isNaBaoApp returns true, the first branch always
        // runs.
        if (isNaBaoApp()) {
            NaBaoCZActivity.start(activity, bean.getProduct_key(), bean.getDevice_name(), bean.getIccid());
        } else if (isLxwlApp()) {
            Intent intent = new Intent();
            intent.setClass(activity, CZActivity.class);
            intent.putExtra("productKey", bean.getProduct_key());
            intent.putExtra("iccid", bean.getIccid());
            intent.putExtra("deviceName", bean.getDevice_name());
            activity.startActivity(intent);
        } else if (isSLWLIccid(bean.getDevice_name())) {
            Intent intent = new Intent();
            intent.setClass(activity, CZActivity.class);
            intent.putExtra("productKey", bean.getProduct_key());
            intent.putExtra("iccid", bean.getIccid());
            intent.putExtra("deviceName", bean.getDevice_name());
            activity.startActivity(intent);
        } else {
            if (isFCWLIccid(bean.getDevice_name())) {
                FengChaoCZActivity.start(activity, bean.getProduct_key(), bean.getDevice_name(), bean.getIccid());
            } else {
                Intent intent = new Intent();
                intent.setClass(activity, CZActivity.class);
                intent.putExtra("productKey", bean.getProduct_key());
                intent.putExtra("iccid", bean.getIccid());
                intent.putExtra("deviceName", bean.getDevice_name());
                activity.startActivity(intent);
            }

        }
    }

    public static List<String> getULPDevice() {
        // Returns a fixed-size list view over AppConstant.ULPDevice.ULP_PK.
        return Arrays.asList(AppConstant.ULPDevice.ULP_PK);
    }

    public static boolean isShowCloudVideoMenu(QHCameraModel bean) {
        String productKey = bean.getProduct_key();
        // The product key must be non-null, since a switch on a null String throws
        // NullPointerException.
        switch (productKey) {
            case "617730d68f16":
                return false;
        }
        return true;
    }

    public static boolean isShowCloudBuy(QHCameraModel bean) {
        String productKey = bean.getProduct_key();
        // Only the listed product keys return true; any other key, including an unknown one, hides
        // the option.
        switch (productKey) {
            case "91e4e6ed7ec3":
            case "d9b7e7dafd21":
            case "a71b949521f7":
            case "6182448fcece":
            case "75631de6e591":
            case "148d2a96f283":
            case "d89f29ee6e80":
            case "db47610d4738":
            case "17275df2c40f":
            case "d1b620c20409":
                return true;
        }
        return false;
    }

    public static boolean isLoadAd() {
        long fistStartTime = SPUtils.getInstance().getLong("fist_start_app_time");
        // 864000000 ms is ten days, so ads load once ten days have passed since the stored
        // first-start time.
        return TimeUtils.getNowMills() - fistStartTime >= 864000000L;
    }

    /**
     * @param result
     * @return true 正常 false 异常
     */
    public static boolean checkRequestValid(String result) {
        try {
            LogUtils.file("Login", "获取设备列表信息返回：" + result);
            // Anything that is empty, has no "code" field or fails to parse counts as valid; only
            // a code known to checkRequestValid(int) returns false.
            if (!TextUtils.isEmpty(result) && result.contains("code")) {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.has("code")) {
                    int code = jsonObject.optInt("code");
                    return checkRequestValid(code);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * @param code
     * @return true 正常 false 异常
     */
    public static boolean checkRequestValid(int code) {
        String msg = "";
        // Each listed code maps to a user-facing message; codes not listed leave msg empty and
        // count as valid.
        switch (code) {
            case 102001:
                msg = "登录错误，缺少sid，请重新登录";
                break;
            case 102002:
            case 102004:
                msg = "登录失效，请重新登录";
                break;
            case 102000:
            case 102005:
                msg = "业务错误，请重新登录";
                break;
            case 102003:
                msg = "帐号已在其他设备登录，请重新登录";
                break;
            case 102012:
                msg = "清除账号中无法登录";
                break;
            case 100003:
                msg = "登录验证失败，请重新登录";
                break;
        }
        // A matched code forces logout before returning false, so callers must stop work after a
        // false result.
        if (!TextUtils.isEmpty(msg)) {
            LogUtils.e("checkRequestValid", code);
            SystemValue.qhCameraList.clear();
            ManageLogin.clear(Utils.getApp());
            NoLoginActivity.start(ActivityUtils.getTopActivity(), msg);
            ActivityUtils.finishAllActivities();
            return false;
        }
        return true;
    }


    public static void checkVersion(Activity activity, boolean isAutoCheck, OnResultsCallback<Boolean> callback) {
        String url = "https://www.update-server.example/ap-link/qipc/nbsw/AppVersion.json";
        MyHttpUtils.getInstance().Get(url, new MyCallBack() {
            @Override
            public void onLoadingBefore(Request request) {
                // The progress dialog is shown only for manual checks, and each outcome below
                // dismisses it under the same condition.
                if (!isAutoCheck) {
                    ProgressDialogUtlis.getInstance().show(activity);
                }
            }

            @Override
            public void onSuccess(String result) {
                if (!isAutoCheck) {
                    ProgressDialogUtlis.getInstance().dismiss(false);
                }
                try {
                    AppVersion appVersion = new Gson().fromJson(result, AppVersion.class);
                    if (appVersion != null && appVersion.getAndroid() != null) {
                        int currentVersion = AppUtils.getAppVersionCode();
                        // An update is offered when the installed version code is lower than the
                        // remote one; the callback gets true only when the update dialog is shown.
                        if (currentVersion < appVersion.getAndroid().getVersionInfo().getVersion()) {
                            DialogUtils.showUpdateDialog(activity, appVersion.getAndroid().getVersionInfo());
                            if (callback != null) {
                                callback.onResult(true);
                            }
                        } else {
                            // Automatic checks stay silent when already up to date; manual checks
                            // show a toast.
                            if (!isAutoCheck) {
                                ToastUtils.showShort(R.string.current_new_v);
                            }
                            if (callback != null) {
                                callback.onResult(false);
                            }
                        }
                    } else {
                        if (!isAutoCheck) {
                            ToastUtils.showShort(R.string.current_new_v);
                        }
                        if (callback != null) {
                            callback.onResult(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onResult(false);
                    }
                }
            }


            @Override
            public void onFailure(Request request, Exception e) {
                if (!isAutoCheck) {
                    ProgressDialogUtlis.getInstance().dismiss(false);
                    // Network failures show the exception message only for manual checks; the
                    // callback always gets false.
                    ToastUtils.showShort(e.getMessage());
                }
                if (callback != null) {
                    callback.onResult(false);
                }
            }

            @Override
            public void onError(String error) {
                if (!isAutoCheck) {
                    ProgressDialogUtlis.getInstance().dismiss(false);
                    ToastUtils.showShort(error);
                }
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        });

    }

    public static void startSystemBrowser(Context context, String url) {
        //用手机自带浏览器打开
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri contentUrl = Uri.parse(url);
        intent.setData(contentUrl);
        // If an app can handle the VIEW intent, a browser chooser is shown; otherwise the URL
        // opens in the in-app WebViewActivity.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            intent.resolveActivity(context.getPackageManager());
            context.startActivity(Intent.createChooser(intent, "请选择浏览器"));
        } else {
            WebViewActivity.start(context, url);
        }
    }
}
