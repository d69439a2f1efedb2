/*
 * A Swing window that loads ENSDF data into a shared Run object and opens the operation tool and
 * the ΔIγ setting tool. Data arrive from a file chooser, from the last file reloaded, or from a
 * dropped or pasted file or block of text, which the text area's transfer handler routes to
 * loadFile or loadENSDFLines. The output directory lives in Setup.outdir; both the Browse chooser
 * and typing in the path field save it and set DataControl.isNewOutpath. Processing messages from
 * run are written to the read-only text area.
 */
package etool.ui;

import ensdfparser.ensdf.SDS2XDX;
import ensdfparser.nds.latex.Translator;
import ensdfparser.nds.util.Str;

import privavik.ensdf.DataControl;
import privavik.ensdf.ENSDFWrap;
import privavik.main.Run;
import privavik.main.Setup;
import privavik.ui.AbstractX2EFrame;

import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.File;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.TransferHandler;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.text.DefaultCaret;

public class OperationToolLoader extends AbstractX2EFrame {
	private static final long serialVersionUID = 1L;

	ENSDFWrap tempRefDataset = null;

	// Variables declaration
	private JTextArea textArea;
	private JTextField pathField;
	private JToggleButton openButton;
	private JLabel pathLabel;
	private JToggleButton openOperationWindowButton;
	private JScrollPane scrollPane;
	private JButton browserButton;
	private JLabel displayLabel;
	private JPopupMenu popupMenu;
	private JToggleButton setDRIButton;
	// End of variables declaration
	private JSeparator separator;

