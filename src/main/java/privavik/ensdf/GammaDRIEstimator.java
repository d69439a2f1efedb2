package privavik.ensdf;

import ensdfparser.ensdf.XDX2SDS;
import ensdfparser.nds.util.Str;

import java.util.Vector;

/**
 * An object of this class takes one or more data rules to estimate relative intensity
 * uncertainty of a gammaWrap from its intensity relative to a number.
 *
 */
public class GammaDRIEstimator {
	Vector<DRIRule> DRIRules = new Vector<DRIRule>();
	private String DRIRuleType = "";  // the type of DRIRule object allowed to set in this estimator
	private boolean resetAllDRI = false;

	public GammaDRIEstimator(){}
	/**
	 * constructor that takes a set of DRIRules and sorts them in ascending order
	 * @param DRIRules
	 * @param resetAllDRI
	 */
	public GammaDRIEstimator(Vector<DRIRule> DRIRules, boolean resetAllDRI){
		// eval takes the first rule that matches, so the ascending sort decides which of two
		// overlapping RANGE rules applies.
		try{
			this.DRIRules.addAll(DRIRules);
			this.resetAllDRI = resetAllDRI;
			sortRules("ASCENDING");
		}catch(Exception e){}
	}

	/**
	 * apply the internal DRI rules to the ENSDFWrap data set
	 * @param ensdfWrap
	 */
	public void applyDRIRules(ENSDFWrap ensdfWrap){
		applyDRIRules(ensdfWrap, DRIRules);
	}

	/**
	 * apply the given DRI rules to the ENSDFWrap data set;
	 * nothing is done if the argument rules are empty.
	 * @param ensdfWrap
	 * @param DRIRules
	 */
	public void applyDRIRules(ENSDFWrap ensdfWrap, Vector<DRIRule> DRIRules){
		String is  = "";
		String dis = "";
		float ri  = -1.0f;
		float dri = -1.0f;

		// Only the rules passed in are applied, not the field.
		if (DRIRules.isEmpty()) return;

		for (GammaWrap gam: ensdfWrap.gammaWrapsV()){
			is  = gam.RIS();
			dis = gam.DRIS();
			// Gammas whose RI is not numeric, or whose DRI is letters, are left unchanged.
			if(!Str.isNumeric(is) || Str.isLetters(dis)) continue;
			if (dis.length()>0 && !resetAllDRI) continue; // only fill in DRI if it is empty, unless all DRI are reset
			ri  = -1.0f;
			dri = -1.0f;
			try{ ri = Float.valueOf(is); if(ri<=0) continue;}catch(NumberFormatException e){}
			// eval returns a percentage, so RI=50 with a 10% rule gives DRI=5. When no rule
			// applies, eval returns -1 and the gamma is left unchanged.
			dri = ri*eval(ri, DRIRules)/100.0f;
			// convert xdx to sdx
			if (dri>0){
				XDX2SDS x2s = new XDX2SDS(ri, dri, 35);
				String s  = x2s.s();
				String ds = x2s.ds();

				// If rounding gave a longer value than the original RI, the error limit is
				// tightened and the rounding is redone. One extra character gives 35/10+1=4. Two
				// give 0, which becomes 9.
				if (s.length()>is.length()){
					int n = s.length()-is.length();
					int errorLimit = (int)(35.0/Math.pow(10,n));
					if (errorLimit==0) errorLimit = 9;
					else errorLimit += 1;
					x2s = new XDX2SDS(ri, dri, errorLimit);
					s  = x2s.s();
					ds = x2s.ds();
				}

				gam.put("RI", s);
				gam.put("DRI", ds);
			}
		}
	}

	/**
	 * apply the set of DRI rules that evaluate the value of DRI
	 * (in percent) for a given relative intensity; -1 if no rule applies
	 * @param ri
	 */
	public float eval(float ri){
		return eval(ri, DRIRules);
	}

