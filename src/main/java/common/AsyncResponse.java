package common;

import main.photoscrambler.ScramblingResult;

/**
 * Receives the result of each finished ScramblerTask on the UI thread.
 */
public interface AsyncResponse {
    void processFinish(ScramblingResult result);
}
