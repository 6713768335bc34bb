package com.ralvoto.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the bid screen as the Android host would, against the server at constant.prefix (the
 * running stand-in), for a signed-in account, and saves a picture of it. Its name keeps it out
 * of the plain test run:
 * mvn -B test -Dtest=StartScreen -Dmarket=day_one -Dgame=sangam -Dopen_av=1 [-Dmobile=.. -Dsession=..]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {
    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // what the larger app's login stores
        SharedPreferences prefs = app.getSharedPreferences(constant.prefs, Context.MODE_PRIVATE);
        // No wallet is written, so the loop below can wait for the screen's own refresh to store
        // one.
        prefs.edit().putString("mobile", System.getProperty("mobile", "9000000001"))
                .putString("session", System.getProperty("session", "s1")).commit();
        // A property left unset gives a null extra, so run with the -D values shown above.
        Intent intent = new Intent(app, HalfSangamNew.class).putExtra("market", System.getProperty("market"))
                .putExtra("game", System.getProperty("game")).putExtra("open_av", System.getProperty("open_av"));
        HalfSangamNew screen = Robolectric.buildActivity(HalfSangamNew.class, intent).setup().get();
        // Stops when the refresh stores a wallet, when a sign-out finishes the screen, or after
        // five seconds.
        for (int i = 0; i < 100 && !prefs.contains("wallet") && !screen.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View view = screen.getWindow().getDecorView();
        // Under NATIVE graphics mode the drawing holds real pixels; the decor view has its size
        // from setup's layout.
        Bitmap picture = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(picture));
        File file = new File("target/screen.png");
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: " + file.getAbsolutePath());
        // "(no answer)" means no refresh stored a wallet within the wait.
        System.out.println("Wallet: " + prefs.getString("wallet", "(no answer)"));
    }
}
