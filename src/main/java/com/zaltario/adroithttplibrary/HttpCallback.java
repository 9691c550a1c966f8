/*
 * Receives events for an HTTP request, each tagged with an int id and the request itself; the four
 * constants match the four callback methods.
 */
package com.zaltario.adroithttplibrary;

public interface HttpCallback {

    public static final int START=1,SUCCESS=2,ERROR=3,CANCEL=4;
    public void onHttpStart(int id, HttpRequest httpRequest);
    public void onHttpSuccess(int id,HttpRequest httpRequest,HttpResponse httpResponse);
    public void onHttpError(int id,HttpRequest httpRequest,Exception e);
    public void onHttpCancelled(int id,HttpRequest httpRequest);

}
