package privavik.xls2ens;

import ensdfparser.ensdf.Alpha;
import ensdfparser.ensdf.Beta;
import ensdfparser.ensdf.DParticle;
import ensdfparser.ensdf.ECBP;
import ensdfparser.ensdf.ENSDF;
import ensdfparser.ensdf.Gamma;
import ensdfparser.ensdf.Level;
import ensdfparser.ensdf.SDS2XDX;
import ensdfparser.ensdf.XDX2SDS;
import ensdfparser.nds.ensdf.EnsdfConfig;
import ensdfparser.nds.util.Str;

import privavik.ensdf.DataControl;
import privavik.ensdf.DecayWrap;
import privavik.ensdf.DelayWrap;
import privavik.ensdf.ENSDFRecord;
import privavik.ensdf.ENSDFWrap;
import privavik.ensdf.GammaWrap;
import privavik.ensdf.Header;
import privavik.ensdf.LevelWrap;
import privavik.ensdf.Util;

import excelapi.excel.Excel;

import java.io.File;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * Converts a workbook in the layout ENS2XLS writes (a Header sheet with the settings and the header
 * lines, a data sheet with a TYPE column and a column per field name, a row per record) into an
 * ENSDF dataset. Levels take the gammas and decays of the rows that follow them; gammas before the
 * first level are unplaced. With a reference dataset set, a gamma matching a reference gamma in
 * energy is placed as in the reference.
 */
public class XLS2ENS {
	/**
	 * Compared after trimming and uppercasing, so "HeaderLines" in any case matches.
	 */
	private static final String HEADER_LINES = "HEADERLINES";
	// the text fields whose case the control sets
	private static final List<String> TEXT_FIELDS = Arrays.asList("JPI", "MUL", "TU", "TDPU");

	private Excel excel = null;
	private DataControl control = new DataControl();
	private ENSDFWrap ens = new ENSDFWrap();
	private ENSDFWrap referenceEns = null;
	private Vector<String> headerLinesV = new Vector<String>();
	private String headerSheetName = "Header";
	private String dataSheetName = "";
	private String readDataSheetName = "";
	private boolean isDataRead = false;
	private String message = "";

	public XLS2ENS() {}

	/**
	 * opens the workbook and reads its header sheet and data sheet quietly: each caller reads them
	 * again under the sheet names it has, and reports
	 */
	public void loadExcel(String path) {
		// Cleared first, so a failed open leaves no workbook and the later reads report that none
		// is loaded.
		excel = null;
		resetENSDF();
		try {
			excel = new Excel(path);
		} catch (Exception e) {
			writeMessage("Error: cannot open Excel file " + path + "\n");
			return;
		}
		// The messages of this quiet read are dropped; the message text is put back as it was.
		String msg = message;
		readHeaderSheet(headerSheetName);
		readDataSheet(dataSheetName);
		message = msg;
	}

	public void resetENSDF() {
		ens = new ENSDFWrap();
		headerLinesV.clear();
		isDataRead = false;
	}

