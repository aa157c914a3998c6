/*
 * Registers itself as the list's click listener in onCreate, so each tap on a row in activity_main
 * arrives in onItemClick and becomes a mediaView start.
 */
package com.evmevex.tanin.urdunaat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Launcher: lists the 17 naat titles. Choosing the Nth opens mediaView with the extra "music" =
 * "noN".
 */
public class MainActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ListView list = findViewById(R.id.list);
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions count from zero, so the fifth row, at position 4, sends "no5". The intent
        // carries no other extra.
        startActivity(new Intent(this, mediaView.class).putExtra("music", "no" + (position + 1)));
    }
}
