package privavik.ensdf;

import ensdfparser.ensdf.Alpha;
import ensdfparser.ensdf.Beta;
import ensdfparser.ensdf.DParticle;
import ensdfparser.ensdf.ECBP;
import ensdfparser.ensdf.ENSDF;
import ensdfparser.ensdf.FindValue;
import ensdfparser.ensdf.Gamma;
import ensdfparser.ensdf.Level;
import ensdfparser.ensdf.SDS;
import ensdfparser.ensdf.SDS2XDX;
import ensdfparser.nds.ensdf.EnsdfConfig;
import ensdfparser.nds.util.Str;

import java.io.File;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Vector;

/**
 * An object of this class is a wrapper around an ensdf.ENSDF object. It provides interfaces for fetching subsets of line-records from entire data set. Importantly, decays, delayed particles
 * and gammas that are reported in the unplaced section will be returned in one probe.
 *
 */
public class ENSDFWrap {
	private String dsid = "";
	private String NUCID = "";
	private String NUCIDPrefix = "";
	// header record
	private Header header;

	private String decayType = "";  // can take B, E(from ECBP), A
	private String delayType = "";

	private String message = "";
	boolean hasGamma = false;
	boolean hasBand = false;
	int nBands = 0;

	// data container
	private Vector<LevelWrap> levelWrapsV = new Vector<LevelWrap>();
	private Vector<GammaWrap> gammaWrapsV = new Vector<GammaWrap>(); // unplaced gammas followed by the gammas of each level
	private Vector<GammaWrap> unpGammaWrapsV = new Vector<GammaWrap>(); // contains the gammas from the unplaced gammas vector in ENSDF
	private Vector<DecayWrap> unpDecayWrapsV = new Vector<DecayWrap>();
	private Vector<DelayWrap> unpDelayWrapsV = new Vector<DelayWrap>();

	public ENSDFWrap(){}
	/**
	 *
	 * @param ens
	 */
	public ENSDFWrap(ENSDF ens){
		updateENSDF(ens);
	}

	/**
	 * fill this wrapper from the given data set
	 * @param ens
	 */
	public void updateENSDF(ENSDF ens){
		int A = ens.nucleus().A();
		String EN = ens.nucleus().EN();
		nBands = ens.nBands();
		if (nBands>0) hasBand = true;
		setNUCID(A+EN);

		dsid = ens.DSId0();
		decayType = ens.decayRecordType();
		delayType = ens.DPType();
		// indexOf returns a non-negative result for any substring of "BEA", and for the empty
		// string, so those are kept. Every other value is cleared.
		if ("BEA".indexOf(decayType) < 0) decayType = "";

		if (ens.nTotGam()>0) hasGamma = true;
		header = new Header(ens);

		// extract data in the unplaced sub-section --------------
		for(int i=0; i<ens.nUnpBetas(); i++)		unpDecayWrapsV.add(new DecayWrap(ens.unpBetas().get(i), NUCID));
		for(int i=0; i<ens.nUnpECBPs(); i++)		unpDecayWrapsV.add(new DecayWrap(ens.unpECBPs().get(i), NUCID));
		for(int i=0; i<ens.nUnpAlphas(); i++)		unpDecayWrapsV.add(new DecayWrap(ens.unpAlphas().get(i), NUCID));
		for(int i=0; i<ens.nUnpDParticles(); i++)	unpDelayWrapsV.add(new DelayWrap(ens.unpDParticles().get(i), NUCID));
		for(int i=0; i<ens.nUnpGammas(); i++)		unpGammaWrapsV.add(new GammaWrap(ens.unpGammas().get(i), NUCID));

		// The unplaced gammas go in first, so gammaWrapsV holds them ahead of the gammas of each
		// level, in level order.
		gammaWrapsV.addAll(unpGammaWrapsV);

		// extract data for placed gammas for each level ---------
		for(int i=0; i<ens.levelsV().size(); i++){
			LevelWrap ilevel = new LevelWrap(ens.levelsV().get(i), NUCID);
			levelWrapsV.add(ilevel);
			gammaWrapsV.addAll(ilevel.gammaWrapsV());

			// search for final levels
			for(int j=0; j<ilevel.gammaWrapsV().size(); j++){
				GammaWrap gamma = ilevel.gammaWrapsV().get(j); // gamma from initial level
				try{
					// Only levels already wrapped can be found, so FLI must index a level earlier
					// in levelsV, or this level itself. Any other index throws, and the gamma is
					// reported here with its final-level fields unset.
					LevelWrap flevel = levelWrapsV.get(gamma.FLI());
					// update the infomation related to levels
					// information of final level
					gamma.put("ELF", flevel.ES().toUpperCase());
					gamma.put("DELF", flevel.DES());
					gamma.put("JF", flevel.JPI());
					// information of initial level
					gamma.put("ELI", ilevel.ES().toUpperCase());
					gamma.put("DELI", ilevel.DES());
					gamma.put("JI", ilevel.JPI());
					// update final level
					if(!flevel.feedingGammasV().contains(gamma)) flevel.feedingGammasV().add(gamma);
				}catch(Exception e){
					writeMessageln("Warning: no final level for gamma="+gamma.ES()+" from level="+ilevel.ES());
				}
			}

			// update decay to each level
			ParentWrap pa = header.parent();
			for(int j=0; j<ilevel.decayWrapsV().size(); j++){
				DecayWrap decay  = ilevel.decayWrapsV().get(j); // decay feeding this level
				try{
					// information of the fed level
					decay.put("ELD", ilevel.ES().toUpperCase());
					decay.put("DELD", ilevel.DES());
					decay.put("JF", ilevel.JPI());

					// information of parent
					decay.put("ELP", pa.ES().toUpperCase());
					decay.put("DELP", pa.DES());
					decay.put("JP", pa.JPA());
				}catch(Exception e){
					writeMessageln("Warning: no final level for gamma="+decay.ES()+" from level="+ilevel.ES());
				}
			}
		}
	}

