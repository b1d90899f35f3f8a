package com.elneren.shixipc.bean;

public class FengChaoQueryPkgInfoBean {
}
