/*
 * Back end that runs the two converters: ENS2XLS for ENSDF to Excel and XLS2ENS for Excel to
 * ENSDF. Each load or convert call creates a fresh converter, keeps its ENSDF and Excel objects,
 * and passes on and then clears the converter's messages through printMessage. convertToExcel
 * needs a prior loadENSDF or loadENSDFLines, and convertToENSDF needs a prior loadExcel or
 * convertPrivaVik, because they reuse the converter those calls created. A reference dataset is
 * held here and handed to the Excel converter whenever one exists or is loaded.
 */
package privavik.main;

import ensdfparser.base.BaseRun;
import ensdfparser.ensdf.ENSDF;
import ensdfparser.ensdf.Gamma;
import ensdfparser.ensdf.Level;
import ensdfparser.nds.ensdf.MassChain;
import ensdfparser.nds.util.Str;

import privavik.ens2xls.ENS2XLS;
import privavik.ensdf.DataControl;
import privavik.ensdf.ENSDFWrap;
import privavik.ensdf.GammaWrap;
import privavik.ensdf.LevelWrap;
import privavik.xls2ens.XLS2ENS;

import excelapi.excel.Excel;

import java.io.File;
import java.io.PrintWriter;
import java.util.Vector;

import javax.swing.JTextArea;

public class Run extends BaseRun<JTextArea> {

  private String infilePath;        // input file path
  private String infileDir;
  private String outfilePath;       // output file path
  private String outfileDir;
  private String reportFilePath;
  /**
   * Each converter stays null until the matching load or convert call replaces it.
   */
  private XLS2ENS x2e;
  private ENS2XLS e2x;
  private ENSDFWrap ens;
  private Excel xls;
  /**
   * Kept apart from x2e so it survives a later loadExcel, which passes it to the new converter.
   */
  private ENSDFWrap referenceEnsdf;

  public Run() {
    infilePath = "";
    infileDir = "";
    outfilePath = "";
    outfileDir = "";
    reportFilePath = "";
    x2e = null;
    e2x = null;
    ens = null;
    xls = null;
    // Inherited output redirection flags, cleared before the base class init runs.
    redirectToFile = false;
    redirectToMessenger = false;
    super.init();
  }
  
  /**
   * With no Excel converter loaded, the dataset is only stored; a message is printed on set, or on
   * unset when the converter already had one.
   */
  public void setReferenceDataset(ENSDFWrap ens) {
    referenceEnsdf = ens;
    if (x2e != null) {
      if (ens != null)
        printMessage("Set dataset <"+ens.DSID()+"> as reference dataset.");
      else if (x2e.getReferenceDataset() != null)
        printMessage("Unset reference dataset. Original placements in the input Excel will be used.");
      x2e.setReferenceDataset(ens);
    }
  }
  
  public ENSDFWrap getReferenceDataset() {
    return referenceEnsdf;
  }

  /**
   * The control is reset first, so it stays at defaults if the read fails before the copy.
   * Messages from the header read are discarded: the earlier message is saved, the converter's
   * messages are cleared and the saved text is written back.
   */
  public void initializeControlFromExcelHeader(DataControl control, String headerSheetName) {
    control.reset();
    try {
      String msg=x2e.getMessage();
      x2e.readHeaderSheet(headerSheetName);
      control.copyFrom(x2e.getControl());
      x2e.clearMessage();
      x2e.writeMessage(msg);
    } catch (Exception e) {
    }
  }

  public void loadENSDF(String ensfilePath) {
    e2x = new ENS2XLS();
    e2x.loadENSDF(ensfilePath);
    ens = e2x.getENSDF();
    xls = e2x.getExcel();
    printMessage(e2x.getMessage());
    e2x.clearMessage();
    setInfilePath(ensfilePath);
  }

  /**
   * Unlike loadENSDF, this leaves the input path unchanged, so writeENSDF with a wrapper still
   * reads the last file that was set.
   */
  public void loadENSDFLines(Vector<String> linesV) {
    e2x = new ENS2XLS();
    e2x.loadENSDFLines(linesV);
    ens = e2x.getENSDF();
    xls = e2x.getExcel();
    printMessage(e2x.getMessage());
    e2x.clearMessage();
  }

  public void loadExcel(String xlsfilePath) {
    x2e = new XLS2ENS();
    x2e.loadExcel(xlsfilePath);
    ens = x2e.getENSDF();
    xls = x2e.getExcel();
    printMessage(x2e.getMessage());
    x2e.clearMessage();
    setInfilePath(xlsfilePath);
    x2e.setReferenceDataset(referenceEnsdf);
  }

