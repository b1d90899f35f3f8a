package com.elneren.shixipc.activity;

public class ListSelectActivity {
}
