/*
 * Base for the background file and network tasks: it holds a progress dialog, shows it before
 * doInBackground runs and dismisses it afterwards, whatever the result.
 */
package com.lorladex.usmstan;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

/**
 * Shared by the Task classes: shows a ProgressDialog with the message while the task runs. A task
 * returns null when it succeeded, or the error's text.
 */
abstract class TaskProgress extends AsyncTask<String, Void, String>
{
    private final ProgressDialog dialog;

    TaskProgress(Context c, String msg)
    {
        dialog = new ProgressDialog(c);
        dialog.setMessage(msg);
        // Not cancelable, so the user cannot close the dialog before onPostExecute dismisses it.
        dialog.setCancelable(false);
    }

    @Override
    protected void onPreExecute()
    {
        dialog.show();
    }

    @Override
    protected void onPostExecute(String result)
    {
        dialog.dismiss();
    }
}
