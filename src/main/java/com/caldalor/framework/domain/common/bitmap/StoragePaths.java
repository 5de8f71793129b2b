package com.caldalor.framework.domain.common.bitmap;

/**
 * Supplies the root, image and temp directories and the file name and extension used for stored
 * files.
 */
public interface StoragePaths {
    /**
     * 文件存储根目录
     * 
     * @return 文件存储根目录
     */
    String getRootPath();

    /**
     * 图片存放目录
     * 
     * @return 图片存放目录
     */
    String getImagePath();

    /**
     * 临时文件存放目录
     * 
     * @return 临时文件存放目录
     */
    String getTempPath();

    /**
     * 文件名称
     * 
     * @return 文件名称
     */
    String getFileName();

    /**
     * 文件拓展名
     * 
     * @return 文件拓展名
     */
    String getFileExtension();
}
