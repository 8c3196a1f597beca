/*
 * A fixed-layout popup telling the user the unit is locked out, with two text labels, a background
 * image and a Close button. The button only hides the frame, while closing it from the window
 * frame disposes it.
 */
package my.raldarex;

/*
 * The Close button on this popup window hides this window
 * only. The main window needs to remain open
 * so the user can plug in the jumper to unlock
 * the interface and try again.
 */
public class Locked extends javax.swing.JFrame {

    /** Creates new form Locked */
    public Locked() {
        initComponents();
    }

    private void initComponents() {

        jLabel3 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        CloseButton = new javax.swing.JButton();
        BackImageLabel = new javax.swing.JLabel();

        // Applies to the window's own close control; the Close button takes the separate hide
        // path.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabel3.setFont(new java.awt.Font("Dialog", 1, 18));
        jLabel3.setText("The unit is locked out.");
        // AbsoluteLayout places each component at fixed x and y; -1 width and height keep its
        // preferred size.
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
        getContentPane().add(CloseButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(340, 320, -1, -1));

        // The image is looked up on the classpath beside this class's package.
        BackImageLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/my/raldarex/unlockback.jpg")));
        // Only the height is fixed, at 240, leaving room above the Close button placed at y 320.
        getContentPane().add(BackImageLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 70, -1, 240));

        pack();
    }

    private void CloseButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // Hides without disposing, so the same frame can be shown again.
        setVisible(false);
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Builds and shows the frame on the event dispatch thread.
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                new Locked().setVisible(true);
            }
        });
    }
    private javax.swing.JLabel BackImageLabel;
    private javax.swing.JButton CloseButton;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    
}
