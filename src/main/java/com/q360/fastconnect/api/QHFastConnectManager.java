/*
 * Serves as the SDK entry point through one lazily created manager. Scan and custom API requests
 * are both answered by the same FcApiImpl instance, while storage and fetch models are created new
 * on each call. initSDk should run first: it keeps the context that getSysLanguage reads and
 * passes the config once to SdkInitializer and FastConnectInitializer. setConfig can pass a new
 * config later.
 */
package com.q360.fastconnect.api;

import android.content.Context;

import androidx.annotation.Keep;

import com.q360.fastconnect.R;
import com.q360.fastconnect.api.interfaces.IBusinessStorage;
import com.q360.fastconnect.api.interfaces.ICustomApi;
import com.q360.fastconnect.api.interfaces.ILANControlApi;
import com.q360.fastconnect.api.interfaces.IScanDeviceApi;
import com.q360.fastconnect.api.logic.BusinessStorageImpl;
import com.q360.fastconnect.api.model.ISdkFetchModel;
import com.q360.fastconnect.api.model.SdkFetchModelImpl2;
import com.q360.voice.base.SdkInitializer;

/**
 * 快速连接管理器类
 * 作为快速连接SDK的统一入口，提供各种API接口和管理功能
 * 使用单例模式确保全局只有一个实例
 */
@Keep
public class QHFastConnectManager {

    /**QH快速连接管理器实例*/
    private static QHFastConnectManager mInstance;
    /**Android应用程序上下文*/
    private static Context mApplication;
    /**SDK是否已初始化的标志*/
    private static volatile boolean hasInit = false;

    private QHFastConnectManager() {
    }

    /**
     * 获取QH快速连接管理器实例（单例模式）
     * @return QHFastConnectManager 管理器实例
     */
    public static QHFastConnectManager getInstance() {
        // Checks again inside the class lock, so two threads that both saw null do not each create
        // a manager.
        if (mInstance == null) {
            synchronized (QHFastConnectManager.class) {
                if (mInstance == null) {
                    mInstance = new QHFastConnectManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 初始化SDK
     * @param context Android应用程序上下文
     * @param config 快速连接配置
     */
    public void initSDk(Context context, QFCConfig config) {
        // The context is replaced on every call. The hasInit guard limits only the two initializer
        // calls to the first invocation.
        mApplication = context;
        if (!hasInit) {
            hasInit = true;
            SdkInitializer.init(context, config);
            FastConnectInitializer.init(config);
        }
    }

    /**
     * 设置快速连接配置
     * @param config 配置对象
     */
    public void setConfig(QFCConfig config) {
        // Has no hasInit guard, so it calls FastConnectInitializer.init every time. getConfig
        // reads FastConnectInitializer.config.
        FastConnectInitializer.init(config);
    }

    /**
     * 获取当前配置
     * @return QFCConfig 当前配置对象
     */
    public QFCConfig getConfig(){
        return FastConnectInitializer.config;
    }

    /**
     * 获取扫描设备API接口
     * @return IScanDeviceApi 扫描设备API实现
     */
    public IScanDeviceApi getScanDeviceApi() {
        return FcApiImpl.getInstance();
    }

    /**
     * 获取自定义API接口
     * @return ICustomApi 自定义API实现
     */
    public ICustomApi getCustomApi() {
        return FcApiImpl.getInstance();
    }

    /**
     * 获取局域网控制API接口（已废弃）
     * @return ILANControlApi 局域网控制API实现
     */
    @Deprecated
    public ILANControlApi getLANControlApi() {
        return LANControlApiImpl.getInstance();
    }

    /**
     * 创建业务存储实例
     * @return IBusinessStorage 业务存储实现
     */
    public IBusinessStorage createBusinessStorage() {
        return new BusinessStorageImpl();
    }

    /**
     * 创建SDK API模型实例
     * @return ISdkFetchModel SDK获取模型实现
     */
    public ISdkFetchModel createSdkApiModel() {
        return new SdkFetchModelImpl2();
    }

    /**
     * 清除缓存
     */
    public void clearCache() {
        // Clearing the cache means asking the shared FcApiImpl to clear its ignored devices.
        FcApiImpl.getInstance().clearIgnoreDevices();
    }

    /**
     * 获取系统语言设置
     * @return String 当前系统语言，如果应用上下文为null则返回空字符串
     */
    public String getSysLanguage() {
        // Returns an empty string before initSDk has stored a context. After that it returns the
        // fc_lang resource resolved for the current configuration.
        if(mApplication == null) {
            return "";
        }
        return mApplication.getString(R.string.fc_lang);
    }

    /**
     * 获取SDK版本号
     * @return String 版本号字符串
     */
    public String getVersion() {
        return "1.4.6.8.721f65eb";
    }
}
