package privavik.ensdf;

import ensdfparser.ensdf.Gamma;
import ensdfparser.nds.ensdf.EnsdfConfig;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A gamma record; the conversion coefficients of its continuation lines are kept under their
 * iccFieldMap key (a repeat under key_1, key_2 ..., the reference under key_REF).
 */
public class GammaWrap extends ENSDFRecord {
	/**
	 * The groups are: the name; the value; the uncertainty, as digits, as "+n-m" or as two
	 * letters; and the reference in parentheses.
	 */
	private static final Pattern ITEM = Pattern.compile("([A-Z0-9/+]+)\\s*=\\s*(\\S+)\\s*(\\+\\d+-\\d+|\\d+|[A-Z]{2})?\\s*(?:\\((.*)\\))?");
	private int FLI;

	public GammaWrap(Gamma gam, String NUCID) {
		super(gam, "G", NUCID, "ELI", "DELI", "JI", "ELF", "DELF", "JF");
		// Every coefficient key starts empty, so a repeat shows up as an already non-empty value.
		for (String key : EnsdfConfig.iccFieldMap.keySet()) put(key, "");
		FLI = gam.FLI();
		Vector<String> items = continuationItems(gam);
		for (String item : items) {
			Matcher m = ITEM.matcher(item);
			// Keys starting with D are skipped, because each uncertainty is taken from the item it
			// belongs to.
			if (!m.matches() || !EnsdfConfig.iccFieldMap.containsKey(m.group(1)) || m.group(1).startsWith("D")) continue;
			String key = m.group(1);
			// The second occurrence of a key is stored under key_1, the third under key_2, and so
			// on.
			for (int k = 1; get(key) != null && !get(key).isEmpty(); k++) key = m.group(1) + "_" + k;
			put(key, m.group(2));
			// A missing uncertainty is stored as empty.
			put("D" + key, m.group(3));
			if (m.group(4) != null) put(key + "_REF", m.group(4));
		}
	}

	/** index of the final level in the dataset's levels, -1 when there is none */
	public int FLI() { return FLI; }

	public String RIS() { return get("RI"); }
	public String DRIS() { return get("DRI"); }

	/** the gamma energy as a number, -1 when it is not numeric */
	public double e() {
		try { return Double.parseDouble(ES()); } catch (Exception e) { return -1; }
	}
}