	/**
	 * write icc report to file from ICC records of gammas
	 * this method calls printICCReport() to produce the report data string.
	 */
	public void writeICCReport(String filepath, String orderOption) {
		PrintWriter out = null;
		try {
			// Any failure opening the file only records a message, and no report is produced.
			out = new PrintWriter(new File(filepath));
		}catch(Exception e) {
			writeMessageln("Error when writing ICC report: file does not exist: \n   "+filepath);
			return;
		}
		try {
			out.write(printICCReport(orderOption));
		} finally {
			out.close();
		}
	}
	/**
	 * write icc report from ICC records of gammas.
	 * If the multipolarity of a gamma is not a single mixed one, the report
	 * block is repeated for M1+E2 and E1+M2 and the references are marked with "*".
	 */
	public String printICCReport(String orderOption){
		String out = "";

		String dataStr  ="";
		String temp = "";
		String title = "";
		String type = "";
		String ref = "";
		String shell = "";

		HashMap<String, String> nameMap = new HashMap<String, String>();
		for(String key:EnsdfConfig.iccFieldMap.keySet()) {
			// Keys starting with "D" are uncertainty fields and get no entry. The shell name is
			// the key without its first and last characters.
			if(key.startsWith("D")) continue;
			shell = key.substring(1, key.length()-1);
			nameMap.put(key, shell);
		}
		nameMap.put("ECC", "T"); // total icc

		String s = "";
		String ds = "";
		String MUL = "";

		String option = orderOption.toUpperCase().trim();

		Vector<GammaWrap> gammasV = new Vector<GammaWrap>();
		gammasV.addAll(unpGammaWrapsV);
		for(int i=0; i<levelWrapsV.size(); i++)  gammasV.addAll(levelWrapsV.get(i).gammaWrapsV());
		// Any other option keeps the unplaced gammas first, followed by each level's gammas in
		// level order.
		if (option.equals("GAMMA")) Util.sortGammas(gammasV); // sort gammas by energy indepedent of level
		
		title = String.format("%-20s    %-10s    %-10s  %-3s    %-4s\n"
				,"# NsrKey","Shell","IccVal","Unc","Type");

		String EG = "";
		String DEG = "";
		String tempDataStr = "";
		String mark = "";
		String[] MULs = null;
		int count = 0;
		for(int i=0; i<gammasV.size(); i++){
			GammaWrap gamma = gammasV.get(i);
			EG = gamma.get("EG");
			DEG = gamma.get("DEG");
			MUL = gamma.get("MUL");
			tempDataStr = "";
			mark = "";
			// One block is written only for a single mixed multipolarity. An empty, unmixed or
			// comma-listed MUL gets two blocks, one for M1+E2 and one for E1+M2.
			if (MUL.contains("+") && !MUL.contains(",")) {
				MULs = new String[1];
				MULs[0] = MUL;
			}
			else {
				MULs    = new String[]{"M1+E2", "E1+M2"};
				mark = "*";
			}

			dataStr  ="";
			// nameMap is a HashMap, so the order of shells within a block is not fixed.
			for(String key:nameMap.keySet()){

				Vector<String> multipleKeys = new Vector<String>();
				if (!gamma.dataMap().containsKey(key) || gamma.get(key).isEmpty()) continue;

				multipleKeys.add(key);
				int k=1;
				// Further values are stored under key_1, key_2 and so on, up to key_20. The search
				// stops at the first missing suffix.
				while(k<=20) {
					String name_i = key+"_"+k;
					if (gamma.dataMap().containsKey(name_i)) multipleKeys.add(name_i);
					else break;
					k++;
				}

				shell = nameMap.get(key);

				for (String name_i: multipleKeys) {
					s = gamma.get(name_i);
					ds = gamma.get("D"+name_i);// uncertainty of CC
					ref = gamma.get(name_i+"_REF");
					// A missing reference is written as "Entry". A reference longer than 8
					// characters with a comma after its first character is cut to its first item.
					if (ref == null || ref.isEmpty()) ref = "Entry";
					else {
						if (ref.length() > 8){
							int n = ref.indexOf(",");
							if (n>0) ref = ref.substring(0,n).trim();
						}
					}

					// A value without an uncertainty is multiplied by 1.0 with an uncertainty of
					// 0.2, so that it gets an uncertainty.
					if(ds.isEmpty()){
						SDS2XDX sx = new SDS2XDX(s, ds);
						sx.setErrorLimit(99);
						sx = sx.multiply(1.0f, 0.2f);
						s = sx.s();
						ds = sx.ds();
					}

					// Only entries with a numeric uncertainty reach the report.
					if (!Str.isNumeric(ds)) continue;

					type = "A";
					// A shell name containing "/" is written as type R, any other as type A.
					if (shell.contains("/")) type = "R";
					dataStr += String.format("%-20s    %-10s    %-10s  %-3s    %-4s\n",ref+mark,shell, s, ds, type);
				}
			}
			// extract cc from comments
			HashMap<String, Vector<FindValue>> shellCCMap  = Util.findCCsInComments(gamma);
			// Coefficients found in comments follow the same reference, uncertainty and type rules
			// as the fields above.
			for (String name_i: shellCCMap.keySet()) {
				Vector<FindValue> fvs = shellCCMap.get(name_i);
				for (FindValue fv: fvs) {
					shell = name_i;
					s = fv.s();
					ds= fv.ds();
					ref = fv.ref();
					if (ref.isEmpty()) ref = "Entry";
					else {
						if (ref.length() > 8){
							int n = ref.indexOf(",");
							if (n>0) ref = ref.substring(0,n).trim();
						}
					}

					if(ds.isEmpty()){
						SDS2XDX sx = new SDS2XDX(s, ds);
						sx.setErrorLimit(99);
						sx = sx.multiply(1.0f, 0.2f);
						s = sx.s();
						ds = sx.ds();
					}

					if (!Str.isNumeric(ds)) continue;

					type = "A";
					if (shell.contains("/")) type = "R";
					dataStr += String.format("%-20s    %-10s    %-10s  %-3s    %-4s\n",ref+mark,shell, s, ds, type);
				}
			}

			// one report block per multipolarity
			if (dataStr.length()>0) {
				dataStr = title + dataStr;
				for(int j=0; j<MULs.length; j++) {
					// printRecordLine() must return at least 65 characters. A shorter line throws,
					// and nothing catches it here.
					temp = gamma.printRecordLine().substring(0, 65)+"\n";
					temp += String.format("%5s %10s   %2s\n", NUCIDPrefix, EG,DEG);
					temp += String.format("%8s   0    1\n", MULs[j]);
					tempDataStr = temp + dataStr;
					// The separator goes before every block except the first one in the whole
					// report.
					if (count>0)
						tempDataStr = "*NEW--------------------------------------------------------------\n"+tempDataStr;
					out += tempDataStr;
					count++;
				}
			}
		}

		return out;
	}
	
