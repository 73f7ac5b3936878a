package com.welravo.skywalk.url;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the server address and the Retrofit client every screen builds its ApiInterfaces from.
 */
public class ApiConnector {
    /**
     * Base address of the school server; it must end with "/". Not final, so it is read at run
     * time and can be pointed at another server before the next getClient().
     */
    public static String url = "http://127.0.0.1:8080/";

    private static Retrofit retrofit = null;
    private static String retrofitUrl = null;

    /**
     * Built once and reused; built again when url has changed since the last call.
     */
    public static synchronized Retrofit getClient() {
        if (retrofit == null || !url.equals(retrofitUrl)) {
            Gson gson = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd")
                    .create();
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(new JsonTextConverterFactory())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
            retrofitUrl = url;
        }
        return retrofit;
    }

    /**
     * Sends org.json JSONObject and JSONArray bodies as their own JSON text. Registered before
     * Gson, which would otherwise serialise their inner fields.
     */
    private static class JsonTextConverterFactory extends Converter.Factory {
        private static final MediaType JSON = MediaType.parse("application/json; charset=UTF-8");

        @Override
        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                              Annotation[] methodAnnotations, Retrofit retrofit) {
            if (type == JSONObject.class || type == JSONArray.class) {
                return new Converter<Object, RequestBody>() {
                    @Override
                    public RequestBody convert(Object value) {
                        return RequestBody.create(JSON, value.toString());
                    }
                };
            }
            return null;
        }
    }
}
