/*
 * Binds one Path and, on each invoke, hands it with the argument to one of four static checks,
 * chosen by the kind code fixed at construction.
 */
package com.taldalio.fshelper;

import i6.BindStateCallback;

import java.nio.file.Path;

public final class PathBoundInvoker implements BindStateCallback {
	public final Path path;
	public final int kind;

	public PathBoundInvoker(Path path, int i) {
		kind = i;
		this.path = path;
	}

	@Override
	public final Object invoke(Object obj) {
		final String filename;
		Path path = this.path;
		// Kinds 0 and 1 cast the argument to String, while kind 2 and every other value cast it to
		// Path.
		switch (kind) {
			case 0:
				filename = (String) obj;
				return FileTools$loadFileList$2.fileNameMatchesIncluded(path, filename);
			case 1:
				filename = (String) obj;
				return FileTools$loadFileList$2.fileNameMatchesExcluded(path, filename);
			case 2:
				return FileTools$methodDeleteFiles$2$pathSequence$1.pathEquals(path, (Path) obj);
			default:
				return FileTools$methodExportFiles$2$sourcePathSequence$1.isSamePath(path, (Path) obj);
		}
	}
}
