package com.elneren.shixipc.bean;

public class FengChaoQueryIccidInfoBean {
}
