/*
 * Fetches the guide, disclaimer, main configuration and app version as JSON and maps them with
 * Gson, and saves or reloads the guide and disclaimer as files in the app cache directory. The two
 * URL readers use the url from setUrl, so it must be set first. source, reader and response are
 * instance state reused across calls, so one instance must not serve several threads at once.
 */
package com.dorlezo.medicapp.parsers;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dorlezo.medicapp.api.ApiConstants;
import com.dorlezo.medicapp.models.Disclaimer;
import com.dorlezo.medicapp.models.Eguide;
import com.dorlezo.medicapp.models.MainConfigJSON;
import com.dorlezo.medicapp.models.Version;
import com.dorlezo.medicapp.util.HTTPServices;
import com.dorlezo.medicapp.util.JSONUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class JSONParser implements HTTPServices.ErrorStatusCodeListener {

	private String url;
	/**
	 * Holds the last config result; getMainConfigJSON returns it when parsing fails, which before
	 * any success is a default object with statusCode 200.
	 */
	private MainConfigJSON response = new MainConfigJSON();
	private InputStream source;
	private Reader reader;
	File cacheDir;
	private final File cacheFile;

	// ________________parsers for eguide
	public void setUrl(String url) {
		this.url = url;
	}

	public JSONParser(Context appContext) {
		this.cacheDir = appContext.getCacheDir();
		// The guide cache is always cache.json in the app cache directory; the disclaimer uses
		// termscache.json beside it.
		this.cacheFile = new File(cacheDir, "cache.json");
	}

	InputStream getStreamFromUrl() throws IOException {
		HttpParams httpParameters = new BasicHttpParams();
		int timeoutConnection = 5000;
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				timeoutConnection);
		HttpConnectionParams.setSoTimeout(httpParameters, ApiConstants.CONNECTION_TIMEOUT);

		DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);

		HttpGet httpGet = new HttpGet(this.url);

		HttpResponse httpResponse = httpclient.execute(httpGet);
		HttpEntity httpEntity = httpResponse.getEntity();
		return httpEntity.getContent();
	}

	public Eguide getEguideFromUrl() throws IOException {
		Gson gson = new Gson();
		// Gson fills @SerializedName fields by their keys and unannotated fields such as
		// disclaimers and information by the field name.
		Reader in = new InputStreamReader(getStreamFromUrl());
		Eguide ret = gson.fromJson(in, Eguide.class);
		in.close();
		return ret;
	}

	public Disclaimer getTermsAndConditionsFromUrl() throws IOException {
		Gson gson = new Gson();
		Reader in = new InputStreamReader(getStreamFromUrl());
		Disclaimer res = gson.fromJson(in, Disclaimer.class);
		in.close();
		return res;
	}

	// _______disclaimers_and_finished writers

	public boolean saveAppJSONFile(Eguide jsonData) {
		try {
			BufferedWriter writer = new BufferedWriter(new FileWriter(
					cacheFile));
			Gson gson = new Gson();
			// Writes the whole Eguide tree, including section and asset lists, so
			// loadEguideFromFile can rebuild it without a network call.
			gson.toJson(jsonData, Eguide.class, writer);
			writer.close();
			return true;
		} catch (IOException e) {
			Log.e(JSONUtil.class.getName(),
					"EXCEPTION in saveAppJSONFile(" + cacheFile.getAbsolutePath() + "): " + e, e);
		}
		return false;
	}

	public boolean saveDisclaimerJSONFile(Disclaimer jsonData) {
		try {
			File disclaimer = new File(cacheDir, "termscache.json");
			BufferedWriter writer = new BufferedWriter(new FileWriter(
					disclaimer));
			Gson gson = new Gson();
			gson.toJson(jsonData, Disclaimer.class, writer);
			writer.close();
			return true;
		} catch (IOException e) {
			Log.e(JSONUtil.class.getName(),
					"EXCEPTION in saveAppJSONFile(" + cacheFile.getAbsolutePath() + "): " + e, e);
		}
		return false;
	}
	// ------------------------ cache readers

	public Eguide loadEguideFromFile() throws FileNotFoundException {
		Gson gson = new Gson();
		return gson.fromJson(new FileReader(cacheFile), Eguide.class);
	}

	public Disclaimer loadDisclaimerFromFile() throws FileNotFoundException {
		File disclaimernew = new File(cacheDir, "termscache.json");
		Gson gson = new Gson();
		return gson.fromJson(new FileReader(disclaimernew), Disclaimer.class);
	}

	/**
	 * Reads the whole stream as UTF-8 text, 1024 chars at a time, and closes the stream even when
	 * reading fails; a null stream is rejected first.
	 */
	private String myReadAll(InputStream stream) throws IOException {
		// Ensure that the stream is readable
		if (stream == null)
			throw new IllegalArgumentException(JSONUtil.class.getName()
					+ ".readAll() was passed a null stream!");

		Writer writer = new StringWriter();

		char[] buffer = new char[1024];
		try {
			reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
			int n;
			while ((n = reader.read(buffer)) != -1) {
				writer.write(buffer, 0, n);
			}
		} finally {
			stream.close();
		}
		return writer.toString();
	}

	public MainConfigJSON getMainConfigJSON(String url) {
		// Registering first lets onFinishGettingStatusCode write any status HTTPServices reports
		// onto response.
		HTTPServices.setListener(this);

		source = HTTPServices.retrieveStream(url);
		Gson gson = new Gson();
		try {
			reader = new InputStreamReader(source);
			response = gson.fromJson(reader, MainConfigJSON.class);
		} catch (JsonSyntaxException e) {
			return response;
		} catch (NullPointerException e) {
			return response;
		} catch (IllegalStateException e) {
			return response;
		}

		return response;
	}

	public Version getVersionFromUrl(List<NameValuePair> credentials) {
		Gson gson = new Gson();
		Version response = null;
		try {
			String modified_url = ApiConstants
					.getCurrentAppVersion(credentials);
			source = HTTPServices.retrieveStream(modified_url);
			// A null stream gives a null Version, and so does any parse failure, since response
			// stays null until fromJson returns.
			if (source != null) {
				reader = new InputStreamReader(source);
				response = gson.fromJson(reader, Version.class);
			} else {
				response = null;
			}
		} catch (JsonSyntaxException e) {
			return response;
		} catch (NullPointerException e) {
			return response;
		} catch (IllegalStateException e) {
			return response;
		}

		return response;
	}

	@Override
	public void onFinishGettingStatusCode(int statusCode) {
		// Only non-200 codes are recorded; with a null response the code is just logged.
		if (statusCode != 200) {
			if (response != null) {
				response.statusCode = statusCode;
			}
			Log.d("status code is ", String.valueOf(statusCode));
		}
	}
}
