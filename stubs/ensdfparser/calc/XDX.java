// Replacement of the maker's value-with-uncertainty class, written from this project's callers only.
package ensdfparser.calc;

import java.math.BigDecimal;
import java.math.MathContext;

import ensdfparser.ensdf.XDX2SDS;
import ensdfparser.nds.util.Str;

public class XDX {
	/** value, upper and lower uncertainty */
	public double x, dxu, dxl;
	/** the value and its (upper) uncertainty as text; the uncertainty may be non-numeric (LT, AP ...) */
	public String s, dsu;

	public XDX(double x, double dxu, double dxl) {
		this.x = x;
		this.dxu = dxu;
		this.dxl = dxl;
	}

	/** fills s and dsu from the numbers where they are not set */
	public void checkSDS() {
		if (s == null || s.trim().isEmpty()) s = String.valueOf(x);
		if (dsu == null || dsu.trim().isEmpty()) dsu = String.valueOf(dxu);
	}

	/** {s, ds} in ENSDF style, a value without numeric uncertainty given to 6 significant digits */
	public static String[] makeSDS(XDX xdx, int errorLimit) {
		return makeSDS(xdx, errorLimit, 6);
	}

	/**
	 * {s, ds} in ENSDF style: rounded under the error limit (35 when it is not positive) for a
	 * numeric uncertainty, an all-zero uncertainty dropped; otherwise the value to nsig significant
	 * digits with the non-numeric uncertainty as given
	 */
	public static String[] makeSDS(XDX xdx, int errorLimit, int nsig) {
		xdx.checkSDS();
		String s, ds = xdx.dsu.trim();
		if (Str.isNumeric(ds)) {
			XDX2SDS xs = errorLimit > 0 ? new XDX2SDS(xdx.x, xdx.dxu, xdx.dxl, errorLimit) : new XDX2SDS(xdx.x, xdx.dxu, xdx.dxl);
			s = xs.s();
			ds = xs.ds();
			if (ds.replace("+", "").replace("-", "").replace("0", "").trim().isEmpty()) ds = "";
		} else {
			s = new BigDecimal(xdx.x).round(new MathContext(nsig)).stripTrailingZeros().toPlainString();
		}
		return new String[] { s.trim(), ds.trim() };
	}

	/**
	 * value and uncertainty as one text ("1234.5 3"), padded to len characters, left-aligned for an
	 * alignment starting with L, else right-aligned
	 */
	public static String printSDS(String s, String ds, int len, String align) {
		String sds = (s.trim() + " " + ds.trim()).trim();
		if (len <= 0) return sds;
		return String.format("%" + (align.toUpperCase().startsWith("L") ? "-" : "") + len + "s", sds);
	}
}
