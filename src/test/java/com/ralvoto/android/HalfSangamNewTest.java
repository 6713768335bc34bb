/*
 * Drives HalfSangamNew under Robolectric against a real HTTP server process started once for the
 * class. The tests cover each half's layout, adding, validating, deleting and submitting bids,
 * wallet refresh and sign-out, and the thank-you round trip. Each test seeds SharedPreferences so
 * the screen opens signed in with a cached wallet of 1000, while stubs/accounts.txt decides what
 * the server answers. Volley delivers its answers on Robolectric's paused main looper, so tests
 * poll with idleUntil. constant.prefix is static state shared by all tests, and a test that
 * changes it restores it in finally.
 */
package com.ralvoto.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HalfSangamNewTest {
    /**
     * Kept so stopStandIn can end the child process after all tests.
     */
    private static Process standIn;
    /**
     * The address the server printed; a test that points constant.prefix elsewhere resets it to
     * this.
     */
    private static String standInPrefix;

    /** Starts the server stand-in on a free port, as the README runs it, and points the app at it. */
    @BeforeClass
    public static void startStandIn() throws IOException {
        // Runs the single source file through the current JDK's java launcher with port 0, so the
        // system picks a free port. The relative path means the tests must run from the project
        // root. stderr is merged so a startup error also reaches the stream read next.
        standIn = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "stubs/ServerStandIn.java", "0").redirectErrorStream(true).start();
        // Blocks until the server's first line, which it prints only after it has started
        // listening, so no test posts to a port that isn't open yet.
        String line = new BufferedReader(new InputStreamReader(standIn.getInputStream())).readLine();
        standInPrefix = line.substring(line.indexOf("http://"));
        // Set before any test opens a screen, because the screen's requests go to whatever prefix
        // holds, as submitWithNoServerAsksToCheckTheConnection shows.
        constant.prefix = standInPrefix;
    }

    @AfterClass
    public static void stopStandIn() {
        // Without this the server process keeps running after the tests end.
        standIn.destroy();
    }

    static SharedPreferences prefs() {
        // The same preferences file the screen reads the account and cached wallet from.
        return RuntimeEnvironment.getApplication().getSharedPreferences(constant.prefs, Context.MODE_PRIVATE);
    }

    /** Opens the bid screen as the app does, for a signed-in account with a cached wallet of 1000. */
    static HalfSangamNew open(String mobile, String session, String openAv) {
        return start(mobile, session, openAv).get();
    }

    static ActivityController<HalfSangamNew> start(String mobile, String session, String openAv) {
        // commit writes synchronously, so the values are in place before onCreate reads them. A
        // wallet of 1000 is what add compares amounts against.
        prefs().edit().putString("mobile", mobile).putString("session", session).putString("wallet", "1000").commit();
        // Market "day_one" and game "sangam" give the title "DAYONE, SANGAM"; open_av "1" leaves
        // bidding open and "0" closes it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HalfSangamNew.class)
                .putExtra("game", "sangam").putExtra("market", "day_one").putExtra("open_av", openAv);
        // setup takes the activity through create, start, resume and visible, so the screen is
        // laid out when this returns.
        return Robolectric.buildActivity(HalfSangamNew.class, intent).setup();
    }

    /** Live Volley dispatcher threads: each request queue runs a cache and four network dispatchers. */
    static long dispatchers() {
        // Counts only live threads whose class is in Volley's package, so a queue the screen has
        // stopped drops out once its threads end.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.isAlive() && t.getClass().getName().startsWith("com.android.volley.")).count();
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
        // The add click is handled synchronously, so the list, submit label and field errors are
        // already updated when this returns.
        screen.findViewById(R.id.add).performClick();
    }

    /** The list's row at a position, laid out as the screen shows it. */
    static View row(HalfSangamNew screen, int position) {
        // Advances the paused looper 100 ms so RecyclerView's pending layout runs and rows exist.
        // getChildAt gives null where no row is laid out, which deletingARowRemovesItsBid relies
        // on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return ((RecyclerView) screen.findViewById(R.id.recyclerview)).getChildAt(position);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Lets the main looper run, where Volley delivers its answers, until done or five seconds pass. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // 100 rounds of 50 ms make the five seconds. The condition is checked first, so one that
        // already holds costs no sleep.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            // The sleep gives Volley's network threads time to finish, and idle then delivers the
            // answers they have posted.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test when the condition never held within the limit.
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void opensOnTheOpenHalfAndClosesBiddingWhenNotAvailable() {
        HalfSangamNew screen = open("9000000001", "s1", "1");
        assertEquals("DAYONE, SANGAM", text(screen, R.id.title));
        assertFalse(text(screen, R.id.date).isEmpty());
        // With open_av "1" the screen starts on the open half: the open-digit and close-pana rows
        // show, while open-pana and close-digit stay hidden.
        assertTrue(shown(screen, R.id.ll_o_number) && shown(screen, R.id.ll_c_pana));
        assertFalse(shown(screen, R.id.ll_o_pana) || shown(screen, R.id.ll_c_digit));
        assertEquals("SUBMIT", text(screen, R.id.submit));

        // A second screen opened with open_av "0" relabels submit, disables it and greys it.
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
        // The thank-you screen starts only after the server's success answer is delivered on the
        // main looper.
        idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(thankyou.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Placing the bids empties the pending list and resets the label before the thank-you
        // screen returns.
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        assertEquals("SUBMIT", text(screen, R.id.submit));
        // the refresh after the reset reads the wallet that the server lowered
        idleUntil(() -> "900".equals(prefs().getString("wallet", null)));
    }

    @Test
    public void submitShowsTheServersRefusal() throws InterruptedException {
        // Waiting for the opening refresh to cache the server's 100 means that refresh can't later
        // overwrite the 1000 written next.
        HalfSangamNew screen = open("9000000003", "s3", "1");
        idleUntil(() -> "100".equals(prefs().getString("wallet", null)));
        // a cached wallet that is out of date: the server has only 100
        prefs().edit().putString("wallet", "1000").commit();
        // 500 passes the local check against the cached 1000 but exceeds the server's 100, so only
        // the server refuses.
        bid(screen, R.id.o_digit, "5", R.id.c_pana, "128", "500");
        screen.findViewById(R.id.submit).performClick();
        idleUntil(() -> "Not enough wallet balance".equals(ShadowToast.getTextOfLatestToast()));
        // The progress dialog is dismissed on a refusal as well.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void submitWithNoServerAsksToCheckTheConnection() throws Exception {
        // Binding port 0 and closing the socket at once yields a port with nothing listening, so
        // every request fails to connect.
        try (ServerSocket free = new ServerSocket(0)) {
            constant.prefix = "http://localhost:" + free.getLocalPort() + "/";
        }
        try {
            // Opened after prefix changes, so every request this screen makes fails.
            HalfSangamNew screen = open("9000000001", "s1", "1");
            bid(screen, R.id.o_digit, "5", R.id.c_pana, "128", "100");
            // the two wallet refreshes, on opening and after adding, find no server either
            idleUntil(() -> ShadowToast.shownToastCount() == 2);
            screen.findViewById(R.id.submit).performClick();
            // The progress dialog is up as soon as submit sends, before the failure comes back.
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            // The third toast is submit's connection error, following the two refresh failures.
            idleUntil(() -> ShadowToast.shownToastCount() == 3);
            assertEquals("Check your internet connection", ShadowToast.getTextOfLatestToast());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // Restored even when an assertion fails, because later tests need the running server.
            constant.prefix = standInPrefix;
        }
    }

    @Test
    public void walletRefreshStoresTheWalletAndSignsOutEndedAccounts() throws InterruptedException {
        // Baseline count, since screens from earlier tests may still have live dispatchers.
        long before = dispatchers();
        ActivityController<HalfSangamNew> refreshed = start("9000000003", "s3", "1");
        idleUntil(() -> "100".equals(prefs().getString("wallet", null)));
        // each refresh goes through the screen's one queue, whose threads end with the screen
        refreshed.get().findViewById(R.id.close_game).performClick();
        // At most 5 new threads: one queue's cache and four network dispatchers, however many
        // refreshes ran.
        assertTrue(dispatchers() - before <= 5);
        refreshed.destroy();
        // Threads end asynchronously after destroy, so this polls until the count is back to the
        // baseline.
        idleUntil(() -> dispatchers() <= before);

        // an expired session, then a disabled account
        for (String[] account : new String[][] {{"9000000003", "old"}, {"9000000002", "s2"}}) {
            // "old" doesn't match 9000000003's session, so home answers session "0"; both answers
            // make the screen sign out and finish.
            HalfSangamNew screen = open(account[0], account[1], "1");
            idleUntil(screen::isFinishing);
            // Sign-out clears every key, not only the session.
            assertTrue(prefs().getAll().isEmpty());
            assertEquals(login.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void switchingHalfSwapsTabsAndFieldsAndKeepsPendingBids() {
        HalfSangamNew screen = open("9000000001", "s1", "1");
        // One pending bid on the open half, then a digit typed but not added.
        bid(screen, R.id.o_digit, "5", R.id.c_pana, "128", "100");
        ((TextView) screen.findViewById(R.id.o_digit)).setText("6");

        // Switching to the close half swaps the visible fields and the tab colours and clears the
        // typed digit, while the pending bid still counts: 1 bid, 100 points.
        screen.findViewById(R.id.close_game).performClick();
        assertTrue(shown(screen, R.id.ll_o_pana) && shown(screen, R.id.ll_c_digit));
        assertFalse(shown(screen, R.id.ll_o_number) || shown(screen, R.id.ll_c_pana));
        TextView open = screen.findViewById(R.id.open_game), close = screen.findViewById(R.id.close_game);
        assertEquals(screen.getColor(R.color.accent), ((ColorDrawable) close.getBackground()).getColor());
        assertEquals(screen.getColor(R.color.md_white_1000), close.getCurrentTextColor());
        assertEquals(screen.getColor(R.color.gray), ((ColorDrawable) open.getBackground()).getColor());
        assertEquals(screen.getColor(R.color.font), open.getCurrentTextColor());
        assertEquals("", text(screen, R.id.o_digit));
        assertEquals("SUBMIT (BIDS = 1 POINTS = 100)", text(screen, R.id.submit));

        open.performClick();
        assertTrue(shown(screen, R.id.ll_o_number) && shown(screen, R.id.ll_c_pana));
        assertFalse(shown(screen, R.id.ll_o_pana) || shown(screen, R.id.ll_c_digit));
        assertEquals(screen.getColor(R.color.accent), ((ColorDrawable) open.getBackground()).getColor());
    }

    @Test
    public void amountIsClampedToTheLargestBid() {
        HalfSangamNew screen = open("9000000001", "s1", "1");
        ((TextView) screen.findViewById(R.id.amount)).setText("" + (constant.max_single + 1));
        assertEquals("" + constant.max_single, text(screen, R.id.amount));
    }

    @Test
    public void addAppendsABidOfEitherHalfToTheList() {
        HalfSangamNew screen = open("9000000001", "s1", "1");
        bid(screen, R.id.o_digit, "5", R.id.c_pana, "128", "100");
        screen.findViewById(R.id.close_game).performClick();
        // On the close half the first field is the open pana and the second the close digit, so
        // this row reads "128 - 5" with type OP-CD.
        bid(screen, R.id.o_pana, "128", R.id.c_digit, "5", "200");

        assertEquals("5 - 128", text(row(screen, 0), R.id.number));
        assertEquals("OD-CP", text(row(screen, 0), R.id.type));
        assertEquals("128 - 5", text(row(screen, 1), R.id.number));
        assertEquals("200", text(row(screen, 1), R.id.amount));
        assertEquals("OP-CD", text(row(screen, 1), R.id.type));
        assertTrue(shown(screen, R.id.digit_header));
        // 2 bids of 100 and 200 make 300 points.
        assertEquals("SUBMIT (BIDS = 2 POINTS = 300)", text(screen, R.id.submit));
    }

    @Test
    public void addRefusesABadBidWithTheFirstFieldsError() {
        HalfSangamNew screen = open("9000000001", "s1", "1");
        // Each case breaks one input, and the error lands on that field: empty open digit, "12" as
        // a digit, empty close pana, "121" as a pana, and an amount of 9, just under min_single.
        String[][] cases = {
                {"", "128", "100", "Enter open digit"}, {"12", "128", "100", "Enter valid digit"},
                {"5", "", "100", "Enter close pana"}, {"5", "121", "100", "Enter valid pana"},
                {"5", "128", "" + (constant.min_single - 1), "Enter amount between 10 - 10000"}};
        int[] fields = {R.id.o_digit, R.id.o_digit, R.id.c_pana, R.id.c_pana, R.id.amount};
        for (int i = 0; i < cases.length; i++) {
            bid(screen, R.id.o_digit, cases[i][0], R.id.c_pana, cases[i][1], cases[i][2]);
            // Concatenation turns the CharSequence error into a String, or "null" when none is
            // set.
            assertEquals(cases[i][3], "" + ((TextView) screen.findViewById(fields[i])).getError());
            ((TextView) screen.findViewById(fields[i])).setError(null);
        }
        // over the cached wallet of 1000
        bid(screen, R.id.o_digit, "5", R.id.c_pana, "128", "5000");
        // 5000 over the cached 1000 brings an alert dialog instead of a field error, and no bid is
        // added.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("SUBMIT", text(screen, R.id.submit));
        assertFalse(shown(screen, R.id.digit_header));
    }

    @Test
    public void deletingARowRemovesItsBid() {
        // Keeps the controller so the screen can be destroyed at the end.
        ActivityController<HalfSangamNew> opened = start("9000000001", "s1", "1");
        HalfSangamNew screen = opened.get();
        bid(screen, R.id.o_digit, "5", R.id.c_pana, "128", "100");
        bid(screen, R.id.o_digit, "6", R.id.c_pana, "123", "200");

        // Row 0's delete broadcasts position 0, so the screen removes "5 - 128"; "6 - 123" moves
        // up and the points drop from 300 to 200.
        row(screen, 0).findViewById(R.id.delete).performClick();
        assertEquals("6 - 123", text(row(screen, 0), R.id.number));
        assertEquals("SUBMIT (BIDS = 1 POINTS = 200)", text(screen, R.id.submit));
        row(screen, 0).findViewById(R.id.delete).performClick();
        // With no bids left, no row is laid out at position 0.
        assertNull(row(screen, 0));
        assertFalse(shown(screen, R.id.digit_header));
        assertEquals("SUBMIT", text(screen, R.id.submit));
        // a closed screen no longer listens for deletes
        opened.destroy();
        // Once destroyed, the screen has no receiver left for ACTION_MAIN, the action the delete
        // broadcast uses.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(Intent.ACTION_MAIN)).isEmpty());
    }

    @Test
    public void okOnTheThankYouScreenResetsTheForm() {
        HalfSangamNew screen = open("9000000001", "s1", "1");
        bid(screen, R.id.o_digit, "5", R.id.c_pana, "128", "100");
        ((TextView) screen.findViewById(R.id.o_digit)).setText("6");
        // as the screen does once the server has placed the bids
        screen.startActivityForResult(new Intent(screen, thankyou.class), 18);
        // Robolectric records the start instead of launching; the recorded intent builds the
        // thank-you activity.
        Intent started = shadowOf(screen).getNextStartedActivity();
        thankyou thanks = Robolectric.buildActivity(thankyou.class, started).setup().get();

        thanks.findViewById(R.id.okay_text).performClick();
        assertTrue(thanks.isFinishing());
        // Hands thank-you's RESULT_OK back for request code 18, which clears the typed digit, the
        // label and the header.
        shadowOf(screen).receiveResult(started, shadowOf(thanks).getResultCode(), shadowOf(thanks).getResultIntent());
        assertEquals("", text(screen, R.id.o_digit));
        assertEquals("SUBMIT", text(screen, R.id.submit));
        assertFalse(shown(screen, R.id.digit_header));
    }

    @Test
    public void digitsAndPanasMustBeSpelledAsInTheTables() {
        HalfSangamNew screen = open("9000000001", "s1", "1");
        assertTrue(screen.checkDigit("5"));
        assertTrue(screen.checkPana("128") && screen.checkPana("100") && screen.checkPana("777"));
        assertFalse(screen.checkPana("121"));
        // Matching is by exact string, so "05" fails even though it parses to 5, and "12" is not a
        // single digit.
        assertFalse(screen.checkDigit("05") || screen.checkDigit("12"));
    }
}
