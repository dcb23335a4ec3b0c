/*
 * Sends one HTTP POST per instance on its own background thread and reports the outcome to an
 * HttpRequestListener. Each constructor records the parameters and body type, then starts the
 * thread, so a constructed object is already running. run() builds either a raw string body or a
 * UTF-8 form body. sendPost() creates a fresh DefaultHttpClient with a wap proxy from getHttpHost
 * when needed and 60-second timeouts, and the finally block shuts that client down. The listener
 * gets EVENT_GET_DATA_SUCCESS with the body text only for status 200, otherwise
 * EVENT_GET_DATA_FAIL with null, always on the worker thread and tagged with the caller's
 * httpFlag.
 */
package com.ibm.moa.tzpublicapp.net;

import com.ibm.moa.tzpublicapp.Constants;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpManage implements Runnable
{
    //http 请求方式:1.以StringEntity 形式,2.以UrlEncodedFormEntity 形式
    private final static int ENTITY_STRING_HTTPENTITY = 1;
    private final static int ENTITY_NAMEVALUE_HTTPENTITY = 2;

    //http连接超时参数
    private static final int CONNECT_TIMEOUT = 60000;
    private static final int READ_TIMEOUT = 60000;

    private Thread currentRequest;
    private HttpRequestListener listener;
    private Context context;
    /**
     * Stays null until sendPost creates a client; the finally block in run checks for null because
     * a failure while building the entity skips client creation.
     */
    private DefaultHttpClient client = null;
    /**
     * Only the constructor without a URL argument keeps this default; the other two overwrite it
     * before the thread starts.
     */
    public String urlPath = Constants.PORTAL_URL;
    /**
     * Passed back unchanged in every listener call so one listener can tell which request a result
     * belongs to.
     */
    private int httpFlag;

    /**
     * Remains null when the chosen parameters are null, and the POST then goes out with no body.
     */
    private HttpEntity httpEntity;
    private int ENTITY_TYPE;
    private Map<String, String> mNameValueParams;
    private String mStringParams;

    /**
     * Every field is assigned before start() because the new thread reads them as soon as it runs;
     * starting first could let run see a null URL or parameters.
     */
    public HttpManage(Context context, HttpRequestListener listener, String mUrlPath, String params, int httpFlag)
    {
        this.context = context;
        mStringParams = params;
        urlPath = mUrlPath;
        this.listener = listener;
        this.httpFlag = httpFlag;
        ENTITY_TYPE = ENTITY_STRING_HTTPENTITY;
        currentRequest = new Thread(HttpManage.this);
        currentRequest.start();
    }

    public HttpManage(Context context, HttpRequestListener listener, String mUrlPath, Map<String, String> params,
            int httpFlag)
    {
        this.context = context;
        mNameValueParams = params;
        urlPath = mUrlPath;
        this.listener = listener;
        this.httpFlag = httpFlag;
        ENTITY_TYPE = ENTITY_NAMEVALUE_HTTPENTITY;
        currentRequest = new Thread(HttpManage.this);
        currentRequest.start();
    }

    public HttpManage(Context context, HttpRequestListener listener, Map<String, String> params, int httpFlag)
    {

        this.context = context;
        mNameValueParams = params;
        this.listener = listener;
        this.httpFlag = httpFlag;
        ENTITY_TYPE = ENTITY_NAMEVALUE_HTTPENTITY;
        currentRequest = new Thread(HttpManage.this);
        currentRequest.start();
    }

    @Override
    public void run()
    {
        StringBuilder sb = new StringBuilder();
        // Only keys are logged, each followed by "&", so keys a and b log "a&b&" or "b&a&"
        // depending on the map's iteration order. Values are never written to the log, and
        // string-body requests log nothing here.
        if (mNameValueParams != null)
        {
            Set<java.util.Map.Entry<String, String>> s = mNameValueParams.entrySet();
            Entry<String, String> p = null;
            Iterator<java.util.Map.Entry<String, String>> it = s.iterator();
            while (it.hasNext())
            {
                p = it.next();
                sb.append(p.getKey()).append("&");
            }
            Log.e("HttpManage ", "HttpManage run:" + urlPath + " params:" + sb.toString());
        }

        try
        {
            switch (ENTITY_TYPE)
            {
                case ENTITY_STRING_HTTPENTITY:
                    initStringEntity();
                    break;
                case ENTITY_NAMEVALUE_HTTPENTITY:
                    initUrlEncodedFormEntity();
                    break;
            }
            sendPost();
        } catch (Exception e)
        {
            if (listener != null)
                listener.action(HttpRequestListener.EVENT_GET_DATA_FAIL, null, httpFlag);
            e.printStackTrace();
        } catch (OutOfMemoryError e)
        {
            if (listener != null)
                listener.action(HttpRequestListener.EVENT_GET_DATA_FAIL, null, httpFlag);
            e.printStackTrace();
        } finally
        {
            // 每次请求新建的连接用完即释放，未读完的响应也随之关闭
            if (client != null)
                client.getConnectionManager().shutdown();
        }
    }

    private void sendPost() throws ClientProtocolException, IOException
    {
        // A new client is made per request and kept in the field so the finally block in run can
        // shut its connections down.
        client = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(urlPath);
        // Set only when getHttpHost finds a wap mobile connection; otherwise the request connects
        // directly.
        HttpHost proxy = getHttpHost();
        if (proxy != null)
        {
            client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
        }
        // Both limits are 60000 ms: one for opening the connection, the other (SO_TIMEOUT) for
        // each wait for incoming data while reading.
        client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, CONNECT_TIMEOUT);
        client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, READ_TIMEOUT);
        if (httpEntity != null)
            httpPost.setEntity(httpEntity);
        HttpResponse httpResponse = client.execute(httpPost);

        // Only status 200 counts as success; any other code, such as 201 or 500, yields a failure
        // callback and the response body is not read.
        if (httpResponse != null && httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
        {
            HttpEntity httpResEntity = httpResponse.getEntity();
            // Reads the whole body into memory as one String before handing it to the listener.
            String responseStr = EntityUtils.toString(httpResEntity);
            if (listener != null)
                listener.action(HttpRequestListener.EVENT_GET_DATA_SUCCESS, responseStr, httpFlag);
        } else
        {
            if (listener != null)
                listener.action(HttpRequestListener.EVENT_GET_DATA_FAIL, null, httpFlag);
        }
    }

    /**
     * Http 网络请求的时候传递String放到 HttpEntity 
     * @return void    
     * @throws UnsupportedEncodingException
     */
    private void initStringEntity() throws UnsupportedEncodingException
    {
        // Uses the library's default charset and content type, unlike the form body, which is
        // encoded as UTF-8 explicitly.
        if (mStringParams != null)
            httpEntity = new StringEntity(mStringParams);
    }

    /**
     * Http 网络请求的时候传递NameValue格式的值放到 HttpEntity 
     * @return void    
     * @throws UnsupportedEncodingException
     */
    private void initUrlEncodedFormEntity() throws UnsupportedEncodingException
    {
        if (mNameValueParams != null)
        {
            //设置请求参数      
            List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
            Set<java.util.Map.Entry<String, String>> s = mNameValueParams.entrySet();
            Entry<String, String> p = null;
            Iterator<java.util.Map.Entry<String, String>> it = s.iterator();
            while (it.hasNext())
            {
                p = it.next();
                BasicNameValuePair basicNameValuePair = new BasicNameValuePair(p.getKey(), p.getValue());
                nameValuePairs.add(basicNameValuePair);
            }
            // Form pairs are URL-encoded in UTF-8, so non-ASCII values reach the server as
            // percent-escaped UTF-8 bytes.
            httpEntity = new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
        }
    }

    public void shutDown()
    {
        // Clearing the listener first means any result reported after this call is dropped,
        // because every callback checks for null.
        listener = null;
        currentRequest.interrupt();
    }

    public HttpHost getHttpHost()
    {
        HttpHost proxy = null;
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // A proxy is considered only on a mobile connection; any other network type, or no active
        // network, returns null.
        if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE)
        {
            // get default proxy
            String proxyAddress;
            String extraInfo = info.getExtraInfo();
            proxyAddress = Proxy.getHost(context);
            // When no proxy is set for this context the system default host is tried, and likewise
            // a port of -1 falls back to the default port.
            if (proxyAddress == null)
            {
                proxyAddress = Proxy.getDefaultHost();
            }
            // get default port
            int proxyPort = Proxy.getPort(context);
            if (proxyPort == -1)
            {
                proxyPort = Proxy.getDefaultPort();
            }
            // 仅在 wap 接入点时使用代理
            if (proxyAddress != null && proxyPort > -1 && extraInfo != null && extraInfo.toLowerCase().contains("wap"))
            {
                // The extra info is matched case-insensitively, so extra info "MyWAP" lowers to
                // "mywap" and gets the proxy, while one without "wap" connects directly even if a
                // proxy host is known.
                proxy = new HttpHost(proxyAddress, proxyPort);
            }
        }
        return proxy;
    }

    @SuppressWarnings("unused")
    private DefaultHttpClient getHttpsClient() throws Exception
    {
        DefaultHttpClient httpsClient = null;
        try
        {
            InputStream ksIn = context.getAssets().open("moa.p12");
            KeyStore trustStore = null;
            try
            {
                trustStore = KeyStore.getInstance("PKCS12");
                // Load the keyStore
                trustStore.load(ksIn, "KEYSTORE_PASSWORD".toCharArray());
            } finally
            {
                ksIn.close();
            }

            if (trustStore != null)
            {
                SSLSocketFactory socketFactory = new SSLSocketFactory(trustStore);
                final X509HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
                // Initialise scheme used
                SchemeRegistry schemeRegistry = new SchemeRegistry();
                socketFactory.setHostnameVerifier(hostnameVerifier);
                schemeRegistry.register(new Scheme("https", socketFactory, 443));

                DefaultHttpClient client = new DefaultHttpClient();
                SingleClientConnManager mgr = new SingleClientConnManager(client.getParams(), schemeRegistry);
                httpsClient = new DefaultHttpClient(mgr, client.getParams());
                HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return httpsClient;
    }

}
