/*
 * Resolves a playable stream URL for a video page address. getVideoLink rewrites the address into
 * a JSON query for the stream fields, fetches it through getRemoteContent with a mobile browser
 * user agent, and picks the first usable stream in a fixed order of preference. Any failure along
 * the way gives null.
 */
package com.ne.hdv.download;

import com.ne.hdv.common.LogUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;

public class DDownloadLinkProvider {

	public static final String DEFAULT_MOBILE_USER_AGENT_STRING = "Mozilla/5.0 (Linux; U; Android 4.4.2; en-us; SCH-I535 Build/KOT49H) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";
	private String userAgent = DEFAULT_MOBILE_USER_AGENT_STRING;
	private String videoId;
	private String source;

	public DDownloadLinkProvider(String id) {
		source = id;
	}

	public String getVideoLink() {
		StringBuilder linkUrl = new StringBuilder(source);
		// Inserts "json/" right after ".com/", so a path ".com/video/x1" becomes
		// ".com/json/video/x1" before the field list is appended. If ".com/" is absent, indexOf
		// gives -1 and the insert lands at offset 4.
		linkUrl.insert(source.indexOf(".com/") + 5, "json/");
		linkUrl.append("?fields=title,stream_h264_url,stream_h264_ld_url,stream_h264_hq_url,stream_h264_hd_url,stream_h264_hd1080_url");
		String _url = new String(linkUrl);
		String content = "";
		try {
			content = getRemoteContent(_url);
		} catch (Exception e) {
			LogUtil.log(e.getMessage());
		}
		String _vlink = null;
		// Fields are tried in this order: hq, ld, plain, hd1080, hd. An empty value or the text
		// "null" counts as absent. getString throws for a missing key and the catch turns that
		// into null, so the chain stops at the first missing field.
		if (content != null && !content.isEmpty()) {
			try {
				JSONObject json = new JSONObject(content);
				_vlink = json.getString("stream_h264_hq_url");
				if (_vlink == null || _vlink.isEmpty() || _vlink.equals("null")) {
					_vlink = json.getString("stream_h264_ld_url");
				}
				if (_vlink == null || _vlink.isEmpty() || _vlink.equals("null")) {
					_vlink = json.getString("stream_h264_url");
				}
				if (_vlink == null || _vlink.isEmpty() || _vlink.equals("null")) {
					_vlink = json.getString("stream_h264_hd1080_url");
				}
				if (_vlink == null || _vlink.isEmpty() || _vlink.equals("null")) {
					_vlink = json.getString("stream_h264_hd_url");
				}
				if (_vlink == null || _vlink.isEmpty() || _vlink.equals("null")) {
					_vlink = null;
				}
			} catch (Exception e) {
				_vlink = null;
			}
		}
		return _vlink;
	}

	private String getRemoteContent(String urlStr) throws Exception {
		URL url = new URL(urlStr);
		URLConnection urlc = url.openConnection();
		urlc.setRequestProperty("User-Agent", userAgent);
		urlc.setRequestProperty("Connection", "Keep-Alive");
		urlc.setRequestProperty("Referrer", urlStr);
		// Lines are joined without separators, which is enough for a JSON body. The reader is
		// closed in finally even when reading fails.
		BufferedReader in = new BufferedReader(new InputStreamReader(urlc.getInputStream()));
		StringBuilder src = new StringBuilder();
		try {
			String line;
			while ((line = in.readLine()) != null) {
				src.append(line);
			}
		} finally {
			in.close();
		}
		return src.toString();
	}
}
