// Replacement of the maker's ENSDF level record, written from this project's callers only.
package ensdfparser.ensdf;

import java.util.Vector;

public class Level extends Record {
	Vector<Gamma> gammasV = new Vector<Gamma>();
	Vector<Decay> decaysV = new Vector<Decay>();
	Vector<DParticle> dparticlesV = new Vector<DParticle>();

	public Level(String line) { super(line); }

	public Vector<Gamma> gammasV() { return gammasV; }
	public Gamma gammaAt(int i) { return gammasV.get(i); }
	public int nGammas() { return gammasV.size(); }
	/** B, E and A records that feed this level */
	public Vector<Decay> DecaysV() { return decaysV; }
	public Vector<DParticle> DParticlesV() { return dparticlesV; }
}
