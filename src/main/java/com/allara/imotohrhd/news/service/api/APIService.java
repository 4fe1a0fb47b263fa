/*
 * Declares the Retrofit endpoint that fetches the news list changed since the date sent as the
 * updatedAt query parameter.
 */
package com.allara.imotohrhd.news.service.api;

import com.allara.imotohrhd.news.News;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface APIService {

    @GET("/api/News/GetNews")
    Call<List<News>> getNewsListByUpdateDate(@Query("updatedAt") String date);

}
