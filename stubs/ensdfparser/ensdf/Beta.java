// Replacement of the maker's ENSDF beta-minus record, written from this project's callers only.
package ensdfparser.ensdf;

public class Beta extends Decay {
	public Beta(String line) { super(line); }
}
