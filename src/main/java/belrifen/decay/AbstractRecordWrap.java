package belrifen.decay;

import ensdfparser.ensdf.Record;
import ensdfparser.ensdf.XDX2SDS;

/**
 * A record with the intensity a program works with (at first as read) and the adjusted intensity
 * and total intensity (TI) set when a "?" record is reset; empty when not adjusted.
 */
public abstract class AbstractRecordWrap {
	protected Record record;
	/**
	 * These start empty, and the subclass constructors fill them from the record as read.
	 */
	protected String RIS = "", DRIS = "";
	protected String adjustedRIS = "", adjustedDRIS = "";
	protected String adjustedTIS = "", adjustedDTIS = "";
	/**
	 * These are per-record flags, separate from the program-wide RADControl.hasResetQueRI.
	 */
	protected boolean hasResetQueRI = false, hasResetQueTI = false;

	protected AbstractRecordWrap(Record record) {
		this.record = record;
	}

	public Record getRecord() { return record; }

	/** the intensity and its uncertainty the program works with */
	public String RIS() { return RIS; }
	public String DRIS() { return DRIS; }

	public void setIntensity(String s, String ds) {
		RIS = s;
		DRIS = ds;
	}

	public String adjustedDRIS() { return adjustedDRIS; }
	public String adjustedDTIS() { return adjustedDTIS; }

	public void setAdjustedIntensity(String s, String ds) {
		adjustedRIS = s;
		adjustedDRIS = ds;
	}

	/** the adjusted intensity, rounded under the error limit, also becomes the intensity worked with */
	public void setAdjustedIntensity(double x, double dx, int errorLimit) {
		XDX2SDS xs = new XDX2SDS(x, dx, errorLimit);
		setAdjustedIntensity(xs.s(), xs.ds());
		// The worked-with intensity takes the same rounded strings, so from here on RIS() returns
		// the adjusted value.
		setIntensity(xs.s(), xs.ds());
	}

	public void setAdjustedTI(String s, String ds) {
		adjustedTIS = s;
		adjustedDTIS = ds;
	}

	public void setAdjustedTI(double x, double dx, int errorLimit) {
		// The total intensity has no worked-with copy, so only the adjusted pair is set.
		XDX2SDS xs = new XDX2SDS(x, dx, errorLimit);
		setAdjustedTI(xs.s(), xs.ds());
	}

	public boolean hasResetQueRI() { return hasResetQueRI; }
	public boolean hasResetQueTI() { return hasResetQueTI; }
	public void setHasResetQueRI(boolean b) { hasResetQueRI = b; }
	public void setHasResetQueTI(boolean b) { hasResetQueTI = b; }
}
