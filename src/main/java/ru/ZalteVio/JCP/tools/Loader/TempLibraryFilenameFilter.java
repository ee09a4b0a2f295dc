package ru.ZalteVio.JCP.tools.Loader;

import java.io.File;
import java.io.FilenameFilter;

// Temporary library deletion marker filter
// ("jni" prefix, ".x" suffix)
final class TempLibraryFilenameFilter implements FilenameFilter {

	public TempLibraryFilenameFilter() {
	}

	@Override
	public boolean accept(File dir, String name) {
		// Accepts only marker files such as "jni123.tmp.x", not the libraries themselves.
		boolean mark = name.endsWith(".x");
		boolean prefix = name.startsWith("jni");
		return mark && prefix;
	}
}
