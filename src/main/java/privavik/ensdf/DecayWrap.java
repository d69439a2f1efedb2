package privavik.ensdf;

import ensdfparser.ensdf.Decay;

/**
 * A beta-minus (B), EC/beta-plus (E) or alpha (A) record, with the fed level and the parent.
 */
public class DecayWrap extends ENSDFRecord {
	public DecayWrap(Decay dec, String NUCID) {
		// The fed-level and parent fields are not record-line columns, so they start empty;
		// decayType gives the B, E or A key for the columns.
		super(dec, dec.decayType(), NUCID, "ELD", "DELD", "JF", "ELP", "DELP", "JP");
	}
}
