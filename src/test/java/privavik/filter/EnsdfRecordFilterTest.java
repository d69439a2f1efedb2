/*
 * Counts which gammas of the first dataset in test.ens pass a record filter. The record type is
 * stored upper-cased. An exact field match ignores case, and adding false makes it a partial
 * match. A numeric range narrows the set further, a field no record has passes nothing, and an
 * empty range passes only records with that field empty.
 */
package privavik.filter;

import static org.junit.Assert.*;

import ensdfparser.nds.ensdf.MassChain;

import privavik.ensdf.ENSDFWrap;
import privavik.ensdf.GammaWrap;

import java.io.File;

import org.junit.Test;

public class EnsdfRecordFilterTest {

	/**
	 * Reloads the file on every call, so each count starts from the unmodified dataset.
	 */
	int count(EnsdfRecordFilter f) throws Exception {
		MassChain mc = new MassChain();
		mc.setSilent(true);
		mc.load(new File("src/test/resources/test.ens"));
		int n = 0;
		for (GammaWrap g : new ENSDFWrap(mc.getENSDF(0)).gammaWrapsV()) if (f.apply(g)) n++;
		return n;
	}

	@Test
	public void exactPartialAndRangeFiltersOverGammas() throws Exception {
		EnsdfRecordFilter f = new EnsdfRecordFilter("g");
		assertEquals("G", f.getRecordType());
		assertEquals(5, count(f));
		f.addFieldFilter("MUL", "m1");
		// Exact match: "m1" matches only the one gamma whose MUL is M1.
		assertEquals(1, count(f));

		f = new EnsdfRecordFilter("G");
		f.addFieldFilter("MUL", "M1", false);
		// Partial match also counts a second gamma whose MUL contains M1.
		assertEquals(2, count(f));
		f.addFieldFilter("EG", 1000f, 1300f);
		assertEquals(1, count(f));
	}

	@Test
	public void unknownFieldOrEmptyRangePassesNothingOrEmptyOnly() throws Exception {
		EnsdfRecordFilter f = new EnsdfRecordFilter("G");
		f.addFieldFilter("NOSUCH", "E2");
		assertEquals(0, count(f));
		// an equal range is ignored: only records with an empty field pass
		f = new EnsdfRecordFilter("G");
		f.addFieldFilter("DRI", 5f, 5f);
		assertEquals(3, count(f));
	}
}
