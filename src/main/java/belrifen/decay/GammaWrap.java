package belrifen.decay;

import ensdfparser.ensdf.Gamma;

/**
 * A gamma record with its intensity (RI) worked with and adjusted.
 */
public class GammaWrap extends AbstractRecordWrap {

	public GammaWrap(Gamma gam) {
		super(gam);
		// The worked-with intensity starts from RI as read.
		setIntensity(gam.RIS(), gam.DRIS());
	}

	public Gamma getGamma() { return (Gamma) record; }
}
