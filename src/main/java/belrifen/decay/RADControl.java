package belrifen.decay;

import ensdfparser.ensdf.Decay;
import ensdfparser.ensdf.Gamma;

/**
 * The settings shared by the decay-data programs.
 */
public class RADControl {
	/** uncertainty limit for rounding up an uncertainty in the output */
	public static int errorLimit = 35;
	/** relative uncertainty of a theoretical conversion coefficient, assumed when DCC is not given */
	public static double theoryDCC = 0.014;
	/** reset the intensities of "?" records (asked for) */
	public static boolean resetQueRI = false;
	/** the intensities of "?" records have been reset (kept in step by the program) */
	public static boolean hasResetQueRI = false;
	/** suppress "?" records as well as "S" ones */
	public static boolean surppessQueRadiation = false;

	/** "S" gammas always, "?" gammas when surppessQueRadiation is set */
	public static boolean isSuppressGamma(Gamma gam) {
		// Flags are compared exactly: any other flag, blank or lower case included, is never
		// suppressed.
		return gam.q().equals("S") || (gam.q().equals("?") && surppessQueRadiation);
	}

	/** "S" decays always, "?" decays when surppessQueRadiation is set */
	public static boolean isSuppress(Decay decay) {
		// This is the same rule as for gammas, applied to decay records.
		return decay.q().equals("S") || (decay.q().equals("?") && surppessQueRadiation);
	}
}
