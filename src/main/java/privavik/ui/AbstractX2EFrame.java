package privavik.ui;

import privavik.ensdf.DataControl;
import privavik.main.Run;
import privavik.main.Setup;

import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

/**
 * The base of the converter window and of the operation tool: loading an ENSDF or Excel file (from
 * a chooser, again, or as dropped text) into run, and opening the operation window on it.
 */
public abstract class AbstractX2EFrame extends JFrame {
	private static final long serialVersionUID = 1L;

	protected Run run;
	protected DataControl control;
	protected boolean isFileLoaded = false;
	protected boolean isXLS2ENS = false;
	private File lastFile = null;

	protected abstract void initComponents();

	/** shows the settings of the loaded file in the window's options */
	protected void initializeOptions() {
	}

	protected void initializeControlFromExcelHeader(String headerSheetName) {
		run.initializeControlFromExcelHeader(control, headerSheetName);
	}

	protected void readExcelHeaderSheet(String headerSheetName) {
		run.getXLS2ENS().setHeaderSheetName(headerSheetName);
		run.getXLS2ENS().readHeaderSheet(headerSheetName);
		run.printMessage(run.getXLS2ENS().getMessage());
		run.getXLS2ENS().clearMessage();
	}

	protected void readExcelDataSheet(String dataSheetName) {
		run.getXLS2ENS().readDataSheet(dataSheetName);
		run.printMessage(run.getXLS2ENS().getMessage());
		run.getXLS2ENS().clearMessage();
	}

	protected void frameMouseClicked(MouseEvent e) {
	}

	/** no column-operation window exists in this project */
	protected void popupColumnOperationFrame() {
	}

	/**
	 * loads an Excel workbook (a name with .xls) with its header and first data sheet, or else an
	 * ENSDF file
	 */
	public void loadFile(File f) {
		String path = f.getAbsolutePath();
		// The test is "contains", so names such as x.xlsx or x.xls.bak also go the Excel way.
		if (f.getName().contains(".xls")) {
			isXLS2ENS = true;
			run.loadExcel(path);
			// The control takes the header settings before the header sheet is read again and its
			// messages are reported.
			initializeControlFromExcelHeader("Header");
			readExcelHeaderSheet("Header");
			// An empty name asks for the first sheet other than the header sheet.
			readExcelDataSheet("");
		} else {
			isXLS2ENS = false;
			run.loadENSDF(path);
		}
		// The loaded flag follows whether run holds a dataset afterwards, whichever branch ran.
		isFileLoaded = run.getENSDF() != null;
		lastFile = f;
		// The folder is saved at once, so the next chooser and the next start open there.
		Setup.filedir = f.getAbsoluteFile().getParent();
		Setup.save();
		initializeOptions();
	}

	/** a chooser for an ENSDF or Excel file, starting in Setup.filedir */
	protected void loadDataFileBrowser() {
		JFileChooser fc = new JFileChooser(Setup.filedir);
		if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			// Run is cleared only when a file is approved; cancelling keeps the loaded dataset.
			run.clear();
			loadFile(fc.getSelectedFile());
		}
	}

	protected void reloadLastFile() {
		run.clear();
		if (lastFile == null) run.printMessage("No file has been loaded yet.");
		else loadFile(lastFile);
	}

	/**
	 * loads ENSDF text (e.g. dropped from another program); the lines are kept in a file, so that
	 * the dataset can be read again from run's input path
	 */
	protected void loadENSDFLines(Vector<String> linesV) {
		try {
			// lastFile and Setup.filedir are left as they were, so a reload after a drop loads the
			// last chosen file, not the dropped text.
			File f = File.createTempFile("dropped_ensdf_", ".ens");
			f.deleteOnExit();
			run.writeENSDF(linesV, f.getAbsolutePath());
			run.clear();
			isXLS2ENS = false;
			run.loadENSDF(f.getAbsolutePath());
			isFileLoaded = run.getENSDF() != null;
		} catch (Exception e) {
			run.printMessage("Error: cannot keep the dropped text in a file: " + e.getMessage());
		}
	}

	protected void popupDRISettingFrame() {
		popupENSDFOperationFrame();
	}

	/** opens the operation window for ENSDF records on the loaded dataset */
	protected void popupENSDFOperationFrame() {
		// Without a loaded dataset there is nothing for the operation window to work on.
		if (!isFileLoaded) {
			run.printMessage("Please load an ENSDF file first.");
			return;
		}
		new GammaRIOperationFrame(run).setVisible(true);
	}

	/** no column-operation window exists in this project */
	protected void updateColumnOperationFrame() {
	}
}
