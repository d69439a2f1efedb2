/*
 * Exercises Run's conversions between ENSDF and Excel on co60b.ens. It round-trips through .xls
 * and .xlsx, comparing the level, gamma and decay record lines. It also builds typed workbooks
 * with POI to check uncertainty format, error limit and lower case, and checks that writeENSDF
 * rewrites only an edited gamma. Placement of gammas against a reference dataset is tested, along
 * with the messages a JTextArea messenger collects when a data sheet is missing.
 */
package privavik.main;

import static org.junit.Assert.*;

import ensdfparser.nds.util.Str;

import privavik.ensdf.ENSDFWrap;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Vector;

import javax.swing.JTextArea;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RunTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private String ens;

	@Before
	public void setUp() throws Exception {
		// Each test gets a fresh copy of the resource, since some tests rewrite it.
		ens = tmp.getRoot() + "/co60b.ens";
		Files.copy(getClass().getResourceAsStream("/co60b.ens"), Paths.get(ens));
	}

	private String path(String name) {
		return new File(tmp.getRoot(), name).getPath();
	}

	private static Vector<String> lines(String path) throws Exception {
		Vector<String> out = new Vector<String>();
		// Trailing whitespace is stripped so padded and unpadded lines compare equal.
		for (String s : Str.readFile(new File(path))) out.add(s.replaceAll("\\s+$", ""));
		return out;
	}

	/** the level, gamma and decay record lines */
	private static Vector<String> records(String path) throws Exception {
		Vector<String> out = new Vector<String>();
		// A 5-character NUCID, two blanks, then L, G, B, E or A. " 60NI  G 1173..." matches, but
		// comment or continuation lines such as " 60NI cG ..." do not.
		for (String s : lines(path)) if (s.matches(".{5}  [LGBEA].*")) out.add(s);
		return out;
	}

	@Test
	public void ensdfToExcelAndBackKeepsRecordLines() throws Exception {
		new Run().convertENSDF2Excel(ens, path("a.xls"));
		new Run().convertPrivaVik(path("a.xls"), path("a.ens"));
		assertEquals(records(ens), records(path("a.ens")));

		Run run = new Run();
		run.loadENSDF(ens);
		run.convertToExcel(path("b.xlsx"));
		run.loadExcel(path("b.xlsx"));
		run.convertToENSDF(path("b.ens"));
		assertEquals(records(ens), records(path("b.ens")));
		// The .xlsx route must also keep the first four lines, not only the records.
		assertEquals(lines(ens).subList(0, 4), lines(path("b.ens")).subList(0, 4));
	}

	/**
	 * Numbers become numeric cells and everything else text cells, so the workbook carries the
	 * cell types the conversion reads.
	 */
	private static void put(Sheet sheet, int r, Object... values) {
		Row row = sheet.createRow(r);
		for (int c = 0; c < values.length; c++)
			if (values[c] instanceof Number) row.createCell(c).setCellValue(((Number) values[c]).doubleValue());
			else row.createCell(c).setCellValue((String) values[c]);
	}

	private static String gamma(String eg, String deg, String dri, String mul) {
		// EG in 10 columns, DEG in 2, RI fixed at 100 in 8, DRI in 2, then MUL.
		return String.format(" 60NI  G %-10s%-2s%-8s%-2s%s", eg, deg, "100", dri, mul);
	}

	@Test
	public void typedWorkbookGivesTheRoundedLines() throws Exception {
		// format, error limit, lower case, then the expected gamma lines
		String[][] cases = {
				{ "REAL", "35", "false", gamma("1234.560", "34", "5", "M1"), gamma("1500.2", "30", "5", "E2") },
				{ "REAL", "25", "true", gamma("1234.56", "3", "5", "m1"), gamma("1500", "3", "5", "e2") },
				{ "MIXED", "25", "false", gamma("1234.56", "3", "5", "M1"), gamma("1500.2", "3", "5", "E2") } };
		for (String[] c : cases) {
			HSSFWorkbook wb = new HSSFWorkbook();
			Sheet header = wb.createSheet("Header");
			put(header, 0, "UncFormat", c[0]);
			put(header, 1, "ErrorLimit", c[1]);
			put(header, 2, "LowerCase", c[2]);
			put(header, 3, "HeaderLines");
			put(header, 4, " 60NI    ADOPTED LEVELS, GAMMAS");
			Sheet data = wb.createSheet("Levels");
			put(data, 0, "TYPE", "EL", "JPI", "EG", "DEG", "RI", "DRI", "MUL");
			put(data, 1, "L", 1500.2, "2+");
			put(data, 2, "G", "", "", 1234.56, 0.034, 100, 5, "m1");
			put(data, 3, "G", "", "", 1500.2, 3, 100, 5, "E2");
			try (FileOutputStream out = new FileOutputStream(path("t.xls"))) {
				wb.write(out);
			}
			new Run().convertPrivaVik(path("t.xls"), path("t.ens"));
			Vector<String> expected = new Vector<String>();
			expected.add(" 60NI    ADOPTED LEVELS, GAMMAS");
			expected.add(" 60NI  L 1500.2      2+");
			expected.add(c[3]);
			expected.add(c[4]);
			expected.add("");
			// The format and limit in the message name the failing case; the expected file ends
			// with its blank line.
			assertEquals(c[0] + " " + c[1], expected, lines(path("t.ens")));
		}
	}

	@Test
	public void writeENSDFChangesOnlyTheChangedGammaLine() throws Exception {
		Vector<String> in = lines(ens);
		// The comment line sits before any record, and writeENSDF must keep it in place.
		in.add(1, " 60NI cG FLAG=A$comment before any record");
		Files.write(Paths.get(ens), in);
		Run run = new Run();
		run.loadENSDF(ens);
		ENSDFWrap wrap = run.getENSDF();
		wrap.levelWrapsV().get(2).gammaWrapsV().get(0).put("RI", "99.9");
		run.writeENSDF(wrap, path("w.ens"));
		Vector<String> expected = lines(ens);
		// Index 13 counts the inserted comment line; only RI changes, to 99.9, and the rest of the
		// line is kept.
		expected.set(13, " 60NI  G 1173.228  3 99.9    3 E2(+M3)   -0.0025 22    1.68E-44");
		assertEquals(expected, lines(path("w.ens")));
	}

	@Test
	public void referencePlacementSetAndUnset() throws Exception {
		// the 1173 gamma put under the 1332 level in the workbook
		Vector<String> wrong = lines(ens);
		wrong.add(10, wrong.remove(12));
		String wrongEns = path("wrong.ens");
		Files.write(Paths.get(wrongEns), wrong);
		new Run().convertENSDF2Excel(wrongEns, path("wrong.xls"));

		Run ref = new Run();
		ref.loadENSDF(ens);
		Run run = new Run();
		JTextArea area = new JTextArea();
		run.setMessenger(area);
		run.setReferenceDataset(ref.getENSDF());
		run.loadExcel(path("wrong.xls"));
		run.convertToENSDF(path("r1.ens"));
		// With the reference set, the gamma is placed back from level 2505.753, matching the
		// original records, and the messenger reports it.
		assertEquals(records(ens), records(path("r1.ens")));
		assertTrue(area.getText().contains("Gamma 1173.228 placed from level 2505.753"));

		run.setReferenceDataset(null);
		run.convertToENSDF(path("r2.ens"));
		// Once the reference is unset, the workbook's wrong placement is written as it stands.
		assertEquals(records(wrongEns), records(path("r2.ens")));
		assertTrue(area.getText().contains("Unset reference dataset"));
	}

	@Test
	public void missingDataSheetGivesMessageAndNoFile() throws Exception {
		Run run = new Run();
		JTextArea area = new JTextArea();
		run.setMessenger(area);
		run.convertENSDF2Excel(ens, path("m.xls"));
		run.loadExcel(path("m.xls"));
		// The data sheet is renamed to one the workbook lacks, so conversion writes no file and
		// reports the sheet.
		run.getXLS2ENS().setDataSheetName("Gammas");
		run.getXLS2ENS().readDataSheet("Gammas");
		run.convertToENSDF(path("m.ens"));
		assertFalse(new File(path("m.ens")).exists());
		assertTrue(area.getText().contains("no data sheet <Gammas>"));

		// a workbook with the header sheet only
		HSSFWorkbook wb = new HSSFWorkbook();
		put(wb.createSheet("Header"), 0, "HeaderLines");
		try (FileOutputStream out = new FileOutputStream(path("h.xls"))) {
			wb.write(out);
		}
		// A workbook with only a header sheet also writes nothing and gets its own message.
		run.convertPrivaVik(path("h.xls"), path("h.ens"));
		assertFalse(new File(path("h.ens")).exists());
		assertTrue(area.getText().contains("no data sheet in the Excel file"));
	}
}
