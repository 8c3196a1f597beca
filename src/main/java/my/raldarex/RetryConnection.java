package my.raldarex;

import java.net.InetAddress;

/**
 * Checks whether arg_ip answers within 2 seconds and reports the result in PingResponseText. The Ping
 * button stays disabled until the check ends.
 */
public class RetryConnection extends Thread{
    @Override
    public void run(){

        raldarexUI.RetryConnectionButton.setEnabled(false);
        try {
            int timeout = 2000;
            if (InetAddress.getByName(raldarexUI.arg_ip.getHostAddress()).isReachable(timeout)){
                raldarexUI.PingResponseText.setText(raldarexUI.arg_ip.getHostAddress() + " is reachable");
            }else{
                raldarexUI.PingResponseText.setText(raldarexUI.arg_ip.getHostAddress() + " could not be contacted");
            }
        }catch(Exception e){
            raldarexUI.PingResponseText.setText(raldarexUI.arg_ip.getHostAddress() + " unknown host.");

        }
        raldarexUI.RetryConnectionButton.setEnabled(true);
    }
}
