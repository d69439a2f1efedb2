package belrifen.decay;

import java.util.Vector;

import ensdfparser.ensdf.Decay;
import ensdfparser.ensdf.Gamma;
import ensdfparser.ensdf.Level;

/**
 * A level with wraps of its gammas and of the decays feeding it, in the level's order.
 */
public class LevelWrap {
	private Level level;
	private Vector<GammaWrap> realGammaWrapsV = new Vector<GammaWrap>();
	private Vector<DecayWrap> decayWrapsV = new Vector<DecayWrap>();

	public LevelWrap(Level level) {
		this.level = level;
		// The wraps keep the order of gammasV and DecaysV, so index i of a wrap list matches index
		// i of the level's list.
		for (Gamma g : level.gammasV()) realGammaWrapsV.add(new GammaWrap(g));
		for (Decay d : level.DecaysV()) decayWrapsV.add(new DecayWrap(d));
	}

	public Level getLevel() { return level; }

	/** the gammas from this level, one wrap each */
	public Vector<GammaWrap> realGammaWrapsV() { return realGammaWrapsV; }

	/** the decays (B, E, A) feeding this level, one wrap each */
	public Vector<DecayWrap> decayWrapsV() { return decayWrapsV; }
}
