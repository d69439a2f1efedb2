// Replacement of the maker's nucleus class, written from this project's callers only:
// parses an ENSDF NUCID (mass in columns 1-3, element symbol in 4-5).
package ensdfparser.ensdf;

public class Nucleus {
	private static final String[] SYMBOLS = { "NN", "H", "HE", "LI", "BE", "B", "C", "N", "O", "F", "NE",
			"NA", "MG", "AL", "SI", "P", "S", "CL", "AR", "K", "CA", "SC", "TI", "V", "CR", "MN", "FE", "CO",
			"NI", "CU", "ZN", "GA", "GE", "AS", "SE", "BR", "KR", "RB", "SR", "Y", "ZR", "NB", "MO", "TC",
			"RU", "RH", "PD", "AG", "CD", "IN", "SN", "SB", "TE", "I", "XE", "CS", "BA", "LA", "CE", "PR",
			"ND", "PM", "SM", "EU", "GD", "TB", "DY", "HO", "ER", "TM", "YB", "LU", "HF", "TA", "W", "RE",
			"OS", "IR", "PT", "AU", "HG", "TL", "PB", "BI", "PO", "AT", "RN", "FR", "RA", "AC", "TH", "PA",
			"U", "NP", "PU", "AM", "CM", "BK", "CF", "ES", "FM", "MD", "NO", "LR", "RF", "DB", "SG", "BH",
			"HS", "MT", "DS", "RG", "CN", "NH", "FL", "MC", "LV", "TS", "OG" };

	private int A = -1, Z = -1;
	private String EN = "";

	/** a NUCID such as " 35CL", "35Cl" or a mass number alone ("35") */
	public Nucleus(String NUCID) {
		String s = NUCID.trim().toUpperCase();
		int n = 0;
		while (n < s.length() && Character.isDigit(s.charAt(n))) n++;
		if (n > 0) A = Integer.parseInt(s.substring(0, n));
		EN = s.substring(n).trim();
		for (int z = 0; z < SYMBOLS.length && !EN.isEmpty(); z++)
			if (SYMBOLS[z].equals(EN)) Z = z;
	}

	public int A() { return A; }
	public int Z() { return Z; }
	public int N() { return (A < 0 || Z < 0) ? -1 : A - Z; }
	public int z() { return Z(); }
	public int n() { return N(); }
	/** the element symbol as ENSDF writes it, e.g. CL */
	public String EN() { return EN; }
	/** the NUCID without blanks, e.g. 35CL */
	public String nameENSDF() { return (A < 0 ? "" : String.valueOf(A)) + EN; }

	/** the ENSDF element symbol of Z (NN for Z=0), empty when Z is out of range */
	public static String getElementSymbolByZ(int Z) {
		if (Z < 0 || Z >= SYMBOLS.length) return "";
		return SYMBOLS[Z];
	}
}