	/**
	 * Constructor
	 */
	public OperationToolLoader() {
		isFileLoaded = false;
		isXLS2ENS = true;
		// control must exist before initComponents runs, because initComponents reads
		// control.isUseMaxMinEP; swapping these two lines would throw a NullPointerException.
		control = new DataControl();
		initComponents();
		// run is assigned after initComponents; the listeners created there only reach run when an
		// event fires, by which time it is set.
		run = new Run() {
			public String title() {
				return "*** make operations on ENSDF records ***";
			}
		};
		// Setup must be loaded before the next line reads Setup.outdir into the path field.
		Setup.load();
		pathField.setText(Setup.outdir);
		textArea.setFont(new Font("Courier New", Font.PLAIN, 12));
		textArea.setTransferHandler(new TransferHandler() {
			private static final long serialVersionUID = 1L;
			// Only the first flavor the transfer offers is checked; any exception, such as a
			// transfer offering no flavors at all, rejects it.
			public boolean canImport(TransferSupport support) {
				try {
					DataFlavor flavor = support.getTransferable().getTransferDataFlavors()[0];
					if (flavor.isFlavorJavaFileListType() || flavor.isFlavorTextType()) {
						return true;
					}
				} catch (Exception e) {
				}
				return false;
			}
			public boolean importData(final TransferSupport support) {
				if (!canImport(support)) {
					return false;
				}
				Transferable t = support.getTransferable();
				try {
					DataFlavor flavor = support.getTransferable().getTransferDataFlavors()[0];
					// A text-typed transfer is first tried as a file list: if its first file
					// exists, it is loaded just like a file drop. Any failure, including a
					// transfer that has no file list flavor, is swallowed and falls through to
					// reading the text itself.
					if (flavor.isFlavorTextType()) {
						try {
							@SuppressWarnings("unchecked")
							List<File> fileList = (List<File>) t
									.getTransferData(DataFlavor.javaFileListFlavor);
							if (fileList.get(0).exists()) {
								// there is a file dropped
								Setup.filedir = fileList.get(0).getAbsolutePath();
								Setup.save();
								// run is cleared before the file is loaded, so its earlier state
								// does not carry over into the new load.
								run.clear();
								loadFile(fileList.get(0));
								return true;
							}
						} catch (Exception e) {
						}
						// from other (MS Word etc.) application
						Vector<String> linesV = new Vector<String>();
						// Non-HTML text is read line by line, unchanged, from the flavor's reader.
						// HTML text is taken instead in its plain string form, split on newlines,
						// and trimmed by Str.trimV.
						if (!flavor.getMimeType().contains("html")) {
							try (BufferedReader br = new BufferedReader(flavor.getReaderForText(t))) {
								String line = null;
								while (true) {
									line = br.readLine();
									if (line == null) {
										break;
									}
									linesV.add(line);
								}
							}
						} else {
							String s = (String) t.getTransferData(DataFlavor.stringFlavor);
							linesV = Str.splitString(s, "\n");
							linesV = Str.trimV(linesV);
						}
						// The collected lines go to loadENSDFLines even when the text was empty
						// and the vector holds no lines.
						loadENSDFLines(linesV);
						return true;
					}
					// Only the first file of a multi-file drop is loaded, and its path becomes
					// Setup.filedir. An empty list makes get(0) throw; the catch below prints the
					// trace and the drop returns false.
					if (flavor.isFlavorJavaFileListType()) {
						@SuppressWarnings("unchecked")
						List<File> fileList = (List<File>) t
								.getTransferData(DataFlavor.javaFileListFlavor);
						Setup.filedir = fileList.get(0).getAbsolutePath();
						Setup.save();
						run.clear();
						loadFile(fileList.get(0));
					}
					return true;
				} catch (UnsupportedFlavorException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
		});
		// Ctrl+V hands the clipboard to the same handler, so pasted ENSDF text loads like dropped
		// text; the editor's own paste does nothing on this read-only area.
		textArea.getActionMap().put("paste-from-clipboard", TransferHandler.getPasteAction());
		// From here on, run's messages are shown in the text area.
		run.setMessenger(textArea);
	}

	/**
	 * Initialize all the components
	 */
	protected void initComponents() {
		pathLabel = new JLabel();
		pathField = new JTextField();
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		pathLabel.setText("Output path:");
		pathField.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				pathFieldPropertyChange(evt);
			}
		});
		pathField.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent evt) {
				pathFieldKeyReleased(evt);
			}
		});
		scrollPane = new JScrollPane();
		scrollPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "message"));
		scrollPane.setToolTipText("display the processing status and message.");
		browserButton = new JButton("Browse");
		browserButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				browseButtonActionPerformed(evt);
			}
		});
		// Loading is wired to mouseClicked rather than to an action listener, so activating the
		// button from the keyboard does not load a file.
		openButton = new JToggleButton();
		openButton.setText("Load ENSDF file");
		openButton.setToolTipText("open an Excel file for converting to ENSDF, or open an ENSDF file for converting to Excel");
		openButton.addMouseListener(new MouseAdapter() {
			public void mouseClicked(final MouseEvent evt) {
				openButtonMouseClicked(evt);
			}
		});
		openOperationWindowButton = new JToggleButton();
		openOperationWindowButton.setText("Open Operation Tool");
		openOperationWindowButton.setToolTipText("<HTML>Open operation tools for ENSDF records.</HTML>");
		openOperationWindowButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				popupENSDFOperationFrame();
			}
		});

		// A click on the frame itself, with any mouse button, opens the ΔIγ popup built in
		// frameMouseClicked.
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(final MouseEvent evt) {
				frameMouseClicked(evt);
			}
		});

		JPanel panel = new JPanel();

		GroupLayout groupLayout = new GroupLayout(getContentPane());
		// The buttons panel sits on top, the path row below it, and the message pane fills the
		// rest. Only the Browse button, the panel and the scroll pane stretch horizontally
		// (Short.MAX_VALUE); the message pane also takes any extra height.
		groupLayout.setHorizontalGroup(groupLayout.createParallelGroup(Alignment.TRAILING)
				.addGroup(Alignment.LEADING, groupLayout.createSequentialGroup().addContainerGap()
						.addComponent(pathLabel, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE)
						.addGap(1).addComponent(pathField, GroupLayout.PREFERRED_SIZE, 394, GroupLayout.PREFERRED_SIZE)
						.addGap(4).addComponent(browserButton, GroupLayout.DEFAULT_SIZE, 112, Short.MAX_VALUE)
						.addContainerGap())
				.addGroup(groupLayout.createSequentialGroup().addGap(4).addGroup(groupLayout.createParallelGroup(Alignment.TRAILING)
						.addComponent(scrollPane, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 600, Short.MAX_VALUE)
						.addComponent(panel, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 600, Short.MAX_VALUE)).addGap(4)));

		groupLayout.setVerticalGroup(groupLayout.createParallelGroup(Alignment.LEADING).addGroup(groupLayout.createSequentialGroup().addGap(1)
				.addComponent(panel, GroupLayout.PREFERRED_SIZE, 46, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(ComponentPlacement.RELATED)
				.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
						.addComponent(pathField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
						.addComponent(browserButton)
						.addComponent(pathLabel, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(ComponentPlacement.RELATED)
				.addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 359, Short.MAX_VALUE).addContainerGap()));

		displayLabel = new JLabel(" ");
		// The two SDS2XDX defaults are set as complements, so exactly one of max/min and
		// normalized handling is on by default.
		SDS2XDX.setIsUseMaxMinEPByDefault(control.isUseMaxMinEP);
		SDS2XDX.setIsUseNormEPByDefault(!control.isUseMaxMinEP);
		
		setDRIButton = new JToggleButton();
		setDRIButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				popupDRISettingFrame();
			}
		});
		setDRIButton.setToolTipText("<HTML>open a window for setting &Delta;I&gamma; for I&gamma; with no uncertainty</HTML>");
		setDRIButton.setText("<HTML>Set &Delta;I&gamma;</HTML>");
		
		separator = new JSeparator();
		separator.setOrientation(SwingConstants.VERTICAL);
		GroupLayout gl_panel = new GroupLayout(panel);
		gl_panel.setHorizontalGroup(
			gl_panel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel.createSequentialGroup()
					.addGap(6)
					.addGroup(gl_panel.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_panel.createSequentialGroup()
							.addGap(6)
							.addComponent(displayLabel, GroupLayout.PREFERRED_SIZE, 124, GroupLayout.PREFERRED_SIZE))
						.addGroup(gl_panel.createSequentialGroup()
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(openButton, GroupLayout.PREFERRED_SIZE, 142, GroupLayout.PREFERRED_SIZE)
							.addGap(39)
							.addComponent(openOperationWindowButton, GroupLayout.PREFERRED_SIZE, 169, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.RELATED, 157, Short.MAX_VALUE)
							.addComponent(separator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(setDRIButton, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE)))
					.addContainerGap())
		);
		gl_panel.setVerticalGroup(
			gl_panel.createParallelGroup(Alignment.TRAILING)
				.addGroup(gl_panel.createSequentialGroup()
					.addGap(10)
					.addGroup(gl_panel.createParallelGroup(Alignment.TRAILING, false)
						.addComponent(separator, Alignment.LEADING)
						.addComponent(openButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addComponent(openOperationWindowButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addComponent(setDRIButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
					.addGap(2)
					.addComponent(displayLabel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
					.addGap(79))
		);
		panel.setLayout(gl_panel);
		groupLayout.setHonorsVisibility(false);

		textArea = new JTextArea();
		textArea.setMargin(new Insets(5, 5, 5, 5));
		textArea.setEditable(false);
		DefaultCaret caret = (DefaultCaret) textArea.getCaret();
		// The caret policy is set before the text area holds any messages.
		caret.setUpdatePolicy(8);
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrollPane.add(textArea);
		scrollPane.setViewportView(textArea);
		getContentPane().setLayout(groupLayout);

		// pack sizes the frame from the preferred sizes fixed in the two layouts above.
		pack();
		textArea.setVisible(true);
		scrollPane.setVisible(true);
	}

	@Override
	protected void readExcelDataSheet(String dataSheetName) {
		// The sheet name is stored before the read. The converter's message is then printed and
		// cleared, so the next read reports only its own output.
		run.getXLS2ENS().setDataSheetName(dataSheetName);
		run.getXLS2ENS().readDataSheet(dataSheetName);
		run.printMessage(run.getXLS2ENS().getMessage());
		run.getXLS2ENS().clearMessage();
	}

	@Override
	protected void readExcelHeaderSheet(String headerSheetName) {
		run.getXLS2ENS().setHeaderSheetName(headerSheetName);
		run.getXLS2ENS().readHeaderSheet(headerSheetName);
		run.printMessage(run.getXLS2ENS().getMessage());
		run.getXLS2ENS().clearMessage();
	}

	protected void initializeControlFromExcelHeader(String headerSheetName) {
	}

	private void openButtonMouseClicked(MouseEvent evt) {// GEN-FIRST:event_openButtonMouseClicked
		// The modifiers are compared for exact equality, so a left click with Shift or Ctrl held
		// matches neither branch and does nothing, and a middle click is ignored too.
		if (evt.getModifiers() == InputEvent.BUTTON1_MASK) {
			loadDataFileBrowser();
			// The column operation frame is updated after the chooser returns, so it reflects
			// whatever load just happened.
			updateColumnOperationFrame();
		} else if (evt.getModifiers() == InputEvent.BUTTON3_MASK) {
			// This local menu shadows the popupMenu field, so the field only ever holds the
			// frame's ΔIγ menu.
			JPopupMenu popupMenu = new JPopupMenu();
			popupMenu.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED, SystemColor.windowText, UIManager
					.getColor("ArrowButton.background")));
			popupMenu.setForeground(SystemColor.windowText);
			popupMenu.setBackground(UIManager.getColor("ArrowButton.background"));
			JMenuItem reloadItem = new JMenuItem("reload last file");
			reloadItem.setToolTipText("reload last-loaded file");
			reloadItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent evt) {
					reloadLastFile();
				}
			});
			popupMenu.add(reloadItem);
			popupMenu.show(evt.getComponent(), evt.getX(), evt.getY());
		}
	}// GEN-LAST:event_openButtonMouseClicked

	protected void initializeOptions() {
	}

	// To select output directory
	protected void browseButtonActionPerformed(ActionEvent evt) {
		try {
			JFileChooser fc;
			try {
				// If the default chooser cannot be built from ".", the chooser is rebuilt with
				// privavik's RestrictedFileSystemView.
				fc = new JFileChooser(".");
			} catch (Exception e) {
				fc = new JFileChooser(".", new privavik.ui.RestrictedFileSystemView());
			}
			fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			fc.setApproveButtonText("Select");
			fc.setApproveButtonToolTipText("Select this directory");
			// With no saved output directory, the chooser stays at ".".
			if (Setup.outdir != null)
				fc.setCurrentDirectory(new File(Setup.outdir));
			int ret = fc.showOpenDialog(this);
			if (ret == JFileChooser.APPROVE_OPTION) {
				File file = fc.getSelectedFile();
				Setup.outdir = file.getAbsolutePath();
				Setup.save();
				// The new choice is compared with the field's old text before the field is
				// updated. For example, with "/data/out" shown, picking "/data/out" sets
				// isNewOutpath to false, while picking "/data/new" sets it to true.
				if (Setup.outdir.equals(pathField.getText())) {
					DataControl.isNewOutpath = false;
				} else {
					DataControl.isNewOutpath = true;
				}
				pathField.setText(Setup.outdir);
			}
		} catch (Exception e) {
			// Any exception while choosing, including from Setup.save, ends in a dialog plus the
			// same text in the message pane. Setup.outdir may already hold the new path at that
			// point.
			String message = "Error when selecting output path!";
			JOptionPane.showMessageDialog(this, message);
			run.printMessage(message);
		}
	}

	protected void pathFieldPropertyChange(PropertyChangeEvent evt) { // GEN-FIRST:event_pathFieldPropertyChange
		return;
	}// GEN-LAST:event_pathFieldPropertyChange

	// check if the directory chosen for output is new or not
	protected void pathFieldKeyReleased(KeyEvent evt) {
		// This runs on every key release. An empty field only warns, and Setup.outdir keeps its
		// previous value.
		if (pathField.getText().isEmpty()) {
			JOptionPane.showMessageDialog(this, "Error: empty output path!");
			return;
		}
		// Example: with "/a" saved, typing "b" gives "/ab", which is flagged as new and saved. A
		// later release that leaves the text unchanged, such as an arrow key, then finds it equal
		// to the saved "/ab" and sets the flag back to false.
		DataControl.isNewOutpath = true;
		if (Setup.outdir.equals(pathField.getText())) {
			DataControl.isNewOutpath = false;
		}
		Setup.outdir = pathField.getText();
		Setup.save();
	}

	@Override
	protected void popupColumnOperationFrame() {
	}

	// pops up a menu from which the tool for setting DRI can be opened
	@Override
	protected void frameMouseClicked(MouseEvent e) {
		// A fresh menu is built on each click and replaces the one held in the field.
		popupMenu = new JPopupMenu();
		popupMenu.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED, SystemColor.windowText, UIManager
				.getColor("ArrowButton.background")));
		popupMenu.setForeground(SystemColor.windowText);
		popupMenu.setBackground(UIManager.getColor("ArrowButton.background"));
		
		JMenuItem setDRIMenuItem = new JMenuItem("<HTML>Open tool for setting &Delta;I&gamma;</HTML>");
		setDRIMenuItem.setToolTipText("<HTML>open a window for setting &Delta;I&gamma; for I&gamma; with no uncertainty</HTML>");
		setDRIMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				popupDRISettingFrame();
			}
		});
		popupMenu.add(setDRIMenuItem);

		popupMenu.show(e.getComponent(), e.getX(), e.getY());
	}

	/**
	 * @param args the command line arguments
	 */
	public static void main(String args[]) {

		// All window setup runs on the event dispatch thread.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					// Translator.init shares this try with the Nimbus lookup, so a failure in
					// either one leads to the fallback below.
					Translator.init();
					UIManager.setLookAndFeel("com.sun.java.swing.plaf.nimbus.NimbusLookAndFeel");
				} catch (Exception e1) {
					// If Nimbus is not available, try another look & feel
					try {
						// In the fallback, each installed look and feel listed before Nimbus sets
						// the system look and feel. The loop stops once Nimbus is found and set,
						// so the system look and feel stays only when Nimbus is absent. Any
						// failure here is ignored and the current look and feel remains.
						for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
							if ("Nimbus".equals(info.getName())) {
								UIManager.setLookAndFeel(info.getClassName());
								break;
							} else {
								UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
							}
						}
					} catch (Exception e2) {
					}
				}

				// The frame is built only after the look and feel is chosen, so its components are
				// created under it.
				new OperationToolLoader().setVisible(true);
			}
		});
	}

}
