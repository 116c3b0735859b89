/*
 * Static helpers for the booking client. They estimate the current server time from a timestamp
 * taken at login, format times, sizes and durations, and keep login data and per-user
 * password-error counts in the "userDataConf" SharedPreferences file. They also look up stations,
 * bureaus and delivery areas in the database returned by SessionManager, usually only once
 * stations.dat exists on external storage. Shared state lives in static AppConfig and AppSession
 * fields: parseLoginResult must run before getServerTime, shiftMonths, getTodayCompact or
 * isStationInBureau, and initAppInfo must run before isUpToDate. Code lists travel as
 * comma-separated, single-quoted strings built by quoteJoin and split apart by splitCodes before
 * being bound to SQL placeholders.
 */
package com.just.cwj.mrwclient.plusin.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.os.Environment;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import com.just.cwj.mrwclient.plusin.R;
import com.just.cwj.mrwclient.plusin.pay.SessionConfig;
import com.just.cwj.mrwclient.plusin.pay.SignVerifier;
import com.just.cwj.mrwclient.plusin.app.AppConfig;
import com.just.cwj.mrwclient.plusin.app.AppSession;
import com.just.cwj.mrwclient.plusin.db.FavorDbHelper;
import com.just.cwj.mrwclient.plusin.db.SessionManager;
import com.just.cwj.mrwclient.plusin.component.MessageDialog;
import com.just.cwj.mrwclient.plusin.d.FavoriteData;
import com.just.cwj.mrwclient.plusin.model.ApiResponse;
import com.just.cwj.mrwclient.plusin.model.StationRecord;
import com.just.cwj.mrwclient.plusin.model.AreaHolder;
import com.just.cwj.mrwclient.plusin.service.MainService;
import com.just.cwj.mrwclient.plusin.service.ResultHolder;
import com.just.cwj.mrwclient.plusin.view.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {

    /**
     * Display tables keyed by string codes and filled once in the static block; labelMap and
     * seatTypeNames get no entries here.
     */
    public static HashMap trainTypeNames=new HashMap();
    public static HashMap dayNames = new HashMap();
    public static HashMap labelMap = new HashMap();
    public static HashMap ticketStatusNames = new HashMap();
    public static HashMap seatTypeNames = new HashMap();

    static{
        trainTypeNames.put("8", "高速");
        trainTypeNames.put("D", "动车");
        trainTypeNames.put("1","直达特快");
        trainTypeNames.put("2", "特快");
        trainTypeNames.put("0", "快速");
        trainTypeNames.put("349", "普通客车");
        trainTypeNames.put("L", "临时客车");


        // Keys are day offsets: "0" is the same day, and "1" to "5" label the 2nd to 6th day.
        dayNames.put("0", "当  天");
        dayNames.put("1", "第2天");
        dayNames.put("2", "第3天");
        dayNames.put("3", "第4天");
        dayNames.put("4", "第5天");
        dayNames.put("5", "第6天");

		ticketStatusNames.put("1", "余票");
		ticketStatusNames.put("2", "正晚点");
    }

	/**
	 * Adds the SystemClock.elapsedRealtime time since login, recorded by parseLoginResult, to the
	 * server timestamp received then. The result does not move if the user changes the device
	 * clock. Example: a server time of 08:00:00 plus 90000 ms elapsed gives 08:01:30 on the same
	 * day, returned as "yyyy-MM-dd HH:mm:ss".
	 */
	public static String getServerTime() {
		long currentSystemClock = SystemClock.elapsedRealtime();
		long elapsed = currentSystemClock - AppConfig.loginElapsedTime;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(sdf.parse(AppConfig.serverDateTime));
			calendar.add(Calendar.MILLISECOND, (int) elapsed);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		return sdf2.format(calendar.getTime());
	}

	/**
	 * Calendar clamps the day when the target month is shorter: day 31 plus one month, landing in
	 * a 30-day month, yields day 30. Negative months go backwards. If serverDate fails to parse,
	 * the shift starts from the device's current date.
	 */
	public static String shiftMonths(int months) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(sdf.parse(AppConfig.serverDate));
			calendar.add(Calendar.MONTH, months);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return sdf.format(calendar.getTime());
	}

	/**
	 * Divides once for kilobytes and again only when the result reaches 1024. Example: 1572864
	 * bytes gives 1536 K, then "1.50M"; 512 bytes gives "0.50K".
	 */
	public static String formatFileSize(long fileS) { // 转换文件大小
		StringBuffer fileSizeString = new StringBuffer(10);
		double divided = fileS / 1024.0;
		DecimalFormat df = new DecimalFormat("#0.00");
		if (divided >= 1024.0) {
			divided = divided / 1024.0;
			fileSizeString.append(df.format(divided)).append("M");
		} else {
			fileSizeString.append(df.format(divided)).append("K");
		}
		return fileSizeString.toString();
	}

	/**
	 * Caches the device ID in AppConfig.imei so later calls skip TelephonyManager. A null ID
	 * leaves the cache null, so the next call queries again.
	 */
	public static String getDeviceId(Context context) {
		if (null == AppConfig.imei) {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			AppConfig.imei = tm.getDeviceId();
		}
		return AppConfig.imei;
	}

	/**
	 * Expects exactly four characters in HHmm form: "0930" becomes "09:30", and any other length
	 * returns an empty string.
	 */
	public static String formatTime(String timeStr) {
		if (timeStr.length() != 4) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		return sb.append(timeStr.substring(0, 2)).append(":")
				.append(timeStr.substring(2, 4)).toString();
	}

	/**
	 * Paint.breakText reports how many leading characters fit in maxWidth at textSize. That chunk
	 * is emitted with a newline and removed, and i counts consumed characters until the whole text
	 * is used. Example: 25 characters with 10 fitting per line gives chunks of 10, 10 and 5. For
	 * empty text the loop runs once with k of 0, and the lone newline is then removed, giving "".
	 */
	public static String wrapText(String text, float maxWidth, float textSize) {
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		StringBuffer sb = new StringBuffer();
		StringBuilder txt = new StringBuilder();
		txt.append(text);
		int i = 0;
		do {
			int k = paint.breakText(txt.substring(0), true, maxWidth, null);
			sb.append(txt.substring(0, k)).append("\n");
			txt.delete(0, k);
			i += k;
		} while (i < text.length());
		// Drops the newline after the last chunk so the result does not end with a blank line.
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}

	/**
	 * Day arithmetic rolls across month and year ends: the 31st of a 31-day month plus 1 gives the
	 * 1st of the next month. A negative value steps back. If the date fails to parse, the shift
	 * starts from the device's current date.
	 */
	public static String shiftDays(String date, int days) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(sdf.parse(date));
			c.add(Calendar.DAY_OF_MONTH, days);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return sdf.format(c.getTime());
	}

	/**
	 * priceFen is divided by 100 and printed with two decimals, so "1250" becomes "12.50"; a
	 * non-numeric value throws NumberFormatException. Pairs are written as key="value" joined by
	 * &, the same form that buildSignedParams extends with sign and sign_type.
	 */
	public static String buildOrderParams(String orderId, String priceFen) {
		DecimalFormat df = new DecimalFormat("#0.00");
		String price = df.format(Float.valueOf(priceFen) / 100);
		StringBuilder orderParams = new StringBuilder();
		orderParams.append("partner=" + "\"" + "YOUR_PARTNER_ID" + "\"");
		orderParams.append("&");
		orderParams.append("seller=" + "\"" + "YOUR_PARTNER_ID" + "\"");
		orderParams.append("&");
		orderParams.append("out_trade_no=" + "\"" + orderId + "\"");
		orderParams.append("&");
		orderParams.append("subject=" + "\"" + "订票服务费" + "\"");
		orderParams.append("&");
		orderParams.append("body=" + "\"" + "订票服务费" + "\"");
		orderParams.append("&");
		orderParams.append("total_fee=" + "\"" + price + "\"");
		orderParams.append("&");
		orderParams.append("notify_url=" + "\"" + SessionConfig.notifyUrl + "\"");
		return orderParams.toString();
	}

	/**
	 * MD5 yields 16 bytes, and each is split into its high and low nibble, mapped to lowercase hex
	 * for 32 characters. Masking with 0x0f after the shift drops sign bits, so the byte -85 (0xAB)
	 * becomes "ab". Returns null if the digest cannot be created.
	 */
	public static String md5Hex(byte[] orig) {
		char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'a', 'b', 'c', 'd', 'e', 'f' };
		String retStr = null;
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.update(orig);
			byte[] result = messageDigest.digest();
			char[] strChar = new char[32];
			for (int i = 0, j = 0; i < 16; i++) {
				strChar[j++] = hexDigits[result[i] >>> 4 & 0x0f];
				strChar[j++] = hexDigits[result[i] & 0x0f];
			}
			retStr = new String(strChar);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retStr;
	}

	public static void hideKeyboard(Activity ctx) {
		// With no focused view no window token exists, so there is no keyboard to dismiss.
		if (ctx.getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) ctx
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(ctx.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Reads the JSON array under "userPassErrCount" (default "[]") and appends a new single-key
	 * object {username: errTime}; existing entries are left untouched. The editor is only created
	 * after the JSON work succeeds, so a parse failure commits nothing.
	 */
	public static void recordPassError(Context context, String username, int errTime) {
		SharedPreferences settings = context.getSharedPreferences(
				"userDataConf", Context.MODE_PRIVATE);
		String errCountArrayStr = settings.getString(
				"userPassErrCount", "[]");
		JSONObject userErrObj = new JSONObject();
		SharedPreferences.Editor editor = null;
		try {
			JSONArray errCountArray = new JSONArray(errCountArrayStr);
			userErrObj.put(username, errTime);
			errCountArray.put(userErrObj);
			editor = settings.edit().putString(
					"userPassErrCount",
					errCountArray.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			if (null != editor)
				editor.commit();
		}
	}

	/**
	 * Only String, Integer and Boolean values are stored; any other type or null still commits,
	 * but changes nothing.
	 */
	public static void savePreference(Context context, String key,
			Object value) {
		SharedPreferences settings = context.getSharedPreferences(
				"userDataConf", Context.MODE_PRIVATE);
		SharedPreferences.Editor e = settings.edit();
		if (value instanceof String) {
			e.putString(key, (String) value);
		} else if (value instanceof Integer) {
			e.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			e.putBoolean(key, (Boolean) value);
		}
		e.commit();
	}

	/**
	 * Looks up the card number first, so each CARD_NUM is inserted at most once whatever its
	 * CARD_TYPE. Errors are printed and swallowed, and the cursor and helper are always closed.
	 */
	public static void saveFavorIdCard(Context ctx, String cardType,
			String cardNum) {
		FavorDbHelper dbHelper = new FavorDbHelper(ctx);
		Cursor cursor = null;
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			cursor = db.rawQuery("select CARD_NUM from MY_FAVOR_IDCARD where CARD_NUM=?", new String[] {cardNum});
			if(!cursor.moveToNext()){
				db.execSQL("insert into MY_FAVOR_IDCARD(CARD_TYPE,CARD_NUM) values (?,?)", new Object[] {cardType, cardNum});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(null != cursor)cursor.close();
			dbHelper.close();
		}
	}

	/**
	 * Writes all four login keys in one commit into the same preference file that holds the error
	 * counts.
	 */
	public static void saveLoginInfo(Context context, String username,
			String password, boolean savePass, boolean automaticLogin) {
		SharedPreferences settings = context.getSharedPreferences(
				"userDataConf", Context.MODE_PRIVATE);
		settings.edit().putString("userName", username)
				.putString("userPass", password)
				.putBoolean("userSavePwd", savePass)
				.putBoolean("userAutoLogin", automaticLogin)
				.commit();
	}

	public static void shakeView(View v) {
		Animation an = AnimationUtils.loadAnimation(v.getContext(),
				R.anim.shake);
		v.startAnimation(an);
	}

	/**
	 * Packs the calling activity, refresh type and favorite data into a map and queues it on
	 * MainService as request type 39; the reply is handled outside this method.
	 */
	public static void sendFavorRequest(FavoriteData data, BaseActivity actvt, int action) {
		Map params = new HashMap();
		params.put("which_activity", actvt);
		params.put("refresh_type", action);
		params.put("favorData", data);
		MainService.addRequest(new ResultHolder(39,params));
	}

	/**
	 * Reads row 0 of the login reply and first stores elapsedRealtime as the base that
	 * getServerTime adds to. sessionId keeps its first 11 characters and throws if shorter. AREA
	 * letters become a quoted list, "AB" giving "'A','B'", and currentArea takes the first item
	 * with quotes removed, "A". A non-numeric deliverlimithour or OrderNum throws after the
	 * earlier fields are already set.
	 */
	public static void parseLoginResult(ApiResponse apiResponse) {
		AppConfig.loginElapsedTime = SystemClock.elapsedRealtime();
		StationRecord record = apiResponse.getRow(0);
		AppSession.sessionId = record.getValue("sessionId").substring(0, 11);
		AppSession.userInfo = apiResponse;
		AppConfig.areaCodes = quoteJoin(record.getValue("AREA"));
		if(null != AppConfig.areaCodes && AppConfig.areaCodes.length() > 0){
			AreaHolder.currentArea = AppConfig.areaCodes.split(",")[0].replace("'", "");
		}
		AppConfig.serviceState = record.getValue("ServiceState");
		AppConfig.deliverLimitHour = Integer
				.valueOf(record.getValue("deliverlimithour"));
		AppConfig.serverDate = record.getValue("CURRENTDATE")
				.trim();
		// Joined with a space to match the "yyyyMMdd HH:mm:ss" pattern that getServerTime parses,
		// so CURRENTTIME must be in HH:mm:ss form.
		AppConfig.serverDateTime = AppConfig.serverDate + " "
				+ record.getValue("CURRENTTIME").trim();
		AppConfig.badgeCount = Integer.valueOf(record
				.getValue("OrderNum").trim());
		AppConfig.needRefresh = true;
		// STATUSINFO is handled last, so its four-digit code and remainder depend on every earlier
		// step having succeeded.
		parseStatusInfo(record.getValue("STATUSINFO"));
	}

	/**
	 * Rewrites whole minutes as hours and minutes without zero padding: 125 becomes "2:5" and 60
	 * becomes "1:0". A non-integer value throws.
	 */
	public static void formatMinutesColumn(ApiResponse msg, String column) {
		int size = msg.size();
		for (int i = 0; i < size; i++) {
			StationRecord record = msg.getRow(i);
			int value = Integer.valueOf(record.getValue(column));
			record.put(column, value / 60 + ":" + value % 60);
		}
	}

	/**
	 * Adds a column named timeColumn + "_TEXT" and fills it from a four-character HHmm value, so
	 * "0930" gives "09:30". Values shorter than four characters throw
	 * StringIndexOutOfBoundsException.
	 */
	public static void addTimeTextColumn(ApiResponse msg, String timeColumn,
			String col) {
		String timeTextColumn = timeColumn + "_TEXT";
		msg.addColumn(timeTextColumn);
		int size = msg.size();
		for (int i = 0; i < size; i++) {
			StationRecord rec = msg.getRow(i);
			String value = rec.getValue(timeColumn);
			rec.put(timeTextColumn, new StringBuilder().append(value.substring(0, 2))
					.append(":").append(value.substring(2, 4)).toString());
		}
	}

	/**
	 * Replaces each numeric index with its entry in nameArray: "2" with {"a","b","c"} becomes "c".
	 * An index out of range throws.
	 */
	public static void mapIndexColumn(ApiResponse msg, String column,
			String[] nameArray) {
		int size = msg.size();
		for (int i = 0; i < size; i++) {
			StationRecord record = msg.getRow(i);
			record.put(column,
					nameArray[Integer.valueOf(record.getValue(column))]);
		}
	}

	public static void showFavorResult(Object success, final BaseActivity ctx) {
		MessageDialog dlg = new MessageDialog(ctx);
		dlg.setTextSize(16.0F);
		// success must be a Boolean: any other type throws ClassCastException, and null throws on
		// unboxing.
		if ((Boolean) success) {
			dlg.setMessage("加入收藏成功，您可以在\"个人中心\"--\"我的收藏\"里查看收藏内容。");
		} else {
			dlg.setMessage("收藏失败。");
		}
		dlg.show();
	}

	/**
	 * Scans every stored object, and optInt returns 0 for objects without this username, so only
	 * this user's entries can reach the threshold of 3. When the store is still "[]" it seeds
	 * {userName: 0} through recordPassError, giving updatePassErrCount an entry to change.
	 */
	public static boolean isPassLocked(Context ctx, String userName) {
		boolean passLock = false;
		SharedPreferences settings = ctx.getSharedPreferences(
				"userDataConf", Context.MODE_PRIVATE);
		String errCountArrayStr = settings.getString(
				"userPassErrCount", "[]");
		try {
			if ("[]".equals(errCountArrayStr)) {
				recordPassError(ctx, userName, 0);
			} else {
				JSONArray errCountArray = new JSONArray(errCountArrayStr);
				for (int i = 0; i < errCountArray.length(); i++) {
					int errTime = errCountArray.getJSONObject(i).optInt(
							userName);
					if (errTime >= 3) {
						passLock = true;
					}
				}
			}
		} catch (JSONException e) {
		}
		return passLock;
	}

	public static boolean verifySignature(String content, String sign,
			String notifyUrl) {
		boolean flag = SignVerifier.verify(content, sign, notifyUrl);
		return flag;
	}

	/**
	 * isNull is also true for a missing key, so only objects holding this username are touched.
	 * errTime -1 adds one to the stored count, and any other value overwrites it: a stored 2 with
	 * -1 becomes 3, which isPassLocked treats as locked, while 0 resets. Returns 1 if any entry
	 * changed and 0 otherwise; the single commit in finally writes the final array.
	 */
	public static int updatePassErrCount(Context context, String username,
			int errTime) {
		int code = 0;
		SharedPreferences settings = context.getSharedPreferences(
				"userDataConf", Context.MODE_PRIVATE);
		String errCountArrayStr = settings.getString(
				"userPassErrCount", "[]");
		JSONArray errCountArray;
		SharedPreferences.Editor editor = null;
		try {
			errCountArray = new JSONArray(errCountArrayStr);
			JSONObject userErrObj;
			for (int i = 0; i < errCountArray.length(); i++) {
				if(!errCountArray.getJSONObject(i).isNull(username)){
					userErrObj = errCountArray.getJSONObject(i);
					int val = errTime;
					// -1 increments the stored count instead of setting it
					if(-1 == errTime){
						val = userErrObj.getInt(username);
						val += 1;
					}
					System.out.println("val="+val);
					userErrObj.put(username, val);
					editor = settings.edit().putString(
							"userPassErrCount",
							errCountArray.toString());
					code = 1;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}finally{
			if(null != editor)editor.commit();
		}
		return code;
	}

	/**
	 * Removes the dashes from getServerTime's "yyyy-MM-dd HH:mm:ss" and keeps 8 characters, giving
	 * yyyyMMdd for the estimated server date.
	 */
	public static String getTodayCompact() {
		String todayStr = getServerTime();
		return todayStr.replace("-", "").substring(0, 8);
	}

	/**
	 * A null subscriber ID is replaced by a single space, so the cache becomes non-null,
	 * TelephonyManager is not asked again and callers never get null.
	 */
	public static String getSubscriberId(Context context) {
		if (null == AppConfig.imsi) {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			AppConfig.imsi = tm.getSubscriberId();
			if (null == AppConfig.imsi) {
				AppConfig.imsi = " ";
			}
		}
		return AppConfig.imsi;
	}

	/**
	 * errmsg from the first row wins over result; the default busy message is returned only when
	 * neither field exists.
	 */
	public static String getResultMessage(ApiResponse resp) {
		String msg = "系统繁忙，请稍候重试。";
		if(resp.hasField("errmsg")){
			msg = resp.getRow(0).getValue("errmsg");
		}else if(resp.hasField("result")){
			msg = resp.getRow(0).getValue("result");
		}
		return msg;
	}

	/**
	 * null gives "--" and "" or "0" gives "". Any other value is divided by ten and the decimal is
	 * dropped when exact: "30" gives "3" and "25" gives "2.5".
	 */
	public static String formatDuration(String duration) {
		String text = "--";
		if(null == duration){
			text = "--";
		}else if("".equals(duration) || "0".equals(duration)){
			text ="";
		}else{
			int min = Integer.valueOf(duration);
			if(min % 10 == 0){
				text = String.valueOf(min / 10);
			}else{
				text = String.valueOf(min / 10.0f);
			}
		}
		return text;
	}

	/**
	 * URLEncoder escapes characters such as +, / and = in the signature as %2B, %2F and %3D so it
	 * survives as a parameter value. sign and sign_type are then appended to content with &
	 * separators.
	 */
	public static String buildSignedParams(String content, String sign) {
		String encodedSign = URLEncoder.encode(sign);
		return new StringBuilder().append(content).append("&sign=\"")
				.append(encodedSign).append("\"").append("&")
				.append(getSignType()).toString();
	}

	public static String getSignType() {
		return "sign_type=\"RSA\"";
	}

	/**
	 * Writes only when stations.dat exists on external storage; database errors are printed and
	 * swallowed.
	 */
	public static void updateVersionNum(int verNum) {
		if(hasStationsFile()){
			try {
				SessionManager.getDatabase().execSQL(
						"update Versions set textvalue = ? where key=?", new Object[] {verNum, "verNum"});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns an empty string when the package lookup fails.
	 */
	public static String getAppVersionName(Context context) {// 获取版本号
		PackageInfo pi;
		String versionName = "";
		try {
			pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Appends two spaces for each character short of six: "abc" becomes "abc" plus six spaces.
	 * Strings of six or more are unchanged, and "" becomes "0" followed by four spaces.
	 */
	public static String padRight(String src) {
		String dest = src;
		if ("".equals(src)) {
			dest = "0    ";
		} else {
			int diff = 6 - src.length();
			int i = 0;
			while (i < diff) {
				dest += "  ";
				i++;
			}
		}
		return dest;
	}

	/**
	 * Requires status 0 and more than two fields together.
	 */
	public static boolean isValidResult(ApiResponse resp) {
		return resp.getStatus() == 0 && resp.getFieldCount() > 2;
	}

	/**
	 * Returns the first matching name, or "" when the code is unknown.
	 */
	public static String getStationName(String telCode) {
		Cursor cursor = SessionManager.getDatabase().rawQuery("select name from Stations where telCode = ?",
						new String[] { telCode });
		String stationName = "";
		if (cursor.moveToNext()) {
			stationName = cursor.getString(0);
		}
		cursor.close();
		return stationName;
	}

	/**
	 * Warms the IMEI and IMSI caches, then builds version strings: "2.3.1" gives shortVersion
	 * "A2.3" and fullVersion "A2.3.1". versionName must contain a dot, because lastIndexOf returns
	 * -1 otherwise and substring throws.
	 */
	public static void initAppInfo(Context ctx) {
		getDeviceId(ctx);
		getSubscriberId(ctx);
		String versionName = getAppVersionName(ctx);
		AppConfig.shortVersion = "A" + versionName.substring(0,
                versionName.lastIndexOf("."));
		AppConfig.fullVersion = "A" + versionName;
	}

	/**
	 * Strips the leading letter from both strings and compares the rest as floats: "A2.3" against
	 * "A2.4" gives 2.3 < 2.4, so false.
	 */
	public static boolean isUpToDate() {
		String latest_version_str = AppConfig.latestVersion.substring(1, AppConfig.latestVersion.length());
		float current_version =  Float.valueOf(AppConfig.shortVersion.substring(1));
		float latest_version = Float.valueOf(latest_version_str);
		return current_version >= latest_version;
	}

	/**
	 * Reverse of getStationName: the first telcode for an exact name, or "".
	 */
	public static String getStationCode(String stationName) {
		Cursor cursor = SessionManager.getDatabase().rawQuery(
				"select telcode from Stations where name = ?",
				new String[] { stationName });
		String stationCode = "";
		if (cursor.moveToNext()) {
			stationCode = cursor.getString(0);
		}
		cursor.close();
		return stationCode;
	}

	/**
	 * Copies the bundled stations.dat asset to external storage only when no file is there yet, so
	 * an existing file is never overwritten. The directory is created first because
	 * FileOutputStream does not create parents.
	 */
	public static void copyStationsFile(Context ctx) {
		String basePath = Environment.getExternalStorageDirectory()
				+ "/MRWCLIENT_PLUS";
		File path = new File(basePath);
		if (!path.exists()) {
			path.mkdirs();
		}
		File dbFile = new File(basePath, "stations.dat");
		if (!dbFile.exists()) {
			System.out.println("releasing file....");
			InputStream istream = null;
			FileOutputStream fos = null;
			try {
				istream = ctx.getAssets().open("stations.dat");
				File f = new File(basePath, "stations.dat");
				fos = new FileOutputStream(f);
				byte[] buffer = new byte[1024];
				int read = 0;
				// read returns -1 at end of stream, which ends the loop; each pass writes only the
				// bytes actually read.
				while ((read = istream.read(buffer)) > 0) {
					fos.write(buffer, 0, read);
				}
				fos.flush();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Each stream is closed in its own try, so a failure closing the input still lets
				// the output be closed.
				if (istream != null) {
					try {
						istream.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e2) {
						e2.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Gate for the database helpers below; they query only when this returns true.
	 */
	public static boolean hasStationsFile() {
		String basePath = Environment.getExternalStorageDirectory()
				+ "/MRWCLIENT_PLUS";
		File dbFile = new File(basePath, "stations.dat");
		return dbFile.exists();
	}

	/**
	 * Returns the first row's textvalue as an int, or 0 when the file, the row or the query is
	 * missing.
	 */
	public static int getVersionNum() {
		int num = 0;
		if (hasStationsFile()) {
			SessionManager.getDatabase();
			Cursor cursor = null;
			try {
				cursor = SessionManager.getDatabase().rawQuery("select textvalue from Versions where key=?",
						new String[] {"verNum"});
				while(cursor.moveToNext()){
					num = cursor.getInt(0);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(null != cursor)cursor.close();
			}
		}
		return num;
	}

	/**
	 * Unlike getStationName, returns null rather than "" when no station matches.
	 */
	public static String getBureauCode(String stationTel) {
		String bureauCode = null;
		Cursor cursor = SessionManager.getDatabase().rawQuery(
				"SELECT Bureau_code FROM Stations WHERE telcode=?",
				new String[] { stationTel });
		while (cursor.moveToNext()) {
			bureauCode = cursor.getString(0);
			break;
		}
		cursor.close();
		return bureauCode;
	}

	/**
	 * Returning inside the loop still runs finally, so the cursor is closed; 0 means the file, row
	 * or query failed.
	 */
	public static float getVersionCode() {
		if (hasStationsFile()) {
			Cursor cursor = null;
			try {
				cursor = SessionManager.getDatabase().rawQuery("select textvalue from Versions where key=?",
						new String[] {"verCode"});
				while(cursor.moveToNext()){
					return cursor.getFloat(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(null != cursor)cursor.close();
			}
		}
		return 0;
	}

	/**
	 * Stores the code as given, as text, under key "verCode".
	 */
	public static void updateVersionCode(String newverCode) {
		if(hasStationsFile()){
			try {
				SessionManager.getDatabase().execSQL(
						"update Versions set textvalue = ? where key=?", new Object[] {newverCode, "verCode"});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Binds each unquoted code to its own placeholder, so "'B','C'" queries with "in (?,?)". Names
	 * are joined with "、" in the order the query yields rows, and the trailing separator is
	 * removed.
	 */
	public static String getBureauNames(String bureauCodes) {
		String[] codes = splitCodes(bureauCodes);
		Cursor cursor = SessionManager
				.getDatabase()
				.rawQuery(
						"SELECT Bureau_name FROM Bureau WHERE Bureau_code in ("
								+ placeholders(codes.length) + ")", codes);
		StringBuffer names = new StringBuffer();
		while (cursor.moveToNext()) {
			names.append(cursor.getString(0)).append("、");
		}
		int len = names.length();
		if (len > 0)
			names.delete(len - 1, len);
		cursor.close();
		return names.toString();
	}

	/**
	 * Reads ro.hardware through the hidden android.os.SystemProperties.get via reflection;
	 * "goldfish" is the hardware name of the classic Android emulator. Any reflection failure
	 * leaves the result false.
	 */
	public static boolean isEmulator() {
		String hardware;
		boolean isEmulator = false;
		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class);
			hardware = (String) (get.invoke(c, "ro.hardware"));
			if (hardware != null) {
				isEmulator = hardware.equalsIgnoreCase("goldfish");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isEmulator;
	}

	/**
	 * args holds stationName twice, for Name=? and TelCode=?, then the area codes for the IN list.
	 * With areaCodes "'A','B'" it becomes [name, name, "A", "B"] with "in (?,?)". Any matching row
	 * means the station lies in one of the user's areas.
	 */
	public static boolean isStationInBureau(String stationName) {
		String[] codes = splitCodes(AppConfig.areaCodes);
		String[] args = new String[codes.length + 2];
		args[0] = stationName;
		args[1] = stationName;
		System.arraycopy(codes, 0, args, 2, codes.length);
		Cursor cursor = SessionManager
				.getDatabase()
				.rawQuery(
						"SELECT * FROM Stations WHERE (Name=? or TelCode =?) and Bureau_code in ("
								+ placeholders(codes.length) + ")",
						args);
		boolean isInArea = false;
		while (cursor.moveToNext()) {
			isInArea = true;
			break;
		}
		cursor.close();
		return isInArea;
	}

	/**
	 * String.getBytes uses the platform default charset, so the hash matches other systems only
	 * for text encoded the same way.
	 */
	public static String md5(String src) {
		return md5Hex(src.getBytes());
	}

	/**
	 * null or blank input gives an empty array. Each item is trimmed and loses one pair of
	 * surrounding single quotes, since bound parameters are compared literally: " 'A' ,B" gives
	 * ["A","B"].
	 */
	private static String[] splitCodes(String codes) {
		if (null == codes || codes.trim().length() == 0) {
			return new String[0];
		}
		String[] parts = codes.split(",");
		for (int i = 0; i < parts.length; i++) {
			String p = parts[i].trim();
			if (p.length() >= 2 && p.startsWith("'") && p.endsWith("'")) {
				p = p.substring(1, p.length() - 1);
			}
			parts[i] = p;
		}
		return parts;
	}

	/**
	 * Builds one ? per value separated by commas: 3 gives "?,?,?" and 0 gives "".
	 */
	private static String placeholders(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			if (i > 0) sb.append(",");
			sb.append("?");
		}
		return sb.toString();
	}

	public static boolean isSessionEmpty() {
		return "".equals(AppSession.getSessionId());
	}

	/**
	 * Treats each character as its own code: "ABC" gives "'A','B','C'", and "" gives "". Null
	 * input throws.
	 */
	public static String quoteJoin(String letters) {
		StringBuffer sb = new StringBuffer(10);
		for(char val : letters.toCharArray()){
			sb.append("'").append(val).append("',");
		}
		int len = sb.length();
		if(len > 0)sb.delete(len-1, len);
		return sb.toString();
	}

	/**
	 * Each city becomes a map with "key" holding Code and "value" holding Name; errors yield
	 * whatever rows were read so far.
	 */
	public static List getDeliverCities() {
		List citiesList = new ArrayList();
		Cursor cursor = null;
		try {
			cursor = SessionManager.getDatabase()
					.rawQuery("SELECT Code,Name from DeliverCity", null);
			while (cursor.moveToNext()) {
				HashMap map = new HashMap();
				map.put("key", cursor.getString(0));
				map.put("value", cursor.getString(1));
				citiesList.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor)
				cursor.close();
		}
		return citiesList;
	}

	/**
	 * The length of 11 is checked on the untrimmed string, while the 13, 15 or 18 prefix is
	 * checked after trimming.
	 */
	public static boolean isMobileNumber(String id) {
		return null != id
				&&id.length() == 11
				&&( id.trim().startsWith("13") || id.trim().startsWith("15")
				|| id.trim().startsWith("18"));
	}

	/**
	 * The first four characters are parsed as an int status code, and the rest is passed as bytes
	 * to AesUtil.encrypt, whose result is kept. Input shorter than four characters throws.
	 */
	public static void parseStatusInfo(String orig) {
		AppConfig.statusInfoCode = Integer.valueOf(orig.substring(0, 4));
		AppConfig.statusInfoData = AesUtil.encrypt(orig.substring(4).getBytes());
	}

	/**
	 * Compares only the first character, case-insensitively, with the string from
	 * getForTicketBureau: "beijing" is tested as "B". An empty initial throws.
	 */
	public static boolean matchesInitial(String initial) {
		String capital = initial.substring(0, 1);
		return AppConfig.serverData.getForTicketBureau().toUpperCase()
				.contains(capital.toUpperCase());
	}

	/**
	 * Same shape as getDeliverCities, but filtered to counties whose CityCode equals cityCode; an
	 * unknown code gives an empty list.
	 */
	public static List getDeliverCounties(String cityCode) {
		List list = new ArrayList();
		Cursor cursor = null;
		try {
			cursor = SessionManager.getDatabase()
					.rawQuery("SELECT Code,Name from DeliverCY WHERE CityCode=?",
							new String[] { cityCode });
			while (cursor.moveToNext()) {
				HashMap map = new HashMap();
				map.put("key", cursor.getString(0));
				map.put("value", cursor.getString(1));
				list.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor)
				cursor.close();
		}
		return list;
	}

}
