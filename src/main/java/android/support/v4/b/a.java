/*
 * Groups static helpers that share no state. Most of them write and read a tagged-field Parcel
 * format: each field is an int header holding an id and a byte size, followed by its payload.
 * Writers either pack a fixed size into the header or reserve a size slot and patch it after the
 * payload. Readers take a header already fetched with readRawInt, decode the size with readSize,
 * and after reading jump to start + size. A second path sends a UDP broadcast probe, parses each
 * reply into a DeviceIdentity, and returns the distinct devices. The rest derive a device
 * identifier from an MD5 hash, gate logging under the "Ads" tag, render arrays and maps into a
 * StringBuilder, assert thread and state rules, and adjust views and WebViews.
 */
package android.support.v4.b;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import calnoria.web.DeviceIdentity;
import calnoria.web.ChannelModes;

import com.lorvarel.easyubnt.KeyValidationException2;
import com.lorvarel.easyubntlite55.R;

import java.io.File;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Everything here is static and the class declares no fields, so calls share no state beyond the
 * Parcel, StringBuilder or socket each method uses.
 */
public class a {

	/**
	 * Closes a block opened by writeObjectHeader; startPos must be the exact value that call
	 * returned, because the size slot is found 4 bytes before it.
	 */
	public static void finishObjectHeader(Parcel dest, int startPos) {
		writeObjectSize(dest, startPos);
	}

	/**
	 * Always writes the long header form: 0xffff in the high half plus the id, then a zero size
	 * slot. The returned position is where the payload starts. Pair every call with
	 * writeObjectSize, or the size stays 0 and readers treat the field as absent.
	 */
	private static int beginObjectHeader(Parcel dest, int id) {
		dest.writeInt(0xffff0000 | id);
		dest.writeInt(0);
		// This position is just past the size slot, which is why writeObjectSize seeks to startPos
		// - 4 to patch it.
		return dest.dataPosition(); // 返回位置
	}

	/**
	 * Patches the length slot that beginObjectHeader left as 0: seeks back 4 bytes before
	 * startPos, writes the payload length, then returns to the end. For example, startPos 100 and
	 * current position 124 write 24 at offset 96.
	 */
	private static void writeObjectSize(Parcel dest, int startPos) {
		int currentPos = dest.dataPosition();
		int length = currentPos - startPos;
		dest.setDataPosition(startPos - 4);
		dest.writeInt(length);
		// Restoring the end position lets later writes append after the payload instead of
		// overwriting it from the patched slot.
		dest.setDataPosition(currentPos);
	}

	/**
	 * Encodes null as -1. byteToBoolean maps -1, and any byte other than 0 or 1, back to null.
	 */
	public static byte booleanToByte(Boolean bool) {
		byte val = -1;
		if (bool != null) {
			val = bool.booleanValue() ? (byte) 1 : (byte) 0;
		}
		return val;
	}

	/**
	 * For example, -1 becomes 65535.
	 */
	public static int unsignedShort(int value) {
		return value & 0xffff;
	}

	/**
	 * Call this first for each field. The int it returns is the header argument that readSize,
	 * skipField and every read method below expect.
	 */
	public static int readRawInt(Parcel parcel) {
		return parcel.readInt();
	}

	/**
	 * Takes the header int already read. If its high 16 bits are not all ones, the size is in
	 * those bits (0x00040003 gives 4). Otherwise the real size is in the next int, which this call
	 * consumes.
	 */
	public static int readSize(Parcel parcel, int header) {
		int size;
		// The long form from beginObjectHeader always sets the high half to 0xffff, so only packed
		// headers from writeHeader take the first branch.
		if ((header & 0xffff0000) != 0xffff0000) {
			size = (header >> 16 & 0xffff);
		} else {
			size = parcel.readInt();
		}
		return size;
	}

	/***
	 * 创建AutoMatch Data
	 */
	public static Bundle createAutoMatchBundle(int minAutoMatchPlayers, int maxAutoMatchPlayers, long exclusiveBitMask) {
		// Fills a plain Bundle with three fixed keys; it touches no Parcel header and can be
		// passed to writeBundleField.
		Bundle bundle = new Bundle();
		bundle.putInt("min_automatch_players", minAutoMatchPlayers);
		bundle.putInt("max_automatch_players", maxAutoMatchPlayers);
		bundle.putLong("exclusive_bit_mask", exclusiveBitMask);
		return bundle;
	}

	/**
	 * A size of 0 returns null without calling the creator. Otherwise the creator reads from the
	 * current position, and the reset to start + size keeps the next field aligned even if the
	 * creator reads fewer bytes.
	 */
	public static Parcelable readParcelable(Parcel parcel, int header,
			Parcelable.Creator creator) {
		int size = readSize(parcel, header);
		int start = parcel.dataPosition();
		Parcelable parcelable = null;
		if (size == 0) {
		} else {
			parcelable = (Parcelable) creator.createFromParcel(parcel);
			parcel.setDataPosition(start + size);
		}
		return parcelable;
	}

