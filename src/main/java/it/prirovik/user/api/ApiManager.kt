package it.prirovik.user.api

import android.content.Context
import com.google.gson.GsonBuilder
import io.reactivex.schedulers.Schedulers
import it.prirovik.user.utils.SharedPrefUtils
import java.util.Date
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Constructing this sets the shared OkHttp client. The Retrofit instance is only built on the
 * first access to service.
 */
class ApiManager(context: Context) {

    companion object {
        // api service interface
        val service : prirovikServiceInterface by lazy {
            retrofitInstance.create(prirovikServiceInterface::class.java);
        }

        /**
         * This must be assigned by the constructor before service is first read, or the lateinit
         * access throws. Retrofit keeps the client it saw at that first read.
         */
        private lateinit var client: OkHttpClient

        /**
         * Calls subscribe on the io scheduler unless the caller chooses another one.
         */
        private val rxAdapter = RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io())

        // getter for retrofit client
        private val retrofitInstance by lazy {

            // Gson
            val gson = GsonBuilder()
                .registerTypeAdapter(Date::class.java, DateTypeDeserializer())
                .create()

            val factory = GsonConverterFactory.create(gson)

            Retrofit.Builder()
                .baseUrl(System.getProperty("prirovik.api.url") ?: "https://www.service-backend.example/")

                .client(client)
                .addConverterFactory(factory)
                .addCallAdapterFactory(rxAdapter)
                .build()
        }
    }

    //  full constructor
    init {

        // Log
        val logging = HttpLoggingInterceptor()
        logging.level = HttpLoggingInterceptor.Level.NONE


        // Http client for Basic auth
        client  = OkHttpClient.Builder()
            .readTimeout(1, TimeUnit.MINUTES)
            .writeTimeout(1, TimeUnit.MINUTES)

            .addInterceptor(logging)
            .addInterceptor(Interceptor { chain ->
                val originalRequest = chain.request()
                // The token is read on every request, so a login or logout takes effect without
                // rebuilding the client. With no token, or for another host (an image or the
                // geocoding service), the request is sent without an Authorization header.
                val builder = originalRequest.newBuilder()

                // add auth header as basicAuth, only on requests to the backend's own host
                SharedPrefUtils.getTokenBaseAuth(context)?.takeIf { originalRequest.url.host == retrofitInstance.baseUrl().host }?.let {
                    // header() replaces any Authorization value already on the request.
                    builder.header("Authorization", it)
                }
                chain.proceed(builder.build())
            })
            .build()
    }
}
