/*
 * Runnable that scrolls the scan screen to its bottom and then deletes the file at the given path,
 * if one exists.
 */
package com.just.cwj.mrwclient.plusin.view;

import java.io.File;

class TicketScanCleanupTask implements Runnable{
	final TicketScanActivity activity;
	private final String path;
	
	TicketScanCleanupTask(TicketScanActivity activity, String path) {
		this.activity = activity;
		this.path = path;
	}

	@Override
	public void run() {
		// The scroll target is the height of the first child, which is the full content height, so
		// the view ends at its bottom.
		activity.scrollView.scrollTo(0, activity.scrollView.getChildAt(0).getHeight());
		File file = new File(path);
		// The existence check skips deletion when there is no file; the result of delete is not
		// checked.
		if(file.exists()) {
			file.delete();
		}
	}
}