	/**
	 * get the vector of SDS containing the data values (with uncertainties).
	 * It returns nothing when fail.
	 */
	public Vector<SDS> getSDSV(String name, String orderOption, boolean skipEmptyField){
		Vector<SDS> out  = new Vector<SDS>();

		try{
			name = name.trim().toUpperCase();
			if (name.isEmpty()) return out;
			String unitName = "";
			// WIDTH columns take their unit from name+"_UNIT" and T takes it from "TU". Every
			// other column has no unit.
			if(name.startsWith("WIDTH")) unitName = name+"_UNIT";
			else if(name.equals("T")) unitName = "TU";

			String opt = orderOption.toUpperCase().trim();
			Vector<ENSDFRecord> recordsV = new Vector<ENSDFRecord>();

			// The first matching column kind wins. A name matching none of them returns an empty
			// vector.
			if(EnsdfConfig.isLevelColumn(name))	        recordsV.addAll(levelWrapsV);
			else if(EnsdfConfig.isGammaColumn(name)) {
				// An option starting with "L" keeps level order with the unplaced gammas first.
				// Any other option sorts with Util.sortEntries.
				if (opt.startsWith("L")) {
					recordsV.addAll(unpGammaWrapsV);
					for(LevelWrap levWrap: levelWrapsV) recordsV.addAll(levWrap.gammaWrapsV());
				}
				else {
					recordsV.addAll(gammaWrapsV);
					Util.sortEntries(recordsV);
				}
			}
			else if(EnsdfConfig.isDecayColumn(name)) {
				recordsV.addAll(unpDecayWrapsV);
				for(LevelWrap levWrap: levelWrapsV) recordsV.addAll(levWrap.decayWrapsV());
				if (!opt.startsWith("L")) Util.sortEntries(recordsV);
			}
			else if(EnsdfConfig.isDelayColumn(name)) {
				recordsV.addAll(unpDelayWrapsV);
				for(LevelWrap levWrap: levelWrapsV) recordsV.addAll(levWrap.delayWrapsV());
				if (!opt.startsWith("L")) Util.sortEntries(recordsV);
			}

			if	(recordsV.isEmpty()) return out;

			UnitFunction getUnit = null;
			// The lambda needs an effectively final copy of unitName.
			String unitKey = unitName;
			if (unitName.isEmpty()) getUnit = rec->{return "";}; // return empty
			else getUnit = rec->{return rec.get(unitKey);};

			String s = "";
			String ds = "";
			String unit = "";
			for(ENSDFRecord rec: recordsV) {
				s = rec.get(name);
				ds = rec.get("D"+name);
				unit = getUnit.unit(rec);
				SDS sds = new SDS(s, ds, unit);

				if (sds.isEmpty() && skipEmptyField) continue;
				out.add(sds);
			}
			return out;
		}catch(Exception e){ }

		return out;
	}

