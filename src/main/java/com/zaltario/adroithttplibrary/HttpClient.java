/*
 * Sends one HTTP request described by an HttpRequest through HttpURLConnection and turns the
 * outcome into an HttpResponse, reporting start, success, cancel and error through HttpManager
 * callbacks. getServerResponse builds the URL, may answer a download from the SQLite cache, and
 * then sets headers and the method. It writes a URL-encoded, multipart or raw body, and then
 * either saves the reply to a file (unzipping it if asked and recording a cache row) or reads it
 * as text or through the request's response reader. Cancellation is polled with request.isCancel()
 * between steps and inside the copy loops. Exceptions raised inside the main try block, including
 * the HttpExceptions it throws itself, are caught at its end and returned inside an HttpResponse
 * instead of being thrown.
 */
package com.zaltario.adroithttplibrary;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * Holds no per-request state; the only fields are the fixed strings used to frame multipart
 * bodies, so one instance can serve many calls.
 */
class HttpClient {
	public static final String DEBUG_TAG = "TestNetLib";
	/**
	 * Each multipart part opens with crlf + twoHyphens + boundary + crlf, and the body closes with
	 * crlf + twoHyphens + boundary + twoHyphens, so the boundary must match the one sent in the
	 * Content-Type header.
	 */
	private final String crlf = "\r\n";
	private final String twoHyphens = "--";
	private final String boundary = "----WebKitFormBoundary7MA4YWxkTrZu0gW";
	
	public HttpClient() {	
	}
	
