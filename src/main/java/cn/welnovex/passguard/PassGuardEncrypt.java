/*
 * Provides a single shared instance whose methods encrypt, decrypt, hash and rate passwords,
 * mostly through native code. encryptWithKey is the Java path: it prefixes the plain text with a
 * two-digit length, RSA-encrypts it with one of two embedded public keys chosen by keyType,
 * Base64-encodes the result, and passes that with cipherKey to the native getLastCipherText. A
 * caught crypto or parsing exception is printed and yields null.
 */
package cn.welnovex.passguard;

import org.bouncycastle.asn1.ASN1Primitive;
import asn1.rsa.RsaPublicKey;
import codec.base64.Base64;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * 提供一些安全相关的算法接口
 */
public class PassGuardEncrypt
{
	/**
	 * volatile, so a thread that sees a non-null reference in the double-checked lock also sees
	 * the fully constructed object.
	 */
	private static volatile PassGuardEncrypt instance;
	private static Object lock = new Object();
	/**
	 * The keyType value that selects the hex-embedded key in encryptWithKey.
	 */
	private int defaultKeyType = 1;
	
	private PassGuardEncrypt()
	{}
	
	public static PassGuardEncrypt getInstance()
	{
		if(instance == null)
		{
			synchronized(lock)
			{
				if(instance == null)
					instance = new PassGuardEncrypt();
			}
		}
		
		return instance;
	}
	
	private static byte[] hexToBytes(String hexString)
	{
	  // Expects an even number of hex digits; each pair becomes one byte, e.g. "0A" gives 10.
	  int len = hexString.length();
	  byte[] bytes = new byte[len / 2];
	  // two characters form the hex value.
	  for (int i = 0; i < len; i += 2)
	  {
	    bytes[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4) + Character
          .digit(hexString.charAt(i + 1), 16));
	  }
	
	  return bytes;
	}
	
	private native String getLastCipherText(String cipherText, String cipherKey);
	
	public native String Decrypt(String cipherText, int keyType);
	
	public native String Decrypt2(String cipherText);
	
	public native String Encrypt(String plainText, int keyType);
	
	public final String encryptWithKey(String plainText, String cipherKey, int keyType)
	{
		String rsaKey = "MIGJAoGBAJggrjPHA52tV1w2pxHwL3plh+6o8mYm1fmsmHZmu22uCvWfFyr44j9R0LveBRlZ3S6aOMT1EOkEjGSxXItiGRoT1ba7d6CGjaHC9qYnActRfgO2AnDI+kszoAlUJDG6ni3wO4siMC+HY+CRLMLXSM/lC7IrtV8FyoI6UJ5DfwTtAgMBAAE=";
		byte[] rsaKeyByte = Base64.decode(rsaKey.getBytes());
		String lengthOfPlainText = String.format("%02d", plainText.length());
		// Keeps only the last two digits, so a length of 5 gives "05" and a length of 123 gives
		// "23".
		String lengthPrefix = lengthOfPlainText.substring(lengthOfPlainText.length()-2,lengthOfPlainText.length());
		plainText = lengthPrefix + plainText;
		Cipher cipher;
		PublicKey pk;
		String lastCipherText = null;
		byte[] cipherByte;
		
		try
		{
			cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
			// A keyType equal to defaultKeyType (1) uses the hex key, and any other value uses the
			// Base64 key above; either is parsed as a DER sequence into modulus and exponent.
			RsaPublicKey rsaPublicKey = RsaPublicKey.getInstance((ASN1Primitive.fromByteArray((keyType == this.defaultKeyType) ? hexToBytes("30818902818100CD0EB71610E3519B77CB760BF25B5E37E50C5825BF4E3F164FF5BDF4061E62A2CB723143676F49A9BC17A082E581113F5E838D8890D42906EC797b55823901A7135d1176D25172D96B6975A0E833FCA20AC9B59000C01909A3BADAE5F0630778D7A19EE0349FB3BDF9F7DD61BAF9E8690511575E0C477CC7EECD99F3C4B67D0D0203010001") : rsaKeyByte)));
			RSAPublicKeySpec rsaPublicKeySpec = new RSAPublicKeySpec(rsaPublicKey.getModulus(), rsaPublicKey.getExponent());
			KeyFactory kf = KeyFactory.getInstance("RSA");
			pk = kf.generatePublic(rsaPublicKeySpec);
			cipher.init(Cipher.ENCRYPT_MODE, (RSAPublicKey)pk);
			// plainText.getBytes() uses the platform default charset, so the encrypted bytes
			// depend on it.
			cipherByte = cipher.doFinal(plainText.getBytes());
			
			lastCipherText = getLastCipherText(new String(Base64.encode(cipherByte)), cipherKey);
		}
		catch(NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		catch(NoSuchPaddingException e)
		{
			e.printStackTrace();
		}
		catch(InvalidKeySpecException e)
		{
			e.printStackTrace();
		}
		catch(InvalidKeyException e)
		{
			e.printStackTrace();
		}
		catch(IllegalBlockSizeException e)
		{
			e.printStackTrace();
		}
		catch(BadPaddingException e)
		{
			e.printStackTrace();
		}
		catch(IOException e)
		{
			e.printStackTrace();
			
		}
		
		// Stays null if one of the caught exceptions occurred; runtime exceptions, such as the
		// sequence size check in RsaPublicKey, are not caught here.
		return lastCipherText;
	}
	
	public native String getMd5(String cipherText);
	
	public native int makeKey();
	
	public native int[] passlevel(String password);
}
