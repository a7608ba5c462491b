/*
 * Decides whether the app runs fully or as the lite version by checking an RSA-protected license
 * string kept in the "version" preference. checkLicense calls isLicenseValid, which feeds the
 * stored string and the device key to validateLicense; that in turn uses decryptLicense and
 * getSignatureHash. If the check fails, a dialog appears whose upgrade, continue and cancel
 * listeners reach the activity through the activity field; if it passes, restart is called at
 * once. requestActivation posts a device key and an optional activation code to a license server
 * and returns the license text from the reply.
 */
package com.lorvarel.easyubnt;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.lorvarel.easyubntlite55.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class LicenseChecker {
	/**
	 * Returns null only for a null license, false when decryption fails, the key differs or the
	 * expiry has passed, and otherwise the result of the signature check.
	 */
	public static Boolean validateLicense(String licenseEncoded, String deviceKey, Context a) {
		if (licenseEncoded == null) return null;
		Long now = System.currentTimeMillis() / 1000L;
		String sign = getSignatureHash(a);
		Long date = 0l;
		String license;
		try {
			license = decryptLicense(licenseEncoded); 
		} catch (InvalidKeyException e) {
			e.printStackTrace();
			return false;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return false;
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
			return false;
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
			return false;
		} catch (BadPaddingException e) {
			e.printStackTrace();
			return false;
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
			return false;
		}
		// The plain text is "key" or "key,expiry". With more than two fields neither branch below
		// runs and only the signature check decides.
		String[] params = license.split(",");
		if (!params[0].equals(deviceKey)) return false;
		
		// The expiry is in epoch seconds, like now. For example, an expiry of 100 with now at 200
		// returns false. A non-numeric expiry throws NumberFormatException out of this method.
		if (params.length == 2) {
			date = Long.valueOf(params[1]);
			if (now != null && date < now) {
				return false;
			}
		}
		else if (params.length == 1) {
			date = 0l;
		}
		
		// When sharewareMode is false any license that reached this point passes; when it is true
		// the first 16 hex characters of the signature hash must match the constant.
		Boolean sharewareMode = EasyUbnt.ENABLED && !Preferences.FALSE_VALUE;
		return sharewareMode  ? (sign.equals("cfa9da3062b3481f" ) ? true : false)  : true;
	}

	/**
	 * Base64-decodes the license and decrypts it with a fixed RSA public key (exponent 65537). The
	 * resulting bytes become a String in the platform default charset.
	 */
	private static String decryptLicense(String licenseEncrypted) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		byte[] data = null;
		try {
			data = Base642.decode(licenseEncrypted);
		} catch (IOException e) {
			e.printStackTrace();
		}
		BigInteger modulus = new BigInteger("23021888072497931609867725632666602786237544928336683681912615579198486482205383929010733659696148165331878002085125938178287952941218767157963295304807209352683387164715935254981630225135947083301443561416434277126658611977099992206839461284803581895811555974775009514727125547449985680226511436964771488500718266917657426306071954092680991369921835422375590733144894146832654560669308798380977048253502850880731914430458751213317433353014449756443794261521979254579788830756182682112653321698375765580391123294771660022290163391053739075346080968168106066754774357819868305289297801751971557043672537419000679230193");
		BigInteger exponent = new BigInteger("65537");
		RSAPublicKeySpec keySpec = new RSAPublicKeySpec(modulus, exponent);
		KeyFactory fact = KeyFactory.getInstance("RSA");
		PublicKey pubKey = fact.generatePublic(keySpec);
		Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, pubKey);
		byte[] plainText = cipher.doFinal(data);
		return new String(plainText);
	}

	/**
	 * Set by checkLicense and read by the dialog listeners through their outer reference.
	 */
	EasyUbnt activity;

	/**
	 * Sends id=key and, if given, code=activCode. The URL comes from the easyubnt.licenseUrl
	 * system property, with a built-in default. Every throwable, checked or not, is rethrown
	 * unchanged through sneakyThrow.
	 */
	public static String requestActivation(String key, Context a, String activCode) {
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(System.getProperty("easyubnt.licenseUrl", "http://www.license-server.example/man_new2.php"));
			List<NameValuePair> nameValuePairs = new ArrayList <NameValuePair>(1);
			nameValuePairs.add(new BasicNameValuePair("id", key));
			if (activCode != null) nameValuePairs.add(new BasicNameValuePair("code", activCode));        
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			InputStream is = entity.getContent();
	
			BufferedReader reader = new BufferedReader(new InputStreamReader(is), 4096);
			StringBuilder sb = new StringBuilder();
			String line = null;
			// Lines are joined without separators, so a multi-line reply becomes one string.
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			reader.close();
			String str = sb.toString();
			// The first character is a status. "1" means success and the rest of the text is
			// returned; for example, "1abc" returns "abc". An empty reply throws
			// StringIndexOutOfBoundsException here.
			String code = str.substring(0,1);
			if (code.equals("1")) {
				return str.substring(1);
			}
			// For the statuses "3" and "4" the code is attached to the exception. Any other first
			// character gives the invalid-code message, and a non-digit makes Integer.valueOf
			// throw NumberFormatException first.
			if (code.equals("3")) throw new KeyValidationException2(a.getString(R.string.error_too_many_activation_attempts), Integer.valueOf(code));
			if (code.equals("4")) throw new KeyValidationException2(a.getString(R.string.error_license_is_expired), Integer.valueOf(code));
			throw new KeyValidationException2(a.getString(R.string.error_activation_code_invalid), Integer.valueOf(code));
		}
		catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Shows a text dialog that starts out empty and passes the entered text to
	 * ActivationCodeListener.
	 */
	public static void promptActivationCode(SupportScreen w) {
		AppUtils.showTextInputDialog(w, R.string.dialog_enter_new_activation_code, "", new ActivationCodeListener(w));

	}
	
	public static boolean isLicenseValid(Context a)
	    	throws KeyValidationException2
	    {
		
		String key = android.support.v4.b.a.getDeviceIdentifier(a);
		// An empty or missing "version" preference short-circuits to false, so validateLicense and
		// its decryption run only when a license is stored.
		boolean licenseValid = !PreferenceManager.getDefaultSharedPreferences(a)
	    			.getString("version", "").equals("") && LicenseChecker.validateLicense(PreferenceManager.getDefaultSharedPreferences(a)
	    					.getString("version", ""), key, a);
	    	return licenseValid;
	    }
	
	/**
	 * Returns the first 16 characters of md5Hex applied to the char form of the first signing
	 * certificate. Without signatures, or if the package lookup fails, it returns an empty string,
	 * which fails the shareware comparison.
	 */
	private static String getSignatureHash(Context a) {
		
		StringBuilder sb = new StringBuilder();
		try {
			int flags = PackageManager.GET_SIGNATURES;
			PackageInfo packageInfo = a.getPackageManager().getPackageInfo(a.getPackageName(), flags);
			if (packageInfo.signatures != null && packageInfo.signatures[0] != null) {
	            String result = android.support.v4.b.a.md5Hex(packageInfo.signatures[0].toCharsString());
	            sb.append(result.substring(0, 16));
			}
		}
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return sb.toString();
		
	}
	
	/**
	 * If validation throws KeyValidationException2, the error is shown and the method returns
	 * without setting activity or calling restart.
	 */
	public void checkLicense(EasyUbnt m) {
		PreferenceManager.getDefaultSharedPreferences(m);
		boolean showLite = false;
		try {
			showLite = !isLicenseValid(m);
		} catch (KeyValidationException2 e) {
			AppUtils.showException(m, e);
			e.printStackTrace();
			return;
		}
		// Must be assigned before the dialog is built, because all three listeners call restart
		// through this field.
		activity = m;
		if (showLite) {
			String msg = activity.getString(R.string.info_lite_version_limited);
			new AlertDialog.Builder(activity)
				.setIcon(R.drawable.infodialog)
				.setTitle(R.string.dialog_title_lite_version)
				.setMessage(msg)
				.setPositiveButton(R.string.button_upgrade_now, new UpgradeClickListener(this))
				.setOnCancelListener(new LicenseCancelListener2(this))
				.setNegativeButton(R.string.button_continue, new LicenseNegativeListener(this))
				.show();
		}
		else {
			activity.restart();
		}
		
	}

	// rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast lets the throwable escape as it is. The method never returns, and the
		// throw at the call site only tells the compiler that the path ends there.
		throw (T) thrown;
	}
	
}