	/**
	 * The database is used only for download caching, to look up a cached file before connecting
	 * and to insert a row after a fresh download.
	 */
	public HttpResponse getServerResponse(final HttpManager httpManager,final HttpRequest request,SQLiteDatabase database) {		
		// Declared outside the try block so the catch block can close whichever of these streams
		// were opened before a failure.
		OutputStream out = null;
		InputStream in = null;
		ZipInputStream zin = null;
		HttpURLConnection urlConnection = null;
		InputStreamReader inr = null;
		
		// Checked before the start callback, so a request cancelled in advance gets only the
		// cancel callback and never opens a connection.
		if(request.isCancel()) {
			httpManager.callRequestCancelCallback(request);
			return new HttpResponse(new HttpException(90003, "Request is cancelled!"));
		}
		
		httpManager.callRequestStartCallback(request);

		try {
			// Method 1 is GET: params go into the query string
			if(request.getMethod() == HttpRequest.GET) {
				if(request.getAlRequestParams().size() > 0) {
					String url = request.getUrl();
					
					for (int i = 0; i < request.getAlRequestParams().size(); i++) {
						if(i == 0) {
							url = url + "?" + URLEncoder.encode(request.getAlRequestParams().get(i).getName(),"UTF-8") + "=";
						}
						else {
							url = url + "&" + URLEncoder.encode(request.getAlRequestParams().get(i).getName(),"UTF-8") + "=";
						}						
						url = url + URLEncoder.encode(request.getAlRequestParams().get(i).getValue(),"UTF-8");
					}
					request.setUrl(url);
				}
			}

			//Create url object.
			URL url = new URL(request.getUrl());
			// A cached download is returned before any connection is opened, with the success
			// callback as for a fresh download.
			if(request.isDownload() && (request.getDownloadDirectory().trim().length() > 0  && request.isCaching())) {
				HttpCache httpCache = HttpCache.getHttpCacheByUrl(database,request.getUrl());
				if(httpCache != null) {
					String cachepath = httpCache.getCachepath();
					File httpFile = new File(cachepath);
					HttpResponse httpResponse = new HttpResponse(httpFile);
					httpManager.callRequestSuccessCallback(request, httpResponse);
					return httpResponse;
				}
			}
			if(httpManager.isDebug()) {
				Log.d(DEBUG_TAG, "HttpClient URL : " + request.getMethod() + ":" + request.getUrl());
			}
			// openConnection does not contact the server yet, which is why timeouts, headers and
			// the method can still be set before the body is written.
			urlConnection = (HttpURLConnection) url.openConnection();			
			urlConnection.setReadTimeout(request.getTimeoutHttpSocket());
			urlConnection.setConnectTimeout(request.getTimeoutHttpConnection());
			
			//Set Request Header.
			urlConnection.setDoInput(true);
			// Output is enabled only for non-GET methods, because getOutputStream is needed below
			// to write params or a body.
			urlConnection.setDoOutput(request.getMethod() != HttpRequest.GET);
			urlConnection.setUseCaches(false);
			urlConnection.setRequestProperty("Connection", "Keep-Alive");
			urlConnection.setRequestProperty("Cache-Control", "no-cache");		
			
			// Caller headers are applied after the two defaults, and setRequestProperty replaces a
			// value, so a caller header of the same name wins. A Content-Type set later for the
			// body replaces a caller's Content-Type in turn.
			for (HttpNameValue headers : request.getAlHeaderParams()) {
				urlConnection.setRequestProperty(headers.getName(), headers.getValue());
				if(httpManager.isDebug()) {
					Log.d(DEBUG_TAG, "HttpClient Header : " + headers.getName() + ":" + headers.getValue());
				}
			}
			
			// An unknown method constant throws HttpException 90001, which the catch block turns
			// into an error response.
			switch (request.getMethod()) {
				case HttpRequest.GET:
					urlConnection.setRequestMethod("GET");
					break;
				case HttpRequest.POST:
					urlConnection.setRequestMethod("POST");
					break;
				case HttpRequest.PUT:
					urlConnection.setRequestMethod("PUT");
					break;
				case HttpRequest.DELETE:
					urlConnection.setRequestMethod("DELETE");
					break;
				case HttpRequest.PATCH:
					urlConnection.setRequestMethod("PATCH");
					break;
				default:
					throw new HttpException(90001, "Invalid request type (" + request.getMethod() + ")");
			}
			
			//Add Post params.
			if(request.getAlRequestParams().size() > 0 && request.getMethod() != HttpRequest.GET) {
				switch (request.getPostEncodeType()) {
					// Example: params q="a&b" and n=1 give the body q=a%26b&n=1.
					case HttpRequest.POST_ENCODE_URL:
						urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
						out = urlConnection.getOutputStream();
						StringBuilder sb = new StringBuilder();
						boolean first = true;
						for (int i = 0; i < request.getAlRequestParams().size(); i++) {
							HttpNameValue httpNameValue = request.getAlRequestParams().get(i);
							if (first)
								first = false;
							else
								sb.append("&");
							sb.append(URLEncoder.encode(httpNameValue.getName(), "UTF-8"));
							sb.append("=");
							sb.append(URLEncoder.encode(httpNameValue.getValue(), "UTF-8"));
						}
						if(httpManager.isDebug()) {
							Log.d(DEBUG_TAG, "HttpClient URL ENCODE Param" +sb.toString());
						}
						out.write(sb.toString().getBytes());
						out.flush();
						out.close();
						break;
					// Both types write the same multipart body; the NO_CONTENT_TYPE variant leaves
					// the Content-Type header to whatever the caller's headers set.
					case HttpRequest.POST_ENCODE_FORMDATA:
					case HttpRequest.POST_ENCODE_FORMDATA_NO_CONTENT_TYPE:
						// Type 1 is multipart form data
						if(request.getPostEncodeType() == HttpRequest.POST_ENCODE_FORMDATA) {
							urlConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
						}
						out = urlConnection.getOutputStream();
						HttpNameValue nameValueParam = null;
						// A param whose type is neither 1 nor 2 still gets a boundary line but no
						// headers or content.
						for (int i = 0; i < request.getAlRequestParams().size(); i++) {
							nameValueParam = request.getAlRequestParams().get(i);
							out.write((crlf + twoHyphens + boundary + crlf).getBytes());
							// Type 2 is a file part
							if (nameValueParam.getType() == 2) {
								if(httpManager.isDebug()) {
									Log.d(DEBUG_TAG, "HttpClient Form File : " + nameValueParam.getName() + ":" + nameValueParam.getFile().getName());
								}
								// Every file part is labelled image/jpeg, and a blank line must
								// follow the part headers before the file bytes.
								out.write(("Content-Disposition: form-data; name=\""	+ nameValueParam.getName() + "\"; filename=\"" + nameValueParam.getFile().getName() + "\"" + crlf+ "Content-Type: image/jpeg" + crlf).getBytes());
								out.write(crlf.getBytes());
								File file = nameValueParam.getFile();
								FileInputStream fis = new FileInputStream(file);
								try {
									byte[] dataBuffer = new byte[1024];
									int nRead = 0;
									// Stops copying as soon as the request is cancelled, leaving
									// the stream open so the cancel check below can abort with
									// 90003.
									while ((nRead = fis.read(dataBuffer)) > 0 && !request.isCancel()) {
										out.write(dataBuffer, 0, nRead);
									}
								} finally {
									fis.close();
								}
								
								//Check if request is cancelled
								if(request.isCancel()) {
									if(httpManager.isDebug()) {
										Log.d(DEBUG_TAG, "HttpClient Request cancelled during execution");
									}
									throw new HttpException(90003, "Request is cancelled!");
								}
								
							}
							// Type 1 is a plain name/value part
							if (nameValueParam.getType() == 1) {
								if(httpManager.isDebug()) {
									Log.d(DEBUG_TAG, "HttpClient Form Param : " + nameValueParam.getName() + ":" + nameValueParam.getValue());
								}
								out.write(("Content-Disposition: form-data; name=\"" + nameValueParam.getName() + "\"" + crlf + crlf + nameValueParam.getValue()).getBytes());
							}
						}
						out.write((crlf + twoHyphens + boundary + twoHyphens).getBytes());
						out.flush();
						out.close();
						break;
					default:
						break;				
				}
			}
			
			//Send request body.
			if(request.getReqBody() != null && request.getReqBody().length() > 0) {
				if(request.getAlRequestParams().size() > 0) {
					throw new HttpException(90002, "Request body and Post params can be used same time");
				}
				if(httpManager.isDebug()) {
					Log.d(DEBUG_TAG, "HttpClient Req Body : " + request.getReqBody());
				}
				// Body type 2 is JSON
				if(request.getRequestBodyType() == HttpRequest.REQUEST_BODY_JSON) {
					urlConnection.setRequestProperty("Content-Type", "application/json");
				}
				else {
					urlConnection.setRequestProperty("Content-Type", "text/plain");
				}
				out = urlConnection.getOutputStream();
				out.write(request.getReqBody().getBytes());
				out.flush();
				out.close();
			}
			
			// getOutputStream already opens the connection when a body was written; connect is
			// then ignored, and it opens the connection for requests without a body.
			urlConnection.connect();
			if(httpManager.isDebug()) {
				Log.d(DEBUG_TAG, "HttpClient Response Code : " + urlConnection.getResponseCode());
			}
			// Only 200 and 201 count as success; every other status reads the error stream, which
			// is null when the server sends no body, and then ends in an HttpException without text.
			if(urlConnection.getResponseCode() == HttpsURLConnection.HTTP_OK || urlConnection.getResponseCode() == HttpsURLConnection.HTTP_CREATED) {
				in = urlConnection.getInputStream();
			}
			else {
				in = urlConnection.getErrorStream();
				if(in == null) {
					throw new HttpException(urlConnection.getResponseCode(), "");
				}
			}
			
			// The buffer stays empty when a response reader consumes the stream, so the debug log
			// and the error text are then empty.
			StringBuilder buffer = new StringBuilder();
			// A download with an error status skips this branch and falls into the text branch,
			// where the error body becomes the HttpException message.
			if(request.isDownload() && (urlConnection.getResponseCode() == HttpsURLConnection.HTTP_OK || urlConnection.getResponseCode() == HttpsURLConnection.HTTP_CREATED)) {
				if(request.getDownloadDirectory().trim().length() > 0) {
					//Create http file
					File httpFile = request.getDownloadedFileName(getServerFileName(urlConnection));
					if(httpManager.isDebug()) {
						Log.v(DEBUG_TAG,"HttpClient getServerResponse -- "+ urlConnection.getLastModified()+","+request.getUrl() +" ,"+ httpFile.getAbsolutePath()
								+" ,"+new Date(urlConnection.getDate()).toString()+","+new Date(urlConnection.getExpiration()).toString()
								+","+urlConnection.getContentLength()+" ,"+getMaxAgeFromHeader(urlConnection));
					}
					
					// A cancel stops the copy and leaves a partial file behind; no cancel callback
					// is made on this path, so the cancel is reported only through the error
					// callback in the catch block.
					FileOutputStream fos = new FileOutputStream(httpFile);
				    try {
					    byte[] data = new byte[1024];
					    int len = 0;
					    while ((len = in.read(data)) != -1 && !request.isCancel()) {
					        fos.write(data, 0, len);
					    }
					    fos.flush();
				    } finally {
					    fos.close();
				    }
				    in.close();
				    
				  //Check if request is cancelled
					if(request.isCancel()) {
						if(httpManager.isDebug()) {
							Log.d(DEBUG_TAG, "HttpClient Request cancelled during execution");
						}
						throw new HttpException(90003, "Request is cancelled!");
					}
				    
				    if(request.isUnzip()) {
						if(httpManager.isDebug()) {
							Log.v(DEBUG_TAG,"HttpClient getServerResponse -- Unzip started --"+httpFile+":"+request.getDownloadDirectory());
						}
						FileInputStream fin = new FileInputStream(httpFile);
					    BufferedInputStream bis = new BufferedInputStream(fin);
					    // Kept in a variable declared outside the try block so the catch block can
					    // close the archive if extraction fails.
					    zin = new ZipInputStream(bis);
						ZipEntry ze = null;
						while ((ze = zin.getNextEntry()) != null && !request.isCancel()) {		   
						    File f = new File(request.getDownloadDirectory(),ze.getName());
						    // Reject entries that resolve outside the download directory
						    String canonicalDir = new File(request.getDownloadDirectory()).getCanonicalPath();
						    String canonicalFile = f.getCanonicalPath();
						    if (!canonicalFile.equals(canonicalDir) && !canonicalFile.startsWith(canonicalDir + File.separator)) {
						    	throw new FileNotFoundException("Zip entry outside download directory: " + ze.getName());
						    }
						    // A directory entry creates itself, and a file entry creates its
						    // parent, so entries listed before their folders still extract.
						    File dirs = ze.isDirectory() ? f : f.getParentFile();
						    if (!dirs.isDirectory() && !dirs.mkdirs()) {
						    	throw new FileNotFoundException("Failed to ensure directory: " + dirs.getAbsolutePath());						    }
						    if (ze.isDirectory())
						        continue;
						    FileOutputStream fout = new FileOutputStream(f);
						    // The inner copy ignores cancellation; it is polled only between
						    // entries by the outer loop.
						    byte[] zipBuffer = new byte[8192];
						    try {
						    	int len;
						    while ((len = zin .read(zipBuffer)) != -1) {
						    	fout.write(zipBuffer, 0, len);
						    }
						    } finally {
						    	fout.close();
						    }
						    // ZipEntry.getTime returns -1 when the archive stores no time, so the
						    // file keeps its extraction time.
						    long time = ze.getTime();
						    if (time > 0)
						        f.setLastModified(time);
						}
				    	zin.close();
				    	if(httpManager.isDebug()) {
							Log.v(DEBUG_TAG,"HttpClient getServerResponse -- Unzip completed");
				    	}
				    	
				    	//Check if request is cancelled
						if(request.isCancel()) {
							if(httpManager.isDebug()) {
								Log.d(DEBUG_TAG, "HttpClient Request cancelled during execution");
							}
							throw new HttpException(90003, "Request is cancelled!");
						}
				    }
				    
				  //Inserting into database
					HttpCache httpCache = new HttpCache();
					httpCache.setUrl(request.getUrl());
					httpCache.setCachepath(httpFile.getAbsolutePath());
					httpCache.setAccesstime(urlConnection.getDate());
					httpCache.setExpiretime(urlConnection.getExpiration());
					httpCache.setContentlengh(urlConnection.getContentLength());
					httpCache.setMaxage(getMaxAgeFromHeader(urlConnection));
					final long cacheId = httpCache.insertIntoDatabase(database);
					if(httpManager.isDebug()) {
						Log.v(DEBUG_TAG,"HttpClient getServerResponse -- inserted cache id :"+cacheId);
					}
					urlConnection.disconnect();
					HttpResponse httpResponse = new HttpResponse(httpFile);
					httpManager.callRequestSuccessCallback(request, httpResponse);
					return httpResponse;
				}
				else {
					throw new HttpException(90004, "Invalid or empty download file directory!");					
				}				
			}
			else {
				// The reader uses the platform default charset.
				inr = new InputStreamReader(in);
				Object responseObject = null;
				if(request.getResponseReader() == null) {
					char[] bufferChar = new char[8192];
					int charSize = 0;
					while ((charSize = inr.read(bufferChar)) != -1 && !request.isCancel()) {
						buffer.append(bufferChar, 0, charSize);
					}
				}
				else {
					// The reader owns the whole stream and returns an object, which becomes the
					// response body in place of the text buffer.
					responseObject = request.getResponseReader().readInputStream(inr);
				}
				
				inr.close();
				in.close();
				
				// Log the response text.
				if(httpManager.isDebug()) {
					Log.d(DEBUG_TAG, "HttpClient Response/Error Text: " + buffer.toString());
				}
				
				urlConnection.disconnect();
				
				//Check if request is cancelled
				if(request.isCancel()) {
					if(httpManager.isDebug()) {
						Log.d(DEBUG_TAG, "HttpClient Request cancelled during execution");
					}
					
					// The cancel callback fires here, and the thrown exception then reaches the
					// catch block, so a request cancelled on this path gets both the cancel and
					// the error callback.
					httpManager.callRequestCancelCallback(request);
					
					throw new HttpException(90003, "Request is cancelled!");
				}
				
				if(urlConnection.getResponseCode() == HttpsURLConnection.HTTP_OK || urlConnection.getResponseCode() == HttpsURLConnection.HTTP_CREATED) {
					//Create Server Response
					HttpResponse httpResponse = null;
					
					if(responseObject != null) {
						// The response records the runtime class of the object that the reader
						// returned.
						httpResponse = new HttpResponse(responseObject.getClass(), responseObject);
					}
					else {
						httpResponse = new HttpResponse(buffer.toString());
					}				
					
					//Call request success callback
					httpManager.callRequestSuccessCallback(request, httpResponse);
					return httpResponse;
				}	
				else {
					// A non-success status that did have an error body is reported as an
					// HttpException carrying the status code and that body text.
					throw new HttpException(urlConnection.getResponseCode(),buffer.toString());
				}
			}
		}
		catch (Exception e) {
			// Each close is tried on its own so one failing close does not keep the others from
			// running; closing an already closed stream is harmless.
			if(out != null) {
				try {
					out.close();
				}
				catch (Exception eOut) {
					eOut.printStackTrace();
				}
			}
			if(inr != null) {
				try {
					inr.close();
				}
				catch (Exception einr) {
					einr.printStackTrace();
				}
			}
			if(in != null) {
				try {
					in.close();
				}
				catch (Exception einr) {
					einr.printStackTrace();
				}
			}
			if(zin != null) {
				try {
					zin.close();
				}
				catch (Exception einr) {
					einr.printStackTrace();
				}
			}
			if(urlConnection != null) {
				urlConnection.disconnect();
			}
			//Call request failure callback
			httpManager.callRequestErrorCallback(request, e);			
			e.printStackTrace();
			return new HttpResponse(e);
		}
	}
	
