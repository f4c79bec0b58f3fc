/*
 * Runs a caller-supplied task through an AsyncTask: the optional progress dialog and onTaskStart
 * on the calling thread, onTaskProcess in the background, then dialog dismissal and onTaskComplete
 * with that result on the main thread. setTaskListener must be called before connect, because
 * every callback goes through taskListener and a null one fails in onPreExecute.
 */
package com.connect.service;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

public class ServiceListener<T> {

	public interface OnTaskExecute<T> {
		void onTaskStart();

		T onTaskProcess();

		void onTaskComplete(T param);
	}

	private Context context;
	/**
	 * Defaults to true, so a dialog appears unless setDialog(false) comes before connect, since
	 * onPreExecute reads it when execute is called.
	 */
	private boolean dialog = true;
	private OnTaskExecute<T> taskListener;

	public ServiceListener(Context context) {
		this.context = context;
	}

	public void setDialog(boolean dialog) {
		this.dialog = dialog;
	}

	public void setTaskListener(OnTaskExecute<T> taskListener) {
		this.taskListener = taskListener;
	}

	public void connect(Object[] params) {
		new AsyncTask<Object, Void, T>() {
			private ProgressDialog progress;

			@Override
			protected void onPreExecute() {
				if (dialog) {
					progress = ProgressDialog.show(context, null, null);
				}
				taskListener.onTaskStart();
			}

			@Override
			protected T doInBackground(Object... params) {
				return taskListener.onTaskProcess();
			}

			@Override
			protected void onPostExecute(T result) {
				if (progress != null) {
					progress.dismiss();
				}
				taskListener.onTaskComplete(result);
			}
		}.execute(params);
	}
}
