package com.elneren.shixipc.activity;

public class CloudMsgSettingActivity {
}
