// Replacement of the maker's value-with-uncertainty class, written from this project's callers only.
package ensdfparser.calc;

public class XDX {

	/**
	 * value and uncertainty as one text ("1234.5 3"), padded to len characters, left-aligned for an
	 * alignment starting with L, else right-aligned
	 */
	public static String printSDS(String s, String ds, int len, String align) {
		String sds = (s.trim() + " " + ds.trim()).trim();
		if (len <= 0) return sds;
		return String.format("%" + (align.toUpperCase().startsWith("L") ? "-" : "") + len + "s", sds);
	}
}
