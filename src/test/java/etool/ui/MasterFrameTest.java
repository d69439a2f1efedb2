package etool.ui;

import static org.junit.Assert.*;

import ensdfparser.ensdf.SDS2XDX;
import ensdfparser.nds.ensdf.MassChain;
import etool.main.EToolControl;
import privavik.main.Setup;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MasterFrameTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Text of the last message dialog the closer thread dismissed, written from that thread and
	 * read by the test.
	 */
	String dialogText = "";

	/**
	 * Depth-first search over the component tree: each child is tested before its descendants, the
	 * first match in component order wins, and null means no match anywhere below c.
	 */
	static <T> T find(Container c, Class<T> type) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) return type.cast(child);
			if (child instanceof Container && find((Container) child, type) != null) return find((Container) child, type);
		}
		return null;
	}

	static void mouse(Component c, int button, int clicks) throws Exception {
		// Sends a MOUSE_CLICKED at (2,2) with the given button and click count on the event thread
		// and waits for it to be handled, so the test sees the handler's effects on return.
		SwingUtilities.invokeAndWait(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, 2, 2, clicks, false, button)));
	}

	/** runs the "run ... only" item of a code's menu */
	void runOnly(CodeCheckBox box) throws Exception {
		// A right-click opens the box's popup menu. Every window's layered pane, or the window
		// itself, is then searched for a showing popup, and its item at index 1 is clicked, so the
		// test depends on the menu's item order.
		mouse(find(box, JCheckBox.class), MouseEvent.BUTTON3, 1);
		for (Window w : Window.getWindows())
			for (JPopupMenu menu : new JPopupMenu[] { find(w instanceof javax.swing.RootPaneContainer ? ((javax.swing.RootPaneContainer) w).getLayeredPane() : w, JPopupMenu.class) })
				if (menu != null && menu.isShowing()) ((JMenuItem) menu.getComponent(1)).doClick();
	}

	@Test
	public void runCodesOnOneAndOnTwoFiles() throws Exception {
		Class.forName("java.awt.event.MouseEvent");
		System.setProperty("user.home", tmp.getRoot().getPath());
		// Modal dialogs would block the test. This thread polls every 50 ms, copies the message of
		// each showing dialog's JOptionPane into dialogText and disposes the dialog, and it ends
		// when interrupted.
		Thread closer = new Thread(() -> {
			while (true) {
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing()) {
						dialogText = find((JDialog) w, JOptionPane.class).getMessage().toString();
						w.dispose();
					}
				try { Thread.sleep(50); } catch (InterruptedException e) { return; }
			}
		});
		// As a daemon, the poller cannot keep the JVM alive if the test fails before the interrupt
		// at its end.
		closer.setDaemon(true);
		closer.start();
		File a = new File(tmp.getRoot(), "a.ens"), b = new File(tmp.getRoot(), "b.ens");
		Files.copy(Paths.get("src/test/resources/test.ens"), a.toPath());
		// two datasets in b, each ended by its blank line
		Files.write(b.toPath(), Files.readAllBytes(Paths.get("src/test/resources/co60b.ens")));
		Files.write(b.toPath(), Files.readAllBytes(Paths.get("src/test/resources/test.ens")), java.nio.file.StandardOpenOption.APPEND);
		// With two files loaded, the hub joins them into this path, and the folder must exist
		// before that happens.
		EToolControl.dummyInputFilePath = new File(tmp.getRoot(), "sub/joined.ens").getPath();
		new File(tmp.getRoot(), "sub").mkdir();

		MasterFrame hub = new MasterFrame();
		hub.setVisible(true);
		CodeCheckBox converter = (CodeCheckBox) find(hub.getContentPane(), CodeCheckBox.class);
		runOnly(converter);
		// Leaves the 50 ms poller time to catch the "no input" dialog before dialogText is
		// checked.
		Thread.sleep(300);
		assertEquals("No input file has been loaded", dialogText);

		hub.loadFiles(new File[] { a });
		runOnly(converter);
		// With one file loaded, the output goes into that file's folder, the temporary root.
		assertTrue(new File(tmp.getRoot(), "output.xls").exists());

		hub.loadFiles(new File[] { a, b });
		MassChain joined = new MassChain();
		joined.load(new File(EToolControl.dummyInputFilePath));
		// Three datasets: one from a and the two in b.
		assertEquals(3, joined.nENSDF());
		converter.setSelected(true);
		// The checked code runs on the joined file, so its output lands in sub beside it.
		hub.runCheckedCodes();
		assertTrue(new File(tmp.getRoot(), "sub/output.xls").exists());

		int before = Frame.getFrames().length;
		mouse(find(converter, JLabel.class), MouseEvent.BUTTON1, 1);
		// A left-click on the code's label opens exactly one new frame, appended after the
		// existing ones, and it is a privavik MasterFrame.
		assertEquals(before + 1, Frame.getFrames().length);
		assertTrue(Frame.getFrames()[before] instanceof privavik.ui.MasterFrame);
		for (Frame f : Frame.getFrames()) f.dispose();
		closer.interrupt();
	}

	@Test
	public void moreSettingsSwitchesTheErrorPropagation() throws Exception {
		MoreSettingFrame frame = new MoreSettingFrame(null);
		JCheckBox box = find(frame.getContentPane(), JCheckBox.class);
		// Checking the box selects max/min propagation: 10(2) times 10(1) spans 8*9=72 to
		// 12*11=132 around 100, hence +32-28.
		box.setSelected(true);
		assertTrue(EToolControl.isUseMaxMinEP && !EToolControl.isUseNormEP);
		assertEquals("+32-28", new SDS2XDX("10", "2").multiply(10f, 1f).ds());
		// Unchecking restores normal propagation: relative errors 0.2 and 0.1 give
		// sqrt(0.04+0.01)=0.224, so 22 on 100.
		box.setSelected(false);
		assertTrue(!EToolControl.isUseMaxMinEP && EToolControl.isUseNormEP);
		assertEquals("22", new SDS2XDX("10", "2").multiply(10f, 1f).ds());
		frame.dispose();
	}
}