	/**
	 * get the vector of string containing the data entries.
	 * It returns nothing when fail.
	 */
	public Vector<String> getEntriesV(String name, String orderOption, boolean skipEmptyField){
		Vector<String> out  = new Vector<String>();

		try{
			Vector<SDS> sdsV = getSDSV(name, orderOption, skipEmptyField);
			for(SDS sds: sdsV) out.add(sds.sds());
			return out;
		}catch(Exception e){ }

		return out;
	}
	/**
	 * get the vector of string containing the data values (without uncertainties).
	 * It returns nothing when fail.
	 */
	public Vector<String> getValuesV(String name, String orderOption, boolean skipEmptyField){
		Vector<String> out  = new Vector<String>();

		try{
			Vector<SDS> sdsV = getSDSV(name, orderOption, skipEmptyField);
			for(SDS sds: sdsV) out.add(sds.s());
			return out;
		}catch(Exception e){ }

		return out;
	}

	/**
	 * get the vector of string containing the uncertainties of data values.
	 * It returns nothing when fail.
	 */
	public Vector<String> getUncertaintisV(String name, String orderOption, boolean skipEmptyField){
		Vector<String> out  = new Vector<String>();
		try{
			// getSDSV prepends "D" itself, so a name given with a leading "D" is first turned into
			// its value column.
			if (EnsdfConfig.isUncertaintyColumn(name) && name.startsWith("D")) name = name.substring(1);
			Vector<SDS> sdsV = getSDSV(name, orderOption, skipEmptyField);
			for(SDS sds: sdsV) out.add(sds.ds());
			return out;
		}catch(Exception e){ }

		return out;
	}

