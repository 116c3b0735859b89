/*
 * Implements the app's remote calls and a few local services. Every send overload funnels into
 * request, which uses reflection to turn a request bean into a length-prefixed text message and
 * returns ConnectionManager's ApiResponse. Session identity comes from the static
 * AppSession.sessionId and AppConfig.sessionKey, so these must be set before any call that needs a
 * session. Plain HTTP downloads go through open and readAll, with ProgressStream feeding a
 * progress dialog. Favorites are kept in the MY_FAVOR SQLite table, and each call opens its own
 * database and closes it before returning.
 */
package com.just.cwj.mrwclient.plusin.service;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;

import com.just.cwj.mrwclient.plusin.app.AppConfig;
import com.just.cwj.mrwclient.plusin.app.AppException;
import com.just.cwj.mrwclient.plusin.app.AppSession;
import com.just.cwj.mrwclient.plusin.d.FavoriteData;
import com.just.cwj.mrwclient.plusin.db.FavorDbHelper;
import com.just.cwj.mrwclient.plusin.db.SessionManager;
import com.just.cwj.mrwclient.plusin.e.ConnectionManager;
import com.just.cwj.mrwclient.plusin.f.CharsetConfig;
import com.just.cwj.mrwclient.plusin.model.ApiResponse;
import com.just.cwj.mrwclient.plusin.model.BinderData;
import com.just.cwj.mrwclient.plusin.model.CancelOrderData;
import com.just.cwj.mrwclient.plusin.model.CorpData;
import com.just.cwj.mrwclient.plusin.model.CosData;
import com.just.cwj.mrwclient.plusin.model.DockStationData;
import com.just.cwj.mrwclient.plusin.model.FtData;
import com.just.cwj.mrwclient.plusin.model.LoginData;
import com.just.cwj.mrwclient.plusin.model.OaData;
import com.just.cwj.mrwclient.plusin.model.OaDetailData;
import com.just.cwj.mrwclient.plusin.model.OrderStatusData;
import com.just.cwj.mrwclient.plusin.model.PassData;
import com.just.cwj.mrwclient.plusin.model.PaySignRequest;
import com.just.cwj.mrwclient.plusin.model.PbData;
import com.just.cwj.mrwclient.plusin.model.RegisterData;
import com.just.cwj.mrwclient.plusin.model.RemainTicketBean;
import com.just.cwj.mrwclient.plusin.model.RpData;
import com.just.cwj.mrwclient.plusin.model.RsiData;
import com.just.cwj.mrwclient.plusin.model.SisData;
import com.just.cwj.mrwclient.plusin.model.StationBetweenPriceData;
import com.just.cwj.mrwclient.plusin.model.TpData;
import com.just.cwj.mrwclient.plusin.model.TrainCodeQuery;
import com.just.cwj.mrwclient.plusin.model.UpdateInfoData;
import com.just.cwj.mrwclient.plusin.model.UserInfoData;
import com.just.cwj.mrwclient.plusin.model.ZwdData;
import com.just.cwj.mrwclient.plusin.utils.ByteUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 远程调用的实现.
 * <p>
 * 请求报文(发给HostSelector.currentHost的socket): 4字节小端整数为正文长度, 随后是正文,
 * 按CharsetConfig的字符集编码. 正文各行以"\n"分隔: 第1行是请求对象的类名(如LoginData),
 * 其后是"sessionId\t会话号", "sessionKey\t会话密钥", 再按声明顺序每个非空字段一行"字段名\t值".
 * 应答报文即SocketConnection.receive()所读的格式.
 * </p>
 * 服务器配置(请求48)和升级文件(请求7, 9)走HTTP GET.
 */
public class DataProvider implements RemoteApi {
	/**
	 * Used for the location service, the geocoder and the favorites database helper.
	 */
	private final Context context;

	public DataProvider(Context context) {
		this.context = context;
	}

	/** 把请求对象编成报文, 经ConnectionManager发出并取回应答 */
	private ApiResponse request(Object bean) {
		try {
			// The simple class name is the first line and names the request type, so renaming a
			// model class changes the request the server sees.
			StringBuilder body = new StringBuilder(bean.getClass().getSimpleName());
			body.append("\nsessionId\t").append(AppSession.sessionId);
			body.append("\nsessionKey\t").append(AppConfig.sessionKey);
			// Every field declared in the bean's own class is read after setAccessible, including
			// private ones; inherited fields are not included.
			for (Field field : bean.getClass().getDeclaredFields()) {
				field.setAccessible(true);
				Object value = field.get(bean);
				// Null fields are skipped and primitives are never null. For a LoginData with only
				// userName "u" and pass "p" set, the body is the class name, the two session
				// lines, then "userName\tu" and "pass\tp".
				if (value != null && !field.isSynthetic()) {
					body.append('\n').append(field.getName()).append('\t').append(value);
				}
			}
			// The charset is chosen by CharsetConfig.charsetIndex, and the length header counts
			// encoded bytes, not characters.
			byte[] text = body.toString().getBytes(CharsetConfig.charsets[CharsetConfig.charsetIndex]);
			// Four header bytes come before the text: a body encoding to 50 bytes gives a 54-byte
			// array with 50 written at offset 0.
			byte[] bytes = new byte[4 + text.length];
			ByteUtil.writeInt(bytes, 0, text.length);
			ByteUtil.writeBytes(bytes, 4, text);
			return new ConnectionManager().request(bytes);
		} catch (IllegalAccessException e) {
			throw new AppException(-1, e.getMessage());
		} catch (java.io.UnsupportedEncodingException e) {
			throw new AppException(-1, e.getMessage());
		}
	}

