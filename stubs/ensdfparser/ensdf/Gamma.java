// Replacement of the maker's ENSDF gamma record, written from this project's callers only.
package ensdfparser.ensdf;

public class Gamma extends Record {
	int FLI = -1;

	public Gamma(String line) { super(line); }

	/** index of the final level in the dataset's level list, -1 if none */
	public int FLI() { return FLI; }

	public String RIS() { return col(22, 29); }
	public String DRIS() { return col(30, 31); }
	public double RID() { return toDouble(RIS()); }
	public double DRID() { return toUncertainty(RIS(), DRIS()); }
	public String TIS() { return col(65, 74); }
	public String DTIS() { return col(75, 76); }
	public double TID() { return toDouble(TIS()); }
	public double DTID() { return toUncertainty(TIS(), DTIS()); }
}
