package com.jaldatra.lankadeepa.json;

import com.jaldatra.lankadeepa.data.App_Data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Talks to the news site's feed server. Every address is built from App_Data.jsonBaseUrl at the
 * time of the call, so changing it points the next call at another server.
 *
 * Bodies are read as ISO-8859-1, one char per byte of the server's UTF-8, as an HTTP client
 * reads a body that names no charset; the callers turn each string back with
 * getBytes("ISO-8859-1") and decode it as UTF-8. What is sent goes as UTF-8.
 */
public class JSONAppData {

	static final int TIMEOUT = 20000;

	/** News feeds of categories 0 to 4, newest first. */
	public JSONArray getAllEsana() throws IOException, JSONException {
		return new JSONArray(get("esana"));
	}

	public JSONArray getAllRasavindana() throws IOException, JSONException {
		return new JSONArray(get("rasavindana"));
	}

	public JSONArray getAllKelimadala() throws IOException, JSONException {
		return new JSONArray(get("kelimadala"));
	}

	public JSONArray getAllWorldNews() throws IOException, JSONException {
		return new JSONArray(get("worldnews"));
	}

	public JSONArray getAllDeyyoSakki() throws IOException, JSONException {
		return new JSONArray(get("deyyosakki"));
	}

	/** Video articles: each description holds an iframe whose src starts with "//". */
	public JSONArray getAllVideos() throws IOException, JSONException {
		return new JSONArray(get("videos"));
	}

	/** The home slider's pictures, each with its limg. */
	public JSONArray getAllImages() throws IOException, JSONException {
		return new JSONArray(get("images"));
	}

	/** Gallery albums; each description holds the album's img tags. */
	public JSONArray getAllImageGallery() throws IOException, JSONException {
		return new JSONArray(get("gallery"));
	}

	public JSONArray getAllZodiac() throws IOException, JSONException {
		return new JSONArray(get("zodiac"));
	}

	public JSONArray getAllCartoons() throws IOException, JSONException {
		return new JSONArray(get("cartoons"));
	}

	/** Bottom ads, titled "home" or "inner". */
	public JSONArray getBottomAd() throws IOException, JSONException {
		return new JSONArray(get("bottomad"));
	}

	/** Colombo's weather, {"main":{"temp":...}} in Kelvin. */
	public JSONObject getWeather() throws IOException, JSONException {
		return new JSONObject(get("weather"));
	}

	/**
	 * Posts a comment for the editors to approve. Returns the server's answer, or null when the
	 * send failed: the caller has no try, so nothing is thrown.
	 */
	public String submitComment(String newsId, String name, String email, String comment,
			String ip) {
		try {
			byte[] body = ("news_id=" + encode(newsId) + "&name=" + encode(name) + "&email="
					+ encode(email) + "&comment=" + encode(comment) + "&ip=" + encode(ip))
					.getBytes("UTF-8");
			return post("comment", "application/x-www-form-urlencoded; charset=UTF-8", body);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Sends a news item as multipart/form-data. With a non-empty filePath that file goes along
	 * as "photo" under fileName, and the server then serves it at App_Data.imageBaseUrl + fileName.
	 * Returns the server's answer.
	 */
	public String submitYourVoiceImage(String name, String phone, String title, String content,
			String filePath, String fileName) throws IOException {
		String boundary = "----newsform" + System.currentTimeMillis();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		String[] fields = { "name", name, "phone", phone, "title", title, "content", content };
		for (int i = 0; i < fields.length; i += 2)
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
					+ fields[i] + "\"\r\n\r\n" + fields[i + 1] + "\r\n").getBytes("UTF-8"));
		if (filePath != null && filePath.length() > 0) {
			if (fileName == null || fileName.length() == 0)
				fileName = new File(filePath).getName();
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"photo\"; filename=\""
					+ fileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			body.write(readAll(new FileInputStream(new File(filePath))));
			body.write("\r\n".getBytes("UTF-8"));
		}
		body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		return post("yourvoice", "multipart/form-data; boundary=" + boundary, body.toByteArray());
	}

	private static String encode(String s) throws IOException {
		return URLEncoder.encode(s == null ? "" : s, "UTF-8");
	}

	private static HttpURLConnection open(String action) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(App_Data.jsonBaseUrl + action)
				.openConnection();
		con.setConnectTimeout(TIMEOUT);
		con.setReadTimeout(TIMEOUT);
		return con;
	}

	private static String get(String feed) throws IOException {
		return read(open(feed));
	}

	private static String post(String action, String type, byte[] body) throws IOException {
		HttpURLConnection con = open(action);
		con.setDoOutput(true);
		con.setRequestMethod("POST");
		con.setRequestProperty("Content-Type", type);
		con.setFixedLengthStreamingMode(body.length);
		OutputStream out = con.getOutputStream();
		out.write(body);
		out.close();
		return read(con);
	}

	/** The body of a 2xx answer as ISO-8859-1; any other status throws. */
	private static String read(HttpURLConnection con) throws IOException {
		try {
			int status = con.getResponseCode();
			if (status / 100 != 2) {
				InputStream error = con.getErrorStream();
				throw new IOException("HTTP " + status + " from " + con.getURL()
						+ (error == null ? "" : ": " + new String(readAll(error), "UTF-8")));
			}
			return new String(readAll(con.getInputStream()), "ISO-8859-1");
		} finally {
			con.disconnect();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;)
				out.write(buf, 0, n);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
