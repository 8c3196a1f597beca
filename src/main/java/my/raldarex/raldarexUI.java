/*
 * Swing front end for a networked unit. main reads the host, an optional port and an optional
 * firmware file from the command line, then builds the window on the event thread. Each query
 * button turns the command buttons off through EnableComms, shows the string SendGet.out returns
 * for a short command, and turns the buttons back on. Widgets and settings are static, so
 * RetryConnection reads and updates them directly, and the widgets exist only after a raldarexUI
 * has been constructed. Loading firmware first runs CheckVersions and a second query, then hands
 * off to LoadFirmware or Locked.
 */
package my.raldarex;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.JOptionPane;

public class raldarexUI extends javax.swing.JFrame {
    /**
     * Resolved in main before the window is built; the constructor and RetryConnection call
     * getHostAddress on it, so it must be non-null by then.
     */
    public static InetAddress arg_ip = null;
    /**
     * Default port, replaced only when main gets a host:port argument whose port parses as an
     * integer.
     */
    public static int arg_port = 10001;
    /**
     * Scratch array shared by main and CheckVersions. Each split overwrites it, so its contents
     * only mean something right after the split that filled it.
     */
    private static String[] tokens;
    /**
     * Version fields parsed from the firmware file name, in the order protocol, model, feature;
     * only indices 0 to 2 are written. A name that fails to parse leaves the earlier values in
     * place, which are zeros at first.
     */
    private static int[] OnFile = {0,0,0,0};
    /**
     * Version fields from the unit's reply, in the same order as OnFile; only indices 0 to 2 are
     * written.
     */
    private static int[] InUnit = {0,0,0,0};
    /**
     * Cleared by main when no firmware file is given, which keeps the firmware controls disabled
     * for the whole run.
     */
    private static boolean Loadable = true;
    /**
     * Only used by main to check that the file exists; CheckVersions reads the version from
     * sFirmwareFile, the path as typed.
     */
    public static File FirmwareFile;
    public static String sFirmwareFile;


