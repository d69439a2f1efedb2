/*
 * Checks ENSDFWrap on the first dataset of test.ens. Field values, entries and uncertainties are
 * queried in level order ("L") or energy order ("E"). Links are checked from gammas to their
 * initial and final levels and from levels to feeding gammas and decays. The test also covers how
 * DRI rules fill gamma intensity uncertainties and the ICC report. The dataset is reloaded before
 * each test because the DRI tests rewrite its records.
 */
package privavik.ensdf;

import static org.junit.Assert.*;

import ensdfparser.nds.ensdf.MassChain;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

public class ENSDFWrapTest {
	static final String ENS = "src/test/resources/test.ens";
	ENSDFWrap wrap;

	@Before
	public void load() throws Exception {
		MassChain mc = new MassChain();
		mc.setSilent(true);
		mc.load(new File(ENS));
		wrap = new ENSDFWrap(mc.getENSDF(0));
	}

	/**
	 * Exact string match on the gamma's energy text; null if no gamma has it.
	 */
	GammaWrap gamma(String eg) {
		for (GammaWrap g : wrap.gammaWrapsV()) if (g.ES().equals(eg)) return g;
		return null;
	}

	@Test
	public void queriesByFieldInLevelOrderAndSorted() {
		// In "L" order the gammas follow their levels (300.0, 1219.3, then the 1763.0 level's
		// two), while "E" sorts all five by energy.
		assertEquals(Arrays.asList("300.0", "1219.3", "1763.0", "543.7", "800.1"), wrap.getValuesV("EG", "L", true));
		assertEquals(Arrays.asList("300.0", "543.7", "800.1", "1219.3", "1763.0"), wrap.getValuesV("EG", "E", true));
		assertEquals(Arrays.asList("5", "2", "4", "2", "3"), wrap.getUncertaintisV("DEG", "E", true));
		// Entries keep unit and uncertainty, which values drop; a field name no record has yields
		// an empty list.
		assertEquals(Arrays.asList("STABLE", "1.2 PS 3"), wrap.getEntriesV("T", "L", true));
		assertEquals("PS", wrap.getSDSV("T", "L", false).get(1).sds().split(" ")[1]);
		assertEquals(Arrays.asList("0.1", "99.9"), wrap.getValuesV("IB", "L", true));
		assertTrue(wrap.getValuesV("NOSUCH", "L", true).isEmpty());

		GammaWrap g = gamma("543.7");
		assertEquals("1763.0", g.get("ELI"));
		assertEquals("1219.3", g.get("ELF"));
		assertEquals("1/2+", g.get("JF"));
		assertTrue(wrap.levelWrapsV().get(1).feedingGammasV().contains(g));
		assertEquals("1763.0", wrap.levelWrapsV().get(2).decayWrapsV().get(0).get("ELD"));
		assertEquals("3/2+", wrap.levelWrapsV().get(2).decayWrapsV().get(0).get("JP"));
		// The 800.1 gamma has no final level, so ELF is empty and the wrap collects exactly one
		// warning for it.
		assertEquals("", gamma("800.1").get("ELF"));
		assertEquals("Warning: no final level for gamma=800.1 from level=1763.0\n", wrap.getMessage());
	}

	@Test
	public void rangeRulesFillOnlyEmptyDRIUnlessResetAll() {
		Vector<DRIRule> rules = new Vector<DRIRule>();
		// The ranges are listed out of order, and eval(10) returns 15 from {10,20,15}, not 20 from
		// {0,10,20}: a value on a boundary takes the range it opens.
		float[][] ranges = { { 40, 100, 5 }, { 0, 10, 20 }, { 10, 20, 15 }, { 20, 40, 10 }, { 100, 1000, 5 } };
		for (float[] r : ranges) rules.add(new DRIRule(r[0], r[1], r[2]));
		GammaDRIEstimator est = new GammaDRIEstimator(rules, false);
		assertEquals(15f, est.eval(10f), 0f);
		// the rules passed in apply, not the estimator's own
		Vector<DRIRule> fifty = new Vector<DRIRule>();
		fifty.add(new DRIRule(0, 1000, 50));
		// With reset off, these lines show RI and DRI after the first pass of the given range
		// rules; the 300.0 gamma, which has no RI, gets no DRI.
		new GammaDRIEstimator(fifty, false).applyDRIRules(wrap, rules);
		assertEquals("50      3 ", gamma("1763.0").printRecordLine().substring(21, 31));
		assertEquals("10      5 ", gamma("543.7").printRecordLine().substring(21, 31));
		assertEquals(" 35CL  G 300.0     5 3       1", gamma("300.0").printRecordLine().stripTrailing());

		// Reset-all rewrites existing DRI too: 15% of RI 10 is 1.5, shown as 2, and 20% of RI 2.0
		// is 0.4, shown as 4.
		est.setIsResetAllDRI(true);
		est.applyDRIRules(wrap);
		assertEquals("10      2 ", gamma("543.7").printRecordLine().substring(21, 31));
		assertEquals("2.0     4 ", gamma("800.1").printRecordLine().substring(21, 31));
	}

	@Test
	public void functionRuleThroughItsTwoPoints() {
		DRIRule rule = new DRIRule();
		// Builds the rule from its two points; its fitted parameters and an unset upper RI are
		// checked next.
		rule.setDefaultFunc(5f, 20f, 100f, 0f);
		assertEquals(666.7f, rule.pars()[0], 0.1f);
		assertEquals(33.3f, rule.pars()[1], 0.1f);
		assertTrue(rule.upperRI() <= 0);
		Vector<DRIRule> rules = new Vector<DRIRule>();
		rules.add(rule);
		new GammaDRIEstimator(rules, false).applyDRIRules(wrap);
		assertEquals("50      4 ", gamma("1763.0").printRecordLine().substring(21, 31));
		// Applying the rule leaves the gamma's energy and RI text as they were.
		assertEquals("1219.3", gamma("1219.3").get("EG"));
		assertEquals("100", gamma("1219.3").RIS());
	}

	@Test
	public void iccReportOneBlockForMixedTwoForUnmixed() throws Exception {
		File f = File.createTempFile("icc", ".txt");
		// The report written to the file must match the printed one. It splits on "*NEW" lines
		// into three blocks: two with M1+E2 and one with E1+M2.
		wrap.writeICCReport(f.getPath(), "LEVEL");
		String report = new String(Files.readAllBytes(f.toPath()));
		assertEquals(wrap.printICCReport("LEVEL"), report);
		String[] blocks = report.split("\\*NEW-+\n");
		assertEquals(3, blocks.length);
		assertTrue(blocks[0].contains("   M1+E2   0    1\n"));
		assertTrue(blocks[0].contains("1990AB01                K             0.00123     4"));
		assertTrue(blocks[1].contains("   M1+E2   0    1\n") && blocks[2].contains("   E1+M2   0    1\n"));
		assertTrue(blocks[2].contains("1991CD02*               K             0.012       3"));
	}
}
