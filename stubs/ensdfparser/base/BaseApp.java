// Replacement of the maker's base of ENSDF programs, written from this project's callers only:
// the members that its subclass ENSDFBaseAppRADLIST overrides, all abstract.
package ensdfparser.base;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

public abstract class BaseApp {

	public abstract void load(Vector<String> lines);
	public abstract void load(File[] files) throws IOException;
	public abstract void load(File file) throws IOException;

	public abstract void setInputFilepath(String s);
	public abstract String getInputFilepath();
	public abstract void setOutputFilepath(String s);
	public abstract String getOutputFilepath();
	public abstract void setReportFilepath(String s);
	public abstract String getReportFilepath();
	public abstract Vector<String> getFilePaths();
	public abstract String getInputFilename();
	public abstract String getOutputFilename();

	public abstract int nBlocks();
	public abstract int nFiles();
	public abstract void setNFiles(int n);

	public abstract void clearMessage();
	public abstract String getMessage();
	public abstract void writeMessage(String msg);
	public abstract void writeMessageln(String msg);

	public abstract void printToReport(String txt);
	public abstract String getReport();
	public abstract void clearReport();
	public abstract void writeReportHeader(PrintWriter out);
	public abstract void writeReport();
	public abstract void writeReport(String filePath);

	public abstract void writeOutput(Vector<String> lines);
	public abstract void writeOutput(Vector<String> lines, String filename);

	public abstract String printDeclaration(String indent);
	public abstract String version();
	public abstract String title();
}
