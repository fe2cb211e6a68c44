/*
 * Fetches a URL by POST on a background AsyncTask and hands two strings from its JSON reply to an
 * HttpResponseHandler on the main thread. SendRequest does the blocking request and returns the
 * body, or "" on any exception. dealResponseResult drains the stream into a String, and
 * SendRequest_App chains the two and parses the result.
 */
package cn.meltazo.w020.ftp;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {
    public static String SendRequest(String address ) {
        String result = "";
        try {
            URL url = new URL(address);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(8000);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestMethod("POST");
            connection.setUseCaches(false);
            connection.setInstanceFollowRedirects(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.connect();
            // getInputStream throws for error statuses such as 404, so those end in the catch and
            // yield "". No request body is written even though output is enabled.
            InputStream inputStream = connection.getInputStream();
            result = dealResponseResult(inputStream);
            connection.disconnect(); // 关闭连接
        } catch ( Exception e ) {
            e.printStackTrace();
        }
        return result;
    }

    public static String dealResponseResult(InputStream inputStream) {
        String resultData = null;      //存储处理结果
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(1024);
        byte[] data = new byte[1024];
        int len = 0;
        try {
            while ( (len = inputStream.read(data)) > 0 ) {
                byteArrayOutputStream.write(data, 0, len);
            }
            // new String with no charset decodes with the platform default. On an IOException,
            // resultData stays null.
            resultData = new String(byteArrayOutputStream.toByteArray());
            // 释放资源
            inputStream.close();
            byteArrayOutputStream.flush();
            byteArrayOutputStream.close();
        } catch ( IOException e ) {
            e.printStackTrace();
        }
        return resultData;
    }


    public static void SendRequest_App(String adress_Http, final HttpResponseHandler callback) {

        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... params) {
                String response = HttpUtil.SendRequest(adress_Http);
                return response;
            }

            @Override
            protected void onPostExecute(String result) {
                // null from a failed read and "" from SendRequest both count as failure.
                if ( null == result || result.equals("") ) {
                    callback.onFailure();
                } else {
                    String verson = "";
                    String name = "";
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // data_params is read with getString and parsed again, so it may be a JSON
                        // string or a nested object. If a key is missing or parsing fails, the
                        // exception is caught and onSuccess still runs with whatever was set; for
                        // malformed JSON, both values are "".
                        if ( !jsonObject.isNull("data_params") ) {
                            verson = new JSONObject(jsonObject.getString("data_params")).getString("verson");
                            name = new JSONObject(jsonObject.getString("data_params")).getString("name");
                        }
                    } catch ( JSONException e ) {
                        e.printStackTrace();
                    }
                    System.out.println("result ---- > " + result);
                    callback.onSuccess(verson, name);
                }
            }
        }.execute();
    }
}
