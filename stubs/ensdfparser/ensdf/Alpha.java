// Replacement of the maker's ENSDF alpha record, written from this project's callers only.
package ensdfparser.ensdf;

public class Alpha extends Decay {
	public Alpha(String line) { super(line); }
}
