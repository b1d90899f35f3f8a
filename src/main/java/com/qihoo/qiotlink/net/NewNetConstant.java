/*
 * Holds the HTTPS endpoint addresses as string constants. Each one joins a scheme, the HOST value
 * and a /v1/ or /v2/ version prefix with a relative path. Any change to HOST or to a prefix
 * therefore moves every endpoint built on it.
 */
package com.qihoo.qiotlink.net;

public class NewNetConstant {
    //测试地址
    public static final String HOST_TEST = "test.app.home.example";

    public static final String HTTP = "http";
    public static final String HTTPS = "https";
    /**
     * Every endpoint constant below is built on this host, not on HOST_TEST.
     */
    public static final String HOST = "app.home.example";

    /**
     * The base for most endpoints: HTTPS, then "://", HOST and "/v1/". For example, URL_BASE plus
     * "app/login" becomes the scheme, the host and "/v1/app/login".
     */
    public static final String URL_BASE = HTTPS + "://" + HOST + "/v1/";
    /**
     * The same host with a "/v2/" prefix. It is used only by the message list, share agree and
     * wait-to-accept list endpoints.
     */
    public static final String URL_BASE_V2 = HTTPS + "://" + HOST + "/v2/";

    //设备管理
    //获取私有云登陆秘钥
    public static final String URL_APP_USER_DEVICE_GET_SID = URL_BASE + "app/login";//登陆前调用
    //退出私有云接口
    public static final String URL_APP_USER_DEVICE_LOGOUT = URL_BASE + "app/logout";
    //删除账号接口
    public static final String URL_APP_DELETE_ACCOUNT = URL_BASE + "app/delete_account";
    //绑定设备
    public static final String URL_APP_USER_DEVICE_BIND = URL_BASE + "iot/user/bind";
    //获取设备列表
    public static final String URL_APP_USER_DEVICE_LIST = URL_BASE + "iot/device/list";
    //解绑定设备
    public static final String URL_APP_USER_DEVICE_UNBIND = URL_BASE + "iot/user/unbind";
    //获取设备属性
    public static final String URL_APP_USER_DEVICE_GET_PROPERTY = URL_BASE + "iot/device/get_property";
    //修改设备属性
    public static final String URL_APP_USER_DEVICE_SET_PROPERTY = URL_BASE + "iot/device/set_property";
    //设置期望属性
    public static final String URL_APP_USER_DEVICE_SET_DESIRED_PROPERTY = URL_BASE + "iot/device/set_desired_property";
    //获取期望属性
    public static final String URL_APP_USER_DEVICE_GET_DESIRED_PROPERTY = URL_BASE + "iot/device/get_desired_property";
    //调用设备服务
    public static final String URL_APP_USER_DEVICE_INVOKE_SERVICE = URL_BASE + "iot/device/invoke_service";
    //设置设备基本信息
    public static final String URL_APP_USER_DEVICE_SET_INFO = URL_BASE + "iot/device/set_info";
    //获取设备最新状态
    public static final String URL_APP_USER_DEVICE_STATUS = URL_BASE + "iot/device/get_status";

    //组管理
    //创建组
    public static final String URL_APP_USER_GROUP_CREATE_GROUP = URL_BASE + "iot/group/create_group";
    //更新组
    public static final String URL_APP_USER_GROUP_UPDATE_GROUP = URL_BASE + "iot/group/update_group";
    //删除组
    public static final String URL_APP_USER_GROUP_DELETE_GROUP = URL_BASE + "iot/group/delete_group";
    //组内添加设备
    public static final String URL_APP_USER_GROUP_ADD_DEVICE = URL_BASE + "iot/group/add_device";
    //组内删除设备
    public static final String URL_APP_USER_GROUP_DELETE_DEVICE = URL_BASE + "iot/group/del_device";
    //获取设备组的小组件
    public static final String URL_APP_USER_GROUP_GET_GROUP_LIST = URL_BASE + "iot/group/get_group_list";
    //获取组内的设备列表
    public static final String URL_APP_USER_GROUP_GET_DEVICES = URL_BASE + "iot/group/get_devices";

