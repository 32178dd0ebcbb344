package com.taldevex.mmv

import com.taldevex.mmv.model.VideoFile
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

/**
 * Hands the video's files with the cookies of the response's Set-Cookie headers, which the player
 * sends with its segment requests.
 */
internal fun videoFilesCallback(
    onFailure: (Throwable?) -> Unit,
    onSuccess: (List<VideoFile>, String) -> Unit,
    repo: MediaRepo
) = object : Callback<List<VideoFile>> {
    override fun onResponse(call: Call<List<VideoFile>>, response: Response<List<VideoFile>>) {
        val files = response.body()
        if (response.isSuccessful && files != null) {
            onSuccess(files, repo.extractCookies(response.headers()))
        } else {
            onFailure(HttpException(response))
        }
    }

    override fun onFailure(call: Call<List<VideoFile>>, t: Throwable) {
        onFailure(t)
    }
}

/**
 * Hands the cookies of a successful cookies response; a failure is only recorded.
 */
internal fun refreshCookiesCallback(onSuccess: (String) -> Unit, repo: MediaRepo) = object : Callback<Void> {
    override fun onResponse(call: Call<Void>, response: Response<Void>) {
        if (response.isSuccessful) {
            onSuccess(repo.extractCookies(response.headers()))
        } else {
            FirebaseRecordException(HttpException(response))
        }
    }

    override fun onFailure(call: Call<Void>, t: Throwable) {
        FirebaseRecordException(t)
    }
}