	/** 未支付和已支付两组订单 */
	public ApiResponse[] sendBatch(OrderStatusData requestBean) {
		// Makes two round trips in sequence on the same bean, which is left with searchType
		// "paid"; index 0 of the result holds the unpaid orders and index 1 the paid ones.
		requestBean.setSearchType("unpaid");
		ApiResponse unpaid = request(requestBean);
		requestBean.setSearchType("paid");
		return new ApiResponse[] { unpaid, request(requestBean) };
	}

	/**
	 * Each overload only fixes the request type; the bean's class and fields alone decide the
	 * message.
	 */
	public ApiResponse send(UserInfoData requestBean) { return request(requestBean); }
	public ApiResponse send(UpdateInfoData requestBean) { return request(requestBean); }
	public ApiResponse send(ZwdData requestBean) { return request(requestBean); }
	public ApiResponse send(CosData requestBean) { return request(requestBean); }
	public ApiResponse send(CorpData requestBean) { return request(requestBean); }
	public ApiResponse send(DockStationData requestBean) { return request(requestBean); }
	public ApiResponse send(FtData requestBean) { return request(requestBean); }
	public ApiResponse send(LoginData requestBean) { return request(requestBean); }
	public ApiResponse send(BinderData requestBean) { return request(requestBean); }
	public ApiResponse send(OaData requestBean) { return request(requestBean); }
	public ApiResponse send(CancelOrderData requestBean) { return request(requestBean); }
	public ApiResponse send(OrderStatusData requestBean) { return request(requestBean); }
	public ApiResponse send(PbData requestBean) { return request(requestBean); }
	public ApiResponse send(OaDetailData requestBean) { return request(requestBean); }
	public ApiResponse send(RegisterData requestBean) { return request(requestBean); }
	public ApiResponse send(RemainTicketBean requestBean) { return request(requestBean); }
	public ApiResponse send(RpData requestBean) { return request(requestBean); }
	public ApiResponse send(RsiData requestBean) { return request(requestBean); }
	public ApiResponse send(PaySignRequest requestBean) { return request(requestBean); }
	public ApiResponse send(SisData requestBean) { return request(requestBean); }
	public ApiResponse send(StationBetweenPriceData requestBean) { return request(requestBean); }
	public ApiResponse send(TpData requestBean) { return request(requestBean); }
	public ApiResponse send(TrainCodeQuery requestBean) { return request(requestBean); }
	public ApiResponse send(PassData requestBean) { return request(requestBean); }

