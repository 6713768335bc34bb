package com.ralvoto.android;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/** Shown once bids are placed; its OK control hands RESULT_OK back to the bid screen. */
public class thankyou extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thankyou);
        findViewById(R.id.okay_text).setOnClickListener(view -> {
            // Only this path sets RESULT_OK; leaving by back gives the activity default,
            // RESULT_CANCELED.
            setResult(RESULT_OK);
            finish();
        });
    }
}
