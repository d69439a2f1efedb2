/*
 * Abstract base for tools that read ENSDF text, split it at blank or whitespace-only lines into
 * datasets, and wrap each dataset in an EnsdfWrap held in ensdfWrapsV. Subclasses implement
 * process, start and makeNewENSDFLines. The helpers here write the datasets back out, collect
 * message and report text, and write the report with a header into Setup.outdir. For records whose
 * uncertainty is "?", the resetQue methods replace an intensity range from 0 to I+DI with its
 * midpoint, I=DI=(I+DI)/2. The restore branches undo this, driven by RADControl flags. A load call
 * must come first, since every walk and write goes over ensdfWrapsV.
 */
package belrifen.decay;

import ensdfparser.base.BaseApp;
import ensdfparser.calc.UncertaintyParser;
import ensdfparser.calc.XDX;
import ensdfparser.ensdf.Decay;
import ensdfparser.ensdf.ECBP;
import ensdfparser.ensdf.ENSDF;
import ensdfparser.ensdf.Gamma;
import ensdfparser.ensdf.Level;
import ensdfparser.ensdf.Record;
import ensdfparser.ensdf.SDS2XDX;
import ensdfparser.ensdf.XDX2SDS;
import ensdfparser.nds.ensdf.EnsdfUtil;
import ensdfparser.nds.ensdf.MassChain;
import ensdfparser.nds.util.Str;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

import belrifen.main.Setup;

/**
 * Implements the BaseApp bookkeeping over the shared fields below; the dataset-specific work is
 * left to the abstract methods at the end.
 */
public abstract class ENSDFBaseAppRADLIST extends BaseApp{

    protected MassChain data;	
    
    /**
     * Grows through writeMessage and writeMessageln until clearMessage empties it; it is only
     * returned by getMessage and is not written to any file here.
     */
    String message = "";
    /**
     * Built by printToReport and written after the header by writeReport(String); clearReport
     * empties it.
     */
    String report = "";
	
	/**
	 * Set by load(File[]) to the single file's path, or to "" when several files are loaded
	 * together.
	 */
	String inputFilepath = "";
	String outputFilepath = "";
	/**
	 * Overwritten with the absolute path of the file that writeReport(String) opens, so the header
	 * can print where it goes.
	 */
	String reportFilepath = "";
	
	String inputFilename = "";
	/**
	 * Name that writeOutput(Vector) writes under, always inside Setup.outdir; reportFilename plays
	 * the same part for writeReport().
	 */
	String outputFilename = "";
	String reportFilename = "";
	
	
	/**
	 * Rebuilt by each load(Vector) in input order; writeOutput and both resetQue...Intensity walks
	 * go over it.
	 */
	Vector<EnsdfWrap> ensdfWrapsV = new Vector<EnsdfWrap>();  // one entry per ENSDF dataset
	
	
	/**
	 * Number of datasets found by the last load(Vector); right after a load it equals nENSDF().
	 */
	protected int nBlocks = 0;
	/**
	 * Set by load(File[]) to the array length; writeReportHeader uses it as the count of entries
	 * to print from filePaths.
	 */
	protected int nFiles = 0;
	