	/** 手机所在的县(区)名, 无法定位时为null */
	public String getCounty() {
		try {
			LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			Location location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (location == null) {
				location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			}
			if (location == null) {
				return null;
			}
			List<Address> addresses = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			// Only the first geocoder match is used, and its sub-admin area is returned, which can
			// itself be null.
			return addresses == null || addresses.isEmpty() ? null : addresses.get(0).getSubAdminArea();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** HTTP GET, 返回应答正文, 失败时为null */
	public String httpGet(String url) {
		try {
			HttpURLConnection conn = open(url);
			try {
				// The body is decoded as UTF-8 whatever charset the server declares.
				return new String(readAll(conn.getInputStream(), null), "UTF-8");
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 公告: 服务器配置中的通知消息 */
	public String getMessage(Context context, int code) {
		// Returns the notify message from the cached server configuration, or null if the
		// configuration has not been loaded.
		return AppConfig.serverData == null ? null : AppConfig.serverData.getNotifyMsg();
	}

	/** 删除编号为code的收藏 */
	public boolean deleteFavorite(int id) {
		SQLiteDatabase db = new FavorDbHelper(context).getWritableDatabase();
		try {
			// Returns true only if at least one row had the given ID.
			return db.delete("MY_FAVOR", "ID=?", new String[] { String.valueOf(id) }) > 0;
		} finally {
			db.close();
		}
	}

	/**
	 * 下载文件并在进度框中显示进度.
	 * @param type 0: 程序安装包, 存为MRWCLIENT_PLUS/mrwclient_plus.apk; 1: 站名库, 替换MRWCLIENT_PLUS/stations.dat
	 */
	public boolean updateWithProgress(String url, ProgressDialog progressDialog, int type, int version) {
		// The download is written to a .tmp file beside the target and renamed only when it
		// completes, so a failed download never replaces an existing file.
		File dir = new File(Environment.getExternalStorageDirectory() + "/MRWCLIENT_PLUS");
		dir.mkdirs();
		File target = new File(dir, type == 0 ? "mrwclient_plus.apk" : "stations.dat");
		File temp = new File(dir, target.getName() + ".tmp");
		try {
			HttpURLConnection conn = open(url);
			try {
				// getContentLength is -1 when the server sends no length, in which case the
				// dialog's maximum is not meaningful.
				progressDialog.setMax(conn.getContentLength());
				OutputStream out = new FileOutputStream(temp);
				try {
					readAll(conn.getInputStream(), new ProgressStream(out, progressDialog));
				} finally {
					out.close();
				}
			} finally {
				conn.disconnect();
			}
			if (type == 1) {
				// For the station file this runs after the download but before the rename.
				SessionManager.clear();
			}
			if (!temp.renameTo(target)) {
				throw new AppException(-1, "保存文件失败。");
			}
			return true;
		} catch (AppException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			// On any other failure the partial .tmp file is removed; the target keeps its previous
			// contents.
			temp.delete();
			throw new AppException(-1, "下载失败，请检查网络后重试。");
		}
	}

	/** 加入收藏 */
	public boolean addFavorite(FavoriteData favorite) {
		SQLiteDatabase db = new FavorDbHelper(context).getWritableDatabase();
		try {
			ContentValues values = new ContentValues();
			values.put("TRAIN_CODE", favorite.getTrainCode());
			values.put("FROM_STATION", favorite.getFromStation());
			values.put("TO_STATION", favorite.getToStation());
			// SQLite insert returns -1 on failure, so false means no row was added; duplicates are
			// not checked here.
			return db.insert("MY_FAVOR", null, values) != -1;
		} finally {
			db.close();
		}
	}

	public List listItems() {
		// Always throws, so callers must not rely on this operation.
		throw new UnsupportedOperationException("listItems");
	}

	/** 所有收藏 */
	public List listFavorites() {
		// Returns FavoriteData rows in ascending ID order, which is insertion order for an
		// autoincrement key, and an empty list when there are none.
		List<FavoriteData> list = new ArrayList<FavoriteData>();
		SQLiteDatabase db = new FavorDbHelper(context).getReadableDatabase();
		Cursor cursor = db.rawQuery("select ID, TRAIN_CODE, FROM_STATION, TO_STATION from MY_FAVOR order by ID", null);
		try {
			while (cursor.moveToNext()) {
				list.add(new FavoriteData(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
			}
		} finally {
			cursor.close();
			db.close();
		}
		return list;
	}

	/**
	 * Connect and read timeouts are both 60 seconds. getResponseCode performs the request, so any
	 * status other than 200 becomes an IOException before the caller sees the connection.
	 */
	private static HttpURLConnection open(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(60 * 1000);
		conn.setReadTimeout(60 * 1000);
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			throw new java.io.IOException("HTTP " + conn.getResponseCode());
		}
		return conn;
	}

	/** 读完输入流, out为null时返回读到的字节 */
	private static byte[] readAll(InputStream in, OutputStream out) throws java.io.IOException {
		// With no output stream the bytes are collected and returned; otherwise they are streamed
		// to out and null is returned.
		ByteArrayOutputStream buffer = out == null ? new ByteArrayOutputStream() : null;
		byte[] buf = new byte[4096];
		int n;
		try {
			while ((n = in.read(buf)) > 0) {
				(out == null ? buffer : out).write(buf, 0, n);
			}
		} finally {
			// The input stream is always closed, but out is not; its owner closes it.
			in.close();
		}
		return buffer == null ? null : buffer.toByteArray();
	}

	/** 写入时累计进度 */
	private static class ProgressStream extends java.io.FilterOutputStream {
		private final ProgressDialog progressDialog;
		private int written;

		ProgressStream(OutputStream out, ProgressDialog progressDialog) {
			super(out);
			this.progressDialog = progressDialog;
		}

		@Override
		public void write(byte[] b, int off, int len) throws java.io.IOException {
			// Writes the whole block at once instead of FilterOutputStream's byte-by-byte default.
			// Only this array form updates the count, and it is the only form readAll uses.
			out.write(b, off, len);
			// The total is an int, so it counts correctly up to about 2 GB, the same range as the
			// int from getContentLength used for the dialog's maximum.
			written += len;
			progressDialog.setProgress(written);
		}
	}
}
