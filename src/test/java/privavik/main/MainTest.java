/*
 * Runs Main.convert as from the command line, in both directions. ENSDF to Excel writes output.xls
 * in the input folder by default, or to a given path, creating its folder. It also points
 * Setup.filedir at the input folder. Excel to ENSDF is steered by the header-sheet, data-sheet,
 * uncertainty-format, error-limit and lower-case switches, and a missing data sheet or input file
 * leaves no output.
 */
package privavik.main;

import static org.junit.Assert.*;

import excelapi.excel.Excel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void setUp() {
		// Points the home directory at the temporary folder for every test.
		System.setProperty("user.home", tmp.getRoot().getPath());
	}

	String path(String name) {
		return new File(tmp.getRoot(), name).getPath();
	}

	/**
	 * First 60NI gamma line, trimmed, or null if there is none.
	 */
	String gammaLine(String path) throws Exception {
		for (String s : Files.readAllLines(Paths.get(path))) if (s.startsWith(" 60NI  G")) return s.trim();
		return null;
	}

	static Vector<String> row(String... cells) {
		return new Vector<String>(Arrays.asList(cells));
	}

	/** what a command-line run prints */
	static String printedBy(String... args) throws Exception {
		// System.out is swapped for a buffer and restored in finally, so a throwing convert cannot
		// leave output redirected.
		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			Main.convert(args);
		} finally {
			System.setOut(stdout);
		}
		return printed.toString();
	}

	@Test
	public void ensdfToExcelWithAndWithoutOutputPath() throws Exception {
		Files.copy(Paths.get("src/test/resources/test.ens"), Paths.get(path("in.ens")));
		Main.convert(new String[] { path("in.ens") });
		assertTrue(new File(path("output.xls")).exists());
		Main.convert(new String[] { path("in.ens"), path("sub/x.xls") });
		assertTrue(new File(path("sub/x.xls")).exists());
		assertEquals(tmp.getRoot().getPath(), Setup.filedir);
	}

	@Test
	public void excelToENSDFSwitchesChangeTheOutput() throws Exception {
		Excel x = new Excel(false);
		// The header sheet is named MyHeader, so a run without --HEADERSHEET does not find it.
		x.addSheet("MyHeader", new Vector<Vector<String>>(Arrays.asList(row("UncFormat", "ENSDF"), row("HeaderLines"), row(" 60NI    60CO B- DECAY"))));
		x.addSheet("Gammas", new Vector<Vector<String>>(Arrays.asList(row("TYPE", "EG", "DEG", "RI", "DRI", "MUL"), row("G", "1234.56", "0.034", "100", "5.2", "m1"))));
		x.write(path("in.xls"));
		String sheets = "--HEADERSHEET=MyHeader";
		String printed = printedBy(path("in.xls"), sheets, "--DATASHEET=Gammas", "--REALUNC");
		// With no output path given, the ENSDF goes to outfile.ens. Under --REALUNC the
		// uncertainty 0.034 becomes 34 on 1234.560, and MUL is upper-cased.
		assertEquals("60NI  G 1234.560  34100     5 M1", gammaLine(path("outfile.ens")));
		assertFalse(printed, printed.contains("Error") || printed.contains("Warning"));
		// without its header sheet: the warning once, and the data still converted
		printed = printedBy(path("in.xls"), path("e.ens"), "--DATASHEET=Gammas", "--REALUNC");
		// The first warning is also the last, so the missing header sheet is reported exactly
		// once.
		assertEquals(printed.indexOf("Warning: no header sheet <Header>"), printed.lastIndexOf("Warning:"));
		assertTrue(printed.contains("Warning") && new File(path("e.ens")).exists());
		Main.convert(new String[] { path("in.xls"), path("b.ens"), sheets, "--DATASHEET=Gammas", "--REALUNC", "--ERRORLIMIT=25", "--LOWERCASE" });
		// With the limit at 25, the 34 exceeds it and the pair is rounded to 1234.56 3;
		// --LOWERCASE keeps m1.
		assertEquals("60NI  G 1234.56   3 100     5 m1", gammaLine(path("b.ens")));

		// An unknown data sheet and a missing input file each leave no output file.
		Main.convert(new String[] { path("in.xls"), path("c.ens"), sheets, "--DATASHEET=Nope" });
		assertFalse(new File(path("c.ens")).exists());
		Main.convert(new String[] { path("none.xls"), path("d.ens") });
		assertFalse(new File(path("d.ens")).exists());
	}
}
