package com.ralvoto.android;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The login screen that the bid screen opens when the account is disabled or its session has
 * ended. The larger app's login, which signs in and stores "mobile" and "session", is not part
 * of this code: this one only shows the way back to it.
 */
public class login extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // There is no logic here: by the time this opens, the bid screen has emptied the whole
        // preferences file.
        setContentView(R.layout.activity_login);
    }
}
