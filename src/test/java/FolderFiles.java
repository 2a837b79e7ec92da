import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * A scratch folder for each test, and the files the tests write into it and read back.
 */
public abstract class FolderFiles {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	protected String dir() {
		return tmp.getRoot().getPath();
	}

	protected String write(String name, String... lines) throws Exception {
		File f = new File(tmp.getRoot(), name);
		Files.write(f.toPath(), List.of(lines));
		return f.getPath();
	}

	protected List<String> read(String name) throws Exception {
		return Files.readAllLines(new File(tmp.getRoot(), name).toPath());
	}
}
