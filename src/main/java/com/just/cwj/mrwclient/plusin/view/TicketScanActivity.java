/*
 * Shows the outcome of a barcode scan returned to onActivityResult: the captured picture is
 * decoded and previewed, and when the scanned text has the expected ticket length it is parsed by
 * TicketInfo into the ticket number, train time, ID and name fields. Any other length hides the
 * result panel and shows a toast instead. Only one captured Bitmap is held at a time; it is
 * recycled before the next decode and again in onDestroy.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.just.cwj.mrwclient.plusin.R;
import com.just.cwj.mrwclient.plusin.utils.TicketInfo;

public class TicketScanActivity extends BaseActivity {

	private Button								scanButton;
	private ImageView						previewImage;
	private TextView							ticketNoView;
	private TextView							trainTimeView;
	private TextView							idCardView;
	private TextView							usernameView;
	private LinearLayout					scanResultLayout;
	private Bitmap								captureBitmap;
	/**
	 * Exact length a scanned string must have to be treated as a ticket; one character more or
	 * fewer takes the toast branch.
	 */
	private final int							ticketCodeLength	= 144;

	ScrollView	scrollView				= null;
	
	private void handleScanResult(String format, String contents,
			String picPath) {
		// Recycling before decoding keeps at most one capture bitmap in memory across repeated
		// scans.
		if(captureBitmap!=null && !captureBitmap.isRecycled()){
			captureBitmap.recycle();
			System.out.println("bmCapture.recycle();");
		}
		// decodeFile returns null when the file cannot be decoded, and setImageBitmap(null) then
		// simply clears the preview.
		captureBitmap=BitmapFactory.decodeFile(picPath);
		previewImage.setImageBitmap(captureBitmap);

		System.out.println(contents.length());
		// 是否为车票
		if (contents.length() == this.ticketCodeLength) {

			scanResultLayout.setVisibility(View.VISIBLE);

			TicketInfo ticketInfo = new TicketInfo(contents);
			ticketNoView.setText(ticketInfo.getTicketNo());
			trainTimeView.setText(ticketInfo.getTrainTime());
			// 无证件件
			idCardView
					.setText("000000000000000000".equals(ticketInfo.getIdCard()) ? ""
							: ticketInfo.getIdCard());
			usernameView.setText(ticketInfo.getUserName());

			// Runs later on the UI thread through the scroll view's message queue, after this
			// method returns, and only for a recognised ticket.
			scrollView.post(new TicketScanCleanupTask(TicketScanActivity.this, picPath));

			System.out.println("IDCard=" + ticketInfo.getIdCard());
			System.out.println("name=" + ticketInfo.getUserName());
		} else {
			scanResultLayout.setVisibility(View.GONE);
			Toast.makeText(TicketScanActivity.this,R.string.scan_not_a_ticket , Toast.LENGTH_LONG).show();
		}
	}

	private void bindListeners() {

		scanButton.setOnClickListener(new TicketScanClickListener(this));
	}

	@Override
	protected void initViews() {
		super.initViews();
		setContentView(R.layout.layout_ticket_scan);

		scanButton = (Button) findViewById(R.id.scan_ticket);
		previewImage = (ImageView) findViewById(R.id.preview_img);

		ticketNoView = (TextView) findViewById(R.id.ticket_no);
		trainTimeView = (TextView) findViewById(R.id.train_time);
		idCardView = (TextView) findViewById(R.id.idcard);
		usernameView = (TextView) findViewById(R.id.username);

		scanResultLayout = (LinearLayout) findViewById(R.id.scan_result);
		
		scrollView=(ScrollView) findViewById(R.id.svBar);
		
		// The panel starts hidden and becomes visible only after a scan of ticket length.
		scanResultLayout.setVisibility(View.GONE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Only request code 0 with RESULT_OK is handled; a cancelled scan or any other request
		// leaves the screen as it was.
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				String contents = intent.getStringExtra("SCAN_RESULT");
				String format = intent.getStringExtra("SCAN_RESULT_FORMAT");
				String pic = intent.getStringExtra("SCAN_RESULT_PIC");
				System.out.println("format=" + format + "contents=" + contents
						+ "contents=" + pic);
				handleScanResult(format, contents, pic);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs scanButton assigned by initViews beforehand, or setOnClickListener throws a
		// NullPointerException.
		bindListeners();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Same guard as in handleScanResult, so a bitmap already recycled there is not recycled a
		// second time.
		if(captureBitmap!=null && !captureBitmap.isRecycled()){
			captureBitmap.recycle();
			System.out.println("onDestroy->bmCapture.recycle();");
		}

	}
}