	/**
	 * Reply layout: bytes 2-3 hold the big-endian length of the entries, which start at offset 4.
	 * Each entry is a type byte at i, a 2-byte big-endian length at i+1 and the value at i+3. Any
	 * length that would run past the buffer discards the whole result and returns null.
	 */
	private static DeviceIdentity parseOpenPacket(DatagramPacket inPacket) {
		int channelMode = ChannelModes.MODE_SINGLE;
		DeviceIdentity device = new DeviceIdentity();
		// The sender's address from the datagram becomes the device's IP, independent of the
		// entries that follow.
		device.ipAddress = inPacket.getAddress().getHostAddress(); // ************设置ipAddress**********************
		byte[] data = inPacket.getData();
		int entriesLength = 0;
		int i;
		byte[] lengthBytes = new byte[2];
		// The same 2-byte array is reused for every length in this packet, both the total here and
		// each entry's length in the loop.
		System.arraycopy(data, 2, lengthBytes, 0, 2); // 从位置2开始读2(skip 2)bytes
		entriesLength = bytesToInt(lengthBytes);
		// The 4 counts the two leading bytes and the two length bytes that come before the first
		// entry.
		if (entriesLength + 4 > data.length) { // 报错，预计包长过大(小了)
			device = null;
		} else {
			String value = "";
			// i moves by 3 + valueLength per entry, so a zero-length entry still advances by 3 and
			// the loop always ends.
			for (i = 4; i < entriesLength + 4;) {
				int valueLength = 0;
				// This makes sure the type byte and both length bytes lie inside the buffer before
				// they are read.
				if (i + 3 > data.length) {
					device = null;
					break;
				}
				System.arraycopy(data, i + 1, lengthBytes, 0, 2); // 长度从i+1开始读2个bytes
				valueLength = bytesToInt(lengthBytes); // 长度转int
				// The value would start at i + 3, so at most data.length - (i + 3) bytes remain
				// for it.
				if (valueLength > data.length - (i + 3)) {
					device = null;
					break;
				}
				byte[] valueBytes = new byte[valueLength];
				System.arraycopy(data, i + 3, valueBytes, 0, valueLength); // 数值从i+3开始读valueLength个bytes
				switch (data[i]) {
				case 1: // MAC地址
					value = bytesToMacString(valueBytes);
					break;
				case 3: // 标识
					// The label is decoded with the platform default charset, and surrounding
					// whitespace or padding is trimmed.
					value = new String(valueBytes).trim();
					// Labels with this prefix keep up to 10 characters after it (indexes 10 to 19).
					// Other labels drop everything up to the second dot and keep 10 characters.
					// For example, "AB.cd.0123456789xyz" becomes "0123456789".
					if (value.startsWith("XM.ar7240.")) { // 以XM.ar7240为标识的情况
						channelMode = ChannelModes.MODE_DUAL;
						value = value.substring(10, Math.min(20, value.length()));
					} else {
						// When the text after the dots is shorter than 10 characters, substring
						// throws and value keeps whatever was cut so far.
						try {
							value = value.substring(value.indexOf(".") + 1);
							value = value.substring(value.indexOf(".") + 1);
							value = value.substring(0, 10);
						} catch (Exception e) {
							// 截取失败时保留已截取的部分
						}
					}
					// firmware receives the shortened label from either branch, or the partly cut
					// text when the substring in the second branch throws.
					device.firmware = value;
					break;
				case 10:
					value = String.valueOf(bytesToInt(valueBytes)).trim();
					break;
				case 11:
					value = new String(valueBytes).trim();
					device.hostname = value;
					break;
				case 12:
					value = new String(valueBytes).trim();
					device.platform = value;
					break;
				case 13:
					value = new String(valueBytes).trim();
					break;
				case 14:
					value = String.valueOf(bytesToInt(valueBytes)).trim();
					break;
				default:
					break;
				}
				// The next entry's type byte sits right after this value.
				i = i + 3 + valueLength;

			}
		}
		return device;
	}

	/**
	 * Inverse of booleanToByte; together the two give a three-state Boolean in one byte.
	 */
	public static Boolean byteToBoolean(byte value) {
		Boolean result;
		switch (value) {
		case 0:
			result = Boolean.FALSE;
			break;
		case 1:
			result = Boolean.TRUE;
			break;
		default:
			result = null;
			break;
		}

		return result;
	}

	/**
	 * Builds the identifier from the first 16 hex characters of the MD5 of the device id, falling
	 * back to the Wi-Fi MAC address, plus the decimal sum of those characters' codes. For example,
	 * "0123456789abcdef" sums to 525 + 597 = 1122, giving "0123456789abcdef1122". Throws when
	 * neither id is available.
	 */
	public static String getDeviceIdentifier(Context context) throws KeyValidationException2 {
		// The telephony device id is tried first, and the Wi-Fi MAC address is read only when it
		// is null.
		TelephonyManager tpManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = tpManager.getDeviceId();
		if (deviceId == null) {
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			deviceId = wifiManager.getConnectionInfo().getMacAddress();
		}
		if (deviceId == null) {
			// The message comes from the app's string resources, so the thrown text follows the
			// device locale.
			throw new KeyValidationException2(context.getString(R.string.error_no_device_id));
		}
		// md5Hex yields at least one hex character per digest byte, so there are at least 16
		// characters and substring(0, 16) cannot throw. The exception is when MD5 is unavailable
		// and it returns "".
		String c16deviceId = md5Hex(deviceId).substring(0, 16);
		// sumCharCodes adds the UTF-16 code of each of the 16 characters, and its decimal result
		// becomes the suffix.
		int sumCharCode = sumCharCodes(c16deviceId);
		return c16deviceId + String.valueOf(sumCharCode);
	}

	public static String resolveStringAttribute(String namespace, String attribute, Context context, AttributeSet attributes, boolean unusedFlag, boolean unusedOption, String logTag) {
		String value;
		if (attributes == null) {
			value = null;
		} else {
			value = attributes.getAttributeValue(namespace, attribute);
		}
		if (value != null && value.startsWith("@string/")) {
			// 8 is the length of "@string/".
			String resourceName = value.substring(8); // 去除@string/
			String packageName = context.getPackageName();
			TypedValue outValue = new TypedValue();
			try {
				// The final true resolves references, so a string that points to another string
				// yields its final text.
				context.getResources().getValue(packageName + ":string/" + resourceName, outValue, true);
			} catch (Resources.NotFoundException e) {
				// After this warning outValue.string is still null, so the "not a string" warning
				// below is logged as well.
				android.util.Log.w(logTag, "Could not find resource for " + attribute + ": " + value);
			}
			if (outValue.string != null) {
				value = outValue.string.toString();
			} else {
				android.util.Log.w(logTag, "Resource " + attribute + " was not a string: " + outValue);
			}
		}
		return value;
	}

