/*
 * Combines several field filters with a logical AND for one ENSDF record type. The record type is
 * kept only when EnsdfConfig lists it after trimming and upper-casing; otherwise it stays empty.
 */
package privavik.filter;

import ensdfparser.nds.ensdf.EnsdfConfig;

import privavik.ensdf.ENSDFRecord;

import java.util.Vector;

public class EnsdfRecordFilter {
  private String recType;
  private Vector<EnsdfFieldFilter> fieldFiltersV;

  public EnsdfRecordFilter(String recType) {
    this.recType = "";
    fieldFiltersV = new Vector<>();
    try {
      recType = recType.trim().toUpperCase();
      if (recType.length() > 0) {
        if (EnsdfConfig.recordLineType.contains(recType)) {
          this.recType = recType;
        }
      }
    } catch (Exception e) {
    }
  }

  /**
   * No filters means every record passes; otherwise the first failing field filter stops the loop
   * and the record is rejected.
   */
  public boolean apply(ENSDFRecord rec) {
    if (fieldFiltersV.size() == 0) {
      return true;
    }
    try {
      boolean isGood = true;
      for (EnsdfFieldFilter f : fieldFiltersV) {
        if (!f.apply(rec)) {
          isGood = false;
          break;
        }
      }
      if (isGood) {
        return true;
      }
      return false;
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * Null filters are skipped; duplicates are kept and each one is checked.
   */
  public void addFieldFilter(EnsdfFieldFilter fieldFilter) {
    if (fieldFilter != null) {
      fieldFiltersV.add(fieldFilter);
    }
  }

  public void addFieldFilter(String fieldname, String keyword, boolean matchWholeTerm) {
    addFieldFilter(new EnsdfFieldFilter(fieldname, keyword, matchWholeTerm));
  }

  public void addFieldFilter(String fieldName, String exactMatchS) {
    addFieldFilter(fieldName, exactMatchS, true);
  }

  public void addFieldFilter(String fieldName, float min, float max) {
    addFieldFilter(new EnsdfFieldFilter(fieldName, min, max));
  }

  public String getRecordType() {
    return recType;
  }
}
