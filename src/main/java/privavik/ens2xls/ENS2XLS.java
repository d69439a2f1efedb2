package privavik.ens2xls;

import ensdfparser.ensdf.ENSDF;
import ensdfparser.nds.ensdf.EnsdfConfig;
import ensdfparser.nds.ensdf.MassChain;
import ensdfparser.nds.util.Str;

import privavik.ensdf.DataControl;
import privavik.ensdf.DecayWrap;
import privavik.ensdf.DelayWrap;
import privavik.ensdf.ENSDFRecord;
import privavik.ensdf.ENSDFWrap;
import privavik.ensdf.GammaWrap;
import privavik.ensdf.LevelWrap;

import excelapi.excel.Excel;

import java.io.File;
import java.util.Vector;

/**
 * Converts the first dataset of an ENSDF file into a workbook: a sheet "Header" with the conversion
 * settings and the lines before the first level, gamma or decay record, and a sheet "Data" with a
 * column for the record type and one per field name, and a row per record in dataset order.
 */
public class ENS2XLS {
	/**
	 * The Data sheet has one column for the record type and one for each field name, and one row
	 * per record.
	 */
	private static final String HEADER_SHEET = "Header";
	private static final String DATA_SHEET = "Data";
	/** the row of the Header sheet after which the header lines follow, one a row in column A */
	private static final String HEADER_LINES = "HeaderLines";

	/**
	 * This is null when no dataset is loaded, and convertToExcel then writes no file.
	 */
	private ENSDFWrap ens = null;
	private Vector<String> headerLinesV = new Vector<String>();
	private Vector<ENSDFRecord> recordsV = new Vector<ENSDFRecord>();
	private Excel excel = null;
	private DataControl control = new DataControl();
	private String message = "";

	public ENS2XLS() {}

	public void loadENSDF(String path) {
		readENSDF(path);
	}

	/** parses the first dataset of the file */
	public void readENSDF(String path) {
		try {
			loadENSDFLines(Str.readFile(new File(path)));
		} catch (Exception e) {
			// After a failed read no dataset is kept, so a following convertToExcel writes
			// nothing.
			ens = null;
			writeMessage("Error: cannot read ENSDF file " + path + "\n");
		}
	}

	/** parses the first dataset of the lines */
	public void loadENSDFLines(Vector<String> linesV) {
		// These are cleared first, so a failed load leaves nothing from an earlier file.
		ens = null;
		headerLinesV.clear();
		recordsV.clear();
		MassChain chain = new MassChain();
		chain.load(linesV);
		if (chain.nENSDF() == 0) {
			writeMessage("Error: no ENSDF dataset found\n");
			return;
		}
		// Only the first dataset of the chain is used, even when the file holds more.
		ENSDF data = chain.getENSDF(0);
		ens = new ENSDFWrap(data);
		writeMessage(ens.getMessage());
		ens.clearMessage();

		// Header lines are those before the first data record; any line after it belongs to a
		// record.
		for (String line : data.linesV()) {
			if (isDataRecord(line)) break;
			headerLinesV.add(line);
		}
		// the records in dataset order: the wraps are taken in the order the lines name them
		int iLev = -1, iGam = 0, iUnpGam = 0, iUnpDec = 0, iUnpDel = 0, iDec = 0, iDel = 0;
		LevelWrap lev = null;
		for (String line : data.linesV()) {
			if (!isDataRecord(line)) continue;
			// Column 8 holds the record type, and isDataRecord has already ensured it is one of L,
			// G, B, E, A or D.
			char type = line.charAt(7);
			if (type == 'L') {
				// A level record starts its gamma, decay and delayed-particle counts again from
				// zero, because each level's lists are indexed from zero.
				lev = ens.levelWrapsV().get(++iLev);
				iGam = iDec = iDel = 0;
				recordsV.add(lev);
			} else if (type == 'G') {
				// Before the first level, records come from the dataset's unplaced lists in the
				// order they appear.
				recordsV.add(lev == null ? ens.unpGammaWrapsV().get(iUnpGam++) : lev.gammaWrapsV().get(iGam++));
			} else if (type == 'D') {
				recordsV.add(lev == null ? ens.unpDelayWrapsV().get(iUnpDel++) : lev.delayWrapsV().get(iDel++));
			} else {
				// Only B, E and A reach this branch, so they all go to the decay lists.
				recordsV.add(lev == null ? ens.unpDecayWrapsV().get(iUnpDec++) : lev.decayWrapsV().get(iDec++));
			}
		}
	}