	/**
	 * reads the settings (LowerCase, UncFormat, ErrorLimit, EPMethod: name in column A, value in
	 * column B) into the control, and the header lines (column A of the rows after HeaderLines)
	 */
	public void readHeaderSheet(String name) {
		// A blank name falls back to the kept header sheet name.
		if (name == null || name.trim().isEmpty()) name = headerSheetName;
		// Cleared before any check, so a failed read leaves no header lines.
		headerLinesV.clear();
		if (excel == null) {
			writeMessage("Error: no Excel file loaded\n");
			return;
		}
		Vector<Vector<String>> rows = excel.readSheet(name);
		if (rows == null) {
			writeMessage("Warning: no header sheet <" + name + "> in the Excel file: no header lines and default settings\n");
			return;
		}
		boolean isLine = false;
		for (int i = 0; i < rows.size(); i++) {
			Vector<String> row = rows.get(i);
			// An empty row reads as an empty key and value; the value is trimmed and uppercased
			// for the comparisons below.
			String key = row.isEmpty() ? "" : row.get(0);
			String value = row.size() > 1 ? row.get(1).trim().toUpperCase() : "";
			// Every row after HeaderLines is a header line, even one naming a setting; rows with a
			// blank column A are skipped, and a line keeps its spaces as typed.
			if (isLine) {
				if (!key.trim().isEmpty()) headerLinesV.add(Str.fixLineLength(key, 80));
				continue;
			}
			key = key.trim().toUpperCase();
			if (key.equals(HEADER_LINES)) {
				isLine = true;
			} else if (key.equals("LOWERCASE")) {
				// Only TRUE or YES turn lower case on; any other value turns it off.
				control.setLowerCase(value.equals("TRUE") || value.equals("YES"));
			} else if (key.equals("UNCFORMAT")) {
				// MIXED clears both flags; an unknown value warns and leaves the previous setting.
				if (value.equals("REAL") || value.equals("MIXED") || value.equals("ENSDF")) {
					control.setRealUncForAll(value.equals("REAL"));
					control.setENSDFUncForAll(value.equals("ENSDF"));
				} else
					writeMessage("Warning: header sheet row " + (i + 1) + ": UncFormat must be ENSDF, REAL or MIXED, not <" + value + ">\n");
			} else if (key.equals("ERRORLIMIT")) {
				if (Str.isInteger(value)) control.setErrorLimit(Integer.parseInt(value));
				else writeMessage("Warning: header sheet row " + (i + 1) + ": ErrorLimit is not an integer: <" + value + ">\n");
			} else if (key.equals("EPMETHOD")) {
				// Any value starting with MAX (e.g. MAXMIN) selects max/min, exactly MC selects
				// MC, anything else the normal method.
				control.isUseMaxMinEP = value.startsWith("MAX");
				control.isUseMCEP = value.equals("MC");
				control.isUseNormEP = !control.isUseMaxMinEP && !control.isUseMCEP;
			}
		}
	}

