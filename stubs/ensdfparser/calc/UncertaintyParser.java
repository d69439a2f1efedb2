// Replacement of the maker's uncertainty settings, written from this project's callers only:
// the uncertainty assumed for an intensity whose uncertainty is empty or not a number, as a
// fraction of the value (0.5 = 50%); a negative factor would mean no assumption.
package ensdfparser.calc;

public class UncertaintyParser {

	public static double getDRIfactorForEmpty() { return 0.5; }
	/** LT or LE */
	public static double getDRIfactorForLT() { return 0.5; }
	/** GT or GE */
	public static double getDRIfactorForGT() { return 0.5; }
	public static double getDRIfactorForAP() { return 0.5; }
	public static double getDRIfactorForCA() { return 0.5; }
	public static double getDRIfactorForSY() { return 1.0; }
}
