package com.elneren.shixipc.bean;

/**
 * A SIM top-up order made on the app backend: the same reply as a cloud storage order,
 * {"code":0,"msg":"","data":{WeChat pay parameters}}.
 */
public class FengChaoOrderBean extends CloudStorageOrderBean {
}
