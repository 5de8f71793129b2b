package com.caldalor.framework.domain.common.bitmap;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Pair;

import java.io.IOException;

/**
 * 保存图片的接口<br/>
 */
public interface ImageSaver {
    /**
     * 将Bitmap保存至指定路径
     * 
     * @param bitmap 要保存的内容
     * @param outputPath 保存至的路径
     * @param imagePath 生成图片的文件夹名称
     * @param nameBase 文件名称
     * @param format 图片格式
     * @param quality 图片质量
     * @return 保存结果
     * @throws IOException 保存文件时可能发生的异常
     */
    Pair<Boolean, String> saveBitmap(final Bitmap bitmap, final String outputPath, final String imagePath, final String nameBase, final Bitmap.CompressFormat format, final int quality) throws IOException;


    /**
     * 将指定路径的文件作为图片保存至指定路径
     * 
     * @param bitmapAbsolutePath 要保存的文件绝对路径
     * @param outputPath 保存至的路径
     * @param imagePath 生成图片的文件夹名称
     * @param nameBase 文件名称
     * @param format 图片格式
     * @param quality 图片质量
     * @return 保存结果
     * @throws IOException 保存文件时可能发生的异常
     */
    Pair<Boolean, String> saveBitmapFromFile(String bitmapAbsolutePath, String outputPath, String imagePath, String nameBase, Bitmap.CompressFormat format, int quality) throws IOException;


    /**
     * 通过uri加载bitmap
     * 
     * @param uri 图片的uri
     * @return 图片对象
     */
    Bitmap loadBitmap(Uri uri);
}
