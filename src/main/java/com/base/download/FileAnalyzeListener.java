package com.base.download;

/**
 * Told by LocalProxy when a downloaded playlist file has been analysed.
 */
public interface FileAnalyzeListener {
    void analyzeFinished(String filePath, String playId);
}
