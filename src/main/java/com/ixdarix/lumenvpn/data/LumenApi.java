package com.ixdarix.lumenvpn.data;

import kotlin.coroutines.Continuation;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

import java.util.List;

/**
 * Retrofit interface; relative paths resolve against the base URL, so a leading slash would drop
 * any path part of it.
 */
public interface LumenApi {
    /**
     * register and login take no Authorization header; plans and getAppUpdate take none either.
     */
    @POST("api/v1/auth/register")
    Object register(@Body RegisterRequest request, Continuation<? super TokenResponse> continuation);

    @POST("api/v1/auth/login")
    Object login(@Body LoginRequest request, Continuation<? super TokenResponse> continuation);

    /**
     * Callers pass the full Authorization value, because no prefix is added here.
     */
    @GET("api/v1/me")
    Object me(@Header("Authorization") String auth, @Header("X-Current-Hwid") String currentHwid, Continuation<? super UserProfile> continuation);

    @GET("api/v1/plans")
    Object plans(Continuation<? super List<PlanInfo>> continuation);

    @POST("api/v1/billing/create-invoice")
    Object createInvoice(@Header("Authorization") String auth, Continuation<? super CreateInvoiceResponse> continuation);

    @GET("api/v1/subscription")
    Object subscription(@Header("Authorization") String auth, Continuation<? super SubscriptionResponse> continuation);

    @GET("api/v1/devices")
    Object devices(@Header("Authorization") String auth, @Header("X-Current-Hwid") String currentHwid, Continuation<? super DevicesResponse> continuation);

    @POST("api/v1/devices/remove")
    Object removeDevice(@Header("Authorization") String auth, @Header("X-Current-Hwid") String currentHwid, @Body DeleteDeviceRequest request, Continuation<? super DevicesResponse> continuation);

    /**
     * versionCode is a primitive, so it is always sent as a query value.
     */
    @GET("api/v1/app/update")
    Object getAppUpdate(@Query("platform") String platform, @Query("flavor") String flavor, @Query("version_code") int versionCode, Continuation<? super AppUpdateInfo> continuation);

    @POST("api/v1/billing/mock-upgrade")
    Object mockUpgrade(@Header("Authorization") String auth, Continuation<? super MockUpgradeResponse> continuation);

    @POST("api/v1/billing/mock-downgrade")
    Object mockDowngrade(@Header("Authorization") String auth, Continuation<? super MockUpgradeResponse> continuation);
}
