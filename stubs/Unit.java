/*
 * Stand-in for the networked measuring unit, so that the program can be tried on this machine.
 * It is not the unit: it answers the commands raldarex sends, one connection after another, on
 * 127.0.0.1 only, and prints each command and load it receives.
 *
 * Run: java stubs/Unit.java [port] [protocol-model-feature] [locked]
 * Defaults: port 10001, version 3-8-2, not locked.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.LocalTime;

public class Unit {
    static String[] version;
    static boolean locked;
    static int readings = 0;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 10001;
        version = (args.length > 1 ? args[1] : "3-8-2").split("-");
        locked = args.length > 2 && args[2].equals("locked");
        try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
            System.out.println("Unit stand-in on 127.0.0.1:" + port + ", version " + String.join("-", version)
                    + (locked ? ", locked" : ", unlocked"));
            while (true) {
                try (Socket s = server.accept()) {
                    serve(s.getInputStream(), s.getOutputStream());
                } catch (IOException e) {
                    System.out.println("Connection failed: " + e.getMessage());
                }
            }
        }
    }

    /** A connection that starts with 0x19 (the reset) is a firmware load; any other is one command. */
    static void serve(InputStream in, OutputStream out) throws IOException {
        int first = in.read();
        if (first == 0x19) {
            load(in, out);
            return;
        }
        StringBuilder command = new StringBuilder();
        for (int c = first; c != -1; c = in.read()) {
            command.append((char) c);
            if (c == 'x') {
                break;
            }
        }
        String reply = answer(command.toString());
        System.out.println("Command " + command + " -> " + reply);
        out.write((reply + "\r\n").getBytes());
        out.flush();
    }

    static String answer(String command) {
        switch (command) {
            case "ix":
                return "i," + version[0] + "," + version[1] + "," + version[2] + ",00000427";
            case "rx":
                return "r,reading " + (++readings) + " at " + LocalTime.now().withNano(0);
            case "cx":
                return "c,calibration of stand-in unit 00000427";
            case "zcalDx":
                return locked ? "z,disarmed,Locked" : "z,disarmed,unlocked";
            default:
                return "?";
        }
    }

    /** Intel HEX records come with no line ending between them, so each is framed by its byte count. */
    static void load(InputStream in, OutputStream out) throws IOException {
        System.out.println("Reset received, loading firmware");
        int loaded = 0;
        int c;
        while ((c = in.read()) != -1) {
            if (c != ':') {
                continue;
            }
            String count = read(in, 2);
            String record = ":" + count + read(in, 6 + 2 * Integer.parseInt(count, 16) + 2);
            System.out.println("Record " + record);
            out.write((locked ? "Lk\r\n" : "Ok\r\n").getBytes());
            out.flush();
            if (!locked) {
                loaded++;
            }
        }
        System.out.println("Load ended: " + loaded + " records loaded");
    }

    static String read(InputStream in, int n) throws IOException {
        byte[] bytes = in.readNBytes(n);
        if (bytes.length < n) {
            throw new IOException("connection ended inside a record");
        }
        return new String(bytes, "US-ASCII");
    }
}