    //OTA升级
    //检测版本号
    public static final String URL_APP_USER_DEVICE_CHECK_VERSION = URL_BASE + "iot/ota/check_version";
    //上报升级进度
    public static final String URL_APP_USER_DEVICE_GET_PROGRESS = URL_BASE + "iot/ota/get_progress";
    //开始升级
    public static final String URL_APP_USER_DEVICE_BEGIN_UPGRADE = URL_BASE + "iot/ota/begin_upgrade";

    //sdk相关
    public static final String URL_APP_USER_DEVICE_GET_CONFIG = URL_BASE + "sdk/config";//登陆前调用
    /**
     * These two oss endpoints and the camera keys endpoint below use the v1 base, like the sdk
     * config endpoint.
     */
    public static final String URL_APP_USER_DEVICE_GET_SIGN_URL = URL_BASE + "oss/get_sign_url";
    public static final String URL_APP_USER_DEVICE_GET_PLAY_URL = URL_BASE + "oss/get_play_url";
    public static final String URL_APP_USER_DEVICE_CAMERA_KEY = URL_BASE + "iot/camera/get_keys";

    //消息
    public static final String URL_APP_USER_DEVICE_MESSAGE_LIST = URL_BASE_V2 + "message/list";
    /**
     * The message endpoints mix versions. The list uses v2, while this delete and the cloud and
     * human list endpoints stay on v1, so switching one prefix does not move the others.
     */
    public static final String URL_APP_USER_DEVICE_DELETE_MESSAGE = URL_BASE + "message/delete_by_msg_id";
    public static final String URL_APP_USER_DEVICE_MESSAGE_CLOUD = URL_BASE + "message/list_by_cloud";
    public static final String URL_APP_USER_DEVICE_CLOUD_LIST = URL_BASE + "message/cloud_list";
    public static final String URL_APP_USER_DEVICE_HUMAN_LIST = URL_BASE + "member/human_list";
    /**
     * Also on the v1 base, under a cloud_storage_order path instead of the message path.
     */
    public static final String URL_APP_USER_DEVICE_VALID_TIME = URL_BASE + "cloud_storage_order/get_device_valid_time";
    //分享
    public static final String URL_APP_share_add_mobile = URL_BASE + "share/add_mobile";
    /**
     * Share creation by email uses the same v1 share path as creation by mobile, with a different
     * last segment.
     */
    public static final String URL_APP_share_add_email = URL_BASE + "share/add_email";
    /**
     * List, cancel and disagree are on v1, while agree and the wait-to-accept list below are on
     * v2.
     */
    public static final String URL_APP_SHARE_LIST = URL_BASE + "share/list";
    public static final String URL_APP_SHARE_CANCEL = URL_BASE + "share/cancel";
    public static final String URL_APP_SHARE_DISAGREE = URL_BASE + "share/disagree";
    /**
     * Agree uses the v2 base while its counterpart disagree uses v1, so the pair differs in
     * version as well as in path.
     */
    public static final String URL_APP_SHARE_AGREE = URL_BASE_V2 + "share/agree";
    public static final String URL_APP_SHARE_TO_WAIT_ACCEPT_LIST = URL_BASE_V2 + "share/to_wait_accept_list";
    //推送相关
    public static final String URL_APP_CONFIG_SELECT_EVENT_TYPE = URL_BASE + "config/select_event_type";
    /**
     * The push setting endpoints all share the v1 "push_setting/" path, and each ends in its own
     * last segment.
     */
    public static final String URL_APP_GET_PUSH_SETTING = URL_BASE + "push_setting/get";
    public static final String URL_APP_SET_PUSH_SETTING = URL_BASE + "push_setting/set";
    public static final String URL_APP_SET_DEVICE_EVENT = URL_BASE + "push_setting/set_device_event";
    public static final String URL_APP_SET_DEVICE_TIME_POINT = URL_BASE + "push_setting/set_device_time_point";
    /**
     * Returns the per-device push settings from the same v1 push_setting path as the get and set
     * calls above.
     */
    public static final String URL_APP_GET_DEVICE_PUSH_SETTING = URL_BASE + "push_setting/get_devices";
}
