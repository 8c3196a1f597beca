package my.raldarex;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.UnknownHostException;

/*
 * Opens and closes the socket to the micro-controller for each transaction.
 */
public class SendGet {
    
    public void run()
    {
        
    }

    /*
     * Sends a command and returns the first line of the response,
     * or an error message if the connection failed.
     * The response is empty when the connection closes without a line.
     */
    public static String out(String sOut)
    {
        Socket sqmSocket = null;
        DataOutputStream os = null;
        BufferedReader is = null;

        String responseLine = "";

        try {
            sqmSocket = new Socket(raldarexUI.arg_ip.getHostAddress(), raldarexUI.arg_port);
            os = new DataOutputStream(sqmSocket.getOutputStream());
            is = new BufferedReader(new InputStreamReader(sqmSocket.getInputStream()));

            // send the command to the server
            os.writeBytes(sOut);
            if((responseLine = is.readLine())==null)
            {
                responseLine = "";
            }
            os.close();
            is.close();
            sqmSocket.close();
        }
        catch (UnknownHostException e) {
            // Error texts are returned in place of a response, so callers can tell them apart only
            // by their wording.
            System.err.println("Don't know about host.");
            responseLine = "Don't know about host.";
        }
        catch (IOException e) {
            System.err.println("Couldn't get I/O for the connection.\n" + e);
            responseLine = "Couldn't get I/O for the connection.";
        }
        finally {
            try { if (sqmSocket != null) sqmSocket.close(); } catch (IOException e) {}
        }

        return responseLine;
    }

}