  public void convertENSDF2Excel(String ensfilePath, String xlsfilePath) {
    e2x = new ENS2XLS();
    ens = e2x.getENSDF();
    xls = e2x.getExcel();
    // A failure prints the converter's messages before the exception text and stack trace; nothing
    // is thrown on to the caller.
    try {
      e2x.convert(ensfilePath, xlsfilePath);
      printMessage(e2x.getMessage());
      e2x.clearMessage();
    } catch (Exception e) {
      printMessage(e2x.getMessage());
      e2x.clearMessage();
      printMessage(e.getMessage());
      e.printStackTrace();
    }
  }

  public void convertToExcel(String xlsfilePath) {
    try {
      e2x.convertToExcel(xlsfilePath);
      printMessage(e2x.getMessage());
      e2x.clearMessage();
    } catch (Exception e) {
      printMessage(e2x.getMessage());
      e2x.clearMessage();
      printMessage(e.getMessage());
      e.printStackTrace();
    }
  }

  public void convertPrivaVik(String xlsfilePath, String ensfilePath) {
    x2e = new XLS2ENS();
    ens = x2e.getENSDF();
    xls = x2e.getExcel();
    try {
      x2e.convert(xlsfilePath, ensfilePath);
      printMessage(x2e.getMessage());
      x2e.clearMessage();
    } catch (Exception e) {
      printMessage(x2e.getMessage());
      x2e.clearMessage();
      printMessage(e.getMessage());
      e.printStackTrace();
    }
  }

  /*
   * convert to ENSDF file once Excel file was loaded
   */
  public void convertToENSDF(String ensfilePath) {
    try {
      x2e.convertToENSDF(ensfilePath);
      printMessage(x2e.getMessage());
      x2e.clearMessage();
    } catch (Exception e) {
      // Here the stack trace is printed before the messages, the reverse of the other convert
      // methods.
      e.printStackTrace();
      printMessage(x2e.getMessage());
      x2e.clearMessage();
      printMessage(e.getMessage());
    }
  }

  public ENSDFWrap getENSDF() {
    return ens;
  }

  public Excel getExcel() {
    return xls;
  }

  public XLS2ENS getXLS2ENS() {
    return x2e;
  }

  public ENS2XLS getENS2XLS() {
    return e2x;
  }

  /**
   * Reads the original input again and swaps each level or gamma record line with the new wrapped
   * version, matching them by position. Other lines are copied unchanged, except FLAG= comment
   * lines after a record. A failure is reported and thrown on to the caller.
   */
  public void writeENSDF(ENSDFWrap ensWrap, String outfilePath) {
    try (PrintWriter out = new PrintWriter(new File(outfilePath))) {
      MassChain data = new MassChain();
      File f = new File(infilePath);
      data.load(f);
      ENSDF ens = data.getENSDF(0);
      Vector<String> linesV = Str.readFile(new File(infilePath));

      String line = "", lineType = "";
      int levIndex=-1, gamIndex=-1;
      Level oldLev=null;
      Gamma oldGam=null;
      LevelWrap newLevWrap=null;
      GammaWrap newGamWrap=null;
      String oldRecordLine="";
      // levIndex and gamIndex count L and G lines as they appear, so the k-th L line is replaced
      // by the k-th level wrap and the k-th G line after it by that level's k-th gamma wrap.
      for (int i = 0; i < linesV.size(); i++) {
        line = linesV.get(i);
        // Fixing each line to 80 columns keeps the record-type substring at columns 6 to 8 in
        // range on short lines.
        line = Str.fixLineLength(line, 80);

        lineType = line.substring(5, 8);
        if (lineType.equals("  L")) {
          levIndex++;
          oldLev = ens.levelAt(levIndex);
          newLevWrap = ensWrap.levelWrapsV().get(levIndex);
          oldRecordLine = oldLev.recordLine();
          line = newLevWrap.printRecordLine(false);
          // Gamma counting restarts at each level.
          gamIndex = -1;
        } else if (lineType.equals("  G")) {
          gamIndex++;
          // Before any level, gammas index the unplaced lists instead; past the end of those lists
          // the line is written unchanged.
          if (oldLev != null && newLevWrap != null) {
            oldGam = oldLev.gammaAt(gamIndex);
            newGamWrap = newLevWrap.gammaWrapsV().get(gamIndex);
          } else {
            // unplaced gammas
            if (gamIndex < ens.unpGammas().size()) {
              oldGam = ens.unpGammaAt(gamIndex);
              newGamWrap = ensWrap.unpGammaWrapsV().get(gamIndex);
            } else {
              newGamWrap = null;
            }
          }
          if (newGamWrap != null) {
            oldRecordLine = oldGam.recordLine();
            line = newGamWrap.printRecordLine(false);
          }
        }
        // restore FLAG= comments
        else if (line.contains(" FLAG=") && oldRecordLine.length() > 76 && oldRecordLine.charAt(76) == ' ') {
          // Reached only when the last replaced record's old line has a blank column 77.
          int p1 = line.indexOf(" FLAG=");
          String s = line.substring(p1 + 6).replace("$", "").trim();
          if (s.isEmpty() || s.length() == 1) {
            // no flag or only flag without comment: drop the line
            continue;
          }
          // For "FLAG=Abc$x", the stripped text "Abcx" has more than one character, p2 points at
          // the dollar sign, s becomes "Abc" and then "bc", and the line ends "FLAG=bc$x".
          int p2 = line.indexOf("$", p1);
          if (p2 < 0) {
            p2 = line.length();
          }
          s = line.substring(p1 + 6, p2).trim();
          // drop the leading character of the flag text
          s = s.substring(1);
          line = line.substring(0, p1 + 6) + s + line.substring(p2);
        }

        // Every line is written with exactly one trailing newline, whether or not it already had
        // one.
        if (line.endsWith("\n"))
          out.write(line);
        else
          out.write(line + "\n");
      }

      out.flush();
    } catch (Exception e) {
      e.printStackTrace();
      printMessage("Error: something wrong when writing ENSDF to the output file");
      // Wrapping in RuntimeException passes the failure on without a checked exception;
      // try-with-resources closes the writer.
      throw new RuntimeException(e);
    }
  }