	/**
	 * Absolute paths appended by load(File[]) in file order; load does not clear this vector, so
	 * successive calls add to it.
	 */
	protected Vector<String> filePaths = new Vector<String>();
	
	
	@Override
	public void load(Vector<String> lines) {
		
		// Resetting both here makes a second load replace the earlier datasets instead of
		// appending to them.
		nBlocks = 0;
		ensdfWrapsV.clear();
		
		Vector<String> block = new Vector<String>();		
		// Example: lines "A", "B", "", "  ", "C" give blocks [A,B] and [C] with nBlocks=2. The
		// size check below stops consecutive blank lines from making empty datasets, and trim
		// makes whitespace-only lines act as separators.
		for (int i=0; i<lines.size(); i++) {
			String line = lines.get(i);
			if (line.trim().isEmpty()) {  // empty line (block separator)
				if (block.size()>0) {
					EnsdfWrap ensWrap = new EnsdfWrap(block);
				    ensdfWrapsV.add(ensWrap);					
					nBlocks += 1;
					// The same Vector is emptied after wrapping and refilled for the next dataset.
					block.clear();
				}
				
			} else {
			    block.add(line);	
			}
			
		}
		// add the last block
		if (block.size()>0) {
			// Input that does not end with a blank line would otherwise lose its final dataset.
			EnsdfWrap ensWrap = new EnsdfWrap(block);
		    ensdfWrapsV.add(ensWrap);					
			nBlocks += 1;
			block.clear();
		}
		
		
	}
	
	
	@Override
	public void load(File[] files) throws IOException {
		try {
			
			Vector<String> lines = new Vector<String>();
			for (int i=0; i < files.length; i++) {
				
				lines.addAll(Str.readFile(files[i]));
				// A single-space line trims to empty, so it acts as a separator: the last dataset
				// of one file never merges with the first dataset of the next.
				lines.add(" ");	
				filePaths.add(files[i].getAbsolutePath());
			}
			load(lines);
			
			// A single input path is only meaningful when exactly one file was given.
			if (files.length==1) {
				setInputFilepath(filePaths.get(0));
			} else {
				setInputFilepath("");
			}
			
			setNFiles(files.length);
			
			
		} catch  (IOException e) {
			// The original exception is printed but not chained into the new one, so callers only
			// see the generic message.
			e.printStackTrace();
			throw new IOException("Error loading ENSDF file");
		}
	}
	
	@Override
	public void load(File file) throws IOException {
		// Routes a single file through load(File[]) so that filePaths, inputFilepath and nFiles
		// are set the same way.
		File[] files = new File[1];
		files[0] = file;	
		load(files);	
	}
	

	@Override
	public void setInputFilepath(String s) {
		inputFilepath = s;
	}
	
	@Override
	public String getInputFilepath() {return inputFilepath;}
					
	@Override
	public void setOutputFilepath(String s) {
		outputFilepath = s;
	}
	
	@Override
	public String getOutputFilepath() {return outputFilepath;}
	
	
	@Override
	public void setReportFilepath(String s) {
		reportFilepath = s;
	}
	
	@Override
	public String getReportFilepath() {return reportFilepath;}
	
	
	@Override
	public Vector<String> getFilePaths() {return filePaths;}
	
	
	/** Main method to be implemented in the derived class */
	public abstract void process(EnsdfWrap ensWrap);
	
	
	
	/**
	 * Returns the field itself, so changes made by callers are seen by every later walk and write.
	 */
	public Vector<EnsdfWrap> ensdfWrapsV() {return ensdfWrapsV;}
	
	public int nENSDF() {return ensdfWrapsV.size();}
	
	@Override
	public int nBlocks() {return nBlocks;}
	
	@Override
	public int nFiles() {return nFiles;}
	
	
	@Override
	public String getInputFilename() {return inputFilename;}
	@Override
	public String getOutputFilename() {return outputFilename;}
	
	
	@Override
	public void setNFiles(int n) {nFiles = n;}
	
	@Override
	public void clearMessage() {
		message="";
	}
	
    @Override
    public String getMessage() {
    	return message;
    }
    
    
    @Override
    public void writeMessage(String msg) {
    	message += msg;
    }
    
    @Override
    public void writeMessageln(String msg) {
    	message += msg+"\n";
    }
	
    
	@Override
	public void printToReport(String txt){
		// Non-blank text gets a newline appended. Blank text is appended as is, so
		// printToReport("") adds nothing and printToReport("\n") adds exactly one newline.
		if (!txt.trim().isEmpty()) {
			report += txt+"\n"; 
		} else { // empty line
			report += txt;
		}
	}
	
	
	@Override
	public String getReport() {
        return report;
    }
	
	
	@Override
	public void clearReport() {
		report = "";
	}
	
	
	@Override
	public void writeReportHeader(PrintWriter out) {
        // Requires at least one path in filePaths; if nothing was loaded from a file, get(0) below
        // throws, and writeReport catches and prints that exception.
        out.write(this.title()+"\n");
    	Date date = new Date();
    	// Pattern gives the abbreviated weekday, month/day/year, 12-hour time with an AM/PM
    	// marker, and the time zone.
    	SimpleDateFormat sdf = new SimpleDateFormat("E MM/dd/yyyy 'at' hh:mm:ss a zzz");
    	String dateS = "Generated at: "+ sdf.format(date);		
    	out.write(dateS+"\n\n");
    	out.write(" Input file: "+this.filePaths.get(0)+"\n");	
    	if (nFiles>1) {
    		// Extra input files are aligned under the first one, which carries the label.
    		for (int i=1; i<nFiles; i++) {
    			out.write("             "+this.filePaths.get(i)+"\n");
    		}	
    	}
    	// Shows the path that writeReport(String) stored just before calling this method.
    	out.write("Report file: "+this.reportFilepath+"\n");
	}
	
	
	
