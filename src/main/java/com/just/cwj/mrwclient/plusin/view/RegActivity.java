/*
 * Collects a registration form, checks the mobile number and the two password fields, asks the
 * user to confirm the number, then packs every field into a RegisterData and queues it on
 * MainService as request type 1. initViews builds the form and at once shows a license dialog;
 * refusing or cancelling it closes the screen. The service reply arrives in onTaskResult, which
 * dismisses the progress dialog that submitRegistration created and reports the outcome.
 * setupListeners runs after super.onCreate and uses menuButton, registerButton and accountInput,
 * so those must already be assigned by then.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.just.cwj.ext.MyDatePicker;
import com.just.cwj.mrwclient.plusin.R;
import com.just.cwj.mrwclient.plusin.app.AppConfig;
import com.just.cwj.mrwclient.plusin.app.AppSession;
import com.just.cwj.mrwclient.plusin.component.ConfirmDialog;
import com.just.cwj.mrwclient.plusin.component.DialogBuilder;
import com.just.cwj.mrwclient.plusin.component.MessageDialog;
import com.just.cwj.mrwclient.plusin.component.PromptToast;
import com.just.cwj.mrwclient.plusin.model.ApiResponse;
import com.just.cwj.mrwclient.plusin.model.RegisterData;
import com.just.cwj.mrwclient.plusin.service.MainService;
import com.just.cwj.mrwclient.plusin.service.ResultHolder;
import com.just.cwj.mrwclient.plusin.utils.CommonUtils;
import com.just.cwj.mrwclient.plusin.view.widget.DialogHelper;

import java.util.HashMap;
import java.util.Map;

public class RegActivity extends BaseActivity {
	/**
	 * Holds the mobile number. initViews fills it from AppSession.account and makes it
	 * non-focusable, so tapping it shows the prompt toast instead of editing it.
	 */
	EditText accountInput;

	EditText passwordInput;

	private EditText confirmPasswordInput;

	private EditText userNameInput;

	private EditText idCardInput;

	private EditText bankCardInput;

	private Spinner bankTypeSpinner;

	private Spinner chargeTypeSpinner;

	private MyDatePicker birthdayPicker;

	private RadioButton maleRadio;

	private RadioButton femaleRadio;

	private EditText cityInput;

	private EditText jobInput;

	private EditText emailInput;

	private ImageButton menuButton;

	private Button registerButton;
	
	/**
	 * Created anew on each submission and dismissed in onTaskResult, so a reply is only expected
	 * after submitRegistration has run.
	 */
	private ProgressDialog progressDialog = null;

	/**
	 * Built and styled in setupListeners, shown by showPromptNearView and cancelled in onDestroy
	 * if it is still visible.
	 */
	PromptToast promptToast = null;

	WebView webView;

	/**
	 * Reads the view's absolute screen position and shows the toast at the top with that vertical
	 * offset for 7000 ms. For example, a field whose top is at y=420 gives a toast offset of 420,
	 * and the x position is ignored.
	 */
	private void showPromptNearView(View v) {
		int[] position = new int[2];
		v.getLocationOnScreen(position);
		promptToast.show(Gravity.TOP, 0, position[1],
				7000L);
	}

	/**
	 * The toast is built first because the account-field listeners below call showPromptNearView,
	 * which uses it.
	 */
	private void setupListeners() {
		promptToast = PromptToast
				.makeText(this, R.string.mobile_prompt);
		TextView messageView = (TextView) promptToast.getView()
				.findViewById(R.id.message);
		// Clears any text shadow so the message draws flat on the custom background.
		messageView.setShadowLayer(0f, 0f, 0f, Color.TRANSPARENT);
		messageView.setTextSize(16f);
		messageView.setTextColor(getResources().getColor(R.color.prompt_color));
		promptToast.getView().setBackgroundResource(
				R.drawable.toast_prompt);
		menuButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openOptionsMenu();
			}
		});
		// The register button and the register menu item share this path: validate first, and only
		// on success ask for confirmation.
		registerButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (validateInput())
					showConfirmDialog();
			}
		});
		accountInput.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPromptNearView(v);
			}
		});
		// Reacts only when focus is gained. Because initViews makes the field non-focusable, the
		// click listener above is what normally shows the prompt.
		accountInput.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					showPromptNearView(v);
				}
			}
		});
	}

	/**
	 * The first button dismisses the dialog and then submits. The second button only dismisses it,
	 * so nothing is sent.
	 */
	final void showConfirmDialog() {
		final ConfirmDialog cd = new ConfirmDialog(this);
		cd.setTextSize(18f);
		cd.setMessage("请确认您的注册手机号码：" + accountInput.getText().toString().trim());
		cd.setButtons(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cd.dismiss();
				submitRegistration();
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cd.dismiss();
			}
		});
		cd.show();
	}

	/**
	 * Reads every field, trimmed. The password becomes the MD5 hex of its trimmed bytes, and each
	 * spinner sends its selected position as text ("0", "1", ...). Gender is "0" only if the
	 * female button is checked, so an empty choice sends "1".
	 */
	final void submitRegistration() {

		String mobile = accountInput.getText().toString().trim();
		String pwd = CommonUtils.md5Hex(passwordInput.getText().toString()
				.trim().getBytes());
		String username = userNameInput.getText().toString().trim();
		String idCardNo = idCardInput.getText().toString().trim();
		String bankCardNo = bankCardInput.getText().toString().trim();
		String bankType = String.valueOf(bankTypeSpinner.getSelectedItemPosition());
		String chargeType = String.valueOf(chargeTypeSpinner.getSelectedItemPosition());
		String birthday = birthdayPicker.getDate();
		String gender = femaleRadio.isChecked() ? "0" : "1";
		String city = cityInput.getText().toString().trim();
		String profession = jobInput.getText().toString().trim();
		String email = emailInput.getText().toString().trim();

		RegisterData regData = new RegisterData();
		// The mobile number serves as both the user id and the phone number.
		regData.setUserId(mobile);
		regData.setTel(mobile);
		regData.setPassword(pwd);
		regData.setUserName(username);
		regData.setIdCard(idCardNo);
		regData.setBankCard(bankCardNo);
		regData.setBankType(bankType);
		regData.setPayModel(chargeType);
		regData.setBirthday(birthday);
		regData.setSex(gender);
		regData.setCity(city);
		regData.setJob(profession);
		regData.setEmail(email);
		regData.setImei(AppConfig.imei);
		regData.setCompany("示例企业");
		regData.setImsi(AppConfig.imsi);

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("regData", regData);
		
		progressDialog = DialogHelper.getInstance(this).createProgressDialog(getString(R.string.sys_prompt_title),
		getString(R.string.waitting_msg));
		progressDialog.show();
		
		// which_activity and refresh_type are added after the holder is built. They reach the
		// service only if the holder keeps this same map rather than a copy.
		ResultHolder request = new ResultHolder(
				1, params);
		params.put("which_activity", this);
		params.put("refresh_type", 1);
		MainService.addRequest(request);
	}

	/**
	 * Checks run in order and stop at the first failure, which gets a toast, focus and a shake. It
	 * returns true only if all checks pass. Comparisons are on trimmed text, so "abc " matches
	 * "abc", while "abc" against "abd" takes the mismatch branch and shakes both fields.
	 */
	final boolean validateInput() {
		boolean passed = false;
		if (!CommonUtils.isMobileNumber(accountInput.getText().toString()
				.trim())) {
			Toast.makeText(this, "请输入以13、15或18开头的11位手机号码。", Toast.LENGTH_SHORT)
					.show();
			accountInput.requestFocus();
			CommonUtils.shakeView(accountInput);
		} else if ("".equals(passwordInput.getText().toString().trim())) {
			Toast.makeText(this, "请输入安全密码。", Toast.LENGTH_SHORT).show();
			passwordInput.requestFocus();
			CommonUtils.shakeView(passwordInput);
		} else if ("".equals(confirmPasswordInput.getText().toString().trim())) {
			Toast.makeText(this, "请输入确认密码。", Toast.LENGTH_SHORT).show();
			confirmPasswordInput.requestFocus();
			CommonUtils.shakeView(confirmPasswordInput);
		} else if (!passwordInput.getText().toString().trim()
				.equals(confirmPasswordInput.getText().toString().trim())) {
			Toast.makeText(this, "安全密码和确认密码不一致。", Toast.LENGTH_SHORT).show();
			passwordInput.requestFocus();
			CommonUtils.shakeView(passwordInput);
			CommonUtils.shakeView(confirmPasswordInput);
		} else
			passed = true;
		return passed;
	}

	@Override
	public void onDataPending() {

	}

	/**
	 * result[0] == 0 means a reply arrived, with the ApiResponse at index 2. Any other value means
	 * index 2 holds a message string, which is shown as is.
	 */
	@Override
	public void onTaskResult(Object... result) {
		progressDialog.dismiss();
		if ((Integer) result[0] == 0) {
			ApiResponse response = (ApiResponse) result[2];
			MessageDialog md;
			if (CommonUtils.isValidResult(response)) {
				// Status and StatusInfo come from the first row. "0" counts as success; any other
				// status shows the server's StatusInfo text.
				final String status = response.getRow(0).getValue("Status");
				if ("0".equals(status)) {
					md = new MessageDialog(this, "注册成功。");
				} else {
					md = new MessageDialog(this, response.getRow(0)
							.getValue("StatusInfo"));
				}
				// A final copy is needed because the anonymous listener below cannot capture md,
				// which is assigned in two branches.
				final MessageDialog resultDialog = md;
				md.setButtons(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						resultDialog.dismiss();
						if ("0".equals(status)) {
							finish();
						}
					}
				}, null);
			} else {
				md = new MessageDialog(this, "注册时发生未知错误。");
			}
			md.setTextSize(18f);
			// Not cancelable, so the user must press the button. On success that button also
			// finishes the activity.
			md.setCancelable(false);
			md.show();
		} else {
			DialogHelper.getInstance(this).showMessage((String) result[2]);
		}
	}

	/**
	 * Spinners are filled from string arrays, so the positions sent by submitRegistration index
	 * these arrays. The license page is loaded from assets into a dialog. The accept handler does
	 * nothing itself, while refusing or cancelling finishes the activity, so the form is only
	 * usable after accepting.
	 */
	@Override
	protected void initViews() {
		setContentView(R.layout.reg_page);
		accountInput = (EditText) findViewById(R.id.reg_account);
		accountInput.setCursorVisible(false);
		accountInput.setFocusable(false);
		accountInput.setText(AppSession.account);
		passwordInput = (EditText) findViewById(R.id.reg_pwd);
		confirmPasswordInput = (EditText) findViewById(R.id.reg_confirm_pwd);
		userNameInput = (EditText) findViewById(R.id.reg_username);
		idCardInput = (EditText) findViewById(R.id.reg_idcard);
		bankCardInput = (EditText) findViewById(R.id.reg_bank_no);
		bankTypeSpinner = (Spinner) findViewById(R.id.reg_bank_type);
		chargeTypeSpinner = (Spinner) findViewById(R.id.reg_charge_type);
		birthdayPicker = (MyDatePicker) findViewById(R.id.reg_birthday);
		maleRadio = (RadioButton) findViewById(R.id.male);
		femaleRadio = (RadioButton) findViewById(R.id.famale);
		cityInput = (EditText) findViewById(R.id.reg_city);
		jobInput = (EditText) findViewById(R.id.reg_job);
		emailInput = (EditText) findViewById(R.id.reg_email);

		ArrayAdapter<String> bankTypeAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, getResources()
						.getStringArray(R.array.bank_type));
		bankTypeSpinner.setAdapter(bankTypeAdapter);

		ArrayAdapter<String> chargeTypeAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, getResources()
						.getStringArray(R.array.charge_type));
		chargeTypeSpinner.setAdapter(chargeTypeAdapter);

		menuButton = (ImageButton) findViewById(R.id.btn_openMenu);
		registerButton = (Button) findViewById(R.id.btn_reg);

		View view = getLayoutInflater().inflate(R.layout.layout_protocol, null);
		webView = (WebView) view.findViewById(R.id.webView);
		webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
		webView.loadUrl("file:///android_asset/all.htm");
		DialogBuilder db = new DialogBuilder(this)
				.setTitle("软件许可协议")
				.setView(view)
				.withPositiveButton("同意", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				})
				.withNegativeButton("不同意", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}

				});
		db.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		db.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupListeners();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.reg_menu_list, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Cancels a toast that is still showing, so the prompt is not left on screen after this
	 * activity is gone.
	 */
	@Override
	protected void onDestroy() {
		if ((promptToast != null) && promptToast.isShowing()) {
			promptToast.cancel();
		}
		super.onDestroy();
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		return super.onMenuItemSelected(featureId, item);
	}

	/**
	 * The register item runs the same validate-then-confirm flow as the button. The return value
	 * always comes from super.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.reg_menu_reg:
			if (validateInput())
				showConfirmDialog();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
