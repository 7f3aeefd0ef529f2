/*
 * Tests request signing against the backend and how the HTTP callback treats a successful reply
 * with no data. The first test posts one signed map twice: once as signed, and once after a value
 * changes. The second test feeds raw reply bodies straight into a callback's onResponse.
 */
package com.dradavik.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dradavik.gamesdk.http.ApiEndpoints;
import com.dradavik.gamesdk.http.HttpResult;
import com.dradavik.gamesdk.net.http.BaseHttpCallBack;
import com.dradavik.gamesdk.pojo.CavemanGameUserInfoPojo;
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

    /**
     * Sends the map as one JSON object to the config endpoint on a new OkHttpClient and returns
     * the reply's "code" field. A reply that is not JSON, or that has no "code", throws and fails
     * the test.
     */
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

        // The value changes after signing and the map is not signed again, so the backend is
        // expected to refuse it with 1001 instead of 200.
        params.put("caveman_email", "x@b.c");
        assertEquals(1001, post(params));
    }

    /** Code 200 with no data, or with JSON null, is a success with null data. */
    @Test
    public void okWithoutDataIsASuccess() {
        Sdk.app();
        for (String body : new String[] {"{\"code\":200,\"message\":\"ok\"}",
                "{\"code\":200,\"message\":\"ok\",\"data\":null}"}) {
            // A one-element array lets the anonymous callback write its outcome. It starts as
            // "none", so assertNull passes only if onSuccess ran with null data; onFailure would
            // store a non-null exception.
            Object[] got = {"none"};
            new BaseHttpCallBack<CavemanGameUserInfoPojo>() {
                @Override
                public void onSuccess(HttpResult<CavemanGameUserInfoPojo> result) {
                    got[0] = result.getData();
                }

                @Override
                public void onFailure(Exception e) {
                    got[0] = e;
                }
            }.onResponse(body);
            // Checking right after onResponse relies on the callback having run before onResponse
            // returned. The body is the assertion message, so a failure names the reply that
            // failed.
            assertNull(body, got[0]);
        }
    }
}
