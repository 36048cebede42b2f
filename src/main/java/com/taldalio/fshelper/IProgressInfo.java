/*
 * Declares plain callbacks for the stages of a progress-reporting operation.
 */
package com.taldalio.fshelper;

public interface IProgressInfo {
    void onPreProcess();

    void onSummary(int fileCount, long totalFileSize);

    void onProgress(int countFinished, long currentFinishedSize);

    void onComplete();
}
