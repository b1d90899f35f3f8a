/*
 * Bare AppCompat activity holding an empty map from string keys to classes.
 */
package com.q360.fastconnect.ui;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Map;

public class AppViewActivity extends AppCompatActivity {

    private Map<String, Class<?>> routeMap = new HashMap<>();

}
