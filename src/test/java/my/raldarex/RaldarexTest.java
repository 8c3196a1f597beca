/*
 * These tests run the program's socket jobs against a loopback ServerSocket that plays the unit.
 * Before each test, openUnit binds a new server and points raldarexUI.arg_ip and arg_port at it,
 * so SendGet, LoadFirmware, CheckVersions and the UI all connect there. The unit helper accepts
 * one connection on a single-thread executor and returns a Future with what that session read, so
 * tests can compare it with what the program should have sent. After each test, closeUnit closes
 * the server and stops the executor.
 */
package my.raldarex;

import static org.junit.Assert.*;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The program's jobs, each against a ServerSocket on 127.0.0.1 that plays the unit. */
public class RaldarexTest {
    /**
     * load writes these lines to the firmware file, and the unit session expects each one back
     * byte for byte with no terminator.
     */
    private static final String[] RECORDS = {":020000040000FA", ":0400000001020304F2", ":00000001FF"};
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private ServerSocket unit;

    interface Session { String run(InputStream in, OutputStream out) throws IOException; }

    @Before
    public void openUnit() throws IOException {
        // Port 0 lets the system choose a free port, which getLocalPort then reads back.
        unit = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        raldarexUI.arg_ip = InetAddress.getLoopbackAddress();
        raldarexUI.arg_port = unit.getLocalPort();
    }

    @After
    public void closeUnit() throws IOException {
        // Closing the server first makes any accept that is still waiting fail, so the executor
        // task can end before shutdownNow.
        unit.close();
        executor.shutdownNow();
    }

    /** Serves one connection as the unit and gives back what the session read. */
    private Future<String> unit(Session session) {
        // Sessions run one at a time in submit order, and closing the socket on return shows up in
        // the program as end of stream.
        return executor.submit(() -> {
            try (Socket s = unit.accept()) {
                return session.run(s.getInputStream(), s.getOutputStream());
            }
        });
    }

    /** Reads up to n bytes, fewer at the end of the stream. */
    private static String read(InputStream in, int n) throws IOException {
        // ISO-8859-1 maps each byte to one char, so the reset byte comes back as "\031".
        return new String(in.readNBytes(n), "ISO-8859-1");
    }

    private Future<String> answer(int commandLength, String reply) {
        return unit((in, out) -> {
            // The command is read by byte count because SendGet sends no terminator, so reading a
            // line would block. For example, "rx" needs 2 bytes.
            String command = read(in, commandLength);
            out.write((reply + "\r\n").getBytes());
            return command;
        });
    }

