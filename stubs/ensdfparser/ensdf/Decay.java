// Replacement of the maker's ENSDF decay record (B, E or A), written from this project's callers only.
package ensdfparser.ensdf;

public class Decay extends Record {
	public Decay(String line) { super(line); }

	/** B, E or A */
	public String decayType() { return col(8, 8); }

	/** the decay intensity: IB for B and E records, IA for A records */
	public String RIS() { return col(22, 29); }
	public String DRIS() { return col(30, 31); }
	public double ID() { return toDouble(RIS()); }
	public double DID() { return toUncertainty(RIS(), DRIS()); }

	/** total intensity; only EC records carry one (TI) */
	public String ITS() { return ""; }
	public String DITS() { return ""; }
}