	/**
	 * builds the dataset from the data sheet of the name; an empty name takes the first sheet that is
	 * not the header sheet
	 */
	public void readDataSheet(String name) {
		// Cleared before any check, so a failed read leaves an empty dataset that convertToENSDF
		// refuses to write.
		isDataRead = false;
		clearENSDF();
		// the header sheet, read first, has said so
		if (excel == null) return;
		if (name == null || name.trim().isEmpty()) {
			name = "";
			// The header sheet is recognised by name regardless of case.
			for (String s : excel.sheetNames())
				if (!s.equalsIgnoreCase(headerSheetName)) {
					name = s;
					break;
				}
			if (name.isEmpty()) {
				writeMessage("Error: no data sheet in the Excel file\n");
				return;
			}
		}
		Vector<Vector<String>> rows = excel.readSheet(name);
		if (rows == null) {
			writeMessage("Error: no data sheet <" + name + "> in the Excel file\n");
			return;
		}
		Vector<String> namesV = new Vector<String>();
		// Row 0 holds the field names, trimmed and uppercased; an empty sheet has no TYPE column
		// and stops here.
		if (!rows.isEmpty()) for (String s : rows.get(0)) namesV.add(s.trim().toUpperCase());
		int iType = namesV.indexOf("TYPE");
		if (iType < 0) {
			writeMessage("Error: no TYPE column in data sheet <" + name + ">\n");
			return;
		}
		// Unknown columns only warn; the row loops pass over any field the record does not have.
		for (String s : namesV)
			if (!s.isEmpty() && !s.equals("TYPE") && !EnsdfConfig.isValidDataColumn(s))
				writeMessage("Warning: column <" + s + "> of data sheet <" + name + "> is not an ENSDF field and is ignored\n");

		// These are static defaults of SDS2XDX, shared by everything in the process; MC is not
		// passed on and falls to the normal method.
		if (control.isUseMaxMinEP) SDS2XDX.setIsUseMaxMinEPByDefault(true);
		else SDS2XDX.setIsUseNormEPByDefault(true);

		ENSDF header = new ENSDF(headerLinesV);
		int A = header.nucleus().A();
		// The mass number is left out when the header gives a negative A, e.g. A=60 and NI give
		// "60NI", no A gives "NI".
		String NUCID = (A < 0 ? "" : String.valueOf(A)) + header.nucleus().EN();
		ens.setNUCID(NUCID);
		ens.setDSID(header.DSId0());
		ens.setHeader(new Header(header));
		String prefix = ens.NUCIDPrefix();

		LevelWrap level = null;
		// Data rows start at 1 after the names; a row number in a message is r + 1, as the sheet
		// shows it.
		for (int r = 1; r < rows.size(); r++) {
			Vector<String> row = rows.get(r);
			String type = cell(row, iType).toUpperCase();
			// Blank rows are skipped before the type check, so they give no warning.
			if (String.join("", row).trim().isEmpty()) continue;
			ENSDFRecord rec = null;
			if (type.equals("L")) {
				// Each L row starts a level that takes all following records until the next L row.
				level = new LevelWrap(new Level(prefix + "  L"), NUCID);
				ens.levelWrapsV().add(level);
				rec = level;
			} else if (type.equals("G")) {
				GammaWrap gamma = new GammaWrap(new Gamma(prefix + "  G"), NUCID);
				if (level == null) ens.unpGammaWrapsV().add(gamma);
				else level.gammaWrapsV().add(gamma);
				rec = gamma;
			} else if (type.equals("B") || type.equals("E") || type.equals("A")) {
				String line = prefix + "  " + type;
				DecayWrap decay = new DecayWrap(type.equals("B") ? new Beta(line) : type.equals("E") ? new ECBP(line) : new Alpha(line), NUCID);
				if (level == null) ens.unpDecayWrapsV().add(decay);
				else level.decayWrapsV().add(decay);
				// The first decay row fixes the decay type; later rows of another type do not
				// change it.
				if (ens.decayType().isEmpty()) ens.setDecayType(type);
				rec = decay;
			} else if (type.matches("D[NPA]?")) {
				DelayWrap delay = new DelayWrap(new DParticle(prefix + "  " + type), NUCID);
				if (level == null) ens.unpDelayWrapsV().add(delay);
				else level.delayWrapsV().add(delay);
				// A plain D gives an empty type, so a later DN, DP or DA row can still set it.
				if (ens.delayType().isEmpty()) ens.setDelayType(type.substring(1));
				rec = delay;
			} else {
				writeMessage("Warning: data sheet row " + (r + 1) + ": unknown record type <" + type + ">, row skipped\n");
				continue;
			}
			// values first, then each uncertainty with its value
			for (int c = 0; c < namesV.size(); c++) {
				String field = namesV.get(c);
				// Uncertainties wait for the second pass because readUncertainty reads the value
				// and may rewrite it.
				if (c == iType || rec.get(field) == null || EnsdfConfig.isUncertaintyColumn(field)) continue;
				String s = cell(row, c);
				if (TEXT_FIELDS.contains(field)) s = control.isLowerCase() ? s.toLowerCase() : s.toUpperCase();
				rec.put(field, s);
			}
			for (int c = 0; c < namesV.size(); c++) {
				String field = namesV.get(c);
				if (c == iType || rec.get(field) == null || !EnsdfConfig.isUncertaintyColumn(field)) continue;
				// The field name without its leading D, e.g. "DE" gives "E".
				readUncertainty(rec, field.substring(1), cell(row, c), r + 1);
			}
		}
		// Placement goes before the all-gammas list is built, so that list follows the moves.
		if (referenceEns != null) placeAsReference();
		fillGammaWraps();
		isDataRead = true;
		readDataSheetName = name;
	}

	private static String cell(Vector<String> row, int c) {
		// A row shorter than the names reads its missing cells as empty.
		return c < row.size() ? row.get(c).trim() : "";
	}

	/**
	 * puts the uncertainty of a field as the control says: ENSDF style as typed, or a real
	 * uncertainty (mixed: when it has a decimal point) rounded with the value under the error limit
	 */
	private void readUncertainty(ENSDFRecord rec, String field, String ds, int row) {
		String s = rec.get(field);
		// Mixed format: only an uncertainty with a decimal point is real, e.g. "0.3" is real and
		// "3" ENSDF style.
		boolean isReal = control.isRealUncForAll() || (control.isMixedUncFormat() && ds.contains("."));
		// Empty or letter-only uncertainties (e.g. LT) are kept as typed.
		if (!isReal || ds.isEmpty() || Str.isLetters(ds)) {
			rec.put("D" + field, ds);
			return;
		}
		double dxu = -1, dxl = -1;
		String d = ds.replace(" ", "");
		if (Str.isNumeric(d)) dxu = dxl = Double.parseDouble(d);
		else if (d.matches("\\+[0-9.]+-[0-9.]+")) {
			dxu = Double.parseDouble(d.substring(1, d.indexOf('-')));
			dxl = Double.parseDouble(d.substring(d.indexOf('-') + 1));
		}
		// The -1 start, zero and NaN all fail "> 0", so an unread or zero uncertainty is written
		// as typed.
		if (!Str.isNumeric(s) || !(dxu > 0) || !(dxl > 0)) {
			writeMessage("Warning: data sheet row " + row + ": cannot read " + field + "=" + s + " D" + field + "=" + ds
					+ " as real numbers; written as typed\n");
			rec.put("D" + field, ds);
			return;
		}
		XDX2SDS sds = new XDX2SDS(Double.parseDouble(s), dxu, dxl, control.getErrorLimit());
		rec.put(field, sds.s());
		rec.put("D" + field, sds.ds());
	}

