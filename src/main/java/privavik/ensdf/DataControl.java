package privavik.ensdf;

/**
 * The settings of a conversion from a workbook to ENSDF, as Main and the windows set them and the
 * Header sheet of a workbook keeps them:
 * - lower case: the text fields (JPI, MUL and the half-life unit) are written in lower case, else
 *   in upper case;
 * - uncertainty format: ENSDF style for all (3 after 1234.5 means 0.3), real for all (0.3, rounded
 *   under the error limit), or mixed (real when the cell has a decimal point);
 * - error limit: a two-digit uncertainty above it is rounded to one digit (per control; the static
 *   errorLimit is the program-wide one a new control starts from);
 * - error propagation: by quadrature (norm), by the extremes (max-min) or Monte Carlo, handed on to
 *   SDS2XDX when XLS2ENS reads a workbook (Monte Carlo is done there by quadrature);
 * - isNewOutpath: set by the windows when the user gives an output folder other than the last one.
 */
public class DataControl {
	/**
	 * A new control, or one that is reset, takes its limit from this value; an existing control
	 * keeps its own.
	 */
	public static int errorLimit = 35;
	public static boolean isNewOutpath = false;

	public boolean isUseNormEP = true;
	public boolean isUseMaxMinEP = false;
	public boolean isUseMCEP = false;

	private boolean lowerCase = false;
	private boolean realUncForAll = false;
	/**
	 * When both flags are false the format is mixed; where both are set, realUncForAll is tested
	 * first.
	 */
	private boolean ensdfUncForAll = true;
	/**
	 * This is copied from the static value at construction and on reset, so later changes to the
	 * static value do not reach this control.
	 */
	private int limit = errorLimit;

	public DataControl() {
		reset();
	}

	/** back to the defaults: upper case, ENSDF-style uncertainties, the static error limit, norm EP */
	public void reset() {
		lowerCase = false;
		realUncForAll = false;
		ensdfUncForAll = true;
		limit = errorLimit;
		isUseNormEP = true;
		isUseMaxMinEP = false;
		isUseMCEP = false;
	}

	/**
	 * Every per-control setting is copied here, but the static errorLimit and isNewOutpath are
	 * shared and not copied.
	 */
	public void copyFrom(DataControl c) {
		lowerCase = c.lowerCase;
		realUncForAll = c.realUncForAll;
		ensdfUncForAll = c.ensdfUncForAll;
		limit = c.limit;
		isUseNormEP = c.isUseNormEP;
		isUseMaxMinEP = c.isUseMaxMinEP;
		isUseMCEP = c.isUseMCEP;
	}

	public void setLowerCase(boolean b) { lowerCase = b; }
	public boolean isLowerCase() { return lowerCase; }

	public void setRealUncForAll(boolean b) { realUncForAll = b; }
	public void setENSDFUncForAll(boolean b) { ensdfUncForAll = b; }
	public boolean isRealUncForAll() { return realUncForAll; }
	/** neither real nor ENSDF style for all: each cell decides by its decimal point */
	public boolean isMixedUncFormat() { return !realUncForAll && !ensdfUncForAll; }

	public void setErrorLimit(int n) { limit = n; }
	public int getErrorLimit() { return limit; }
}
