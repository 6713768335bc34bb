package com.ralvoto.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HalfSangamNewTest {

    /** Opens the bid screen as the app does, for a signed-in account with a cached wallet. */
    static HalfSangamNew open(String openAv) {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(constant.prefs, Context.MODE_PRIVATE).edit()
                .putString("mobile", "9000000001").putString("session", "s1").putString("wallet", "500").commit();
        Intent intent = new Intent(app, HalfSangamNew.class)
                .putExtra("game", "sangam").putExtra("market", "day_one").putExtra("open_av", openAv);
        return Robolectric.buildActivity(HalfSangamNew.class, intent).setup().get();
    }

    static String text(HalfSangamNew screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static boolean shown(HalfSangamNew screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void opensOnTheOpenHalfAndClosesBiddingWhenNotAvailable() {
        HalfSangamNew screen = open("1");
        assertEquals("DAYONE, SANGAM", text(screen, R.id.title));
        assertFalse(text(screen, R.id.date).isEmpty());
        assertTrue(shown(screen, R.id.ll_o_number) && shown(screen, R.id.ll_c_pana));
        assertFalse(shown(screen, R.id.ll_o_pana) || shown(screen, R.id.ll_c_digit));
        assertEquals("SUBMIT", text(screen, R.id.submit));

        View submit = open("0").findViewById(R.id.submit);
        assertEquals("Bidding closed", ((TextView) submit).getText().toString());
        assertFalse(submit.isEnabled());
        assertEquals(screen.getColor(R.color.gray), ((ColorDrawable) submit.getBackground()).getColor());
    }
}
