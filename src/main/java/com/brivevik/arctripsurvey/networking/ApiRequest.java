/*
 * Builds HttpRequest objects for a small fixed set of survey-backend and Google nearby-place
 * calls, each chosen by an int request id. The id drives three lookups: getPath gives the URL,
 * getMethod gives GET or POST, and getReader supplies a parser that turns the response stream into
 * a WrapperGoolgeNearbyPlaces or a ResponseData. createJsonBodyRequest attaches a JSON body and
 * headers, and createRequestEmail appends an email query parameter. One instance is shared through
 * getInstance, which keeps the context and database from the first call.
 */
package com.brivevik.arctripsurvey.networking;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.JsonReader;

import com.zaltario.adroithttplibrary.HttpNameValue;
import com.zaltario.adroithttplibrary.HttpReader;
import com.zaltario.adroithttplibrary.HttpRequest;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class ApiRequest {

	public static final int GOOGLEPLACESEARCH=1;
	public static final int DEMOGRAPHIC_QUE=2;
	public static final int EMAIL_LOGIN=3;
	public static final int SAVE_STOP=4;
	public static final int CONTACT=5;

	/**
	 * The base URL comes from the survey.api system property, falling back to the default, and the
	 * four backend endpoints below are built from it once when the class loads.
	 */
	private static final String API = System.getProperty("survey.api", "https://survey-api.example/mobapi/");
	private static final String HOUSEHOLD_DATA_API = API + "savehousehold";
	private static final String LOGIN_API = API + "addupdateemailtohh?";
	private static final String SAVE_STOP_API = API + "savetrip";
	private static final String CONTACT_API = API + "sendmailtoreq";

	private static ApiRequest instance;
	private Context context;
	private SQLiteDatabase sqLiteDatabase;

	private ApiRequest(Context context, SQLiteDatabase sqLiteDatabase) {
		this.context = context;
		this.sqLiteDatabase = sqLiteDatabase;
	}

	public static ApiRequest getInstance(Context context, SQLiteDatabase sqLiteDatabase) {
		// Later calls return the first instance even when they pass a different context or
		// database.
		if (instance==null){
			instance = new ApiRequest(context, sqLiteDatabase);
		}
		return instance;
	}

	private synchronized String getPath(int requestId) {
		// An id with no case, for example 0, yields an empty path.
		String path = "";
		switch (requestId) {
		case GOOGLEPLACESEARCH:
			path = "https://maps.googleapis.com/maps/api/place/nearbysearch/json";
			break;
		case DEMOGRAPHIC_QUE:
			path = HOUSEHOLD_DATA_API;
			break;
		case EMAIL_LOGIN:
			path = LOGIN_API;
			break;
		case SAVE_STOP:
			path = SAVE_STOP_API;
			break;
		case CONTACT:
			path = CONTACT_API;
			break;
		default:
			break; 
		}
		return path;
	}

	private synchronized int getMethod(int requestId){
		// An unknown id falls back to GET.
		int method=HttpRequest.GET;
		switch (requestId) {
		case GOOGLEPLACESEARCH:
			method=HttpRequest.GET;
			break;
		case DEMOGRAPHIC_QUE:
			method=HttpRequest.POST;
			break;
		case EMAIL_LOGIN:
			method=HttpRequest.GET;
			break;
		case SAVE_STOP:
			method=HttpRequest.POST;
			break;
		case CONTACT:
			method=HttpRequest.POST;
			break;
		default:
			break; 
		}
		return method;
	}

	private synchronized HttpReader getReader(int requestId){
		// EMAIL_LOGIN and unknown ids have no reader and get null, which is why both create
		// methods check before calling setHttpReader.
		HttpReader httpReader=null;
		switch (requestId) {
		case GOOGLEPLACESEARCH:
			httpReader = getGoogleNearbyPlaceReader();
			break;
		case DEMOGRAPHIC_QUE:
			httpReader = getResponseReader();
			break;
		case SAVE_STOP:
			httpReader = getResponseReader();
			break;
		case CONTACT:
			httpReader = getResponseReader();
			break;
		default:
			break;
		}
		return httpReader;
	}

	private synchronized HttpReader getGoogleNearbyPlaceReader() {
		return new HttpReader() {
			@Override
			public Object readInputStream(InputStreamReader inputStreamReader) throws IOException {
				WrapperGoolgeNearbyPlaces googleModel = new WrapperGoolgeNearbyPlaces();
				try {
					JsonReader jsonReader = new JsonReader(inputStreamReader);
					// Lenient mode lets the parser accept JSON that does not strictly follow the
					// standard.
					jsonReader.setLenient(true);
					googleModel.parseJsonReader(jsonReader);

				} catch (Exception e) {
					// The stack trace is printed and the same exception is rethrown, so the
					// request layer still sees the failure.
					e.printStackTrace();
					throw e;
				}

				return googleModel;
			}
		};
	}

	private synchronized HttpReader getResponseReader() {
		return new HttpReader() {
			@Override
			public Object readInputStream(InputStreamReader inputStreamReader) throws IOException {
				// The object is created before parsing but is returned only if parsing finishes
				// without an exception.
				ResponseData responseData = new ResponseData();
				try {
					JsonReader jsonReader = new JsonReader(inputStreamReader);
					jsonReader.setLenient(true);
					responseData.parseJsonReader(jsonReader);

				} catch (Exception e) {
					e.printStackTrace();
					throw e;
				}
				return responseData;
			}
		};
	}

	public HttpRequest createJsonBodyRequest(int requestId, String json, ArrayList<HttpNameValue> headerParams) {
		// The body type is always set to JSON below, whether or not a body was given.
		HttpRequest httpApiRequest = new HttpRequest(requestId, getPath(requestId), getMethod(requestId), HttpRequest.POST_ENCODE_FORMDATA,context);
		// A null or empty json sets no body.
		if (json != null && json.length() > 0) {
			httpApiRequest.setReqBody(json);
		}
		httpApiRequest.setRequestBodyType(HttpRequest.REQUEST_BODY_JSON);
		if (headerParams!=null && headerParams.size()>0) {
			httpApiRequest.addHeaderParams(headerParams);
		}
		
		HttpReader httpReader = getReader(requestId);

		if(httpReader != null){
			httpApiRequest.setHttpReader(httpReader);
		}
		return httpApiRequest;
	}

	public HttpRequest createRequestEmail(int requestId, String email) {
		// The email value is encoded and appended right after the "?" that ends LOGIN_API.
		HttpRequest httpApiRequest = new HttpRequest(requestId, getPath(requestId)+"email="+Uri.encode(email), getMethod(requestId), HttpRequest.POST_ENCODE_FORMDATA,context);

		// For EMAIL_LOGIN getReader returns null, so no reader is attached here.
		HttpReader httpReader = getReader(requestId);

		if(httpReader != null){
			httpApiRequest.setHttpReader(httpReader);
		}
		return httpApiRequest;
	}
}