	/**
	 * Decodes len bytes from off; Charset.decode replaces malformed or unmappable input with the
	 * charset's replacement text instead of throwing.
	 */
	private static String decodeBytes(Charset charSet, byte[] byteArray, int off, int len) {
		return charSet.decode(ByteBuffer.wrap(byteArray, off, len)).toString();
	}

	/***
	 * Encode bytes to Base64
	 * @param bytes
	 * @return String Encoded String
	 */
	public static String encodeBase64(byte[] bytes) {
		// Base64.DEFAULT inserts line breaks in long output and ends with a newline;
		// encodeBase64Alt produces a single line.
		return (bytes == null) ? null : Base64.encodeToString(bytes, Base64.DEFAULT);
	}

	/**
	 * Broadcasts a 4-byte probe to port 10001 from local port 2048 and collects replies for about
	 * 300 ms. The 75 ms receive timeout lets the loop recheck the clock even when nothing arrives.
	 * Returns null on any other exception, not a partial list.
	 */
	public static ArrayList discoverDevices() {
		DatagramSocket socket = null;
		ArrayList devices = null;
		try {
			// The target comes from the "easyubnt.discoveryAddress" system property, with the
			// limited broadcast address as the default.
			InetAddress broadcastAddress = InetAddress.getByName(System.getProperty("easyubnt.discoveryAddress", "255.255.255.255"));
			// The fixed local port means a second concurrent call fails to bind, lands in the
			// catch below, and returns null.
			socket = new DatagramSocket(2048);
			long startTime = new Date().getTime();
			byte[] sendData = new byte[] { (byte) 1, (byte) 0, (byte) 0,
					(byte) 0 };
			// Replies longer than 1500 bytes are cut off by receive, and the parsers see only what
			// fits in this buffer.
			byte[] receiveData = new byte[1500];
			DatagramPacket discoverPacket = new DatagramPacket(sendData,
					sendData.length, broadcastAddress, 10001);
			DatagramPacket receivePacket = new DatagramPacket(receiveData,
					receiveData.length);
			socket.setSoTimeout(75);
			socket.send(discoverPacket);
			devices = new ArrayList();
			Date now = new Date();
			long loopStart = now.getTime();
			// The loop runs while less than 300 ms have passed since loopStart. Because a receive
			// can block for 75 ms, the total wait can reach about 375 ms.
			while (loopStart > now.getTime() - 300) { // 300毫秒内若收到Packet则进行处理
				try {
					// One packet and buffer serve every reply, so each receive overwrites the
					// last. The parsers copy what they keep into new Strings and arrays before the
					// next receive.
					socket.receive(receivePacket);
					DeviceIdentity device = parseDatagram(receivePacket);
					// Duplicates are dropped with contains, and every device gets the same
					// timestamp: the time the socket was opened, not when its reply arrived.
					if ((device != null) && !devices.contains(device)) {
						device.timestamp = startTime;
						devices.add(device);
					}
				} catch (SocketTimeoutException e) {
					// 收不到，表明超时，继续while
				}
				now = new Date();
			}
			// On the normal path the socket is closed here; the catch below closes it when an
			// exception ends the scan early.
			if (!socket.isClosed())
				socket.close();

		} catch (Exception e) {
			if ((socket != null) && !socket.isClosed())
				socket.close();
			e.printStackTrace();
			devices = null;
		}

		return devices;
	}

	/***
	 * 
	 * @return 不存在时返回null
	 * @throws JSONException
	 */
	public static List optStringList(JSONObject json, String name) throws JSONException {
		// optJSONArray returns null both for a missing key and for a value that is not an array,
		// and this method returns null in both cases.
		JSONArray array = json.optJSONArray(name);
		List list = null;
		if (array != null) {
			list = new ArrayList(array.length());
			for (int i = 0; i < array.length(); i++) {
				list.add(array.getString(i));
			}
			// The wrapper rejects later changes, so callers get a read-only snapshot of the
			// array's strings.
			list = Collections.unmodifiableList(list);
		}
		return list;
	}