    @Test
    public void startWithoutArgumentsPrintsUsageAndMissingFileOpensNoWindow() throws Exception {
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            raldarexUI.main(new String[0]);
            assertTrue(printed.toString().contains("Usage:"));
            printed.reset();
            raldarexUI.main(new String[] {"127.0.0.1", "no-such-file.hex"});
            assertEquals("File no-such-file.hex cannot be found.", printed.toString().trim());
            printed.reset();
            raldarexUI.arg_ip = null;
            raldarexUI.main(new String[] {"no-such-host.invalid"});
            assertEquals("Don't know about host no-such-host.invalid.", printed.toString().trim());
        } finally {
            System.setOut(stdout);
        }
        // The empty task drains the event queue, so any window that main queued would already be
        // showing before the check.
        EventQueue.invokeAndWait(() -> { });
        assertTrue(Arrays.stream(Frame.getFrames()).noneMatch(Frame::isShowing));
    }

    @Test(timeout = 10000)
    public void queryCommandSendsCommandAndReturnsReplyLine() throws Exception {
        Future<String> received = answer(2, "r,18.52m,22.0C");
        assertEquals("r,18.52m,22.0C", SendGet.out("rx"));
        assertEquals("rx", received.get());
    }

    @Test
    public void commandsWithNothingListeningGiveErrorTextAndLeaveButtonsEnabled() throws Exception {
        // With the server closed, the connect is refused and raises an IOException.
        unit.close();
        assertEquals("Couldn't get I/O for the connection.", SendGet.out("ix"));
        new raldarexUI();
        raldarexUI.LoadFirmwareButton.doClick();
        assertEquals("Error: Couldn't get I/O for the connection.", raldarexUI.LoadStatusLabel.getText());
        assertTrue(raldarexUI.ReadingButton.isEnabled() && raldarexUI.LoadFirmwareButton.isEnabled());
    }

    @Test(timeout = 10000)
    public void checkVersionsGoesAheadWhenFileIsNotOlder() throws Exception {
        // The file name carries 3-8-3 while the reply reports 3,8,2, so the file is newer, and the
        // test expects 0.
        raldarexUI.sFirmwareFile = "stubs/RALDAREX-3-8-3.hex";
        Future<String> received = answer(2, "i,3,8,2,00001");
        assertEquals(0, raldarexUI.CheckVersions());
        assertEquals("ix", received.get());
    }

    private String load(String reply) throws Exception {
        File firmware = File.createTempFile("RALDAREX-3-8-3", ".hex");
        firmware.deleteOnExit();
        // Each record ends in CRLF in the file, and LoadFirmware's readLine strips it before
        // sending.
        Files.write(firmware.toPath(), String.join("\r\n", RECORDS).concat("\r\n").getBytes());
        raldarexUI.FirmwareFile = firmware;
        new raldarexUI();
        Future<String> received = unit((in, out) -> {
            // The first byte of a load is the reset.
            String got = read(in, 1);
            for (String record : RECORDS) {
                String line = read(in, record.length());
                // An empty read means the program closed early. A null reply closes without any
                // acknowledgement, so LoadFirmware's readLine hits end of stream.
                if (line.isEmpty() || reply == null) {
                    break;
                }
                got += line;
                out.write((reply + "\r\n").getBytes());
            }
            return got;
        });
        LoadFirmware load = new LoadFirmware();
        load.start();
        // The timed join keeps a stuck load from hanging the test past its timeout.
        load.join(10000);
        return received.get();
    }

    @Test(timeout = 20000)
    public void firmwareLoadSendsResetThenEachLineAndFinishes() throws Exception {
        assertEquals("\031" + String.join("", RECORDS), load("Ok"));
        assertEquals(100, raldarexUI.LoadFirmwareProgressBar.getValue());
        assertEquals("Finished", raldarexUI.LoadStatusLabel.getText());
    }

    @Test(timeout = 20000)
    public void firmwareLoadStopsWhenUnitIsLockedOutOrCloses() throws Exception {
        // After Lk, only the reset and the first record arrive, because LoadFirmware reads one
        // more line, sends nothing and closes.
        assertEquals("\031" + RECORDS[0], load("Lk"));
        assertEquals(0, raldarexUI.LoadFirmwareProgressBar.getValue());
        assertEquals("Locked out. Install jumper or set switch before loading.",
                raldarexUI.LoadStatusLabel.getText());
        load(null);
        assertEquals("Error: Connection closed before acknowledgement.", raldarexUI.LoadStatusLabel.getText());
    }

    @Test(timeout = 10000)
    public void connectionCheckReportsReachableAndEnablesPing() throws Exception {
        new raldarexUI();
        // This waits for the check started by the constructor to end, meaning the button is
        // enabled again and the text no longer shows its checking message.
        while (!raldarexUI.RetryConnectionButton.isEnabled()
                || raldarexUI.PingResponseText.getText().startsWith("Checking")) {
            Thread.sleep(50);
        }
        assertEquals("127.0.0.1 is reachable", raldarexUI.PingResponseText.getText());
    }

    @Test
    public void lockedWindowIsBuiltAndTitleBarCloseDisposesOnlyIt() throws Exception {
        Locked locked = new Locked();
        assertTrue(locked.isDisplayable());
        // WINDOW_CLOSING triggers DISPOSE_ON_CLOSE, which makes the frame undisplayable, while the
        // Close button only hides it.
        EventQueue.invokeAndWait(() -> locked.dispatchEvent(new WindowEvent(locked, WindowEvent.WINDOW_CLOSING)));
        assertFalse(locked.isDisplayable());
    }
}
