// Stand-in for the game engine's activity: it only shows the game's render screen (the connect
// extras stay in its intent).
package com.client.core;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.client.core.databinding.MainRenderScreenBinding;

public class GTASA extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MainRenderScreenBinding.inflate(getLayoutInflater()).getRoot());
    }
}