	/** Write report using reportFilename.
	 */
	@Override
	public void writeReport() {
		// The stored name goes through the same rule as any argument: a bare name lands in
		// Setup.outdir.
		writeReport(reportFilename);
	}
	
	
    @Override
    public void writeReport(String filePath) {
    	// A bare name such as "rep.txt" becomes Setup.outdir/rep.txt; any argument containing a
    	// separator is used as given.
    	if (!filePath.contains(File.separator)) {
    		filePath = Setup.outdir+File.separator+filePath;
    	}
        try {
            File f = new File(filePath);
            PrintWriter out = new PrintWriter(f);
            
            // Stored before the header is written, so the header line "Report file:" names this
            // file.
            reportFilepath = f.getAbsolutePath();
        	
            writeReportHeader(out);
            out.write(report);
            out.close();
            
            
        } catch (Exception e) {
        	// Failures are only printed and the report text is kept, so a later call can retry.
        	e.printStackTrace();
        }
    }

    
    
    /** Write output using parsed input ENSDF data.
     * Write into outputFilename.
     */
    public void writeOutput() {
    	Vector<String> linesV = new Vector<String>();
    	for (int i=0; i<ensdfWrapsV.size(); i++) {
    		EnsdfWrap ensWrap = ensdfWrapsV.get(i);
			// Each dataset is rendered by the subclass, and a whitespace-only line follows it,
			// which load treats as a dataset separator.
			Vector<String> tempLines = makeNewENSDFLines(ensWrap);	
			linesV.addAll(tempLines);
			linesV.add("    ");
    	}
    	writeOutput(linesV);    
    }
    

    /**
     * Write lines into outputFilename.
     */
    @Override
    public void writeOutput(Vector<String> lines) {  
    	writeOutput(lines, outputFilename);
    }

    
    /**
     * Write lines into the given file in the output directory.
     */
    @Override
    public void writeOutput(Vector<String> lines, String filename) {
		try {
			// An empty list creates no file and leaves only a note in message.
			if (lines.size()==0) {
				writeMessage("Nothing to write into output!\n");
				return;
			}
			
			
			// Unlike writeReport, the name is always joined to Setup.outdir, even if it contains a
			// separator.
			String filepath = Setup.outdir+File.separator+filename;
			
			EnsdfUtil.saveENSDF(lines, filepath);
			
		} catch (Exception e) {
			e.printStackTrace();
		}      
    }
    
    
    
