package com.ralvoto.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HalfSangamNewTest {
    private static Process standIn;
    private static String standInPrefix;

    /** Starts the server stand-in on a free port, as the README runs it, and points the app at it. */
    @BeforeClass
    public static void startStandIn() throws IOException {
        standIn = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "stubs/ServerStandIn.java", "0").redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(standIn.getInputStream())).readLine();
        standInPrefix = line.substring(line.indexOf("http://"));
        constant.prefix = standInPrefix;
    }

    @AfterClass
    public static void stopStandIn() {
        standIn.destroy();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(constant.prefs, Context.MODE_PRIVATE);
    }

    /** Opens the bid screen as the app does, for a signed-in account with a cached wallet of 1000. */
    static HalfSangamNew open(String mobile, String session, String openAv) {
        prefs().edit().putString("mobile", mobile).putString("session", session).putString("wallet", "1000").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HalfSangamNew.class)
                .putExtra("game", "sangam").putExtra("market", "day_one").putExtra("open_av", openAv);
        return Robolectric.buildActivity(HalfSangamNew.class, intent).setup().get();
    }

    static String text(HalfSangamNew screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static boolean shown(HalfSangamNew screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Types a bid into the two given fields and the amount, and clicks add. */
    static void bid(HalfSangamNew screen, int first, String firstText, int second, String secondText, String amount) {
        ((TextView) screen.findViewById(first)).setText(firstText);
        ((TextView) screen.findViewById(second)).setText(secondText);
        ((TextView) screen.findViewById(R.id.amount)).setText(amount);
        screen.findViewById(R.id.add).performClick();
    }

    /** Lets the main looper run, where Volley delivers its answers, until done or five seconds pass. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void opensOnTheOpenHalfAndClosesBiddingWhenNotAvailable() {
        HalfSangamNew screen = open("9000000001", "s1", "1");
        assertEquals("DAYONE, SANGAM", text(screen, R.id.title));
        assertFalse(text(screen, R.id.date).isEmpty());
        assertTrue(shown(screen, R.id.ll_o_number) && shown(screen, R.id.ll_c_pana));
        assertFalse(shown(screen, R.id.ll_o_pana) || shown(screen, R.id.ll_c_digit));
        assertEquals("SUBMIT", text(screen, R.id.submit));

        View submit = open("9000000001", "s1", "0").findViewById(R.id.submit);
        assertEquals("Bidding closed", ((TextView) submit).getText().toString());
        assertFalse(submit.isEnabled());
        assertEquals(screen.getColor(R.color.gray), ((ColorDrawable) submit.getBackground()).getColor());
    }

    @Test
    public void submitPlacesTheBidsAndOpensTheThankYouScreen() throws InterruptedException {
        HalfSangamNew screen = open("9000000001", "s1", "1");
        bid(screen, R.id.o_digit, "5", R.id.c_pana, "128", "100");
        screen.findViewById(R.id.submit).performClick();
        idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(thankyou.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        assertEquals("SUBMIT", text(screen, R.id.submit));
        // the refresh after the reset reads the wallet that the server lowered
        idleUntil(() -> "900".equals(prefs().getString("wallet", null)));
    }

    @Test
    public void submitShowsTheServersRefusal() throws InterruptedException {
        HalfSangamNew screen = open("9000000003", "s3", "1");
        idleUntil(() -> "100".equals(prefs().getString("wallet", null)));
        // a cached wallet that is out of date: the server has only 100
        prefs().edit().putString("wallet", "1000").commit();
        bid(screen, R.id.o_digit, "5", R.id.c_pana, "128", "500");
        screen.findViewById(R.id.submit).performClick();
        idleUntil(() -> "Not enough wallet balance".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void submitWithNoServerAsksToCheckTheConnection() throws Exception {
        try (ServerSocket free = new ServerSocket(0)) {
            constant.prefix = "http://localhost:" + free.getLocalPort() + "/";
        }
        try {
            HalfSangamNew screen = open("9000000001", "s1", "1");
            bid(screen, R.id.o_digit, "5", R.id.c_pana, "128", "100");
            // the two wallet refreshes, on opening and after adding, find no server either
            idleUntil(() -> ShadowToast.shownToastCount() == 2);
            screen.findViewById(R.id.submit).performClick();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            idleUntil(() -> ShadowToast.shownToastCount() == 3);
            assertEquals("Check your internet connection", ShadowToast.getTextOfLatestToast());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            constant.prefix = standInPrefix;
        }
    }

    @Test
    public void walletRefreshStoresTheWalletAndSignsOutEndedAccounts() throws InterruptedException {
        open("9000000003", "s3", "1");
        idleUntil(() -> "100".equals(prefs().getString("wallet", null)));

        // an expired session, then a disabled account
        for (String[] account : new String[][] {{"9000000003", "old"}, {"9000000002", "s2"}}) {
            HalfSangamNew screen = open(account[0], account[1], "1");
            idleUntil(screen::isFinishing);
            assertTrue(prefs().getAll().isEmpty());
            assertEquals(login.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
