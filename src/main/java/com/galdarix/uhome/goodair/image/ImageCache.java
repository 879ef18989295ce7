/*
 * Keeps bitmaps as PNG files on the SD card, one per URL, named by a digest of the URL plus the
 * .utc suffix under a cache root or a sub-folder of it. saveToCache writes a file, and
 * loadFromCache reads it back and refreshes its modification time. removeCache then trims the
 * oldest files by that time once the folder outgrows its limit, so recently loaded images survive
 * longest. removeExpiredCache deletes one file past its validity time, and the static clean
 * empties a whole folder.
 */
package com.galdarix.uhome.goodair.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.galdarix.uhome.goodair.utils.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

public class ImageCache {

    private static final String CACHE_BASE_DIR = "cache";
    private static final String CACHE_SUFFIX = ".utc";

    /**
     * Megabytes; removeCache multiplies by 1024 * 1024, so 10 means 10,485,760 bytes.
     */
    private static final int DEFAULT_CACHE_SIZE = 10; // 单位为M
    /**
     * 24 * 3600 * 1000 = 86,400,000 ms, one day.
     */
    private static final long DEFAULT_VALID_TIME = 24 * 3600 * 1000;

    private int mCacheSize = DEFAULT_CACHE_SIZE;
    private String mCacheDir = getCacheDir();
    private long mValidTime = DEFAULT_VALID_TIME;

    public ImageCache() {
    }

    /**
     * 
     * @param cacheSize 最大的缓存大小，单位M。
     * @param sortDir   额外的缓存分类目录，会拼接在缓存根目录之后。如果没有传null或者为空字符串。
     * @param validTime 数据失效时间，以毫秒为单位。传0的话使用默认时间
     */
    public ImageCache(int cacheSize, String sortDir, long validTime) {
    	// Non-positive size or validity and an empty sortDir keep the defaults, e.g. (0, "avatar",
    	// 0) gives 10 MB, one day and the folder cache/avatar.
    	this();
        if (cacheSize > 0) {
            mCacheSize = cacheSize;
        }
        
        if (!TextUtils.isEmpty(sortDir)) {
            mCacheDir = getCacheDir() + "/" + sortDir;
        }
        
        if (validTime > 0) {
            mValidTime = validTime;
        }
    }

    /**
     * 清空缓存。
     */
    public static void clean(String sortDir) {
        String cacheDir = null;
        if (TextUtils.isEmpty(sortDir)) {
            cacheDir = getCacheDir();
        } else {
            cacheDir = getCacheDir() + "/" + sortDir;
        }

        FileUtil.deleteDirectory(cacheDir, CACHE_SUFFIX);
    }

    /**
     * 将URL转为为缓存文件名。
     * @param url
     * @return
     */
    private String convertUrlToFileName(String url) {
        // Save and load share this mapping, so a URL saved once is found again by loadFromCache.
        String result = FileUtil.convertStringToDigest(url);
        return mCacheDir + "/" + result + CACHE_SUFFIX;
    }

    /**
     * 获取缓存的跟目录
     * @return
     */
    private static String getCacheDir() {
        return FileUtil.getAppPathOnSd() + "/" + CACHE_BASE_DIR;
    }
    
    /**
     * 更新文件的时间戳为当前时间
     * @param pathName 文件的路径名
     */
    private void updateFileTime(String pathName) {
        File file = new File(pathName);
        long currentTime = System.currentTimeMillis();
        // A fresh timestamp moves the file to the end of removeCache's oldest-first order and
        // restarts its age for removeExpiredCache.
        file.setLastModified(currentTime);
    }

    /**
     * 从缓存加载数据
     * @param url
     * @return 未读取到，或者读取出错都返回null
     */
    public Bitmap loadFromCache(String url) {
        String fileName = convertUrlToFileName(url);
        Bitmap bm = null;
        try {
            // A missing or unreadable file decodes to null; caught errors also leave bm null.
            bm = BitmapFactory.decodeFile(fileName);
        } catch (IllegalArgumentException IAE) {
            IAE.printStackTrace();
        } catch (OutOfMemoryError OOME) {
            OOME.printStackTrace();
            System.gc();
        }

        if (bm != null) {
            updateFileTime(fileName);
        } else {
            bm = null;
        }
        
        return bm;
    }
    
    /**
     * 移除数据。
     */
    public void removeCache() {
        File dir = new File(mCacheDir);
        // listFiles returns null when the folder does not exist yet, leaving nothing to trim.
        File[] nameList = dir.listFiles();
        if (nameList == null) {
            return;
        }
        
        int dirSize = 0;
        for (int i = 0; i < nameList.length; i++) {
            if (nameList[i].getName().endsWith(CACHE_SUFFIX)) {
                dirSize += nameList[i].length();
            }
        }
        
        if (dirSize > mCacheSize * 1024 * 1024 || mCacheSize > FileUtil.getFreeSpaceOnSd()) {

            // 按修改时间清除最旧的约40%缓存
            int removeFactor = (int) (0.4 * nameList.length + 1);

            // Ascending by modification time, so the oldest files come first.
            Arrays.sort(nameList, new FileLastModifSort());

            for (int i = 0; i < removeFactor; i++) {
                // Entries without the suffix use up a slot but are not deleted, so fewer files may
                // go.
                if (nameList[i].getName().endsWith(CACHE_SUFFIX)) {
                    nameList[i].delete();
                }
            }
        }
    }
    
    /**
     * 删除过期的缓存
     */
    public void removeExpiredCache(String dirPath, String filePath) {
        File removeFile = new File(dirPath, filePath);
        
        long currentTime = System.currentTimeMillis();
        // With the one-day default, a file last touched 25 hours ago is deleted and one touched 23
        // hours ago stays.
        long fileValidTime = currentTime - removeFile.lastModified();
        if (fileValidTime > mValidTime) {
            removeFile.delete();
        }
    }

    /**
     * 缓存图片到本地。为了兼容性，采用PNG格式来保存。因为质量是100%，
     * 所以不建议把各种ic_ 之类的图片放在SD卡上。
     * @param url
     * @param bm
     */
    public void saveToCache(String url, Bitmap bm) {
        if (bm == null) {
            return;
        }

        // 检查SD卡，如果可用空间不足,则不保存。
        long freeSize = FileUtil.getFreeSpaceOnSd();
        // When free space is below the size limit the bitmap is simply not cached.
        if (mCacheSize > freeSize) {
            return;
        }

        // 创建文件夹
        File dirFile = new File(mCacheDir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }

        // 创建文件
        String fileName = convertUrlToFileName(url);
        File cacheFile = new File(fileName);
        FileOutputStream out = null;
        try {
            // Does nothing if the file exists; the stream below truncates it, so a repeat save
            // overwrites the old image.
            cacheFile.createNewFile();
            out = new FileOutputStream(cacheFile);
            // PNG is lossless, so the quality value is ignored and files may be large.
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException FNFE) {
            FNFE.printStackTrace();
        } catch (IOException IOE) {
            IOE.printStackTrace();
        }
    }
    
    
    /**
     * 按修改时间排序的文件比较器
     *
     */
    private static class FileLastModifSort implements Comparator<File> {

        /**
         * {@inheritDoc}
         */
        public int compare(File lhs, File rhs) {
            // Older files sort first.
            if (lhs.lastModified() > rhs.lastModified()) {
                return 1;
            } else if (lhs.lastModified() == rhs.lastModified()) {
                return 0;
            } else {
                return -1;
            }
        }
    }

}
