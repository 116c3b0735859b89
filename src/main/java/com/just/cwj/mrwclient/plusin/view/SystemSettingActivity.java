/*
 * Shows the pref_system preference screen, backed by the "userDataConf" shared preferences file,
 * and keeps the "userSavePwd" checkbox locked while "userAutoLogin" is on. Turning auto-login on
 * saves the session account and password through CommonUtils.saveLoginInfo, ticks save-password
 * and disables it. Turning it off enables save-password again. A change listener registered on the
 * same file prints each changed key.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.Window;

import com.just.cwj.mrwclient.plusin.R;
import com.just.cwj.mrwclient.plusin.app.AppSession;
import com.just.cwj.mrwclient.plusin.utils.CommonUtils;

public class SystemSettingActivity extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before any content view exists, which is why this
		// comes before super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// The file name is set before the preferences are inflated, so the checkboxes read and
		// write "userDataConf" rather than the default file.
		getPreferenceManager().setSharedPreferencesName(
				"userDataConf");
		addPreferencesFromResource(R.xml.pref_system);
		getPreferenceManager().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
		getListView().setCacheColorHint(getResources().getColor(R.color.transparent));
		getListView().setSelector(R.drawable.highlight_item);
		getListView().setDivider(new ColorDrawable(getResources().getColor(R.color.listview_divider)));
		getListView().setDividerHeight(1);
System.out.println(getPreferenceScreen().getPreferenceCount());
		CheckBoxPreference autoLogin = (CheckBoxPreference) this
				.getPreferenceScreen().findPreference("userAutoLogin");

		// Sets the starting lock state to match the rule that onPreferenceTreeClick applies on
		// each later change.
		if (autoLogin.isChecked()) {
			((CheckBoxPreference) getPreferenceScreen().findPreference(
					"userSavePwd")).setEnabled(false);
		} else {
			((CheckBoxPreference) getPreferenceScreen().findPreference(
					"userSavePwd")).setEnabled(true);
		}
	}

	@Override
	public boolean onPreferenceTreeClick(final PreferenceScreen preferenceScreen,
			Preference preference) {

		// A checkbox has already toggled by the time this is called, so isChecked gives the value
		// the user just chose.
		if ("userAutoLogin".equals(preference.getKey())) {
			if (((CheckBoxPreference) preference).isChecked()) {

				CommonUtils.saveLoginInfo(this, AppSession.account,
						AppSession.password, true, true);
				((CheckBoxPreference) preferenceScreen
						.findPreference("userSavePwd")).setChecked(true);
				((CheckBoxPreference) preferenceScreen
						.findPreference("userSavePwd")).setEnabled(false);
			} else {
				((CheckBoxPreference) preferenceScreen
						.findPreference("userSavePwd")).setEnabled(true);
			}
		}
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		if (key.equals("userAutoLogin")) {
			System.out.println("...");
		}
		System.out.println("onSharedPreferenceChanged=" + key);
	}
}
