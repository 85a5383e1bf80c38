/*
 * The callbacks a network request reports to: an error, a reload, or success carrying a parsed
 * JSON object or array.
 */
package com.tp.velvotro.network;

import org.json.JSONArray;
import org.json.JSONObject;

public interface NetworkListener {

    void onNetworkError();

    void onNetworkReload();

    boolean onNetworkSuccess(JSONObject object);

    boolean onNetworkSuccess(JSONArray array);
}
