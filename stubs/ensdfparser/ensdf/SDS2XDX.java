// Replacement of the maker's parsing of an ENSDF value and uncertainty into numbers, with the
// arithmetic and error propagation the project calls; written from this project's callers only.
// "12.3","4" is 12.3+-0.4; "12E+3","2" is (12+-2)E+3; "+3-2" is asymmetric.
package ensdfparser.ensdf;

import ensdfparser.nds.util.Str;

public class SDS2XDX {
	private static boolean useMaxMinEP = false;

	private String s = "", ds = "";
	private boolean computed = false;
	private int errorLimit = 35;
	private double x = 0, dxu = 0, dxl = 0;
	double dx = 0;

	public SDS2XDX(String s, String ds) {
		this.s = s == null ? "" : s.trim();
		this.ds = ds == null ? "" : ds.trim();
		if (!Str.isNumeric(this.s)) return;
		x = Double.parseDouble(this.s);
		String m = this.s.toUpperCase();
		int exp = 0, n = m.indexOf("E");
		if (n >= 0) {
			exp = Integer.parseInt(m.substring(n + 1).replace("+", ""));
			m = m.substring(0, n);
		}
		double unit = Math.pow(10, exp - Str.findNDigitsAfterDot(m));
		String d = this.ds.replace(" ", "");
		if (d.matches("\\d+")) {
			dxu = dxl = Integer.parseInt(d) * unit;
		} else if (d.matches("\\+\\d+-\\d+")) {
			dxu = Integer.parseInt(d.substring(1, d.indexOf("-"))) * unit;
			dxl = Integer.parseInt(d.substring(d.indexOf("-") + 1)) * unit;
		}
		dx = (dxu + dxl) / 2;
	}

	private SDS2XDX(double x, double dxu, double dxl, int errorLimit) {
		this.x = x;
		this.dxu = dxu;
		this.dxl = dxl;
		this.dx = (dxu + dxl) / 2;
		this.errorLimit = errorLimit;
		computed = true;
	}

	public static void setIsUseNormEPByDefault(boolean b) { useMaxMinEP = !b; }
	public static void setIsUseMaxMinEPByDefault(boolean b) { useMaxMinEP = b; }

	public void setErrorLimit(int n) { errorLimit = n; }

	public double x() { return x; }

	/** the value in ENSDF style: as given, or rounded under the error limit after arithmetic */
	public String s() { return computed ? new XDX2SDS(x, dxu, dxl, errorLimit).s() : s; }
	public String ds() { return computed ? new XDX2SDS(x, dxu, dxl, errorLimit).ds() : ds; }

	/** multiplies by an exact number */
	public SDS2XDX multiply(double c) {
		double a = Math.abs(c);
		return c >= 0 ? new SDS2XDX(x * c, dxu * a, dxl * a, errorLimit) : new SDS2XDX(x * c, dxl * a, dxu * a, errorLimit);
	}

	/** multiplies by y+-dy, propagating by quadrature or by the extremes (max-min) */
	public SDS2XDX multiply(float y, float dy) {
		double z = x * y;
		if (!useMaxMinEP) {
			double d = Math.sqrt(Math.pow(y * dx, 2) + Math.pow(x * dy, 2));
			return new SDS2XDX(z, d, d, errorLimit);
		}
		double[] p = { (x + dxu) * (y + dy), (x + dxu) * (y - dy), (x - dxl) * (y + dy), (x - dxl) * (y - dy) };
		double max = z, min = z;
		for (double v : p) {
			max = Math.max(max, v);
			min = Math.min(min, v);
		}
		return new SDS2XDX(z, max - z, z - min, errorLimit);
	}

	/** this minus o, propagating by quadrature or by the extremes (max-min) */
	public SDS2XDX subtract(SDS2XDX o) {
		double z = x - o.x;
		if (!useMaxMinEP) {
			double d = Math.sqrt(dx * dx + o.dx * o.dx);
			return new SDS2XDX(z, d, d, errorLimit);
		}
		return new SDS2XDX(z, dxu + o.dxl, dxl + o.dxu, errorLimit);
	}
}
