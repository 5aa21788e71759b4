/*
 * Exercises the contact form: field checks, sending to a local test server, a failed send, leaving
 * during a send, and the result dialog. Sends go to the address in the contact.url system
 * property. Each send is observed through the texts the send button shows, waiting for the second
 * one.
 */
package as.welvavel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.welvavel.MainActivity;
import app.welvavel.R;
import app.welvavel.Screens;

@RunWith(RobolectricTestRunner.class)
public class ContactTest {
    /**
     * Order matters: fill assigns its values to these fields by position.
     */
    private static final int[] FIELDS = {R.id.name, R.id.email_edit, R.id.mobile, R.id.message};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static MainActivity openContact() {
        MainActivity activity = Screens.startAtMenu();
        Screens.click(activity, R.id.contract);
        return activity;
    }

    private static EditText field(MainActivity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * Sets only as many fields as values are given; the rest keep their text.
     */
    private static void fill(MainActivity activity, String... values) {
        for (int i = 0; i < values.length; i++) {
            field(activity, FIELDS[i]).setText(values[i]);
        }
    }

    /**
     * Binds to any free loopback port and closes it at once, so nothing listens on the returned
     * port until a test starts a server there.
     */
    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }

    /** Sends the form to the given port and returns every text the button showed. */
    private static List<String> send(MainActivity activity, int port) throws InterruptedException {
        // Points the form at a local address on the given port.
        System.setProperty("contact.url", "http://127.0.0.1:" + port + "/forex/server_email.php");
        final List<String> shown = new ArrayList<>();
        Button button = activity.findViewById(R.id.buttom_send);
        button.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Records the button text after each change, such as the sending text and then the
                // result.
                shown.add(s.toString());
            }
        });
        button.performClick();
        // Polls up to 300 times every 50 ms, about 15 s, idling the main looper each time so
        // results posted to it are applied.
        for (int i = 0; i < 300 && shown.size() < 2; i++) {
            Thread.sleep(50);
            Screens.idle();
        }
        return shown;
    }

    @Test
    public void emptyFieldsGetTheirErrorInOrderAndNothingIsSent() {
        MainActivity activity = openContact();
        // Trace: an empty name flags the name; with a name, an empty email flags the email; with
        // both, empty mobile and message flag only the message, so mobile is optional.
        String[][] steps = {{""}, {"Ann", ""}, {"Ann", "ann@example.com", "", ""}};
        int[] flagged = {R.id.name, R.id.email_edit, R.id.message};
        for (int i = 0; i < steps.length; i++) {
            fill(activity, steps[i]);
            Screens.click(activity, R.id.buttom_send);
            assertTrue(field(activity, flagged[i]).getError() != null);
        }
        assertNull(field(activity, R.id.mobile).getError());
        // The button still reads Send, so no send started.
        assertEquals("Send", ((Button) activity.findViewById(R.id.buttom_send)).getText().toString());
    }

    @Test
    public void fullFormReachesTheMailboxAndClears() throws Exception {
        int port = freePort();
        Path mailbox = folder.getRoot().toPath().resolve("mailbox.txt");
        // ContactServer is loaded by name and started with the port and the mailbox file it writes
        // to.
        Class.forName("ContactServer").getMethod("main", String[].class)
                .invoke(null, (Object) new String[]{String.valueOf(port), mailbox.toString()});
        MainActivity activity = openContact();
        fill(activity, "Ann", "ann@example.com", "+10000000", "When is the next EURUSD signal?");

        assertEquals(Arrays.asList("Sending...", "SUCCESS"), send(activity, port));
        // A successful send empties every field.
        for (int id : FIELDS) {
            assertEquals("", field(activity, id).getText().toString());
        }
        String mail = new String(Files.readAllBytes(mailbox), StandardCharsets.UTF_8);
        assertTrue(mail.startsWith("From: Ann <ann@example.com>"));
        assertTrue(mail.contains("When is the next EURUSD signal?"));
        // The mail body joins its parts with <br> and includes app and device details.
        assertTrue(mail.contains("<br>Mobile: +10000000"));
        assertTrue(mail.contains("AppName: app.welvavel<br>MANUFACTURER: "));
    }

    @Test
    public void noAnswerShowsTheFailureAndKeepsTheFields() throws Exception {
        MainActivity activity = openContact();
        fill(activity, "Ann", "ann@example.com", "", "Hello");

        // With nothing listening on the port the send fails and the text is kept.
        assertEquals(Arrays.asList("Sending...", "Send Fail! Try Again."), send(activity, freePort()));
        assertEquals("Hello", field(activity, R.id.message).getText().toString());
    }

    @Test
    public void leavingBeforeTheAnswerKeepsTheAppRunning() throws Exception {
        MainActivity activity = openContact();
        fill(activity, "Ann", "ann@example.com", "", "Hello");
        // A backlog of 1 is enough: the server accepts the one request and never answers it.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("contact.url", "http://127.0.0.1:" + server.getLocalPort() + "/forex/server_email.php");
            activity.findViewById(R.id.buttom_send).performClick();
            Socket request = server.accept();
            // Leaves the contact screen while the request is open; closing the socket afterwards
            // makes the pending send fail.
            activity.onBackPressed();
            Screens.idle();
            request.close();
        }
        final CountDownLatch sent = new CountDownLatch(1);
        // AsyncTask.SERIAL_EXECUTOR runs tasks one at a time, so this latch is released only after
        // tasks queued on it earlier have finished; 15 s bounds the wait.
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                sent.countDown();
            }
        });
        assertTrue(sent.await(15, TimeUnit.SECONDS));
        Screens.idle();
        // The app is still running and back on the menu after the late failure.
        assertEquals(R.id.mainFragment, Screens.destination(activity));
    }

    @Test
    public void activityResultShowsTheAcceptedDialog() {
        MainActivity activity = openContact();
        // The contact screen is the primary navigation fragment of the nav host's child manager.
        Fragment contact = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();

        contact.onActivityResult(1, Activity.RESULT_OK, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Your requested has been Accepted\nThank You",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
