/*
 * Tool hub window with one checkbox per code registered in EToolControl, in registration order,
 * and buttons to load input files, run, and open more settings. Loading replaces the kept file
 * list and, for two or more files, joins them into EToolControl's dummy input file. Run then hands
 * one path, the single file's or the dummy one, to each code EToolControl marks to run.
 */
package etool.ui;

import etool.main.EToolControl;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.io.File;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * The tool hub: load input files, check the codes to run on them, run them, or open one of them.
 */
public class MasterFrame extends JFrame {
	private static final long serialVersionUID = 1L;

	/** the loaded input files */
	Vector<File> filesV = new Vector<File>();
	private JLabel filesLabel = new JLabel("No input file loaded");

	public MasterFrame() {
		setTitle("ENSDF evaluation tools");
		// Closing the hub ends the program; the codes' own windows only dispose themselves on
		// close.
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		JButton loadButton = new JButton("Load input files");
		loadButton.addActionListener(e -> {
			JFileChooser fc = new JFileChooser(privavik.main.Setup.filedir);
			fc.setMultiSelectionEnabled(true);
			if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) loadFiles(fc.getSelectedFiles());
		});
		JButton runButton = new JButton("Run");
		runButton.addActionListener(e -> runCheckedCodes());
		JButton settingButton = new JButton("More Settings");
		settingButton.addActionListener(e -> new MoreSettingFrame(this).setVisible(true));

		JPanel codes = new JPanel(new GridLayout(0, 1));
		codes.setBorder(BorderFactory.createTitledBorder("codes"));
		for (String name : EToolControl.starterNames()) {
			CodeCheckBox box = new CodeCheckBox(name);
			box.setParentFrame(this);
			codes.add(box);
		}
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttons.add(loadButton);
		buttons.add(runButton);
		buttons.add(settingButton);
		getContentPane().add(buttons, BorderLayout.NORTH);
		getContentPane().add(codes, BorderLayout.CENTER);
		getContentPane().add(filesLabel, BorderLayout.SOUTH);
		pack();
	}

	/** keeps the files; two or more are joined into the dummy input file, dataset after dataset */
	void loadFiles(File[] files) {
		// A new load replaces the earlier selection rather than adding to it.
		filesV.clear();
		for (File f : files) filesV.add(f);
		filesLabel.setText(filesV.size() + " input file(s): " + filesV.get(0).getName() + (filesV.size() > 1 ? " ..." : ""));
		// A single file is not copied, so the dummy file may still hold an earlier join.
		if (filesV.size() < 2) return;
		try (PrintWriter out = new PrintWriter(EToolControl.dummyInputFilePath)) {
			for (File f : filesV) {
				// ISO-8859-1 maps every byte to a character, so no file fails to decode.
				for (String line : Files.readAllLines(f.toPath(), java.nio.charset.StandardCharsets.ISO_8859_1))
					out.println(line);
				// The blank line after each file keeps its last dataset apart from the next file's
				// first.
				out.println();
			}
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this, "Error: cannot write " + EToolControl.dummyInputFilePath);
		}
	}

	/** runs every checked code on the loaded input */
	void runCheckedCodes() {
		if (filesV.isEmpty()) {
			JOptionPane.showMessageDialog(this, "No input file has been loaded");
			return;
		}
		// For example, three loaded files reach every checked code as the one dummyInputFilePath.
		String path = filesV.size() == 1 ? filesV.get(0).getAbsolutePath() : EToolControl.dummyInputFilePath;
		for (String name : EToolControl.starterNames())
			if (EToolControl.isRunCode(name)) EToolControl.getStarter(name).run(new String[] { path });
	}

	public static void main(String[] args) throws Exception {
		privavik.main.Setup.load();
		for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels())
			if ("Nimbus".equals(info.getName())) javax.swing.UIManager.setLookAndFeel(info.getClassName());
		// The frame is built on the Swing event thread after the look and feel is set, so it takes
		// Nimbus when that is installed.
		java.awt.EventQueue.invokeLater(() -> new MasterFrame().setVisible(true));
	}
}
