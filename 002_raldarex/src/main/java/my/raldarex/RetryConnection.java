package my.raldarex;

import java.net.InetAddress;

public class RetryConnection extends Thread
{

    @Override
    public void run()
    {
        // The button stays disabled for up to the 2000 ms timeout, so checks cannot overlap.
        raldarexUI.RetryConnectionButton.setEnabled(false);

        try
        {
            int timeout = 2000;
            if (InetAddress.getByName(raldarexUI.arg_ip.getHostAddress()).isReachable(timeout)) {
                raldarexUI.PingResponseText.setText(raldarexUI.arg_ip.getHostAddress() + " is reachable");
            }
            else {
                raldarexUI.PingResponseText.setText(raldarexUI.arg_ip.getHostAddress() + " could not be contacted");
            }
        }
        catch (Exception e) {
            raldarexUI.PingResponseText.setText(raldarexUI.arg_ip.getHostAddress() + " unknown host.");
        }

        raldarexUI.RetryConnectionButton.setEnabled(true);
    }

}
