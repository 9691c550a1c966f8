/*
 * Collects request parameters, text or file, as an ordered list of name/value pairs built with
 * chained add calls; the list fits HttpRequest.addRequestParams(ArrayList).
 */
package com.zaltario.adroithttplibrary;

import java.io.File;
import java.util.ArrayList;

public class HttpParams {
    private ArrayList<HttpNameValue> alRequestParams;

    public HttpParams(){
        this.alRequestParams = new ArrayList<HttpNameValue>();
    }
    public HttpParams addRequestParams(String key, String value){
        this.alRequestParams.add(new HttpNameValue(key, value));
        return this;
    }
    public HttpParams addRequestParams(String key, File value){
        this.alRequestParams.add(new HttpNameValue(key, value));
        return this;
    }
    /**
     * Returns the held list itself, so later adds still show in it.
     */
    public ArrayList<HttpNameValue> toList(){
        return this.alRequestParams;
    }
}
