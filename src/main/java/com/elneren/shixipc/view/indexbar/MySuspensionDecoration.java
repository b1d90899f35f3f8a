package com.elneren.shixipc.view.indexbar;

public class MySuspensionDecoration {
}
