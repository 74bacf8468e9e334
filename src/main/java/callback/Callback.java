/*
 * The three steps a request's caller implements: failure, parsing the answer, and handling the
 * parsed answer.
 */
package callback;

import java.io.IOException;

import network.HttpResponse;

import okhttp3.Call;

import utils.ResponseResult;

/**
 * A screen's side of an HttpClient request. parseResponse runs first, then onResponse; both on
 * OkHttp's thread.
 */
public interface Callback {
    void onFailure(Call call, IOException e);

    ResponseResult parseResponse(Call call, HttpResponse response);

    void onResponse(Call call, HttpResponse response);
}
