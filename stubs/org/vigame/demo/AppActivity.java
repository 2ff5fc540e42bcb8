/*
 * Stand-in for the game's main activity (the game is not part of this code): a purple screen with
 * the word GAME. It does the game's part with the project's public calls: it loads the bottom ad
 * when created, shows it on a tap, and records when it went to the background.
 */
package org.vigame.demo;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dorrovik.craft.Ads;
import com.dorrovik.craft.NativeAds;

public class AppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView game = new TextView(this);
        game.setText("GAME");
        game.setTextColor(Color.WHITE);
        game.setBackgroundColor(0xFF4A148C);
        game.setGravity(Gravity.CENTER);
        game.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NativeAds.show(AppActivity.this);
            }
        });
        setContentView(game);
        NativeAds.load(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Ads.onPauseTime = System.currentTimeMillis();
    }
}
