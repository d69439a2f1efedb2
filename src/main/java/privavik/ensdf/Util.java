package privavik.ensdf;

import ensdfparser.ensdf.FindValue;
import ensdfparser.ensdf.Nucleus;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers on wrapped records: sorting by energy, the NUCID prefix, and conversion coefficients
 * written in gamma comments.
 */
public class Util {
	// α(K)exp=0.012 3 (1990AB01), also written |a(K)exp; a ratio such as K/L=2.3 4
	private static final Pattern CC_IN_COMMENT = Pattern.compile(
			"(?:(?:\u03b1|\\|a)\\(([A-Z0-9+]+|exp)\\)(?:exp)?|\\b([KLMNO][0-9]?/[KLMNO][0-9]?)(?:\\(exp\\)|exp)?)"
			+ "\\s*=\\s*([0-9.]+(?:E[+-]?[0-9]+)?)\\s*(\\+[0-9]+-[0-9]+|[0-9]+)?\\s*(?:\\(([0-9]{4}[A-Za-z]{2}[0-9A-Za-z]{2}[^)]*)\\))?");

	/** the 5-column NUCID, mass right-justified in 1-3: "35CL" gives " 35CL" */
	public static String makeNUCIDPrefix(String NUCID) {
		Nucleus nuc = new Nucleus(NUCID);
		// A negative mass leaves columns 1 to 3 blank.
		return String.format("%3s%-2s", nuc.A() < 0 ? "" : String.valueOf(nuc.A()), nuc.EN());
	}

	/** sorts gammas by energy, ascending; non-numeric energies go last */
	public static void sortGammas(Vector<GammaWrap> gammasV) {
		gammasV.sort(Comparator.comparingDouble(g -> energy(g)));
	}

	/** sorts records by energy, ascending; non-numeric energies go last */
	public static void sortEntries(Vector<ENSDFRecord> recordsV) {
		recordsV.sort(Comparator.comparingDouble(r -> energy(r)));
	}

	private static double energy(ENSDFRecord rec) {
		try {
			return Double.parseDouble(rec.ES());
		} catch (Exception e) {
			// Non-numeric energies sort last, and because List.sort is stable they keep their
			// order among themselves.
			return Double.MAX_VALUE;
		}
	}

	/**
	 * conversion coefficients written in the comments of a gamma, by shell (T for the total
	 * α(exp))
	 */
	public static HashMap<String, Vector<FindValue>> findCCsInComments(GammaWrap gamma) {
		HashMap<String, Vector<FindValue>> out = new HashMap<String, Vector<FindValue>>();
		String text = "";
		for (String line : gamma.linesV())
			if ("CDTcdt".indexOf(line.charAt(6)) >= 0) text += " " + line.substring(9).trim();
		Matcher m = CC_IN_COMMENT.matcher(text);
		while (m.find()) {
			// Group 1 is the shell of an α form, and group 2 is a ratio such as K/L.
			String shell = m.group(1) != null ? m.group(1) : m.group(2);
			// A total α(exp) is stored under the shell T.
			if (shell.equals("exp")) shell = "T";
			// A missing uncertainty or reference is stored as empty.
			String ds = m.group(4) == null ? "" : m.group(4);
			String ref = m.group(5) == null ? "" : m.group(5).trim();
			out.computeIfAbsent(shell, k -> new Vector<FindValue>()).add(new FindValue(m.group(3), ds, ref));
		}
		return out;
	}
}
