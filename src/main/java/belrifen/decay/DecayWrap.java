package belrifen.decay;

import ensdfparser.ensdf.Decay;

/**
 * A decay record (B, E or A) with its intensity (IB or IA) worked with and adjusted.
 */
public class DecayWrap extends AbstractRecordWrap {
	protected String adjustedDIES = "";

	public DecayWrap(Decay decay) {
		super(decay);
		// The worked-with intensity starts from the record's IB or IA as read.
		setIntensity(decay.RIS(), decay.DRIS());
	}

	/**
	 * The constructor only takes a Decay, so this cast always holds.
	 */
	public Decay getDecay() { return (Decay) record; }

	/** the adjusted uncertainty of IE of an EC record; empty when not adjusted */
	public String adjustedDIES() { return adjustedDIES; }
}