	/** empties the dataset in place, so a wrap handed out earlier follows a new read */
	private void clearENSDF() {
		ens.levelWrapsV().clear();
		ens.gammaWrapsV().clear();
		ens.unpGammaWrapsV().clear();
		ens.unpDecayWrapsV().clear();
		ens.unpDelayWrapsV().clear();
		ens.setDecayType("");
		ens.setDelayType("");
	}

	/** all gammas: the unplaced ones, then those of each level */
	private void fillGammaWraps() {
		// Rebuilt from scratch, so a second call does not repeat gammas.
		ens.gammaWrapsV().clear();
		ens.gammaWrapsV().addAll(ens.unpGammaWrapsV());
		for (LevelWrap lev : ens.levelWrapsV()) ens.gammaWrapsV().addAll(lev.gammaWrapsV());
	}

	/**
	 * a gamma whose energy matches a reference gamma within their uncertainties is moved under the
	 * workbook's level of the energy of the reference gamma's level (or to the unplaced gammas)
	 */
	private void placeAsReference() {
		// A copy, because the loop moves gammas between the lists it would be walking.
		Vector<GammaWrap> gammasV = new Vector<GammaWrap>(ens.unpGammaWrapsV());
		for (LevelWrap lev : ens.levelWrapsV()) gammasV.addAll(lev.gammaWrapsV());
		for (GammaWrap gamma : gammasV) {
			GammaWrap refGamma = null;
			LevelWrap refLevel = null;
			// The nearest matching reference gamma wins; a level gamma replaces an unplaced one
			// only when strictly nearer, so ties keep the first found.
			double diff = Double.MAX_VALUE;
			for (GammaWrap g : referenceEns.unpGammaWrapsV())
				if (isSameEnergy(gamma, g) && energyDiff(gamma, g) < diff) {
					refGamma = g;
					diff = energyDiff(gamma, g);
				}
			for (LevelWrap lev : referenceEns.levelWrapsV())
				for (GammaWrap g : lev.gammaWrapsV())
					if (isSameEnergy(gamma, g) && energyDiff(gamma, g) < diff) {
						refGamma = g;
						refLevel = lev;
						diff = energyDiff(gamma, g);
					}
			if (refGamma == null) continue;

			LevelWrap from = null, to = null;
			for (LevelWrap lev : ens.levelWrapsV()) {
				if (lev.gammaWrapsV().contains(gamma)) from = lev;
				// The first workbook level whose energy matches the reference level is the target.
				if (to == null && refLevel != null && isSameEnergy(lev, refLevel)) to = lev;
			}
			// A reference level missing from the workbook leaves the gamma where it is.
			if (refLevel != null && to == null) {
				writeMessage("Warning: gamma " + gamma.ES() + ": no level " + refLevel.ES()
						+ " of the reference in the Excel file; placement kept\n");
				continue;
			}
			// Already placed as in the reference, both unplaced or on the same level: nothing to
			// move.
			if (from == to) continue;
			if (from == null) ens.unpGammaWrapsV().remove(gamma);
			else from.gammaWrapsV().remove(gamma);
			if (to == null) ens.unpGammaWrapsV().add(gamma);
			else {
				to.gammaWrapsV().add(gamma);
				// Sorted after the insert; the unplaced list is left in order of arrival.
				Util.sortGammas(to.gammaWrapsV());
			}
			writeMessage("Gamma " + gamma.ES() + " placed " + (to == null ? "as unplaced" : "from level " + to.ES())
					+ " as in the reference dataset (Excel: " + (from == null ? "unplaced" : "from level " + from.ES()) + ")\n");
		}
	}