	// ----------------------------------------------------------------
	public String DSID(){return dsid;}
	public Header header(){ return header; }
	public String decayType(){return decayType;};
	public String delayType(){return delayType;};
	public boolean hasGamma(){return hasGamma;};
	public boolean hasBand(){return hasBand;};
	public int nBands(){ return nBands;};

	/**
	 * update DSID
	 * @param s
	 */
	public void setDSID(String s){dsid = s;}
	/**
	 * update header
	 */
	public void setHeader(Header h){ header = h; }
	/**
	 * update decay type
	 * @param s
	 */
	public void setDecayType(String s){decayType = s;}

	/**
	 * update delay type
	 * @param s
	 */
	public void setDelayType(String s){delayType = s;};

	/**
	 * access to NUCID var
	 * @return NUCID
	 */
	public String NUCID(){ return NUCID;}

	/**
	 * get prefix for NUCID
	 */
	public String NUCIDPrefix(){return NUCIDPrefix;}

	/**
	 * update NUCID
	 * @param s
	 */
	public void setNUCID(String s){
		// Setting NUCID also derives its prefix. setNUCIDPrefix works the other way and sets NUCID
		// to the trimmed prefix.
		NUCID = s;
		NUCIDPrefix = Util.makeNUCIDPrefix(s);
	}

	/**
	 * update NUCID prefix and NUCID
	 * @param s
	 */
	public void setNUCIDPrefix(String s){
		NUCIDPrefix = s;
		NUCID = s.trim();
	}

	/**
	 * These getters return the live vectors, so changes made by callers change this wrapper.
	 */
	public Vector<LevelWrap> levelWrapsV(){ return levelWrapsV; };

	/**
	 * return the Vector of gammaWraps
	 */
	public Vector<GammaWrap> gammaWrapsV(){ return gammaWrapsV; };

	/**
	 * return the Vector of gammaWraps in the unplaced section
	 */
	public Vector<GammaWrap> unpGammaWrapsV(){ return unpGammaWrapsV; };

	public Vector<DecayWrap> unpDecayWrapsV(){ return unpDecayWrapsV; };

	public Vector<DelayWrap> unpDelayWrapsV(){ return unpDelayWrapsV; };


	public void clearMessage(){ message = ""; };
	/**
	 *
	 * @return message
	 */
	public String getMessage(){ return message; };
	/**
	 *
	 * @param msg
	 */
	public void writeMessage(String msg){ message += msg; };
	/**
	 *
	 * @param msg
	 */
	public void writeMessageln(String msg){ message += msg+"\n"; };


	// define a functional interface to extract unit
	private static interface UnitFunction{
		public String unit(ENSDFRecord rec);
	}
}
