// Plain stand-in for the maker's atomic-mass-evaluation (AME) table, written from this project's
// callers only (two private methods of RetrievalTool that nothing calls). It holds no mass table:
// getMass gives the mass number A in micro-u, A×10^6 (the mass excess left out; the caller scales
// it by 1e-6 to the u that EnsdfUtil's recoil correction takes) with no uncertainty.
package ame.base;

import ensdfparser.ensdf.Nucleus;
import ensdfparser.ensdf.SDS2XDX;

public class AMEConfig {
	public static SDS2XDX getMass(String NUCID) {
		return new SDS2XDX(String.valueOf(new Nucleus(NUCID).A() * 1000000L), "");
	}
}
