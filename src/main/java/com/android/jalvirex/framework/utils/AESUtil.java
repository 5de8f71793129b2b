/*
 * Encrypts and decrypts byte arrays with AES in ECB mode with PKCS7 padding, using a provider
 * chosen once when the class loads. When the asset jar is absent, createProvider takes the
 * BouncyCastle provider from the class path. When it is present, the jar is copied into the cache
 * folder and loaded with a DexClassLoader. encrypt and decrypt turn the listed cipher exceptions
 * into CryptoException. The static provider needs ContextUtils to hold a context before AESUtil is
 * first used.
 */
package com.android.jalvirex.framework.utils;

import android.content.Context;
import android.content.res.AssetManager;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {

  /**
   * Null when the provider class cannot be found or instantiated; Cipher.getInstance then rejects
   * the null provider with IllegalArgumentException, which encrypt and decrypt wrap in
   * CryptoException.
   */
  public static final Provider provider = createProvider();

  /**
   * Streams the asset in 1024-byte chunks; on a read or write error the partial file is deleted,
   * so a later run, which copies only when the file is missing, copies it again. Close errors are
   * only printed.
   */
  private static void copyAssetToFile(Context context, String src, File dst)
  {
    InputStream myInput = null;
    OutputStream myOutput = null;
    try {
      myInput = context.getApplicationContext().getAssets().open(src);
      myOutput = new FileOutputStream(dst.getAbsolutePath());
      byte[] buffer = new byte[1024];
      int length;
      while ((length = myInput.read(buffer)) != -1) {
        myOutput.write(buffer, 0, length);
      }
    }
    catch (IOException e) {
      e.printStackTrace();
      dst.delete();
    }
    finally {
      try {
        if (myInput != null) {
          myInput.close();
        }
        if (myOutput != null) {
          myOutput.close();
        }
      } catch (IOException e1) {
        e1.printStackTrace();
      }
    }
  }

  public static class CryptoException extends Exception {

    public CryptoException(Throwable cause) {
      super(cause);
    }

  }

  /**
   * Checks the class path only when the asset jar is absent; otherwise the jar in the cache folder
   * supplies the class.
   */
  private static Provider createProvider() {
    try {
      Class<?> c = null;
      if (!isAssetExists("bcprov-jdk15-133-dx.jar")) {
        c = Class.forName("org.bouncycastle.jce.provider.BouncyCastleProvider");
        LogUtils.debugTagged("createProvider", "load provider from Class.forName");
      }
      else {
        File cache = AESUtil.getCacheFolder(ContextUtils.getContext());
        String dexInternalStoragePath = cache.getAbsolutePath() + File.separator + "bcprov-jdk15-133-dx.jar";
        final File dexInternalStorageFile = new File(dexInternalStoragePath);
        try {
          // Copies only when no file exists yet, so a copy left in the cache by an earlier launch
          // is reused as is.
          if (!dexInternalStorageFile.exists()) {
            dexInternalStorageFile.createNewFile();
            AESUtil.copyAssetToFile(ContextUtils.getContext(), "bcprov-jdk15-133-dx.jar",
              dexInternalStorageFile);
          }
        } catch (IOException e) {
          e.printStackTrace();
        }

        // Load the BouncyCastle provider from the jar copied out of the assets,
        // using the cache folder as the optimized dex output directory.
        DexClassLoader cl = new DexClassLoader(dexInternalStoragePath,
          cache.getAbsolutePath(), null, ContextUtils.getContext().getClassLoader().getParent());

        // The loader's parent is the parent of the app's class loader, so the class resolves from
        // the copied jar rather than from the app's own class path.
        c = cl.loadClass("org.bouncycastle.jce.provider.BouncyCastleProvider");
        LogUtils.debugTagged("createProvider", "load provider from assets：bcprov-jdk15-133-dx.jar");
      }
      // newInstance needs a public no-argument constructor; each of the three caught exceptions is
      // printed and falls through to return null.
      return (Provider) c.newInstance();
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (InstantiationException e) {
      e.printStackTrace();
    }

    return null;
  }

  /**
   * Builds a fresh Cipher on each call, so concurrent calls share no cipher state. A wrong key or
   * corrupted input usually fails as BadPaddingException, and a key that is not 16, 24 or 32 bytes
   * fails as InvalidKeyException; both arrive wrapped in CryptoException.
   */
  public static byte[] decrypt(byte[] cipherText, byte[] key)
    throws AESUtil.CryptoException {
    try {
      Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding", provider);
      cipher.init(Cipher.DECRYPT_MODE, createKey(key));
      return cipher.doFinal(cipherText);
    } catch (NoSuchAlgorithmException | NoSuchPaddingException |
      IllegalArgumentException | InvalidKeyException |
      IllegalBlockSizeException | BadPaddingException e) {
      throw new AESUtil.CryptoException(e);
    }
  }

  /**
   * Output is the input length rounded up to the next multiple of 16, with a full extra block when
   * already aligned: 20 bytes give 32, and 16 bytes also give 32.
   */
  public static byte[] encrypt(byte[] clearText, byte[] key)
    throws AESUtil.CryptoException {
    try {
      Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding", provider);
      cipher.init(Cipher.ENCRYPT_MODE, createKey(key));
      return cipher.doFinal(clearText);
    } catch (NoSuchAlgorithmException | NoSuchPaddingException |
      IllegalArgumentException | InvalidKeyException |
      IllegalBlockSizeException | BadPaddingException e) {
      throw new AESUtil.CryptoException(e);
    }
  }


  /**
   * Creates the cache directory when it is missing; the result of mkdirs is ignored.
   */
  private static File getCacheFolder(Context context) {
    File cacheDir = context.getCacheDir();
    if (!cacheDir.exists()) {
      cacheDir.mkdirs();
    }
    return cacheDir;
  }

  /**
   * Lists only the top level of the assets, so a jar in a subfolder is not found; any listing
   * error counts as absent.
   */
  private static boolean isAssetExists(String name) {
    AssetManager assetManager = ContextUtils.getContext().getAssets();
    try {
      String[] items = assetManager.list("");
      for (String item : items) {
        if (name.equals(item)) {
          return true;
        }
      }
    }
    catch (Exception e){
    }
    return false;
  }


  /**
   * SecretKeySpec uses the bytes as given; a null or empty array throws IllegalArgumentException,
   * which encrypt and decrypt turn into CryptoException.
   */
  public static Key createKey(byte[] key) {
    return new SecretKeySpec(key, "AES");
  }

}