	private float eval(float ri, Vector<DRIRule> DRIRules){
		try{
			if (ri<=0) return -1;
			for(int j=0; j<DRIRules.size(); j++){
				DRIRule rule =  DRIRules.get(j);
				if (!rule.isGood()) continue;
				if(rule.type().equals("RANGE")){
					// A RANGE rule covers lowerRI up to but not including upperRI.
					if(rule.lowerRI()<=ri && ri<rule.upperRI() && rule.percentDRI()>0) return rule.percentDRI();
				}else if(rule.type().equals("FUNCTION") && rule.func()!=null){
					// The first usable FUNCTION rule returns for every RI, so no rule after it is
					// ever reached.
					return rule.percentDRI(ri);
				}
			}
			return -1;
		}catch(Exception e){	return -1;}
	}

	// --------------------------- utilities --------------------------------------


	/**
	 * sort the rules by their lower RI values, ascending if the option
	 * starts with "AS", otherwise descending
	 */
	public void sortRules(String option){
		try{
			Vector<DRIRule> tempV = new Vector<DRIRule>();
			// check if all are good rules of the RANGE type
			for(int j=0; j<DRIRules.size(); j++){
				DRIRule rule =  DRIRules.get(j);
				// Rules are reordered only when every rule is a good RANGE rule. Otherwise the
				// current order is kept.
				if (!rule.isGood() || !rule.type().equals("RANGE")) return;
			}
			tempV.addAll(DRIRules);
			DRIRules.clear();
			option = option.toUpperCase().trim();
			if (option.startsWith("AS")){
				DRIRule minRule = null;
				// This is a selection sort on lowerRI. With equal lowerRI values, the rule found
				// first is taken first.
				do{
					minRule = tempV.get(0);
					for (int i=1; i<tempV.size(); i++){
						if (tempV.get(i).lowerRI()<minRule.lowerRI()){
							minRule = tempV.get(i);
						}
					}
					DRIRules.add(minRule);
					tempV.remove(minRule);
				}while(tempV.size()!=0);
			}else{
				DRIRule maxRule = null;
				do{
					maxRule = tempV.get(0);
					for (int i=1; i<tempV.size(); i++){
						if (tempV.get(i).lowerRI()>maxRule.lowerRI()){
							maxRule = tempV.get(i);
						}
					}
					DRIRules.add(maxRule);
					tempV.remove(maxRule);
				}while(tempV.size()!=0);
			}
		}catch(Exception e){}
	}

	public interface DRIFunc{
		public float v(float ri);
	}

	// ------------ data hidding -------------------------------------------
	public Vector<DRIRule> DRIRules(){return DRIRules;}
	public void setDRIRuleType(String t){ DRIRuleType = t;}
	public String getDRIRuleType(){return DRIRuleType;}
	public boolean isResetAllDRI() {return resetAllDRI;}
	public void setIsResetAllDRI(boolean b) {resetAllDRI = b; }

	/**
	 * return a string containing all the DRI rules
	 */
	public String printDRIRules(){
		String msg = "";
		if (DRIRules.size()<=0) return msg;
		if (resetAllDRI) msg += "\nRules for assigning uncertainties to ALL gamma intensities:\n";
		else msg += "\nRules for assigning uncertainties to gamma intensities WITHOUT uncertainy:\n";
		
		// The first rule decides the layout. A positive upperRI prints every rule as a range,
		// while a FUNCTION rule prints one line.
		if (DRIRules.get(0).upperRI()>0){
			for (int i=0;i<DRIRules.size(); i++){
				DRIRule rule = DRIRules.get(i);
				msg += String.format("   Rule %d: %5.1f <= RI < %-5.1f, uncertainty=%.2f\n",
						i, rule.lowerRI(),rule.upperRI(),rule.percentDRI());
			}
		}else if(DRIRules.get(0).func()!=null){
			msg += String.format("   Rule: uncertainty is estimated using a default function\n");
		}
		return msg;
	}
}
