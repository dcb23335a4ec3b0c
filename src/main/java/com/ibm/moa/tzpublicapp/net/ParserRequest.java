/*
 * Turns the server's JSON reply strings into the app's module objects, with one static method per
 * endpoint and no state shared between calls. Most methods first read a response code and throw
 * ProtocolException unless it is the string "1", passing the server's message along. A missing
 * code defaults to "0" and so counts as failure. Parsed data comes back as a single object, a
 * list, or a HashMap keyed by fixed strings, and some methods also append to a list or fill arrays
 * the caller passes in. Image URLs in the home-page reply are fetched and decoded here through a
 * blocking network read.
 */
package com.ibm.moa.tzpublicapp.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.ibm.moa.tzpublicapp.module.AppInfo;
import com.ibm.moa.tzpublicapp.module.AreaInfo;
import com.ibm.moa.tzpublicapp.module.Attachment;
import com.ibm.moa.tzpublicapp.module.CompanyItem;
import com.ibm.moa.tzpublicapp.module.FujianItem;
import com.ibm.moa.tzpublicapp.module.KJSResultInfo;
import com.ibm.moa.tzpublicapp.module.NewsInfo;
import com.ibm.moa.tzpublicapp.module.NewsItem;
import com.ibm.moa.tzpublicapp.module.Notice;
import com.ibm.moa.tzpublicapp.module.ProcessItem;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 将接口返回的json串解析成java类的工具类
 * 
 */
public class ParserRequest {
    
    /**
     * 取得客户端最新版本的封装类
     * @param resultStr
     * @return
     * @throws Exception
     */
    public static AppInfo parseGetFramVersion(String resultStr) throws Exception{
        // The constructor throws a JSONException on text that is not a JSON object. After that
        // every field is read with optString, which yields an empty string for a missing key, so
        // an AppInfo comes back even for an empty object.
        JSONObject jsonObj=new JSONObject(resultStr);
        AppInfo appInfo=null;
        if(jsonObj!=null){
            appInfo=new AppInfo();
            appInfo.packageName=jsonObj.optString("packageName");
            appInfo.appRemark=jsonObj.optString("appRemark");
            appInfo.mustUpdate=jsonObj.optString("mustUpdate");
            appInfo.version=jsonObj.optString("version");
            appInfo.appHttp=jsonObj.optString("appHttp");
            appInfo.author=jsonObj.optString("author");
            appInfo.appName=jsonObj.optString("appName");
            appInfo.appUrl=jsonObj.optString("appUrl");
        }
        return appInfo;
    }
    
    
    /**-----------------------------------市场主体查询----------------------------------------**/
    
