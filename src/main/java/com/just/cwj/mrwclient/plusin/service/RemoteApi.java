package com.just.cwj.mrwclient.plusin.service;

import android.app.ProgressDialog;
import android.content.Context;

import com.just.cwj.mrwclient.plusin.d.FavoriteData;
import com.just.cwj.mrwclient.plusin.f.ApiResponse;
import com.just.cwj.mrwclient.plusin.f.BinderData;
import com.just.cwj.mrwclient.plusin.f.CancelOrderData;
import com.just.cwj.mrwclient.plusin.f.CosData;
import com.just.cwj.mrwclient.plusin.f.CorpData;
import com.just.cwj.mrwclient.plusin.f.DockStationData;
import com.just.cwj.mrwclient.plusin.f.FtData;
import com.just.cwj.mrwclient.plusin.f.LoginData;
import com.just.cwj.mrwclient.plusin.f.OaData;
import com.just.cwj.mrwclient.plusin.f.OaDetailData;
import com.just.cwj.mrwclient.plusin.f.OrderStatusData;
import com.just.cwj.mrwclient.plusin.f.PassData;
import com.just.cwj.mrwclient.plusin.f.PaySignRequest;
import com.just.cwj.mrwclient.plusin.f.PbData;
import com.just.cwj.mrwclient.plusin.f.RegisterData;
import com.just.cwj.mrwclient.plusin.f.RemainTicketBean;
import com.just.cwj.mrwclient.plusin.f.RpData;
import com.just.cwj.mrwclient.plusin.f.RsiData;
import com.just.cwj.mrwclient.plusin.f.SisData;
import com.just.cwj.mrwclient.plusin.f.StationBetweenPriceData;
import com.just.cwj.mrwclient.plusin.f.TpData;
import com.just.cwj.mrwclient.plusin.f.TrainCodeQuery;
import com.just.cwj.mrwclient.plusin.f.UpdateInfoData;
import com.just.cwj.mrwclient.plusin.f.UserInfoData;
import com.just.cwj.mrwclient.plusin.f.ZwdData;

import java.util.List;

public interface RemoteApi {
    ApiResponse[] sendBatch(OrderStatusData requestBeans);

    ApiResponse send(UserInfoData requestBean);

    ApiResponse send(UpdateInfoData requestBean);

    ApiResponse send(ZwdData requestBean);

    ApiResponse send(CosData requestBean);

    ApiResponse send(CorpData requestBean);

    ApiResponse send(DockStationData requestBean);

    ApiResponse send(FtData requestBean);

    ApiResponse send(LoginData requestBean);

    ApiResponse send(BinderData requestBean);

    ApiResponse send(OaData requestBean);

    ApiResponse send(CancelOrderData requestBean);

    ApiResponse send(OrderStatusData requestBean);

    ApiResponse send(PbData requestBean);

    ApiResponse send(OaDetailData requestBean);

    ApiResponse send(RegisterData requestBean);

    ApiResponse send(RemainTicketBean requestBean);

    ApiResponse send(RpData requestBean);

    ApiResponse send(RsiData requestBean);

    ApiResponse send(PaySignRequest requestBean);

    ApiResponse send(SisData requestBean);

    ApiResponse send(StationBetweenPriceData requestBean);

    ApiResponse send(TpData requestBean);

    ApiResponse send(TrainCodeQuery requestBean);

    ApiResponse send(PassData requestBean);

    String getToken();

    String transformString(String seatCode);

    String getMessage(Context context, int code);

    boolean checkCode(int code);

    boolean updateWithProgress(String currentVersionCode, ProgressDialog progressDialog, int type, int retry);

    boolean check(FavoriteData pop);

    List listItems();
    List listRecords();
}
