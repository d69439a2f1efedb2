// Replacement of the maker's ENSDF configuration, written from this project's callers only:
// the names and columns (1-based, inclusive) of the fields of each record type, and the tests on them.
package ensdfparser.nds.ensdf;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Vector;

public class EnsdfConfig {
	/** field name -> {first column, last column}, per record type L, G, B, E, A, D */
	public static final LinkedHashMap<String, LinkedHashMap<String, int[]>> columnMap = new LinkedHashMap<>();
	/** conversion-coefficient fields of a gamma continuation (E+shell+C) and their uncertainties -> shell */
	public static final LinkedHashMap<String, String> iccFieldMap = new LinkedHashMap<>();
	public static final HashSet<String> recordLineType = new HashSet<>(
			Arrays.asList("ID", "H", "Q", "X", "P", "N", "PN", "L", "B", "E", "A", "D", "G", "R"));

	private static final Vector<String> levelNames = new Vector<>(), gammaNames = new Vector<>(),
			decayNames = new Vector<>(), delayNames = new Vector<>();

	static {
		put("L", "EL 10 19 DEL 20 21 JPI 22 39 T 40 49 DT 50 55 L 56 64 S 65 74 DS 75 76 LFLAG 77 77 MS 78 79 LQUE 80 80");
		put("G", "EG 10 19 DEG 20 21 RI 22 29 DRI 30 31 MUL 32 41 MR 42 49 DMR 50 55 CC 56 62 DCC 63 64 TI 65 74 DTI 75 76 GFLAG 77 77 GCOIN 78 78 GQUE 80 80");
		put("B", "EB 10 19 DEB 20 21 IB 22 29 DIB 30 31 LOGFT 42 49 DLOGFT 50 55 BFLAG 77 77 UN 78 79 BQUE 80 80");
		put("E", "EEC 10 19 DEEC 20 21 IB 22 29 DIB 30 31 IE 32 39 DIE 40 41 LOGFT 42 49 DLOGFT 50 55 TI 65 74 DTI 75 76 EFLAG 77 77 UN 78 79 EQUE 80 80");
		put("A", "EA 10 19 DEA 20 21 IA 22 29 DIA 30 31 HF 32 39 DHF 40 41 AFLAG 77 77 AQUE 80 80");
		put("D", "EDP 10 19 DEDP 20 21 IP 22 29 DIP 30 31 EI 32 39 TDP 40 49 DTDP 50 55 LDP 56 64 PFLAG 77 77 PCOIN 78 78 PQUE 80 80");
		for (String shell : "K L L1 L2 L3 M M1 M2 M3 M4 M5 N N1 N2 N3 N4 N5 O P Q K/L L/M L1/L2 L1/L3 L2/L3 C".split(" ")) {
			iccFieldMap.put("E" + shell + "C", shell);
			iccFieldMap.put("DE" + shell + "C", shell);
		}
		for (String n : columnMap.get("L").keySet()) levelNames.add(n);
		levelNames.addAll(Arrays.asList("TU", "XREF"));
		for (String n : columnMap.get("G").keySet()) gammaNames.add(n);
		gammaNames.addAll(Arrays.asList("ELI", "DELI", "JI", "ELF", "DELF", "JF"));
		gammaNames.addAll(iccFieldMap.keySet());
		for (String t : "B E A".split(" ")) for (String n : columnMap.get(t).keySet()) if (!decayNames.contains(n)) decayNames.add(n);
		decayNames.addAll(Arrays.asList("ELD", "DELD", "JF", "ELP", "DELP", "JP"));
		for (String n : columnMap.get("D").keySet()) delayNames.add(n);
		delayNames.add("TDPU");
	}

	private static void put(String type, String layout) {
		String[] a = layout.split(" ");
		LinkedHashMap<String, int[]> m = new LinkedHashMap<>();
		for (int i = 0; i < a.length; i += 3) m.put(a[i], new int[] { Integer.parseInt(a[i + 1]), Integer.parseInt(a[i + 2]) });
		columnMap.put(type, m);
	}

	public static boolean isLevelColumn(String name) { return levelNames.contains(name.toUpperCase()); }
	public static boolean isGammaColumn(String name) { return gammaNames.contains(name.toUpperCase()); }
	public static boolean isDecayColumn(String name) { return decayNames.contains(name.toUpperCase()); }
	public static boolean isDelayColumn(String name) { return delayNames.contains(name.toUpperCase()); }

	public static boolean isValidDataColumn(String name) {
		return isLevelColumn(name) || isGammaColumn(name) || isDecayColumn(name) || isDelayColumn(name);
	}

	/** a D-prefixed name whose value field exists, e.g. DEG for EG */
	public static boolean isUncertaintyColumn(String name) {
		name = name.toUpperCase();
		return name.startsWith("D") && isValidDataColumn(name) && isValidDataColumn(name.substring(1));
	}

	/**
	 * name -> print width for the names given: the columns of the field and of its uncertainty
	 * field (D+name) on the first record type having it, 10 for a name on no record line
	 */
	public static LinkedHashMap<String, Integer> makeNameLenMap(Vector<String> namesV) {
		LinkedHashMap<String, Integer> out = new LinkedHashMap<>();
		for (String name : namesV) {
			name = name.toUpperCase();
			int len = 0;
			for (LinkedHashMap<String, int[]> m : columnMap.values()) {
				if (!m.containsKey(name)) continue;
				len = m.get(name)[1] - m.get(name)[0] + 1;
				if (m.containsKey("D" + name)) len += 1 + m.get("D" + name)[1] - m.get("D" + name)[0] + 1;
				break;
			}
			out.put(name, len > 0 ? len : 10);
		}
		return out;
	}
}