    /**
     * 公共查询的json解析方法
     * @param resultStr
     * @return
     * @throws ProtocolException 协议错误 
     * @throws JSONException 接口数据错误
     */
    public static HashMap<String,Object> parseQueryContent(String resultStr) throws ProtocolException,Exception{
        // Malformed JSON surfaces as a JSONException from this constructor, before any
        // response-code check.
        JSONObject jsonObject = new JSONObject(resultStr);
        
        // Defaulting to "0" makes a reply without responseCode fail the check below, just like an
        // explicit error code.
        String result = jsonObject.optString("responseCode","0");  
        if(!"1".equals(result)){
            // When the server sends no message, the fixed fallback text given here is used
            // instead.
            throw new ProtocolException(jsonObject.optString("responseMessage","数据返回错误"));  
        }
        
        HashMap<String,Object> map = new HashMap<String, Object>();
        ArrayList<CompanyItem> comNamesList = new ArrayList<CompanyItem>();
        // Here BasicInfoList is an object wrapping paging data and a results array; without it the
        // returned map is empty.
        JSONObject basicInfoList = jsonObject.optJSONObject("BasicInfoList");
        if(basicInfoList != null){
            // pageCount is stored as the raw string, or as an empty string when absent, so callers
            // must parse it themselves.
            map.put("pageCount", basicInfoList.optString("pageCount"));
            JSONArray results = basicInfoList.optJSONArray("results");
            if(results != null && results.length() > 0){
                for(int i = 0; i < results.length(); i++){
                    // optJSONObject returns null for entries that are not objects, and those
                    // entries are skipped rather than failing the whole parse.
                    JSONObject obj = results.optJSONObject(i);
                    if(obj != null){
                        CompanyItem item = new CompanyItem();
                        item.clrq = obj.optString("clrq");
                        item.djjg = obj.optString("djjg");
                        item.fddbr = obj.optString("fddbr");
                        item.gxdw = obj.optString("gxdw");
                        item.jyfw = obj.optString("jyfw");
                        item.jyjzrq = obj.optString("jyjzrq");
                        item.jyqsrq = obj.optString("jyqsrq");
                        item.nbxh = obj.optString("nbxh");
                        item.qylx = obj.optString("qylx");
                        item.qymc = obj.optString("qymc");
                        item.zch = obj.optString("zch");
                        item.zs = obj.optString("zs");
                        item.zxzb = obj.optString("zxzb");
                        comNamesList.add(item);
                    }
                }
                
                // comNamesList is put only when results had at least one entry, so callers must
                // handle the key being absent. A results array holding only non-object entries
                // still yields an empty list under the key.
                map.put("comNamesList", comNamesList);
            }
        }
        
        return map;
    }
    
    
    /**
     * 市场主体-个性化查询
     * @param resultStr
     * @return
     * @throws ProtocolException 协议错误
     * @throws JSONException 接口数据错误
     */
    public static CompanyItem parseCompanyInfo(String resultStr)throws ProtocolException,Exception{
        JSONObject jsonObject = new JSONObject(resultStr);
        String result = jsonObject.optString("responseCode","0");  
        // A null message leaves ProtocolException with its built-in default text.
        if(!"1".equals(result))
            throw new ProtocolException(jsonObject.optString("responseMessage",null));   
        
        CompanyItem item = null;
        // Unlike the public query, BasicInfoList is read as an array here. Each valid entry
        // replaces item, so the last object wins: with three entries the third is returned, and
        // with no entries, or none that are objects, the result is null.
        JSONArray baseInfo = jsonObject.optJSONArray("BasicInfoList");
        if(baseInfo != null && baseInfo.length() > 0){
            for(int i = 0; i < baseInfo.length(); i++){
                JSONObject obj = baseInfo.optJSONObject(i);
                if(obj != null){
                    item = new CompanyItem();
                    item.clrq = obj.optString("clrq");
                    item.djjg = obj.optString("djjg");
                    item.fddbr = obj.optString("fddbr");
                    item.gxdw = obj.optString("gxdw");
                    item.jyfw = obj.optString("jyfw");
                    item.jyjzrq = obj.optString("jyjzrq");
                    item.jyqsrq = obj.optString("jyqsrq");
                    item.nbxh = obj.optString("nbxh");
                    item.qylx = obj.optString("qylx");
                    item.qymc = obj.optString("qymc");
                    item.zch = obj.optString("zch");
                    item.zs = obj.optString("zs");
                    item.zxzb = obj.optString("zxzb");
                }
            }
        }
        
        return item;
    }
    
    
    /**-----------------------------------市场主体查询结束----------------------------------------**/
    
    
    /**************************************新闻列表与新闻动态接口********************************************/
    
