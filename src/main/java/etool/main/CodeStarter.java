package etool.main;

/**
 * Starts one code of the tool hub: opens its window, or runs it on an input file.
 */
public interface CodeStarter {
	/**
	 * run takes args[0] as the input path; the hub passes either the single loaded file or the
	 * joined file.
	 */
	String title();

	/** opens the code's window */
	void open();

	/** runs the code on the input file args[0] */
	void run(String[] args);
}
