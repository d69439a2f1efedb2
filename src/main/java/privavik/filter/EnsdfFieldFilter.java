/*
 * Tests one data field of an ENSDFRecord against one criterion: a case-insensitive whole-value
 * match, a case-insensitive substring match, an inclusive numeric range or, when none is set, an
 * empty value. apply checks them in that order, and the first criterion that is set decides the
 * result. A field name that EnsdfConfig rejects leaves the name empty, and the setters ignore
 * input that would leave a criterion blank or inverted.
 */
package privavik.filter;

import ensdfparser.nds.ensdf.EnsdfConfig;
import ensdfparser.nds.util.Str;

import privavik.ensdf.ENSDFRecord;

public class EnsdfFieldFilter {
  /**
   * Both at -1 means no range; a range is active only when max > min.
   */
  private float min, max;
  private String exactMatchS, partMatchS;
  private String fieldName;

  public EnsdfFieldFilter(String name) {
    min = -1f;
    max = -1f;
    exactMatchS = "";
    partMatchS = "";
    fieldName = "";
    try {
      name = name.trim();
      if (name.length() > 0) {
        // An unknown column, or a null name whose NPE is caught below, leaves fieldName empty, so
        // the keyword constructors then store nothing.
        if (EnsdfConfig.isValidDataColumn(name)) {
          fieldName = name;
        }
      }
    } catch (Exception e) {
    }
  }

  /**
   * The keyword is stored untrimmed, and only when the field name was accepted; matchWholeTerm
   * picks exact or substring matching.
   */
  public EnsdfFieldFilter(String name, String keyword, boolean matchWholeTerm) {
    this(name);
    if (fieldName.length() > 0) {
      if (matchWholeTerm) {
        exactMatchS = keyword;
      } else {
        partMatchS = keyword;
      }
    }
  }

  public EnsdfFieldFilter(String name, String exactMatchS) {
    this(name, exactMatchS, true);
  }

  public EnsdfFieldFilter(String name, float min, float max) {
    this(name);
    setRange(min, max);
  }

  /**
   * Clears every criterion but keeps the field name, so apply then passes only records whose field
   * value is empty.
   */
  public void reset() {
    max = -1f;
    min = -1f;
    exactMatchS = "";
    partMatchS = "";
  }

  public boolean apply(ENSDFRecord rec) {
    try {
      String fValS = rec.get(fieldName);
      // check if filter field exists
      if (fValS == null)
        return false;
      // check if exact match
      if (exactMatchS.length() > 0) {
        // case insensitive match
        if (fValS.equalsIgnoreCase(exactMatchS))
          return true;
        else
          return false;
      }
      // check if partial match
      if (partMatchS.length() > 0) {
        // case insensitive
        if (fValS.toUpperCase().contains(partMatchS.toUpperCase()))
          return true;
        else
          return false;
      }
      // check if numeric range match
      if (max > min) {
        if (!Str.isNumeric(fValS))
          return false;
        // The bounds are inclusive: with min 1.0 and max 2.5, "2.5" passes and "2.6" fails.
        float fVal = Float.parseFloat(fValS);
        if (fVal >= min && fVal <= max) {
          return true;
        }
        return false;
      }
      // check if this is a header record filter
      if (fValS.isEmpty()) {
        return true;
      }
      return false;
    } catch(Exception e) {
      return false;
    }
  }

  /**
   * Calls with min >= max are ignored and keep the previous range, e.g. setRange(3, 3) changes
   * nothing.
   */
  public void setRange(float min, float max) {
    try {
      if (min < max) {
        this.min = min;
        this.max = max;
      }
    } catch (Exception e) {
    }
  }

  public void setExactMatchS(String exactMatchS) {
    try {
      exactMatchS = exactMatchS.trim();
      if (exactMatchS.length() > 0) {
        this.exactMatchS = exactMatchS;
      }
    } catch (Exception e) {
    }
  }

  public void setPartMatchS(String partMatchS) {
    try {
      partMatchS = partMatchS.trim();
      if (partMatchS.length() > 0) {
        this.partMatchS = partMatchS;
      }
    } catch (Exception e) {
    }
  }

  public float min() {
    return min;
  }

  public float max() {
    return max;
  }

  public String exactMatchS() {
    return exactMatchS;
  }

  public String partMatchS() {
    return partMatchS;
  }

  public String getName() {
    return fieldName;
  }
}
