package privavik.main;

import ame.base.AMEConfig;

import ensdfparser.calc.XDX;
import ensdfparser.ensdf.ENSDF;
import ensdfparser.ensdf.Nucleus;
import ensdfparser.ensdf.SDS;
import ensdfparser.ensdf.SDS2XDX;
import ensdfparser.json.MyJSONObject;
import ensdfparser.nds.ensdf.EnsdfConfig;
import ensdfparser.nds.ensdf.EnsdfUtil;
import ensdfparser.nds.ensdf.MassChain;
import ensdfparser.nds.latex.Translator;
import ensdfparser.nds.util.Str;

import privavik.ensdf.DecayWrap;
import privavik.ensdf.DelayWrap;
import privavik.ensdf.ENSDFRecord;
import privavik.ensdf.ENSDFWrap;
import privavik.ensdf.GammaWrap;
import privavik.ensdf.LevelWrap;
import privavik.ensdf.Util;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class RetrievalTool {


	Run run = null;
	ENSDFWrap ensWrap = null;


	private static boolean hasInit = false;

	static String infilePath = "";
	static String outfilePath = "";
	static String ensdfPath = "";
	static String xundlPath = "";

	Vector<String> linesV = new Vector<String>();

	public RetrievalTool(String filePath) {

		loadSingleENSDF(filePath);
	}

	/**
	 * Load a single dataset from file.
	 * 
	 * @param filePath
	 */
	public void loadSingleENSDF(String filePath) {

		try {
			// Translator.init runs once per JVM through this static flag. The flag is not
			// synchronized.
			if (!hasInit) {
				Translator.init();
				hasInit = true;
			}

			run = new Run();
			// run reports a file it cannot read or parse; ensWrap is then null and the getters
			// fall back to empty vectors.
			run.loadENSDF(filePath);
			ensWrap = run.getENSDF();

			// also load ENSDF lines from file
			linesV = Str.readFile(new File(filePath));

		} catch (Exception e) {
			// no lines of an earlier dataset are kept
			linesV = new Vector<String>();
		}
	}

	/**
	 * Load a single dataset from lines.
	 * 
	 * @param linesV
	 */
	public void loadSingleENSDF(Vector<String> linesV) {

		try {
			if (!hasInit) {
				Translator.init();
				hasInit = true;
			}

			run = new Run();
			run.loadENSDFLines(linesV);
			ensWrap = run.getENSDF();

			// The caller's vector is copied, so later changes to it do not reach this tool.
			this.linesV.clear();
			this.linesV.addAll(linesV);

		} catch (Exception e) {

		}
	}

	/**
	 * Get input SDS values specified by a name, such as qval, spin, etc.
	 * 
	 * @param name
	 * @return
	 */
	public Vector<SDS> getSDSV(String name, String orderOption,
			boolean skipEmpty) {

		try {
			return ensWrap.getSDSV(name, orderOption, skipEmpty);
		} catch (Exception e) {

		}
		return new Vector<SDS>();
	}

	/**
	 * Get entry values of a specific type specified by the name, such as
	 * RI, MULT, etc.
	 * 
	 * @param name
	 * @return
	 */
	public Vector<String> getEntriesV(String name, String orderOption,
			boolean skipEmpty) {

		try {
			return ensWrap.getEntriesV(name, orderOption, skipEmpty);
		} catch (Exception e) {

		}
		return new Vector<String>();
	}

	/**
	 * Get values from LevelWrap and GammaWrap by a name, which is actually the
	 * name of the entry field.
	 * 
	 * @param name
	 * @param orderOption
	 * @param skipEmptyField
	 * @return
	 */
	public Vector<String> getValuesV(String name, String orderOption,
			boolean skipEmptyField) {

		Vector<String> out = new Vector<String>();

		try {
			out = ensWrap.getValuesV(name, orderOption, skipEmptyField);
		} catch (Exception e) {

		}
		return out;
	}

	/**
	 * Obtain the uncertainties that of the values obtained from the getValuesV
	 * method with the exact same arguments.
	 * 
	 * @param name
	 * @param orderOption
	 * @param skipEmptyField
	 * @return
	 */
	public Vector<String> getUncertaintisV(String name, String orderOption,
			boolean skipEmptyField) {

		Vector<String> out = new Vector<String>();

		try {
			out = ensWrap.getUncertaintisV(name, orderOption, skipEmptyField);
		} catch (Exception e) {

		}
		return out;

	}

	/**
	 * Get the ENSDF wrapper.
	 * 
	 * @return
	 */
	public ENSDFWrap getENSDF() {

		return ensWrap;
	}

	/**
	 * Get all level records.
	 * 
	 * @return
	 */
	public Vector<LevelWrap> getLevelsV() {
		try {
			return ensWrap.levelWrapsV();
		} catch (Exception e) {

		}
		return new Vector<LevelWrap>();
	}

	/**
	 * Get all gamma records, no matter their relationship with levels.
	 * 
	 * @return
	 */
	public Vector<GammaWrap> getGammasV() {

		Vector<GammaWrap> out = new Vector<GammaWrap>();

		try {
			out.addAll(ensWrap.gammaWrapsV());
		} catch (Exception e) {

		}
		return out;
	}

	/**
	 * Get all gamma records that are inside level records.
	 * 
	 * @return
	 */
	public Vector<GammaWrap> getLevelGammasV() {

		Vector<GammaWrap> out = new Vector<GammaWrap>();

		try {
			out.addAll(ensWrap.gammaWrapsV());
			// Unplaced gammas are removed by equals, so only gammas equal to one of them are
			// dropped.
			out.removeAll(getUnpGammasV());
		} catch (Exception e) {

		}
		return out;
	}

	/**
	 * Get all unplaced gamma records.
	 * 
	 * @return
	 */
	public Vector<GammaWrap> getUnpGammasV() {

		Vector<GammaWrap> out = new Vector<GammaWrap>();

		try {
			out.addAll(ensWrap.unpGammaWrapsV());
		} catch (Exception e) {

		}
		return out;
	}

	/**
	 * Get all unplaced DECAY records.
	 * 
	 * @return
	 */
	public Vector<DecayWrap> getUnpDecaysV() {

		Vector<DecayWrap> out = new Vector<DecayWrap>();

		try {
			out.addAll(ensWrap.unpDecayWrapsV());
		} catch (Exception e) {

		}
		return out;
	}

	/**
	 * Get all unplaced DELAYED records.
	 * 
	 * @return
	 */
	public Vector<DelayWrap> getUnpDelaysV() {

		Vector<DelayWrap> out = new Vector<DelayWrap>();

		try {
			out.addAll(ensWrap.unpDelayWrapsV());
		} catch (Exception e) {

		}
		return out;
	}

	static String[] defaultInAndOutDirs() {

		String[] out = new String[0];

		try {
			// A folder set by setDefaultInDir or setDefaultOutDir stands; the OS default is used
			// only for one that was not set.
			String inDir = infilePath, outDir = outfilePath;

			String os = System.getProperty("os.name").toUpperCase();
			if (os.startsWith("WIN")) {
				infilePath = "H:\\work\\evaluation\\ENSDF\\check\\";
				outfilePath = "H:\\work\\evaluation\\ENSDF\\check\\";
			} else {
				infilePath = "/Users/evaluator/work/evaluation/ENSDF/check/";
				outfilePath = "/Users/evaluator/work/evaluation/ENSDF/check/";
			}
			if (!inDir.isEmpty()) infilePath = inDir;
			if (!outDir.isEmpty()) outfilePath = outDir;

			out = new String[] { infilePath, outfilePath };

		} catch (Exception e) {

		}

		return out;
	}

	/**
	 * Default ENSDF and XUNDL database directories: those set by setDefaultENSDFDir and
	 * setDefaultXUNDLDir, else the OS defaults.
	 * 
	 * @return
	 */
	static String[] defaultDatabaseDirs() {

		String[] out = new String[0];

		try {
			String ensdfDir = ensdfPath, xundlDir = xundlPath;

			String os = System.getProperty("os.name").toUpperCase();
			if (os.startsWith("WIN")) {
				ensdfPath = "H:\\work\\evaluation\\archivedDB\\ensdf\\";
				xundlPath = "H:\\work\\evaluation\\archivedDB\\xundl\\";
			} else {
				ensdfPath = "/Users/evaluator/work/evaluation/archivedDB/ensdf/";
				xundlPath = "/Users/evaluator/work/evaluation/archivedDB/xundl/";
			}
			if (!ensdfDir.isEmpty()) ensdfPath = ensdfDir;
			if (!xundlDir.isEmpty()) xundlPath = xundlDir;

			out = new String[] { ensdfPath, xundlPath };

		} catch (Exception e) {

		}

		return out;
	}

	/**
	 * Set default directory of files to be examined.
	 * 
	 * @param path
	 */
	static void setDefaultInDir(String path) {

		infilePath = path;
	}

	/**
	 * Set default directory of generated output files.
	 * 
	 * @param path
	 */
	static void setDefaultOutDir(String path) {

		outfilePath = path;
	}

	static String defaultInDir() {

		return infilePath;
	}

	static String defaultOutDir() {

		return outfilePath;
	}

	/**
	 * Set default directory of ENSDF.
	 * 
	 * @param path
	 */
	static void setDefaultENSDFDir(String path) {

		ensdfPath = path;
	}

	/**
	 * Set default directory of XUNDL.
	 * 
	 * @param path
	 */
	static void setDefaultXUNDLDir(String path) {

		xundlPath = path;
	}

	static String defaultENSDFDir() {

		return ensdfPath;
	}

	static String defaultXUNDLDir() {

		return xundlPath;
	}

	/**
	 * Write current ensdf record to file in default in-directory.
	 */
	public void writeENSDF(String outfileName) {

		try {
			// Output goes to the default input directory.
			run.writeENSDF(ensWrap, defaultInAndOutDirs()[0] + outfileName);
		} catch (Exception e) {

		}
	}

	/**
	 * Write ENSDF records in the given vector to file in default in-directory.
	 * 
	 * @param linesV
	 */
	public void writeENSDF(Vector<String> linesV, String outfileName) {

		try {
			run.writeENSDF(linesV, defaultInAndOutDirs()[0] + outfileName);
		} catch (Exception e) {

		}
	}

	/**
	 * Extract the Vector of lines from a test file. It is useful to make small
	 * changes to input ENSDF.
	 * 
	 * @param fileName
	 * @return
	 */
	public Vector<String> getLinesFromFile(String fileName) {

		Vector<String> out = new Vector<String>();

		try {
			// The list file is resolved against the default input directory.
			String filePath = defaultInAndOutDirs()[0] + fileName;
			return Str.readFile(new File(filePath));
		} catch (Exception e) {

		}

		return out;
	}

	/**
	 * Get the ENSDF lines used to initialize this instance.
	 * 
	 * @return
	 */
	public Vector<String> getLines() {
		return linesV;
	}

	/**
	 * Get a default RetrievalTool object (file=check.ens) for testing.
	 * 
	 * @return
	 */
	public static RetrievalTool getDefaultData() {

		try {
			if (!hasInit) {
				Translator.init();
				hasInit = true;
			}

			String filePath = defaultInAndOutDirs()[0] + "check.ens";
			RetrievalTool tool = new RetrievalTool(filePath);
			return tool;
		} catch (Exception e) {

		}
		return null;
	}

	/**
	 * Get the dataset wrappers for a given Z (atomic number) value.
	 * 
	 * @param Z
	 * @param databaseName
	 * @param databasePath
	 * @return
	 */
	public static Vector<ENSDFWrap> getDatasetsByZ(int Z, String databaseName,
			String databasePath) {

		// Look up the nuclide map. If not found, create it.

		Vector<ENSDFWrap> ensWrapsV = new Vector<ENSDFWrap>();

		try {
			// Negative Z yields an empty result; every other failure is also swallowed and gives
			// an empty or partly filled list.
			if (Z < 0) {
				return ensWrapsV;
			}

			File f = new File(databasePath);
			if (!f.exists()) {
				System.out.println("Error: database folder doesn't exist:\n"
						+ "    " + databasePath);
				return ensWrapsV;
			}

			// Strips one trailing separator so the map path is not joined with a doubled
			// separator.
			if (databasePath.endsWith(File.separator)) {
				int len = databasePath.length() - File.separator.length();
				databasePath = databasePath.substring(0, len);
			}

			// full path of NUCID map file
			Vector<String> nucidsV = new Vector<String>();
			String jsonFilename = "nuclide_map_" + databaseName.toLowerCase()
					+ ".json";
			String jsonFilepath = databasePath + File.separator + jsonFilename;

			// try to load it from file
			f = new File(jsonFilepath);
			// The map is built only when no map file exists; an existing file is never rebuilt
			// here, even if the database has changed.
			if (!f.exists()) {
				makeNuclideMap(databaseName, databasePath);
			}
			// If the map file is still missing or empty after the build attempt, the map is null,
			// and getNUCIDsByZ then falls back to estimated mass numbers.
			MyJSONObject nuclideMap = loadNuclideMap(jsonFilepath);
			nucidsV = getNUCIDsByZ(Z, nuclideMap);

			// now load datasets for a given Z
			for (String NUCID : nucidsV) {
				Vector<ENSDFWrap> tempV = getDatasetsByNuclide(NUCID,
						databaseName, databasePath);
				if (tempV == null || tempV.size() == 0) {
					continue;
				}
				ensWrapsV.addAll(tempV);
			}

			return ensWrapsV;

		} catch (Exception e) {

		}
		return ensWrapsV;
	}

	/**
	 * Get the dataset wrappers for a given Z (atomic number) value
	 * 
	 * @param Z
	 * @param databaseName
	 * @return
	 */
	public static Vector<ENSDFWrap> getDatasetsByZ(int Z, String databaseName) {

		Vector<ENSDFWrap> ensWrapsV = new Vector<ENSDFWrap>();

		try {
			
			String[] paths = defaultDatabaseDirs();
			String ensdfPath = paths[0];
			String xundlPath = paths[1];
			String databasePath = "";
			if (databaseName.toUpperCase().equals("ENSDF")) {
				databasePath = ensdfPath;
			} else if (databaseName.toUpperCase().equals("XUNDL")) {
				databasePath = xundlPath;
			} else {
				return ensWrapsV;
			}
			ensWrapsV = getDatasetsByZ(Z, databaseName, databasePath);
		} catch (Exception e) {

		}
		return ensWrapsV;
	}
	
    /**
     * Get ENSDF datasets for a nuclide or atomic mass number,
     * as specified by NUCID, e.g. NUCID like 17O, 75ZN, 16 ...
     * Database, ENSDF or XUNDL, is specified by databaseName,
     * and location is specified by databasePath. Returns one or more (for NUCID like 16) datasets. 
     * 
     * @param NUCID
     * @param databaseName ENSDF or XUNDL
     * @param databasePath database location
     * @return
     */
    public static Vector<ENSDFWrap> getDatasetsByNuclide(String NUCID, String databaseName, String databasePath) {

    	Vector<ENSDFWrap> ensWrapsV = new Vector<ENSDFWrap>();

        try {
            
            if (!hasInit) {
				Translator.init();
				hasInit = true;
			}
            
			if (databasePath.endsWith(File.separator)) {
				int len = databasePath.length() - File.separator.length();
				databasePath = databasePath.substring(0, len);
			}

			boolean wrongInput = false;
			boolean isChain = false;
			String errMsg = "Error: wrong input NUCID=" + NUCID
					+ ". Please use an integer or a nuclide name like 35CL";
			int A = -1;
			// An all-digit NUCID is read as a mass number A and returns every dataset in that
			// chain. Anything else is parsed as a nuclide and filtered by name.
			if (Str.isInteger(NUCID)) {
				A = Integer.parseInt(NUCID);
				isChain = true;
				if (A <= 0) {
					wrongInput = true;
				}
			} else {
				Nucleus nuc = new Nucleus(NUCID);
				if (nuc == null) {
					wrongInput = true;
				} else if (nuc.z() < 0 || nuc.A() < 0 || nuc.n() < 0) {
					wrongInput = true;
				}
				// nuc.A() is read even when the nuclide was flagged wrong; wrongInput still stops
				// the method before A is used.
				A = nuc.A();
			}

			if (wrongInput) {
				System.out.println(errMsg);
				return ensWrapsV;
			}

			// Pads A to three digits to match the chain file names, for example 17 becomes "017"
			// and the file is ensdf.017. A value of 1000 or more is rejected for its length, and A
			// from 321 to 999 is rejected by the 320 limit.
			String AS = A + "";
			if (AS.length() == 1) {
				AS = "00" + AS;
			} else if (AS.length() == 2) {
				AS = "0" + AS;
			} else if (AS.length() > 3) {
				System.out.println(errMsg);
				return ensWrapsV;
			} else if (A > 320) {
				System.out.println(errMsg);
				return ensWrapsV;
			}

			databaseName = databaseName.toUpperCase().trim();
			if (!databaseName.equals("ENSDF") && !databaseName.equals("XUNDL")) {
				System.out.println("Error: incorrect database name: "
						+ databaseName);
				return ensWrapsV;
			}

			String filePath = databasePath + File.separator
					+ databaseName.toLowerCase() + "." + AS;
			File f = new File(filePath);
			if (!f.exists()) {
				System.out.println("Error: file doesn't exist!\n     "
						+ filePath);
				return ensWrapsV;
			}

			// a single file of certain mass is loaded.
			System.out.println("--> Loading " + filePath);
			MassChain chain = new MassChain();
			chain.setSilent(true);
			chain.load(f);

			if (isChain) {
				for (int i = 0; i < chain.nENSDF(); i++) {
					ensWrapsV.add(new ENSDFWrap(chain.getENSDF(i)));
				}
				return ensWrapsV;
			}

			// A is identical for these datasets. Only Z varies.
			NUCID = NUCID.toUpperCase();
			// Keeps only datasets whose nucleus name matches the NUCID exactly after uppercasing
			// and trimming, so "35cl" and "35CL" both match.
			for (int i = 0; i < chain.nENSDF(); i++) {
				ENSDF ens = chain.getENSDF(i);
				if (ens.nucleus().nameENSDF().toUpperCase().trim()
						.equals(NUCID)) {
					ensWrapsV.add(new ENSDFWrap(ens));
				}
			}
            return ensWrapsV;

        } catch (Exception e) {
			System.out.println("Error: cannot load datasets of " + NUCID + " from "
					+ databasePath + ": " + e);
        }
        return ensWrapsV;
    }

	/**
	 * Get the dataset wrappers for a given nuclide
	 * 
	 * @param NUCID
	 * @param databaseName
	 * @return
	 */
	public static Vector<ENSDFWrap> getDatasetsByNuclide(String NUCID,
			String databaseName) {

		Vector<ENSDFWrap> ensWrapsV = new Vector<ENSDFWrap>();

		try {
			
			String[] paths = defaultDatabaseDirs();
			String ensdfPath = paths[0];
			String xundlPath = paths[1];
			String databasePath = "";
			if (databaseName.toUpperCase().equals("ENSDF")) {
				databasePath = ensdfPath;
			} else if (databaseName.toUpperCase().equals("XUNDL")) {
				databasePath = xundlPath;
			} else {
				return ensWrapsV;
			}
			ensWrapsV = getDatasetsByNuclide(NUCID, databaseName, databasePath);
		} catch (Exception e) {

		}
		return ensWrapsV;
	}

	/**
	 * <p>
	 * Create nuclide map text file. For each nuclide existing in
	 * ENSDF/XUNDL, write a line of nuclide information: A Z N NUCID
	 * </p>
	 * <p>
	 * The nuclide map files for ENSDF and XUNDL will be named nuclide_map.ensdf
	 * and nuclide_map.xundl, respectively.
	 * </p>
	 * 
	 * @param databaseName
	 *            ENSDF or XUNDL
	 * @param databasePath
	 *            The path of database
	 */
	public static void makeNuclideMapText(String databaseName,
			String databasePath) {

		try {

			databaseName = databaseName.toUpperCase().trim();
			if (!databaseName.equals("ENSDF") && !databaseName.equals("XUNDL")) {
				System.out.println("Error: incorrect database name: "
						+ databaseName);
				return;
			}

			boolean isENSDF = false;
			if (databaseName.equals("ENSDF")) {
				isENSDF = true;
			}

			if (isENSDF) {
				System.out.println("Loading ENSDF mass chains\n");
			} else {
				System.out.println("Loading XUNDL datasets\n");
			}

			String filename = "";
			String fileDir = databasePath + File.separator;
			String dbName = databaseName.toLowerCase();
			String filePath = "";
			Vector<String> linesV = new Vector<String>();
			Vector<String> nucidsV = new Vector<String>();

			// Only masses 1 to 300 are scanned, so chain files for A above 300 never reach the
			// map, even though getDatasetsByNuclide accepts A up to 320.
			for (int mass = 1; mass <= 300; mass++) {

				filename = "";
				if (mass < 10) {
					filename = dbName + ".00" + mass;
				} else if (mass < 100) {
					filename = dbName + ".0" + mass;
				} else {
					filename = dbName + "." + mass;
				}
				filePath = fileDir + filename;
				File f = new File(filePath);
				if (f.exists()) {
					System.out.println(" --->" + filename);
				} else {
					System.out.println("Warning: file for mass="
							+ String.format("%3s", mass)
							+ " does not exist! Skip it." + f.getAbsolutePath());
					continue;
				}

				Vector<String> tempV = Str.readFile(f);
				boolean hasRead = false;
				String line = "";
				// A blank line resets hasRead, so the first non-blank line after each blank line
				// is taken as the start of a dataset and read as its NUCID line. Every later line
				// of that dataset is skipped.
				for (int j = 0; j < tempV.size(); j++) {
					line = tempV.get(j);
					if (line.trim().length() <= 0) {
						hasRead = false;
						continue;
					}

					if (hasRead) {
						continue;
					}

					// now read in the first line of a dataset: NUCID line
					String NUCID = line.substring(0, 5).toUpperCase().trim();
					// Each nuclide is listed only once, at its first dataset.
					if (nucidsV.contains(NUCID)) {
						hasRead = true;
						continue;
					}

					Nucleus nuc = new Nucleus(NUCID);
					int A = nuc.A();
					int Z = nuc.Z();
					int N = nuc.N();
					// A nuclide that does not parse to A>0 with Z and N of at least 0 is left out.
					// Its block is still marked as read.
					if (A > 0 && Z >= 0 && N >= 0 && NUCID.length() > 0) {
						line = String.format("%10d%10d%10d%12s", A, Z, N, NUCID);
						linesV.add(line);
						nucidsV.add(NUCID);
					}

					hasRead = true;

				}

				tempV.clear();

			}

			// No file is written when no nuclide was found, so an older map file is left in place.
			if (linesV.size() > 0) {
				String outpath = fileDir + "nuclide_map." + dbName;
				PrintWriter out = new PrintWriter(new File(outpath));
				for (String line : linesV) {
					out.write(line + "\n");
				}
				out.flush();
				out.close();
			}

			System.out.println("Done loading files");

		} catch (Exception e) {

		}
	}

	/**
	 * <p>
	 * Create nuclide map for ENSDF/XUNDL databases. The whole nuclide map file
	 * is in JSON format:
	 * </p>
	 * 
	 * <code> {NUCID: { A : 14, Z : 7, N : 7, datasets : [C14 BE,C14 TC] }, {
	 * ...}, ... }</code>
	 * <p>
	 * When this method is called, files in the database directory
	 * databasePath/{ensdf|xundl}.* are loaded one by one.
	 * </p>
	 * <p>
	 * The nuclide map files for ENSDF and XUNDL will be named
	 * nuclide_map_ensdf.json and nuclide_map_xundl.json, respectively.
	 * </p>
	 * 
	 * @param databaseName
	 *            ENSDF or XUNDL
	 * @param databasePath
	 *            The path of database
	 */
	public static void makeNuclideMap(String databaseName, String databasePath) {

		try {


			databaseName = databaseName.toUpperCase().trim();
			if (!databaseName.equals("ENSDF") && !databaseName.equals("XUNDL")) {
				System.out.println("Error: incorrect database name: "
						+ databaseName);
				return;
			}

			boolean isENSDF = false;
			if (databaseName.equals("ENSDF")) {
				isENSDF = true;
			}

			if (isENSDF) {
				System.out.println("Loading ENSDF mass chains\n");
			} else {
				System.out.println("Loading XUNDL datasets\n");
			}

			String filename = "";
			String fileDir = databasePath + File.separator;
			String dbName = databaseName.toLowerCase();
			String filePath = "";
			MyJSONObject nuclideMap = new MyJSONObject();

			for (int mass = 1; mass <= 300; mass++) {

				filename = "";
				if (mass < 10) {
					filename = dbName + ".00" + mass;
				} else if (mass < 100) {
					filename = dbName + ".0" + mass;
				} else {
					filename = dbName + "." + mass;
				}
				filePath = fileDir + filename;
				File f = new File(filePath);
				if (f.exists()) {
					System.out.println(" --->" + filename);
				} else {
					System.out.println("Warning: file for mass="
							+ String.format("%3s", mass)
							+ " does not exist! Skip it." + f.getAbsolutePath());
					continue;
				}

				Vector<String> tempV = Str.readFile(f);
				boolean hasRead = false;
				String line = "";
				for (int j = 0; j < tempV.size(); j++) {
					line = tempV.get(j);
					if (line.trim().length() <= 0) {
						hasRead = false;
						continue;
					}

					if (hasRead) {
						continue;
					}

					// now read in the first line of a dataset: NUCID line, padded to 80 columns
					// for its DSID
					line = Str.fixLineLength(line, 80);
					String NUCID = line.substring(0, 5).toUpperCase().trim();
					MyJSONObject isoObj = null;

					// The first dataset of a nuclide creates its entry holding A, Z and N. Later
					// datasets only add their DSID to the existing "datasets" array.
					if (!nuclideMap.containsKey(NUCID)) {
						// add a key=NUCID
						Nucleus nuc = new Nucleus(NUCID);
						int A = nuc.A();
						int Z = nuc.Z();
						int N = nuc.N();
						if (A > 0 && Z >= 0 && N >= 0 && NUCID.length() > 0) {
							isoObj = new MyJSONObject();
							isoObj.put("A", A);
							isoObj.put("Z", Z);
							isoObj.put("N", N);
							nuclideMap.put(NUCID, isoObj);
						}
					} else {
						isoObj = (MyJSONObject) nuclideMap.get(NUCID);
					}

					// check if datasets array exists: { nucid1: { A: xx, ...,
					// datasets: [ds1, ...]}}
					if (isoObj != null) {
						String DSID = line.substring(9, 39).trim();
						JSONArray dsidArray = (JSONArray) isoObj.get("datasets");
						// An empty DSID is not stored, and a nuclide with no DSIDs gets no
						// "datasets" key.
						if (DSID.length() > 0) {
							if (dsidArray == null) {
								dsidArray = new JSONArray();
							}
							dsidArray.add(DSID);
							isoObj.put("datasets", dsidArray);
						}
					}

					hasRead = true;

				}

				tempV.clear();

			}

			// The map file is written even when no nuclide was found.
			String outpath = fileDir + "nuclide_map_" + dbName + ".json";
			nuclideMap.writeJSONFile(outpath);

			System.out.println("Done making ENSDF nuclide map");

		} catch (Exception e) {

		}
	}

	/**
	 * <p>
	 * Create the ENSDF/XUNDL maps for the default database directories. The
	 * contents of nuclide maps are explained in
	 * </p>
	 * <p>
	 * <code>makeNuclideMap(String databaseName, String databasePath)</code>
	 * </p>
	 */
	public static void makeNuclideMaps() {

		try {

			String[] paths = defaultDatabaseDirs();
			String ensdfPath = paths[0];
			String xundlPath = paths[1];

			makeNuclideMap("ENSDF", ensdfPath);
			makeNuclideMap("XUNDL", xundlPath);

		} catch (Exception e) {

		}
	}

	/**
	 * load the JSON nuclide map file and initialize a LinkedHashMap object.
	 * 
	 * @param jsonFilePath
	 * @return
	 */
	public static MyJSONObject loadNuclideMap(String jsonFilePath) {

		try {
			JSONParser parser = new JSONParser();
			File f = new File(jsonFilePath);
			if (!f.exists()) {
				System.out
						.println("Warning: Nuclide map file doesn't exist: \n    "
								+ jsonFilePath);
				return null;
			}

			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
			String dateS = sdf.format(f.lastModified());
			System.out.println("Load the nuclide map file: "
					+ f.getAbsolutePath());
			System.out.println("        last modified: " + dateS);

			JSONObject obj;
			try (FileReader reader = new FileReader(jsonFilePath)) {
				obj = (JSONObject) parser.parse(reader);
			}

			// An empty JSON object is treated the same as a missing file, and the method returns
			// null.
			if (obj == null || obj.isEmpty()) {
				System.out.println("Error: nuclide map file is empty: \n    "
						+ jsonFilePath);
				return null;
			}

			MyJSONObject nuclideObj = new MyJSONObject();
			nuclideObj.putAll(obj);

			// sort nuclide map
			sortMapByNuclide(nuclideObj);

			return nuclideObj;

		} catch (Exception e) {

			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Load ENSDF/XUNDL nuclide map file in default database directory.
	 * 
	 * @param dbName
	 * @return
	 */
	public static MyJSONObject loadDefaultNuclideMap(String dbName) {

		try {
			
			String[] paths = defaultDatabaseDirs();
			String ensdfPath = paths[0];
			String xundlPath = paths[1];

			dbName = dbName.toUpperCase().trim();
			String jsonFilePath = "";
			if (dbName.equals("ENSDF")) {
				// The default directories end with a separator, so the file name is appended
				// directly.
				jsonFilePath = ensdfPath + "nuclide_map_ensdf.json";
			} else if (dbName.equals("XUNDL")) {
				jsonFilePath = xundlPath + "nuclide_map_xundl.json";
			} else {
				return null;
			}

			return loadNuclideMap(jsonFilePath);

		} catch (Exception e) {

		}
		return null;
	}

	/**
	 * Add label '?' to gamma records with missing uncertainties, where the
	 * GQUE column is empty.
	 */
	public static void addQueMarksForGammasNoUnc() {

		try {
			RetrievalTool tool = RetrievalTool.getDefaultData();

			for (GammaWrap gam : tool.getGammasV()) {
				if (gam.DES().isEmpty() && gam.get("GQUE").isEmpty()) {
					gam.put("GQUE", "?");
				}
			}

			tool.writeENSDF("add-label-for-gamma-no-unc.out");

		} catch (Exception e) {

		}
	}

	/**
	 * Remove label '?' from gamma records with no uncertainties; any other
	 * GQUE mark stays.
	 */
	public static void removeQueMarksForGammasNoUnc() {

		try {
			RetrievalTool tool = RetrievalTool.getDefaultData();

			for (GammaWrap gam : tool.getGammasV()) {
				if (gam.DES().isEmpty() && gam.get("GQUE").equals("?")) {
					gam.put("GQUE", "");
				}
			}

			tool.writeENSDF("remove-label-for-gamma-no-unc.out");

		} catch (Exception e) {

		}
	}

	/**
	 * Add label '?' to gamma records with missing uncertainties if their E
	 * values in the list.
	 */
	public static void addQueMarksForGammasInList(String gamListFileName) {

		try {
			RetrievalTool tool = RetrievalTool.getDefaultData();
			Vector<String> inputEGsV = tool.getLinesFromFile(gamListFileName);

			Vector<GammaWrap> gamsV = tool.getGammasV();

			for (GammaWrap gam : gamsV) {
				String egs = gam.ES();
				String degs = gam.DES();
				// Only gammas with no uncertainty are labeled. A gamma is matched when its energy
				// string equals a whole line of the list file.
				if (!degs.isEmpty()) {
					continue;
				}

				// label gamma of interest
				if (inputEGsV.contains(egs)) {
					// An existing GQUE mark is not overwritten.
					if (gam.get("GQUE").isEmpty()) {
						gam.put("GQUE", "?");
					}
				}
			}

			tool.writeENSDF("add-label-for-gamma-no-unc.out");

		} catch (Exception e) {

		}
	}

	/**
	 * remove label '?' from gamma records if their E values in the list but
	 * without uncertainties.
	 */
	public static void removeQueMarksForGammasInList(String gamListFileName) {

		try {
			RetrievalTool tool = RetrievalTool.getDefaultData();
			Vector<String> inputEGsV = tool.getLinesFromFile(gamListFileName);

			Vector<GammaWrap> gamsV = tool.getGammasV();

			for (GammaWrap gam : gamsV) {
				String egs = gam.ES();
				String degs = gam.DES();
				if (!degs.isEmpty()) {
					continue;
				}

				// label gamma of interest
				if (inputEGsV.contains(egs)) {
					// Only an exact "?" is cleared; any other GQUE value is kept.
					if (gam.get("GQUE").equals("?")) {
						gam.put("GQUE", "");
					}
				}
			}

			tool.writeENSDF("remove-label-for-gamma-no-unc.out");

		} catch (Exception e) {

		}
	}

	public static void removeLinesByPattern(String pattern) {

		try {
			RetrievalTool tool = RetrievalTool.getDefaultData();

			Vector<String> newLinesV = new Vector<String>();
			// A line is dropped when it contains the pattern anywhere, not only at its start.
			for (String line : tool.linesV) {
				if (line.contains(pattern)) {
					continue;
				}
				newLinesV.add(line);
			}

			tool.writeENSDF(newLinesV, "remove-lines.out");

		} catch (Exception e) {

		}
	}

	/**
	 * Calculate final level energies from the primary gammas of the last
	 * level, with recoil correction using the AME mass.
	 */
	private static void calculateFinalELOfPrimaryGammas() {

		RetrievalTool tool = RetrievalTool.getDefaultData();

		Vector<LevelWrap> levsV = tool.getLevelsV();
		LevelWrap lastLev = levsV.lastElement();
		String NUCID = lastLev.NUCID();

		SDS2XDX mass = AMEConfig.getMass(NUCID);
		// The AME mass is scaled by 1e-6 before it is passed to the recoil formulas, which expect
		// that scale.
		mass = mass.multiply(1.e-6);

		// Walks the gammas of the highest level from last to first. For each one, EF = EI - EG·f,
		// where f is the ratio of the recoil-corrected energy to the raw energy.
		for (int i = lastLev.gammaWrapsV().size() - 1; i >= 0; i--) {

			GammaWrap gam = lastLev.gammaWrapsV().get(i);

			// A gamma with e()=0 gives f as 0/0 or infinity, so its line prints a meaningless EG
			// and EF.
			double corrE = EnsdfUtil.EGRecoilCorr(gam.e(), mass.x());
			double f = corrE / gam.e();

			SDS2XDX sxEG = new SDS2XDX(gam.ES(), gam.DES());
			sxEG = sxEG.multiply(f);

			SDS2XDX sxEI = new SDS2XDX(lastLev.ES(), lastLev.DES());
			SDS2XDX sxEF = sxEI.subtract(sxEG);

			int len = 13;
			String EIS = XDX.printSDS(sxEI.s(), sxEI.ds(), len, "L");
			String EGS = XDX.printSDS(sxEG.s(), sxEG.ds(), len, "L");
			String EFS = XDX.printSDS(sxEF.s(), sxEF.ds(), len, "L");

			String s = String.format("  EI=%-13s  EG=%-13s  EF=%-13s", EIS,
					EGS, EFS);
			System.out.println(s);
		}
	}

	/**
	 * Derive EG for L->ground transitions after undo the EL recoil correction.
	 */
	private static void setGroundStateEGFromEL() {

		RetrievalTool tool = RetrievalTool.getDefaultData();

		Vector<LevelWrap> levsV = tool.getLevelsV();
		LevelWrap lastLev = levsV.lastElement();
		String NUCID = lastLev.NUCID();

		SDS2XDX mass = AMEConfig.getMass(NUCID);
		mass = mass.multiply(1.e-6);

		for (LevelWrap lev : levsV) {

			if (lev.gammaWrapsV().size() == 0) {
				continue;
			}

			GammaWrap lastGam = lev.gammaWrapsV().lastElement();
			int FLI = lastGam.FLI();
			// Only a level whose last gamma ends on final level index 0 is changed. That gamma's
			// EG is replaced with the level energy with the recoil correction undone.
			if (FLI != 0) {
				continue;
			}

			// An EG written without a decimal point is left untouched.
			if (!lastGam.ES().contains(".")) {
				continue;
			}

			double e = lev.e();
			double decorrE = EnsdfUtil.EGRecoilDeCorr(e, mass.x());
			double f = decorrE / e;

			SDS2XDX sxEG = new SDS2XDX(lev.ES(), lev.DES());
			// An integer DEL is passed on as the error limit before scaling, so the rounding of
			// the result follows it.
			if (Str.isInteger(lev.DES())) {
				sxEG.setErrorLimit(Integer.parseInt(lev.DES()));
			}
			sxEG = sxEG.multiply(f);
			lastGam.put("EG", sxEG.s());
			lastGam.put("DEG", sxEG.ds());
		}

		tool.writeENSDF("set-gs-EG-from-EL.out");
	}

	/**
	 * Print energies of level gammas that have a decimal value but no
	 * uncertainty.
	 * 
	 * @throws IOException
	 */
	public static void printGammaWithNoUnc_old() throws IOException {

		RetrievalTool tool = RetrievalTool.getDefaultData();

		Vector<GammaWrap> gamsV = tool.getLevelGammasV();

		int count = 0;
		for (GammaWrap gam : gamsV) {

			String es = gam.ES();
			String des = gam.DES();
			if (es.isEmpty() || !des.isEmpty()) {
				continue;
			}
			if (!es.contains(".")) {
				continue;
			}

			System.out.println(es);
			count++;
		}

		System.out.println("#### total count=" + count);
	}
	
	/**
	 * Print energies of level gammas with flag G that have no uncertainty.
	 * 
	 * @throws IOException
	 */
	public static void printGammaWithNoUnc() throws IOException {

		RetrievalTool tool = RetrievalTool.getDefaultData();

		Vector<LevelWrap> levsV = tool.getLevelsV();
		int count = 0;
		for (LevelWrap lev : levsV) {
			lev.get("XREF");
			
			Vector<GammaWrap> gamsV = lev.gammaWrapsV();
			for (GammaWrap gam : gamsV) {
				String es = gam.ES();
				String des = gam.DES();
				if (es.isEmpty() || !des.isEmpty()) {
					continue;
				}
				if (!gam.get("GFLAG").contains("G")) {
					continue;
				}
                
				System.out.println(es);
				count++;
			}
		}
		System.out.println("#### total count=" + count);
	}

	/**
	 * Print out the record data for the fields in the name-length map.
	 * 
	 * @param rec
	 * @param nameLenMap
	 * @return
	 */
	public String printRecord(ENSDFRecord rec,
			LinkedHashMap<String, Integer> nameLenMap) {

		try {
			String formatStr = "";
			String out = "";
			String s = "";
			String ds = "";
			String unitS = "";
			for (String name : nameLenMap.keySet()) {
				int len = nameLenMap.get(name);
				formatStr = name + "=%-" + len + "s ";

				s = rec.get(name);
				// For each field the uncertainty is read from the field named with a "D" in front,
				// such as DEG for EG.
				ds = rec.get("D" + name);
				if (ds == null) {
					ds = "";
				}
				unitS = "";
				// Half-life shows its unit from the TU field, a WIDTH field from its name + "_UNIT"
				// field.
				if (name.equals("T")) {
					unitS = rec.get("TU");
				} else if (name.startsWith("WIDTH")) {
					unitS = rec.get(name + "_UNIT");
				}

				// append unit entry if any
				if (unitS.length() > 0 && s.length() > 0) {
					s = s + " " + unitS;
				}

				// Each column is width len+1 and left-aligned. The widths come from
				// EnsdfConfig.makeNameLenMap.
				s = XDX.printSDS(s, ds, len + 1, "LEFT");
				out += String.format(formatStr, s);
			}

			return out;

		} catch (Exception e) {

		}
		return "";
	}

	/**
	 * Print out the record data. First convert the names of entry fields to
	 * a name-length map.
	 * 
	 * @param rec
	 * @param namesV
	 * @return
	 */
	public String printRecord(ENSDFRecord rec, Vector<String> namesV) {

		LinkedHashMap<String, Integer> nameLenMap = EnsdfConfig
				.makeNameLenMap(namesV);

		return printRecord(rec, nameLenMap);
	}

	/**
	 * <p>
	 * Refine a list of name strings with comma as delimiter. Now, common names
	 * can be used. For example, user can use E instead of EL or EG. After
	 * processing, these common names are replaced by their proper names.
	 * </p>
	 * <p>
	 * The name "M" will be replaced by "MUL". Names "E" and "DE" get the
	 * record type appended, e.g. "EG" for gamma records.
	 * </p>
	 * 
	 * @param nameList
	 * @return
	 */
	public Vector<String> parseEntryNameList(String nameList, String recType) {

		Vector<String> listV = new Vector<String>();
		try {
			String name = "";
			recType = recType.toUpperCase().trim();
			if (recType.length() > 0) {
				// Only the first letter of the record type is kept, for example "GAMMA" becomes
				// "G".
				recType = recType.charAt(0) + "";
			}

			nameList = nameList.toUpperCase().trim();
			// Runs of commas are treated as one separator. Spaces inside the list are kept, so "E,
			// RI" yields " RI", which is rejected as unrecognized.
			String[] temp = nameList.split("[,]+");
			for (int i = 0; i < temp.length; i++) {
				name = temp[i];
				// E and DE become EL or DEL, or EG or DEG, and FLAG and QUE become LFLAG or GFLAG
				// and LQUE or GQUE, for any record type, before the type-specific aliases are checked.
				if (name.equals("E") || name.equals("DE")) {
					name += recType;
				} else if (name.equals("FLAG") || name.equals("QUE")) {
					name = recType + name;
				} else if (recType.equals("L")) {
					if (name.equals("J") || name.equals("JP")
							|| name.equals("SPIN")) {
						name = "JPI";
					} else if (!EnsdfConfig.isLevelColumn(name)) {
						System.out
								.println("*** Unrecognized level record name="
										+ name);
						name = "";
					}
				} else if (recType.equals("G")) {
					if (name.equals("M") || name.startsWith("MULT")) {
						name = "MUL";
					} else if (name.equals("EL")) {
						name = "ELI";
					} else if (name.equals("EI") || name.equals("EF")) {
						// EI and EF become ELI and ELF, and DEI and DEF become DELI and DELF.
						name = "EL" + name.charAt(name.length() - 1);
					} else if (name.equals("DEI") || name.equals("DEF")) {
						name = "DEL" + name.charAt(name.length() - 1);
					} else if (name.equals("JPI") || name.equals("JPF")) {
						name = "J" + name.charAt(name.length() - 1);
					} else if (!EnsdfConfig.isGammaColumn(name)) {
						System.out.println("*** Unrecognized gamma record name="
								+ name);
						name = "";
					}
				} else if (!EnsdfConfig.isValidDataColumn(name)) {
					System.out.println("*** Unrecognized name=" + name);
					name = "";
				}

				if (name.length() > 0) {
					listV.add(name);
				}
			}

			return listV;
		} catch (Exception e) {

		}

		return listV;
	}

	/**
	 * Print level records ordered from E=0 to hightest E (order="ASC") or
	 * highest E to ground state (order="DES").
	 * 
	 * For example, names="SPIN,QUE"
	 * 
	 * @param order
	 * @param names
	 * @return
	 */
	public String printLevels(String order, String names) {

		try {
			Vector<LevelWrap> levsV = getLevelsV();

			order = order.toUpperCase();
			// Any order starting with "DES" reverses the list, so "DESC" works as well as "DES";
			// any other value keeps the ascending order.
			if (order.startsWith("DES")) {
				// descending order of level energy
				levsV = EnsdfUtil.reverse(levsV);
			}

			String out = "";

			Vector<String> nameListV = parseEntryNameList(names, "L");
			LinkedHashMap<String, Integer> nameLenMap = EnsdfConfig
					.makeNameLenMap(nameListV);

			for (LevelWrap lev : levsV) {
				String line = printRecord(lev, nameLenMap);
				out += (line + "\n");
			}

			return out;
		} catch (Exception e) {

		}

		return "";
	}

	/**
	 * Print gamma records.
	 * 
	 * For example, levOrder="ASC", gamOrder="DESC", names="EL,JPI".
	 * 
	 * Leave levOrder="" to print all gamma records sorted, in ascending order
	 * or, with gamOrder="DES", in descending order.
	 * 
	 * @param levOrder
	 *            If specified, group gamma records under levels. Order of
	 *            levels is controlled by this argument. Unplaced gamma records
	 *            are printed first.
	 * @param gamOrder
	 *            This is applied to all gamma records if levOrder is empty or
	 *            applied to group gamma records under level records.
	 * @param names
	 * @return
	 */
	public String printGammas(String levOrder, String gamOrder, String names) {

		try {
			Vector<LevelWrap> levsV = getLevelsV();

			gamOrder = gamOrder.toUpperCase();
			levOrder = levOrder.toUpperCase();

			Vector<String> nameListV = parseEntryNameList(names, "G");
			LinkedHashMap<String, Integer> nameLenMap = EnsdfConfig
					.makeNameLenMap(nameListV);

			String out = "";
			Vector<GammaWrap> gamsV = new Vector<GammaWrap>();

			// unplaced gamma records first, followed by level gamma records
			if (!levOrder.isEmpty()) {

				// prompt unplaced gammas
				gamsV.addAll(getUnpGammasV());

				if (levOrder.startsWith("DES")) {
					// descending order of level energy
					levsV = EnsdfUtil.reverse(levsV);
				}

				if (gamOrder.startsWith("DES")) {
					for (LevelWrap lev : levsV) {
						Vector<GammaWrap> tempGamsV = lev.gammaWrapsV();
						gamsV.addAll(EnsdfUtil.reverse(tempGamsV));
					}
				} else {
					for (LevelWrap lev : levsV) {
						gamsV.addAll(lev.gammaWrapsV());
					}
				}
			} else {
				gamsV = getGammasV();
				// sort all gamma records
				Util.sortGammas(gamsV);
				if (gamOrder.startsWith("DES")) {
					gamsV = EnsdfUtil.reverse(gamsV);
				}
			}

			for (GammaWrap gam : gamsV) {
				String line = printRecord(gam, nameLenMap);
				out += (line + "\n");
			}

			return out;
		} catch (Exception e) {

		}

		return "";
	}

	/*
	 * Here starts the testing methods
	 */

	public static void test0() throws IOException {

		addQueMarksForGammasInList("gamma-list.txt");

	}

	public static void test1() throws IOException {

		RetrievalTool tool = RetrievalTool.getDefaultData();

		String name = "EG";
		Vector<SDS> tempV = tool.getSDSV(name, "G", false);

		int count = 0;
		for (SDS sds : tempV) {

			if (sds.isEmpty() || !sds.ds().isEmpty()) {
				continue;
			}

			count++;

			System.out.println(sds);
		}

		System.out.println("#### total count=" + count);
	}

	public static void test2() throws IOException {

		RetrievalTool tool = RetrievalTool.getDefaultData();

		String s = tool.printGammas("", "DES", "E,RI");

		System.out.println(s);
	}

	// sort the nuclide map by A, then by Z
	public static LinkedHashMap<String, Object> sortMapByNuclide(
			MyJSONObject nuclideMap) {

		try {
			// Orders entries by A and then by Z, so the map reads like a chart of mass chains. Two
			// entries with equal A and Z compare as equal.
			Comparator<Map.Entry<String, Object>> isotopeComparator = new Comparator<Map.Entry<String, Object>>() {

				@Override
				public int compare(Map.Entry<String, Object> isotope1,
						Map.Entry<String, Object> isotope2) {
					// Every map value has to be a JSON object holding integer A and Z. Any other
					// value makes compare throw, and the whole sort then returns null.
					MyJSONObject obj1 = new MyJSONObject(
							(JSONObject) isotope1.getValue());
					MyJSONObject obj2 = new MyJSONObject(
							(JSONObject) isotope2.getValue());
					int Z1 = (int) obj1.get("Z", "I");
					int A1 = (int) obj1.get("A", "I");
					int Z2 = (int) obj2.get("Z", "I");
					int A2 = (int) obj2.get("A", "I");
					if (A1 > A2) {
						return 1;
					} else if (A1 < A2) {
						return -1;
					} else {
						if (Z1 > Z2) {
							return 1;
						} else if (Z1 < Z2) {
							return -1;
						} else {
							return 0;
						}
					}
				}
			};

			nuclideMap.sortByComparator(isotopeComparator);

			return nuclideMap.getSortedMap();
		} catch (Exception e) {

			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Estimate the maximum A for a given Z.
	 * 
	 * @param Z
	 * @return
	 */
	public static int estimateMaxAForZ(int Z) {

		if (Z < 0) {
			return 0;
		}

		// Quadratic fit of the heaviest A per Z, rounded up. Example: Z=17 gives
		// -0.6936+47.26+14=60.57, so 61.
		int max = (int) Math.ceil(-0.0024 * Z * Z + 2.78 * Z + 14.0);

		// Z=92 alone gets 6 more on top of the fit.
		if (Z == 92) {
			max += 6;
		}

		return max;
	}

	/**
	 * Estimate minimum A for a given Z.
	 * 
	 * @param Z
	 * @return
	 */
	public static int estimateMinAForZ(int Z) {

		if (Z < 0) {
			return 0;
		}

		// Quadratic fit of the lightest A per Z, rounded down and never below Z. Example: Z=17
		// gives 2.2542+27.2-9=20.45, so 20.
		int min = (int) Math.floor(0.0078 * Z * Z + 1.6 * Z - 9.0);

		if (min < Z) {
			min = Z;
		}

		return min;
	}

	/**
	 * Estimate maximum Z for a given A.
	 * 
	 * @param A
	 * @return
	 */
	public static int estimateMaxZForA(int A) {

		if (A <= 0) {
			return 0;
		}

		// Quadratic fit of the largest Z per A, rounded up and capped at A. Example: A=35 gives
		// -0.6125+18.55+6=23.94, so 24.
		int max = (int) Math.ceil(-0.0005 * A * A + 0.53 * A + 6.0);
		if (max > A) {
			max = A;
		}

		return max;
	}

	/**
	 * Estimate minimum Z for a given A.
	 * 
	 * @param A
	 * @return
	 */
	public static int estimateMinZForA(int A) {

		if (A <= 0) {
			return 0;
		}

		// Quadratic fit of the smallest Z per A, rounded down. Example: A=35 gives
		// 0.245+12.173-4.5=7.92, so 7. Results below zero are raised to 0.
		int min = (int) Math.floor(0.0002 * A * A + 0.3478 * A - 4.5);

		// For A from 246 to 255 the fit is lowered by 1 to 5.
		if (A >= 246 && A <= 255) {
			if (A == 246 || A == 247) {
				min--;
			} else if (A == 248 || A == 249 || A == 250) {
				min -= 2;
			} else if (A == 251 || A == 252) {
				min -= 3;
			} else if (A == 253 || A == 254) {
				min -= 4;
			} else if (A == 255) {
				min -= 5;
			}
		}

		if (min < 0) {
			min = 0;
		}
		return min;
	}

	/**
	 * Estimate maximum Z for a given N.
	 * 
	 * @param N
	 * @return
	 */
	public static int estimateMaxZForN(int N) {

		if (N < 0) {
			return 0;
		}

		// Quadratic fit of the largest Z per N, rounded up. For N of 176 and above it is raised by
		// 2, then capped at N.
		int max = (int) Math.ceil(-0.0019 * N * N + 0.94 * N + 10.4);

		if (N >= 176) {
			max += 2;
		}

		if (max > N) {
			max = N;
		}

		return max;
	}

	/**
	 * Estimate minimum Z for a given N.
	 * 
	 * @param N
	 * @return
	 */
	public static int estimateMinZForN(int N) {

		if (N < 0) {
			return 0;
		}

		// Uses the same coefficients as estimateMinZForA, here applied to N. For N from 157 to 163
		// the result is lowered by 2 to 5 and then floored at 0.
		int min = (int) Math.floor(0.0002 * N * N + 0.3478 * N - 4.5);

		if (N >= 157 && N <= 163) {
			if (N == 157 || N == 158 || N == 159) {
				min -= 2;
			} else if (N == 160) {
				min -= 3;
			} else if (N == 161 || N == 162) {
				min -= 4;
			} else if (N == 163) {
				min -= 5;
			}
		}

		if (min < 0) {
			min = 0;
		}
		return min;
	}

	/**
	 * Get the possible isotopes from a given Z. Return all possible candidates
	 * sorted by A.
	 * 
	 * If nuclideMap is empty, all possible candidates are returned. Otherwise,
	 * only those contained in nuclideMap will be returned.
	 * 
	 * @param Z
	 * @param nuclideMap
	 *            if not empty, only contains those in the database.
	 * @return
	 */
	public static Vector<String> getNUCIDsByZ(int Z, MyJSONObject nuclideMap) {

		Vector<String> out = new Vector<String>();

		try {
			Vector<String> massNumbersV = getMassNumbersByZ(Z, nuclideMap);
			// Each NUCID is built as A followed by the element symbol, for example "35" with Z=17
			// giving 35 plus that symbol. Matching is done later against the uppercased name in
			// each dataset.
			String EN = Nucleus.getElementSymbolByZ(Z);

			for (String AS : massNumbersV) {
				out.add(AS + EN);
			}

			return out;

		} catch (Exception e) {

		}

		return out;

	}

	/**
	 * Get the possible mass numbers A from a given Z. Return all possible
	 * candidates sorted by A.
	 * 
	 * @param Z
	 * @param nuclideMap
	 * @return
	 */
	public static Vector<String> getMassNumbersByZ(int Z, MyJSONObject nuclideMap) {

		Vector<String> out = new Vector<String>();

		try {
			String EN = Nucleus.getElementSymbolByZ(Z);
			EN = EN.toUpperCase();
			if (EN.isEmpty()) {
				return out;
			}

			// if a nuclide map is available, check it
			if (nuclideMap != null && !nuclideMap.isEmpty()) {

				// When the map is present it alone decides the answer; the estimated A range is
				// used only when the map is null or empty. Results come in map order, which
				// loadNuclideMap sorts by A.
				for (Object key : nuclideMap.getSortedMap().keySet()) {
					String NUCID = (String) key;
					MyJSONObject isoObj = new MyJSONObject(
							(JSONObject) nuclideMap.get(NUCID));
					int Z1 = (int) isoObj.get("Z", "I");
					int A1 = (int) isoObj.get("A", "I");
					if (Z1 == Z && A1 > 0) {
						out.add(A1 + "");
					}
				}

				return out;
			}

			// otherwise use the estimated range of A
			int minA = estimateMinAForZ(Z);
			int maxA = estimateMaxAForZ(Z);

			// A Z whose min estimate is above its max estimate gets an empty list.
			if (minA <= maxA) {
				for (int i = minA; i <= maxA; i++) {
					out.add(i + "");
				}
				return out;
			}

		} catch (Exception e) {

		}

		return out;

	}

	public static void testMap() {

		try {
			MyJSONObject nuclideMap = loadDefaultNuclideMap("ENSDF");

			sortMapByNuclide(nuclideMap);
		} catch (Exception e) {

		}
	}

	public static void printMap() {

		try {

			MyJSONObject nuclideMap = loadDefaultNuclideMap("ENSDF");

			sortMapByNuclide(nuclideMap);

			double max = 0;
			double min = 1000.;
			int AatMax = -1;
			int AatMin = -1;
			int ZatMax = -1;
			int ZatMin = -1;

			PrintWriter out = new PrintWriter(new File("test.txt"));

			int MAXZ = 130;
			int MAXA = 310;
			int MAXN = 200;
			int[] maxAofZ = new int[MAXZ];
			int[] minAofZ = new int[MAXZ];
			int NZ = 0;
			Arrays.fill(maxAofZ, -1);
			Arrays.fill(minAofZ, 1000);

			int[] maxZofA = new int[MAXA];
			int[] minZofA = new int[MAXA];
			int NA = 0;
			Arrays.fill(maxZofA, -1);
			Arrays.fill(minZofA, 1000);

			int[] maxZofN = new int[MAXN];
			int[] minZofN = new int[MAXN];
			int NN = 0;
			Arrays.fill(maxZofN, -1);
			Arrays.fill(minZofN, 1000);

			for (Object key : nuclideMap.getSortedMap().keySet()) {
				String NUCID = (String) key;
				MyJSONObject isoObj = new MyJSONObject(
						(JSONObject) nuclideMap.get(NUCID));
				int A1 = (int) isoObj.get("A", "I");
				int Z1 = (int) isoObj.get("Z", "I");
				int N1 = A1 - Z1;

				if (A1 > 0 && Z1 >= 0) {
					// A, Z and N index fixed arrays of size 310, 130 and 200. Any nuclide outside
					// these sizes throws and ends the printout silently.
					if (maxZofA[A1] < 0) {
						NA++;
					}
					if (maxAofZ[Z1] < 0) {
						NZ++;
					}
					if (N1 >= 0) {
						if (maxZofN[N1] < 0) {
							NN++;
						}
					}
				}

				// Z=0 entries are counted above but skipped here, which also keeps the N/Z ratio
				// free of a zero divisor.
				if (A1 <= 0 || Z1 <= 0 || N1 < 0) {
					continue;
				}

				if (A1 > maxAofZ[Z1]) {
					maxAofZ[Z1] = A1;
				}
				if (A1 < minAofZ[Z1]) {
					minAofZ[Z1] = A1;
				}

				if (Z1 > maxZofA[A1]) {
					maxZofA[A1] = Z1;
				}
				if (Z1 < minZofA[A1]) {
					minZofA[A1] = Z1;
				}

				if (Z1 > maxZofN[N1]) {
					maxZofN[N1] = Z1;
				}
				if (Z1 < minZofN[N1]) {
					minZofN[N1] = Z1;
				}

				double r = (A1 - Z1 + 0.0) / Z1;

				if (r > max) {
					max = r;
					AatMax = A1;
					ZatMax = Z1;
				}

				if (r < min) {
					min = r;
					AatMin = A1;
					ZatMin = Z1;
				}

				if (A1 > Z1) {
					String line = String
							.format("%6d %6d %6d %10f %10f", A1, Z1, A1 - Z1,
									(A1 + 0.0) / Z1, Math.log(A1 - Z1 + 0.0)
											/ Z1);
					out.write(line + "\n");
				}

			}

			out.flush();
			out.close();

			// Loops N from 0 to NN-1, the number of distinct N values seen, so this only covers
			// every N when the seen values start at 0 with no gaps.
			for (int i = 0; i < NN; i++) {
				if (minZofN[i] >= MAXN) {
					continue;
				}
				double r1 = -1.0;
				if (minZofN[i] > 0) {
					r1 = (i + 0.0) / minZofN[i];
				}
				String line = String.format("%-6d %-6d  %-6d  %-10f  %-10f", i,
						minZofN[i], maxZofN[i], r1, (i + 0.0) / maxZofN[i]);
				System.out.println(line);
			}

		} catch (Exception e) {

		}
	}

	public static void main(String[] args) throws IOException {

		Vector<ENSDFWrap> ensWrapsV = getDatasetsByZ(17, "ENSDF");
		for (ENSDFWrap ew : ensWrapsV) {
			System.out.println("NUCID=" + ew.NUCID() + " DSID=" + ew.DSID());
		}
	}

}
