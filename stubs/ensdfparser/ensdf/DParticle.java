// Replacement of the maker's ENSDF delayed-particle record, written from this project's callers only.
package ensdfparser.ensdf;

public class DParticle extends Record {
	public DParticle(String line) { super(line); }
}
