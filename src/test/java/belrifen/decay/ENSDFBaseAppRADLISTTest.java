/*
 * Tests QueApp on a small EC-decay dataset built from fixed-column lines: loading from lines and
 * from files, resetting and restoring the intensities of records marked "?" in column 80, leaving
 * them alone when suppression is set, and writing the output and report. setUp points user.home at
 * a fresh temporary folder and Setup.outdir at the temporary root, so that files written by the
 * app land there; tearDown puts both back. The RADControl flags are static and shared by every
 * test, so each test sets the ones it needs and tearDown clears all three.
 */
package belrifen.decay;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import belrifen.main.Setup;
import ensdfparser.calc.XDX;

public class ENSDFBaseAppRADLISTTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private String outdir, home;

	/** an 80-column line: the start, then column/value pairs */
	static String r(String start, Object... cv) {
		// Padding to 80 columns first lets the values be placed at fixed columns.
		StringBuilder b = new StringBuilder(String.format("%-80s", start));
		for (int i = 0; i < cv.length; i += 2) {
			// Columns are 1-based, as in ENSDF: in r(" 60NI  G 1332.5", 22, "100", 30, "2") the
			// "100" fills columns 22 to 24 (indices 21 to 23) and the "2" column 30.
			int c = (Integer) cv[i] - 1;
			String v = (String) cv[i + 1];
			b.replace(c, c + v.length(), v);
		}
		return b.toString();
	}

	// a "?" EC decay IB=10 4 IE=30 2 TI=20 4, a "?" gamma RI=10 4 TI=20 4 and a "?" gamma RI=10
	static final Vector<String> DS = new Vector<String>(Arrays.asList(r(" 60NI    60CU EC DECAY"), r(" 60NI  L 0.0"),
			r(" 60NI  L 1332.5"), r(" 60NI  G 1332.5", 22, "100", 30, "2"), r(" 60NI  L 2505.7"),
			r(" 60NI  E", 22, "10", 30, "4", 32, "30", 40, "2", 65, "20", 75, "4", 80, "?"),
			r(" 60NI  G 1173.2", 22, "10", 30, "4", 65, "20", 75, "4", 80, "?"), r(" 60NI  G 2505.7", 22, "10", 80, "?")));

	@Before
	public void setUp() throws Exception {
		outdir = Setup.outdir;
		home = System.getProperty("user.home");
		// The TemporaryFolder rule deletes this folder after each test.
		System.setProperty("user.home", tmp.newFolder("home").getPath());
		Setup.outdir = tmp.getRoot().getPath();
	}

	@After
	public void tearDown() {
		Setup.outdir = outdir;
		System.setProperty("user.home", home);
		// Clearing the static flags keeps the result of one test from depending on the tests run
		// before it.
		RADControl.resetQueRI = RADControl.hasResetQueRI = RADControl.surppessQueRadiation = false;
	}

	private QueApp loaded() {
		QueApp app = new QueApp();
		app.load(DS);
		return app;
	}

	private static String[] ri(AbstractRecordWrap w) {
		return new String[] { w.RIS(), w.DRIS(), w.adjustedDRIS(), w.adjustedDTIS() };
	}

	@Test
	public void loadsBlocksFromLinesAndFiles() throws Exception {
		QueApp app = new QueApp();
		Vector<String> lines = new Vector<String>(DS);
		lines.addAll(Arrays.asList("", "  ", r(" 60CO    60CO ADOPTED LEVELS"), r(" 60CO  L 0.0"), ""));
		app.load(lines);
		// The blank line and the line of two spaces both end a dataset, so the lines give two
		// datasets; the first has the levels 0.0, 1332.5 and 2505.7.
		assertEquals(2, app.nENSDF());
		assertEquals(2, app.nBlocks());
		assertEquals(3, app.ensdfWrapsV().get(0).getENSDF().nLevels());

		File f1 = tmp.newFile("a.ens"), f2 = tmp.newFile("b.ens");
		Files.write(f1.toPath(), DS);
		// The sublist runs from DS.size()+2 to DS.size()+4, exclusive, which skips the two blank
		// lines and gives just the 60CO header and its level line.
		Files.write(f2.toPath(), lines.subList(DS.size() + 2, DS.size() + 4));
		app = new QueApp();
		app.load(new File[] { f1, f2 });
		assertEquals(2, app.nBlocks());
		assertEquals(2, app.nFiles());
		assertEquals(Arrays.asList(f1.getAbsolutePath(), f2.getAbsolutePath()), app.getFilePaths());
		// With several files loaded, getFilePaths lists them in order while the single input path
		// stays empty.
		assertEquals("", app.getInputFilepath());
		assertEquals("60CO ADOPTED LEVELS", app.ensdfWrapsV().get(1).getENSDF().DSId0());
	}

	@Test
	public void resetsAndRestoresQueIntensities() {
		QueApp app = loaded();
		// Level 2 is 2505.7; its gammas are 1173.2 (RI=10 4) and 2505.7 (RI=10 with no DRI), and
		// its decay is the EC record.
		LevelWrap lev = app.ensdfWrapsV().get(0).levelWrapAt(2);
		GammaWrap g = lev.realGammaWrapsV().get(0), gEmpty = lev.realGammaWrapsV().get(1);
		DecayWrap ec = lev.decayWrapsV().get(0);
		RADControl.resetQueRI = true;
		app.resetQueGammaIntensity();
		app.resetQueDecayIntensity();
		// RI=10 4: range 0..14 gives 7 7; TI=20 4 gives 12 12
		assertArrayEquals(new String[] { "7", "7", "7", "12" }, ri(g));
		assertArrayEquals(new String[] { "7", "7", "7", "12" }, ri(ec));
		// RI=10 with an empty DRI: 50% assumed (factor 0.5), range 0..15 gives 7.5 7.5, rounded 8 8
		assertArrayEquals(new String[] { "8", "8", "8", "" }, ri(gEmpty));
		// IE=30 2: range 0..32 gives 16 16
		DecayWrap ie = new DecayWrap(ec.getDecay());
		app.resetQueDecayIE(ie);
		assertArrayEquals(new String[] { "16", "16" }, new String[] { ie.RIS(), ie.DRIS() });
		// The 1332.5 gamma has no "?", so it keeps 100 2 and gets no adjusted values.
		assertArrayEquals(new String[] { "100", "2", "", "" }, ri(app.ensdfWrapsV().get(0).levelWrapAt(1).realGammaWrapsV().get(0)));

		RADControl.resetQueRI = false;
		// With reset off and hasResetQueRI on, the same two calls put back the original values and
		// clear each record's reset marks.
		RADControl.hasResetQueRI = true;
		app.resetQueGammaIntensity();
		app.resetQueDecayIntensity();
		assertArrayEquals(new String[] { "10", "4", "", "" }, ri(g));
		assertArrayEquals(new String[] { "10", "4", "", "" }, ri(ec));
		assertFalse(g.hasResetQueRI() || g.hasResetQueTI() || ec.hasResetQueTI());

		// one gamma reset, then restored; a gamma that was not reset keeps what it has
		app.resetQueGammaRI(g);
		assertEquals("7", g.RIS());
		app.restoreQueGammaRI(g);
		assertArrayEquals(new String[] { "10", "4", "", "" }, ri(g));
		assertFalse(g.hasResetQueRI());
		GammaWrap plain = app.ensdfWrapsV().get(0).levelWrapAt(1).realGammaWrapsV().get(0);
		// A gamma that was never reset keeps what it has now, here the 50 5 set just before.
		plain.setIntensity("50", "5");
		app.restoreQueGammaRI(plain);
		assertArrayEquals(new String[] { "50", "5" }, new String[] { plain.RIS(), plain.DRIS() });
	}

	@Test
	public void leavesSuppressedQueRecordsAlone() {
		QueApp app = loaded();
		// With suppression set, the "?" records keep their values even though reset is on.
		RADControl.surppessQueRadiation = true;
		RADControl.resetQueRI = true;
		app.resetQueGammaIntensity();
		app.resetQueDecayIntensity();
		LevelWrap lev = app.ensdfWrapsV().get(0).levelWrapAt(2);
		assertArrayEquals(new String[] { "10", "4", "", "" }, ri(lev.realGammaWrapsV().get(0)));
		assertArrayEquals(new String[] { "10", "4", "", "" }, ri(lev.decayWrapsV().get(0)));
	}

	@Test
	public void writesOutputReportAndSettings() throws Exception {
		File in = tmp.newFile("in.ens");
		Files.write(in.toPath(), DS);
		QueApp app = new QueApp();
		app.load(in);
		// start writes que.ens and que.rpt into Setup.outdir, which setUp made the temporary root.
		app.start();
		File out = new File(tmp.getRoot(), "que.ens"), rep = new File(tmp.getRoot(), "que.rpt");
		Vector<String> lines = new Vector<String>(Files.readAllLines(out.toPath()));
		assertEquals(r(" 60NI  G 1173.2", 22, "7", 30, "7", 65, "20", 75, "4", 80, "?"), lines.get(6));
		// Reading the output back gives a single block, so it holds one dataset.
		app.load(lines);
		assertEquals(1, app.nBlocks());

		String report = new String(Files.readAllBytes(rep.toPath()));
		assertTrue(report.startsWith(app.title() + "\nGenerated at: "));
		assertTrue(report.contains("\n Input file: " + in.getAbsolutePath() + "\nReport file: " + rep.getAbsolutePath() + "\n"));
		assertTrue(report.contains("reset: " + lines.get(7)));
		assertTrue(report.contains("   Empty              50\n"));
		assertTrue(report.contains("DCC theory=1.4%"));

		// A real uncertainty of 0.23 on 1234.56 comes back in ENSDF style as 23, with the value
		// unchanged.
		assertArrayEquals(new String[] { "1234.56", "23" }, app.makeSDS(new XDX(1234.56, 0.23, 0.23)));
		XDX lt = new XDX(1234.56, 0, 0);
		lt.dsu = "LT";
		// A limit uncertainty "LT" is kept as it is, and the value is given as 1230.
		assertArrayEquals(new String[] { "1230", "LT" }, app.makeSDS(lt, 35, 3));
	}
}
