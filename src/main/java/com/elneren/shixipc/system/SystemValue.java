package com.elneren.shixipc.system;

import com.elneren.shixipc.bean.QHCameraModel;

import java.util.ArrayList;
import java.util.List;

/**
 * App-wide state shared by the screens: the logged-in account's Q/T, the camera list and the
 * camera the user is on.
 */
public class SystemValue {
    public static String qiHooQ;
    public static String qiHooT;
    public static int isFirstRestart;
    public static boolean isExitBackGoudExit;
    // set by a push click: the main screen opens the message page next
    public static boolean isStartMsgPage;
    public static int TAG_CAMERLIST;
    public static int position;
    public static QHCameraModel qhCameraModelNow;
    public static List<QHCameraModel> qhCameraList = new ArrayList<>();
    // cameras added by id through the camera-info broadcast
    public static List<QHCameraModel> arrayList = new ArrayList<>();
}
