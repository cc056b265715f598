/*
 * doPost opens one connection, writes the SDK options and then the request's fields as parts
 * through part, ends the body with the closing boundary and reads the whole reply as UTF-8 text.
 * Any I/O failure or non-200 status becomes one exception, and the connection is dropped in every
 * case.
 */
package com.belleto.sdk.utils;

import com.belleto.sdk.BelletoConfig;
import com.welnorel.sdk.http.MRadarSdkHttpApiException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Posts a request of the protocol as multipart/form-data (byte arrays as file parts, other
 * values as text) with the SDK's options, and returns the reply. A failure is a
 * MRadarSdkHttpApiException whose errorMsg is an error in the server's own shape (errorcode
 * 20001), which the recognizer reports when it gives up.
 */
public class BelletoHttp {
	private static final String BOUNDARY = "----BelletoSdkBoundary";

	public static String doPost(String url, Map<String, Object> params, int timeout, BelletoConfig config)
			throws MRadarSdkHttpApiException {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			OutputStream out = conn.getOutputStream();
			// An option is written only when the request has no field of that name, so a field set
			// on the BelletoCmd wins over the option.
			for (Map.Entry<String, String> option : BelletoUtils.GetOptions(config).entrySet())
				if (!params.containsKey(option.getKey()))
					part(out, option.getKey(), option.getValue());
			for (Map.Entry<String, Object> param : params.entrySet())
				if (param.getValue() != null)
					part(out, param.getKey(), param.getValue());
			// The closing delimiter is the boundary with two trailing dashes; it marks where the
			// last part ends.
			out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			out.close();
			int status = conn.getResponseCode();
			// A non-200 status is raised as an IOException so it takes the network-failure path,
			// e.g. status 500 gives errorMsg with error "HTTP 500".
			if (status != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + status);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; )
				body.write(buf, 0, n);
			in.close();
			return body.toString("UTF-8");
		} catch (IOException e) {
			MRadarSdkHttpApiException failure = new MRadarSdkHttpApiException(String.valueOf(e));
			// Double quotes in the message become single quotes so the error text stays valid
			// JSON; a null message becomes "null".
			failure.errorMsg = "[{\"error\":\"" + String.valueOf(e.getMessage()).replace("\"", "'")
					+ "\",\"errorcode\":\"20001\"}]";
			throw failure;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	/**
	 * Writes one part: a boundary line, the field's name header, and, for a byte array, a filename
	 * equal to the name with an octet-stream type; then a blank line, the bytes, and CRLF.
	 */
	private static void part(OutputStream out, String name, Object value) throws IOException {
		StringBuilder head = new StringBuilder("--").append(BOUNDARY).append("\r\n")
				.append("Content-Disposition: form-data; name=\"").append(name).append('"');
		if (value instanceof byte[])
			head.append("; filename=\"").append(name).append("\"\r\nContent-Type: application/octet-stream");
		head.append("\r\n\r\n");
		out.write(head.toString().getBytes("UTF-8"));
		out.write(value instanceof byte[] ? (byte[]) value : String.valueOf(value).getBytes("UTF-8"));
		out.write("\r\n".getBytes("UTF-8"));
	}
}
