/*
 * Reports long and short screen edges, zero-rotation dimension info and a resolution spec.
 */
package com.taldalio.display_mirror;

public interface DimensionFeature {

  DimensionInfo getDegreeZeroDimensionInfo();

  boolean getDegreeZeroWidthLongEdge();

  int getLongEdge();

  ResolutionSpecs getResolutionSpec();

  int getShortEdge();
}
