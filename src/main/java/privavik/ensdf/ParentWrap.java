package privavik.ensdf;

import ensdfparser.ensdf.Record;

/**
 * The parent record of a decay dataset: energy, its uncertainty and spin-parity.
 */
public class ParentWrap {
	private String es = "", des = "", jpa = "";

	public ParentWrap(Record rec) {
		if (rec == null) return;
		String line = rec.recordLine();
		// As 0-based substrings: energy is columns 10 to 19, its uncertainty 20 to 21, and
		// spin-parity 22 to 39.
		es = line.substring(9, 19).trim();
		des = line.substring(19, 21).trim();
		jpa = line.substring(21, 39).trim();
	}

	public String ES() { return es; }
	public String DES() { return des; }
	public String JPA() { return jpa; }
}
