/*
 * Drives the main window end to end: the test dataset is copied into a temporary folder and
 * loaded, then Convert must write in.xls into the output folder. That spreadsheet is then loaded
 * and converted back, and the run must yield in.ens and a message naming it in the text area.
 */
package privavik.ui;

import static org.junit.Assert.*;

import privavik.main.Setup;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.AbstractButton;
import javax.swing.JTextArea;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MasterFrameTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Depth-first search that checks each child before that child's own children and returns the
	 * first component of the type. A null text accepts any such component; a non-null text casts
	 * the match to AbstractButton, so with a text the type must be a button type.
	 */
	static Component find(Container c, Class<?> type, String text) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText()))) return child;
			if (child instanceof Container) {
				Component found = find((Container) child, type, text);
				if (found != null) return found;
			}
		}
		return null;
	}

	@Test
	public void loadConvertBothWaysIntoTheOutputFolder() throws Exception {
		// Set before the frame is built, so the frame sees the temporary folder as the user's
		// home.
		System.setProperty("user.home", tmp.getRoot().getPath());
		File in = tmp.newFile("in.ens"), out = tmp.newFolder("out");
		Files.copy(Paths.get("src/test/resources/test.ens"), in.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		MasterFrame frame = new MasterFrame();
		Setup.outdir = out.getPath();
		AbstractButton convert = (AbstractButton) find(frame.getContentPane(), AbstractButton.class, "Convert");
		frame.loadFile(in);
		convert.doClick();
		assertTrue(new File(out, "in.xls").exists());
		frame.loadFile(new File(out, "in.xls"));
		convert.doClick();
		assertTrue(new File(out, "in.ens").exists());
		String text = ((JTextArea) find(frame.getContentPane(), JTextArea.class, null)).getText();
		assertTrue(text.contains("Output written into:\n  " + new File(out, "in.ens").getPath()));
		frame.dispose();
	}
}