    /**
     * 客户端将返回的URL变成一个绘图对象
     * @param result
     * @return
     */
    public static Bitmap convertStringToIcon(String result) {
        // Performs a blocking download of the image at the given URL and decodes it, so on Android
        // it must run off the main thread. It returns null when the URL is malformed, the read
        // fails, or the bytes are not a decodable image.
        URL url;
        Bitmap bitmap = null;
        try {
            url = new URL(result);
            // try-with-resources closes the stream even if decoding throws.
            try (InputStream in = url.openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                // Errors are only printed, so callers see a failure only as a null bitmap.
                e.printStackTrace();
               
            }
        } catch (MalformedURLException e) {
            
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 首页新闻内容与图片返回赋值
     * @param resultStr
     * @throws ProtocolException 协议错误
     * @throws JSONException 接口数据错误
     */
    public static void parseMainInfo(String resultStr,Drawable[] myBitmaps,String[] scrollImgTitles)throws ProtocolException,Exception{
        JSONObject jsonObject = new JSONObject(resultStr);
        String result = jsonObject.optString("responseCode","0");  
        if(!"1".equals(result))
            throw new ProtocolException(jsonObject.optString("responseMessage",null));  
        // getJSONObject and getJSONArray throw a JSONException when resultlist or results is
        // missing, unlike the opt calls elsewhere. A reply without them therefore fails instead of
        // leaving the arrays untouched.
        JSONObject resultlist=jsonObject.getJSONObject("resultlist");
        JSONArray resultsJA = resultlist.getJSONArray("results");
        if(resultsJA != null && resultsJA.length() > 0){
            
            // Both arrays are written at the same index as the JSON entry, so the caller must size
            // them to at least the number of results. With five results and arrays of length four,
            // index four throws ArrayIndexOutOfBoundsException. Slots for non-object entries keep
            // their previous contents.
            for(int i = 0; i < resultsJA.length(); i++){
                JSONObject obj = resultsJA.optJSONObject(i); 
                if(obj != null){
                    scrollImgTitles[i]=obj.optString("desc");
                    // Each image is downloaded in turn before the next entry is read, so the time
                    // this loop takes grows with the number of pictures. A failed download still
                    // yields a BitmapDrawable, wrapping a null bitmap.
                    myBitmaps[i] =  new BitmapDrawable(convertStringToIcon(obj.optString("path")));
                }
            }
            
        }
    }
    
    
    /**
     * 获取有检测活动的地区信息解析
     * @param resultStr
     * @return
     * @throws ProtocolException 协议错误
     * @throws JSONException 接口数据错误
     */
    public static HashMap<String,Object> parseQueryArea(String resultStr)throws ProtocolException,Exception{
        JSONObject jsonObject = new JSONObject(resultStr);
        
        String result = jsonObject.optString("responseCode","0");  
        if(!"1".equals(result))
            throw new ProtocolException(jsonObject.optString("responseMessage",null)); 
        
        HashMap<String,Object> map = new HashMap<String, Object>();
        ArrayList<AreaInfo> areaList = new ArrayList<AreaInfo>();
        // Non-object entries are skipped. areaList is put into the map only when scheduleList is
        // present and non-empty; otherwise an empty map is returned.
        JSONArray scheduleList = jsonObject.optJSONArray("scheduleList");
        if(scheduleList != null && scheduleList.length() > 0){
            for(int i = 0; i < scheduleList.length(); i++){
                JSONObject obj = scheduleList.optJSONObject(i);
                if(obj != null){
                    AreaInfo areaInfo = new AreaInfo();
                    areaInfo.sort = obj.optString("sort");
                    areaInfo.testAreaId = obj.optString("testAreaId");
                    areaInfo.testAreaName = obj.optString("testAreaName");
                    areaList.add(areaInfo);
                }
            }
            map.put("areaList", areaList);
        }
        return map;
    }
    
    
    /**
     * 市场主体检测结果-查询
     * @param resultStr
     * @return
     * @throws ProtocolException 协议错误
     * @throws JSONException 接口数据错误
     */
    public static HashMap<String,Object> parseQueryResult(String resultStr,ArrayList<KJSResultInfo> tempList)throws ProtocolException,Exception{
        JSONObject jsonObject = new JSONObject(resultStr);
        
        String result = jsonObject.optString("responseCode","0");  
        if(!"1".equals(result))
            throw new ProtocolException(jsonObject.optString("responseMessage",null));   
        
        
        HashMap<String,Object> map = new HashMap<String, Object>();
        ArrayList<KJSResultInfo> kjsList = new ArrayList<KJSResultInfo>();
        // total is put into the map on every successful call, as an empty string when the key is
        // absent. kjsList is put only for a non-empty scheduleList.
        String total = jsonObject.optString("total");
        JSONArray scheduleList = jsonObject.optJSONArray("scheduleList");
        if(scheduleList != null && scheduleList.length() > 0){
            for(int i = 0; i < scheduleList.length(); i++){
                JSONObject obj = scheduleList.optJSONObject(i);
                if(obj != null){
                    KJSResultInfo kjsResult = new KJSResultInfo();
                    kjsResult.testDate = obj.optString("testDate");
                    kjsResult.boothNumber = obj.optString("boothNumber");
                    kjsResult.scheduleTestId = obj.optString("scheduleTestId");
                    kjsResult.shopName = obj.optString("shopName");
                    kjsResult.testAreaName = obj.optString("testAreaName");
                    kjsResult.testProject = obj.optString("testProject");
                    kjsResult.testResult = obj.optString("testResult");
                    kjsList.add(kjsResult);
                    // Every parsed result goes both into kjsList, which holds this reply only, and
                    // onto the caller's tempList. tempList is never cleared here, so it
                    // accumulates across calls.
                    tempList.add(kjsResult);
                }
            }
            map.put("kjsList", kjsList);
        }
        
        map.put("total", total);
        return map;
    }
    
    
    /**
     * 手机验证码返回 
     * @param resultStr
     * @return
     * @throws ProtocolException 协议错误
     * @throws JSONException 接口数据错误
     */
    public static String parseAuthCodeCheckResult(String resultStr)throws ProtocolException,Exception{
        JSONObject jsonObject = new JSONObject(resultStr);
        String result = jsonObject.optString("responseCode","0");  
        if(!"1".equals(result))
            throw new ProtocolException(jsonObject.optString("responseMessage",null));  
        // Returns the flag value as sent, or an empty string when the key is missing.
        String flag = jsonObject.optString("flag");
        
        return flag;
    }
    /**
     * 手机验证码返回 
     * @param resultStr
     * @return
     * @throws ProtocolException 协议错误
     * @throws JSONException 接口数据错误
     */
    public static Map<String,String> parseSMSAuthCodeResult(String resultStr)throws ProtocolException,Exception{
    	Map<String,String> map = new HashMap<String,String>();
        JSONObject jsonObject = new JSONObject(resultStr);
        // Unlike the other parsers, a non-success code does not throw. The code itself is returned
        // under SMSflag ("0" when absent) together with the message (or an empty string), so the
        // caller must compare SMSflag to decide success.
        String SMSflag = jsonObject.optString("responseCode","0");  
        String responseMessage=jsonObject.optString("responseMessage","");
        
        map.put("SMSflag", SMSflag);
        map.put("responseMessage", responseMessage);
        
        return map;
    }
    

    /***************************************************网上维权接口*****************************************************/
    

    /**
     * 网上维权-附件上传
     * @param resultStr
     * @return
     * @throws ProtocolException 协议错误
     * @throws JSONException 接口数据错误
     */
    public static FujianItem parseUploadResult(String resultStr) throws ProtocolException,Exception{
        JSONObject fujianObj=new JSONObject(resultStr);
        String reqCode=fujianObj.optString("responseCode","0");
        
        if(!"1".equals(reqCode)){
            // On failure the message is taken from reqMessage; when that key is missing, the null
            // gives ProtocolException's default text.
            throw new ProtocolException(fujianObj.optString("reqMessage", null));
        }
        fujianObj.optJSONObject("fileItem");
        FujianItem fujianItem=new FujianItem();
        // The file URL is read from the top level of the reply under furl, and is an empty string
        // when missing.
        fujianItem.fileUrl=fujianObj.optString("furl");
        return fujianItem;
    }
    
    
    /**************************************行业动态*********************************************/
    
    /**
     * 行业公告查询
     * @param resultStr
     * @return
     * @throws ProtocolException 协议错误
     * @throws JSONException 接口数据错误
     */
    public static HashMap<String,Object> parseDealQuery(String resultStr,ArrayList<Notice> docs)throws ProtocolException,Exception{
        JSONObject jsonObject = new JSONObject(resultStr);
        
        // This endpoint uses the all-lowercase keys responsecode and responsemessage. The thrown
        // message is prefixed with a fixed label, so it is never null or empty, and
        // ProtocolException's default text is not used.
        String result = jsonObject.optString("responsecode","0");  
        if(!"1".equals(result)){
            throw new ProtocolException("请求notice---》responsemessage="+jsonObject.optString("responsemessage",null));  
        }
        
        HashMap<String,Object> map = new HashMap<String, Object>();
        // totalcount is the only entry in the returned map: a string defaulting to "0". The
        // notices themselves are appended to the caller's docs list, which is never cleared here.
        map.put("totalcount", jsonObject.optString("totalcount","0"));
        JSONArray newslist = jsonObject.optJSONArray("newslist");
        // An empty newslist simply skips the loop, adding nothing to docs.
        if(newslist != null){
            for(int i = 0; i < newslist.length(); i++){
                JSONObject news = newslist.optJSONObject(i);
                if(news != null){
                    Notice notice = new Notice();
                    notice.author = news.optString("author");
                    notice.dept = news.optString("dept");
                    notice.newsdate = news.optString("newsdate");
                    notice.newsid = news.optString("newsid");
                    notice.newstitle = news.optString("newstitle");
                    docs.add(notice);
                }
            }
        }
        return map;
    }
    
    
    /**************************************网上维权查询接口*************************************************/
    
    /**
     * 我的处理进度接口返回
     * @param resultStr
     * @return
     * @throws ProtocolException 协议错误
     * @throws JSONException 接口数据错误
     */
    public static HashMap<String,Object> parseRreportProgress(String resultStr)throws ProtocolException,Exception{
        
        JSONObject jsonObject = new JSONObject(resultStr);
        
        String result = jsonObject.optString("responseCode","0");  
        if(!"1".equals(result))
            throw new ProtocolException(jsonObject.optString("responseMessage",null));  
        
        HashMap<String,Object> map = new HashMap<String, Object>();
        ArrayList<ProcessItem> list = new ArrayList<ProcessItem>();
        JSONObject resultlist = jsonObject.optJSONObject("resultlist");
        if(resultlist != null){
            // totalCount and pageCount are stored as Integer via optInt. optInt gives 0 when the
            // key is absent or not numeric, and a numeric string such as "3" is coerced to 3.
            map.put("totalCount", resultlist.optInt("totalCount"));
            map.put("pageCount", resultlist.optInt("pageCount"));
            JSONArray results = resultlist.optJSONArray("results");
            if(results != null && results.length() > 0){
                for(int i = 0; i < results.length(); i++){
                    JSONObject obj = results.optJSONObject(i);
                    ProcessItem item = new ProcessItem();
                    item.status = obj.optString("status");
                    item.reply = obj.optString("reply");
                    item.beComplaints = obj.optString("beComplaints");
                    item.id = obj.optString("id");
                    item.resultCard = obj.optString("resultCard");
                    item.time = obj.optString("time");
                    list.add(item);
                }
                // list is put only when results is non-empty, so an empty page leaves only the two
                // counts in the map.
                map.put("list", list);
            }
        }
        
        return map;
        
    }

    
    
    /**-----------------------------------新闻列表----------------------------------------**/
    
    /**
     * 新闻列表返回
     * @param resultStr
     * @return
     * @throws ProtocolException 协议错误
     * @throws JSONException 接口数据错误
     */
    public static ArrayList<NewsItem> parseNews(String resultStr) throws ProtocolException,Exception{
        
        JSONObject jsonObject = new JSONObject(resultStr);
        
        // News endpoints read their code and message under the lowercase keys responsecode and
        // responsemessage.
        String result = jsonObject.optString("responsecode","0");  
        if(!"1".equals(result))
            throw new ProtocolException(jsonObject.optString("responsemessage",null)); 
        // An empty list, never null, comes back when newslist is absent or empty.
        ArrayList<NewsItem> list = new ArrayList<NewsItem>();
        JSONArray newslist = jsonObject.optJSONArray("newslist");
        if(newslist != null && newslist.length() > 0){
            for(int i = 0; i < newslist.length(); i++){
                JSONObject obj = newslist.optJSONObject(i);
                NewsItem item = new NewsItem();
                item.newsdate = obj.optString("newsdate");
                item.dept = obj.optString("dept");
                item.newstitle = obj.optString("newstitle");
                item.author = obj.optString("author");
                item.newsid = obj.optString("newsid");
                list.add(item);
            }
        }
        
        return list;
    }
    
    
    /**
     * 新闻内容解析
     * @param resultStr
     * @return
     * @throws ProtocolException 协议错误
     * @throws JSONException 接口数据错误
     */
    public static NewsInfo parseNewsInfo(String resultStr)throws ProtocolException,Exception{
        JSONObject jsonObject = new JSONObject(resultStr);
        
        // The success code is read from lowercase responsecode, while the failure message is
        // looked up under responseMessage.
        String result = jsonObject.optString("responsecode","0");  
        if(!"1".equals(result))
            throw new ProtocolException(jsonObject.optString("responseMessage",null)); 
        
        NewsInfo info = new NewsInfo();
        // Every text field defaults to an empty string when missing.
        info.newscontent = jsonObject.optString("newscontent","");
        info.newsdate = jsonObject.optString("newsdate","");
        info.newstitle = jsonObject.optString("newstitle","");
        info.author = jsonObject.optString("author","");
        info.dept = jsonObject.optString("dept","");
        info.newsid = jsonObject.optString("newsid","");
        
        JSONArray attachList = jsonObject.optJSONArray("attachlist");
        if(attachList != null){
            // attList is assigned only when attachlist is present; without it the field keeps
            // whatever value NewsInfo gives it. An empty array yields an empty list.
            info.attList = new ArrayList<Attachment>();
            for(int i = 0; i < attachList.length(); i++){
                Attachment attachment = new Attachment();
                JSONObject attachObj = attachList.optJSONObject(i);
                attachment.title = attachObj.optString("attachname","");
                // The attachment's url value is stored in the appendid field.
                attachment.appendid = attachObj.optString("url","");
                info.attList.add(attachment);
            }
        }
        
        return info;
    }
    
    
    /**-----------------------------------新闻内容下载----------------------------------------**/
    
    public static HashMap<String,Object> parseDetailFile(String resultStr) throws ProtocolException,Exception{
        JSONObject jsonObject = new JSONObject(resultStr);
        
        // Failure text for this endpoint comes from errorInfo.
        String result = jsonObject.optString("responseCode","0");  
        if(!"1".equals(result))
            throw new ProtocolException(jsonObject.optString("errorInfo",null)); 
        
        HashMap<String,Object> map = new HashMap<String, Object>();
        // Both values stay strings (empty when missing), so fileSize must be parsed by the caller
        // before it can be used as a number.
        map.put("fileURL", jsonObject.optString("fileURL",""));
        map.put("fileSize", jsonObject.optString("fileSize",""));
        
        return map;
    }
    
    
    /**
     * 快捷查询接口返回
     * @param resultStr
     * @param tempList
     * @return
     * @throws ProtocolException
     * @throws Exception
     */
    public static HashMap<String,Object> parseShortCutQueryResult(String resultStr,ArrayList<KJSResultInfo> tempList) throws ProtocolException,Exception{
        JSONObject jsonObject = new JSONObject(resultStr);
        
        String flag = jsonObject.optString("responseCode","0"); 
        if(!"1".equals(flag))
            throw new ProtocolException(jsonObject.optString("responseMessage",null));
        
        HashMap<String,Object> map = new HashMap<String, Object>();
        ArrayList<KJSResultInfo> kjsList = new ArrayList<KJSResultInfo>();
        JSONObject resultlist = jsonObject.optJSONObject("resultlist");
        if(resultlist != null){
            // The paging fields are copied as strings under their JSON names, each an empty string
            // when absent. They appear in the map only when resultlist exists.
            map.put("resultsFrom", resultlist.optString("resultsFrom"));
            map.put("pageSize", resultlist.optString("pageSize"));
            map.put("pageCount", resultlist.optString("pageCount"));
            map.put("ASC", resultlist.optString("ASC"));
            map.put("resultsEnd", resultlist.optString("resultsEnd"));
            map.put("orderBy", resultlist.optString("orderBy"));
            map.put("currentPage", resultlist.optString("currentPage"));
            map.put("totalCount", resultlist.optString("totalCount"));
            JSONArray results = resultlist.optJSONArray("results");
            if(results != null && results.length() > 0){
                for(int i = 0; i < results.length(); i++){
                    JSONObject obj = results.optJSONObject(i);
                    if(obj != null){
                        KJSResultInfo kjsResult = new KJSResultInfo();
                        kjsResult.testDate = obj.optString("testDate");
                        kjsResult.boothNumber = obj.optString("boothNumber");
                        kjsResult.scheduleTestId = obj.optString("scheduleTestId");
                        kjsResult.shopName = obj.optString("shopName");
                        kjsResult.testAreaName = obj.optString("testAreaName");
                        kjsResult.testProject = obj.optString("testProject");
                        kjsResult.testResult = obj.optString("testResult");
                        kjsList.add(kjsResult);
                        // As in parseQueryResult, each result is added both to this reply's
                        // kjsList and to the caller's tempList, which keeps accumulating.
                        tempList.add(kjsResult);
                    }
                }
                map.put("kjsList", kjsList);
            }
        }
        
        return map;
    }
    
    

}
