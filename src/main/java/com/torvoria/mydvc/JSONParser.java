/*
 * Sends one HTTP request to the app's server and turns the response body into a JSON object. The
 * request URL comes from Const.path plus a type, or from Const.ip when the type is blank. GET
 * sends the parameters as a query string, POST sends them as a form or as multipart with an image
 * file, and DELETE sends no parameters. A non-empty token goes out as a "Token" header. The body
 * is read as text and parsed.
 */
package com.torvoria.mydvc;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one HTTP request per call and returns the response body parsed as a JSON object, or null
 * when the request fails or the body is not JSON.
 */
public class JSONParser {

    /**
     * Each request gets a new JSONParser (helper_task), so after a MalformedURLException or
     * JSONException the method returns null, never an earlier request's answer.
     */
    private JSONObject jobj = null;
    Activity activity;

    /**
     * type and token must be non-null, since both are dereferenced before the try can catch
     * anything. requestMethod must be GET, POST or DELETE, or httpRequest stays null. POST also
     * needs params to be non-null.
     */
    public JSONObject makeHttpRequest(Activity activity, List<NameValuePair> params, Utils.method requestMethod,
                                      String type, String token, String key, String imagepath) {
        String PATH = Const.path;
        this.activity =activity;
        try {
            HttpUriRequest httpRequest = null;
            HttpClient defaultHttpClient =  new DefaultHttpClient();
            // Both limits are 30000 ms (30 s), one for connecting and one for waiting on data; a
            // timeout ends in the IOException branch and returns null.
            HttpConnectionParams.setConnectionTimeout(defaultHttpClient.getParams(), 30000);
            HttpConnectionParams.setSoTimeout(defaultHttpClient.getParams(), 30000);
            String SERVER_PATH;
            // A type that is empty after trimming selects Const.ip. For example, type "login.php"
            // gives Const.path + "login.php", while "" or "  " gives Const.ip.
            if(type.trim() != null && type.trim().length() > 0)
                SERVER_PATH = PATH+type;
            else
                SERVER_PATH = Const.ip;

            if (Utils.method.GET.equals(requestMethod)) {
                // For example, params [request_for=getreview, id=5] give SERVER_PATH +
                // "?request_for=getreview&id=5", with values UTF-8 encoded.
                if(params == null)
                    httpRequest = new HttpGet(SERVER_PATH);
                else
                    httpRequest = new HttpGet(SERVER_PATH + "?"
                            + URLEncodedUtils.format(params, "utf-8"));
            } else if (Utils.method.POST.equals(requestMethod)) {
                HttpPost httppost = new HttpPost(SERVER_PATH);
                httppost.setEntity(new UrlEncodedFormEntity(params));
                if(imagepath != null)
                {
                    MultipartEntity mpEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE );
                    File file = new File(imagepath);
                    // The buffer is sized from the file's length on disk, and the whole file is
                    // held in memory.
                    byte[] bFile= new byte[(int) file.length()];
                    //convert file into array of bytes; a missing or unreadable file returns null below
                    try (FileInputStream fileInputStream=new FileInputStream(file)) {
                        fileInputStream.read(bFile);
                    }

                    // The part's file name is the current time in milliseconds plus ".jpg",
                    // whatever the file's real type.
                    ByteArrayBody bab = new ByteArrayBody(bFile,System.currentTimeMillis() + ".jpg");
                    // The image goes under the caller's key, and every form parameter is repeated
                    // as a text part, so the server gets the same fields as in the plain form
                    // POST.
                    mpEntity.addPart(key, bab);
                    mpEntity.addPart("random", new StringBody(""));
                    for (int i = 0; i < params.size(); i++)
                        mpEntity.addPart(params.get(i).getName(), new StringBody(params.get(i).getValue()));
                    httppost.setEntity(mpEntity);
                }

                httpRequest = httppost;
            } else if (Utils.method.DELETE.equals(requestMethod)) {
                httpRequest = new HttpDelete(SERVER_PATH);
            }
            if (!token.equals("")) {
                httpRequest.addHeader("Token", token);
            }
            HttpResponse httpResponse = defaultHttpClient.execute(httpRequest);
            InputStream atomInputStream = httpResponse.getEntity().getContent();
            BufferedReader in = new BufferedReader(new InputStreamReader(atomInputStream));
            String line = "";
            String body = "";

            // readLine drops line breaks, so the lines are joined with no separator; JSON does not
            // depend on them.
            while ((line = in.readLine()) != null)
                body += line;
            in.close();
            defaultHttpClient.getConnectionManager().shutdown();

            // The body must be a JSON object. An array, HTML or an empty body throws
            // JSONException, and jobj then stays null.
            jobj = new JSONObject(body);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // An IOException returns null at once. The other two catches fall through to return
            // jobj, which is still null.
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jobj;
    }
}
