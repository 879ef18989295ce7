package com.galdarix.uhome.goodair.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.galdarix.uhome.goodair.utils.HaierLogger;
import com.galdarix.uhome.goodair.utils.ImageUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ImageDownloader {
    /**
     * The soft cache is static and shared by every instance. The hard cache is per instance and
     * feeds it on eviction.
     */
    private static final ConcurrentHashMap<String, SoftReference<Bitmap>> S_SOFT_BITMAP_CACHE = new ConcurrentHashMap<String, SoftReference<Bitmap>>(
            ImageDownloader.HARD_CACHE_CAPACITY / 2);
	static class BackgroundTaskHolder {
		private final WeakReference<BitmapBackgroundDownloaderTask> bitmapDownloaderTaskReference;

		public BackgroundTaskHolder(BitmapBackgroundDownloaderTask bitmapDownloaderTask) {
			bitmapDownloaderTaskReference =
					new WeakReference<BitmapBackgroundDownloaderTask>(bitmapDownloaderTask);
		}

		public BitmapBackgroundDownloaderTask getBitmapDownloaderTask() {
			return bitmapDownloaderTaskReference.get();
		}
	}
	class BitmapBackgroundDownloaderTask extends AsyncTask<String, Void, Bitmap> {
		private String url;
		private String cacheKey;
		private final WeakReference<View> imageViewReference;

		public BitmapBackgroundDownloaderTask(View imageView) {
			imageViewReference = new WeakReference<View>(imageView);
		}
		@Override
		protected Bitmap doInBackground(final String... params) {
			url = params[0];
			cacheKey = TextUtils.join(",", params);
			Bitmap bmp = null;
			// mFileCache is null whenever the file cache is disabled, so every use is guarded by
			// this flag.
			if (mFileCacheEnabled)// load from file cache
			{
				// A file cache hit skips the network, but the result is still scaled below on
				// every load.
				bmp = mFileCache.loadFromCache(url);
			}
			if (bmp == null) {
				bmp = downloadBitmap(url);
				if (mFileCacheEnabled) {
					if (bmp != null) {
						// saveToCache calls from this downloader's tasks are serialized on the
						// file cache. Loads are not locked.
						synchronized (mFileCache) {
							mFileCache.saveToCache(url, bmp);
						}
					}
				}
			}
			if (null != bmp) {
				// The size and radius arrive as strings, built with String.valueOf(float) in
				// forceDownloadBackgroundImage, so Float.valueOf reads them back exactly.
				float outputXOrWidth = Float.valueOf(params[1]);
				float outputYOrHeight = Float.valueOf(params[2]);
				float cornerRadius = Float.valueOf(params[3]);
				int bitmapWidth = bmp.getWidth();
				int bitmapHeight = bmp.getHeight();
				// A positive width with zero height derives the height from the aspect ratio. For
				// a 200x100 bitmap, width 50 gives height 50 * 100 / 200 = 25; width 0 with height
				// 50 gives width 200 * 50 / 100 = 100.
				if (outputXOrWidth > 0) {
					if (outputYOrHeight == 0) {
						outputYOrHeight =
								bitmapHeight * outputXOrWidth / bitmapWidth;
					}
				}else {
					if (outputYOrHeight > 0) {
						outputXOrWidth =
								bitmapWidth * outputYOrHeight / bitmapHeight;
					} else if(cornerRadius == 0){
						return bmp;
					} else{
						outputXOrWidth = bitmapWidth;
						outputYOrHeight = bitmapHeight;
					}
				}
				if (cornerRadius == 0) {
					bmp =
							ImageUtil.scaleToFitFrame(bmp, outputXOrWidth,
									outputYOrHeight);
				} else {
					bmp =
							ImageUtil.getRoundedCornerBitmap(bmp, cornerRadius,
									outputXOrWidth, outputYOrHeight, true,
									true, true, true);
				}
			}
			return bmp;
		}
		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (isCancelled()) {
				return;
			}
			if (bitmap != null) {
				// The bitmap stored in memory is the scaled or rounded one, keyed by the URL with
				// the size and radius it was made for.
				addBitmapToCache(cacheKey, bitmap);
				if (imageViewReference != null) {
					View backgroundView = imageViewReference.get();
					BitmapBackgroundDownloaderTask bitmapDownloaderTask = getBitmapBackgroundDownloaderTask(backgroundView);
					// Change bitmap only if this process is still associated with it
					if (this == bitmapDownloaderTask) {
						backgroundView.setBackgroundDrawable(new BitmapDrawable(bitmap));
					}
				}
			}

		}
	}
	class BitmapDownloaderTask extends AsyncTask<String, Void, Bitmap> {
		private String url;
		private String cacheKey;
		private final WeakReference<ImageView> imageViewReference;

		public BitmapDownloaderTask(ImageView imageView) {
			imageViewReference = new WeakReference<ImageView>(imageView);
		}
		@Override
		protected Bitmap doInBackground(final String... params) {
			url = params[0];
			cacheKey = TextUtils.join(",", params);
			Bitmap bmp = null;
			if (mFileCacheEnabled)// load from file cache
			{
				bmp = mFileCache.loadFromCache(url);
			}
			if (bmp == null) {
				bmp = downloadBitmap(url);
				if (mFileCacheEnabled) {
					if (bmp != null) {
						synchronized (mFileCache) {
							mFileCache.saveToCache(url, bmp);
						}
					}
				}
			}
			if (null != bmp) {
				float outputXOrWidth = Float.valueOf(params[1]);
				float outputYOrHeight = Float.valueOf(params[2]);
				float cornerRadius = Float.valueOf(params[3]);
				int bitmapWidth = bmp.getWidth();
				int bitmapHeight = bmp.getHeight();
				// Same sizing rules as the background task. For a 200x100 bitmap, width 50 and
				// height 0 give a height of 25.
				if (outputXOrWidth > 0) {
					if (outputYOrHeight == 0) {
						outputYOrHeight =
								bitmapHeight * outputXOrWidth / bitmapWidth;
					}
				}else {
					if (outputYOrHeight > 0) {
						outputXOrWidth =
								bitmapWidth * outputYOrHeight / bitmapHeight;
					} else if(cornerRadius == 0){
						return bmp;
					} else{
						outputXOrWidth = bitmapWidth;
						outputYOrHeight = bitmapHeight;
					}
				}
				if (cornerRadius == 0) {
					bmp =
							ImageUtil.scaleToFitFrame(bmp, outputXOrWidth,
									outputYOrHeight);
				} else {
					bmp =
							ImageUtil.getRoundedCornerBitmap(bmp, cornerRadius,
									outputXOrWidth, outputYOrHeight, true,
									true, true, true);
				}
			}
			return bmp;
		}
		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (isCancelled()) {
				return;
			}
			if (bitmap != null) {
				addBitmapToCache(cacheKey, bitmap);
				if (imageViewReference != null) {
					ImageView imageView = imageViewReference.get();
					BitmapDownloaderTask bitmapDownloaderTask = getBitmapDownloaderTask(imageView);
					// Change bitmap only if this process is still associated with it
					if (this == bitmapDownloaderTask) {
						imageView.setImageBitmap(bitmap);
					}
				}
			}
		}
	}
	/**
	 * Holder that is set as the view's tag while the download is in progress.
	 * 
	 * <p>
	 * Contains a reference to the actual download task, so that a download task
	 * can be stopped if a new binding is required, and makes sure that only the
	 * last started download process can bind its result, independently of the
	 * download finish order.
	 * </p>
	 */
	static class TaskHolder {
		/**
		 * A weak reference, so the view's tag does not keep a finished task alive. After
		 * collection the getter returns null and the view counts as having no pending download.
		 */
		private final WeakReference<BitmapDownloaderTask> bitmapDownloaderTaskReference;

		public TaskHolder(BitmapDownloaderTask bitmapDownloaderTask) {
			bitmapDownloaderTaskReference =
					new WeakReference<BitmapDownloaderTask>(bitmapDownloaderTask);
		}

		public BitmapDownloaderTask getBitmapDownloaderTask() {
			return bitmapDownloaderTaskReference.get();
		}
	}
	static class FlushedInputStream extends FilterInputStream {
		public FlushedInputStream(InputStream inputStream) {
			super(inputStream);
		}
		@Override
		public long skip(long n) throws IOException {
			long totalBytesSkipped=0L;
			long bytesSkipped;
			// The wrapped stream's skip may return 0 before the end of the stream. Reading one
			// byte keeps the loop moving. A negative read means end of stream, and the return
			// value is then smaller than n.
			while(totalBytesSkipped<n){
				bytesSkipped = in.skip(n-totalBytesSkipped);
				if(bytesSkipped==0L){
					if(read()<0){
						break;
					}else{
						bytesSkipped=1L;
					}
				}
				totalBytesSkipped+=bytesSkipped;		
			}
			return totalBytesSkipped;
		}
	}

    /**
     * Binds the image at the given URL to the ImageView, taken from the cache
     * if present and downloaded otherwise.
     * 
     * @param url
     *            The URL of the image that will be retrieved from the cache or
     *            downloaded
     * @param imageView
     *            The ImageView that will receive the bitmap
     */
    public void download(final String url, final ImageView imageView,
			Drawable errorDrawable,
		float xFactor,float yFactor,float rCorner)
	{
        final Bitmap bitmap = getBitmapFromCache(url + "," + xFactor + "," + yFactor + "," + rCorner);
        if (bitmap == null) {
			forceDownload(url, imageView, errorDrawable,xFactor,yFactor,rCorner);
        } else {
            // Even on a cache hit, a pending task for another URL is cancelled, so it cannot
            // replace the cached image later.
            cancelPotentialDownload(url, imageView);
            imageView.setImageBitmap(bitmap);
        }
    }

	public void downloadBackgroundImage(final String url, final View imageView,
		final Drawable errorDrawable,
		float xFactor, float yFactor, float rCorner) {
		final Bitmap bitmap = getBitmapFromCache(url + "," + xFactor + "," + yFactor + "," + rCorner);
		if (bitmap == null) {
			forceDownloadBackgroundImage(url, imageView, errorDrawable, xFactor, yFactor, rCorner);
		} else {
			cancelPotentialDownload(url, imageView);
			imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
		}
	}

	public static Bitmap compressImage(final Bitmap image, final int size) {
		//size 压缩后图片大小上限(字节)
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// 质量压缩方法，把压缩后的数据存放到baos中 (100表示不压缩，0表示压缩到最小)
		int options = 100;
		// Quality starts at 100 and drops by 10 after each round that is still over size bytes.
		// The final bytes are decoded back into a new Bitmap.
		image.compress(Bitmap.CompressFormat.JPEG, options, baos);
		while (baos.toByteArray().length > size && options >= 0) { // 循环判断压缩后图片是否大于size,大于继续压缩
			// 重置baos即清空baos
			baos.reset();
			// 这里压缩options%，把压缩后的数据存放到baos中
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
			options -= 10;
		}
		// 把压缩后的数据baos存放到ByteArrayInputStream中
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());;
		// 把ByteArrayInputStream数据生成图片
		return BitmapFactory.decodeStream(isBm, null, null);
	}

    public void clearCache(final boolean clearDisc) {
		sHardBitmapCache.clear();
		S_SOFT_BITMAP_CACHE.clear();
        // Clearing also empties the static soft cache shared with other instances. Files are
        // removed only when requested and the file cache is enabled.
        if (mFileCacheEnabled && clearDisc) {
            mFileCache.removeCache();
        }
    }

    public void cancelDownload(final ImageView imageView) {
        final BitmapDownloaderTask bitmapDownloaderTask =
                getBitmapDownloaderTask(imageView);

        if (bitmapDownloaderTask != null) {
            bitmapDownloaderTask.cancel(true);
			// Clearing the tag detaches the view, so a later download for any URL starts a fresh
			// task.
			imageView.setTag(null);
        }
    }
	/**
	 * The number of bitmaps in the hard reference cache.
	 */
	private static final int HARD_CACHE_CAPACITY = 10;
    /**
     * The hard bitmap cache will retain up to HARD_CACHE_CAPACITY images
     * using an LRU policy. When an image is added to a full cache, the least
     * recently used image is moved to the soft reference cache.
     */
	private final HashMap<String, Bitmap> sHardBitmapCache =
			new LinkedHashMap<String, Bitmap>(HARD_CACHE_CAPACITY / 2, 0.75f, true) {
        private static final long serialVersionUID = 1L;
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
			// The map is in access order, so the eldest entry is the least recently used. Once an
			// eleventh bitmap is added, that eldest one moves into the static soft cache instead
			// of being dropped.
			if (size() > HARD_CACHE_CAPACITY) {
                // Entries push-out of hard reference cache are transferred to soft reference cache
                S_SOFT_BITMAP_CACHE.put(eldest.getKey(), new SoftReference<Bitmap>(eldest.getValue()));
                return true;
            } else
                return false;
        }
    };
    /**
     * if use disk cache
     */
	private boolean mFileCacheEnabled;
    /**
     * file cache object
     */
    private ImageCache mFileCache;
    /**
     * default constructor
     * 
     * @param fileCacheEnabled
     *            whether the disk cache is used
     */
    public ImageDownloader(boolean fileCacheEnabled) {
		mFileCacheEnabled = fileCacheEnabled;
		if (fileCacheEnabled) {
            mFileCache = new ImageCache();
        }
    }
    
    public ImageDownloader(boolean fileCacheEnabled, final String cacheDir) {
		mFileCacheEnabled = fileCacheEnabled;
		if (fileCacheEnabled) {
			mFileCache = new ImageCache(0, cacheDir, 0L);
        }
    }
    /**
     * Starts downloading the specified image and binds it to the provided
     * ImageView when done. The given drawable is shown until then.
     * 
     * @param url
     *            The URL of the image to download.
     * @param imageView
     *            The ImageView to bind the downloaded image to.
     */
	private void forceDownload(final String url, final ImageView imageView,
			Drawable errorDrawable,
		final float xFactor,final float yFactor, final float rCorner) {
        // False means the same URL is already loading into this view, so no second task is
        // started.
        if (cancelPotentialDownload(url, imageView)) {
            final BitmapDownloaderTask task = new BitmapDownloaderTask(imageView);
            final TaskHolder downloadedDrawable = new TaskHolder(task);
			// The given drawable is shown while the download runs. It stays in place if the
			// download returns null.
			imageView.setImageDrawable(errorDrawable);
            // The tag must be set before execute, so that onPostExecute finds this task in the
            // view and binds its result.
            imageView.setTag(downloadedDrawable);
            task.execute(url, String.valueOf(xFactor), String.valueOf(yFactor), String.valueOf(rCorner));
        }
    }

	private void forceDownloadBackgroundImage(final String url, final View imageView,
		Drawable errorDrawable,
		final float xFactor, final float yFactor, final float rCorner) {
		if (cancelPotentialDownload(url, imageView)) {
			final BitmapBackgroundDownloaderTask task = new BitmapBackgroundDownloaderTask(imageView);
			final BackgroundTaskHolder downloadedDrawable = new BackgroundTaskHolder(task);
			imageView
				.setBackgroundDrawable(errorDrawable);
			// The tag is replaced before the task starts. The view's previous tag is lost.
			imageView.setTag(downloadedDrawable);
			task.execute(url, String.valueOf(xFactor), String.valueOf(yFactor), String
				.valueOf(rCorner));
		}
	}

    /**
     * Returns true if the current download has been canceled or if there was no
     * download in progress on this image view. Returns false if the download in
     * progress deals with the same url. The download is not stopped in that
     * case.
     */
    private static boolean cancelPotentialDownload(final String url,
			final ImageView imageView) {
        final BitmapDownloaderTask bitmapDownloaderTask =
                getBitmapDownloaderTask(imageView);

        if (bitmapDownloaderTask != null) {
            final String bitmapUrl = bitmapDownloaderTask.url;
            // A task for a different URL is cancelled with interruption. onPostExecute checks
            // isCancelled, so a cancelled task never binds.
            if ((bitmapUrl == null) || (!bitmapUrl.equals(url))) {
                bitmapDownloaderTask.cancel(true);
            } else {
                // The same URL is already being downloaded.
                return false;
            }
        }
        return true;
    }

	private static boolean cancelPotentialDownload(final String url,
		final View imageView) {
		final BitmapBackgroundDownloaderTask bitmapDownloaderTask = getBitmapBackgroundDownloaderTask(imageView);

		if (bitmapDownloaderTask != null) {
			final String bitmapUrl = bitmapDownloaderTask.url;
			if ((bitmapUrl == null) || (!bitmapUrl.equals(url))) {
				bitmapDownloaderTask.cancel(true);
			} else {
				// The same URL is already being downloaded.
				return false;
			}
		}
		return true;
	}
    /**
     * 
     * @param url
     *            The URL of the image to download.
     * @return The downloaded bitmap or null if something went wrong.
     */
	Bitmap downloadBitmap(final String url) {
        if (null == url) {
            return null;
        }
		Bitmap bmp = null;
        final HttpClient httpClient = new DefaultHttpClient();
        final HttpGet request = new HttpGet(url);

        try {
            final HttpResponse response = httpClient.execute(request);
			// Any status other than 200 counts as failure, and the body is not read.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                return null;
            }
            final HttpEntity entity = response.getEntity();
            if (entity != null) {
                InputStream inputStream = null;
                try {
                    inputStream = entity.getContent();

					bmp = BitmapFactory.decodeStream(new FlushedInputStream(inputStream));
					// The limit is 307200 bytes (300 * 1024). The bitmap is re-encoded as JPEG, so
					// the returned image has no alpha channel.
					return compressImage(bmp, 307200);
                } catch (OutOfMemoryError e) {
					e.printStackTrace();
					System.gc();
				} finally {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    // Consuming the entity releases the connection even when decoding failed.
                    entity.consumeContent();
                }
            }
        } catch (IOException e) {
            request.abort();
            e.printStackTrace();
        } catch (IllegalStateException e) {
            request.abort();
            e.printStackTrace();
        } catch (Exception e) {
            request.abort();
            e.printStackTrace();
        } finally {
            HaierLogger.i("finally","finally");
            httpClient.getConnectionManager().shutdown();
        }
        return null;
    }
    /**
     * @param imageView
     *            Any imageView
     * @return Retrieve the currently active download task (if any) associated
     *         with this imageView. null if there is no such task.
     */
	private static BitmapBackgroundDownloaderTask getBitmapBackgroundDownloaderTask(View imageView) {
		if (imageView != null) {
			final Object drawable = imageView.getTag();
			if (drawable instanceof BackgroundTaskHolder) {
				final BackgroundTaskHolder downloadedDrawable = (BackgroundTaskHolder) drawable;
				return downloadedDrawable.getBitmapDownloaderTask();
			}
		}
		return null;
	}

	private static BitmapDownloaderTask getBitmapDownloaderTask(View imageView) {
		if (imageView != null) {
			final Object drawable = imageView.getTag();
			if (drawable instanceof TaskHolder) {
				final TaskHolder downloadedDrawable = (TaskHolder) drawable;
				return downloadedDrawable.getBitmapDownloaderTask();
			}
		}
		return null;
	}
	private static BitmapDownloaderTask getBitmapDownloaderTask(ImageView imageView) {
		if (imageView != null) {
			final Object drawable = imageView.getTag();
			if (drawable instanceof TaskHolder) {
				final TaskHolder downloadedDrawable = (TaskHolder) drawable;
				return downloadedDrawable.getBitmapDownloaderTask();
			}
		}
		return null;
	}
    /**
     * @param url
     *            The URL of the image that will be retrieved from the cache.
     * @return The cached bitmap or null if it was not found.
     */
	private Bitmap getBitmapFromCache(String url) {
        if (url == null) {
            return null;
        }
		 // First try the hard reference cache
		synchronized (sHardBitmapCache) {
			final Bitmap bitmap = sHardBitmapCache.get(url);
            if (bitmap != null) {
                // Bitmap found in hard cache
                // Move element to first position, so that it is removed last
				sHardBitmapCache.remove(url);
				sHardBitmapCache.put(url, bitmap);
                return bitmap;
            }
        }

        // Then try the soft reference cache
		final SoftReference<Bitmap> bitmapReference = S_SOFT_BITMAP_CACHE.get(url);
        if (bitmapReference != null) {
            final Bitmap bitmap = bitmapReference.get();
            if (bitmap != null) {
                // Bitmap found in soft cache
                return bitmap;
            } else {
                // Soft reference has been Garbage Collected
				S_SOFT_BITMAP_CACHE.remove(url);
            }
        }
        return null;
    }

	private void addBitmapToCache(String url, Bitmap bitmap) {
		if (bitmap != null) {
			synchronized (sHardBitmapCache) {
				// Adding an eleventh entry evicts the least recently used bitmap into the soft
				// cache.
				sHardBitmapCache.put(url, bitmap);
			}
		}
	}
}
