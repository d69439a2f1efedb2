package belrifen.decay;

import java.util.Vector;

import ensdfparser.ensdf.ENSDF;

/**
 * One dataset parsed from its block of lines, with a wrap for each level.
 */
public class EnsdfWrap {
	private ENSDF ens;
	private Vector<LevelWrap> levelWrapsV = new Vector<LevelWrap>();

	public EnsdfWrap(Vector<String> lines) {
		ens = new ENSDF(lines);
		// There is one wrap per level at the same index, so levelWrapAt(i) wraps levelAt(i).
		for (int i = 0; i < ens.nLevels(); i++) levelWrapsV.add(new LevelWrap(ens.levelAt(i)));
	}

	public ENSDF getENSDF() { return ens; }

	public LevelWrap levelWrapAt(int i) { return levelWrapsV.get(i); }
}
