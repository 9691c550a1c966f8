package com.zaltario.adroithttplibrary;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

/**
 * 
 * HttpRequest class holds the parameters of a single request.
 * 
 */
public class HttpRequest {
	// this constant is used
	// to specify the GET request
	public static final int GET = 1;
	// constant for POST request
	public static final int POST = 2;
	// constant for PUT request
	public static final int PUT = 3;
	// constant for DELETE request
	public static final int DELETE = 4;
    // constant for PATCH request
    public static final int PATCH = 5;
	// encoding types for the parameters added with "addRequestParams()"
	public static final int POST_ENCODE_FORMDATA = 1;
	/**
	 * Only POST_ENCODE_FORMDATA is a default. Both constructors leave postEncodeType at FORMDATA
	 * unless one is passed in.
	 */
	public static final int POST_ENCODE_URL = 2;
	public static final int POST_ENCODE_FORMDATA_NO_CONTENT_TYPE = 3;
	/**
	 * The REQUEST_BODY values overlap in number with the POST_ENCODE values, so they must not be
	 * mixed up between fields.
	 */
	public static final int REQUEST_BODY_TEXT = 1;
	public static final int REQUEST_BODY_JSON = 2;
	// constants for defining download filename
	// download filename will be set to the current time
	// in milliseconds
	public static final int DOWNLOAD_FILENAME_TIMESTAMP = 1;
	// download filename will be set as it is in the download url
	public static final int DOWNLOAD_FILENAME_URL = 2;
	// download filename will be set as it is in the response
	// streams header
	public static final int DOWNLOAD_FILENAME_SERVER = 3;

	// flag to tell HttpClient to cancel operation associated with request
	private boolean cancel;
	// flag to tell HttpClient to give callback to developer
	private boolean cancelCallback;

	// required parameter
	// required parameter - connection url
	private String url;
	// request method
	private int method;
	// it is optional, with Http GET method no need to set it
	private int postEncodeType = POST_ENCODE_FORMDATA;
	// it is optional, by default it will be REQUEST_BODY_TEXT
	private int requestBodyType = REQUEST_BODY_TEXT;
	// it is optional, by default there is no request body
	private String reqBody;
	
	//Request headers ArrayList
	private ArrayList<HttpNameValue> alHeaderParams;	
	// optional, ArrayList of request params
	private ArrayList<HttpNameValue> alRequestParams;
	// optional, request timeout, if not set use the default timeout
	private int timeoutHttpSocket = 30000;
	// optional, HttpClient connection timeout
	private int timeoutHttpConnection = 30000;

	/**
	 * Used as the key for callback lookup in HttpManager, so ids should be unique among requests
	 * in flight.
	 */
	private int mId;

	// to enabled download request to server
	private boolean download;
	// for zip file download request to server and unzip
	private boolean unzip;
	// to cache the download file or not
	private boolean caching;

	// how the filename of the downloaded resource is chosen
	private int downloadFileNameType;

    private String downloadFile;
	// the folder where to save the downloaded file
	private String downloadDirectory = "";
	
	private HttpReader mHttpReader;

    private Context context;
	/**
	 * The context reaches HttpManager.getInstance only if this request is the first one to create
	 * the singleton.
	 */
	public HttpRequest(int id, String url, int method, int postEncodeType, Context context){
		this.mId = id;
		this.alHeaderParams = new ArrayList<HttpNameValue>();
		this.alRequestParams = new ArrayList<HttpNameValue>();
		this.context = context;
		setUrl(url);
		setMethod(method);
		setPostEncodeType(postEncodeType);
	}

    public HttpRequest(int id, String url, int method, Context context){
        this.mId = id;
        this.alHeaderParams = new ArrayList<HttpNameValue>();
        this.alRequestParams = new ArrayList<HttpNameValue>();
        this.context = context;
        setUrl(url);
        setMethod(method);
    }

	// whether the downloaded file should be cached
	public boolean isCaching() {
		return caching;
	}
	
	public ArrayList<HttpNameValue> getAlRequestParams() {
		return alRequestParams;
	}
	
	/**
	 * Replaces the list held by this request. Passing null makes later addRequestParams calls
	 * throw.
	 */
	public void setAlRequestParams(ArrayList<HttpNameValue> alRequestParams) {
		this.alRequestParams = alRequestParams;
	}
	
	//getter and setter of Headers ArrayList
	public ArrayList<HttpNameValue> getAlHeaderParams() {
		return alHeaderParams;
	}

	public void setAlHeaderParams(ArrayList<HttpNameValue> alHeaderParams) {
		this.alHeaderParams = alHeaderParams;
	}

	public boolean isUnzip() {
		return unzip;
	}

	public HttpRequest addHeaderParams(String key, String value){
		this.alHeaderParams.add(new HttpNameValue(key, value));
		return this;
	}

	public HttpRequest addHeaderParams(ArrayList<HttpNameValue> alMap){
		this.alHeaderParams.addAll(alMap);
		return this;
	}
	
