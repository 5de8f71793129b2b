/*
 * Creates an object by class name, taking the class from a dex or apk archive in the app's assets
 * when an asset of that name exists at the assets root, and otherwise from this class's own loader
 * via Class.forName. The asset is copied into the app cache directory and copied again only when
 * the copy is missing or older than the package's last update time. A DexClassLoader over that
 * copy loads the class, and its no-argument constructor creates the instance. Any class-not-found,
 * access or instantiation failure is printed and turns into a null result.
 */
package com.android.jalvirex.framework.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Environment;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * assets文件加载器
 */
public class AssetDexLoader{
	private final Context context;

	public AssetDexLoader(Context context) {
		this.context = context;
	}

	/**
	 * Copies in 1 KB chunks; on an IOException the partial file is deleted, so the next
	 * loadInstance sees it as missing and copies again.
	 */
	private void copyAssetToFile(Context context, String assetName,
			File destinationFile) {
		OutputStream os = null;
		InputStream is = null;
		try {
			is = context.getApplicationContext().getAssets().open(assetName);
			os = new FileOutputStream(destinationFile.getAbsolutePath());
			byte[] buffer = new byte[1024];
			int length = 0;
			while ((length = is.read(buffer)) != -1) {
				os.write(buffer, 0, length);
			}
		} catch (IOException e1) {
			e1.printStackTrace();
			destinationFile.delete();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	private File getCacheDirectory(Context context) {
	    File cacheDirectory = context.getCacheDir();
	    if(!cacheDirectory.exists()){
	    	cacheDirectory.mkdirs();
	    }
	    return cacheDirectory;
	}
	/**
	 * Returns 0 when the package can't be found, which makes an existing cached copy never count
	 * as stale.
	 */
	private long getLastUpdateTime() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
	private boolean isSdCardMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}
	/**
	 * 判断Assets中是否存在指定的文件
	 */
	private boolean assetExists(String filename) {
	    AssetManager am = context.getAssets();
	    String res = null;
	    try {
	        // Only the root of assets is listed, so a name containing a subdirectory never
	        // matches; any listing error counts as absent.
	        String[] files = am.list("");
	        for (String file : files) {
	            if (filename.equals(file)) {
	                res = file;
	                break;
	            }
	        }
	    } catch (Exception e) {
	        return false;
	    }
	    return res != null;
	}
	
	@SuppressWarnings("unchecked")
	public <T> T loadInstance(String assetFile, String clsName) {
	    try {
	    	Class<?> cls;
	        //判断Assets中是否存在指定的文件
	        if(assetExists(assetFile)){
	        	//创建apk相关目录：放到缓存目录下
	        	File cacheDirectory = getCacheDirectory(context);
	        	// apk完整路径
	        	String filePath = cacheDirectory.getAbsolutePath() + File.separator
	        			+ assetFile;
	        	File file = new File(filePath);
	        	try {
	        		//将apk文件从assets目录copy到应用目录下（目前apk文件还是一个zip）
	        		if (!file.exists() || file.lastModified() < getLastUpdateTime()) {
	        			file.createNewFile();
	        			copyAssetToFile(context,assetFile, file);
	        		}
	        	} catch (IOException e) {
	        		e.printStackTrace();
	        	}
	        	// dexPath – the list of jar/apk files containing classes and resources, delimited by File.pathSeparator, which defaults to ":" on Android
	        	DexClassLoader dcl = new DexClassLoader(filePath,cacheDirectory.getAbsolutePath(),null,context.getClassLoader().getParent());
	        	cls = dcl.loadClass(clsName);
	        	LogUtils.debug("loadClass "+clsName+" from assets："+assetFile);
	        }else{
	        	cls = Class.forName(clsName);
	        	LogUtils.debug("loadClass "+clsName+" from Class.forName");
	        }
	        // Needs an accessible no-argument constructor; the cast to T is unchecked, so a wrong
	        // type only fails where the caller assigns the result.
	        return (T) cls.newInstance();
	    } catch (ClassNotFoundException e) {
	        e.printStackTrace();
	    } catch (IllegalAccessException e) {
	        e.printStackTrace();
	    } catch (InstantiationException e) {
	        e.printStackTrace();
	    }
	    // Reached after any of the three caught exceptions.
	    return null;
	}
}
