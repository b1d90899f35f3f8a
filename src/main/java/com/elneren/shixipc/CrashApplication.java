/*
 * Boots the app process: attachBaseContext installs MultiDex, then onCreate stores the static
 * instance and context and calls initSDK, which sets up the SDKs only after privacy consent has
 * been stored. initSDK configures, in order, account auth, crash reporting, statistics, the IoT
 * link manager, fast-connect provisioning, push and, for one app variant, ads. The fast-connect
 * setup shares state with the rest of the class: it fills the static region info that
 * MyIParameterProvider hands back to the SDK. Its upgrade strategy also drives a timer on the
 * main-thread handler, which the SDK stops through onPageFinished.
 */
package com.elneren.shixipc;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import androidx.multidex.MultiDex;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.Utils;
import com.meishu.sdk.core.AdSdk;
import com.meishu.sdk.core.MSAdConfig;
import com.q360.common.module.api.bean.StyleFormat;
import com.q360.common.module.api.bean.TokenInfo;
import com.q360.common.module.gson.GsonHelper;
import com.q360.common.module.services.IBindPage;
import com.q360.fastconnect.FCDebug;
import com.q360.fastconnect.api.QFCConfig;
import com.q360.fastconnect.api.QHFastConnectManager;
import com.q360.fastconnect.api.bean.FCParameter;
import com.q360.fastconnect.api.bean.PopWindowType;
import com.q360.fastconnect.api.bean.RegionInfo;
import com.q360.fastconnect.api.bean.ServiceInfo;
import com.q360.fastconnect.api.interfaces.AutoScanConnectListener;
import com.q360.fastconnect.api.interfaces.IDeviceUpgradePageProxy;
import com.q360.fastconnect.api.interfaces.IDeviceUpgradeStrategy;
import com.q360.fastconnect.api.interfaces.IParameterProvider;
import com.q360.fastconnect.api.logic.ota.UpdateFileInfo;
import com.q360.fastconnect.api.logic.ota.UpgradeConfig;
import com.q360.voice.base.common.utils.ToastUtils;
import com.qihoo.pushsdk.cx.PushClientAgent;
import com.qihoo.qdas.QDasManager;
import com.qihoo.qiotlink.bean.QType;
import com.qihoo.qiotlink.config.QIotLinkInitConfig;
import com.qihoo.qiotlink.manager.ELogLevelType;
import com.qihoo.qiotlink.manager.QilManager;
import com.qihoo360.accounts.QHStatManager;
import com.qihoo360.accounts.api.auth.GetMobileZone;
import com.qihoo360.accounts.api.auth.i.IGetMobileZoneListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.config.ResourceManager;
import com.qihoo360.accounts.config.uitls.io.IOUtils;
import com.qihoo360.accounts.ui.base.tools.saver.LastLoginCountrySaver;
import com.elneren.shixipc.qihoo.IntentAdapter;
import com.elneren.shixipc.qihoo.SPHelper;
import com.elneren.shixipc.utils.CommonUtil;
import com.elneren.shixipc.utils.MyUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CrashApplication extends Application {

    /**
     * Set in onCreate; getInstance and getContext return null if called before then.
     */
    private static CrashApplication app;
    private static Context context;

    /**
     * Created fresh by initFastConnect and read by MyIParameterProvider, so it is null until
     * initSDK has passed the consent check.
     */
    public static RegionInfo gRegionInfo;//获取信息

    /**
     * Bound to the main looper, so the download-progress runnables run on the UI thread;
     * onPageFinished clears every pending message on it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Raised in steps of 50 by the upgrade strategy's timer until it reaches total.
     */
    public long progress;//测试用下载到百分之多少
    public final long total = 100;//测试用下载总共多少
    /**
     * Guards initSDK so the SDKs are set up at most once per process.
     */
    public boolean isInitSDK = false;


    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        app = this;
        context = getApplicationContext();
        initSDK();
    }

    public void initSDK() {
        // Proceeds only when the privacy store holds true for privacy_is_ok; otherwise nothing is
        // set up, and initSDK can be called again later, after consent.
        if (!isInitSDK && SPUtils.getInstance("privacySP").getBoolean("privacy_is_ok")) {
            //保存首次启动app的时间，毫秒数
            if (SPUtils.getInstance().getLong("fist_start_app_time") <= 0) {
                SPUtils.getInstance().put("fist_start_app_time", TimeUtils.getNowMills());
            }


            LogUtils.e("初始化SDK", "YES");
            //Android P及以上为非主进程设置WebView数据目录后缀
            configWebViewCacheDirWithAndroidP(this);
            // Set before the SDK calls, so a second call skips them even if a later step throws.
            isInitSDK = true;
            //是否开启该开关
            boolean hasLog = true;
            LogUtils.getConfig().setLogSwitch(hasLog);
            LogUtils.e("APP日志文件地址", LogUtils.getCurrentLogFilePath());
            //初始化360SDK
            ClientAuthKey.initialize(this, "YOUR_PRODUCT_ID", "YOUR_SIGN_KEY");
            CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
            // Uses whatever style path was saved earlier; setStyleLocation below saves a fresh
            // path and initialises again.
            ResourceManager.init(this, IntentAdapter.getStylePath(this));
            // On success the ISO country code is saved as the last login country; errors are
            // ignored.
            IGetMobileZoneListener iGetMobileZoneListener = new IGetMobileZoneListener() {
                @Override
                public void onSuccess(String iso, String source) {
                    LastLoginCountrySaver lastLoginCountrySaver = new LastLoginCountrySaver(CrashApplication.this);
                    lastLoginCountrySaver.saveData(iso);
                }

                @Override
                public void onError(int i, int errno, String string) {

                }
            };
            GetMobileZone getMobileZone = new GetMobileZone(this, ClientAuthKey.getInstance(), iGetMobileZoneListener);
            // Looks up the zone for the device locale's country code.
            getMobileZone.getZone(Locale.getDefault().getCountry());
            QHStatManager.init(this, "YOUR_STAT_KEY", "4.1.39", "YOUR_PRODUCT_ID");
            //Qiotlink资源----------------------------------
            QilManager.getInstance().setCanLog(true, ELogLevelType.LOG_LEVEL_WARN);
            QilManager.getInstance().setQType(QType.QT);   // 设置QT 版本
            CommonUtil.Log(1, "------------------------1");
            QIotLinkInitConfig qIotLinkInitConfig = new QIotLinkInitConfig.Builder()
                    .setAppKey("YOUR_QIOTLINK_APP_KEY")
                    .setAppSecret("YOUR_QIOTLINK_APP_SECRET")
                    .setLogRootPath((getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir()).getPath())
                    .build();
            QilManager.getInstance().init(this, qIotLinkInitConfig);
            CommonUtil.Log(1, "------------------------2");
            //奇虎函数配网资源----------------------
            initFastConnect();
            // push 注册
            try {
                PushClientAgent.getInstance().setSupportFCMPush(getApplicationContext(), false);
                PushClientAgent.getInstance().setDebugLog(getApplicationContext(), false);
                PushClientAgent.getInstance().setCollectImei(getApplicationContext(), false);
                QDasManager.init(getApplicationContext());
                PushClientAgent.getInstance().start(getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            setStyleLocation();
            // Ads are set up only when MyUtils reports this build as that app variant.
            if (MyUtils.isNaBaoApp()) {
                AdSdk.init(this, new MSAdConfig.Builder()
                        .appId("YOUR_AD_APP_ID")
                        .isTest(true)
                        .enableDebug(true)
                        .downloadConfirm(1)
                        .setWxAppid("YOUR_WX_APP_ID")
                        .build());
            }

        } else {
            LogUtils.e("初始化SDK", "NO");
        }
    }

    //下载路径
    public File getStyleDir() {
        // The quc folder under the app's internal files directory is created on first use.
        File file = new File(getFilesDir(), "quc");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    //设置对应版本号style地址
    public void setStyleLocation() {
        // The old style.json is deleted and replaced with an empty file before the asset is copied
        // in.
        File file = new File(getStyleDir(), "style.json");
        FileUtils.createFileByDeleteOldFile(file);
        try {
            //assets/style.json 和webview assets目录下保持一样。
            IOUtils.copy(getAssets().open("style.json"), new FileOutputStream(file));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The folder, not the file, is saved as the style path, even when the copy failed;
        // ResourceManager is then initialised again so it reads from that folder.
        IntentAdapter.setStylePath(this, file.getParent());
        ResourceManager.init(this, IntentAdapter.getStylePath(this));
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so classes in secondary dex files can be loaded by the time
        // initSDK runs.
        MultiDex.install(this);// 解决numbers of methods exceed limit
        CommonUtil.Log(1, "MultiDex.install(this)");
    }

    public static synchronized Context getContext() {
        return context;
    }

    public static synchronized CrashApplication getInstance() {
        return app;
    }

    private void initFastConnect() {
        // Dev mode comes from shared preferences and defaults to false.
        boolean isDevMode = (boolean) SPHelper.get(this, "devModeEnable", false);
        // A new, empty RegionInfo replaces any earlier one each time this runs.
        gRegionInfo = new RegionInfo();
        //debug模式配置
        FCDebug.setToggle(false);
        String appKey = "YOUR_FASTCONNECT_APP_KEY";
        String appSecret = "YOUR_FASTCONNECT_APP_SECRET";
        String appName = "NetCam";
        int autoScanInterval = 50;//自动扫描时间间隔，单位秒
        QFCConfig config = new QFCConfig.Builder()
                .setDevModeEnable(isDevMode)

                .setFeatureServices(getServiceInfos())//设置离线升级设备
                .setAppKey(appKey)//appKey（appid），来自平台
                .setAppSecret(appSecret)//appSecret 来自平台
                .setAppName(appName)//app名，来自平台
                .setUserInfoProvider(new MyIParameterProvider())//参数提供者，获得region等信息
                .setAutoScanInterval(autoScanInterval)//自动扫描时间间隔，单位秒
                .setSupportBindList(getSupportBindList())//支持配网的pk列表
                .setAutoScanConnectListener(new MyAutoScanConnectListener())

                .setStyleFormat(new StyleFormat.Builder()
                        .setColor(getResources().getColor(R.color.color_H_Main))
                        .build())//样式自定义

                .setUpgradeConfig(new UpgradeConfig.Builder()
                        .setUpgradeStrategy(new IDeviceUpgradeStrategy() {
                            @Override
                            public void onDownloadOnly(String pk, IDeviceUpgradePageProxy deviceUpgradePage) {
                                //本地下载测试
                                progress = 1;
                                // Trace: progress starts at 1. After 1 s it becomes 51 and 51
                                // percent is reported. After another second it becomes 101 and 101
                                // percent is reported. On the third tick 101 >= 100, so the two
                                // file entries from innerCheck go to the page and the runnable
                                // stops reposting.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (progress >= total) {
                                            ArrayList<UpdateFileInfo> listInfo = innerCheck(pk);
                                            deviceUpgradePage.onFileUpdate(listInfo);
                                        } else {
                                            progress = progress + 50;
                                            // 上报下载进度
                                            int percent = (int) (((progress * 1.0f) / total) * 100);
                                            deviceUpgradePage.onFileDownloadingProgress(percent);
                                            handler.postDelayed(this, 1000);
                                        }

                                    }
                                },1000);
                            }

                            @Override
                            public void onPageFinished() {
                                // Removes the pending progress runnable, and anything else queued
                                // on this handler, when the upgrade page closes.
                                handler.removeCallbacksAndMessages(null);
                            }
                        }).build()
                ).build();
        // The SDK is initialised only after the whole config, including the upgrade strategy, has
        // been built.
        QHFastConnectManager.getInstance().initSDk(this, config);
    }

    /**
     * Builds a single service entry with offline OTA and log upload both off.
     */
    private List<ServiceInfo> getServiceInfos() {
        List<ServiceInfo> listInfo = new ArrayList<>();
        ServiceInfo serviceInfo = new ServiceInfo();
        serviceInfo.pk = "8ba39f89888a";
        serviceInfo.isOfflineOTA = false;//是否支持离线下载
        serviceInfo.isUploadLog = false;//是否上报日志
        listInfo.add(serviceInfo);
        return listInfo;
    }

    /**
     * Lists the product keys for which provisioning is supported; the list is passed to
     * setSupportBindList.
     */
    private List<String> getSupportBindList() {
        List<String> list = new ArrayList<>();
        list.add("a71b949521f7");
        list.add("d89f29ee6e80");
        list.add("17275df2c40f");
        list.add("6182448fcece");
        list.add("2ae786f60f40");
        list.add("8fb93c76dfda");
        list.add("423d4c6154cb");
        list.add("b4a425a3ac1c");
        list.add("617730d68f16");
        list.add("d1b620c20409");
        list.add("db47610d4738");
        list.add("148d2a96f283");
        list.add("91e4e6ed7ec3");
        list.add("75631de6e591");

        return list;
    }

    /**
     * 模拟离线升级文件
     */
    private ArrayList<UpdateFileInfo> innerCheck(String pk) {
        // Builds exactly two entries: index 0 in the DEFAULT group and index 1 in the SUB_MCU
        // group, each pointing at a fixed file name in external storage.
        ArrayList<UpdateFileInfo> list = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            File file;
            String group;
            if (i == 0) {
                file = new File(Environment.getExternalStorageDirectory(), "0030f2d8-3d83-456f-9ccf-ac5da9825c77");
                group = UpdateFileInfo.Group.DEFAULT.getName();
            } else {
                file = new File(Environment.getExternalStorageDirectory(), "580df2e3-96b1-4871-bf36-2f3f06d027d6");
                group = UpdateFileInfo.Group.SUB_MCU.getName();
            }
            UpdateFileInfo info = getUpdateFileInfo(group, file);
            list.add(info);
        }
        return list;
    }

    private UpdateFileInfo getUpdateFileInfo(String group, File file) {
        UpdateFileInfo info = new UpdateFileInfo();
        info.setFilePath(file.getAbsolutePath());
        info.setExtra("extra");
        info.setGroup(group);
        // Checksum, version and size are chosen by group: DEFAULT gets the first set and any other
        // group gets the second.
        if (group.equals(UpdateFileInfo.Group.DEFAULT.getName())) {
            info.setMd5("47b35b405802c7d26807a92a38a508d1");
            info.setVersion("AR3X_B_STA_20210226.0.7.99");
            info.setSize(7697660);
        } else {
            info.setMd5("3450ba0bf459a2d637d2a631b2dc132b");
            info.setVersion("AR3X_B_IPC_20210225.0.7.99");
            info.setSize(8027016);
        }
        return info;
    }

    /**
     * Android P及以上，非主进程时设置WebView数据目录后缀
     */
    public void configWebViewCacheDirWithAndroidP(Context context) {
        // Only on Android P and later; in the main process, whose name equals the package name, no
        // suffix is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName(context);
            String packageName = AppUtils.getAppPackageName();
            if (!packageName.equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    /**
     * Finds the running process whose pid matches this one; returns null for a null context or
     * when no entry matches.
     */
    public String getProcessName(Context context) {
        if (context == null) return null;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }

    /**
     * Reports each auto-scan provisioning event with a toast and allows the SDK's pop-up window.
     */
    public static class MyAutoScanConnectListener implements AutoScanConnectListener {

        @Override
        public void deviceConnectStart() {
            ToastUtils.appShowMsg("开始联网");
        }

        @Override
        public void deviceConnectError(int errCode, String msg) {
            ToastUtils.appShowMsg(String.format("配网错误 errCode:%d,msg:%s", errCode, msg));
        }

        @Override
        public void bindPageFinished(int pageState) {
            ToastUtils.appShowMsg(String.format("配网页面关闭 pageState:%d", pageState));
        }

        @Override
        public PopWindowType getPopWindowType() {
            return PopWindowType.ALLOW;
        }

        @Override
        public void deviceConnectDone(TokenInfo tokenInfo, IBindPage bindPage) {
            bindPage.onShowBindingView();
            // Shows the binding view, then the success view 2000 ms later; new Handler() binds to
            // the calling thread's looper, so this callback has to arrive on a looper thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    bindPage.onShowBindSuccessView();
                }
            }, 2000);
        }
    }

    /**
     * Supplies the shared gRegionInfo both as an object and as its JSON form in ext; it holds
     * whatever initFastConnect last created.
     */
    public static class MyIParameterProvider implements IParameterProvider {
        @Override
        public FCParameter getParameter() {
            FCParameter parameter = new FCParameter();
            parameter.setRegionInfo(gRegionInfo);
            parameter.setExt(GsonHelper.getInstance().toJson(gRegionInfo));
            return parameter;
        }
    }
}
