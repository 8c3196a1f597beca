package my.raldarex;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.UnknownHostException;

public class SendGet{
   public void run(){

   }
    /**
     * Opens a new connection, sends sOut with no line ending and returns the first reply line. It
     * returns "" if connecting or I/O fails before the read. At end of stream the null from
     * readLine is stored, so it can return null.
     */
    public static String out(String sOut){
        Socket sqmSocket = null;
        DataOutputStream os = null;
        BufferedReader is = null;
        String responseLine = "";

        // Open the socket, send the command and read one reply line
        try {
            sqmSocket = new Socket(raldarexUI.arg_ip.getHostAddress(), raldarexUI.arg_port);
            os = new DataOutputStream(sqmSocket.getOutputStream());
            is = new BufferedReader(new InputStreamReader(sqmSocket.getInputStream()));
            os.writeBytes(sOut);
            // Get what we requested
            if ((responseLine = is.readLine()) != null) {
            }
            os.close();
            is.close();
            sqmSocket.close();
        } catch (UnknownHostException e) {
            System.err.println("Don't know about host.");
        }catch (IOException e){
            System.err.println("Couldn't get I/O for the connection.\n" + e);
        }
        return responseLine;
    }
}
