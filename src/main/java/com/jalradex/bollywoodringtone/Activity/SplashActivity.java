package com.jalradex.bollywoodringtone.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.jalradex.bollywoodringtone.R;

import ringtone.app.common.util.AppUtils;

public class SplashActivity extends AppCompatActivity {

    private final Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        try {
            // After 3000 ms, opens either the promotion screen or the main screen. The splash then
            // finishes, so Back does not return to it. Leaving the splash first cancels this.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (AppUtils.shouldShowPromotion(SplashActivity.this)) {
                        startActivity(new Intent(SplashActivity.this, PromotionActivity.class));
                    } else {
                        startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    }
                    finish();
                }
            }, 3000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