	/** a level, gamma, decay or delayed-particle record line (not a continuation or comment) */
	private static boolean isDataRecord(String line) {
		// The line is fixed to 80 columns before columns 6 to 8 are read.
		line = Str.fixLineLength(line, 80);
		// Blank columns 6 and 7 exclude continuation and comment lines.
		return line.charAt(5) == ' ' && line.charAt(6) == ' ' && "LGBEAD".indexOf(line.charAt(7)) >= 0;
	}

	public void convert(String ensPath, String xlsPath) throws Exception {
		readENSDF(ensPath);
		convertToExcel(xlsPath);
	}

	/** writes the workbook of the loaded dataset; .xlsx when the path ends so, else .xls */
	public void convertToExcel(String xlsPath) throws Exception {
		if (ens == null) {
			writeMessage("Error: no ENSDF dataset loaded; no Excel file written\n");
			return;
		}
		// The suffix test ignores case, so "OUT.XLSX" also gives an .xlsx workbook.
		excel = new Excel(xlsPath.toLowerCase().endsWith(".xlsx"));

		Vector<Vector<String>> rows = new Vector<Vector<String>>();
		rows.add(row("LowerCase", String.valueOf(control.isLowerCase())));
		// Real is tested before mixed, and mixed before ENSDF style.
		rows.add(row("UncFormat", control.isRealUncForAll() ? "REAL" : control.isMixedUncFormat() ? "MIXED" : "ENSDF"));
		rows.add(row("ErrorLimit", String.valueOf(control.getErrorLimit())));
		// Max-min is tested before Monte Carlo, and norm is the fallback.
		rows.add(row("EPMethod", control.isUseMaxMinEP ? "MAXMIN" : control.isUseMCEP ? "MC" : "NORM"));
		rows.add(row(HEADER_LINES));
		// Trailing blanks are cut from each header line.
		for (String line : headerLinesV) rows.add(row(line.replaceAll("\\s+$", "")));
		excel.addSheet(HEADER_SHEET, rows);

		// columns: the record type, every record-line field of the types present (L, G, B, E, A, D
		// order), and the other fields that have a value in some record
		Vector<String> namesV = new Vector<String>();
		namesV.add("TYPE");
		// A type's fields are added only when some record's type starts with it; for example, "DN"
		// brings in the D columns.
		for (String type : EnsdfConfig.columnMap.keySet())
			for (ENSDFRecord rec : recordsV)
				if (recordType(rec).startsWith(type))
					for (String name : EnsdfConfig.columnMap.get(type).keySet())
						if (!namesV.contains(name)) namesV.add(name);
		for (ENSDFRecord rec : recordsV)
			for (String name : rec.dataMap().keySet())
				if (!namesV.contains(name) && !rec.get(name).isEmpty() && EnsdfConfig.isValidDataColumn(name)) namesV.add(name);

		rows = new Vector<Vector<String>>();
		rows.add(namesV);
		for (ENSDFRecord rec : recordsV) {
			Vector<String> cells = row(recordType(rec));
			// Column 0 is TYPE, so values start at index 1, and a field the record lacks gives an
			// empty cell.
			for (int i = 1; i < namesV.size(); i++) {
				String s = rec.get(namesV.get(i));
				cells.add(s == null ? "" : s);
			}
			rows.add(cells);
		}
		excel.addSheet(DATA_SHEET, rows);

		excel.write(xlsPath);
		writeMessage("Excel file has been written: " + xlsPath + "\n");
	}

	/** L, G, B, E, A, or D with the particle (DN, DP, DA) */
	private static String recordType(ENSDFRecord rec) {
		// For D records, columns 8 and 9 are read, giving for example "DN"; if column 9 is blank,
		// the trim leaves "D".
		String line = rec.printRecordLine();
		if (rec instanceof LevelWrap) return "L";
		if (rec instanceof GammaWrap) return "G";
		if (rec instanceof DelayWrap) return line.substring(7, 9).trim();
		if (rec instanceof DecayWrap) return line.substring(7, 8);
		return "";
	}

	private static Vector<String> row(String... cells) {
		Vector<String> out = new Vector<String>();
		for (String s : cells) out.add(s);
		return out;
	}

	public ENSDFWrap getENSDF() { return ens; }
	public Excel getExcel() { return excel; }

	public String getMessage() { return message; }
	public void clearMessage() { message = ""; }
	private void writeMessage(String msg) { message += msg; }
}
