/*
 * Seeds the "helpline" preferences from R.xml.helpline, then drives AdHelper from them. On create
 * it calls init before setAdNetwork and loadAd, so the helper is ready before a network and
 * preload are set; the button starts the ad flow, and activity results and destruction are passed
 * back to AdHelper.
 */
package com.prisanex.housewallpaper.wallpaperhd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Button;

/**
 * Launcher: writes the shipped "helpline" settings, starts AdHelper with the network they choose,
 * preloads an ad and shows it, after the wait screen, when the button is pressed.
 */
public class MainActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With readAgain false, keys already stored keep their values; only missing ones get the
        // shipped defaults.
        PreferenceManager.setDefaultValues(this, "helpline", Context.MODE_PRIVATE, R.xml.helpline, false);
        prefs = getSharedPreferences("helpline", Context.MODE_PRIVATE);

        AdHelper.init(this);
        AdHelper.setAdNetwork(prefs.getString("network", ""));
        AdHelper.loadAd(prefs.getString("ad_id", ""), this, prefs.getString("placement", ""));

        Button button = new Button(this);
        button.setText("Show ad");
        // Delay and placement are read on each click; a non-numeric "delay" throws
        // NumberFormatException.
        button.setOnClickListener(v -> AdHelper.startAdFlow(this, Long.parseLong(prefs.getString("delay", "0")), prefs.getString("placement", "")));

        setContentView(button);
    }

    SharedPreferences prefs;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The wait screen's result code reaches AdHelper here.
        AdHelper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdHelper.destroyAd(this);
    }
}