    /** Reset the intensity of a gamma with "?": the range from 0 to RI+DRI
     * is replaced by RI=DRI=(RI+DRI)/2.
     */
    public void resetQueGammaRI(GammaWrap gamWrap) {
   	
	    Gamma gam = null; 
	    // Does nothing for a null wrap, a null gamma, or a gamma whose uncertainty mark is not
	    // "?".
	    if (gamWrap==null  || (gam=gamWrap.getGamma())==null) return;
	    if (!gam.q().equals("?")) return;
	    
	    // check if the gamma already has an adjusted intensity
	    if (gamWrap.adjustedDRIS().length()>0) return; // already set
	    
	    String s=gam.RIS(), ds=gam.DRIS();
	    // RI must be numeric and DRI numeric or blank; a mark such as a limit leaves the gamma
	    // untouched.
	    if (!Str.isNumeric(s) || !(ds.isEmpty() || Str.isNumeric(ds))) return;
	    
	    double ri=gam.RID(), dri=gam.DRID();
	    // A blank DRI becomes the configured fraction of RI; a negative factor turns this
	    // substitution off. Example: RI=10 with blank DRI and factor 0.5 gives dri=5.
	    if (ds.isEmpty() && UncertaintyParser.getDRIfactorForEmpty()>=0) {
	    	dri = UncertaintyParser.getDRIfactorForEmpty()*ri;
	    }	
	    // Example: RI=10, DRI=4 gives max=14, then RI=DRI=7; with the blank-DRI case above,
	    // RI=DRI=7.5.
	    double max = ri + dri;	
	    ri = max/2;
	    dri = ri;
	    // The flag is what restoreQueGammaRI and resetQueGammaIntensity check before undoing the
	    // adjustment.
	    gamWrap.setHasResetQueRI(true); // set the status flag
	    // errorLimit controls the rounding of the stored value and uncertainty.
	    gamWrap.setAdjustedIntensity(ri, dri, RADControl.errorLimit);
	    return;  // done
    }

    
    /**
     * Applies the same midpoint rule to a decay's intensity, skipping it when the decay wrap
     * already holds an adjusted DRI string.
     */
    public void resetQueDecayRI(DecayWrap decayWrap) {
   	
	    Decay decay = null; 
	    if (decayWrap==null  || (decay=decayWrap.getDecay())==null) return;
	    if (!decay.q().equals("?")) return;
	    
	    // check if the Decay already has an adjusted intensity
	    if (decayWrap.adjustedDRIS().length()>0) return; // already set
	    
	    String s=decay.RIS(), ds=decay.DRIS();
	    if (!Str.isNumeric(s) || !(ds.isEmpty() || Str.isNumeric(ds))) return;
	    
	    double ri=decay.ID(), dri=decay.DID();
	    if (ds.isEmpty() && UncertaintyParser.getDRIfactorForEmpty()>=0) {
	    	dri = UncertaintyParser.getDRIfactorForEmpty()*ri;
	    }
	    double max = ri + dri;	
	    ri = max/2;
	    dri = ri;
	    decayWrap.setHasResetQueRI(true); // set the status flag
	    decayWrap.setAdjustedIntensity(ri, dri, RADControl.errorLimit);
	    return;  // done
    }

    
    /**
     * Applies the midpoint rule to IE, only for "?" decays whose decayType is "E"; the cast to
     * ECBP below relies on that type check. Example: IE=20, DIE=6 gives IE=DIE=13.
     */
    public void resetQueDecayIE(DecayWrap decayWrap) {
    	   	
	    Decay decay0 = null; 
	    if (decayWrap==null  || (decay0=decayWrap.getDecay())==null) return;
	    if (!decay0.q().equals("?")) return;
	    if (!decay0.decayType().equals("E")) return;
	    
	    // check if the Decay already has an adjusted intensity
	    if (decayWrap.adjustedDIES().length()>0) return; // already set
	    
	    ECBP decay = (ECBP)decay0;
	    String s=decay.IES(), ds=decay.DIES();
	    if (!Str.isNumeric(s) || !(ds.isEmpty() || Str.isNumeric(ds))) return;
	    
	    double ri=decay.IED(), dri=decay.DIED();
	    if (ds.isEmpty() && UncertaintyParser.getDRIfactorForEmpty()>=0) {
	    	dri = UncertaintyParser.getDRIfactorForEmpty()*ri;
	    }
	    double max = ri + dri;	
	    ri = max/2;
	    dri = ri;
	    decayWrap.setHasResetQueRI(true); // set the status flag
	    decayWrap.setAdjustedIntensity(ri, dri, RADControl.errorLimit);
	    return;  // done
    }
 
    
    /**
     * Sends Gamma records to resetQueGammaRI and ECBP records to resetQueDecayRI; records of any
     * other type, or ones already adjusted, are left as they are.
     */
    public void resetQueRI(AbstractRecordWrap recWrap0) {
    	   	
	    Record rec0 = null; 
	    if (recWrap0==null  || (rec0=recWrap0.getRecord())==null) return;
	    
	    if (!rec0.q().equals("?")) return;	    
	    
	    // check if the Record already has an adjusted intensity
	    if (recWrap0.adjustedDRIS().length()>0) return; // already set
	    
	    if (rec0 instanceof Gamma) {
	    	resetQueGammaRI((GammaWrap)recWrap0);
	    } else if (rec0 instanceof ECBP) {
	    	resetQueDecayRI((DecayWrap)recWrap0);	    	
	    }
	    
	    return;  // done
    }
    
    
    /** Undo resetQueGammaRI: the adjusted intensity is removed and the intensity
     * as read is put back; a gamma that was not reset stays as it is.
     */
    public void restoreQueGammaRI(GammaWrap gamWrap) {
   	
	    Gamma gam = null; 
	    // Only a gamma flagged by an earlier reset is touched. The adjusted RI is cleared, RI and
	    // DRI are set back to the strings as read, and any TI adjustment is left in place.
	    if (gamWrap==null  || (gam=gamWrap.getGamma())==null || !gamWrap.hasResetQueRI()) return;
	    gamWrap.setAdjustedIntensity("","");  // remove it
	    gamWrap.setIntensity(gam.RIS(), gam.DRIS());
	    gamWrap.setHasResetQueRI(false);
    }
    
    
    /** Reset the total intensity of a gamma with "?": the range from 0 to TI+DTI
     * is replaced by TI=DTI=(TI+DTI)/2.
     */
    public void resetQueGammaTI(GammaWrap gamWrap) {
   	
	    // Same rule as resetQueGammaRI, applied to TI and DTI and guarded by the adjusted DTI
	    // string. Example: TI=8, DTI=2 gives TI=DTI=5.
	    Gamma gam = null; 
	    if (gamWrap==null  || (gam=gamWrap.getGamma())==null) return;
	    if (!gam.q().equals("?")) return;
	    
	    // check if the gamma already has an adjusted intensity
	    if (gamWrap.adjustedDTIS().length()>0) return; // already set
	    
	    String s=gam.TIS(), ds=gam.DTIS();
	    if (!Str.isNumeric(s) || !(ds.isEmpty() || Str.isNumeric(ds))) return;
	    
	    double ti=gam.TID(), dti=gam.DTID();
	    if (ds.isEmpty() && UncertaintyParser.getDRIfactorForEmpty()>=0) {
	    	dti = UncertaintyParser.getDRIfactorForEmpty()*ti;
	    }	
	    double max = ti + dti;	
	    ti = max/2;
	    dti = ti;
	    gamWrap.setHasResetQueTI(true); // set the status flag
	    gamWrap.setAdjustedTI(ti, dti, RADControl.errorLimit);
	    return;  // done
    }

    
    /**
     * TI counterpart of resetQueDecayIE, read from ITS and DITS; it is limited to decays of type
     * "E" and stores the result through setAdjustedTI.
     */
    public void resetQueDecayTI(DecayWrap decayWrap) {
   	
	    Decay decay0 = null; 
	    if (decayWrap==null  || (decay0=decayWrap.getDecay())==null) return;
	    if (!decay0.q().equals("?")) return;
	    if (!decay0.decayType().equals("E")) return;
	    
	    // check if the Decay already has an adjusted intensity
	    if (decayWrap.adjustedDTIS().length()>0) return; // already set
	    
	    ECBP decay = (ECBP)decay0;	    
	    String s=decay.ITS(), ds=decay.DITS();
	    if (!Str.isNumeric(s) || !(ds.isEmpty() || Str.isNumeric(ds))) return;
	    
	    double ti=decay.ITD(), dti=decay.DITD();
	    if (ds.isEmpty() && UncertaintyParser.getDRIfactorForEmpty()>=0) {
	    	dti = UncertaintyParser.getDRIfactorForEmpty()*ti;
	    }
	    double max = ti + dti;	
	    ti = max/2;
	    dti = ti;
	    decayWrap.setHasResetQueTI(true); // set the status flag
	    decayWrap.setAdjustedTI(ti, dti, RADControl.errorLimit);
	    return;  // done
    }
    
    
    /**
     * Dispatches like resetQueRI, but the guard checks the adjusted DTI string, and the work goes
     * to the TI methods.
     */
    public void resetQueTI(AbstractRecordWrap recWrap0) {
    	   	
	    Record rec0 = null; 
	    if (recWrap0==null  || (rec0=recWrap0.getRecord())==null) return;
	    
	    if (!rec0.q().equals("?")) return;	    
	    
        // check if the Record already has an adjusted intensity
	    if (recWrap0.adjustedDTIS().length()>0) return; // already set
	    
	    if (rec0 instanceof Gamma) {
	    	resetQueGammaTI((GammaWrap)recWrap0);
	    } else if (rec0 instanceof ECBP) {
	    	resetQueDecayTI((DecayWrap)recWrap0);	    	
	    }
	    
	    return;  // done
    }
    
    
    /** Check if the gamma is to be suppressed
     */
    public boolean isSuppressGamma(Gamma gam) {
    	   	
    	// Delegates the decision fully to RADControl, so suppression rules change there, not here.
    	return RADControl.isSuppressGamma(gam);
    }
    

