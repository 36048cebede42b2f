/*
 * Adapts a PathBoundInvoker to java.util.function.Predicate, so its path checks can be used
 * wherever a Predicate is taken; the kind code picks which of four static accept methods gets the
 * delegate and the tested object.
 */
package com.taldalio.fshelper;

import i6.BindStateCallback;

import java.util.function.Predicate;

public final class PathFilterPredicate implements Predicate {
	public final BindStateCallback delegate;
	public final int kind;

	public PathFilterPredicate(int i, BindStateCallback bindStateCallback) {
		kind = i;
		delegate = bindStateCallback;
	}

	@Override
	public final boolean test(Object obj) {
		// Every branch casts the delegate to PathBoundInvoker, so any other BindStateCallback
		// passed in fails on test.
		switch (kind) {
			case 0:
				return FileTools$loadFileList$2.acceptIncluded((PathBoundInvoker) delegate, obj);
			case 1:
				return FileTools$loadFileList$2.acceptExcluded((PathBoundInvoker) delegate, obj);
			case 2:
				return FileTools$methodDeleteFiles$2$pathSequence$1.acceptPath((PathBoundInvoker) delegate, obj);
			default:
				return FileTools$methodExportFiles$2$sourcePathSequence$1.matchesPredicate((PathBoundInvoker) delegate, obj);
		}
	}
}