	/** the energies agree within their uncertainties (or are the same text) */
	private static boolean isSameEnergy(ENSDFRecord a, ENSDFRecord b) {
		// Equal text matches even when it is not a number.
		if (a.ES().equals(b.ES())) return true;
		if (!Str.isNumeric(a.ES()) || !Str.isNumeric(b.ES())) return false;
		// The 1e-9 absorbs double rounding: a difference of 0.3 against uncertainties 0.2 + 0.1
		// can compute slightly above 0.3.
		return energyDiff(a, b) <= unc(a.ES(), a.DES()) + unc(b.ES(), b.DES()) + 1e-9;
	}

	private static double energyDiff(ENSDFRecord a, ENSDFRecord b) {
		// A non-numeric pair gets 0 when equal and MAX_VALUE otherwise, which never passes the
		// strict "<" in placeAsReference.
		if (!Str.isNumeric(a.ES()) || !Str.isNumeric(b.ES())) return a.ES().equals(b.ES()) ? 0 : Double.MAX_VALUE;
		return Math.abs(Double.parseDouble(a.ES()) - Double.parseDouble(b.ES()));
	}

	/** an ENSDF-style uncertainty as a number, 0 when it is not an integer */
	private static double unc(String s, String ds) {
		// A null or non-integer uncertainty (e.g. LT) counts as 0, so that energy must lie within
		// the other's uncertainty.
		if (ds == null || !Str.isInteger(ds)) return 0;
		String m = s.toUpperCase();
		int exp = 0, n = m.indexOf('E');
		// The exponent of the value scales the uncertainty, e.g. "1.2E+3" gives an exponent of 3.
		if (n >= 0) exp = Integer.parseInt(m.substring(n + 1).replace("+", ""));
		return Integer.parseInt(ds) * Math.pow(10, exp - Str.findNDigitsAfterDot(s));
	}

	public void convert(String xlsPath, String ensPath) throws Exception {
		loadExcel(xlsPath);
		// loadExcel's own reads are quiet; these reads report their messages.
		readHeaderSheet(headerSheetName);
		readDataSheet(dataSheetName);
		convertToENSDF(ensPath);
	}

	/**
	 * writes the header lines, then the records: unplaced decays, delayed particles and gammas, then
	 * each level with its decays, delayed particles and gammas, and a blank end line
	 */
	public void convertToENSDF(String ensPath) throws Exception {
		if (!isDataRead) {
			writeMessage("Error: no data sheet has been read; no ENSDF file written\n");
			return;
		}
		// A copy, so writing leaves the kept header lines unchanged.
		Vector<String> linesV = new Vector<String>(headerLinesV);
		Vector<ENSDFRecord> recordsV = new Vector<ENSDFRecord>();
		recordsV.addAll(ens.unpDecayWrapsV());
		recordsV.addAll(ens.unpDelayWrapsV());
		recordsV.addAll(ens.unpGammaWrapsV());
		for (LevelWrap lev : ens.levelWrapsV()) {
			recordsV.add(lev);
			recordsV.addAll(lev.decayWrapsV());
			recordsV.addAll(lev.delayWrapsV());
			recordsV.addAll(lev.gammaWrapsV());
		}
		for (ENSDFRecord rec : recordsV) linesV.add(rec.printRecordLine(false));
		// The blank end line closes the dataset.
		linesV.add("");
		try (PrintWriter out = new PrintWriter(new File(ensPath))) {
			// Lines end with "\n" on every platform; an existing file is overwritten.
			for (String line : linesV) out.write(line + "\n");
		}
		writeMessage("ENSDF file has been written: " + ensPath + "\n");
	}

	public void setHeaderSheetName(String name) { headerSheetName = name; }
	public void setDataSheetName(String name) { dataSheetName = name; }

	public DataControl getControl() { return control; }
	public void setControl(DataControl c) { control = c; }

	public ENSDFWrap getENSDF() { return ens; }
	public Excel getExcel() { return excel; }

	public ENSDFWrap getReferenceDataset() { return referenceEns; }

	/** a change of the reference reads the data sheet again, so the placements follow it */
	public void setReferenceDataset(ENSDFWrap ref) {
		// Compared by identity: passing the same dataset again reads nothing; a change reads again
		// only after a successful read.
		boolean isChanged = ref != referenceEns;
		referenceEns = ref;
		if (isChanged && isDataRead) readDataSheet(readDataSheetName);
	}

	public String getMessage() { return message; }
	public void clearMessage() { message = ""; }
	/**
	 * Messages pile up until clearMessage is called.
	 */
	public void writeMessage(String msg) { message += msg; }
}
