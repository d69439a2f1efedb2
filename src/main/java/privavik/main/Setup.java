package privavik.main;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Properties;

/**
 * The settings kept between runs (the output folder and the folder of the last input file), in a
 * plain properties file in the user's home folder, or in the working folder when there is none.
 */
public class Setup {
	public static String outdir = System.getProperty("user.dir");
	public static String filedir = System.getProperty("user.dir");

	/**
	 * The working folder stands in when user.home is unset or not a folder, so there is always a
	 * file to read or write.
	 */
	private static File file() {
		File home = new File(System.getProperty("user.home", ""));
		if (!home.isDirectory()) home = new File(System.getProperty("user.dir"));
		return new File(home, ".privavik.properties");
	}

	public static void load() {
		Properties p = new Properties();
		try (FileReader in = new FileReader(file())) {
			p.load(in);
		} catch (Exception e) {
			// A missing or unreadable file returns before any value is taken, so both folders keep
			// their defaults.
			return;
		}
		outdir = p.getProperty("outdir", outdir);
		filedir = p.getProperty("filedir", filedir);
	}

	public static void save() {
		Properties p = new Properties();
		p.setProperty("outdir", outdir);
		p.setProperty("filedir", filedir);
		// A failed write is ignored; the settings then last only for this run.
		try (FileWriter out = new FileWriter(file())) {
			p.store(out, "settings kept between runs");
		} catch (Exception e) {
		}
	}
}
