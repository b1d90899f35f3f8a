package com.elneren.shixipc.adapter;

public class CameraListAdapter {
}
