/*
 * Builds the converter window on the loading and state kept by AbstractX2EFrame. The constructor
 * makes its own DataControl and Run, builds the widgets, then loads the saved settings into the
 * path field and sends Run's messages to the text area. The load button, its reload popup and a
 * file dropped on the text area all end in loadFile, which sets isFileLoaded and isXLS2ENS;
 * convert reads both flags and Run's input path to choose the direction and the output name.
 * Setup.outdir is shared: the path field and the folder chooser both overwrite it and save the
 * settings at once.
 */
package privavik.ui;

import privavik.ensdf.DataControl;
import privavik.main.Run;
import privavik.main.Setup;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.TransferHandler;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;

/**
 * The converter window: load an ENSDF file or an Excel workbook (button, right click to reload,
 * or a file dropped on the message area), choose the output folder, and convert to the other
 * format, named after the input.
 */
public class MasterFrame extends AbstractX2EFrame {
	private static final long serialVersionUID = 1L;

	private JTextArea textArea;
	private JTextField pathField;

	/**
	 * Each window gets its own control and run; initComponents must run before Setup.load and
	 * setMessenger, because pathField and textArea only exist once it has run.
	 */
	public MasterFrame() {
		control = new DataControl();
		run = new Run();
		initComponents();
		Setup.load();
		pathField.setText(Setup.outdir);
		run.setMessenger(textArea);
		run.printMessage(run.title());
	}

	protected void initComponents() {
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		JButton openButton = new JButton("Load ENSDF or Excel file");
		openButton.setToolTipText("left click: choose a file; right click: reload the last file");
		openButton.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				// Left click opens the chooser in Setup.filedir; right click (BUTTON3) shows a
				// one-item popup at the click point that reloads the last file; other buttons do
				// nothing.
				if (evt.getButton() == MouseEvent.BUTTON1) {
					loadDataFileBrowser();
				} else if (evt.getButton() == MouseEvent.BUTTON3) {
					JPopupMenu menu = new JPopupMenu();
					JMenuItem reloadItem = new JMenuItem("reload last file");
					reloadItem.addActionListener(e -> reloadLastFile());
					menu.add(reloadItem);
					menu.show(evt.getComponent(), evt.getX(), evt.getY());
				}
			}
		});
		JButton convertButton = new JButton("Convert");
		convertButton.addActionListener(e -> convert());
		JButton browseButton = new JButton("Browse");
		browseButton.addActionListener(e -> browseOutputFolder());
		pathField = new JTextField(36);
		pathField.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent evt) {
				// An empty field shows a dialog and returns, so Setup.outdir keeps its previous
				// value and nothing is saved.
				if (pathField.getText().isEmpty()) {
					JOptionPane.showMessageDialog(MasterFrame.this, "Error: empty output path!");
					return;
				}
				// The comparison is made before the overwrite, so the flag is true only when the
				// typed text differs from the saved folder; every key release with non-empty text
				// saves the settings file again.
				DataControl.isNewOutpath = !Setup.outdir.equals(pathField.getText());
				Setup.outdir = pathField.getText();
				Setup.save();
			}
		});

		textArea = new JTextArea(22, 80);
		textArea.setEditable(false);
		textArea.setFont(new Font("Courier New", Font.PLAIN, 12));
		textArea.setTransferHandler(new TransferHandler() {
			private static final long serialVersionUID = 1L;
			public boolean canImport(TransferSupport support) {
				// Only file lists are accepted, so dragged plain text is refused.
				return support.isDataFlavorSupported(DataFlavor.javaFileListFlavor);
			}
			public boolean importData(TransferSupport support) {
				try {
					@SuppressWarnings("unchecked")
					List<File> files = (List<File>) support.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
					// As with the chooser, run is cleared before loading; only the first dropped
					// file is loaded, and any exception while reading the drop or loading makes
					// the drop report false.
					run.clear();
					loadFile(files.get(0));
					return true;
				} catch (Exception e) {
					return false;
				}
			}
		});
		JScrollPane scrollPane = new JScrollPane(textArea);
		scrollPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "message"));

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttons.add(openButton);
		buttons.add(convertButton);
		JPanel path = new JPanel(new FlowLayout(FlowLayout.LEFT));
		path.add(new JLabel("Output path:"));
		path.add(pathField);
		path.add(browseButton);
		JPanel top = new JPanel(new BorderLayout());
		top.add(buttons, BorderLayout.NORTH);
		top.add(path, BorderLayout.SOUTH);
		getContentPane().add(top, BorderLayout.NORTH);
		getContentPane().add(scrollPane, BorderLayout.CENTER);
		pack();
	}

	/** writes the loaded dataset in the other format into the output folder */
	private void convert() {
		// Without a loaded dataset nothing is written and only a message is printed.
		if (!isFileLoaded) {
			run.printMessage("Please load an ENSDF or Excel file first.");
			return;
		}
		String name = new File(run.getInfilePath()).getName();
		// Only the last extension is dropped: "cu60.ens" gives "cu60" and then "cu60.xls", and
		// "a.v2.xls" gives "a.v2.ens"; a name whose only dot is at the front, like ".ens", is kept
		// whole.
		if (name.lastIndexOf('.') > 0) name = name.substring(0, name.lastIndexOf('.'));
		String outPath = Setup.outdir + run.dirSeparator() + name + (isXLS2ENS ? ".ens" : ".xls");
		if (isXLS2ENS) run.convertToENSDF(outPath);
		else run.convertToExcel(outPath);
		// The success message depends only on whether a file exists at outPath after the call.
		if (new File(outPath).exists()) run.printMessage("Output written into:\n  " + outPath);
	}

	private void browseOutputFolder() {
		JFileChooser fc = new JFileChooser(Setup.outdir);
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			// The chosen folder is saved at once and shown in the field.
			Setup.outdir = fc.getSelectedFile().getAbsolutePath();
			Setup.save();
			pathField.setText(Setup.outdir);
		}
	}
}
