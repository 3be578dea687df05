/*
 * Declares the Retrofit endpoints the app calls. Every method except allEvent takes its full
 * address through @Url, so the Retrofit base URL only matters for allEvent, whose relative path
 * resolves against it.
 */
package com.android.jsbcmasterapp.utils.retrofit

import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.QueryMap
import retrofit2.http.Streaming
import retrofit2.http.Url

interface ApiService {

    /**
     * The two getCall overloads differ in what they send: the first appends the map as query
     * parameters, and the second sends an Authorization header with no query.
     */
    @GET
    fun getCall(@Url url: String, @QueryMap map: Map<String, String>): Call<String>

    @GET
    fun getCall(@Url url: String, @Header("Authorization") Authorization: String): Call<String>

    @GET
    fun getCallObservable(@Url url: String): Observable<String>

    /**
     * Sends each map entry as a form field in a url-encoded body.
     */
    @FormUrlEncoded
    @POST()
    fun postCall(@Url url: String, @FieldMap map: MutableMap<String, String>, @Header("Authorization") Authorization: String): Call<String>

    @POST
    fun postJsonCall(@Url url: String,@Body requestBody: RequestBody?, @Header("Authorization") Authorization: String): Call<String>

    @Multipart
    @POST
    fun upload(@Url url: String,@QueryMap queryMap: Map<String, String>, @Part requestBody: MultipartBody.Part?): Call<String>

    @Multipart
    @POST
    fun upload(@Url url: String, @Part requestBody: MultipartBody.Part?, @Header("Authorization") Authorization: String): Call<String>

    @Streaming
    @GET
    fun downloadFile(@Url appUrl: String?): Call<ResponseBody>

    /**
     * Posts the paging values as form fields to a path relative to the base URL.
     */
    @FormUrlEncoded
    @POST("allEvent.do")
     fun allEvent(@Field("type") type: Int,
                          @Field("page") page: Int,
                          @Field("pageSize") pageSize: Int  ): Call<String>
}
