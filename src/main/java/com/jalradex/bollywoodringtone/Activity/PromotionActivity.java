package com.jalradex.bollywoodringtone.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.jalradex.bollywoodringtone.R;

/**
 * Shown on the first launch only. Its button opens the main screen, and this screen finishes so
 * that Back does not return to it.
 */
public class PromotionActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion);
        findViewById(R.id.btn_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PromotionActivity.this, MainActivity.class));
                finish();
            }
        });
    }
}
