/*
 * Keeps a per-service config of type T as JSON in DataCenter under the runtime subclass's class
 * name, and refreshes it from the server. The constructor reads the stored text back through the
 * subclass's type argument. checkConfigUpdate posts the request action, converts the answer's data
 * into T, stores it and calls onUpdateConfigSuccess. waitForUpdate blocks on the latch that the
 * latest check set. postRequest turns the HTTP helper's callback into the three outcomes of
 * RequestHandler, and each outcome of a check releases its latch, so a waiter is freed as soon as
 * any answer arrives.
 */
package com.valrera.android.xsbusi.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valrera.android.xsbusi.database.DataCenter;
import com.valrera.android.xsbusi.module.BaseRespBean;
import com.valrera.android.xsbusi.network.HttpRequestHelper;
import com.valrera.android.xsbusi.utils.XSSDKDebug;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A service keeps its config of type T in DataCenter under its class name. A service with a
 * request action fetches a new config from the server while it is expired.
 */
public abstract class BaseService<T> {

    /**
     * Null until a saved or fetched config exists. Subclasses read and write it directly.
     */
    protected T config;
    /**
     * Latch of the most recent check that posted a request, and null before the first one. It is
     * volatile so that a waitForUpdate on another thread sees the latch that checkConfigUpdate
     * set.
     */
    private volatile CountDownLatch updating;

    public BaseService() {
        // The key is the runtime class name, so each subclass has a slot of its own that
        // restoreConfig writes back to.
        String saved = DataCenter.getString(getClass().getName(), null);
        if (saved != null) {
            config = JSON.parseObject(saved, configType());
        }
    }

    /**
     * The runtime class must extend BaseService directly with a concrete type argument. For
     * TimeService this yields Long, and for WithdrawServiceV3 it yields JSONObject.
     */
    private Type configType() {
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public void restoreConfig() {
        DataCenter.putString(getClass().getName(), JSON.toJSONString(config));
    }

    /**
     * The default of null means the service never fetches. Only subclasses with a server config
     * override it.
     */
    protected String getRequestAction() {
        return null;
    }

    /**
     * By default the config always counts as stale, so every check of a fetching service posts a
     * request.
     */
    protected boolean isExpired() {
        return true;
    }

    protected void onUpdateConfigSuccess() {
    }

    /**
     * Posts the request action when the config is expired; its data becomes the stored config.
     */
    public void checkConfigUpdate() {
        String action = getRequestAction();
        // An early return leaves updating as it was, so waitForUpdate then waits on an earlier
        // latch or returns at once.
        if (action == null || !isExpired()) {
            return;
        }
        final CountDownLatch latch = new CountDownLatch(1);
        // The latch is published before the request is posted, so a waitForUpdate called right
        // after this method already sees it.
        updating = latch;
        postRequest(action, new JSONObject(), new RequestHandler<BaseRespBean>() {
            @Override
            public void onPostRequestSuccess(String action, BaseRespBean result, String openid) {
                try {
                    // Serialising result.data and parsing it again converts the untyped data into
                    // T.
                    config = JSON.parseObject(JSON.toJSONString(result.data), configType());
                    restoreConfig();
                    onUpdateConfigSuccess();
                } catch (Exception e) {
                    // If the data does not convert, the previous config stays in place and the
                    // failure is only logged under the action, for example
                    // ERROR_CONFIG_withdraw/items.
                    XSSDKDebug.onError("ERROR_CONFIG_" + action, e);
                }
                // This runs after the catch, so the waiter is released whether or not the config
                // parsed.
                latch.countDown();
            }

            @Override
            public void onPostRequestFail(String action, int code, String message) {
                latch.countDown();
            }

            @Override
            public void onPostRequestServerError(String action, String code, String message) {
                latch.countDown();
            }
        });
    }

    /**
     * Waits, at most 15 s, for the update that checkConfigUpdate started.
     */
    public void waitForUpdate() throws InterruptedException {
        CountDownLatch latch = updating;
        if (latch != null) {
            // The await's result is ignored, so a timeout returns just like a finished update.
            latch.await(15, TimeUnit.SECONDS);
        }
    }

    /**
     * Code "0" is a success, another code a server error; no answer or one that does not parse is
     * a failure, with code -1.
     */
    protected void postRequest(final String action, Map<String, Object> params,
                               final RequestHandler<BaseRespBean> handler) {
        // The params are sent as JSON text. The empty map from checkConfigUpdate goes out as {}.
        HttpRequestHelper.post(action, JSON.toJSONString(params), new HttpRequestHelper.RequestCallback() {
            @Override
            public void onRequestOk(String response) {
                BaseRespBean result;
                try {
                    result = JSON.parseObject(response, BaseRespBean.class);
                } catch (Exception e) {
                    handler.onPostRequestFail(action, -1, response);
                    return;
                }
                // The string comparison also handles a missing code, which goes to the
                // server-error branch as null.
                if ("0".equals(result.code)) {
                    // openid is read only when data is a JSON object. Otherwise the handler gets
                    // null.
                    String openid = result.data instanceof JSONObject
                            ? ((JSONObject) result.data).getString("openid") : null;
                    handler.onPostRequestSuccess(action, result, openid);
                } else {
                    handler.onPostRequestServerError(action, result.code, result.msg);
                }
            }

            @Override
            public void onRequestError() {
                handler.onPostRequestFail(action, -1, "network error");
            }
        });
    }

    public interface RequestHandler<R> {
        void onPostRequestSuccess(String action, R result, String openid);

        void onPostRequestFail(String action, int code, String message);

        void onPostRequestServerError(String action, String code, String message);
    }
}
