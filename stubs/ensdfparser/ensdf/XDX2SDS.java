// Replacement of the maker's rounding of x+-dx to ENSDF style, written from this project's callers only.
// The uncertainty keeps two digits, or one when its two digits exceed the error limit; the value is
// rounded at the same place. A place above the units is written with an exponent (1235E+1 23).
package ensdfparser.ensdf;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class XDX2SDS {
	private String s = "", ds = "";

	public XDX2SDS(double x, double dx, int errorLimit) {
		this(x, dx, dx, errorLimit);
	}

	public XDX2SDS(float x, float dx, int errorLimit) {
		this(x, dx, dx, errorLimit);
	}

	public XDX2SDS(double x, double dxu, double dxl) {
		this(x, dxu, dxl, 35);
	}

	public XDX2SDS(double x, double dxu, double dxl, int errorLimit) {
		double dmin = Math.min(dxu, dxl);
		if (!(dmin > 0)) {
			s = new BigDecimal(x).round(new java.math.MathContext(6)).stripTrailingZeros().toPlainString();
			return;
		}
		int e = (int) Math.floor(Math.log10(dmin));
		int place = e - 1;
		long n = Math.round(dmin / Math.pow(10, place));
		if (n >= 100 || n > errorLimit) {
			place = e;
			if (Math.round(dmin / Math.pow(10, place)) >= 10) place++;
		}
		s = round(x, place);
		long u = Math.round(dxu / Math.pow(10, place)), l = Math.round(dxl / Math.pow(10, place));
		if (Math.abs(dxu - dxl) <= 1e-9 * Math.max(dxu, dxl) || u == l) ds = String.valueOf(u);
		else ds = "+" + u + "-" + l;
	}

	private static String round(double x, int place) {
		BigDecimal b = new BigDecimal(x).setScale(-place, RoundingMode.HALF_UP);
		if (place <= 0) return b.toPlainString();
		return b.unscaledValue() + "E+" + place;
	}

	public String s() { return s; }
	public String ds() { return ds; }
}