    /** Check if the Decay is to be suppressed
     */
    public boolean isSuppressDecay(Decay decay) {
    	return RADControl.isSuppress(decay);
    }
    
    
    /** Check if to be removed/suppressed
     */
    public boolean isSuppressGamma_old(Gamma gam, String purpose) {
    	
    	// The purpose is trimmed and upper-cased before the test, so " ri " counts as an intensity
    	// purpose; any purpose starting with "INT" does too.
    	ArrayList<String> intensityKeys = new ArrayList<String>(Arrays.asList("RI","IG","TI","INTENSITY","INT"));
    	purpose = purpose.trim().toUpperCase();
    	
    	if (!(intensityKeys.contains(purpose) || purpose.startsWith("INT"))) {   // purpose other than intensity
    		
    	    // For a non-intensity purpose such as "ENERGY", a gamma marked "S" is suppressed, and
    	    // so is one marked "?" when surppessQueRadiation is on.
    	    if (gam.q().equals("S") || (gam.q().equals("?") && RADControl.surppessQueRadiation)) {
    		    return true;
    	    }
    	    
    	} else {   // suppress queRI when purpose is intensity
    		
    		// For intensity purposes only the "?" case suppresses; "S" gammas are kept.
    		if (gam.q().equals("?") && RADControl.surppessQueRadiation) {
    			return true;
    		}
    		
    	}
    	
		return false;
    }
    
    
    public String[] makeSDS(XDX xdx) {
    	// Uses RADControl.errorLimit as the rounding limit.
    	return makeSDS(xdx, RADControl.errorLimit);
    }

    
    
