package com.zensalio.ink.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubserver.Auth;
import testsupport.Server;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    @ClassRule
    public static final TestRule SERVER = Server.rule();

    static class Answer extends TextHttpResponseHandler {
        int status;
        String body;
        boolean failed;

        @Override
        public void onSuccess(int statusCode, Header[] headers, String response) {
            status = statusCode;
            body = response;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
            failed = true;
            status = statusCode;
            body = response;
        }
    }

    @Test
    public void requestSendsTokenHeaderAndParams() {
        String token = Auth.issueToken("anna.lee@example.com");
        RequestParams params = new RequestParams();
        params.add("LastRequestUtc", "2026-11-10 00:00:00");
        Answer answer = new Answer();

        HttpClient.request("https://portal.example/idoctorliteapi/messages", "LoginToken", token, params, answer);
        Server.await(() -> answer.body != null);

        JsonArray list = JsonParser.parseString(answer.body).getAsJsonArray();
        assertEquals(2, list.size());
        assertEquals(102, list.get(0).getAsJsonObject().get("Id").getAsInt());
    }

    @Test
    public void errorStatusReachesFailure() {
        Answer answer = new Answer();

        HttpClient.request("https://api.example/idoctorliteapi/messages", "LoginToken", "not-issued", null, answer);
        Server.await(() -> answer.body != null);

        assertTrue(answer.failed);
        assertEquals("{\"Status\":" + Auth.INVALID_TOKEN + "}", answer.body);
    }

    @Test
    public void downloadWritesFileAndReportsProgress() throws Exception {
        File target = File.createTempFile("download", ".pdf");
        List<Integer> progress = new ArrayList<>();
        File[] done = new File[1];

        HttpClient.download("https://files.example/m/files/welcome.pdf", null, new FileAsyncHttpResponseHandler(target) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                done[0] = file;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                throw new AssertionError(throwable);
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                progress.add(totalSize);
            }
        });
        Server.await(() -> done[0] != null);

        byte[] expected = Files.readAllBytes(new File("stubs/server/files/welcome.pdf").toPath());
        assertEquals(expected.length, Files.readAllBytes(target.toPath()).length);
        assertTrue(progress.contains(expected.length));
    }
}
