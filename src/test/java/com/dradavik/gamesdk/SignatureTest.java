package com.dradavik.gamesdk;

import static org.junit.Assert.assertEquals;

import com.dradavik.gamesdk.http.ApiEndpoints;
import com.dradavik.gamesdk.tools.SignUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

@RunWith(RobolectricTestRunner.class)
public class SignatureTest {

    private static int post(Map<String, String> params) throws Exception {
        Request request = new Request.Builder().url(ApiEndpoints.CONFIG_URL)
                .post(RequestBody.create(MediaType.parse("application/json"),
                        new JSONObject(params).toString()))
                .build();
        String body = new OkHttpClient().newCall(request).execute().body().string();
        return new JSONObject(body).getInt("code");
    }

    @Test
    public void backendAcceptsSignedParamsAndRefusesAChangedOne() throws Exception {
        Sdk.app();
        Map<String, String> params = new HashMap<>();
        params.put("caveman_email", "a@b.c");
        SignUtils.signParams(params);
        assertEquals(200, post(params));

        params.put("caveman_email", "x@b.c");
        assertEquals(1001, post(params));
    }
}
