package com.elneren.shixipc.view.indexbar.widget;

public class IndexBar {
}
