/*
 * Resets the "?" gamma and decay intensities of a loaded file, reports each dataset line the reset
 * changed, and writes the rewritten datasets and a report. In start the two reset calls come after
 * RADControl.resetQueRI is raised, and RADControl.hasResetQueRI is raised only after both. Only
 * then are datasets processed and output written. makeNewENSDFLines builds the new lines by
 * splicing the new intensity text of every reset gamma or decay record into a copy of the
 * dataset's lines.
 */
package belrifen.decay;

import java.io.File;
import java.util.Vector;

import belrifen.main.Setup;

/**
 * A small decay-data program: resets the "?" intensities, writes the datasets with the reset
 * intensities and a report. Run: java belrifen.decay.QueApp input.ens outdir
 */
public class QueApp extends ENSDFBaseAppRADLIST {

	public static void main(String[] args) throws Exception {
		QueApp app = new QueApp();
		// args[0] is the input file and args[1] the output folder; Setup.outdir must be set before
		// start, whose closing message is built from it.
		app.load(new File(args[0]));
		Setup.outdir = args[1];
		app.start();
		System.out.print(app.getMessage());
	}

	public void start() {
		RADControl.resetQueRI = true;
		resetQueGammaIntensity();
		resetQueDecayIntensity();
		RADControl.hasResetQueRI = true;
		for (EnsdfWrap ensWrap : ensdfWrapsV()) process(ensWrap);
		printToReport(printUncertaintySettingsForRI("   "));
		outputFilename = "que.ens";
		reportFilename = "que.rpt";
		writeOutput();
		writeReport();
		writeMessageln("wrote " + Setup.outdir + File.separator + outputFilename + " and " + getReportFilepath());
	}

	public void process(EnsdfWrap ensWrap) {
		// A rebuilt line that is not found verbatim among the original lines is one the reset
		// rewrote, so only changed records are reported; a reset that produces the same text
		// prints nothing.
		for (String line : makeNewENSDFLines(ensWrap))
			if (!ensWrap.getENSDF().linesV().contains(line)) printToReport("reset: " + line);
	}

	/** the dataset's lines with the intensity (cols 22-31) of each reset record rewritten */
	public Vector<String> makeNewENSDFLines(EnsdfWrap ensWrap) {
		// Works on a copy, so the dataset's own lines stay as loaded, which is what process
		// compares against.
		Vector<String> out = new Vector<String>(ensWrap.getENSDF().linesV());
		for (int i = 0; i < ensWrap.getENSDF().nLevels(); i++) {
			Vector<AbstractRecordWrap> wraps = new Vector<AbstractRecordWrap>(ensWrap.levelWrapAt(i).realGammaWrapsV());
			wraps.addAll(ensWrap.levelWrapAt(i).decayWrapsV());
			for (AbstractRecordWrap w : wraps) {
				// Records the reset did not touch keep their original line.
				if (!w.hasResetQueRI()) continue;
				String line = w.getRecord().recordLine();
				// Columns 1-21 and 32 onward are kept, and the 10 columns between are RI padded to
				// 8 and DRI padded to 2: RIS "12", DRIS "3" gives "12      3 ". indexOf finds the
				// first identical line, so the record line must be present in the copy and at
				// least 31 characters long.
				out.set(out.indexOf(line), line.substring(0, 21) + String.format("%-8s%-2s", w.RIS(), w.DRIS()) + line.substring(31));
			}
		}
		return out;
	}

	public String title() { return "QueApp: reset of ? intensities"; }
	public String version() { return "1.0"; }
	public String printDeclaration(String indent) { return indent + title() + " " + version(); }
}
