package privavik.ensdf;

import ensdfparser.ensdf.ENSDF;

/**
 * The header part of a dataset: its parent record.
 */
public class Header {
	private ParentWrap parent;

	public Header(ENSDF ens) {
		// A null parent record gives empty energy, uncertainty and spin-parity.
		parent = new ParentWrap(ens.parent());
	}

	public ParentWrap parent() { return parent; }
}
