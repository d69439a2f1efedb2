/*
 * Either opens the Swing window or runs a one-shot command-line conversion between an Excel
 * workbook and an ENSDF file. The command-line path reads the input path, an optional output path
 * and dash-prefixed switches, picks the direction from the input file name, and fills a
 * DataControl for the Excel-to-ENSDF converter. For Excel input the control is first loaded from
 * the workbook's header sheet and then overridden by the switches; Run does the conversion itself.
 */
package privavik.main;

import ensdfparser.ensdf.SDS2XDX;
import ensdfparser.nds.latex.Translator;
import ensdfparser.nds.util.Str;

import privavik.ensdf.DataControl;
import privavik.ui.MasterFrame;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.UIManager;

public class Main {
  /**
   * Any argument at all selects the command-line conversion; no arguments opens the window.
   */
  public static void main(String[] args) throws Exception {
    if (args.length == 0) {
      startUI();
    } else {
      convert(args);
    }
  }

  public static void startUI() throws IOException {
    // Setup and the translator are initialized before any window is built, in the same order as in
    // convert.
    Setup.load();
    Translator.init();
      try {
          UIManager.setLookAndFeel("com.sun.java.swing.plaf.nimbus.NimbusLookAndFeel");
      } catch (Exception e1) {
          // If the Nimbus class cannot be loaded directly, the installed looks are scanned; each
          // entry before Nimbus sets the system look, and finding Nimbus replaces it and stops the
          // scan.
          try {
              for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                  if ("Nimbus".equals(info.getName())) {
                      UIManager.setLookAndFeel(info.getClassName());
                      break;
                  } else {
                      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
                  }
              }
          } catch (Exception ex) {
          }
      }

