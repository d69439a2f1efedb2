// Replacement of the maker's base of a program run, written from this project's callers only:
// messages go to the messenger (a text area) once one is set, else to standard output; the run
// supplies its title, version, output folder, name, log file, loading and declaration.
package ensdfparser.base;

import java.io.File;
import java.io.FileWriter;
import java.util.Vector;

import javax.swing.JTextArea;

public abstract class BaseRun<T> {
	protected boolean redirectToFile = false;
	protected boolean redirectToMessenger = false;
	private T messenger = null;

	public abstract String title();
	public abstract String version();
	public abstract String outdir();
	public abstract String name();
	public abstract String getLogFilePath();
	public abstract void load(Vector<String> lines);
	public abstract String printDeclaration(String indent);

	/** starts a run: messages go to the messenger when one is set; a log file to write is emptied */
	public void init() {
		redirectToMessenger = messenger != null;
		if (redirectToFile && !getLogFilePath().isEmpty()) {
			try (FileWriter out = new FileWriter(getLogFilePath())) {
			} catch (Exception e) {
				redirectToFile = false;
			}
		}
	}

	public void setMessenger(T messenger) {
		this.messenger = messenger;
		redirectToMessenger = messenger != null;
	}

	/** prints a message line; an empty message prints nothing */
	public void printMessage(String msg) {
		if (msg == null || msg.isEmpty()) return;
		if (!msg.endsWith("\n")) msg += "\n";
		if (redirectToMessenger && messenger instanceof JTextArea) {
			JTextArea area = (JTextArea) messenger;
			area.append(msg);
			area.setCaretPosition(area.getDocument().getLength());
		} else {
			System.out.print(msg);
			System.out.flush();
		}
		if (redirectToFile && !getLogFilePath().isEmpty()) {
			try (FileWriter out = new FileWriter(getLogFilePath(), true)) {
				out.write(msg);
			} catch (Exception e) {
			}
		}
	}

	/** clears the messenger's text */
	public void clear() {
		if (messenger instanceof JTextArea) ((JTextArea) messenger).setText("");
	}

	public String dirSeparator() {
		return File.separator;
	}
}
