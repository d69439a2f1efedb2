package etool.main;

import etool.ui.OperationToolLoader;
import privavik.main.Main;
import privavik.ui.MasterFrame;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

/**
 * The settings of the tool hub: the registered codes by name, which of them to run, the
 * error-propagation method, and the file into which several input files are joined.
 */
public class EToolControl {
	public static boolean isUseMaxMinEP = false;
	public static boolean isUseMCEP = false;
	/**
	 * This is the error-propagation choice: norm is on by default and the other two are off.
	 */
	public static boolean isUseNormEP = true;
	/** two or more loaded input files are joined here, dataset after dataset */
	public static String dummyInputFilePath = new File(System.getProperty("java.io.tmpdir"), "etool_input.ens").getPath();

	/**
	 * The map keeps registration order, which sets the order of the hub's check boxes and of the
	 * runs.
	 */
	private static final LinkedHashMap<String, CodeStarter> starters = new LinkedHashMap<String, CodeStarter>();
	private static final HashMap<String, Boolean> runFlags = new HashMap<String, Boolean>();

	static {
		starters.put("PrivaVik", new CodeStarter() {
			public String title() { return "convert ENSDF to Excel and Excel to ENSDF; the output is written beside the input"; }
			public void open() { show(new MasterFrame()); }
			public void run(String[] args) {
				try {
					// Only the first argument is passed on, and a failure is printed rather than
					// thrown, so the other checked codes still run.
					Main.convert(new String[] { args[0] });
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		starters.put("OperationTool", new CodeStarter() {
			public String title() { return "set uncertainties of gamma intensities in an ENSDF file"; }
			public void open() { show(new OperationToolLoader()); }
			public void run(String[] args) {
				// Running this code loads the file into a new window and shows it, rather than
				// writing output.
				OperationToolLoader tool = new OperationToolLoader();
				tool.loadFile(new File(args[0]));
				show(tool);
			}
		});
	}

	/** a code's window closes alone, not the hub */
	private static void show(JFrame frame) {
		frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		frame.setVisible(true);
	}

	/** the names of the registered codes, in order */
	public static Iterable<String> starterNames() { return starters.keySet(); }

	public static CodeStarter getStarter(String name) { return starters.get(name); }

	/**
	 * A code never set counts as not to run.
	 */
	public static boolean isRunCode(String name) { return runFlags.getOrDefault(name, false); }

	public static void setIsRunCode(String name, boolean b) { runFlags.put(name, b); }
}
