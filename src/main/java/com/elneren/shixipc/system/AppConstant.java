package com.elneren.shixipc.system;

/**
 * Time zones offered for the camera (title, and the zone id the camera takes, same order) and the
 * product keys of the low-power cameras.
 */
public class AppConstant {
    // east of Greenwich first, so a match on the last digits finds the eastern zone first
    public static final String[] mTimeZoneKeys = {
            "伦敦 GMT+0", "巴黎 GMT+1", "开罗 GMT+2", "莫斯科 GMT+3", "迪拜 GMT+4", "卡拉奇 GMT+5",
            "达卡 GMT+6", "曼谷 GMT+7", "北京 GMT+8", "东京 GMT+9", "悉尼 GMT+10", "努美阿 GMT+11",
            "奥克兰 GMT+12", "亚速尔 GMT-1", "南乔治亚 GMT-2", "圣保罗 GMT-3", "哈利法克斯 GMT-4",
            "纽约 GMT-5", "芝加哥 GMT-6", "丹佛 GMT-7", "洛杉矶 GMT-8", "安克雷奇 GMT-9",
            "檀香山 GMT-10", "中途岛 GMT-11"};
    public static final String[] mTimeZoneValues = {
            "Europe/London", "Europe/Paris", "Africa/Cairo", "Europe/Moscow", "Asia/Dubai", "Asia/Karachi",
            "Asia/Dhaka", "Asia/Bangkok", "Asia/Shanghai", "Asia/Tokyo", "Australia/Sydney", "Pacific/Noumea",
            "Pacific/Auckland", "Atlantic/Azores", "Atlantic/South_Georgia", "America/Sao_Paulo", "America/Halifax",
            "America/New_York", "America/Chicago", "America/Denver", "America/Los_Angeles", "America/Anchorage",
            "Pacific/Honolulu", "Pacific/Midway"};

    public static class ULPDevice {
        // the 低功耗 (low-power) models of the add-device lists
        public static final String[] ULP_PK = {"d1b620c20409", "db47610d4738", "8fb93c76dfda", "423d4c6154cb"};
    }
}
