// Replacement of the maker's value-uncertainty-unit strings, written from this project's callers only.
package ensdfparser.ensdf;

public class SDS {
	private String s, ds, unit;

	public SDS(String s, String ds, String unit) {
		this.s = s == null ? "" : s.trim();
		this.ds = ds == null ? "" : ds.trim();
		this.unit = unit == null ? "" : unit.trim();
	}

	public String s() { return s; }
	public String ds() { return ds; }
	public boolean isEmpty() { return s.isEmpty() && ds.isEmpty(); }
	/** the entry as ENSDF writes it: value, unit, uncertainty, e.g. "1.2 NS 3" */
	public String sds() { return (s + " " + unit + " " + ds).trim().replaceAll(" +", " "); }
}