    /**
     * Print value and uncertainty for output
     * @param xdx value and uncertainty
     * @param errorLimit uncertainty limit for rounding-up
     * @return {s, ds}
     */
    public String[] makeSDS(XDX xdx, int errorLimit) {
    	return XDX.makeSDS(xdx, errorLimit);
    }

    
    public String[] makeSDS(XDX xdx, int errorLimit, int nsig) {
    	return XDX.makeSDS(xdx, errorLimit, nsig);
    }
    
    
    
    public String[] makeSDS_old(XDX xdx, int errorLimit) {
   
        double x = xdx.x;
        double dxu = xdx.dxu;
        double dxl = xdx.dxl;
        
        // checkSDS must run first, since s and dsu are read from the XDX right after it.
        xdx.checkSDS();  // fills s and dsu
        
        String s = xdx.s;
        String ds = xdx.dsu;
    	
        
        XDX2SDS xs;
        String tempDS;
        if (Str.isNumeric(ds)) {
        	// A positive errorLimit is passed on for rounding; zero or a negative value falls back
        	// to the constructor without a limit, with asymmetric bounds in both cases.
        	if (errorLimit > 0) {
        	    xs = new XDX2SDS(x,dxu,dxl,errorLimit);
        	} else {
        		xs = new XDX2SDS(x,dxu,dxl);
        	}
        	s = xs.s();
            ds = xs.ds();
            
            // drop an all-zero uncertainty such as "+0 -0"
            tempDS = ds.replace("+", "").replace("-", "").replace("0", "").trim();
            if (tempDS.isEmpty()) {
            	ds = "";
            }
            
        } else {
        	// When the uncertainty is not numeric, only the value is formatted, with a zero
        	// uncertainty, and ds keeps the string from checkSDS.
        	xs = new XDX2SDS(x, 0.0, errorLimit);
        	s = xs.s();
        	
        	if (Str.isNumeric(ds)) {
        		ds = "";
        	}
        	
        }
                
        String[] out =  new String[2];
        // Both parts are trimmed so callers can place them straight into fixed columns.
        out[0] = s.trim();
        out[1] = ds.trim();
        
        return out;
    }

    
    /**
     * Builds a text table of the DRI assumed for each non-numeric uncertainty form, read from
     * UncertaintyParser. Each factor is a fraction printed as a whole percentage, so 0.5 prints as
     * 50.
     */
    public static String printUncertaintySettingsForRI(String indent) {
    	
    	String out = "";
    	out += "\n";
    	out += indent+"assumptions for non-numerical uncertainties in RI and TI, unless otherwise specified:\n";
    	out += indent+"   "+String.format("%-15s    %-20s\n",  "DRI", "assumed %DRI");
    	out += indent+"   "+String.format("%-15s    %-20s\n",  "-----------", "------------");
    	
        double d;
    	d = UncertaintyParser.getDRIfactorForEmpty();
    	// A negative Empty factor prints "none", the same case in which the resetQue methods keep
    	// a blank uncertainty unchanged.
    	if (d>=0) {
            out += indent+"   "+String.format("%-15s    %.0f\n",  "Empty", 100*d);
        } else {
        	out += indent+"   "+String.format("%-15s    none\n",  "Empty");
        }
        
        d = UncertaintyParser.getDRIfactorForLT();
    	    out += indent+"   "+String.format("%-15s    %.0f", "LT or LE", 100*d);
    	    out += " for DRI(+); assumed RI=DRI(-)=%(100-this value)\n";
    	
        d = UncertaintyParser.getDRIfactorForGT();
        // The "#" marks this row for the footnote printed after the table.
        out += indent+"  #"+String.format("%-15s    %.0f", "GT or GE", 100*d);
        out += " for DRI(+); assumed DRI(-)=0, unless noted below\n";
        
        d = UncertaintyParser.getDRIfactorForAP();
    	out += indent+"   "+String.format("%-15s    %.0f\n", "AP", 100*d);
    	
    	d = UncertaintyParser.getDRIfactorForCA();
    	out += indent+"   "+String.format("%-15s    %.0f\n", "CA", 100*d);
    	
    	d = UncertaintyParser.getDRIfactorForSY();
    	out += indent+"   "+String.format("%-15s    %.0f\n", "SY", 100*d);
        
    	out += "\n";

    	// The closing notes start at a fixed three-space indent instead of indent. theoryDCC is
    	// printed times 100 with one decimal, so 0.014 shows as 1.4%.
    	out +=   "   # Adjusted RI=(100+RI)/2, DRI=(100-RI)/2 for absolute intensities\n";
    	out += "   * DCC theory="+String.format("%.1f",RADControl.theoryDCC*100)+"% assumed if DCC not given\n";
        out += "   * Uncertainty Limit="+RADControl.errorLimit+" for rounding-up uncertainty in output\n";
    	
        
    	return out;
    }
    

    
    /** 
     * Reset intensity values for errors ?, for all gammas.
     */
    public void resetQueGammaIntensity() {
   	
        for (int k=0; k<ensdfWrapsV.size(); k++) {     // go over ENSDF datasets
         	
    		EnsdfWrap ensWrap = ensdfWrapsV.get(k);
     	 	ENSDF ens = ensWrap.getENSDF();
     	 	
     	 	// Walks dataset, then level, then gamma; index j into realGammaWrapsV assumes that
     	 	// vector lines up with the level's gammas.
     	 	for (int i=0; i<ens.nLevels(); i++) { //go over levels     		
     		    LevelWrap levWrap = ensWrap.levelWrapAt(i);     		
     		    Level lev = levWrap.getLevel(); 

     		    for (int j=0; j<lev.nGammas(); j++) {  // go over gammas    
            	    GammaWrap gamWrap = levWrap.realGammaWrapsV().get(j); 
            	    Gamma g = gamWrap.getGamma();
            	    if (!g.q().equals("?")) continue;
            	    // Suppressed gammas are neither reset nor restored.
            	    if (isSuppressGamma(g)) continue;
            	    
            	    // resetQueRI is the requested state and hasResetQueRI the applied one. The
            	    // adjustment is made when it is requested but not yet applied, and undone in
            	    // the opposite case; when the two agree nothing happens. This method changes
            	    // neither flag.
            	    if (RADControl.resetQueRI && !RADControl.hasResetQueRI) {            	    
                        resetQueGammaRI(gamWrap);
                        resetQueGammaTI(gamWrap);
            	    }
            	    else if (!RADControl.resetQueRI && RADControl.hasResetQueRI) {
            	    	// Inline form of restoreQueGammaRI, followed by clearing the TI
            	    	// adjustment, which has no read-value restore step.
            	    	if (gamWrap.hasResetQueRI()) {
            	    	    gamWrap.setAdjustedIntensity("","");  // remove it
            	    	    gamWrap.setIntensity(g.RIS(), g.DRIS());
            	    	    gamWrap.setHasResetQueRI(false);
            	    	}
            	    	if (gamWrap.hasResetQueTI()) {
            	    	    gamWrap.setAdjustedTI("","");  // remove it
            	    	    gamWrap.setHasResetQueTI(false);
            	    	}
            	    }
     		    }
     		    
     		    
     	    } 
     	    
        }  // ensdfWrapsV
     	
 		
    }
    
    
    
