package com.elneren.shixipc.view;

public class DateDialog {
}
