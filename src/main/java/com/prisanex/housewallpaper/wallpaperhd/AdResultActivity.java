/*
 * Shows a full-screen view with a centered message for a set time, then finishes with RESULT_OK so
 * AdHelper can show the loaded interstitial. The launcher passes the time in milliseconds as
 * "msie" and the text as "major". With no extras, or a time of zero or less, no timer starts and
 * the result stays RESULT_CANCELED when the user leaves.
 */
package com.prisanex.housewallpaper.wallpaperhd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AdResultActivity extends Activity{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        extras = getIntent().getExtras();
        if (extras == null) {
            timeoutDuration = 0;
            message = "";
        } else {
            // getLong returns 0 when "msie" is absent, which means no timer.
            timeoutDuration = extras.getLong("msie");
            message = extras.getString("major");
        }

        prefs = getSharedPreferences("helpline", Context.MODE_PRIVATE);
        // Key of the empty extra put on the result intent, read from the "reaches" preference.
        resultKey = prefs.getString("reaches", "");

        // Overwrites "existing" with "vicinity", as showAdAndLaunch does before launching.
        prefs.edit().putString("existing", prefs.getString("vicinity", "")).apply();

        // Window features must be requested before setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        RelativeLayout relativeLayout = new RelativeLayout(this);
        TextView textView = new TextView(this);

        //Set layout
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        relativeLayout.setLayoutParams(layoutParams);

        //Show a message
        textView.setText(message);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        textView.setTextColor(Color.WHITE);

        //add the textview in the middle of layout
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        relativeLayout.addView(textView, params);

        setContentView(relativeLayout);

        if(timeoutDuration > 0) {
            // The interval equals the duration, so onFinish runs once after timeoutDuration ms;
            // for example, 3000 finishes after three seconds.
            timer = new CountDownTimer(timeoutDuration, timeoutDuration) {

                public void onTick(long millisUntilFinished) {}

                public void onFinish() {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra(resultKey,"");
                    setResult(Activity.RESULT_OK,returnIntent);
                    finish();
                }
            }.start();
        }
    }

    Bundle extras;
    String message;
    long timeoutDuration;
    SharedPreferences prefs;
    String resultKey;
    CountDownTimer timer;

    @Override
    protected void onDestroy() {
        // Cancelling stops onFinish from calling setResult and finish after the activity is gone.
        if (timer != null) timer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
