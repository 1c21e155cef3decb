/*
 * Suggests a folder name that is free in both the public Movies and DCIM app folders and writes it
 * into an EditText. It first makes sure Movies and its app subfolder exist. Each failure is
 * reported by log, toast and crash report, and the method carries on regardless. It then tries
 * candidate names until neither location holds one. Toasts and setText are posted to the host's
 * mainLooperHandler, so run() itself touches no views.
 */
package com.torrolin.videosplitter.video;

import android.os.Environment;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.torrolin.videosplitter.R;
import com.torrolin.videosplitter.utility.CrashLogger;

import java.io.File;

class NameSuggester implements Runnable {
    final SplitVideoActivity host;
    final EditText editText;

    NameSuggester(SplitVideoActivity activity, EditText text) {
        host = activity;
        editText = text;
    }

    /**
     * Posted to the main looper from run(), because a toast has to be shown from a thread with a
     * looper.
     */
    private void showNoticeToast() {
        Toast.makeText(host.getApplicationContext(), host.getResources().getString(R.string.splitActivityUanbleToGenerate), Toast.LENGTH_LONG).show();
    }

    private void showErrorToast() {
        Toast.makeText(host.getApplicationContext(), host.getResources().getString(R.string.splitActivityUanbleToGenerate), Toast.LENGTH_LONG).show();
    }

    private static void writeText(EditText text, String s) {
        text.setText(s);
    }

    @Override
    public void run() {

        File dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File moviesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);

        // Only Movies is created; DCIM is read just to check for name clashes.
        if (!moviesDir.exists()) {
            if (!moviesDir.mkdirs()) {

                Log.d("", host.getResources().getString(R.string.splitActivityUanbleToGenerate));

                host.mainLooperHandler.post(this::showErrorToast);

                // Construct a message with the directory's details
                String dirDetails = "Is Movie folder exists " + moviesDir.exists() +
                        " Readable " + moviesDir.canRead() +
                        " Writable " + moviesDir.canWrite() +
                        " Execute " + moviesDir.canExecute();

                // A new RuntimeException is built only to carry the directory state into the crash
                // report; nothing was thrown.
                CrashLogger crashLogger = new CrashLogger();
                crashLogger.onError(new RuntimeException(), dirDetails);
            }
        }

        File moviesDirFile = new File(moviesDir, host.getResources().getString(R.string.app_name_folder));
        File dcimDirFile = new File(dcimDir, host.getResources().getString(R.string.app_name_folder));

        if (!moviesDirFile.exists()) {
            if (!moviesDirFile.mkdirs()) {

                Log.d("", host.getResources().getString(R.string.splitActivityUanbleToGenerate));

                host.mainLooperHandler.post(this::showNoticeToast);

                // Construct a message with the directory's details
                String dirDetails = "Is Movie file exists " + moviesDirFile.exists() +
                        " Readable " + moviesDirFile.canRead() +
                        " Writable " + moviesDirFile.canWrite() +
                        " Execute " + moviesDirFile.canExecute();

                CrashLogger crashLogger = new CrashLogger();
                crashLogger.onError(new RuntimeException(), dirDetails);
            }
        }

        // The first candidate is the bare folder name with no number.
        File moviesCandidate = new File(moviesDirFile, host.getResources().getString(R.string.app_name_folder));

        File dcimCandidate = new File(dcimDirFile, host.getResources().getString(R.string.app_name_folder));

        // The index starts at 1 and climbs until the name is free in both places. For example, if
        // "<folder>" and "<folder>1" exist in Movies but "<folder>2" exists in neither, the result
        // is "<folder>2".
        for (int index = 1; moviesCandidate.exists() || dcimCandidate.exists(); ++index) {
            moviesCandidate = new File(moviesDirFile, host.getResources().getString(R.string.app_name_folder) + index);
            dcimCandidate = new File(dcimDirFile, host.getResources().getString(R.string.app_name_folder) + index);
        }

        // getName gives only the last path segment, which is the same for the DCIM candidate.
        String suggestedName = moviesCandidate.getName();

        // The final local is captured by the lambda, and setText runs on the main looper rather
        // than on the thread running run().
        host.mainLooperHandler.post(() -> writeText(editText, suggestedName));
    }
}
