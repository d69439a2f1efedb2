/*
 * Tests RetrievalTool on a small 35CL dataset written to temporary files with each line padded to
 * 80 columns. It covers field queries, printing levels and gammas with field aliases and sort
 * orders, and lookups in a fake archive folder of ensdf.NNN mass-chain files with their error
 * messages. It also covers adding and clearing "?" marks in column 80, Z and A range estimates,
 * and default folders. Several tests set static folders on RetrievalTool, which later calls in the
 * same test depend on.
 */
package privavik.main;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RetrievalToolTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	// one 35CL dataset: an unplaced gamma, beta and delayed proton, then 4 levels with 5 gammas
	static final String[] CHECK = { " 35CL    35S B- DECAY", " 35CL  G 100.0", " 35CL  B 50.0      2 10      1",
			" 35CL  DP900       205", " 35CL  L 0.0         3/2+              STABLE", " 35CL  L 1219.3    2 1/2+",
			" 35CL  G 1219.3    2 100", " 35CL  L 1763.1    3 5/2+", " 35CL  G 543.8       20        M1",
			" 35CL  G 1763.0    3 80        E2",
			" 35CL  L 2645.2    4 7/2-              1.2 PS    3                             ?",
			" 35CL  G 882.1       5                                                         ?",
			" 35CL  G 2645.0    5 30      3 E3                                           *" };

	/**
	 * Pads to 80 columns so column 80, where the flag and "?" marks sit, exists on every line.
	 */
	static String pad(String s) { return String.format("%-80s", s); }

	/**
	 * Blank entries stay empty, keeping the blank line that ends a dataset.
	 */
	File write(File dir, String name, String... lines) throws Exception {
		File f = new File(dir, name);
		StringBuilder sb = new StringBuilder();
		for (String l : lines) sb.append(l.isEmpty() ? "" : pad(l)).append("\n");
		Files.write(f.toPath(), sb.toString().getBytes());
		return f;
	}

	/**
	 * Takes NUCID/DSID pairs and turns each into an ID record, a ground level and a blank line:
	 * ("35CL", "X") gives " 35CL    X", " 35CL  L 0.0", "".
	 */
	static String[] ds(String... nucDsid) {
		Vector<String> v = new Vector<String>();
		for (int i = 0; i < nucDsid.length; i += 2)
			v.addAll(Arrays.asList(String.format("%5s    %s", nucDsid[i], nucDsid[i + 1]), String.format("%5s  L 0.0", nucDsid[i]), ""));
		return v.toArray(new String[0]);
	}

	/**
	 * Eight datasets in three chain files, covering seven nuclides: 1NN, 1H, 35S, 35CL, 35AR, 37CL
	 * and 37AR.
	 */
	File database() throws Exception {
		File db = tmp.newFolder("db");
		write(db, "ensdf.001", ds("1NN", "ADOPTED LEVELS", "1H", "ADOPTED LEVELS"));
		write(db, "ensdf.035", ds("35S", "ADOPTED LEVELS", "35CL", "ADOPTED LEVELS, GAMMAS", "35CL", "35S B- DECAY", "35AR", "ADOPTED LEVELS"));
		write(db, "ensdf.037", ds("37AR", "ADOPTED LEVELS", "37CL", "ADOPTED LEVELS"));
		return db;
	}

	/**
	 * Captures what r prints, restoring System.out in finally.
	 */
	static String stdout(Runnable r) {
		PrintStream old = System.out;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		System.setOut(new PrintStream(b));
		try { r.run(); } finally { System.setOut(old); }
		return b.toString();
	}

	@Test
	public void queriesOnADatasetFromFileAndFromLines() throws Exception {
		RetrievalTool t = new RetrievalTool(write(tmp.getRoot(), "a.ens", CHECK).getPath());
		// Entries keep their uncertainty ("1219.3 2"), and in "G" order the six gammas come by
		// energy.
		assertEquals("[100.0, 543.8, 882.1, 1219.3 2, 1763.0 3, 2645.0 5]", t.getEntriesV("EG", "G", false).toString());
		// In "L" order the unplaced 100.0 gamma comes first, then each level's gammas.
		assertEquals("[100.0, 1219.3, 543.8, 1763.0, 882.1, 2645.0]", t.getValuesV("EG", "L", false).toString());
		// One DEL per level; the ground level has none, hence the empty first entry.
		assertEquals("[, 2, 3, 4]", t.getUncertaintisV("DEL", "", false).toString());
		assertEquals("1.2 PS 3", t.getSDSV("T", "", true).get(1).sds());
		// 4 levels and 6 gammas, of which 5 are placed and 1 is unplaced, plus the unplaced B and
		// DP records.
		assertEquals(Arrays.asList(4, 6, 5, 1, 1, 1), Arrays.asList(t.getLevelsV().size(), t.getGammasV().size(),
				t.getLevelGammasV().size(), t.getUnpGammasV().size(), t.getUnpDecaysV().size(), t.getUnpDelaysV().size()));
		Vector<String> lines = new Vector<String>(t.getLines());
		lines.set(1, lines.get(1).replace("100.0", "101.0"));
		// Reloading from edited lines replaces the dataset; loading a missing path leaves no
		// lines.
		t.loadSingleENSDF(lines);
		assertEquals("101.0", t.getValuesV("EG", "L", false).get(0));
		t.loadSingleENSDF(new File(tmp.getRoot(), "missing.ens").getPath());
		assertTrue(t.getLines().isEmpty());
	}

	/**
	 * First whitespace-separated field of each printed line.
	 */
	static List<String> col(String printout) {
		Vector<String> v = new Vector<String>();
		for (String l : printout.split("\n")) v.add(l.split(" +")[0]);
		return v;
	}

	@Test
	public void printLevelsAndGammasWithAliasesOrdersAndUnknownNames() throws Exception {
		RetrievalTool t = new RetrievalTool(write(tmp.getRoot(), "a.ens", CHECK).getPath());
		String[] out = new String[1];
		// SPIN and QUE are aliases for JPI and LQUE. The unknown WIDTH is reported on stdout and
		// left out of the printout. DESC lists levels from 2645.2 down to 0.0.
		String msg = stdout(() -> out[0] = t.printLevels("DESC", "SPIN,QUE,WIDTH"));
		assertTrue(msg.contains("Unrecognized level record name=WIDTH"));
		assertEquals(Arrays.asList("JPI=7/2-", "JPI=5/2+", "JPI=1/2+", "JPI=3/2+"), col(out[0]));
		assertTrue(out[0].startsWith("JPI=7/2-") && out[0].split("\n")[0].contains("LQUE=?") && !out[0].contains("WIDTH"));
		assertTrue(t.printLevels("ASC", "E,DE,J,FLAG").startsWith("EL=0.0 "));

		// Levels ascending, gammas within a level descending: 100.0 unplaced, 1219.3, then 1763.0
		// before 543.8, then 2645.0 before 882.1.
		String g = t.printGammas("ASC", "DES", "E,M,EI,EF,FLAG,QUE");
		assertEquals(Arrays.asList("EG=100.0", "EG=1219.3", "EG=1763.0", "EG=543.8", "EG=2645.0", "EG=882.1"), col(g));
		String[] gl = g.split("\n");
		assertTrue(gl[3].contains("MUL=M1") && gl[3].contains("ELI=1763.1 3") && gl[3].contains("ELF=1219.3 2"));
		assertTrue(gl[4].contains("GFLAG=*") && gl[5].contains("GQUE=?"));
		// Levels descending; the unplaced 100.0 still comes first.
		assertEquals(Arrays.asList("EG=100.0", "EG=882.1", "EG=2645.0", "EG=543.8", "EG=1763.0", "EG=1219.3"),
				col(t.printGammas("DES", "", "E")));
		// With both orders empty, all six gammas are sorted by energy, ignoring levels.
		assertEquals(Arrays.asList("EG=100.0", "EG=543.8", "EG=882.1", "EG=1219.3", "EG=1763.0", "EG=2645.0"), col(t.printGammas("", "", "E")));
		// With no level order and descending gammas, 2645.0 comes first, and MULT as the first
		// field prints its MUL.
		assertTrue(t.printGammas("", "DES", "MULT,E").startsWith("MUL=E3"));
	}

	@Test
	public void archiveLookUpsByNuclideMassAndZAndMain() throws Exception {
		File db = database();
		String path = db.getPath() + File.separator;
		// NUCID and database name are accepted in any case; a bare mass number returns all four
		// datasets of its chain.
		assertEquals(2, RetrievalTool.getDatasetsByNuclide("35cl", "ENSDF", path).size());
		assertEquals(4, RetrievalTool.getDatasetsByNuclide("35", "ensdf", path).size());

		File map = new File(db, "nuclide_map_ensdf.json");
		// The map lists only 35CL for Z=17, so two datasets are found; a rebuilt map would also
		// add 37CL's, giving three.
		Files.write(map.toPath(), "{\"35CL\":{\"A\":35,\"Z\":17,\"N\":18}}".getBytes());
		assertEquals(2, RetrievalTool.getDatasetsByZ(17, "ENSDF", path).size()); // read, not rebuilt
		map.delete();
		// With the map deleted and the default folder set, main with no arguments prints the three
		// Z=17 datasets. Afterwards the map at that path lists all seven nuclides, sorted by A and
		// then by Z.
		RetrievalTool.setDefaultENSDFDir(path);
		String out = stdout(() -> { try { RetrievalTool.main(new String[0]); } catch (Exception e) { throw new RuntimeException(e); } });
		assertTrue(out.contains("NUCID=35CL DSID=ADOPTED LEVELS, GAMMAS\nNUCID=35CL DSID=35S B- DECAY\nNUCID=37CL DSID=ADOPTED LEVELS\n"));
		assertEquals("[1NN, 1H, 35S, 35CL, 35AR, 37CL, 37AR]", RetrievalTool.loadNuclideMap(map.getPath()).getSortedMap().keySet().toString());

		// One text line per nuclide, with A, Z, N and NUCID in fields of 10, 10, 10 and 12
		// characters; index 3 is 35CL.
		RetrievalTool.makeNuclideMapText("ensdf", db.getPath());
		List<String> text = Files.readAllLines(new File(db, "nuclide_map.ensdf").toPath());
		assertEquals(7, text.size());
		assertEquals(String.format("%10d%10d%10d%12s", 35, 17, 18, "35CL"), text.get(3));
	}

	@Test
	public void wrongNucidDatabaseNameOrMassPrintErrors() throws Exception {
		String path = database().getPath();
		new File(path, "ensdf.040").mkdir(); // a chain file that cannot be read
		// A bad element symbol, an impossible mass, an unknown database, a mass with no chain file
		// and an unreadable chain file each print their error and return an empty vector.
		for (String[] c : new String[][] { { "35XX", "ENSDF", "wrong input NUCID=35XX" }, { "321", "ENSDF", "wrong input NUCID=321" },
				{ "35CL", "NUBASE", "incorrect database name: NUBASE" }, { "36", "ENSDF", "file doesn't exist" },
				{ "40", "ENSDF", "cannot load datasets of 40" } }) {
			Vector<?>[] r = new Vector<?>[1];
			assertTrue(stdout(() -> r[0] = RetrievalTool.getDatasetsByNuclide(c[0], c[1], path)).contains("Error: " + c[2]));
			assertTrue(r[0].isEmpty());
		}
	}

	@Test
	public void queMarksOfListedOrUncertaintyFreeGammasAndLinesRemovedByPattern() throws Exception {
		File in = tmp.newFolder("in");
		RetrievalTool.setDefaultInDir(in.getPath() + File.separator);
		Files.write(new File(in, "gamma-list.txt").toPath(), Arrays.asList("100.0", "543.8", "882.1", "1219.3"));
		List<String> orig = Files.readAllLines(write(in, "check.ens", CHECK).toPath());
		RetrievalTool.addQueMarksForGammasInList("gamma-list.txt");
		// Drops the DP line, index 3.
		RetrievalTool.removeLinesByPattern("  DP");
		List<String> added = Files.readAllLines(new File(in, "add-label-for-gamma-no-unc.out").toPath());
		for (int i = 0; i < orig.size(); i++)
			assertEquals(i == 1 || i == 8 ? orig.get(i).substring(0, 79) + "?" : orig.get(i), added.get(i));
		List<String> removed = new Vector<String>(orig);
		removed.remove(3);
		assertEquals(removed, Files.readAllLines(new File(in, "remove-lines.out").toPath()));

		// Feeding the marked file back, clearing the listed gammas brings it back to the original
		// except 882.1, whose own "?" is now blank too.
		Files.write(new File(in, "check.ens").toPath(), added);
		RetrievalTool.removeQueMarksForGammasInList("gamma-list.txt");
		List<String> cleared = Files.readAllLines(new File(in, "remove-label-for-gamma-no-unc.out").toPath());
		for (int i = 0; i < orig.size(); i++)
			assertEquals(i == 11 ? orig.get(i).substring(0, 79) + " " : orig.get(i), cleared.get(i));

		// every gamma with no energy uncertainty, no list: 100.0 marked S, 882.1 and 1763.0 3 marked ?
		String[] marked = CHECK.clone();
		marked[1] = pad(marked[1]).substring(0, 79) + "S";
		marked[9] = pad(marked[9]).substring(0, 79) + "?";
		orig = Files.readAllLines(write(in, "check.ens", marked).toPath());
		// Without a list, only 543.8 gets a "?": 100.0 carries S, and 882.1 and 1763.0 already
		// carry "?".
		RetrievalTool.addQueMarksForGammasNoUnc();
		added = Files.readAllLines(new File(in, "add-label-for-gamma-no-unc.out").toPath());
		for (int i = 0; i < orig.size(); i++)
			assertEquals(i == 8 ? orig.get(i).substring(0, 79) + "?" : orig.get(i), added.get(i));
		Files.write(new File(in, "check.ens").toPath(), added);
		// Clearing removes the added "?" and the one on 882.1. 1763.0 keeps its mark because it
		// has an energy uncertainty, and 100.0 keeps S.
		RetrievalTool.removeQueMarksForGammasNoUnc();
		cleared = Files.readAllLines(new File(in, "remove-label-for-gamma-no-unc.out").toPath());
		for (int i = 0; i < orig.size(); i++)
			assertEquals(i == 11 ? orig.get(i).substring(0, 79) + " " : orig.get(i), cleared.get(i));
	}

	@Test
	public void estimatesAndMassNumbersOrNucidsOfZWithAndWithoutMap() throws Exception {
		assertEquals(Arrays.asList(20, 61, 256, 7, 24, 1, 18),
				Arrays.asList(RetrievalTool.estimateMinAForZ(17), RetrievalTool.estimateMaxAForZ(17), RetrievalTool.estimateMaxAForZ(92),
						RetrievalTool.estimateMinZForA(35), RetrievalTool.estimateMaxZForA(35),
						RetrievalTool.estimateMinZForN(18), RetrievalTool.estimateMaxZForN(18)));
		File map = tmp.newFile("m.json");
		Files.write(map.toPath(), "{\"37CL\":{\"A\":37,\"Z\":17},\"35S\":{\"A\":35,\"Z\":16},\"35CL\":{\"A\":35,\"Z\":17}}".getBytes());
		// The map gives A and Z only, and the results come back sorted: masses [35, 37] and NUCIDs
		// 35CL, 37CL.
		assertEquals("[35, 37]", RetrievalTool.getMassNumbersByZ(17, RetrievalTool.loadNuclideMap(map.getPath())).toString());
		assertEquals("[35CL, 37CL]", RetrievalTool.getNUCIDsByZ(17, RetrievalTool.loadNuclideMap(map.getPath())).toString());
		// Without a map, the NUCIDs span the estimated A range for Z=17, 20 to 61, which is
		// 61-20+1 = 42 names.
		Vector<String> est = RetrievalTool.getNUCIDsByZ(17, null);
		assertEquals(Arrays.asList(42, "20CL", "61CL"), Arrays.asList(est.size(), est.firstElement(), est.lastElement()));
	}

	@Test
	public void aFolderThatWasSetStandsAndTheOSDefaultFillsOnlyAnUnsetOne() {
		// An empty ENSDF folder falls back to the OS default under archivedDB/ensdf/, while the
		// XUNDL folder that was set is kept.
		RetrievalTool.setDefaultENSDFDir("");
		RetrievalTool.setDefaultXUNDLDir("/x/");
		String[] dirs = RetrievalTool.defaultDatabaseDirs();
		assertEquals("/x/", dirs[1]);
		assertTrue(dirs[0].replace('\\', '/').endsWith("archivedDB/ensdf/"));
	}
}