	public HttpRequest addRequestParams(String key, String value){
		this.alRequestParams.add(new HttpNameValue(key, value));
		return this;
	}

	public HttpRequest addRequestParams(String key, File value){
		this.alRequestParams.add(new HttpNameValue(key, value));
		return this;
	}

	public HttpRequest addRequestParams(ArrayList<HttpNameValue> alMap){
		this.alRequestParams.addAll(alMap);
		return this;
	}
	
	public HttpRequest addRequestBody(String body){
		this.reqBody = body;
		return this;
	}
	
	public HttpRequest addRequestBody(String body, int requestBodyType){
		this.reqBody = body;
		this.requestBodyType = requestBodyType;
		return this;
	}

	/**
	 * downloadFileNameType starts at 0, so a request that never calls this throws code 90005 in
	 * getDownloadedFileName.
	 */
	public HttpRequest downloadFile(String folderPath, int fileNameType, boolean caching){
		this.download = true;
		this.caching = caching;
		this.downloadDirectory = folderPath;
		this.downloadFileNameType = fileNameType;
		return this;
	}

	public HttpRequest downloadAndUnzip(String folderPath, int fileNameType, boolean caching){
		// The unzip flag is set before delegating, and downloadFile does not reset it.
		this.unzip = true;
		return downloadFile(folderPath, fileNameType, caching);
	}

	public File getDownloadedFileName(String filename) throws HttpException {
		File file = null;
		switch(this.downloadFileNameType){
			case DOWNLOAD_FILENAME_TIMESTAMP :
				// Example: a download at 1700000000000 ms gives "1700000000000.dat". Two downloads
				// in the same millisecond get the same name.
				file = new File(downloadDirectory, System.currentTimeMillis() + ".dat");
				break;
			case DOWNLOAD_FILENAME_URL :
				file = new File(downloadDirectory, this.url.substring(this.url.lastIndexOf('/') + 1));
				break;
			case DOWNLOAD_FILENAME_SERVER :
				String baseName = (filename == null) ? null : lastPathSegment(filename);
				// Stripping to the last segment and rejecting "", "." and ".." keeps a
				// server-supplied name inside downloadDirectory.
				if(baseName == null || baseName.length() == 0 || ".".equals(baseName) || "..".equals(baseName)){
					throw new HttpException(90006, "Response header does not have valid 'Content-Disposition'");
				}
				file = new File(downloadDirectory, baseName);
				break;
			default:
				throw new HttpException(90005, "Invalid download filename type (" + downloadFileNameType + ")");
		}
		return file;
	}

	// returns the part of the name after the last '/' or '\'
	private static String lastPathSegment(String name) {
		// Both separators are checked. Example: "..\\x/y.txt" gives "y.txt", and "abc" gives "abc"
		// because index -1 becomes 0.
		int index = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		return name.substring(index + 1).trim();
	}

	public HttpRequest setHttpReader(HttpReader reader) {
		this.mHttpReader = reader;
		return this;
	}

	public boolean isCancel(){
		return cancel;
	}
	
	public boolean isCancelCallback(){
		return cancelCallback;
	}
	
	public void setCancel(boolean cancel, boolean cancelCallback){
		this.cancel = cancel;
		this.cancelCallback = cancelCallback;
	}

	public String getUrl() {
		return url;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	
	public int getMethod() {
		return method;
	}
	
	public void setMethod(int method) {
		this.method = method;
	}
	
	public int getPostEncodeType() {
		return postEncodeType;
	}
	
	public void setPostEncodeType(int postEncodeType) {
		this.postEncodeType = postEncodeType;
	}

	public String getReqBody() {
		return reqBody;
	}

	public HttpRequest setReqBody(String reqBody) {
		this.reqBody = reqBody;
		return this;
	}

	public int getRequestBodyType() {
		return requestBodyType;
	}

	public void setRequestBodyType(int requestBodyType) {
		this.requestBodyType = requestBodyType;
	}

	public int getTimeoutHttpSocket() {
		return timeoutHttpSocket;
	}

	public void setTimeoutHttpSocket(int timeoutHttpSocket) {
		this.timeoutHttpSocket = timeoutHttpSocket;
	}

	public int getTimeoutHttpConnection() {
		return timeoutHttpConnection;
	}

	public void setTimeoutHttpConnection(int timeoutHttpConnection) {
		this.timeoutHttpConnection = timeoutHttpConnection;
	}

	public boolean isDownload() {
		return download;
	}

	public String getDownloadDirectory() {
		return downloadDirectory;
	}

	public HttpReader getResponseReader(){
		return mHttpReader;
	}

    /**
     * The callback is registered under getId(), replacing any callback already registered for that
     * id.
     */
    public void executeInBackground(HttpCallback callback){
        HttpManager.getInstance(context).executeHttpRequestInBackground(this, callback);
    }

    public HttpResponse executeOnCurrentThread() throws Exception{
        return HttpManager.getInstance(context).executeHttpRequest(this);
    }

	public int getId(){
		return mId;
	}
}
