/*
 * Configures the Universal Image Loader singleton with a disk cache in the app's cache area, then
 * builds display options and turns image addresses into loadable URIs before passing them to that
 * singleton. The display and lookup methods all go through the same ImageLoader instance, so
 * initImageLoader is expected to run first, and destroy releases it.
 */
package com.ibm.moa.tzpublicapp.utils;

import com.ibm.moa.tzpublicapp.Constants;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.ibm.moa.tzpublicapp.TZPublicAppApplication;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.IOException;

public class ImageLoaderUtils
{
	public static void initImageLoader(Context context)
	{
		String path = null;

		String status = Environment.getExternalStorageState();
		// When external storage is mounted the cache goes under the external cache directory,
		// otherwise under internal cache; both end in "/images/".
		if (status.equals(Environment.MEDIA_MOUNTED))
		{ // 判断sd卡是否存在
			path = TZPublicAppApplication.getInstance().getExternalCacheDir().getAbsolutePath() + "/images/";
		}
		else
		{
			path = TZPublicAppApplication.getInstance().getCacheDir().getAbsolutePath() + "/images/";
		}

		File imageDir = new File(path);
		try
		{
			if (!imageDir.exists())
			{
				imageDir.mkdirs();
			}
			// A ".nomedia" file keeps the media scanner from listing cached images in galleries;
			// failures here are only printed and setup goes on.
			File noMedia = new File(imageDir, ".nomedia");
			if (!noMedia.exists())
			{
				noMedia.createNewFile();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		LruDiskCache diskCache = null;
		try
		{
			// The limit is 1024 * 1024 * 300 = 314,572,800 bytes, and each cached file is named by
			// the MD5 of its URI; if this throws, diskCache stays null and the else branch below
			// is used.
			diskCache = new LruDiskCache(imageDir, new Md5FileNameGenerator(), 1024 * 1024 * 300); //300M
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		ImageLoaderConfiguration config = null;

		if(diskCache != null)
		{
			// Thread priority NORM_PRIORITY - 2 is 3, so loads run below normal; LIFO serves the
			// most recently queued request first.
			config = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
					.diskCache(diskCache).diskCacheFileNameGenerator(new Md5FileNameGenerator()).diskCacheSize(1024 * 1024 * 300) // 300M
					.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		}
		else
		{
			// Without a custom cache the library builds its own default disk cache.
			config = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
					.diskCacheFileNameGenerator(new Md5FileNameGenerator())
					.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		}

		ImageLoader.getInstance().init(config);
	}

	public static void destroy()
	{
		ImageLoader.getInstance().destroy();
	}

	/**
	 * The same res is shown while loading, for an empty URI and on failure; disk caching and
	 * 10-pixel rounded corners are added only when roundCorner is true.
	 */
	public static DisplayImageOptions defaultOptions(int res, boolean roundCorner)
	{
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().showImageOnLoading(res) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(res)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(res)  // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true); // 设置下载的图片是否缓存在内存中
		if (roundCorner)
		{
			builder.displayer(new RoundedBitmapDisplayer(10)).cacheOnDisk(true); // 设置下载的图片是否缓存在SD卡中
		}

		return builder.build(); // 构建完成
	}

	public static DisplayImageOptions defaultOptions(int res)
	{
		return defaultOptions(res, false);
	}

	public static void displayImage(ImageView imageview, String uri, int res)
	{
		if (uri != null)
		{
			if (uri.contains("upload"))
			{
				if (uri.startsWith("/"))
				{
					uri = Constants.REGISTER_SERVER + uri;
				}
				else if (uri.startsWith("upload"))
				{
					uri = Constants.REGISTER_SERVER + "/" + uri;
				}
			}
			else
			{
				if (!uri.startsWith("http"))
				{
					uri = Uri.fromFile(new File(uri)).toString();
				}
			}
		}
		ImageLoader.getInstance().displayImage(uri, imageview, defaultOptions(res));
	}

	public static void displayImage(ImageView imageview, String uri, int res, boolean roundCorner)
	{
		// Unlike the three-argument overload, uri is passed unchanged, so it must already be a
		// full URI.
		ImageLoader.getInstance().displayImage(uri, imageview, defaultOptions(res, roundCorner));
	}

	public static String getLocalPathByUri(String uri)
	{
		String path = null;
		if (!TextUtils.isEmpty(uri))
		{
			// Returns null for an empty uri or when the image is not in the disk cache.
			File file = ImageLoader.getInstance().getDiskCache().get(uri);
			if (file != null)
			{
				path = file.getAbsolutePath();
			}
		}
		return path;
	}
}
