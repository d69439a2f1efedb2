/*
 * Wraps a delayed-particle record under record type D with its NUCID.
 */
package privavik.ensdf;

import ensdfparser.ensdf.DParticle;

/**
 * A delayed-particle (D) record.
 */
public class DelayWrap extends ENSDFRecord {
	public DelayWrap(DParticle dp, String NUCID) {
		super(dp, "D", NUCID);
	}
}