    /** Creates new form raldarexUI */
    public raldarexUI() {
        // Must run first, because it assigns the widgets that the next lines fill in.
        initComponents();
        IPTextField.setText(arg_ip.getHostAddress());
        PortTextField.setText(Integer.toString(arg_port));
        // Starts the first reachability check straight away. The Ping button, created disabled, is
        // turned on by that thread when it finishes.
        new RetryConnection().start();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        // Also assigns the public static widgets, so each new raldarexUI replaces the ones other
        // classes update.
        RetryConnectionButton = new javax.swing.JButton();
        ReadingButton = new javax.swing.JButton();
        ReadingResult = new javax.swing.JLabel();
        LoadFirmwareProgressBar = new javax.swing.JProgressBar();
        LoadFirmwareButton = new javax.swing.JButton();
        LoadStatusLabel = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        IPTextField = new javax.swing.JTextField();
        jLabel4 = new javax.swing.JLabel();
        PortTextField = new javax.swing.JTextField();
        VersionButton = new javax.swing.JButton();
        VersionResult = new javax.swing.JLabel();
        DisarmButton = new javax.swing.JButton();
        DisarmResult = new javax.swing.JLabel();
        CalInfoButton = new javax.swing.JButton();
        CalInfoResult = new javax.swing.JLabel();
        PingResponseText = new javax.swing.JLabel();

        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("jSQM-LE");
        setName("MainFrame"); // NOI18N
        setResizable(false);

        RetryConnectionButton.setText("Ping");
        // Starts disabled because the constructor's check is already running; RetryConnection
        // enables it when done.
        RetryConnectionButton.setEnabled(false);
        RetryConnectionButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                RetryConnectionButtonActionPerformed(evt);
            }
        });
        getContentPane().add(RetryConnectionButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 40, 150, -1));

        ReadingButton.setText("Reading");
        ReadingButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ReadingButtonActionPerformed(evt);
            }
        });
        getContentPane().add(ReadingButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 70, 150, -1));

        ReadingResult.setText("result");
        getContentPane().add(ReadingResult, new org.netbeans.lib.awtextra.AbsoluteConstraints(170, 80, 400, -1));

        LoadFirmwareProgressBar.setStringPainted(true);
        getContentPane().add(LoadFirmwareProgressBar, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 230, 150, -1));

        LoadFirmwareButton.setText("Load Firmware");
        LoadFirmwareButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                LoadFirmwareButtonActionPerformed(evt);
            }
        });
        getContentPane().add(LoadFirmwareButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 200, 150, -1));

        LoadStatusLabel.setText("Load Status");
        getContentPane().add(LoadStatusLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(170, 210, 400, -1));

        jLabel3.setText("IP:");
        getContentPane().add(jLabel3, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, -1, -1));

        IPTextField.setEnabled(false);
        getContentPane().add(IPTextField, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 10, 130, -1));

        jLabel4.setText("Port:");
        getContentPane().add(jLabel4, new org.netbeans.lib.awtextra.AbsoluteConstraints(170, 10, -1, -1));

        PortTextField.setEnabled(false);
        getContentPane().add(PortTextField, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 10, 80, -1));

        VersionButton.setText("Version");
        VersionButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                VersionButtonActionPerformed(evt);
            }
        });
        getContentPane().add(VersionButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 100, 150, -1));

        VersionResult.setText("result");
        getContentPane().add(VersionResult, new org.netbeans.lib.awtextra.AbsoluteConstraints(170, 110, 400, -1));

        DisarmButton.setText("Disarm");
        DisarmButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                DisarmButtonActionPerformed(evt);
            }
        });
        getContentPane().add(DisarmButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 130, 150, -1));

        DisarmResult.setText("result");
        getContentPane().add(DisarmResult, new org.netbeans.lib.awtextra.AbsoluteConstraints(170, 140, 400, -1));

        CalInfoButton.setText("Cal Info");
        CalInfoButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                CalInfoButtonActionPerformed(evt);
            }
        });
        getContentPane().add(CalInfoButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 160, 150, -1));

        CalInfoResult.setText("result");
        getContentPane().add(CalInfoResult, new org.netbeans.lib.awtextra.AbsoluteConstraints(170, 170, 400, -1));

        PingResponseText.setText("Checking connection ...");
        getContentPane().add(PingResponseText, new org.netbeans.lib.awtextra.AbsoluteConstraints(170, 50, 400, -1));

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Each query handler follows the same pattern: turn the command buttons off, show the reply
     * string in its result label, then turn the buttons back on. The reply is shown exactly as
     * returned.
     */
    private void CalInfoButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_CalInfoButtonActionPerformed
        EnableComms(false);
        CalInfoResult.setText(SendGet.out("cx"));
        EnableComms(true);
    }//GEN-LAST:event_CalInfoButtonActionPerformed

    private void DisarmButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_DisarmButtonActionPerformed
        EnableComms(false);
        DisarmResult.setText(SendGet.out("zcalDx"));
        EnableComms(true);
    }//GEN-LAST:event_DisarmButtonActionPerformed

    private void VersionButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_VersionButtonActionPerformed
        EnableComms(false);
        VersionResult.setText(SendGet.out("ix"));
        EnableComms(true);
    }//GEN-LAST:event_VersionButtonActionPerformed

    private void LoadFirmwareButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_LoadFirmwareButtonActionPerformed
        EnableComms(false);
        // Any nonzero result, from Cancel, a closed dialog or an unreadable reply, skips the load
        // but still re-enables the buttons below.
        if(CheckVersions()==0){
            try{
                // Pauses 100 ms between the version query made by CheckVersions and the next
                // query; an interrupt just ends the pause early.
                Thread.sleep(100);
            }catch(java.lang.InterruptedException ie){
            }
            // A reply containing L shows a Locked instance instead of loading. Otherwise
            // LoadFirmware is started, and this handler returns without waiting for it.
            if(SendGet.out("zcalDx").contains("L")){
                new Locked().setVisible(true);
            }else{
                new LoadFirmware().start();
            }
        }
        EnableComms(true);
    }//GEN-LAST:event_LoadFirmwareButtonActionPerformed

    private void ReadingButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ReadingButtonActionPerformed
        EnableComms(false);
        ReadingResult.setText(SendGet.out("rx"));
        EnableComms(true);
    }//GEN-LAST:event_ReadingButtonActionPerformed

    private void RetryConnectionButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_RetryConnectionButtonActionPerformed
        // Ping is not one of the buttons EnableComms toggles, because RetryConnection disables and
        // re-enables it itself. The two calls here only affect the other buttons, and both run
        // before the check has finished.
        EnableComms(false);
        new RetryConnection().start();
        EnableComms(true);
    }//GEN-LAST:event_RetryConnectionButtonActionPerformed

    /**
     * Compares the version in the firmware file name with the unit's "ix" reply. Returns 0 to go
     * ahead, when no field is older or the user picks Continue. Cancel gives 1 and closing the
     * dialog gives -1.
     * An unreadable "ix" reply gives -1 too.
     */
    public static int CheckVersions(){
        String WarningMessageString = "";
        // Expects a name like RALDAREX-3-8-3.hex. Splitting on "-" gives [RALDAREX, 3, 8, 3.hex], and
        // the last token loses its four-character ".hex" to give 3. The whole path as given is
        // split, so a "-" in a directory name shifts the fields.
        try{
            //Break down the filename
            tokens = raldarexUI.sFirmwareFile.split("-");

            //Protocol Version
            OnFile[0] = Integer.parseInt(tokens[1]);
                           
            //Model
            OnFile[1] = Integer.parseInt(tokens[2]);

            //Feature Version
            OnFile[2] = Integer.parseInt(tokens[3].substring(0, tokens[3].length() - 4));
        }catch(Exception e){
            System.out.println("Error: "+e.getMessage());
        }

        // Unlike the file name, the reply is split on commas, and field 0 is skipped.
        try{
        //Break down version reply information
        tokens = SendGet.out("ix").split(",");

        //Protocol Version
        InUnit[0] = Integer.parseInt(tokens[1]);

        //Model Version
        InUnit[1] = Integer.parseInt(tokens[2]);
        
        //Feature Version
        InUnit[2] = Integer.parseInt(tokens[3]);
        }catch(Exception e){
            // An error text or a reply without integers in fields 1 to 3 stops the load.
            LoadStatusLabel.setText("Error: "+String.join(",", tokens));
            return -1;
        }
        
        WarningMessageString = "";
        // Each field is compared on its own, not as one combined version. File 4-1-1 against unit
        // 3-8-3 warns about model and feature even though protocol is newer. Equal or newer fields
        // add nothing, so 3-8-3 against 3-8-3 returns 0 without a dialog.
        if(OnFile[0]<InUnit[0]){
            WarningMessageString = WarningMessageString+"Protocol version ["+OnFile[0]+"] on file is older than unit version ["+InUnit[0]+"].\n";
        }
        if(OnFile[1]<InUnit[1]){
            WarningMessageString = WarningMessageString+"Model version ["+OnFile[1]+"] on file is older than unit version ["+InUnit[1]+"].\n";
        }
        if(OnFile[2]<InUnit[2]){
            WarningMessageString = WarningMessageString+"Feature version ["+OnFile[2]+"]on file is older than unit version ["+InUnit[2]+"].\n";
        }
        if(WarningMessageString.length()>0){
            Object[] options = {"Continue","Cancel"};
            // Modal dialog with no parent. Cancel is the default choice, and the index of the
            // chosen option is returned unchanged.
            int n = JOptionPane.showOptionDialog(null, WarningMessageString,
            "Warning: Downgrading firmware",
            JOptionPane.YES_NO_OPTION,
            JOptionPane.WARNING_MESSAGE,
            null,
            options,
            options[1]);
            return n;
        }
        return 0;
    }
    /**
     * Sets the command buttons to Enable, but the firmware button only follows it while Loadable
     * is true. Otherwise the firmware button, status label and progress bar are forced off on
     * every call. The Ping button and the text fields are left alone. The static widgets must
     * exist, so call this only after a raldarexUI has been constructed.
     */
    public static void EnableComms(boolean Enable){
        ReadingButton.setEnabled(Enable);
        VersionButton.setEnabled(Enable);
        DisarmButton.setEnabled(Enable);
        CalInfoButton.setEnabled(Enable);
        if(Loadable){
            LoadFirmwareButton.setEnabled(Enable);
        }else{
            LoadFirmwareButton.setEnabled(false);
            LoadStatusLabel.setEnabled(false);
            LoadFirmwareProgressBar.setEnabled(false);
        }
    }
    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) throws InterruptedException {
        // Accepts "host" or "host:port", then an optional firmware file. Splitting on ":" rules
        // out IPv6 literals. A bad port keeps 10001, and a failed lookup ends the program.
        if(args.length > 0){
            // With a colon, the part before it is the host and the part after it is the port. Any
            // text after a second colon is ignored.
            if(args[0].contains(":")){
                tokens = args[0].split(":");
                // A lookup failure is swallowed here and caught by the null check below.
                try{arg_ip = InetAddress.getByName(tokens[0]);}catch(UnknownHostException uhe){}
                try{arg_port = Integer.valueOf(tokens[1]);}catch(NumberFormatException nfe){}
            }else{
                try{arg_ip = InetAddress.getByName(args[0]);}catch(UnknownHostException uhe){}
            }
            if(arg_ip == null){
                System.out.println("Don't know about host "+args[0]+".");
                return;
            }
            if(args.length > 1){
                // The file must exist, or the program prints a message and exits without opening
                // the window.
                FirmwareFile = new File(args[1]);
                if(!FirmwareFile.exists()){
                    System.out.println("File "+args[1]+" cannot be found.");
                    return;
                }
                // Kept as typed, because CheckVersions parses the version numbers from this
                // string.
                sFirmwareFile = args[1];
            }else{
                System.out.println("Loadable=false");
                // No file means nothing to load, so EnableComms then keeps the firmware controls
                // off.
                Loadable = false;
            }
            // Builds and shows the window on the Swing event thread. EnableComms runs after
            // construction so that the widgets it touches are already assigned.
            java.awt.EventQueue.invokeLater(new Runnable() {
                public void run() {
                    new raldarexUI().setVisible(true);
                    raldarexUI.EnableComms(true);
                }
            });
        }else{
            // With no arguments only the usage text is printed and no window opens.
            System.out.println("\nUsage:");
            System.out.println(" java -r jSQM-LE.jar <ip-address>[:<port>] [<filename>]\n");
            System.out.println("Where:");
            System.out.println(" <ip-address>[:<port>] is the IP address and optional port of the SQM-LE.");
            System.out.println("                       The default oprt is 10001.\n");
            System.out.println(" <filename> is the name of the loadable firmware file.\n");
            System.out.println("Examples:");
            System.out.println(" java -r jSQM-LE.jar 192.168.1.152");
            System.out.println(" java -r jSQM-LE.jar 192.168.1.140:10001 RALDAREX-3-8-3.hex\n");
        }

    }

    // Variables declaration//GEN-BEGIN:variables
    public static javax.swing.JButton CalInfoButton;
    /**
     * The static widgets are shared with other code such as RetryConnection; the private ones are
     * touched only by this instance's methods.
     */
    private javax.swing.JLabel CalInfoResult;
    public static javax.swing.JButton DisarmButton;
    private javax.swing.JLabel DisarmResult;
    public static javax.swing.JTextField IPTextField;
    public static javax.swing.JButton LoadFirmwareButton;
    public static javax.swing.JProgressBar LoadFirmwareProgressBar;
    public static javax.swing.JLabel LoadStatusLabel;
    private javax.swing.JTextField PortTextField;
    public static javax.swing.JButton ReadingButton;
    public static javax.swing.JLabel ReadingResult;
    public static javax.swing.JButton RetryConnectionButton;
    public static javax.swing.JButton VersionButton;
    private javax.swing.JLabel VersionResult;
    public static javax.swing.JLabel PingResponseText;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    // End of variables declaration//GEN-END:variables

}
