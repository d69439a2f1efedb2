package privavik.ui;

import java.io.File;
import java.io.IOException;

import javax.swing.filechooser.FileSystemView;

/**
 * A plain file system view for JFileChooser, for when the platform's default view cannot be built:
 * the file system roots and the working folder, nothing platform-specific.
 */
public class RestrictedFileSystemView extends FileSystemView {

	@Override
	public File createNewFolder(File containingDir) throws IOException {
		File f = new File(containingDir, "NewFolder");
		// The first free name is taken: NewFolder, then NewFolder1, NewFolder2 and so on.
		for (int i = 1; f.exists(); i++) f = new File(containingDir, "NewFolder" + i);
		// A folder that cannot be made throws rather than returning a file that is not there.
		if (!f.mkdir()) throw new IOException("cannot create " + f);
		return f;
	}

	@Override
	public File[] getRoots() {
		return File.listRoots();
	}

	@Override
	public File getHomeDirectory() {
		// The working folder serves as home, not user.home.
		return new File(System.getProperty("user.dir"));
	}

	@Override
	public File getDefaultDirectory() {
		return getHomeDirectory();
	}
}
