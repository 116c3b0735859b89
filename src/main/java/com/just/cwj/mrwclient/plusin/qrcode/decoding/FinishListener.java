/*
 * Finishes the given activity when it is triggered as a dialog button click, as a dialog cancel or
 * as a Runnable; both dialog callbacks simply delegate to run.
 */
package com.just.cwj.mrwclient.plusin.qrcode.decoding;

import android.app.Activity;
import android.content.DialogInterface;

public final class FinishListener implements DialogInterface.OnClickListener,
	DialogInterface.OnCancelListener, Runnable 
{

	  private final Activity activityToFinish;

	  public FinishListener(Activity activityToFinish) 
	  {
	    this.activityToFinish = activityToFinish;
	  }

	  public void onCancel(DialogInterface dialogInterface) 
	  {
	    run();
	  }

	  public void onClick(DialogInterface dialogInterface, int which) 
	  {
	    run();
	  }

	  public void run() 
	  {
	    activityToFinish.finish();
	  }

}
