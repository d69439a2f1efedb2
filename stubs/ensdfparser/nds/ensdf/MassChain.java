// Replacement of the maker's ENSDF file reader, written from this project's callers only:
// a file holds one or more datasets, each ended by a blank line.
package ensdfparser.nds.ensdf;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import ensdfparser.ensdf.ENSDF;
import ensdfparser.nds.util.Str;

public class MassChain {
	private Vector<ENSDF> ensdfsV = new Vector<ENSDF>();
	private boolean silent = false;

	public MassChain() {}

	public void load(File f) throws IOException {
		load(Str.readFile(f));
		if (!silent) System.out.println("Loaded " + ensdfsV.size() + " dataset(s) from " + f.getPath());
	}

	/** splits the lines into datasets at blank lines and parses each */
	public void load(Vector<String> lines) {
		Vector<String> block = new Vector<String>();
		for (String line : lines) {
			if (line.trim().isEmpty()) {
				if (!block.isEmpty()) ensdfsV.add(new ENSDF(block));
				block = new Vector<String>();
			} else {
				block.add(line);
			}
		}
		if (!block.isEmpty()) ensdfsV.add(new ENSDF(block));
	}

	public ENSDF getENSDF(int i) { return ensdfsV.get(i); }
	public int nENSDF() { return ensdfsV.size(); }
	public void setSilent(boolean b) { silent = b; }
}
