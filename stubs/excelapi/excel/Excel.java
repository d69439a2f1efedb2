// Replacement of the maker's Excel workbook, written from this project's callers only (the project
// uses it only as a type; ENS2XLS and XLS2ENS read and write through it). It hands on to Apache POI:
// .xls (HSSF) and .xlsx (XSSF). Cells are read as the text they show, so a number typed 1234.5 comes
// back "1234.5" and not 1234.5000000001.
package excelapi.excel;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.Vector;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class Excel {
	static {
		// POI logs through the Log4j API; with no Log4j provider on the class path it would print a
		// warning on every run, so its plain built-in logger is named here
		if (System.getProperty("log4j2.loggerContextFactory") == null)
			System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
	}

	private Workbook workbook;

	/** a new empty workbook, .xlsx when asked, else .xls */
	public Excel(boolean xlsx) {
		workbook = xlsx ? new XSSFWorkbook() : new HSSFWorkbook();
	}

	/** opens the workbook file (.xls or .xlsx) */
	public Excel(String path) throws IOException {
		try (FileInputStream in = new FileInputStream(path)) {
			workbook = WorkbookFactory.create(in);
		}
	}

	public Vector<String> sheetNames() {
		Vector<String> out = new Vector<String>();
		for (int i = 0; i < workbook.getNumberOfSheets(); i++) out.add(workbook.getSheetName(i));
		return out;
	}

	/**
	 * the rows of a sheet, each the shown text of its cells ("" for an empty cell or row); null when
	 * the workbook has no such sheet
	 */
	public Vector<Vector<String>> readSheet(String name) {
		Sheet sheet = workbook.getSheet(name);
		if (sheet == null) return null;
		DataFormatter formatter = new DataFormatter(Locale.US);
		FormulaEvaluator evaluator = workbook.getCreationHelper().createFormulaEvaluator();
		Vector<Vector<String>> out = new Vector<Vector<String>>();
		for (int r = 0; r <= sheet.getLastRowNum(); r++) {
			Vector<String> cells = new Vector<String>();
			Row row = sheet.getRow(r);
			if (row != null)
				for (int c = 0; c < row.getLastCellNum(); c++) {
					Cell cell = row.getCell(c);
					cells.add(cell == null ? "" : formatter.formatCellValue(cell, evaluator));
				}
			out.add(cells);
		}
		return out;
	}

	/** adds a sheet with the rows given, every cell as text */
	public void addSheet(String name, Vector<Vector<String>> rows) {
		Sheet sheet = workbook.createSheet(name);
		for (int r = 0; r < rows.size(); r++) {
			Row row = sheet.createRow(r);
			for (int c = 0; c < rows.get(r).size(); c++) {
				String s = rows.get(r).get(c);
				if (s != null && !s.isEmpty()) row.createCell(c).setCellValue(s);
			}
		}
	}

	public void write(String path) throws IOException {
		try (FileOutputStream out = new FileOutputStream(path)) {
			workbook.write(out);
		}
	}
}
