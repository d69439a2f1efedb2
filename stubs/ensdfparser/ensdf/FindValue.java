// Replacement of the maker's found-value holder, written from this project's callers only:
// a value, its ENSDF uncertainty and its reference found in a text.
package ensdfparser.ensdf;

public class FindValue {
	private String s, ds, ref;

	public FindValue(String s, String ds, String ref) {
		this.s = s;
		this.ds = ds;
		this.ref = ref;
	}

	public String s() { return s; }
	public String ds() { return ds; }
	public String ref() { return ref; }
}
