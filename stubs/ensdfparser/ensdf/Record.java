// Replacement of the maker's ENSDF record, written from this project's callers only:
// one record line with its continuation and comment lines.
package ensdfparser.ensdf;

import java.util.Vector;

import ensdfparser.nds.util.Str;

public class Record {
	protected String recordLine = "";
	protected Vector<String> contLinesV = new Vector<String>();
	protected Vector<String> commentLinesV = new Vector<String>();

	public Record(String line) {
		recordLine = Str.fixLineLength(line, 80);
	}

	/** the 80-column record line as read */
	public String recordLine() { return recordLine; }

	/** continuation lines (column 6 not blank, column 7 blank) */
	public Vector<String> contLinesV() { return contLinesV; }

	/** comment lines (column 7 C, D, T or lower case) that follow the record */
	public Vector<String> commentLinesV() { return commentLinesV; }

	/** column 80: ? or S */
	public String q() { return col(80, 80); }

	/** the trimmed text of columns from..to (1-based, inclusive) */
	protected String col(int from, int to) {
		return recordLine.substring(from - 1, to).trim();
	}

	protected static double toDouble(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return -1;
		}
	}

	/** an ENSDF uncertainty in units of the last digit of its value, as a number; 0 when not numeric */
	protected static double toUncertainty(String s, String ds) {
		return new SDS2XDX(s, ds).dx;
	}
}
