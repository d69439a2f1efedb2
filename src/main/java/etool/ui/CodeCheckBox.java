/*
 * Shows one named code starter as a row with a check box and an open icon, and keeps the box's
 * tick in step with the run flag that EToolControl holds for that name. The constructor looks the
 * starter up in EToolControl. When a starter exists, every change of the tick is written back to
 * EToolControl. A left click on the icon, or a double left click on the box, calls open on the
 * starter, and a right click offers a menu to open it or to run it alone on the loaded input. When
 * no starter exists, the box is shown disabled and gets no listeners. setParentFrame must be
 * called before the run-only item is used, because that item reads the frame's loaded files.
 */
package etool.ui;

import etool.main.CodeStarter;
import etool.main.EToolControl;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;

public class CodeCheckBox extends JPanel {
    private static final long serialVersionUID = 1L;
    private MasterFrame parentFrame = null;
    /**
     * Stays null when EToolControl has no starter for the name; every listener that calls it is
     * attached only in the non-null branch.
     */
    CodeStarter cs = null;

    private JCheckBox checkBox = null;
    private JLabel runLabel = null;

    /**
     * Constructor
     *
     * @param name of the code starter
     */
    public CodeCheckBox(final String name) {
        super();

        checkBox = new JCheckBox(name);
        checkBox.setHorizontalAlignment(SwingConstants.LEFT);
        ImageIcon imageIcon = new ImageIcon(this.getClass().getResource("open_icon.png"));
        runLabel = new JLabel(imageIcon);
        
        // Read before the item listener is attached, so this first sync does not write back to
        // EToolControl.
        checkBox.setSelected(EToolControl.isRunCode(name));

        cs = EToolControl.getStarter(name);
        if (cs != null) {
            checkBox.setToolTipText(cs.title());
            checkBox.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    codeCheckBoxMouseClicked(e, name);
                }
            });            
            checkBox.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    // Fires for user clicks and also for setSelected calls that change the state,
                    // so EToolControl always follows the box.
                    EToolControl.setIsRunCode(name, ((JCheckBox)e.getSource()).isSelected());
                }
            });
                        
            runLabel.setToolTipText("open");
            runLabel.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    runLabelMouseClicked(e, name);
                }
            });
            
            this.add(checkBox);
            this.add(runLabel, BorderLayout.EAST);
            // A JPanel's default layout is FlowLayout, so this cast holds; LEFT packs the box and
            // the icon against the left edge.
            FlowLayout flowLayout = (FlowLayout) getLayout();
            flowLayout.setAlignment(FlowLayout.LEFT);
            
        }else{
            checkBox.setToolTipText("This code is not available");
            checkBox.setEnabled(false);
            this.add(checkBox);
        }
    }

    public void setSelected(boolean b){
        // When the state changes, this triggers the item listener, so the run flag in EToolControl
        // changes too, but only if a starter exists.
        checkBox.setSelected(b);
    }
    
    public boolean isSelected(){
        return checkBox.isSelected();
    }
    
	public void setParentFrame(MasterFrame frame){
		parentFrame = frame;
	}
    
    protected void runLabelMouseClicked(MouseEvent e, String codeName){
		try {
			// Only the left button opens; other buttons do nothing. Any exception from open is
			// printed and not passed on.
			if (e.getButton() == MouseEvent.BUTTON1) {
						cs.open();			
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}               
    }
    
    protected void codeCheckBoxMouseClicked(MouseEvent e, String codeName) {
        try {
            // A double left click opens the starter. A right click opens a popup, checked against
            // this panel's enabled state, not the box's.
            if ((e.getButton() == MouseEvent.BUTTON1)
                    && (e.getClickCount() == 2)) {
                cs.open();            
            } else if (this.isEnabled()
                    && (e.getButton() == MouseEvent.BUTTON3)) {
                JPopupMenu popupMenu = new JPopupMenu();
                popupMenu.setBorder(BorderFactory.createEtchedBorder(
                        EtchedBorder.RAISED, SystemColor.windowText, UIManager
                                .getColor("ArrowButton.background")));
                popupMenu.setForeground(SystemColor.windowText);
                popupMenu.setBackground(UIManager
                        .getColor("ArrowButton.background"));

                JMenuItem openAppMenuItem = new JMenuItem("open " + codeName);
                openAppMenuItem
                        .setToolTipText("Open the application of " + codeName);
                openAppMenuItem.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        cs.open();
                    }
                });
                popupMenu.add(openAppMenuItem);

                JMenuItem runAppMenuItem = new JMenuItem("run " + codeName
                        + " only");
                runAppMenuItem
                        .setToolTipText("Only run the application of " + codeName);
                runAppMenuItem.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        // The input depends on how many files the frame holds: with none the user
                        // is told and nothing runs; with exactly one, its absolute path is passed;
                        // with two or more, EToolControl.dummyInputFilePath is passed instead.
                        String filePath = "";
                        if (parentFrame.filesV.size() == 0) {
                            JOptionPane.showMessageDialog(null,
                                    "No input file has been loaded");
                            return;
                        } else if (parentFrame.filesV.size() == 1) {
                            filePath = parentFrame.filesV.get(0)
                                    .getAbsolutePath();
                        } else {
                            filePath = EToolControl.dummyInputFilePath;
                        }

                        String[] args = { filePath };
                        cs.run(args);
                    }
                });
                popupMenu.add(runAppMenuItem);

                // Places the popup at the click point, in the clicked component's coordinates.
                popupMenu.show(e.getComponent(), e.getX(), e.getY());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
