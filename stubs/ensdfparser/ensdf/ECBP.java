// Replacement of the maker's ENSDF EC/beta-plus record, written from this project's callers only.
package ensdfparser.ensdf;

public class ECBP extends Decay {
	public ECBP(String line) { super(line); }

	public String IES() { return col(32, 39); }
	public String DIES() { return col(40, 41); }
	public double IED() { return toDouble(IES()); }
	public double DIED() { return toUncertainty(IES(), DIES()); }
	@Override
	public String ITS() { return col(65, 74); }
	@Override
	public String DITS() { return col(75, 76); }
	public double ITD() { return toDouble(ITS()); }
	public double DITD() { return toUncertainty(ITS(), DITS()); }
}