  /**
   * Writes the lines as given and adds a newline where one is missing; a failure is only reported,
   * not thrown.
   */
  public void writeENSDF(Vector<String> linesV, String outfilePath) {
    try {
      PrintWriter out = new PrintWriter(new File(outfilePath));
      for (String line: linesV){
        if (line.endsWith("\n"))
          out.write(line);
        else
          out.write(line + "\n");
      }
      out.flush();
      out.close();
    } catch (Exception e) {
      e.printStackTrace();
      printMessage("Error: something wrong when writing lines to the output file");
    }
  }

  /**
   * get the directory for output files
   *
   * @return the directory for output files
   */
  public String getOutfileDir() {
    return outfileDir;
  }

  /**
   * get the directory for input files
   *
   * @return the directory for input files
   */
  public String getInfileDir() {
    return infileDir;
  }

  /**
   * get the full name of output file including file path
   *
   * @return the full name of output file including file path
   */
  public String getOutfilePath() {
    return outfilePath;
  }

  /**
   * get the full name of input file including file path
   *
   * @return the full name of input file including file path
   */
  public String getInfilePath() {
    return infilePath;
  }

  /**
   * get the full name of report file including file path
   *
   * @return the full name of report file including file path
   */
  public String getReportFilePath() {
    return reportFilePath;
  }

  /**
   * the directory for input files
   *
   */
  public void setInfileDir(String s) {
    infileDir = s;
  }

  public void setOutfileDir(String s) {
    outfileDir = s;
  }

  public void setOutfilePath(String s) {
    outfilePath = s;
  }

  public void setInfilePath(String s) {
    infilePath = s;
  }

  public void setReportFilePath(String s) {
    reportFilePath = s;
  }
  
  /**
   * Stores the folder in Setup and saves it, so outdir() returns it.
   */
  public void setOutputDir(String path) {
        Setup.outdir = path;
        Setup.save();
    }

  /**
   * implementations of BaseRun methods
   */
  public String title() {
    return "*** Excel and ENSDF converter 11/05/2025**";
  }

  public String version() {
    return "11/05/2025";
  }

  public String outdir() {
    return Setup.outdir;
  }

  public String name() {
    return "PrivaVik";
  }

  /**
   * No log file is used; the empty path and the empty load and printDeclaration bodies satisfy
   * BaseRun.
   */
  public String getLogFilePath() {
    return "";
  }

  public void load(Vector<String> lines) {
  }

  public String printDeclaration(String indent) {
    return "";
  }

}
