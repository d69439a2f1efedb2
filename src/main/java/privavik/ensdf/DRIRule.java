package privavik.ensdf;

/**
 * A rule giving the percentage uncertainty of a gamma intensity RI: RANGE, a fixed percentage for
 * lowerRI <= RI < upperRI; or FUNCTION, percent = a/(RI+b) through two points (minDRI at
 * RIforMinDRI, maxDRI at RIforMaxDRI), whose upperRI is not positive.
 */
public class DRIRule {
	private String type = "FUNCTION";
	private float lowerRI = 0f, upperRI = -1f, percentDRI = -1f;
	private float minDRI = -1f, maxDRI = -1f, RIforMinDRI = -1f, RIforMaxDRI = -1f;
	private float[] pars = null;
	private GammaDRIEstimator.DRIFunc func = null;
	private int index = -1;

	/** a FUNCTION rule, usable after setDefaultFunc */
	public DRIRule() {}

	/** a RANGE rule */
	public DRIRule(float lowerRI, float upperRI, float percentDRI) {
		type = "RANGE";
		this.lowerRI = lowerRI;
		this.upperRI = upperRI;
		this.percentDRI = percentDRI;
	}

	/**
	 * percent = a/(RI+b) through (RIforMinDRI, minDRI) and (RIforMaxDRI, maxDRI)
	 */
	public void setDefaultFunc(float minDRI, float maxDRI, float RIforMinDRI, float RIforMaxDRI) {
		type = "FUNCTION";
		this.minDRI = minDRI;
		this.maxDRI = maxDRI;
		this.RIforMinDRI = RIforMinDRI;
		this.RIforMaxDRI = RIforMaxDRI;
		// Solving percent = a/(RI+b) through both points: with minDRI 5 at RI 100 and maxDRI 20 at
		// RI 10, b = (500-200)/15 = 20 and a = 20*30 = 600, giving 600/120 = 5.
		float b = (minDRI * RIforMinDRI - maxDRI * RIforMaxDRI) / (maxDRI - minDRI);
		float a = maxDRI * (RIforMaxDRI + b);
		pars = new float[] { a, b };
		// The lambda captures a and b, so changing the array that pars() returns does not change
		// func.
		func = ri -> a / (ri + b);
	}

	public boolean isGood() {
		// lowerRI is inclusive and upperRI exclusive, and upperRI must exceed lowerRI.
		if (type.equals("RANGE")) return lowerRI >= 0 && upperRI > lowerRI && percentDRI > 0;
		// Requiring maxDRI > minDRI also rules out a zero maxDRI - minDRI, the denominator of b in
		// setDefaultFunc.
		return func != null && maxDRI > minDRI && minDRI > 0;
	}

	public String type() { return type; }
	public float lowerRI() { return lowerRI; }
	public float upperRI() { return upperRI; }
	public float percentDRI() { return percentDRI; }

	/** the percentage for an RI: the function's value, or the range's percentage */
	public float percentDRI(float ri) { return func != null ? func.v(ri) : percentDRI; }

	public GammaDRIEstimator.DRIFunc func() { return func; }
	public float[] pars() { return pars; }
	public float minDRI() { return minDRI; }
	public float maxDRI() { return maxDRI; }
	public float RIforMinDRI() { return RIforMinDRI; }
	public float RIforMaxDRI() { return RIforMaxDRI; }

	/** the row of the settings table the rule comes from */
	public void setIndex(int i) { index = i; }
}
