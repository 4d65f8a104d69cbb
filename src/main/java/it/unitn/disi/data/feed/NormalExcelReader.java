/*
 * Reads the first sheet of an .xlsx workbook with Apache POI and turns each data row into
 * goal-model statement lines. isValid scans header row 0 and stores the column indexes of Initial,
 * Description and Refinement. loadGoalModelFromExcel then compares each cell's index with those
 * stored indexes. As a result, isValid must run before the row loop, and an invalid header returns
 * an empty Vector without reading any rows. Each row's three texts are joined with ";", split at
 * ";", and every piece is returned with a single ";" at its end.
 */
package it.unitn.disi.data.feed;

import java.io.File;
import java.io.FileInputStream;
import java.util.Vector;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * normal excel analyzer
 */
public class NormalExcelReader {
	
	private int cols;
	private String initial = "Initial";
	private String description = "Description";
	private String refinement = "Refinement";
	/**
	 * Set only by isValid; until a header matches they keep their default 0.
	 */
	private int initIdx;
	private int descIdx;
	private int refineIdx;

	/**
	 * Checks that the header row has the Initial, Description and Refinement
	 * columns and records their indexes.
	 * 
	 * @param headRow
	 * @return
	 */
	private boolean isValid(Row headRow) {
		boolean hasInit = false;
		boolean hasDesc = false;
		boolean hasRef = false;
		// firstCellNum <= cellNum < lastCellNum
		for (int cn = headRow.getFirstCellNum(); cn < headRow.getLastCellNum(); cn++) {
			// RETURN_BLANK_AS_NULL makes both blank and missing cells come back as null, so they
			// are skipped.
			Cell c = headRow.getCell(cn, Row.RETURN_BLANK_AS_NULL);
			if (c == null) {
				// The blank cell can be returned as null
			} else {
				// getStringCellValue throws for a numeric header cell instead of returning text.
				String content = c.getStringCellValue();
				// Header names match ignoring case; if a name appears twice, the later column's
				// index wins.
				if (content.equalsIgnoreCase(initial)) {
					initIdx = cn;
					hasInit = true;
				} else if (content.equalsIgnoreCase(description)) {
					descIdx = cn;
					hasDesc = true;
				} else if (content.equalsIgnoreCase(refinement)) {
					refineIdx = cn;
					hasRef = true;
				}
			}
		}

		return hasInit && hasDesc && hasRef;
	}

	/**
	 * to detect the context, and index
	 * 
	 * @param datafile
	 * @return
	 * @throws Exception
	 */
	public Vector<String> loadGoalModelFromExcel(String datafile) throws Exception {
		// to get the file
		FileInputStream file = new FileInputStream(new File(datafile));
		XSSFWorkbook workbook = new XSSFWorkbook(file);
		// In general, if you have to deal with a file, it is a good practice to
		// close the resources after using it. The workbook holds the whole file by now.
		file.close();

		// to get the sheet
		// If you have more than one shee, please replace this code
		XSSFSheet sheet = workbook.getSheetAt(0);

		// to read the line and column, and form the arraylist
		// to analyze column, and line
		Vector<String> gm = new Vector<String>();

		// to analyze the col
		boolean valid = isValid(sheet.getRow(0));
		if (!valid) {
			return gm;
		}

		// to start from line 1
		// firstRowNum <= rowNum <= lastRowNum
		int start = 1;

		String iniText = "";
		String desc = "";
		String refinement = "";
		String content = "";

		// getLastRowNum is inclusive, hence "<=" rather than "<".
		for (int i = start; i <= sheet.getLastRowNum(); i++) {
			// line = null if the row is all in blank
			Row row = sheet.getRow(i);

			// getRow returns null for rows that were never written, so such rows are skipped.
			if (row == null) {
				continue;
			}

			// reset these fields
			iniText = "";
			desc = "";
			refinement = "";
			content = "";

			// col
			for (int j = row.getFirstCellNum(); j < row.getLastCellNum(); j++) {
				Cell c = row.getCell(j, Row.RETURN_BLANK_AS_NULL);

				if (c == null) {
					continue;
				}

				if (j == initIdx) {
					iniText = c.getStringCellValue();
					// Text of at most one character after trimming is dropped, so a lone "-"
					// marker adds nothing.
					if (iniText != null && !iniText.trim().equals("") && iniText.trim().length() > 1) {
						// Each cell text ends with ";", so Initial "A" and Description "B" give
						// "A;B;" and stay two statements.
						content = content + iniText.trim() + ";";
					}
				} else if (j == descIdx) {
					desc = c.getStringCellValue();
					if (desc != null && !desc.trim().equals("") && desc.trim().length() > 1) {
						content = content + desc.trim() + ";";
					}
				} else if (j == refineIdx) {
					refinement = c.getStringCellValue();
					if (refinement != null && !refinement.trim().equals("") && refinement.trim().length() > 1) {
						content = content + refinement.trim() + ";";
					}
				}

			}

			// Rows whose joined text is empty or a single character yield no lines.
			if (content == null || content.trim().equals("") || content.trim().length() <= 1) {
				continue;
			}

			// split the content by using ";"
			String[] tmp = content.trim().split(";");

			for (int k = 0; k < tmp.length; k++) {
				String line = tmp[k].trim();
				if (line == null || line.trim().equals("") || line.trim().length() <= 1) {
					continue;
				}

				line = line.trim();
				// Only one trailing period is removed before ";" is appended, so "Schedule
				// meeting." becomes "Schedule meeting;".
				if (line.endsWith(".")) {
					line = line.substring(0, line.length() - 1);
				}

				// ensure that each line is complete
				line = line + ";";

				// add the line content
				gm.add(line);
			}

		}

		System.out.println("Lines of source: " + gm.size() + "\t" + NormalExcelReader.class);

		return gm;
	}

	/**
	 * main entrance
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		
		// A plain file name is resolved against the process working directory; the first
		// assignment is replaced before use.
		String file = "Case.Study.6.Meeting.Scheduler.REFSQ2014.xlsx";
		
		// we can work for this one
		file = "Case.Study.6.Meeting.Scheduler.20151118.xlsx";
		
		try {
			// to load the model
			NormalExcelReader reader = new NormalExcelReader();
			reader.loadGoalModelFromExcel(file);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