	/**
	 * Replaces the process-wide default socket factory for every later HttpsURLConnection; init
	 * with null key and trust managers makes the context use the platform defaults.
	 */
	private void useDefaultCertificateChecks() {
			// Use the platform's default trust managers and hostname verification
			SSLContext sc = null;

			try {
				sc = SSLContext.getInstance("SSL");
				sc.init(null, null, new SecureRandom());
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (KeyManagementException e) {
				e.printStackTrace();
			}

			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		}
	
	/**
	 * Returns null when the header is missing or has no "="; for example, filename=report.pdf
	 * gives report.pdf.
	 */
	private String getServerFileName(HttpURLConnection connection) {
		String serverFile = null;
		String contentDisposition = connection.getHeaderField("Content-Disposition");
		if(contentDisposition != null && contentDisposition.indexOf("=") != -1) {
			// Only the text after the first "=" is kept, and any path is cut at the last slash or
			// backslash, and quotes and spaces are removed. For example,
			// attachment; filename="../a/b.zip" gives b.zip.
			serverFile = contentDisposition.split("=")[1];
			int lastSeparator = Math.max(serverFile.lastIndexOf('/'), serverFile.lastIndexOf('\\'));
			if(lastSeparator != -1) {
				serverFile = serverFile.substring(lastSeparator + 1);
			}
			String bareName = serverFile.replace("\"", "").trim();
			// Names that are empty, "." or ".." once quotes and spaces are removed give null, so
			// the request picks the file name.
			if(bareName.length() == 0 || bareName.equals(".") || bareName.equals("..")) {
				serverFile = null;
			} else {
				serverFile = bareName;
			}
		}
		return serverFile;
	}
	
	/**
	 * Only the first comma-separated directive is parsed: "max-age=3600, public" gives 3600, while
	 * "no-cache, max-age=60" fails to parse and returns 0, as does a missing header.
	 */
	private long getMaxAgeFromHeader(HttpURLConnection urlConnection) {		
		long maxAge  = 0;
		String cacheControl = urlConnection.getHeaderField("Cache-Control");
		if(cacheControl == null) {
			return maxAge;
		}
		String[] caches = cacheControl.split(",");	
		try {
			maxAge =  Long.parseLong(caches[0].replace("max-age=", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return maxAge;
	}
}
