/*
 * Shows a ProgressDialog either at once or after a delay posted to a Handler, and reports a
 * caller's request id to the cancel listener. A pending delayed show is tracked by _scheduled.
 * dismiss cancels both a pending show and an open dialog, after which schedule or show work again.
 * Options set beforehand apply to the next dialog built.
 */
package com.gmail.aojade.android.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;

/**
 * A convenience class to show the ProgressDialog after a delay in millisecond.
 */
public class DelayProgressDlg
{
	private boolean _cancelable = true;
	private boolean _canceledOnTouchOutside = false;
	private boolean _showCancelButton = false;

	private OnCancelListener _onCancelLsnr;
	private String _message;

	private ProgressDialog _progressDlg;
	private int _reqId;
	private boolean _scheduled;

	private final Activity _actv;
	/**
	 * Bound to the Looper of the thread that constructs this object, so the delayed show runs on
	 * that thread.
	 */
	private final Handler _handler = new Handler();

	//========================================================================= 

	private final Runnable _progressDlgStarter = new Runnable()
	{
		@Override
		public void run()
		{
			// A stale run after dismiss or show finds _scheduled false and does nothing.
			if ( ! _scheduled )
				return;
			_scheduled = false;
			// No dialog is shown for an activity that is finishing.
			if ( _actv.isFinishing() )
				return;
			createProgressDialog().show();
		}
	};

	private ProgressDialog createProgressDialog()
	{
		_progressDlg = new ProgressDialog(_actv);
		_progressDlg.setMessage(_message);
		_progressDlg.setCancelable(_cancelable);
		_progressDlg.setCanceledOnTouchOutside(_canceledOnTouchOutside);
		if ( _showCancelButton )
		{
			_progressDlg.setButton(DialogInterface.BUTTON_NEGATIVE, _actv.getString(android.R.string.cancel),
				new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					_progressDlg.cancel();
				}
			});
		}
		_progressDlg.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				// _reqId is the id from the latest schedule or show call.
				if (_onCancelLsnr != null)
					_onCancelLsnr.onCancel(_reqId);
			}
		});
		return _progressDlg;
	}

	//========================================================================= 

	public DelayProgressDlg(Activity actv)
	{
		this(actv, null);
	}

	public DelayProgressDlg(Activity actv, String message)
	{
		_actv = actv;
		_message = message;
	}

	public void dismiss()
	{
		_scheduled = false;
		_handler.removeCallbacks(_progressDlgStarter);
		if (_progressDlg != null)
		{
			_progressDlg.dismiss();
			_progressDlg = null;
		}
	}

	public boolean isScheduled()
	{
		return _scheduled;
	}

	/**
	 * Ignored while a show is pending or a dialog is open, so the first request's delay and id
	 * win.
	 */
	public void schedule(int requestId, long delay)
	{
		if ( _scheduled )
			return;
		if ( _progressDlg != null )
			return;
		_handler.postDelayed(_progressDlgStarter, delay);
		_reqId = requestId;
		_scheduled = true;
	}

	public void setCancelable(boolean flag)
	{
		_cancelable = flag;
	}

	public void setMessage(String msg)
	{
		// Updates an open dialog at once; otherwise the text is used when the next dialog is
		// built.
		_message = msg;
		final ProgressDialog dlg = _progressDlg;
		if (dlg != null)
			dlg.setMessage(msg);
	}

	public void setOnCancelListener(OnCancelListener lsnr)
	{
		_onCancelLsnr = lsnr;
	}

	public void setShowCancelButton(boolean flag)
	{
		_showCancelButton = flag;
	}

	/**
	 * Returns false and changes nothing if a dialog is already open; otherwise it cancels any
	 * pending delayed show and displays at once.
	 */
	public boolean show(int reqId)
	{
		if ( _progressDlg != null )
			return false;

		_reqId = reqId;
		_scheduled = false;
		_handler.removeCallbacks(_progressDlgStarter);
		createProgressDialog().show();

		return true;
	}

	//========================================================================= 

	public interface OnCancelListener
	{
		void onCancel(int requestId);
	}

}
