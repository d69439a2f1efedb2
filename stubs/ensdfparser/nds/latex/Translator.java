// A plain stand-in for the maker's ENSDF-to-LaTeX translator: the project only calls init(),
// and nothing of it is translated here.
package ensdfparser.nds.latex;

public class Translator {
	public static void init() {}
}
