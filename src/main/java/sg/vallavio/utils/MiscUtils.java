/*
 * Java-serialization helpers that turn an object into bytes and back, a device identifier built
 * from hashes of the Android ID and the Wi-Fi MAC address, and a lenient enum lookup. The
 * serialization pair turns failures into an empty array or null instead of throwing, and
 * objectToBytes returns an empty array for null, which bytesToObject maps back to null.
 */
package sg.vallavio.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings.Secure;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.UUID;

public class MiscUtils {

	public static Object bytesToObject(byte[] byteArray) {
		if (byteArray == null) {
			return null;
		}
		if (byteArray.length == 0) {
			return null;
		}
		try {
			ObjectInputStream ois;
			ois = new ObjectInputStream(new ByteArrayInputStream(byteArray));
			return ois.readObject();
		} catch (IOException e) {
			return null;
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

    public static String getDeviceId(Context context) {
        // Prefixing "" turns a null ANDROID_ID into the text "null" before hashing.
        String androidId = "" + Secure.getString(context.getContentResolver(), Secure.ANDROID_ID);
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        String wMac = wm.getConnectionInfo().getMacAddress();
        // The UUID's high half is the ANDROID_ID hash and its low half the MAC hash, or 0 when no
        // MAC is reported; both are 32-bit hashes widened to long.
        long mac = !StringUtils.IsNullOrEmpty( wMac ) ? wMac.hashCode() : 0;
        UUID deviceUuid = new UUID(androidId.hashCode(), mac);
        return deviceUuid.toString();
    }

	public static byte[] objectToBytes(Object o) { 
		if (o == null) {
			return new byte[0];
		}
		
		ByteArrayOutputStream bos = null;
		try {
			bos = new ByteArrayOutputStream();
			ObjectOutput output = new ObjectOutputStream(bos);
			output.writeObject(o);
			output.flush();
			output.close();
			bos.close();
			// Read after the streams are closed, so all buffered object data has been flushed into
			// bos.
			return bos.toByteArray();
		} catch (IOException e) {
			return new byte[0];
		}
	}
	
	public static <T extends Enum<T>> T valueOf(Class<T> enumType, String name) {
		try {
			return Enum.<T>valueOf(enumType, name);
		} catch (Throwable e) { }
		return null;
	}

}
