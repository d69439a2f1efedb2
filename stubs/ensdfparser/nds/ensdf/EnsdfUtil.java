// Replacement of the maker's ENSDF utilities, written from this project's callers only.
package ensdfparser.nds.ensdf;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Vector;

public class EnsdfUtil {
	/** keV per atomic mass unit */
	private static final double UC2 = 931494.10242;

	/** a new vector with the elements in reverse order */
	public static <T> Vector<T> reverse(Vector<T> v) {
		Vector<T> out = new Vector<T>(v);
		Collections.reverse(out);
		return out;
	}

	/**
	 * the transition energy (level difference, keV) of a gamma of energy eg (keV) emitted by a
	 * nucleus of the given mass (u): eg plus the recoil energy eg^2/(2Mc^2)
	 */
	public static double EGRecoilCorr(double eg, double mass) {
		return eg + eg * eg / (2 * mass * UC2);
	}

	/** the gamma energy (keV) of a transition energy e (keV): the inverse of EGRecoilCorr */
	public static double EGRecoilDeCorr(double e, double mass) {
		double mc2 = mass * UC2;
		return mc2 * (Math.sqrt(1 + 2 * e / mc2) - 1);
	}

	/** writes the lines, one a line, into the file (made anew) */
	public static void saveENSDF(Vector<String> lines, String filepath) throws IOException {
		try (PrintWriter out = new PrintWriter(filepath, "ISO-8859-1")) {
			for (String line : lines) out.print(line + "\n");
		}
	}
}
