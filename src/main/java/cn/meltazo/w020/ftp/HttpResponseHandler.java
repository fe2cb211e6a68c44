/*
 * Callbacks for a request: onSuccess gets version and name strings, and onFailure gets nothing.
 */
package cn.meltazo.w020.ftp;

public interface HttpResponseHandler {

    /**
     * 请求成功
     */
    void onSuccess(String version, String name);

    /**
     * 请求失败
     */
    void onFailure();
}
