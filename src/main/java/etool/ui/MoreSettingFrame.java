/*
 * Opens a small "More Settings" window whose single check box picks how large uncertainties are
 * propagated. The tick starts from EToolControl.isUseMaxMinEP. Each change rewrites the three mode
 * flags in EToolControl so that either the max/min mode or the normal mode is on and the MC mode
 * is off. It then sets the matching default in SDS2XDX. The constructor only builds and packs the
 * window; showing it is left to the caller.
 */
package etool.ui;

import ensdfparser.ensdf.SDS2XDX;

import etool.main.EToolControl;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class MoreSettingFrame extends JFrame {
    private static final long serialVersionUID = 1L;
    private JCheckBox useMaxMinEPCheckBox;
    private ButtonGroup buttonGroup1;
    private MasterFrame parentFrame;

    /**
     * Constructor
     */
    public MoreSettingFrame(MasterFrame frame) {
        parentFrame = frame;    	
        // Builds and packs the components but does not make the frame visible.
        initComponents();
    }

    /**
     * This method is called from within the constructor to initialize the
     * frame.
     */
    private void initComponents() {
        setTitle("More Settings");
        javax.swing.JPanel jPanel1 = new JPanel();
        // Etched, lowered border titled "Settings", with the title drawn in dark grey.
        jPanel1.setBorder(new javax.swing.border.TitledBorder(
                new javax.swing.border.EtchedBorder(
                        javax.swing.border.EtchedBorder.LOWERED, null, null),
                "Settings",
                javax.swing.border.TitledBorder.LEADING,
                javax.swing.border.TitledBorder.TOP, null, new java.awt.Color(
                        59, 59, 59)));
        buttonGroup1 = new ButtonGroup();
        useMaxMinEPCheckBox = new JCheckBox(
                "<HTML>use Max&Min approach to propagate large uncertainty (>10%)</HTML>");
        // Shows the current mode at build time; the listener below is added afterwards, so this
        // does not trigger it.
        useMaxMinEPCheckBox.setSelected(EToolControl.isUseMaxMinEP);
        useMaxMinEPCheckBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // Ticking turns on max/min and turns off both other modes, so only one of the
                // three flags is true afterwards.
                if(((JCheckBox)e.getSource()).isSelected()) {
                    EToolControl.isUseMaxMinEP = true;
                    EToolControl.isUseMCEP = false;
                    EToolControl.isUseNormEP = false;
                    SDS2XDX.setIsUseMaxMinEPByDefault(true);
                } else { 
                    // Unticking falls back to the normal mode, not to MC, even if MC was on
                    // before.
                    EToolControl.isUseMaxMinEP = false;
                    EToolControl.isUseMCEP = false;
                    EToolControl.isUseNormEP = true;
                    SDS2XDX.setIsUseNormEPByDefault(true);
                }
            }
        } );
        useMaxMinEPCheckBox.setToolTipText("<HTML>check to use Maximum&Minimum approach to propagate large uncertainty (>10%)</HTML>");
        // The check box keeps a fixed width of 414, and the gap after it grows with the panel, so
        // extra width goes to the right side.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1Layout
                .setHorizontalGroup(jPanel1Layout
                        .createParallelGroup(Alignment.TRAILING)
                        .addGroup(
                                jPanel1Layout
                                        .createSequentialGroup()
                                        .addContainerGap()
                                        .addComponent(useMaxMinEPCheckBox,
                                                GroupLayout.PREFERRED_SIZE,
                                                414,
                                                GroupLayout.PREFERRED_SIZE)
                                        .addContainerGap(23, Short.MAX_VALUE)));
        // A 2-pixel top gap, then the box, then a gap of preferred height 166 that stretches,
        // keeping the box at the top.
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(
                Alignment.LEADING).addGroup(
                jPanel1Layout.createSequentialGroup().addGap(2)
                        .addComponent(useMaxMinEPCheckBox)
                        .addContainerGap(166, Short.MAX_VALUE)));
        jPanel1.setLayout(jPanel1Layout);
        // The panel has a fixed width of 477, and the leading gap stretches, so on widening the
        // panel stays against the right edge.
        GroupLayout layout = new GroupLayout(getContentPane());
        layout.setHorizontalGroup(layout.createParallelGroup(Alignment.TRAILING)
                .addGroup(
                        layout.createSequentialGroup().addContainerGap(GroupLayout.DEFAULT_SIZE,
                                Short.MAX_VALUE).addComponent(jPanel1,
                                GroupLayout.PREFERRED_SIZE, 477,
                                GroupLayout.PREFERRED_SIZE)
                                .addContainerGap()));
        // The panel's preferred height is 176 and it may grow without limit, with a 1-pixel gap
        // above and below.
        layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING)
                .addGroup(
                        layout.createSequentialGroup().addGap(1).addComponent(
                                jPanel1, GroupLayout.DEFAULT_SIZE, 176,
                                Short.MAX_VALUE).addGap(1)));
        getContentPane().setLayout(layout);
        // Sizes the window to the layouts' preferred sizes, about 477 wide plus the container
        // gaps.
        pack();
    }
}
