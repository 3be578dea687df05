/*
 * Static helpers that read typed values out of org.json objects and do URL encoding and decoding.
 * The validXxxIsNull readers share one pattern. A null object, an absent key or a JSON null gives
 * null for strings, and a fixed default (false, 0, 0.0 or the caller's value) for the others. The
 * numeric and boolean readers also turn a type mismatch into that default instead of throwing.
 */
package com.android.jsbcmasterapp.utils;

import android.net.Uri;
import android.text.Html;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
	/**
	 * Does no decoding; it only forwards to validStringIsNullNoDecode.
	 */
	public static String validStringIsNull(JSONObject jsonObject, String variable)
			throws JSONException {
		return validStringIsNullNoDecode(jsonObject, variable);
	}
	public static String validStringIsNullDecode(JSONObject jsonObject,
			String variable) throws JSONException {
		if (jsonObject != null && !jsonObject.isNull(variable)) {
			String temp = jsonObject.getString(variable);
			if(temp !=null && !temp.contains("http://")){
				temp=decodeURL(temp);
			}
			return temp;
		} else {
			return null;
		}
	}

	/**
	 * Follows the same steps as validStringIsNullDecode, including decodeURL rather than
	 * Uri.decode.
	 */
	public static String validStringIsNullByUri(JSONObject jsonObject, String variable)
			throws JSONException {
		if(jsonObject != null && !jsonObject.isNull(variable)){
            String temp = jsonObject.getString(variable);
            if(temp != null && !temp.contains("http://")){
                temp = decodeURL(temp);
            }
            return temp;
        }else{
            return null;
        }
    }

	public static String decodeURL(String str) {
		try {
			// Unescapes HTML entities twice, so "&amp;amp;" becomes "&". Each "%" then becomes
			// "%25", so URLDecoder leaves percent-escapes as they were and only turns "+" into a
			// space. Example: "a+b%20c" gives "a b%20c".
			return URLDecoder.decode(Html.fromHtml(
					Html.fromHtml(str).toString()).toString()
					.replaceAll("%", URLEncoder.encode("%")), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Reached only if UTF-8 is reported unsupported, in which case the input comes back
		// unchanged.
		return str;
	}


	/**
	 * Unlike decodeURL, this decodes percent-escapes: "a%20b+c" gives "a b c". An encoding failure
	 * returns an empty string rather than the input.
	 */
	public static String decode(String value){
		try {
			value= URLDecoder.decode(value,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			value="";
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * Null passes through. URLEncoder writes spaces as "+", so "a b/c" gives "a+b%2Fc".
	 */
	public static String encode(String url) {
		if (url!=null) {
			try {
				url= URLEncoder.encode(url, "utf-8");
			} catch (UnsupportedEncodingException e) {

			}
		}
		return url;
	}
	/**
	 * Only strings accepted by checkStringIsNull are decoded; null, blank text and the literal
	 * "null" come back unchanged. Uri.decode leaves "+" as it is.
	 */
	public static String decodeByUri(String url){
        if(checkStringIsNull(url)){
            url = Uri.decode(url);
        }
        return url;
    }

    /**
     * The second argument of Uri.encode lists characters to leave unescaped. u, t, f, - and 8 are
     * left unescaped anyway, so the result equals Uri.encode(url), which writes spaces as "%20".
     */
    public static String encodeByUri(String url){
        if(url!=null){
            url = Uri.encode(url,"utf-8");
        }
        return url;
    }
	public static String validStringIsNullNoDecode(JSONObject jsonObject, String variable)
			throws JSONException {
		if (jsonObject != null && !jsonObject.isNull(variable)) {
			return jsonObject.getString(variable);
		} else {
			return null;
		}
	}
	/**
	 * false covers a missing key, a JSON null and any value getBoolean cannot read, so a caller
	 * cannot tell false from absent.
	 */
	public static boolean validBooleanIsNull(JSONObject jsonObject, String variable) {
		boolean temp=false;
		if (jsonObject != null && !jsonObject.isNull(variable)) {
			try {
				temp=jsonObject.getBoolean(variable);
			} catch (JSONException e) {
				temp=false;
			}
		} else {
			temp=false;
		}
		return temp;
	}
	public static double validDoubleIsNull(JSONObject jsonObject, String variable) {
		double temp=0.0;
		if (jsonObject != null && !jsonObject.isNull(variable)) {
			try {
			temp=jsonObject.getDouble(variable);
			} catch (JSONException e) {
				temp=0.0;
			}
		} else{
			temp=0.0;
		}
		return temp;
	}

	/**
	 * getInt also accepts numeric strings and truncates fractions, so 3.9 or "3.9" gives 3.
	 * Anything unreadable gives 0.
	 */
	public static int validIntIsNull(JSONObject jsonObject, String variable) {
		try {
			int res;
			if (jsonObject != null && !jsonObject.isNull(variable)) {
				res = jsonObject.getInt(variable);
			} else {
				res = 0;
			}

			return res;
		} catch (JSONException e) {
			return 0;
		}
	}

	public static int validIntIsNull(JSONObject jsonObject, String variable,
			int defaultValue) {
		try {
			int res;
			if (jsonObject != null && !jsonObject.isNull(variable)) {
				res = jsonObject.getInt(variable);
			} else {
				res = defaultValue;
			}

			return res;
		} catch (JSONException e) {
			return defaultValue;
		}
	}

	public static long validLongIsNull(JSONObject jsonObject, String variable) {
		try {
			long res;
			if (jsonObject != null && !jsonObject.isNull(variable)) {
				res = jsonObject.getLong(variable);
			} else {
				res = 0;
			}

			return res;
		} catch (JSONException e) {
			return 0;
		}
	}

	/**
	 * 检查String是否非空（非null、非空白、非"null"）
	 */
	public static boolean checkStringIsNull(final String res) {
		// For example, "null", "" and "  " give false, while "a" gives true.
		if (res != null &&!"null".equals(res) && !"".equals(res.trim())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 判断是否为数字
	 */
	public static boolean validNum(String str) {
		// The pattern allows zero digits, so "" gives true, while "12a" and "-1" give false. A
		// null argument becomes "null" through concatenation and gives false.
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str + "").matches();

	}

	/**
	 * 判断是否为浮点数
	 */
	public static boolean validDouble(String str) {
		// Needs digits on both sides of a single dot: "3.14" matches, but "3", ".5" and "-1.5" do
		// not.
		Pattern pattern = Pattern.compile("\\d+\\.\\d+");
		return pattern.matcher(str + "").matches();

	}
}
