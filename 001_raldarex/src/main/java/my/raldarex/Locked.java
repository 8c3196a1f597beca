package my.raldarex;

/**
 * Window telling the user the unit is locked out. raldarexUI shows it when the "zcalDx" reply
 * contains "L".
 */
public class Locked extends javax.swing.JFrame {

    /** Creates new form Locked */
    public Locked() {
        initComponents();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        jLabel3 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        CloseButton = new javax.swing.JButton();
        BackImageLabel = new javax.swing.JLabel();

        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        // Closing from the title bar exits the whole application, while the Close button only
        // hides this window.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

        jLabel3.setFont(new java.awt.Font("Dialog", 1, 18));
        jLabel3.setText("The unit is locked out.");
        getContentPane().add(jLabel3, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, -1, -1));

        jLabel2.setFont(new java.awt.Font("Dialog", 1, 18));
        jLabel2.setText("Ensure that the Unlock jumper is in place.");
        getContentPane().add(jLabel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 40, -1, -1));

        CloseButton.setText("Close");
        CloseButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                CloseButtonActionPerformed(evt);
            }
        });
        // The image spans y 70 to 310, so the button at y 320 sits just below it.
        getContentPane().add(CloseButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(340, 320, -1, -1));

        // The image must be on the classpath at /my/raldarex/unlockback.jpg.
        BackImageLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/my/raldarex/unlockback.jpg")));
        getContentPane().add(BackImageLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 70, 400, 240));

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void CloseButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_CloseButtonActionPerformed
        setVisible(false);
    }//GEN-LAST:event_CloseButtonActionPerformed

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Standalone entry that only shows this window, built on the event dispatch thread.
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                new Locked().setVisible(true);
            }
        });
    }


    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JLabel BackImageLabel;
    private javax.swing.JButton CloseButton;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    // End of variables declaration//GEN-END:variables

}
