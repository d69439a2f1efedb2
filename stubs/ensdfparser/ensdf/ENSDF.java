// Replacement of the maker's ENSDF dataset, written from this project's callers only:
// one dataset parsed from its lines (columns as in the ENSDF manual).
package ensdfparser.ensdf;

import java.util.HashSet;
import java.util.Vector;

import ensdfparser.nds.util.Str;

public class ENSDF {
	private Vector<String> linesV = new Vector<String>();
	private Nucleus nucleus;
	private String DSId0 = "";
	private String decayRecordType = "";
	private String DPType = "";
	private Record parent = null;
	private int nTotGam = 0;
	private HashSet<String> bands = new HashSet<String>();

	private Vector<Level> levelsV = new Vector<Level>();
	private Vector<Gamma> unpGammas = new Vector<Gamma>();
	private Vector<Beta> unpBetas = new Vector<Beta>();
	private Vector<ECBP> unpECBPs = new Vector<ECBP>();
	private Vector<Alpha> unpAlphas = new Vector<Alpha>();
	private Vector<DParticle> unpDParticles = new Vector<DParticle>();

	public ENSDF(Vector<String> lines) {
		Record current = null;
		Level level = null;
		for (String line : lines) {
			if (line.trim().isEmpty()) continue;
			line = Str.fixLineLength(line, 80);
			linesV.add(line);
			char c6 = line.charAt(5), c7 = line.charAt(6), c8 = line.charAt(7);
			if ("CDTcdt".indexOf(c7) >= 0) {
				if (current != null) current.commentLinesV.add(line);
				continue;
			}
			if (c6 != ' ') {
				if (current != null) current.contLinesV.add(line);
				if (level != null && current == level) {
					String t = line.substring(9);
					int n = t.indexOf("BAND=");
					if (n >= 0) bands.add(t.substring(n + 5).split("\\$")[0].trim());
				}
				continue;
			}
			current = null;
			switch (c8) {
			case ' ':
				if (nucleus == null) {
					nucleus = new Nucleus(line.substring(0, 5));
					DSId0 = line.substring(9, 39).trim();
				}
				break;
			case 'P':
				parent = current = new Record(line);
				break;
			case 'L':
				level = new Level(line);
				levelsV.add(level);
				current = level;
				break;
			case 'G': {
				Gamma g = new Gamma(line);
				nTotGam++;
				if (level == null) unpGammas.add(g);
				else level.gammasV.add(g);
				current = g;
				break;
			}
			case 'B': case 'E': case 'A': {
				Decay d = (c8 == 'B') ? new Beta(line) : (c8 == 'E') ? new ECBP(line) : new Alpha(line);
				if (decayRecordType.isEmpty()) decayRecordType = String.valueOf(c8);
				if (level != null) level.decaysV.add(d);
				else if (d instanceof Beta) unpBetas.add((Beta) d);
				else if (d instanceof ECBP) unpECBPs.add((ECBP) d);
				else unpAlphas.add((Alpha) d);
				current = d;
				break;
			}
			case 'D': {
				DParticle d = new DParticle(line);
				if (DPType.isEmpty()) DPType = line.substring(8, 9).trim();
				if (level != null) level.dparticlesV.add(d);
				else unpDParticles.add(d);
				current = d;
				break;
			}
			default:
				current = new Record(line);
			}
		}
		if (nucleus == null) nucleus = new Nucleus("");
		for (int i = 0; i < levelsV.size(); i++)
			for (Gamma g : levelsV.get(i).gammasV) g.FLI = findFLI(g, i);
	}

	/**
	 * the final level of a gamma from level i: the level named by FL= in its continuation, else
	 * the level below i nearest in energy to EL-EG; -1 when there is none
	 */
	private int findFLI(Gamma g, int i) {
		String fl = null;
		for (String line : g.contLinesV) {
			for (String item : line.substring(9).split("\\$")) {
				item = item.trim();
				if (item.startsWith("FL=")) fl = item.substring(3).trim();
			}
		}
		if (fl != null) {
			for (int j = 0; j < levelsV.size(); j++)
				if (levelsV.get(j).col(10, 19).equals(fl)) return j;
			double e = Record.toDouble(fl);
			for (int j = 0; j < levelsV.size(); j++)
				if (Str.isNumeric(fl) && Record.toDouble(levelsV.get(j).col(10, 19)) == e) return j;
			return -1;
		}
		if (!Str.isNumeric(g.col(10, 19)) || !Str.isNumeric(levelsV.get(i).col(10, 19))) return -1;
		double ef = Record.toDouble(levelsV.get(i).col(10, 19)) - Record.toDouble(g.col(10, 19));
		int best = -1;
		double diff = Double.MAX_VALUE;
		for (int j = 0; j < i; j++) {
			String es = levelsV.get(j).col(10, 19);
			if (!Str.isNumeric(es)) continue;
			double d = Math.abs(Record.toDouble(es) - ef);
			if (d < diff) {
				diff = d;
				best = j;
			}
		}
		return best;
	}

	/** all non-blank lines of the dataset, padded to 80 columns */
	public Vector<String> linesV() { return linesV; }
	public Nucleus nucleus() { return nucleus; }
	public String DSId0() { return DSId0; }
	/** B, E or A: the type of the first decay record, empty when there is none */
	public String decayRecordType() { return decayRecordType; }
	/** N, P or A: the particle of the delayed-particle records */
	public String DPType() { return DPType; }
	/** the parent record, null when there is none */
	public Record parent() { return parent; }
	public int nBands() { return bands.size(); }

	public Vector<Level> levelsV() { return levelsV; }
	public Level levelAt(int i) { return levelsV.get(i); }
	public int nLevels() { return levelsV.size(); }
	public int nTotGam() { return nTotGam; }

	public Vector<Gamma> unpGammas() { return unpGammas; }
	public Gamma unpGammaAt(int i) { return unpGammas.get(i); }
	public int nUnpGammas() { return unpGammas.size(); }
	public Vector<Beta> unpBetas() { return unpBetas; }
	public int nUnpBetas() { return unpBetas.size(); }
	public Vector<ECBP> unpECBPs() { return unpECBPs; }
	public int nUnpECBPs() { return unpECBPs.size(); }
	public Vector<Alpha> unpAlphas() { return unpAlphas; }
	public int nUnpAlphas() { return unpAlphas.size(); }
	public Vector<DParticle> unpDParticles() { return unpDParticles; }
	public int nUnpDParticles() { return unpDParticles.size(); }
}
