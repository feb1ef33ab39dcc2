/*
 * Receives the parsed responser on success, or a status code and message on failure.
 */
package com.quavatro.ingkee.common.network.http;

import com.quavatro.ingkee.common.network.http.responser.AbstractResponser;

@Deprecated
public interface NetworkCallback<T extends AbstractResponser> {

    void onSuccess(T result);

    void onFail(int statusCode, String message);
}
