package com.taldalio.log_utils

// Log progress
interface ILogProgress {

    // Before start
    fun onPreProcess();

    // Pre-info
    fun onSummary(totalFile: Int, totalSize: Long);

    // Progress
    fun onProgress(processedFile: Int, processedSize: Long);

    // Finish
    fun onComplete();
}
