package privavik.ensdf;

import ensdfparser.ensdf.DParticle;
import ensdfparser.ensdf.Decay;
import ensdfparser.ensdf.Gamma;
import ensdfparser.ensdf.Level;

import java.util.Vector;

/**
 * A level record with the gammas that leave it, the decays and delayed particles that feed it, and
 * the gammas that feed it.
 */
public class LevelWrap extends ENSDFRecord {
	private Vector<GammaWrap> gammaWrapsV = new Vector<GammaWrap>();
	private Vector<DecayWrap> decayWrapsV = new Vector<DecayWrap>();
	private Vector<DelayWrap> delayWrapsV = new Vector<DelayWrap>();
	private Vector<GammaWrap> feedingGammasV = new Vector<GammaWrap>();

	public LevelWrap(Level lev, String NUCID) {
		// XREF is not a record-line column, so it starts empty and is filled from the continuation
		// lines.
		super(lev, "L", NUCID, "XREF");
		for (String item : continuationItems(lev))
			if (item.startsWith("XREF=")) put("XREF", item.substring(5));
		// These lists keep the level's order, which ENS2XLS relies on when it pairs them with the
		// dataset lines.
		for (Gamma g : lev.gammasV()) gammaWrapsV.add(new GammaWrap(g, NUCID));
		for (Decay d : lev.DecaysV()) decayWrapsV.add(new DecayWrap(d, NUCID));
		for (DParticle d : lev.DParticlesV()) delayWrapsV.add(new DelayWrap(d, NUCID));
	}

	public String JPI() { return get("JPI"); }

	/** the level energy as a number, -1 when it is not numeric */
	public double e() {
		try { return Double.parseDouble(ES()); } catch (Exception e) { return -1; }
	}

	public Vector<GammaWrap> gammaWrapsV() { return gammaWrapsV; }
	public Vector<DecayWrap> decayWrapsV() { return decayWrapsV; }
	public Vector<DelayWrap> delayWrapsV() { return delayWrapsV; }
	/**
	 * feedingGammasV starts empty, and nothing in this class fills it.
	 */
	public Vector<GammaWrap> feedingGammasV() { return feedingGammasV; }
}
