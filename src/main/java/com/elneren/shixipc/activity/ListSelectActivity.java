/*
 * Shows the given title and strings as a plain list. Tapping a line returns RESULT_OK with that
 * line's index and closes, while back finishes without setting a result.
 */
package com.elneren.shixipc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elneren.shixipc.BaseActivity;
import com.elneren.shixipc.R;

import java.util.ArrayList;

/**
 * Picks one line of a list; the result holds its "position".
 */
public class ListSelectActivity extends BaseActivity {

    public static void start(Activity activity, String title, ArrayList<String> list) {
        Intent intent = new Intent(activity, ListSelectActivity.class);
        intent.putExtra("title", title);
        intent.putStringArrayListExtra("list", list);
        // Callers match the result on request code 2619 and read "position" as an index into the
        // list they passed. For example, a tap on the third line returns 2.
        activity.startActivityForResult(intent, 2619);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_select);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.back).setOnClickListener(v -> finish());
        ListView listView = findViewById(R.id.list_view);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getIntent().getStringArrayListExtra("list")));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            setResult(RESULT_OK, new Intent().putExtra("position", position));
            finish();
        });
    }
}
