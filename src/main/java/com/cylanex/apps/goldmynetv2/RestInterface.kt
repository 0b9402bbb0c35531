/*
 * Declares the app's HTTP API as a Retrofit service. Each method maps to a path relative to a base
 * URL and returns a Call that has not run yet; Gson turns the response body into the named model.
 * GET methods send no body, while the methods marked FormUrlEncoded send their Field parameters as
 * form fields. Factory.create builds the implementation from a string resource holding the base
 * URL, and callers then execute or enqueue each returned Call themselves.
 */
package com.cylanex.apps.goldmynetv2

import android.content.Context

import com.google.gson.GsonBuilder
import com.cylanex.apps.goldmynetv2.models.AuthResponse
import com.cylanex.apps.goldmynetv2.models.Author
import com.cylanex.apps.goldmynetv2.models.Comment
import com.cylanex.apps.goldmynetv2.models.CommentsResponse
import com.cylanex.apps.goldmynetv2.models.Device
import com.cylanex.apps.goldmynetv2.models.MusicResponse
import com.cylanex.apps.goldmynetv2.models.NewsResponse
import com.cylanex.apps.goldmynetv2.models.NotificationResponse
import com.cylanex.apps.goldmynetv2.models.SettingsResponse
import com.cylanex.apps.goldmynetv2.models.VideoResponse

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface RestInterface {
    //GETS
    @GET("news")
    fun getNews(): Call<NewsResponse>

    @GET("videos")
    fun getVideos(): Call<VideoResponse>

    /**
     * The id fills the {id} path segment, so id 7 requests videos/7/comments relative to the base
     * URL.
     */
    @GET("videos/{id}/comments")
    fun getComments(@Path("id") id: Int): Call<CommentsResponse>

    @GET("musics")
    fun getMusics(): Call<MusicResponse>

    @GET("notifications")
    fun getNotifications(): Call<NotificationResponse>

    /**
     * categoryId fills {category_id}, so 3 requests videos/category/3, and the result is parsed
     * like the full video list.
     */
    @GET("videos/category/{category_id}")
    fun getCategorizedVideos(@Path("category_id") categoryId: Int): Call<VideoResponse>

    @GET("settings")
    fun getSettings(): Call<SettingsResponse>

    //POSTS
    @FormUrlEncoded
    @POST("register")
    fun registerDevice(
        @Field("token") token: String,
        @Field("platform") platform: String
    ): Call<Device>

    /**
     * The user's email and password go with every comment as form fields, together with the video
     * id; the reply is parsed as a single Comment.
     */
    @FormUrlEncoded
    @POST("comment")
    fun addComment(
        @Field("email") email: String,
        @Field("password") password: String,
        @Field("video") video: Int,
        @Field("body") body: String
    ): Call<Comment>

    //USERS
    @FormUrlEncoded
    @POST("users/register")
    fun registerUser(
        @Field("name") name:String,
        @Field("email") email:String,
        @Field("password") password:String
    ):Call<AuthResponse>

    @FormUrlEncoded
    @POST("users/login")
    fun loginUser(
        @Field("email") email:String,
        @Field("password") password:String
    ):Call<AuthResponse>
    @FormUrlEncoded
    @POST("users/password_reset")
    fun requestPasswordChange(
        @Field("email") email:String
    ):Call<AuthResponse>

    @FormUrlEncoded
    @POST("users/password_save")
    fun savePassword(
        @Field("email") email:String,
        @Field("password") password:String
    ):Call<AuthResponse>

    @FormUrlEncoded
    @POST("users/password_change")
    fun changePassword(
        @Field("email") email:String,
        @Field("password") password:String,
        @Field("new_password") new_password:String
    ):Call<AuthResponse>

    /**
     * Although named like a getter, this is a form POST that sends the credentials and parses the
     * reply as an Author.
     */
    @FormUrlEncoded
    @POST("users/profile")
    fun getProfile (
        @Field("email") email: String,
        @Field("password") password: String
    ):Call<Author>

    /**
     * Because the companion is named Factory, callers can write either
     * RestInterface.create(context) or RestInterface.Factory.create(context).
     */
    companion object Factory {
        fun create(context: Context): RestInterface {
            // Retrofit rejects a base URL whose path does not end in "/", and each relative path
            // above is resolved against this value.
            val url = context.getString(R.string.prod_api_url)
            // A plain Gson with no naming policy, so JSON keys are matched to model property names
            // as they are written or annotated in the models.
            val gson = GsonBuilder().create()
            val retrofit = Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
            // Each create call builds a new Retrofit instance and proxy, so holding on to the
            // returned service avoids repeating this setup.
            return retrofit.create(RestInterface::class.java)
        }
    }
}
