/*
 * Runs a background request loop for the app's screens and owns app-wide shutdown. Screens queue
 * ResultHolder objects with addRequest, and a worker thread started in onCreate polls that queue.
 * processRequest maps each request code to one call on dataProxy, a dynamic proxy over
 * DataProvider, and packs the calling activity, the refresh type and the result into a message for
 * resultHandler, which passes it on to the activity's refresh. Static state ties this together:
 * the running flag, the last constructed instance, the tracked activities and the pending
 * requests. exitApp finishes the activities, stops the service, unregisters the connectivity
 * receiver and kills the process.
 */
package com.just.cwj.mrwclient.plusin.service;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.just.cwj.mrwclient.plusin.app.AppConfig;
import com.just.cwj.mrwclient.plusin.component.ConfirmDialog;
import com.just.cwj.mrwclient.plusin.d.FavoriteData;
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
import com.just.cwj.mrwclient.plusin.receiver.NetStatReceiver;
import com.just.cwj.mrwclient.plusin.db.SessionManager;

import java.lang.reflect.InvocationTargetException;
import java.net.URLEncoder;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MainService extends Service implements Runnable
{
	 
	 /**
	  * The worker loop in run continues only while this is true; exitApp and onDestroy set it to
	  * false.
	  */
	 public static boolean running = false;   
	 
	 //服务实例
	 public static MainService instance;
	 
	 //网络监听接收器
	 private static NetStatReceiver netStatReceiver = new NetStatReceiver();
	 /**
	 * 解析API线程间通信
	 */
	public Handler resultHandler = new MainHandler(this);
	
	//远程调用api(动态代理)
	public RemoteApi dataProxy = null;  
			          
	/** 请求队列: the screens add to it while the worker reads and removes */
	private static List pendingRequests = new CopyOnWriteArrayList();
	
	//活动队列
	private static List<Activity> activities = new ArrayList<Activity>();
	 
	/**
	 * This value goes into arg1 of every failed request's message, while successful ones keep the
	 * default 0, so screens can tell the two apart.
	 */
	public int errorCode = -1;

	/**
	 * The framework constructs services on the main thread, so resultHandler, created in its field
	 * initializer, is bound to the main looper and results reach the screens there. Each
	 * construction overwrites instance, which onStart and exitApp use.
	 */
	public MainService() 
	{
			instance = this;
			System.out.println("init MainService");
	}
	
	  
    /** 提示网络异常 */
    public static void showNetworkDialog(Activity activity)
    {
    	
		final ConfirmDialog cnDialog = new ConfirmDialog(activity);
  		cnDialog.setButtons(new WirelessSettingsClickListener(cnDialog,activity), new ExitAppClickListener(cnDialog,activity));
  		cnDialog.setTextSize(18.0F);
  		cnDialog.setMessage("请查看手机的网络情况并设置，稍后重新操作。");
  		cnDialog.setConfirmText("设置网络");
  		cnDialog.setCancelText("取    消");
  		cnDialog.show();
    }
    
    //退出应用程序
    public static void exitApp(Context context)
    {   
       //关闭所有活动
    
       for(int i=0 ; i< activities.size(); i++)
       {      	
    	  // Each tracked activity is finished before the list is cleared, so every screen
    	  // registered through addActivity closes.
    	  Activity activity = activities.get(i);
    	  activity.finish();      	  
       }
     
       activities.clear();
       
       //清除MainService
       Intent intent = new Intent("com.just.cwj.mrwclient.plusin.controller").setPackage(context.getPackageName());
	   // Restricting the intent to this package makes it explicit, so stopService accepts it on
	   // platforms that reject implicit service intents.
	   context.stopService(intent);
       
	   running = false;
	   
	   //清除Session
	   SessionManager.clear();
	   
	   System.out.println("exitApp...");
	     
       //终止App进程
       if(netStatReceiver != null)
       {
    	   // The receiver is unregistered through the static instance, so exitApp needs a live
    	   // MainService; the receiver was registered in onStart.
    	   MainService.instance.unregisterReceiver(netStatReceiver);
       }
       
       // Killing the app's own process ends the worker thread and any queued requests along with
       // it.
       android.os.Process.killProcess(android.os.Process.myPid());
       
       System.exit(1);
    }
 
 //添加活动
 public static void addActivity(Activity activity)
 {
	 // Screens register here so that exitApp can finish them; removeActivity drops them again.
	 activities.add(activity);
 }
 
 //添加请求
 public static void addRequest(ResultHolder result)
 {	  
	 // The queue is a CopyOnWriteArrayList, so screens can add from their own thread while the
	 // worker reads, and requests are taken oldest first.
	 pendingRequests.add(result);
 }
 
 //移除活动
 public static void removeActivity(Activity activity)
 {	 
      // Removes by equality; removing an activity that was never added leaves the list unchanged.
      activities.remove(activity);
      	 
 }
 
 //处理请求
 public void processRequest(ResultHolder result)
 {
	 	
		// obtainMessage ties the message to resultHandler and starts it with arg1 at 0, which
		// stays as the success status unless the catch block sets errorCode.
		Message message = resultHandler.obtainMessage();
		// The request code is copied into what, but MainHandler passes arg1, not what, to the
		// screen.
		message.what = result.getCode();  	  
		
		try
		{
			// Each case takes its typed parameter from the request's data map under a key specific
			// to that case, calls one method on dataProxy, and packs which_activity, refresh_type
			// and the result into obj. A value of the wrong type under a key throws
			// ClassCastException, which the catch block reports like any other failure.
			switch (result.getCode())
			{
				//注册
				case 1:
				{	  					
					RegisterData param = (RegisterData) result.getData().get("regData");				
					ApiResponse response = dataProxy.send(param);						
					message.obj = new Object[] { result.getData().get("which_activity"), result.getData().get("refresh_type"), response };
					break;
				}
			
				//登录
				case 2:
				{	
					
					LoginData param = (LoginData) result.getData().get("loginData");
					
					Object response = dataProxy.send(param);	
					
					message.obj = new Object[] { result.getData().get("which_activity"), result.getData().get("refresh_type"), response };
					break;
				}
				
				//用户信息
				case 3:
				{	
					UserInfoData param = (UserInfoData) result.getData().get("userInfo");
					
					ApiResponse response = dataProxy.send(param);	
					
					message.obj = new Object[] { result.getData().get("which_activity"), result.getData().get("refresh_type"), response };
					break;
					
				}
				
				//更改用户信息
				case 4:
				{
					UpdateInfoData param = (UpdateInfoData) result.getData().get("updateInfo");
					
					ApiResponse response = dataProxy.send(param);	
					
					message.obj = new Object[] { result.getData().get("which_activity"), result.getData().get("refresh_type"), response };
					break;
				}
				//更改密码
				case 5:
				{	
					PassData param = (PassData) result.getData().get("passData");
					
					ApiResponse response = dataProxy.send(param);	
					
					message.obj = new Object[] { result.getData().get("which_activity"), result.getData().get("refresh_type"), response };
					break;
				}
				
				//获取新用户公告
				case 6:
				{
					
					// Cases 6 and 8 differ only in the second argument to getMessage: 0 here and 1
					// in case 8.
					String noticeMessage = dataProxy.getMessage(this,0);
					
					message.obj = new Object[] { result.getData().get("which_activity"), result.getData().get("refresh_type"), noticeMessage };
					
					break;
				}
				
				//下载（带进度显示）
				case 7:
				{
		   		   String versionURL = (String)result.getData().get("url");
		   		   
		   		   ProgressDialog pd = (ProgressDialog)result.getData().get("pd");
		   		   
		   		   // Unboxing the Integer throws NullPointerException when version is missing, and
		   		   // the catch block turns that into a failure message.
		   		   int version = (Integer)result.getData().get("version");
		   		   
		   		   // The third argument is 0 in this case and 1 in case 9; apart from that the two
		   		   // cases are the same.
		   		   dataProxy.updateWithProgress(versionURL,pd,0, version);
		   		  
		   		   // No result comes back from the transfer; the third slot holds an empty string.
		   		   message.obj = new Object[]{result.getData().get("which_activity"),result.getData().get("refresh_type") ,""};
		   		   
		   		   break;
				}
				
				//获取老用户公告
				case 8:
				{
					String noticeMessage = dataProxy.getMessage(this,1);
					
					message.obj = new Object[] { result.getData().get("which_activity"), result.getData().get("refresh_type"), noticeMessage };
					
					break;
				}
				
				//更新（带进度显示）
				case 9:
				{
		   		   String versionURL = (String)result.getData().get("url");
		   		   
		   		   ProgressDialog pd = (ProgressDialog)result.getData().get("pd");
		   		   
		   		   int version = (Integer)result.getData().get("version");
		   		   
		   		   dataProxy.updateWithProgress(versionURL,pd,1, version);	   		   
		   		   
		   		   message.obj = new Object[]{result.getData().get("which_activity"),result.getData().get("refresh_type") ,""};
		   		   
		   		   break;
				}
				
				//车次查询
				case 16:
				{	
					TrainCodeQuery param = (TrainCodeQuery) result.getData().get("trainCodeQueryData");
				
					Object response = dataProxy.send(param);	
					
					message.obj = new Object[] { result.getData().get("which_activity"), result.getData().get("refresh_type"), response };
					
					break;
				}
				
				//服务站查询
				case 17:
				{	
					DockStationData param = (DockStationData) result.getData().get("dockStationData");
					
					Object response = dataProxy.send(param);	
					
					message.obj = new Object[] { result.getData().get("which_activity"), result.getData().get("refresh_type"), response };
					
					break;
				}
				//余票查询
				case 18:
				{
					RemainTicketBean param = (RemainTicketBean) result.getData().get("remainTicketData");
					// The type is forced to P before sending, overriding whatever value the screen
					// set.
					param.setType("P");
					ApiResponse response = dataProxy.send(param);
					
					// The response is wrapped in a two-element array whose second entry is null,
					// so the screen receives an ApiResponse[] rather than a single response.
					message.obj = new Object[] { result.getData().get("which_activity"), result.getData().get("refresh_type"), new ApiResponse[] { response, null } };
					
					break;
				}
				
				//票价查询
				case 19:
				{
					StationBetweenPriceData param = (StationBetweenPriceData) result.getData().get("stationBetweenPriceData");
					
					Object response = dataProxy.send(param);
					
					message.obj = new Object[] { result.getData().get("which_activity"), result.getData().get("refresh_type"), response };
					
					break;
				}
				
				//企业账户查询
				case 20:
				{	
					CorpData param = (CorpData) result.getData().get("corpData");
					
					Object response = dataProxy.send(param);	
					
					message.obj = new Object[] { result.getData().get("which_activity"), result.getData().get("refresh_type"), response };
					
					break;
				}
				
				//装运单查询
				case 21:
				{	
					ZwdData param = (ZwdData) result.getData().get("zwdData");
					
					Object response = dataProxy.send(param);	
					
					message.obj = new Object[] { result.getData().get("which_activity"), result.getData().get("refresh_type"), response };
					
					break;
				}
				
				//线上单查询
				case 22:
				{	
					OaData param = (OaData) result.getData().get("oaData");

					Object response = dataProxy.send(param);
										
					message.obj = new Object[] { result.getData().get("which_activity"), result.getData().get("refresh_type"), response };
					
					break;
				}

				//列出单据
				case 23:
				{
					
					// This case takes no parameter from the request; only which_activity and
					// refresh_type are read.
					Object response = dataProxy.listItems();
					
					message.obj = new Object[] { result.getData().get("which_activity"), result.getData().get("refresh_type"), response };
					
					break;
				}
				
				//取消单据
				case 24:
				{	
					CancelOrderData param = (CancelOrderData) result.getData().get("cancelOrderData");
					
					Object response = dataProxy.send(param);	
					
					message.obj = new Object[] { result.getData().get("which_activity"), result.getData().get("refresh_type"), response };
					
					break;
				}
				
				//跟踪查询
				case 25:
				{	
					TpData param = (TpData) result.getData().get("tpData");
					
					Object response = dataProxy.send(param);	
					
					message.obj = new Object[] { result.getData().get("which_activity"), result.getData().get("refresh_type"), response };
					
					break;
				}
				
				//OA查询
				case 32:
				{	
					OaDetailData param = (OaDetailData) result.getData().get("oaData");
					
					Object response = dataProxy.send(param);	
					
					message.obj = new Object[] { result.getData().get("which_activity"), result.getData().get("refresh_type"), response };
					
					break;
				}
				
				//获取token
				case 33:
				{
					// getCounty needs no input, and its result goes back as it is.
					Object county = dataProxy.getCounty();
					
					message.obj = new Object[] { result.getData().get("which_activity"), result.getData().get("refresh_type"), county };
					
					break;
				}
				
				//张贴签章
				case 34:
				{	
					PaySignRequest param = (PaySignRequest) result.getData().get("signData");
					
					Object response = dataProxy.send(param);	
					
					message.obj = new Object[] { result.getData().get("which_activity"), result.getData().get("refresh_type"), response };
					
					break;
				}
				
				//追踪查询
				case 35:
				{	
					FtData param = (FtData) result.getData().get("ftData");
					
					Object response = dataProxy.send(param);	
					
					message.obj = new Object[] { result.getData().get("which_activity"), result.getData().get("refresh_type"), response };
					
					break;
				}
				
				//批量订单状态查询
				case 36:
				{	
					OrderStatusData param = (OrderStatusData) result.getData().get("osData");
					
					// This case uses the same parameter type and key as case 38, but sends through
					// sendBatch rather than send.
					Object responses = dataProxy.sendBatch(param);	
					
					message.obj = new Object[] { result.getData().get("which_activity"), result.getData().get("refresh_type"), responses };
					
					break;
				}
				
				//get用户列表
				case 37:
				{	
					CosData param = (CosData) result.getData().get("cosData");
					
					Object response = dataProxy.send(param);	
					
					message.obj = new Object[] { result.getData().get("which_activity"), result.getData().get("refresh_type"), response };
					
					break;
				}
				
				
				//单订单状态查询
				case 38:
				{	
					OrderStatusData param = (OrderStatusData) result.getData().get("osData");
					
					Object response = dataProxy.send(param);	
					
					message.obj = new Object[] { result.getData().get("which_activity"), result.getData().get("refresh_type"), response };
					
					break;
				}
				
				
				//合单座位列表查询
				case 39:
				{	
					FavoriteData param = (FavoriteData) result.getData().get("favorData");
					
					// The favourite data goes to addFavorite rather than to send.
					Object response = dataProxy.addFavorite(param);	
					
					message.obj = new Object[] { result.getData().get("which_activity"), result.getData().get("refresh_type"), response };
					
					break;
				}
				
				//合单列表获取
				case 40:
				{	
					// Lists the favourites without taking any parameter from the request.
					Object favorites = dataProxy.listFavorites();
					
					message.obj = new Object[] { result.getData().get("which_activity"), result.getData().get("refresh_type"), favorites };
					
					break;
				}
				
				
				//合单详情查询
				case 41:
				{	
				    FavoriteData favor = (FavoriteData) result.getData().get("favorData");
					
					// Deletes the favourite by the id that favorData carries.
					Object deleted = dataProxy.deleteFavorite(favor.getId());	
					
					message.obj = new Object[] { result.getData().get("which_activity"), result.getData().get("refresh_type"), deleted };
					
					break;
				}
				
				//获取服务器IP配置
				case 48:
				{	
					String username = (String)result.getData().get("account");
					
					// A missing account becomes an empty string, so URLEncoder.encode never
					// receives null.
					if(username == null)
					{
						username = "";
					}
					
					// The username is URL-encoded as UTF-8 before it goes into the query string.
					// The version is inserted unencoded.
					String url = String.format("http://config.example:8080/serverIpCfg/?csversion=%s&username=%s", AppConfig.fullVersion, URLEncoder.encode(username, "UTF-8"));
					System.out.println("ipCfgUrl ="+url);
					// The GET response goes back unchanged in the result slot.
					Object value = dataProxy.httpGet(url);
					
					message.obj = new Object[] { result.getData().get("which_activity"), result.getData().get("refresh_type"), value };
					
					break;
				}
				
				//绑定用户
				case 49:
				{	
					BinderData param = (BinderData) result.getData().get("binderData");
					
					Object response = dataProxy.send(param);	
					
					message.obj = new Object[] { result.getData().get("which_activity"), result.getData().get("refresh_type"), response };
					
					break;
				   
				}
				
				//进入页面
				case 50:
				{	
					RsiData param = (RsiData) result.getData().get("rsiData");
					
					Object response = dataProxy.send(param);	
					
					message.obj = new Object[] { result.getData().get("which_activity"), result.getData().get("refresh_type"), response };
					
					break;
				   
				}
				
				//离开页面
				case 51:
				{	
					RpData param = (RpData) result.getData().get("rpData");
					
					Object response = dataProxy.send(param);	
					
					message.obj = new Object[] { result.getData().get("which_activity"), result.getData().get("refresh_type"), response };
					
					break;
				   
				}
				
				//签到
				case 52:
				{
					SisData param = (SisData) result.getData().get("sisData");
					
					ApiResponse response = dataProxy.send(param);	
					
					message.obj = new Object[] { result.getData().get("which_activity"), result.getData().get("refresh_type"), response};
					
					break;
				}
				
				//签退
				case 53:
				{
					SisData param = (SisData) result.getData().get("sisData");
					
					ApiResponse response = dataProxy.send(param);	
					
					message.obj = new Object[] { result.getData().get("which_activity"), result.getData().get("refresh_type"), response};
					
					break;
				}
				
				//快递登记（身份证）
				case 54:
				{	
					PbData param = (PbData) result.getData().get("pbData");
					
					Object response = dataProxy.send(param);	
					
					message.obj = new Object[] { result.getData().get("which_activity"), result.getData().get("refresh_type"), response };
					
					break;
				   
				}
				
			
			}
		} catch (Exception ex)
		{
			ex.printStackTrace();
			
			// reason takes the place of a response as the third slot of obj, so the screen
			// receives a String on failure.
			String reason = "";
			
			// When the cause is an InvocationTargetException, as a proxy call can produce, the
			// message comes from the exception thrown inside the target method; otherwise the
			// outer exception's own message is used, which may be null.
			if (ex.getCause() instanceof InvocationTargetException)
			{
				reason = ex.getCause().getCause().getMessage();
			} 
			else
			{
				reason = ex.getMessage();
			}
			
			// Marks the message as failed; see errorCode.
			message.arg1 = errorCode;
			
			message.obj = new Object[] { result.getData().get("which_activity"), result.getData().get("refresh_type"), reason };		
		}

		// The request leaves the queue only after processing, on success or failure, so the worker
		// does not take it again on its next poll.
		pendingRequests.remove(result);
		
		
		// The message goes to resultHandler, so MainHandler runs on that handler's looper instead
		// of on the worker thread.
		resultHandler.sendMessage(message);	
 }

 //绑定本地服务
 public IBinder onBind(Intent intent)
 {
     // Returning null means the service cannot be bound; it runs only as a started service.
     return null;
 }
   
 public void onCreate()
 {
	    super.onCreate();
	    
	    //初始化代理
	    Context context = this.getApplicationContext();
	    // Every call on dataProxy passes through the SessionRetryHandler, which holds a
	    // DataProvider built on the application context rather than on the service itself.
	    SessionRetryHandler handler = new SessionRetryHandler(new DataProvider(context));
	    // The proxy implements all the interfaces of DataProvider, so the cast to RemoteApi works
	    // only if DataProvider implements it.
	    dataProxy = (RemoteApi)Proxy.newProxyInstance(DataProvider.class.getClassLoader(), DataProvider.class.getInterfaces(), handler);

   	    
	    //处理请求
	    new Thread(this).start();   
	    
 }      
   
 public void onDestroy()
 {          
	  System.out.println("mainService...onDestroy");
	  // A service stopped by the system ends its worker and its connectivity receiver too.
	  running = false;
	  // Unregistering a receiver that is not registered throws IllegalArgumentException, so this
	  // step relies on onStart having registered it.
	  unregisterReceiver(netStatReceiver);
	  super.onDestroy(); 
	  
 }
   //服务引导
   public void onStart(Intent intent, int startId)
   {
	   System.out.println("mainservice onstart");
	   super.onStart(intent, startId);  
	     
	    // The receiver is registered on each start command with the connectivity change action, so
	    // NetStatReceiver updates netType on every connection change.
	    IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");  
 	    //注册网络连接接收器
	    instance.registerReceiver(netStatReceiver, filter); 
	    
	 
   }
   
   public void run()
   {
	   // The loop polls the queue instead of blocking; each pass handles at most one request and
	   // then sleeps.
	   while(running)
	   {
	     // Holding the queue's lock for the whole processRequest call keeps out any other code
	     // that synchronizes on the list until the request is done; addRequest does not lock, so
	     // screens can still enqueue.
	     synchronized(pendingRequests)
	     {
	       if(pendingRequests.size()>0)
	       {  
	           //请求
	           ResultHolder result = (ResultHolder)pendingRequests.get(0);
	           // The oldest request is handled first, and processRequest removes it from the
	           // queue.
	           processRequest(result);
	       } 
	     }
	     try
	     {
	       // With the 50 ms pause, three queued requests are handled over three passes: the third
	       // starts at least 100 ms after the first, plus the time the first two take.
	       Thread.sleep(50);
	     }
	     catch(Exception ex){}
	    }
      
   }
}
