// Replacement of the maker's string helpers, written from this project's callers only.
package ensdfparser.nds.util;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Vector;

public class Str {

	public static boolean isNumeric(String s) {
		if (s == null || s.trim().isEmpty()) return false;
		try {
			Double.parseDouble(s.trim());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public static boolean isInteger(String s) {
		if (s == null) return false;
		return s.trim().matches("[+-]?\\d+");
	}

	/** true for a non-empty text of letters only, such as LT, GE, AP */
	public static boolean isLetters(String s) {
		if (s == null) return false;
		return s.trim().matches("[A-Za-z]+");
	}

	public static Vector<String> readFile(File f) throws IOException {
		return new Vector<String>(Files.readAllLines(f.toPath(), StandardCharsets.ISO_8859_1));
	}

	/** pads with blanks, or cuts, to exactly n characters */
	public static String fixLineLength(String line, int n) {
		if (line.length() >= n) return line.substring(0, n);
		return String.format("%-" + n + "s", line);
	}

	public static int findNDigitsAfterDot(String s) {
		s = s.trim();
		int n = s.toUpperCase().indexOf("E");
		if (n >= 0) s = s.substring(0, n);
		n = s.indexOf(".");
		if (n < 0) return 0;
		return s.length() - n - 1;
	}

	public static String roundToNDigitsAfterDot(String s, int n) {
		try {
			return new BigDecimal(s.trim()).setScale(n, RoundingMode.HALF_UP).toPlainString();
		} catch (Exception e) {
			return s;
		}
	}

	/**
	 * splits a text into 80-column ENSDF lines of the given record type (e.g. "cG") under the
	 * NUCID (e.g. 35CL, written " 35CL"), the first with a blank column 6, the others numbered as
	 * continuations
	 */
	public static Vector<String> makeENSDFLines(String NUCID, String type, String text) {
		Vector<String> out = new Vector<String>();
		String nucid = NUCID.trim();
		int n0 = 0;
		while (n0 < nucid.length() && Character.isDigit(nucid.charAt(n0))) n0++;
		String prefix = String.format("%3s%-2s", nucid.substring(0, n0), nucid.substring(n0));
		String rest = text.trim();
		int width = 71;
		int n = 1;
		while (!rest.isEmpty()) {
			String piece = rest;
			if (piece.length() > width) {
				int cut = piece.lastIndexOf(' ', width);
				if (cut <= 0) cut = width;
				piece = rest.substring(0, cut);
			}
			rest = rest.substring(piece.length()).trim();
			String c = (n == 1) ? " " : String.valueOf(n <= 9 ? (char) ('0' + n) : (char) ('A' + n - 10));
			out.add(fixLineLength(prefix + c + String.format("%-2s", type) + " " + piece.trim(), 80));
			n++;
		}
		return out;
	}

	public static Vector<String> splitString(String s, String separator) {
		Vector<String> out = new Vector<String>();
		int start = 0, n;
		while ((n = s.indexOf(separator, start)) >= 0) {
			out.add(s.substring(start, n));
			start = n + separator.length();
		}
		out.add(s.substring(start));
		return out;
	}

	public static String[] trimArray(String[] a) {
		String[] out = new String[a.length];
		for (int i = 0; i < a.length; i++) out[i] = a[i].trim();
		return out;
	}

	public static Vector<String> trimV(Vector<String> v) {
		Vector<String> out = new Vector<String>();
		for (String s : v) out.add(s.trim());
		return out;
	}
}
