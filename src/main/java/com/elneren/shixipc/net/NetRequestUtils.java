package com.elneren.shixipc.net;

public class NetRequestUtils {
}
