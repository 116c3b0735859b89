/*
 * Declares the client's remote operations. Each request model has its own send overload that
 * returns one ApiResponse, and order status can also be fetched as an array through sendBatch. Raw
 * HTTP fetching, message lookup, update download with a progress dialog and local favorites are
 * also declared here. SessionRetryHandler in this package casts its target to RemoteApi and calls
 * send(LoginData) to log in again. Its expiry check covers both single and array results, so it
 * covers send and sendBatch alike.
 */
package com.just.cwj.mrwclient.plusin.service;

import android.app.ProgressDialog;
import android.content.Context;

import com.just.cwj.mrwclient.plusin.d.FavoriteData;
import com.just.cwj.mrwclient.plusin.model.ApiResponse;
import com.just.cwj.mrwclient.plusin.model.BinderData;
import com.just.cwj.mrwclient.plusin.model.CancelOrderData;
import com.just.cwj.mrwclient.plusin.model.CosData;
import com.just.cwj.mrwclient.plusin.model.CorpData;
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

import java.util.List;

public interface RemoteApi {
    /**
     * Returns several responses for one order status request. SessionRetryHandler treats the whole
     * batch as expired if any one element has an expired status.
     */
    ApiResponse[] sendBatch(OrderStatusData requestBean);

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

    /**
     * Overloads are chosen at compile time by the static type of the argument, so a request must
     * be passed as its concrete model type.
     */
    ApiResponse send(PassData requestBean);

    String getCounty();

    String httpGet(String url);

    String getMessage(Context context, int code);

    boolean deleteFavorite(int id);

    boolean updateWithProgress(String url, ProgressDialog progressDialog, int type, int version);

    boolean addFavorite(FavoriteData favorite);

    /**
     * Both list methods return raw Lists, so the element type is set by the implementation and
     * callers must cast each element.
     */
    List listItems();
    List listFavorites();
}
