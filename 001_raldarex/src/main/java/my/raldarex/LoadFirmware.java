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
 * Sends the firmware file to the unit one line at a time over a new connection. After each line it
 * waits for an "Ok" or "Lk" reply.
 */
public class LoadFirmware extends Thread{
    @Override
    public void run(){
        Socket sqmSocket = null;
        DataOutputStream os = null;
        BufferedReader is = null;
        int progress;
        String ResetPIC = "\031";   //ASCII EM
        long acclength = 0;
        long filelength;
        String cmdstring = "";
        // Check if we have a valid socket and assign input and output streams to it
        try {
            sqmSocket = new Socket(raldarexUI.arg_ip.getHostAddress(), raldarexUI.arg_port);
            os = new DataOutputStream(sqmSocket.getOutputStream());
            is = new BufferedReader(new InputStreamReader(sqmSocket.getInputStream()));
            //The following code will only execute if we have a valid socket and I/O streams
            if (sqmSocket != null && os != null && is != null) {
                try{
                    String strLine;
                    // Open the firmware file to transmit
                    filelength = raldarexUI.FirmwareFile.length();
                    FileInputStream fstream = new FileInputStream(raldarexUI.FirmwareFile);
                    DataInputStream in = new DataInputStream(fstream);
                    BufferedReader br = new BufferedReader(new InputStreamReader(in));
                    //Send reset PIC command to client
                    raldarexUI.LoadStatusLabel.setText("Resetting micro-controller.");
                    // Sends ASCII EM (0x19) to reset the micro-controller, then waits 2 seconds
                    // before the first line. An interrupt only prints the trace, and loading goes
                    // on.
                    os.writeBytes(ResetPIC);
                    Long stoptime = 2000L;
                    try{
                        Thread.sleep(stoptime);
                    }catch(InterruptedException ie){
                        ie.printStackTrace();
                    }
                    raldarexUI.LoadStatusLabel.setText("Loading new firmware.");
                    // Read File Line By Line
                    String responseLine;
                    boolean LockedOut = false;
                    boolean Ack;
                    while ((strLine = br.readLine()) != null && !LockedOut)   {
                            // readLine strips line terminators, so each line goes out without its
                            // line ending.
                            os.writeBytes(strLine);
                            // Update the progress with the length of the sent line
                            acclength = acclength + (long) strLine.length() ;
                            // Line endings are not counted, so progress stays below 100 until the
                            // end. For example, 20 lines of 43 characters in an 880-byte file give
                            // 860*100/880 = 97.
                            progress = (int) ((acclength*100)/filelength);
                            raldarexUI.LoadFirmwareProgressBar.setValue(progress);
                            Ack = false;
                            // Wait for the unit to acknowledge the line or report a lock-out
                            while(!Ack){
                                try {
                                    Thread.currentThread().sleep(5);
                                }catch(java.lang.InterruptedException ie){
                                }
                                
                                if ((responseLine = is.readLine()) != null) {
                                    if(responseLine.contains("Ok")){
                                        Ack = true;
                                    }
                                    if(responseLine.contains("Lk")){
                                        Ack = true;
                                        LockedOut = true;
                                    }
                                }
                            }
                    }
                    if(LockedOut){
                        raldarexUI.LoadFirmwareProgressBar.setValue(0);
                        raldarexUI.LoadStatusLabel.setText("Locked out. Install jumper or set switch before loading.");
                    }else{
                        raldarexUI.LoadFirmwareProgressBar.setValue(100);
                        raldarexUI.LoadStatusLabel.setText("Finished");
                    }
                }catch(Exception e){
                    // File and transfer errors land here, so the streams and socket below are
                    // still closed.
                    raldarexUI.LoadStatusLabel.setText("Error: "+e.getMessage());
                }
            }  
            os.close();
            is.close();
            sqmSocket.close();                    
        } catch (UnknownHostException e) {
            raldarexUI.LoadStatusLabel.setText("Don't know about host.");
        }catch (IOException e){
            raldarexUI.LoadStatusLabel.setText("Couldn't get I/O for the connection.");
        }
    }
}
