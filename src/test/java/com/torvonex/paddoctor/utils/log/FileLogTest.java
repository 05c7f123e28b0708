/*
 * Checks that lines added to a FileLog opened in append mode reach the file, each ending in a
 * newline, after writeLog and close, even though the logs folder did not exist beforehand.
 */
package com.torvonex.paddoctor.utils.log;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;

public class FileLogTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void writesItsLinesToTheFile() throws Exception {
		// The logs subfolder is not created here, so FileLog must make it itself.
		File file = new File(tmp.getRoot(), "logs/test.log");
		FileLog log = new FileLog(file.getPath(), true);
		log.add("first");
		log.add("second");
		log.writeLog();
		log.close();
		// append mode starts with a newline, apart from what the file held before
		assertEquals("\nfirst\nsecond\n", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
	}
}
