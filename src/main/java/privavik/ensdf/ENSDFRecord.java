package privavik.ensdf;

import ensdfparser.ensdf.Record;
import ensdfparser.nds.ensdf.EnsdfConfig;

import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * The fields of one ENSDF record (level, gamma, decay or delayed particle) by name, as filled from
 * its record line and continuation lines, and its record line made again from the current values.
 */
public class ENSDFRecord {
	protected LinkedHashMap<String, String> dataMap = new LinkedHashMap<String, String>();
	private LinkedHashMap<String, String> originalMap;
	private String recordType;
	private String recordLine;
	private String NUCID;
	private Vector<String> linesV = new Vector<String>();

	/**
	 * @param rec the parsed record
	 * @param recordType L, G, B, E, A or D
	 * @param extraNames fields that are not columns of the record line, set empty
	 */
	protected ENSDFRecord(Record rec, String recordType, String NUCID, String... extraNames) {
		this.recordType = recordType;
		this.NUCID = NUCID;
		recordLine = rec.recordLine();
		for (String name : EnsdfConfig.columnMap.get(recordType).keySet()) {
			int[] c = EnsdfConfig.columnMap.get(recordType).get(name);
			// columnMap columns are 1-based and inclusive; for example {10, 19} reads substring(9,
			// 19).
			dataMap.put(name, recordLine.substring(c[0] - 1, c[1]).trim());
		}
		// half-life: value and unit share the column, e.g. "1.23 NS"
		String tName = recordType.equals("L") ? "T" : recordType.equals("D") ? "TDP" : null;
		if (tName != null) {
			String t = dataMap.get(tName);
			int n = t.indexOf(' ');
			// The split is at the first blank: "1.23 NS" gives T "1.23" and TU "NS", and with no
			// blank TU is empty.
			dataMap.put(tName, n > 0 ? t.substring(0, n) : t);
			dataMap.put(tName + "U", n > 0 ? t.substring(n + 1).trim() : "");
		}
		for (String name : extraNames) dataMap.put(name, "");
		// Continuation lines come first, then comment lines, in linesV.
		linesV.addAll(rec.contLinesV());
		linesV.addAll(rec.commentLinesV());
		// This keeps a copy of the values as read; printRecordLine rewrites only the fields that
		// differ from it.
		originalMap = new LinkedHashMap<String, String>(dataMap);
	}

	/**
	 * the items NAME=value of the continuation lines, in order
	 */
	protected static Vector<String> continuationItems(Record rec) {
		Vector<String> out = new Vector<String>();
		for (String line : rec.contLinesV())
			for (String item : line.substring(9).split("\\$"))
				if (!item.trim().isEmpty()) out.add(item.trim());
		return out;
	}

	public LinkedHashMap<String, String> dataMap() { return dataMap; }

	/** the value of a field, null when this record type has no such field */
	public String get(String name) { return dataMap.get(name.toUpperCase()); }

	/**
	 * Names are upper-cased and null is stored as empty, so a field that has been put always gets
	 * back a string.
	 */
	public void put(String name, String value) { dataMap.put(name.toUpperCase(), value == null ? "" : value.trim()); }

	/** energy of the record and its uncertainty */
	public String ES() { return dataMap.values().iterator().next(); }
	/**
	 * The uncertainty field is "D" plus the first field's name; for example, E gives DE.
	 */
	public String DES() { return get("D" + dataMap.keySet().iterator().next()); }

	public String NUCID() { return NUCID; }

	/** continuation and comment lines of the record as read */
	public Vector<String> linesV() { return linesV; }

	public String printRecordLine() { return printRecordLine(false); }

	/**
	 * the 80-column record line with the current field values: a field keeps its columns as read
	 * unless its value was changed; with its continuation and comment lines when asked
	 */
	public String printRecordLine(boolean withLines) {
		StringBuilder line = new StringBuilder(recordLine);
		for (String name : EnsdfConfig.columnMap.get(recordType).keySet()) {
			String v = withUnit(dataMap, name), old = withUnit(originalMap, name);
			// Unchanged fields keep their original columns exactly, including any spacing inside
			// them.
			if (v.equals(old)) continue;
			int[] c = EnsdfConfig.columnMap.get(recordType).get(name);
			int width = c[1] - c[0] + 1;
			// The value is padded with blanks to the field width and then cut, so a longer value
			// is truncated to its columns.
			line.replace(c[0] - 1, c[1], String.format("%-" + width + "s", v).substring(0, width));
		}
		String out = line.toString();
		if (withLines) for (String s : linesV) out += "\n" + s;
		return out;
	}

	private static String withUnit(LinkedHashMap<String, String> map, String name) {
		String v = map.get(name);
		String unit = map.get(name + "U");
		// T and TDP store the value alone, so the unit is joined back on and the field compares
		// and prints as read.
		if (unit != null && !unit.isEmpty() && (name.equals("T") || name.equals("TDP"))) v = v + " " + unit;
		return v;
	}
}
