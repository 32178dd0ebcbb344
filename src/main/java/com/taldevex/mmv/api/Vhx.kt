/*
 * Declares the Retrofit endpoints of the video catalogue service. Each method returns an
 * unexecuted Call whose body is parsed into the model classes, and each path placeholder is filled
 * from the argument annotated with the same name.
 */
package com.taldevex.mmv.api

import com.taldevex.mmv.model.Episode
import com.taldevex.mmv.model.MediaItem
import com.taldevex.mmv.model.Season
import com.taldevex.mmv.model.Series
import com.taldevex.mmv.model.VideoFile
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface Vhx {

    @GET("cat/featured/{lang}")
    fun getFeatured(@Path("lang") language: String): Call<List<MediaItem>>

    @GET("titles/{lang}?types=movie")
    fun getMovies(@Path("lang") language: String): Call<List<Episode>>

    @GET("titles/{lang}?types=series")
    fun getSeries(@Path("lang") language: String): Call<List<Series>>

    /**
     * Overloads getSeries: the tag becomes an extra path segment in place of the fixed
     * types=series query.
     */
    @GET("titles/{lang}/{tag}")
    fun getSeries(@Path("lang") language: String, @Path("tag") tag: String): Call<List<Series>>

    @GET("video/{video_id}")
    fun getVideo(@Path("video_id") videoId: String): Call<Episode>

    @GET("videos/{parent_id}")
    fun getVideos(@Path("parent_id") parentId: String): Call<List<Episode>>

    @GET("files/{video_id}")
    fun getVideoFiles(@Path("video_id") videoId: String): Call<List<VideoFile>>

    @GET("seasons/{series_id}")
    fun getSeasons(@Path("series_id") seriesId: String): Call<List<Season>>

    /**
     * The response body is Void, so callers only see the status and headers.
     */
    @GET("cookies")
    fun getCookies(): Call<Void>
}