    /** 
     * Reset intensity values for errors ?, for all decays.
     */
    public void resetQueDecayIntensity() {
   	
        for (int k=0; k<ensdfWrapsV.size(); k++) {     // go over ENSDF datasets      	
         	
    		EnsdfWrap ensWrap = ensdfWrapsV.get(k);
     	 	ENSDF ens = ensWrap.getENSDF();
     	 	
     	 	for (int i=0; i<ens.nLevels(); i++) { //go over levels     		
     		    LevelWrap levWrap = ensWrap.levelWrapAt(i);     		
     		    Level lev = levWrap.getLevel(); 

     		    // Index j into decayWrapsV assumes it lines up with the level's DecaysV. The TI
     		    // reset acts only on decays of type "E", while the RI reset has no type check.
     		    for (int j=0; j<lev.DecaysV().size(); j++) {  // go over real decays    
     		    	
            	    DecayWrap decayWrap = levWrap.decayWrapsV().get(j); 
            	    Decay d = decayWrap.getDecay();
            	    if (!d.q().equals("?")) continue;
            	    if (isSuppressDecay(d)) continue;
            	    
            	    if (RADControl.resetQueRI && !RADControl.hasResetQueRI) {            	    
                    
                        resetQueDecayRI(decayWrap);
                        resetQueDecayTI(decayWrap);
            	    }
            	    else if (!RADControl.resetQueRI && RADControl.hasResetQueRI) {
            	    	// Undo branch: the adjusted values are cleared, RI and DRI are set back to
            	    	// the strings as read, and both flags on the wrap are reset.
            	    	if (decayWrap.hasResetQueRI()) {
            	    	    decayWrap.setAdjustedIntensity("","");  // remove it
            	    	    decayWrap.setIntensity(d.RIS(), d.DRIS());
            	    	    decayWrap.setHasResetQueRI(false);
            	    	}
            	    	if (decayWrap.hasResetQueTI()) {
            	    	    decayWrap.setAdjustedTI("","");  // remove it
            	    	    decayWrap.setHasResetQueTI(false);
            	    	}
            	    }
     		    } // for j
     		    
     		    
     	    } 
     	    
        }  // ensdfWrapsV
     	 		
    }

	@Override
	abstract public String printDeclaration(String indent);

	public abstract void start();

	/** 
	 * Make output from a single EnsdfWrap and return it 
	 */
	public abstract Vector<String> makeNewENSDFLines(EnsdfWrap ensdfWrap);
	
	@Override
	abstract public String version();
	
	@Override
	abstract public String title();

	/**
	 * Supplies an intensity of a decay as SDS2XDX.
	 */
	public static interface DecayIntensity {
	    /**
	     * As the only abstract method, v lets callers pass a lambda or method reference that picks
	     * which intensity of a decay to use.
	     */
	    public SDS2XDX v(Decay dg);
	}
}
