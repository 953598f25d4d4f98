/*
 * Declares the backend's HTTP endpoints for Retrofit as suspend functions, each returning the
 * parsed response body. Register and login send a request body and get a TokenResponse back.
 * Account, billing, subscription and device calls carry that token in an Authorization header. The
 * profile and device calls also send an X-Current-Hwid header.
 */
package com.ixdarix.lumenvpn.data

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface LumenApi {
    @POST("api/v1/auth/register")
    suspend fun register(@Body request: RegisterRequest): TokenResponse

    @POST("api/v1/auth/login")
    suspend fun login(@Body request: LoginRequest): TokenResponse

    /**
     * The auth value is sent as the whole header, so callers add any scheme prefix themselves.
     */
    @GET("api/v1/me")
    suspend fun me(@Header("Authorization") auth: String, @Header("X-Current-Hwid") currentHwid: String): UserProfile

    @GET("api/v1/plans")
    suspend fun plans(): List<PlanInfo>

    @POST("api/v1/billing/create-invoice")
    suspend fun createInvoice(@Header("Authorization") auth: String): CreateInvoiceResponse

    @GET("api/v1/subscription")
    suspend fun subscription(@Header("Authorization") auth: String): SubscriptionResponse

    @GET("api/v1/devices")
    suspend fun devices(@Header("Authorization") auth: String, @Header("X-Current-Hwid") currentHwid: String): DevicesResponse

    /**
     * Answers with a DevicesResponse, the same type devices() returns.
     */
    @POST("api/v1/devices/remove")
    suspend fun removeDevice(@Header("Authorization") auth: String, @Header("X-Current-Hwid") currentHwid: String, @Body request: DeleteDeviceRequest): DevicesResponse

    /**
     * Retrofit appends each query value to the URL as a string, so versionCode goes out in decimal
     * form.
     */
    @GET("api/v1/app/update")
    suspend fun getAppUpdate(@Query("platform") platform: String, @Query("flavor") flavor: String, @Query("version_code") versionCode: Int): AppUpdateInfo

    @POST("api/v1/billing/mock-upgrade")
    suspend fun mockUpgrade(@Header("Authorization") auth: String): MockUpgradeResponse

    @POST("api/v1/billing/mock-downgrade")
    suspend fun mockDowngrade(@Header("Authorization") auth: String): MockUpgradeResponse
}