	public static void configureWebSettings(Context context, WebSettings settings) {
		// The app cache and database paths point to fixed names under the app's cache and database
		// directories.
		settings.setAppCachePath(
				new File(context.getCacheDir(), "com.google.android.gms.ads.appcache").getAbsolutePath());
		// The cache size limit is set to 0 before the cache is enabled.
		settings.setAppCacheMaxSize(0);
		settings.setAppCacheEnabled(true);
		settings.setDatabasePath(context.getDatabasePath("com.google.android.gms.ads.db").getAbsolutePath());
		settings.setDatabaseEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setDisplayZoomControls(false);
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);
	}

	public static void writeByteField(Parcel dest, int id, byte value) {
		// A byte is widened to a 4-byte int, so the reader must read an int and narrow it back.
		writeHeader(dest, id, 4);
		dest.writeInt(value);
	}

	public static void writeDoubleField(Parcel dest, int id, double value) {
		// Fixed-size fields use the packed header with a known size, so nothing has to be patched
		// afterwards.
		writeHeader(dest, id, 8);
		dest.writeDouble(value);
	}

	public static void writeFloatField(Parcel dest, int id, float value) {
		writeHeader(dest, id, 4);
		dest.writeFloat(value);
	}

	public static void writeIntField(Parcel dest, int id, int value) {
		writeHeader(dest, id, 4);
		dest.writeInt(value);
	}

	public static void writeLongField(Parcel dest, int id, long value) {
		writeHeader(dest, id, 8);
		dest.writeLong(value);
	}

	public static void writeBundleField(Parcel dest, int id, Bundle bundle,
			boolean writeNullHeader) {
		if (bundle != null) {
			// Object fields use the long header, and the size is patched once the payload length
			// is known.
			int position = beginObjectHeader(dest, id);
			dest.writeBundle(bundle);
			writeObjectSize(dest, position);
		}
	}

	public static void writeBinderField(Parcel dest, int id, IBinder binder,
			boolean writeNullHeader) {
		if (binder != null) {
			int position = beginObjectHeader(dest, id);
			dest.writeStrongBinder(binder);
			writeObjectSize(dest, position);
		}
	}

	/***
	 * 
	 * @param id
	 *            the field's id, written in the header.
	 */
	public static void writeParcelField(Parcel dest, int id, Parcel src,
			boolean writeNullHeader) {
		if (src != null) {
			int position = beginObjectHeader(dest, id);
			// The whole source Parcel is copied, from offset 0 to its data size, regardless of its
			// current position.
			dest.appendFrom(src, 0, src.dataSize());
			writeObjectSize(dest, position);
		}
	}

	/**
	 * Same null rule as writeStringField: a zero-size header only when writeNullHeader is set.
	 */
	public static void writeParcelableField(Parcel dest, int id,
			Parcelable parcelable, int flags, boolean writeNullHeader) {
		if (parcelable == null) {
			if (writeNullHeader) {
				// The zero-size header lets a reader tell that the field was present and null, as
				// opposed to not written.
				writeHeader(dest, id, 0);
			}
		} else {
			int start = beginObjectHeader(dest, id);
			parcelable.writeToParcel(dest, flags);
			writeObjectSize(dest, start);
		}
	}

	/**
	 * A null string writes a zero-size header only when writeNullHeader is set, which readString
	 * turns back into null. Otherwise the field is omitted entirely.
	 */
	public static void writeStringField(Parcel dest, int id, String str,
			boolean writeNullHeader) {
		if (str == null) {
			if (writeNullHeader) {
				writeHeader(dest, id, 0);
			}
		} else {
			int start = beginObjectHeader(dest, id);
			dest.writeString(str);
			writeObjectSize(dest, start);
		}
	}

	/**
	 * Fills the list the caller passes in. A size of 0 leaves the list unchanged, and items are
	 * added with the given class loader.
	 */
	public static void readListField(Parcel parcel, int header, List list,
			ClassLoader loader) {
		int size = readSize(parcel, header);
		int start = parcel.dataPosition();
		if (size != 0) {
			parcel.readList(list, loader);
			parcel.setDataPosition(start + size);
		}
	}

	public static void writeStringListField(Parcel dest, int id, List list,
			boolean writeNullHeader) {
		if (list == null) {
			if (writeNullHeader) {
				writeHeader(dest, id, 0);
			}
		} else {
			int start = beginObjectHeader(dest, id);
			dest.writeStringList(list);
			writeObjectSize(dest, start);
		}
	}

	public static void writeShortField(Parcel dest, int id, short value) {
		// A short is stored as a 4-byte int, the same as writeByteField.
		writeHeader(dest, id, 4);
		dest.writeInt(value);
	}

	public static void writeBooleanField(Parcel dest, int id, boolean value) {
		writeHeader(dest, id, 4);
		// Stored as 1 or 0 in a full int; byteToBoolean would decode the same values back into
		// Boolean.
		dest.writeInt(value ? 1 : 0);
	}

	public static void writeByteArrayField(Parcel dest, int id, byte[] bytes,
			boolean writeNullHeader) {
		if (bytes != null) {
			int start = beginObjectHeader(dest, id);
			dest.writeByteArray(bytes);
			writeObjectSize(dest, start);
		}
	}

	public static void writeParcelableArrayField(Parcel dest, int id,
			Parcelable[] parcelables, int flags, boolean writeNullHeader) {
		if (parcelables != null) {
			int start = beginObjectHeader(dest, id);
			int count = parcelables.length;
			// The layout is a count, then one entry per element, which readParcelArray decodes: a
			// 0 for a null element, or a size and then the bytes.
			dest.writeInt(count);
			for (int i = 0; i < count; i++) {
				Parcelable item = parcelables[i];
				if (item == null) {
					dest.writeInt(0);
				} else {
					writeNestedParcelable(dest, item, flags);
				}
			}
			writeObjectSize(dest, start);
		}
	}

	public static void writeStringArrayField(Parcel dest, int id, String[] strs,
			boolean writeNullHeader) {
		if (strs != null) {
			int position = beginObjectHeader(dest, id);
			dest.writeStringArray(strs);
			writeObjectSize(dest, position);
		}
	}

	/**
	 * Writes a placeholder int, the object, then overwrites the placeholder with the object's byte
	 * length. Readers treat a nonzero length as present and 0 as null, so an object that writes no
	 * bytes reads back as null.
	 */
	private static void writeNestedParcelable(Parcel dest, Parcelable source,
			int flags) {
		int sizePosition = dest.dataPosition();
		// The placeholder is nonzero only until it is overwritten with the real length below.
		dest.writeInt(1);
		int start = dest.dataPosition();
		source.writeToParcel(dest, flags);
		int end = dest.dataPosition();
		dest.setDataPosition(sizePosition);
		dest.writeInt(end - start);
		dest.setDataPosition(end);
	}

	public static void enableSoftwareLayer(View v) {
		// A software layer renders the view into an offscreen bitmap on the CPU; clearLayerType
		// removes it.
		v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	public static void enableWindowHardwareAcceleration(Window window) {
		// Passing the same flag as both value and mask sets that flag only and leaves other window
		// flags as they are.
		window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
	}

	public static void pauseWebView(WebView webview) {
		// These two only forward to WebView's onPause and onResume, so calls have to be paired by
		// the caller.
		webview.onPause();
	}

	public static void checkNotNull(Object reference) {
		if (reference == null) {
			// Throws IllegalArgumentException instead of NullPointerException, so callers see an
			// argument error.
			throw new IllegalArgumentException("null reference");
		}
	}

	/**
	 * Appends "Name{hex-identity-hash" without a closing brace, so the caller must close it. When
	 * the simple name is empty, as for anonymous classes, the last segment of the full class name
	 * is used instead.
	 */
	public static void appendObjectIdentity(Object object, StringBuilder sb) {
		if (object == null) {
			sb.append("null");
		} else {
			String name = object.getClass().getSimpleName();
			if (name == null || name.length() <= 0) {
				name = object.getClass().getName();
				int lastDot = name.lastIndexOf('.');
				if (lastDot > 0) {
					name = name.substring(lastDot + 1);
				}
			}
			sb.append(name);
			sb.append('{');
			// The identity hash ignores any overridden hashCode, so two equal objects still print
			// different suffixes.
			sb.append(Integer.toHexString(System.identityHashCode(object)));
		}
	}

	public static void logDebug(String message) {
		// Each log helper checks isLoggable with its own level before writing under the "Ads" tag.
		if (isLoggable(android.util.Log.DEBUG)) {
			android.util.Log.d("Ads", message);
		}
	}

	public static void logDebugWithThrowable(String message, Throwable e) {
		if (isLoggable(android.util.Log.DEBUG)) {
			android.util.Log.d("Ads", message, e);
		}
	}

	/**
	 * Keys and values must be Strings because of the casts. Null values are written as an unquoted
	 * null.
	 */
	public static void appendMap(StringBuilder sb, HashMap map) {
		// Entries follow HashMap iteration order, which is unspecified and can differ between
		// runs.
		sb.append("{");
		boolean first = true;
		// The first flag places a comma before every entry except the first; an empty map gives
		// "{}".
		for (String key : (Set<String>) map.keySet()) {
			if (first) {
				first = false;
			} else {
				sb.append(",");
			}
			String value = (String) map.get(key);
			sb.append("\"").append(key).append("\":");
			if (value == null) {
				sb.append("null");
			} else {
				sb.append("\"").append(value).append("\"");
			}
		}
		sb.append("}");
	}

	public static void appendDoubles(StringBuilder sb, double[] array) {
		// Elements are joined with commas and no brackets. The caller adds any enclosing brackets,
		// and an empty array appends nothing.
		int n = array.length;
		for (int i = 0; i < n; i++) {
			if (i != 0) {
				sb.append(",");
			}
			sb.append(Double.toString(array[i]));
		}
	}

	public static void appendFloats(StringBuilder sb, float[] array) {
		int n = array.length;
		for (int i = 0; i < n; i++) {
			if (i != 0) {
				sb.append(",");
			}
			sb.append(Float.toString(array[i]));
		}
	}

	public static void appendInts(StringBuilder sb, int[] array) {
		int n = array.length;
		for (int i = 0; i < n; i++) {
			if (i != 0) {
				sb.append(",");
			}
			sb.append(Integer.toString(array[i]));
		}
	}

	public static void appendLongs(StringBuilder sb, long[] array) {
		int n = array.length;
		for (int i = 0; i < n; i++) {
			if (i != 0) {
				sb.append(",");
			}
			sb.append(Long.toString(array[i]));
		}
	}

	/**
	 * Elements must be non-null, since each one is dereferenced for toString.
	 */
	public static void appendObjects(StringBuilder sb, Object[] array) {
		int n = array.length;
		for (int i = 0; i < n; i++) {
			if (i != 0) {
				sb.append(",");
			}
			sb.append(array[i].toString());
		}
	}

	public static void appendStrings(StringBuilder sb, String[] array) {
		int n = array.length;
		for (int i = 0; i < n; i++) {
			if (i != 0) {
				sb.append(",");
			}
			// Each element is wrapped in double quotes, and a null element appears as "null"
			// inside quotes.
			sb.append("\"").append(array[i]).append("\"");
		}
	}

	public static void appendBooleans(StringBuilder sb, boolean[] array) {
		int n = array.length;
		for (int i = 0; i < n; i++) {
			if (i != 0) {
				sb.append(",");
			}
			sb.append(Boolean.toString(array[i]));
		}
	}

	public static void checkState(boolean expression) {
		if (!expression) {
			// Throws with no message, so the stack trace is the only pointer to the failed
			// condition.
			throw new IllegalStateException();
		}
	}

	/**
	 * The first byte selects the format. 0 reads a 4-byte big-endian key length at offset 11 with
	 * the key at offset 15, falling back to "unknown" when the length is out of range. 1 is the
	 * type-length-value format. Any other value returns null.
	 */
	private static DeviceIdentity parseDatagram(DatagramPacket datagramIn) {
		DeviceIdentity device = null;
		byte[] data = datagramIn.getData();
		switch (data[0]) {
		case 0:
			// The check uses the full buffer length, not the bytes received, so it passes for any
			// reply placed in discoverDevices' 1500-byte buffer.
			if ((data.length < 15)) {
			} else {
				byte[] keyLengthBytes = new byte[4];
				device = new DeviceIdentity();
				device.ipAddress = datagramIn.getAddress().getHostAddress(); // ************设置ipAddress**********************
				// Bytes 11 to 14 hold the key length; bytesToInt makes a negative int when the top
				// bit is set, and keyLength > 0 then rejects it.
				System.arraycopy(data, 11, keyLengthBytes, 0, 4);
				int keyLength = bytesToInt(keyLengthBytes);
				// With 15 header bytes, at most data.length - 15 bytes remain for the key. For
				// example, a 1500-byte buffer allows a key of up to 1485 bytes.
				if ((keyLength > 0) && (keyLength <= data.length - 15)) {
					byte[] keyBytes = new byte[keyLength];
					System.arraycopy(data, 15, keyBytes, 0, keyLength);
					device.hostname = new String(keyBytes).trim(); // ************设置hostname**********************
				} else {
					device.hostname = "unknown";
				}
			}
			break;

		case 1:
			device = parseOpenPacket(datagramIn);
			break;
		}

		return device;
	}

	/***
	 * Used for URL-safe
	 */
	public static String encodeBase64Alt(byte[] bytes) {
		// URL_SAFE uses '-' and '_' instead of '+' and '/', and NO_WRAP keeps the output on one
		// line.
		return (bytes == null) ? null : Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP);
	}

	/**
	 * Skips the field's payload using the size from its header, which also consumes the extra size
	 * int in the long form.
	 */
	public static void skipField(Parcel parcel, int header) {
		int size = readSize(parcel, header);
		// The payload is skipped without being read, so unknown field ids can be passed over.
		parcel.setDataPosition(parcel.dataPosition() + size);
	}

	public static void writeParcelableList(Parcel dest, int id, List list, boolean writeNullHeader) {
		if (list == null) {
			if (writeNullHeader) {
				writeHeader(dest, id, 0);
			}
		} else {
			int position = beginObjectHeader(dest, id);
			int size = list.size();
			dest.writeInt(size);
			for (int i = 0; i < size; i++) {
				Parcelable parcelable = (Parcelable) list.get(i);
				if (parcelable == null) {
					dest.writeInt(0);
				} else {
					// List elements are always written with flags 0, while
					// writeParcelableArrayField passes the caller's flags on.
					writeNestedParcelable(dest, parcelable, 0);
				}
			}
			writeObjectSize(dest, position);
		}

	}

	/**
	 * Passes layer type 0, which is LAYER_TYPE_NONE, so this removes any offscreen layer.
	 */
	public static void clearLayerType(View view) {
		view.setLayerType(0, null);
	}

	public static void resumeWebView(WebView webview) {
		webview.onResume();
	}

	public static void logError(String message) {
		if (isLoggable(android.util.Log.ERROR)) {
			android.util.Log.e("Ads", message);
		}
	}

	public static void logWarningWithThrowable(String message, Throwable e) {
		if (isLoggable(android.util.Log.WARN)) {
			android.util.Log.w("Ads", message, e);
		}
	}

	/**
	 * Warnings and errors always pass. Lower levels depend on the "Ads" tag setting. VERBOSE is
	 * always rejected, so logVerbose never prints.
	 */
	public static boolean isLoggable(int priority) {
		return ((priority >= android.util.Log.WARN) || android.util.Log.isLoggable("Ads", priority))
				&& priority != android.util.Log.VERBOSE;
	}

	public static Object[] readTypedArray(Parcel parcel, int header, Parcelable.Creator creator) {
		// Like the other readers, a size of 0 returns null and leaves the position right after the
		// header.
		int size = readSize(parcel, header);
		int start = parcel.dataPosition();
		Object[] array = null;
		if (size != 0) {
			array = parcel.createTypedArray(creator);
			parcel.setDataPosition(start + size);
		}
		return array;
	}

	public static int writeObjectHeader(Parcel dest) {
		// Writes an outer object header with a fixed id. Keep the returned position and pass it to
		// finishObjectHeader after writing the fields.
		return beginObjectHeader(dest, 20293);
	}

	/**
	 * Each byte is printed as two lowercase hex digits separated by colons. An empty array gives
	 * "".
	 */
	private static String bytesToMacString(byte[] mac) {
		StringBuilder macSb = new StringBuilder();
		if (mac.length == 0) {
			return macSb.toString();
		}
		// %02x formats a negative byte as its unsigned value, so 0xAB prints as "ab" and not as a
		// sign-extended value.
		macSb.append(String.format("%02x", mac[0]));
		for (int i = 1; i < mac.length; i++) {
			macSb.append(':');
			macSb.append(String.format("%02x", mac[i]));
		}
		return macSb.toString();
	}

	public static ArrayList readTypedArrayList(Parcel parcel, int header, Parcelable.Creator creator) {
		int size = readSize(parcel, header);
		int start = parcel.dataPosition();
		ArrayList list = null;
		if (size != 0) {
			// The list is built by the creator; the jump to start + size keeps the next field
			// aligned.
			list = parcel.createTypedArrayList(creator);
			parcel.setDataPosition(start + size);
		}

		return list;
	}

	/**
	 * Sizes below 65535 are packed into the high 16 bits of one int. For example, id 3 with size 4
	 * gives 0x00040003. Larger sizes use the long form, because readSize treats a high half of
	 * 0xffff as "size follows in the next int". A packed 65535 would be misread that way.
	 */
	private static void writeHeader(Parcel dest, int id, int size) {
		if (size >= 65535) {
			dest.writeInt(0xffff0000 | id);
			dest.writeInt(size);
		} else {
			dest.writeInt(id | size << 16);
		}
	}

	public static void writeList(Parcel dest, int id, List list, boolean writeNullHeader) {
		if (list != null) {
			int start = beginObjectHeader(dest, id);
			// writeList stores each element with its own type tag, so readListField needs a class
			// loader that can resolve custom Parcelables.
			dest.writeList(list);
			writeObjectSize(dest, start);
		}
	}

	public static void logInfo(String message) {
		if (isLoggable(android.util.Log.INFO)) {
			android.util.Log.i("Ads", message);
		}
	}

	public static boolean isVersionAtLeast(int versionCode) {
		// Compares against a fixed threshold only and reads no installed version.
		return versionCode >= 3200000;
	}

	/**
	 * Reads the bytes as an unsigned big-endian number. For example, {0x01, 0x02} gives 258.
	 */
	private static int bytesToInt(byte[] bytes) {
		int multiplier = 1;
		int value = 0;
		for (int i = bytes.length - 1; i >= 0; i--) {
			// The multiplier grows by 256 for each byte from the end. More than 4 bytes overflows
			// int, and 4 bytes with the top bit set give a negative result.
			value = value + ((bytes[i] & 0xFF) * multiplier);
			multiplier = multiplier << 8;
		}
		return value;
	}

	public static void logVerbose(String message) {
		if (isLoggable(android.util.Log.VERBOSE)) {
			// isLoggable always returns false for VERBOSE, so this branch is never entered.
			android.util.Log.v("Ads", message);
		}
	}

	public static void logWarning(String message) {
		if (isLoggable(android.util.Log.WARN)) {
			android.util.Log.w("Ads", message);
		}
	}

	/**
	 * Logs both threads before throwing, so the failure shows which thread made the call.
	 */
	public static void checkMainThread(String message) {
		// Looper.getMainLooper() gives the process's main thread, and its Thread is compared by
		// identity with the calling thread.
		if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
			android.util.Log.e("Asserts", "checkMainThread: " + "current thread " + Thread.currentThread() + " IS NOT the main thread " + Looper.getMainLooper().getThread() + "!");

			throw new IllegalStateException(message);
		}
	}

	public static void checkNotMainThread(String errorMsg) {
		// Mirror of checkMainThread; use it before blocking work that must stay off the UI thread.
		if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
			android.util.Log.e("Asserts",
					"checkNotMainThread: " + "current thread "
							+ Thread.currentThread() + " IS the main thread " + Looper.getMainLooper().getThread() + "!");

			throw new IllegalStateException(errorMsg);
		}
	}

	/***
	 * Converts the MD5 digest of a String to hex (bytes are not zero-padded)
	 * @param str String to hash
	 * @return MD5 String
	 */
	public static String md5Hex(String str) {
		String cipherText = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so the same text can hash differently if
			// that charset differs.
			md.update(str.getBytes());
			byte b[] = md.digest();

			StringBuffer buf = new StringBuffer();
			for (int offset = 0; offset < b.length; offset++) {
				// For example, the byte 0x05 appends "5" rather than "05", so a 16-byte digest
				// gives between 16 and 32 characters.
				buf.append(Integer.toHexString(b[offset] & 0xff));
			}
			cipherText = buf.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			// On this path the result is "", which getDeviceIdentifier passes to substring(0, 16).
			cipherText = "";
		}

		return cipherText;
	}

	public static BigInteger readBigInteger(Parcel parcel, int header) {
		int size = readSize(parcel, header);
		int start = parcel.dataPosition();
		BigInteger bigInteger = null;
		if (size != 0) {
			// The bytes are read as a big-endian two's-complement value by the BigInteger
			// constructor.
			byte[] bytes = parcel.createByteArray();
			parcel.setDataPosition(start + size);
			bigInteger = new BigInteger(bytes);
		}
		return bigInteger;
	}

	private static int sumCharCodes(String transStr) {
		int sum = 0;
		for (int i = 0; i < transStr.length(); i++) {
			// The char is widened to its UTF-16 code; for example, "ab" sums to 97 + 98 = 195.
			sum += Integer.valueOf(transStr.charAt(i));
		}
		return sum;
	}

	/**
	 * Layout is the unscaled value as a byte array followed by the int scale, in that order.
	 */
	public static BigDecimal readBigDecimal(Parcel parcel, int header) {
		int size = readSize(parcel, header);
		int start = parcel.dataPosition();
		BigDecimal bigDecimal = null;
		if (size != 0) {
			byte[] bytes = parcel.createByteArray();
			// The scale is read after the byte array, and the value is unscaled × 10^-scale; for
			// example, unscaled 12345 with scale 2 gives 123.45.
			int scale = parcel.readInt();
			parcel.setDataPosition(start + size);
			bigDecimal = new BigDecimal(new BigInteger(bytes), scale);
		}
		return bigDecimal;
	}

	/**
	 * This and the other size-prefixed readers share one rule. A declared size of 0 means null.
	 * After reading, the position jumps to start + size, so extra bytes the writer added are
	 * skipped and a short read cannot shift later fields.
	 */
	public static String readString(Parcel parcel, int header) {
		int size = readSize(parcel, header);
		int start = parcel.dataPosition();
		String str = null;
		if (size != 0) {
			// The position jump after reading applies even when readString reads fewer bytes than
			// the declared size.
			str = parcel.readString();
			parcel.setDataPosition(start + size);
		}
		return str;
	}

	/***
	 * Strong binder.
	 * @param parcel
	 * @param header
	 * @return IBinder
	 */
	public static IBinder readBinder(Parcel parcel, int header) {
		int size = readSize(parcel, header);
		int start = parcel.dataPosition();
		IBinder iBinder = null;
		if (size != 0) {
			// The binder is read as a strong reference, matching writeStrongBinder in
			// writeBinderField.
			iBinder = parcel.readStrongBinder();
			parcel.setDataPosition(start + size);
		}
		return iBinder;
	}

	public static Bundle readBundle(Parcel parcel, int header) {
		int size = readSize(parcel, header);
		int start = parcel.dataPosition();
		Bundle bundle = null;
		if (size == 0) {
		} else {
			// readBundle uses no explicit class loader, so custom Parcelables in the Bundle need a
			// loader set before they are accessed.
			bundle = parcel.readBundle();
			parcel.setDataPosition(start + size);
		}
		return bundle;
	}

	public static byte[] readByteArray(Parcel parcel, int header) {
		int size = readSize(parcel, header);
		int start = parcel.dataPosition();
		byte[] bytes = null;
		if (size != 0) {
			// createByteArray reads its own length prefix, which writeByteArray wrote inside the
			// payload.
			bytes = parcel.createByteArray();
			parcel.setDataPosition(start + size);
		}
		return bytes;
	}

	public static boolean[] readBooleanArray(Parcel parcel, int header) {
		int size = readSize(parcel, header);
		int start = parcel.dataPosition();
		boolean[] bools = null;
		if (size != 0) {
			bools = parcel.createBooleanArray();
			parcel.setDataPosition(start + size);
		}
		return bools;
	}

	public static int[] readIntArray(Parcel parcel, int header) {
		int size = readSize(parcel, header);
		int start = parcel.dataPosition();
		int[] ints = null;
		if (size != 0) {
			ints = parcel.createIntArray();
			parcel.setDataPosition(start + size);
		}
		return ints;
	}

	public static long[] readLongArray(Parcel parcel, int header) {
		int size = readSize(parcel, header);
		int start = parcel.dataPosition();
		long[] longs = null;
		if (size != 0) {
			longs = parcel.createLongArray();
			parcel.setDataPosition(start + size);
		}
		return longs;
	}

	public static BigInteger[] readBigIntegerArray(Parcel parcel, int header) {
		int size = readSize(parcel, header);
		int start = parcel.dataPosition();
		BigInteger[] bigIntegers = null;
		if (size != 0) {
			// The payload starts with an element count, and each element is a length-prefixed byte
			// array.
			int count = parcel.readInt();
			bigIntegers = new BigInteger[count];
			for (int i = 0; i < count; i++) {
				bigIntegers[i] = new BigInteger(parcel.createByteArray());
			}
			parcel.setDataPosition(start + size);
		}
		return bigIntegers;
	}

	public static float[] readFloatArray(Parcel parcel, int header) {
		int size = readSize(parcel, header);
		int start = parcel.dataPosition();
		float[] floats = null;
		if (size != 0) {
			floats = parcel.createFloatArray();
			parcel.setDataPosition(start + size);
		}
		return floats;
	}

	public static double[] readDoubleArray(Parcel parcel, int header) {
		int size = readSize(parcel, header);
		int start = parcel.dataPosition();
		double[] doubles = null;
		if (size != 0) {
			doubles = parcel.createDoubleArray();
			parcel.setDataPosition(start + size);
		}
		return doubles;
	}

	public static BigDecimal[] readBigDecimalArray(Parcel parcel, int header) {
		int size = readSize(parcel, header);
		int start = parcel.dataPosition();
		BigDecimal[] bigDecimals = null;
		if (size != 0) {
			// Each element is a byte array followed by its int scale, in the same order as
			// readBigDecimal.
			int count = parcel.readInt();
			bigDecimals = new BigDecimal[count];
			for (int i = 0; i < count; i++) {
				byte[] bytes = parcel.createByteArray();
				int scale = parcel.readInt();
				bigDecimals[i] = new BigDecimal(new BigInteger(bytes), scale);
			}
			parcel.setDataPosition(start + size);
		}
		return bigDecimals;
	}

	public static String[] readStringArray(Parcel parcel, int header) {
		int size = readSize(parcel, header);
		int start = parcel.dataPosition();
		String[] strs = null;
		if (size != 0) {
			// createStringArray reads the count and strings that writeStringArray wrote in
			// writeStringArrayField.
			strs = parcel.createStringArray();
			parcel.setDataPosition(start + size);
		}
		return strs;
	}

	public static ArrayList readStringArrayList(Parcel parcel, int header) {
		int size = readSize(parcel, header);
		int start = parcel.dataPosition();
		ArrayList<String> list = null;
		if (size != 0) {
			// Returns a new list, unlike readListField, which fills one the caller provides.
			list = parcel.createStringArrayList();
			parcel.setDataPosition(start + size);
		}

		return list;
	}

	/**
	 * Copies the payload into a new Parcel that the caller must recycle.
	 */
	public static Parcel readParcel(Parcel source, int header) {
		int size = readSize(source, header);
		int start = source.dataPosition();
		Parcel copy = null;
		if (size != 0) {
			copy = Parcel.obtain();
			// appendFrom copies the raw payload bytes, so the copy holds only this field's data.
			copy.appendFrom(source, start, size);
			// The source moves past the payload even though appendFrom read from an explicit
			// offset.
			source.setDataPosition(start + size);
		}
		return copy;
	}

	/***
	 * 
	 * @param parcel
	 *            content
	 * @param header
	 *            field header
	 * @return Parcel[]
	 */
	public static Parcel[] readParcelArray(Parcel parcel, int header) {
		// Decodes the layout writeParcelableArrayField produces: a count, then per element a size
		// int that is 0 for null, followed by that many bytes.
		Parcel[] parcels = null;
		int size = readSize(parcel, header);
		int start = parcel.dataPosition();
		if (size != 0) {
			int count = parcel.readInt();
			parcels = new Parcel[count];

			for (int i = 0; i < count; i++) {
				int itemSize = parcel.readInt();
				if (itemSize != 0) {
					int itemStart = parcel.dataPosition();
					// Each non-null element is a new Parcel from Parcel.obtain, which the caller
					// must recycle.
					Parcel item = Parcel.obtain();
					item.appendFrom(parcel, itemStart, itemSize);
					parcels[i] = item;
					// Moving to itemStart + itemSize puts the reader on the next element's size
					// int.
					parcel.setDataPosition(itemStart + itemSize);
				} else {
					parcels[i] = null;
				}

			}
			// The final jump to start + size skips anything after the last element that the
			// declared size covers.
			parcel.setDataPosition(start + size);
		}
		return parcels;
	}

}
