package com.elneren.shixipc.activity;

public class NUIMainActivity {
}
