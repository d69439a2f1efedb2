/*
 * Drives the operation tool end to end: the test dataset is pasted into the tool's text area, and
 * the Set ΔIγ button opens a GammaRIOperationFrame. Each Do operation is judged by which lines of
 * the written output differ from the input. The steps cover the default DRI function, the function
 * shown for an entered RI, and a generated comment on the clipboard. They also cover RI ranges
 * with an empty row and a rejected row, and an output folder that does not exist. A background
 * thread closes dialogs so that no modal one stalls the run.
 */
package privavik.ui;

import static org.junit.Assert.*;

import etool.ui.OperationToolLoader;
import privavik.main.Setup;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OperationToolTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Matches a button by its text and any other component by its name, depth first. A subtree
	 * that holds a match is searched a second time to return it.
	 */
	static Component find(Container c, String textOrName) {
		for (Component child : c.getComponents()) {
			String t = child instanceof AbstractButton ? ((AbstractButton) child).getText() : child.getName();
			if (textOrName.equals(t)) return child;
			if (child instanceof Container && find((Container) child, textOrName) != null) return find((Container) child, textOrName);
		}
		return null;
	}

	/**
	 * Posts a lone MOUSE_CLICKED at (2,2) on the event thread and waits for it. Unlike doClick, no
	 * press or release is sent, so only listeners of click events react.
	 */
	static void click(Component c) throws Exception {
		SwingUtilities.invokeAndWait(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON1_DOWN_MASK, 2, 2, 1, false, MouseEvent.BUTTON1)));
	}

	/**
	 * Trailing blanks are stripped so that lines differing only in padding count as equal in
	 * changed.
	 */
	static List<String> lines(File f) throws Exception {
		List<String> out = Files.readAllLines(f.toPath());
		out.replaceAll(String::stripTrailing);
		return out;
	}

	/** the lines of out that differ from those of in, which have as many */
	static Vector<String> changed(File in, File out) throws Exception {
		// Both files must have the same number of lines. The result keeps out's version of each
		// differing line in file order, so the expected lists below hold only rewritten lines.
		List<String> a = lines(in), b = lines(out);
		assertEquals(a.size(), b.size());
		Vector<String> v = new Vector<String>();
		for (int i = 0; i < a.size(); i++) if (!a.get(i).equals(b.get(i))) v.add(b.get(i));
		return v;
	}

	@Test
	public void setDRIByFunctionAndByRangesOnPastedText() throws Exception {
		System.setProperty("user.home", tmp.getRoot().getPath());
		// loaded before any window shows: loading it on the event thread while the X toolkit
		// thread holds its lock for a pointer crossing event deadlocks the JDK
		Class.forName("java.awt.event.MouseEvent");
		// Polls every 100 ms and disposes each showing JDialog. As a daemon it cannot keep the JVM
		// alive, and the interrupt at the end breaks its sleep and ends the loop.
		Thread closer = new Thread(() -> {
			while (true) {
				for (Window w : Window.getWindows()) if (w instanceof JDialog && w.isShowing()) w.dispose();
				try { Thread.sleep(100); } catch (InterruptedException e) { return; }
			}
		});
		closer.setDaemon(true);
		closer.start();

		OperationToolLoader tool = new OperationToolLoader();
		Setup.outdir = tmp.getRoot().getPath();
		File out = new File(tmp.getRoot(), "dataset_after_setting_DRI.out");
		JTextArea area = (JTextArea) MasterFrameTest.find(tool.getContentPane(), JTextArea.class, null);
		String text = new String(Files.readAllBytes(Paths.get("src/test/resources/test.ens")));
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null);
		// Pastes through the text area's own ctrl V binding on the event thread, waiting for it to
		// finish. The clipboard text set above is therefore in the area before the level count is
		// checked.
		Object paste = area.getInputMap().get(KeyStroke.getKeyStroke("ctrl V"));
		SwingUtilities.invokeAndWait(() -> area.getActionMap().get(paste).actionPerformed(new ActionEvent(area, 0, "paste")));
		assertTrue(tool.run.getENSDF().levelWrapsV().size() == 3);
		// The file the run names as its input is the baseline that changed compares with the
		// output file.
		File in = new File(tool.run.getInfilePath());

		((AbstractButton) find(tool.getContentPane(), "<HTML>Set &Delta;I&gamma;</HTML>")).doClick();
		GammaRIOperationFrame op = null;
		for (Frame f : Frame.getFrames()) if (f instanceof GammaRIOperationFrame && f.isShowing()) op = (GammaRIOperationFrame) f;
		Container c = op.getContentPane();
		click(find(c, "Do operation"));
		assertEquals(List.of(" 35CL  G 1219.3    2 100     5 M1+E2     0.5     1",
				" 35CL  G 1763.0    3 50      4 E2", " 35CL  G 800.1     4 2.0     4                                                 ?"), changed(in, out));
		assertTrue(area.getText().contains("-->DRI is estimated using a default DRI function of RI"));

		JTextField ri = (JTextField) find(c, "inputRI");
		ri.setText("50");
		// setText fires no key events, so a key release is dispatched by hand for the frame to
		// react to the new RI.
		SwingUtilities.invokeAndWait(() -> ri.dispatchEvent(new KeyEvent(ri, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_0, '0')));
		String labels = "";
		// Each label text is followed by "|", so "|8.0|" matches a whole label rather than part of
		// one.
		for (Component l : ((Container) ri.getParent()).getComponents()) if (l instanceof JLabel) labels += ((JLabel) l).getText() + "|";
		assertTrue(labels, labels.contains("|8.0|") && labels.contains("|4.0|"));

		click(find(c, "Generate comment"));
		// Generate comment leaves its text on the system clipboard. The same text, trimmed, must
		// also appear in the text area.
		String comment = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		assertTrue(comment, comment.startsWith(" 35CL cG RI$Based on the general statement") && comment.contains("with A=666.7 and B=33.3"));
		assertTrue(area.getText().contains(comment.trim()));

		// ranges with an empty uncertainty in row 2 (10-20): the other rows still apply
		((AbstractButton) find(c, "set by individual RI ranges")).doClick();
		((JTextField) find(c, "DRI2")).setText("");
		((AbstractButton) find(c, "<HTML>reset all existing non-empty &Delta;I&gamma;</HTML>")).doClick();
		click(find(c, "Do operation"));
		// The empty row is reported as an error, yet the other rows are still applied, as the
		// changed lines show.
		assertTrue(area.getText().contains("Error: uncertainty field is empty for DRI2"));
		assertEquals(List.of(" 35CL  G 300.0     5 3.0     6", " 35CL  G 1219.3    2 100     5 M1+E2     0.5     1",
				" 35CL  G 1763.0    3 50      3 E2", " 35CL  G 800.1     4 2.0     4                                                 ?"), changed(in, out));

		// the top row's 150% is rejected, so the range above the accepted rows is 40-400 at 10%
		((JTextField) find(c, "DRI4")).setText("150");
		click(find(c, "Do operation"));
		assertEquals(List.of(" 35CL  G 300.0     5 3.0     6", " 35CL  G 1219.3    2 100     10M1+E2     0.5     1",
				" 35CL  G 1763.0    3 50      5 E2", " 35CL  G 800.1     4 2.0     4                                                 ?"), changed(in, out));
		// an output folder that is gone is reported, not shown as written
		Setup.outdir = new File(tmp.getRoot(), "gone").getPath();
		// With the output folder missing, the last message in the area must be the write error.
		click(find(c, "Do operation"));
		assertTrue(area.getText().trim().endsWith("Error when writting output after setting DRI"));
		op.dispose();
		tool.dispose();
		closer.interrupt();
	}
}
