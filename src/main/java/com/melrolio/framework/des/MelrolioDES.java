/*
 * Builds and decodes the text payloads a game client exchanges with its server. Request contexts
 * are JSON objects filled by createRequestFrom and sign, then either turned into one line by
 * prepareRequest (zlib-compressed behind a three-byte marker, optionally encrypted by a native
 * DES, RC5 or RC6 routine, then Base64) or wrapped in a multipart body by prepareMultipart.
 * decodeResponse runs the reverse path and must use the same algorithm code and round count as the
 * sender. Keys and signatures come from signString, a Base64 MD5 of the text with some bytes
 * swapped.
 */
package com.melrolio.framework.des;

import android.os.Build;
import android.util.Base64;

import com.melrolio.framework.network.LoginManager;
import com.melrolio.framework.network.Request;
import com.melrolio.framework.util.Logger;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import org.json.JSONException;
import org.json.JSONObject;

public class MelrolioDES
{
	static
	{
		try
		{
			// A missing library is only printed; the class still loads, and the first call to any
			// native method then throws UnsatisfiedLinkError.
			System.loadLibrary("MelrolioDES");
		} catch (UnsatisfiedLinkError e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Records whether splitFrames saw the terminator at the end of its input; as a non-static
	 * inner class it needs an enclosing MelrolioDES instance to be constructed.
	 */
	public class ParseState
	{
		public boolean complete;

		public ParseState()
		{
			complete = false;
		}
	}

	private static native byte[] MelrolioDESEncrypt(byte[] pData, String key);

	private static native byte[] MelrolioDESDecrypt(byte[] pData, String key);

	private static native byte[] MelrolioRC5Encrypt(byte[] pData, String key, int rounds);

	private static native byte[] MelrolioRC5Decrypt(byte[] pData, String key, int rounds);

	private static native byte[] MelrolioRC6Encrypt(byte[] pData, String key, int rounds);

	private static native byte[] MelrolioRC6Decrypt(byte[] pData, String key, int rounds);

	/**
	 * authType 0 picks the first fixed key and any other value the second; the key is
	 * Base64-encoded and then signed with the URL variant, giving 24 characters from the 16-byte
	 * digest.
	 */
	public static String buildKey(int authType)
	{
		String app_key = authType == 0 ? encodeBase64Text("YOUR_APP_KEY_0") : encodeBase64Text("YOUR_APP_KEY_1");
		app_key = signString(app_key, true);
		return app_key;
	}

	public static String getProtocolVersion()
	{
		return "1";
	}

	public static String buildAuthRequest(LoginManager client, int authType, int authId)
	{
		// The trailing newline is part of the text, so it is Base64-encoded too when authType is
		// 3; every other type sends the plain line.
		String s = "cauth " + client.getGameId() + " " + authId + "\n";
		switch (authType)
		{
		case 3:
			s = encodeBase64Text(s);
			break;
		default:
			break;
		}
		return s;
	}

	public static byte[] encodeBase64(byte[] input)
	{
		byte[] output = Base64.encode(input, Base64.NO_WRAP);
		return output;
	}

	public static String toBase64String(byte[] b)
	{
		byte[] tmp = encodeBase64(b);
		return tmp != null ? new String(tmp) : "";
	}

	public static String encodeBase64Text(String text)
	{
		// getBytes uses the platform default charset, so non-ASCII text is encoded according to
		// the device setting.
		byte[] b = encodeBase64(text.getBytes());
		return b != null ? new String(b) : "";
	}

	public static byte[] decodeBase64(byte[] input)
	{
		// Flag 2 is Base64.NO_WRAP, the same flag encodeBase64 uses.
		byte[] output = Base64.decode(input, 2);
		return output;
	}

	public static String decodeBase64String(byte[] b)
	{
		byte[] tmp = decodeBase64(b);
		return tmp != null ? new String(tmp) : "";
	}

	/**
	 * Both branches split the same way; only state.complete differs. String.split drops trailing
	 * empty strings, so "A\nEND\r\nB" gives ["A","B"] with complete false and the last element is
	 * a partial frame, while "A\nEND\r\n" gives ["A"] with complete true.
	 */
	public static String[] splitFrames(String response, ParseState state)
	{
		String[] headerlines;
		if (response.endsWith("\nEND\r\n"))
		{
			headerlines = response.split("\nEND\r\n");
			state.complete = true;
		} else
		{
			headerlines = response.split("\nEND\r\n");
			state.complete = false;
		}
		return headerlines;
	}

	/**
	 * Returns null after logging if the digest cannot be obtained; signString passes that null on.
	 */
	public static byte[] md5(byte[] b)
	{
		byte[] result = null;
		try
		{
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(b);
			result = md5.digest();

		} catch (Exception e)
		{
			Logger.logError(e);
		}
		return result;
	}

	public static String signString(String text, boolean url)
	{
		byte[] key = null;
		// Only the URL variant adds the fixed prefix and suffix and later swaps bytes; otherwise
		// the result is the plain Base64 of the MD5.
		if (url) text = "YOUR_SIGN_PREFIX" + text + "YOUR_SIGN_SUFFIX";
		key = md5(text.getBytes());
		if (key == null) return null;
		if (url) ReverseBytes(key, key.length);

		String result = toBase64String(key);
		return result;
	}

	// Swaps every other byte of the first half with its mirror in the second half
	private static void ReverseBytes(byte[] buffer, int size)
	{
		// For a 16-byte digest i takes 0, 2, 4 and 6, swapping position 0 with 15, 2 with 13, 4
		// with 11 and 6 with 9.
		for (int i = 0; i < size / 2; i += 2)
		{
			byte a = buffer[i];
			buffer[i] = buffer[size - i - 1];
			buffer[size - i - 1] = a;
		}
	}

	private static byte[] deflate(byte[] input)
	{
		Deflater deflater = new Deflater();
		deflater.setInput(input);
		deflater.finish();
		byte[] data = null;
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// inflate skips exactly these three marker bytes, so the two methods must change together.
		data = new byte[] { 'Z', 'I', 'P' };
		stream.write(data, 0, data.length);
		data = new byte[8192];
		while (!deflater.finished())
		{
			int n = deflater.deflate(data);
			stream.write(data, 0, n);
		}
		deflater.end();
		data = stream.toByteArray();
		return data;
	}

	private static byte[] inflate(byte[] input) throws DataFormatException
	{
		Inflater inflater = new Inflater();
		// Offset 3 skips the marker that deflate writes in front of the zlib stream.
		inflater.setInput(input, 3, input.length - 3);

		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		byte[] data = new byte[8192];
		while (!inflater.finished())
		{
			int count = inflater.inflate(data);
			stream.write(data, 0, count);
		}
		inflater.end();
		return stream.toByteArray();

	}

	public static JSONObject newJsonObject()
	{
		return new JSONObject();
	}

	public static JSONObject createRequest(LoginManager client, int action, int actionKey, String authKey)
	{
		return createRequestFrom(client, action, actionKey, authKey, null);
	}

	/**
	 * Adds the four routing fields to context, or to a new object when it is null; on a
	 * JSONException the object is dropped and null is returned, so callers must check before
	 * signing or sending.
	 */
	public static JSONObject createRequestFrom(LoginManager client, int action, int actionKey, String authKey, JSONObject context)
	{
		if (context == null) context = newJsonObject();
		try
		{
			context.put("GAMEPLAY_ID", client.getGameplayId());
			context.put("ACTION", action);
			context.put("ACTION_KEY", actionKey);
			context.put("AUTH_KEY", authKey);
		} catch (JSONException e)
		{
			Logger.logError("Failed to create context.");
			context = null;
		}
		return context;
	}

	/**
	 * On a JSONException the error is logged and the fields put so far remain. CountryCode takes
	 * the full locale such as en_US, LanguageCode only en.
	 */
	public static void sign(LoginManager client, JSONObject context)
	{
		try
		{
			context.put("DeviceType", LoginManager.maxRetries);
			context.put("CountryCode", Locale.getDefault().toString());
			context.put("LanguageCode", Locale.getDefault().getLanguage());
			context.put("AppVersion", client.getAppVersion());
			context.put("OSVersion", Build.VERSION.RELEASE);
			context.put("DeviceName", Build.MODEL);
			context.put("GameID", client.getProductName());
			context.put("RegionID", client.getLanguage());
			context.put("DeviceID", client.getDeviceId());
			context.put("Platform", LoginManager.pendingCount);
		} catch (JSONException e)
		{
			Logger.logError(e);
		}
	}

	public static String multipartContentType()
	{
		// The boundary must match the one written into the body by prepareMultipart.
		return "multipart/related; boundary=\"MELROLIO-NET-API-haypitreasure-afasdfkasdfuyasdfnlqpaccpa-0\"";
	}

	public static void prepareMultipart(Request request)
	{
		String context = encodeBase64Text(request.context.toString());
		// The signature covers the Base64 text, not the raw JSON.
		request.md5 = signString(context, true);
		request.payload = "\r\n--" + "MELROLIO-NET-API-haypitreasure-afasdfkasdfuyasdfnlqpaccpa-0" + "\r\n"
				+ "Content-Type: text/plain; charset=\"UTF-8\"\r\n"
				+ "Content-Transfer-Encoding: base64\r\n\r\n" + context + "\r\n--"
				+ "MELROLIO-NET-API-haypitreasure-afasdfkasdfuyasdfnlqpaccpa-0" + "\r\n";
	}

	public static void prepareRequest(Request request, int AuthType, String App_Key)
	{
		// Action 104 sends Base64 of plain JSON tagged creq 1; every other action is compressed,
		// optionally encrypted, Base64-encoded and tagged creq 0.
		if (request.actionCode == 104) request.payload = "creq 1 " + encodeBase64Text(request.context.toString()) + "\n";
		else
		{
			byte[] cipherTextByte = deflate(request.context.toString().getBytes());
			byte[] encryptByte = null;
			// Type 1 is DES, 4 is RC5 with 12 rounds and 5 is RC6 with 20 rounds; decodeResponse
			// uses the same mapping.
			switch (AuthType)
			{
			case 1:
				encryptByte = MelrolioDES.MelrolioDESEncrypt(cipherTextByte, App_Key);
				break;
			case 4:
				encryptByte = MelrolioDES.MelrolioRC5Encrypt(cipherTextByte, App_Key, 12);
				break;
			case 5:
				encryptByte = MelrolioDES.MelrolioRC6Encrypt(cipherTextByte, App_Key, 20);
				break;
			default:
				break;
			}
			// Any other type, or a null from the native call, sends the compressed bytes without
			// encryption.
			String payload = toBase64String(encryptByte != null ? encryptByte : cipherTextByte);
			request.payload = "creq 0 " + payload + "\n";
		}
	}

	public static String decodeResponse(LoginManager client, boolean oldpost, byte[] data, int algorithm, String key)
	{
		String content;
		if (!oldpost) content = new String(data);
		else
		{
			byte[] content_byte = null;
			switch (algorithm)
			{
			case 1:
				content_byte = MelrolioDESDecrypt(data, key);
				break;
			case 4:
				content_byte = MelrolioRC5Decrypt(data, key, 12);
				break;
			case 5:
				content_byte = MelrolioRC6Decrypt(data, key, 20);
				break;
			default:
				break;
			}
			// An unknown algorithm or a null from the native call leaves the raw data to be
			// inflated.
			if (content_byte == null) content_byte = data;
			try
			{
				content_byte = inflate(content_byte);
			} catch (Exception e)
			{
				// If inflating fails, the bytes from the previous step are read as text instead.
				e.printStackTrace();
			}
			content = new String(content_byte);
		}
		return content;
	}
}