    MasterFrame frame = new MasterFrame();
    frame.setTitle(" Excel and ENSDF converter (version 11/05/2025)");
    frame.setVisible(true);
    frame.setResizable(false);
  }

  public static void convert(String[] args) throws Exception {
    Setup.load();
    Translator.init();
    boolean isENSDF = false, isExcel = false;
    Run run = new Run();
    DataControl control=new DataControl();

    // display instruction
    System.out.println("---------------------------------------------------------------------------");
    System.out.println(run.version());
    System.out.println("Start convert(args): first argument must be the path to an ENSDF or Excel file.");
    System.out.println("                     Second argument=file path for output Excel or ENSDF file;");
    System.out.println("                     if not given, a default output is created in the same folder.");

    // An input path that starts with a dash is taken as a switch, so no input counts as given.
    if (args.length == 0 || args[0].charAt(0) == '-') {
      System.out.println("Error: no path of input file is given!");
      return;
    }
    File f = new File(args[0]);
    if (!f.exists()) {
      System.out.println("Error: input file does not exist or wrong file path:\n");
      System.out.println("  " + f.getAbsolutePath());
      return;
    }

    String outdir = "";
    String indir = "";
    String infilename = "";
    String infilepath = "";

    // get input file path
    // getAbsoluteFile makes the parent non-null even for a bare file name, so the null branch is
    // rarely taken.
    File currentParent = f.getAbsoluteFile().getParentFile();
    if (currentParent == null) {
      // if just file name without path is given as input
      indir = ".";
    } else {
      indir = currentParent.getAbsolutePath();
    }
    infilepath = f.getAbsolutePath();

    infilename = f.getName();
    // Any name containing ".xls" counts as Excel, so "a.xlsx" does too; every other name is read
    // as ENSDF.
    if (infilename.contains(".xls")) {
      isExcel = true;
      isENSDF = false;
    } else {
      isENSDF = true;
      isExcel = false;
    }

    outdir = indir;

    // get output file path
    int count = 1;
    String outfilename = "";
    String outfilepath = "";
    if (args.length > 1) {
      // A second argument that does not start with a dash is the output path; count then moves to
      // 2 so the switch scan below skips it.
      if (args[1].trim().charAt(0) != '-') {
        outfilename = args[1];
        count++;
        File fout = new File(outfilename);
        File parentDir = fout.getAbsoluteFile().getParentFile();
        if (parentDir != null) {
          outdir = parentDir.getAbsolutePath();
          outfilename = fout.getName();
        }
        outfilepath = fout.getAbsolutePath();
      }
    }

    // get the default output filename
    if (outfilename.length() == 0) {
      // Without an output path the default goes into the input's folder: Excel input gives
      // outfile.ens and ENSDF input gives output.xls.
      String dirSeparator = run.dirSeparator();

      if (isExcel) {
        outfilename = "outfile.ens";
      } else {
        outfilename = "output.xls";
      }
      outfilepath = outdir + dirSeparator + outfilename;
    }

    // parse switches if they exists
    String s = "";
    String headerSheetName = "";
    String dataSheetName = "";
    HashMap<String, String> argsMap = new HashMap<>();
    // Switches are read after the input and the output path, if one was given. Leading dashes
    // are stripped and keys upper-cased, e.g. "--errorLimit=5" becomes ERRORLIMIT -> "5".
    for (int i = count; i < args.length; i++) {
      s = args[i].trim();
      if (s.charAt(0) != '-') {
        continue;
      }
      while (s.length() > 0 && s.charAt(0) == '-') {
        s = s.substring(1);
      }
      s = s.trim();
      if (s.length() > 0) {
        String[] ss = Str.trimArray(s.split("="));
        if (ss.length > 1) {
          argsMap.put(ss[0].toUpperCase(), ss[1]);
        } else {
          argsMap.put(ss[0].toUpperCase(), "");
        }
      }
    }

    // get control from Excel Header sheet
    if (isExcel) {
      // A missing HEADERSHEET switch makes get return null and isEmpty throw, so the catch also
      // falls back to "Header". The key is removed so the switch loop below does not see it.
      try {
        s = "HEADERSHEET";
        headerSheetName = argsMap.get(s);
        if (headerSheetName.isEmpty()) {
          headerSheetName = "Header";
        }
        argsMap.remove(s);
      } catch (Exception e) {
        headerSheetName = "Header";
      }
      // The workbook must be loaded before the header control is read, since that read goes
      // through the converter created here.
      run.loadExcel(infilepath);
      run.initializeControlFromExcelHeader(control, headerSheetName);
    }

    // apply switches
    String k = "", v = "";
    int limit = 0;
    for (Map.Entry<String, String> entry: argsMap.entrySet()) {
        k = entry.getKey();
        v = entry.getValue();
        // DATASHEET must start the key, while the case and uncertainty keys may appear anywhere in
        // it, e.g. "NOLOWERCASE" still sets lower case.
        if (k.indexOf("DATASHEET") == 0) {
          if (v.length() > 0)
            dataSheetName = v;
          continue;
        } else if (k.indexOf("LOWERCASE") >= 0) {
          control.setLowerCase(true);
          continue;
        } else if (k.indexOf("UPPERCASE") >= 0) {
          control.setLowerCase(false);
          continue;
        } else if (k.indexOf("REALUNC") >= 0) {
          control.setRealUncForAll(true);
          control.setENSDFUncForAll(false);
          continue;
        } else if (k.indexOf("ENSDFUNC") >= 0) {
          control.setRealUncForAll(false);
          control.setENSDFUncForAll(true);
          continue;
        } else if (k.equals("ERRORLIMIT")) {
          // The limit goes both to this control and to the static DataControl.errorLimit; a value
          // that is not an integer is ignored.
          if (v.length() > 0) {
            try {
              limit = Integer.parseInt(v);
              control.setErrorLimit(limit);
              DataControl.errorLimit=limit;
            } catch (Exception e) {}
          }
          continue;
      } else if (k.equals("EPMETHOD")) {
          if (v.length() > 0) {
            try {
              v = v.toUpperCase().trim();
              // NORM or TAYLOR selects the norm method and MAX, MIN or EXTREME the max-min one,
              // both here and as the SDS2XDX default; any other value leaves the control as it
              // was.
              if (v.startsWith("NORM") || v.startsWith("TAYLOR")) {
                control.isUseNormEP=true;
                control.isUseMaxMinEP=false;
                control.isUseMCEP=false;
                SDS2XDX.setIsUseNormEPByDefault(true);
              } else if (v.startsWith("MAX") || v.startsWith("MIN") || v.startsWith("EXTREME")) {
                control.isUseMaxMinEP=true;
                control.isUseMCEP=false;
                control.isUseNormEP=false;
                SDS2XDX.setIsUseMaxMinEPByDefault(true);
              } 
            } catch (Exception e) {}
          }
         }
    }

    // create output directory if needed
    File tmpDir = new File(outdir);
    if (!tmpDir.exists()) {
      System.out.println("Warning: output path does not exist and will be created.:");
      System.out.println("  " + tmpDir.getAbsolutePath());
      System.out.flush();
      tmpDir.mkdirs();
    }

    // The input folder is stored in Setup, and Run stores and saves the output folder.
    Setup.filedir = indir;
    run.setOutputDir(outdir);

    ArrayList<String> inENSDFLines = new ArrayList<>();
    inENSDFLines.addAll(Str.readFile(f));

    if (isExcel) {
      run.getXLS2ENS().resetENSDF();
      run.getXLS2ENS().setHeaderSheetName(headerSheetName);
      run.getXLS2ENS().readHeaderSheet(headerSheetName);
      // setControl comes after readHeaderSheet, so the conversion uses the switch-adjusted control
      // rather than the one the header read produced.
      run.getXLS2ENS().setControl(control);

      if (!dataSheetName.isEmpty()) {
        run.getXLS2ENS().setDataSheetName(dataSheetName);
      }
      // When no DATASHEET switch was given, the empty data sheet name is passed as it is.
      run.getXLS2ENS().readDataSheet(dataSheetName);

      if (control.isRealUncForAll())
        run.printMessage("All uncertainties will be read in format=real and\nformat settings in Header sheet will be overwritten.\n");
      else if (control.isMixedUncFormat()) {
        run.printMessage("Uncertainties will be read in format=real if there\nis decimal point otherise format=ENSDF.\n");
      }
      run.convertToENSDF(outfilepath);
    } else if (isENSDF) {
      run.convertENSDF2Excel(infilepath, outfilepath);
    }
  }
}
