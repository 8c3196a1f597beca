/*
 * Pushes a firmware text file to the micro-controller over a TCP socket on a background thread,
 * reporting through shared UI widgets. run connects to the address and port held in raldarexUI,
 * writes the reset string, waits a second, then sends the file one line at a time. After each line
 * it blocks until the device answers with Ok or Lk. Progress and outcome go to LoadStatusLabel and
 * LoadFirmwareProgressBar.
 */
package my.raldarex;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * Resets the micro-controller and sends the firmware file to it line by line,
 * waiting for an acknowledgement after each line.
 */
public class LoadFirmware extends Thread {

    @Override
    public void run()
    {
        // Declared outside the try so the close calls after the load can reach them.
        Socket sqmSocket = null;
        DataOutputStream os = null;
        BufferedReader is = null;
        String ResetPIC = "\031";
        long acclength = 0;
        String cmdstring = "";

        try {
            sqmSocket = new Socket(raldarexUI.arg_ip.getHostAddress(), raldarexUI.arg_port);

            System.out.println("Load to IP: "+raldarexUI.arg_ip.getHostAddress()+":"+raldarexUI.arg_port);

            os = new DataOutputStream(sqmSocket.getOutputStream());
            is = new BufferedReader(new InputStreamReader(sqmSocket.getInputStream()));

            if (sqmSocket != null && os != null && is != null) {
                // Open the file
                try (FileInputStream fstream = new FileInputStream(raldarexUI.FirmwareFile)) {
                    // Length in bytes on disk is the denominator for the progress percentage.
                    long filelength = raldarexUI.FirmwareFile.length();

                    // Get the object of DataInputStream
                    DataInputStream in = new DataInputStream(fstream);

                    // Convert the input stream into lines of text.
                    BufferedReader br = new BufferedReader(new InputStreamReader(in));

                    // Read the opened file line after line ...
                    String strLine;

                    raldarexUI.LoadStatusLabel.setText("Resetting micro-controller.");
                    System.out.printf("Sent: %d About to reset micro-controller ...\n", System.currentTimeMillis());
                    os.writeBytes(ResetPIC);
                    // Pauses one second after the reset string before any firmware line is sent;
                    // an interruption is printed and the load carries on.
                    try{ Thread.sleep(1000);} catch (InterruptedException e) {e.printStackTrace();}
                    System.out.printf("Sent: %d Finished trying to resetting micro-controller.\n", System.currentTimeMillis());

                    raldarexUI.LoadStatusLabel.setText("Loading new firmware.");
                    System.out.println("Loading new firmware.");

                    boolean LockedOut = false;
                    // readLine runs before LockedOut is tested, so after a lockout one more file
                    // line is read but never sent. readLine strips line terminators, so each line
                    // goes out without its newline.
                    while (((strLine = br.readLine()) != null) && !LockedOut) {
                        boolean Ack = false;
                        os.writeBytes(strLine);
                        acclength = acclength + strLine.length();
                        // Sent characters exclude terminators while the file length includes them,
                        // so this stays below 100 until the finish step sets it; e.g. 450
                        // characters sent of a 1000-byte file gives 45. An empty file yields no
                        // lines, so this division never runs with zero.
                        int progress = (int) ((acclength * 100) / filelength);
                        System.out.printf("Sent: %d %s\n", System.currentTimeMillis(), strLine);
                        raldarexUI.LoadFirmwareProgressBar.setValue(progress);

                        /*
                         * We don't want to flood the micro-controller with commands
                         * so wait for acknowledgement before sending the next command.
                         */
                        while (Ack == false) {
                            try { Thread.sleep(5);} catch (InterruptedException e) {}

                            String responseLine;
                            // Blocks until a whole response line arrives; lines holding neither
                            // token are ignored and the next one is read.
                            if ((responseLine = is.readLine()) != null) {
                                if (responseLine.contains("Ok")) // Ok is acknowledgement
                                    Ack = true;
                                // A line containing both Ok and Lk counts as a lockout.
                                if (responseLine.contains("Lk")) {// Lk is lockout message
                                    Ack = true;
                                    LockedOut = true;
                                }
                            }
                            // A closed connection ends the load with an error.
                            else
                                throw new IOException("Connection closed before acknowledgement.");
                        }
                    }

                    if (LockedOut) {
                        raldarexUI.LoadFirmwareProgressBar.setValue(0);
                        raldarexUI.LoadStatusLabel.setText("Locked out. Install jumper or set switch before loading.");
                    }
                    else {
                        raldarexUI.LoadFirmwareProgressBar.setValue(100);
                        raldarexUI.LoadStatusLabel.setText("Finished");
                        System.out.println("Finished loading.");
                    }
                }
                catch (Exception e){
                    raldarexUI.LoadStatusLabel.setText("Error: " + e.getMessage());
                }
            }
            System.out.println("Closing connection.");
            os.close();
            is.close();
            sqmSocket.close();
        }
        catch (UnknownHostException e) {
            raldarexUI.LoadStatusLabel.setText("Don't know about host.");
        }
        catch (IOException e) {
            System.err.println("IP: "+raldarexUI.arg_ip.getHostAddress()+":"+raldarexUI.arg_port);
            raldarexUI.LoadStatusLabel.setText("Couldn't get I/O for the connection.");
        }
    }

}
