package com.dorlezo.medicapp.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.dorlezo.medicapp.api.ApiConstants;
import com.dorlezo.medicapp.models.Image;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

/**
 * Copies images into the app cache's "images" folder. Each one comes from bundled assets where
 * present, otherwise from the website.
 */
public class ImageCacher {

	private static final String LOG_TAG = "ImageCacher";
	private final File cacheDir;
	private final List<Image> images = new LinkedList<Image>();
	private final Context context;
	private boolean success = true;
	private ImageCacheProgressListener progressListener = null;
	private final boolean hard_update;
	private static final String IMG_ASSET_FOLDER = "img";

	public ImageCacher(List<Image> params, Context context,boolean hard_update) throws IOException {		
		this.cacheDir = new File(context.getCacheDir(),"images");
		this.images.addAll(params);
		this.context = context;
		this.hard_update=hard_update;
	}

	/**
	 * Allows callers to be notified of the progress of the caching operation.
	 * Callback will be executed in the caching thread, if perform
	 * UI operations, calling activity should deal with the context switch.
	 */
	public ImageCacher setProgressListener(ImageCacheProgressListener progressListener) {
		this.progressListener = progressListener;
		return this;
	}

	/**
	 * @return true if caching was successful, false if errors occurred 
	 */
	public boolean isSuccess() {
		return success;
	}

	/**
	 * @return the number of images to be cached
	 */
	int getNumImages() {
		return images.size();
	}

	/**
	 * Blocking method to perform caching.
	 * 
	 * @return ImageCacher instance
	 * @throws IOException
	 */
	public ImageCacher cacheImages() throws IOException {		
		int imagesDownloaded = 0;
		// A hard update empties the cache first, so every image is copied again.
		if(hard_update && cacheDir.exists()){
			for (File cached : cacheDir.listFiles()) {
				cached.delete();
			}
		}
		if (!cacheDir.exists())
		{
			cacheDir.mkdir();
		}
		int numImages = getNumImages();
		AssetManager assetManager = context.getAssets();
		for (Image img : images) 
		{	
			// Progress is reported before each image. For 3 images the listener sees 0, 1 and 2,
			// never 3.
			if (progressListener != null) {
				progressListener.onCacheProgressUpdate(imagesDownloaded, numImages);
			}
			
			imagesDownloaded++;
			// Only the part after the last '/' names the cache file, e.g. "/a/b.png" gives
			// "b.png". Images sharing a file name share one cache file.
			File cacheFile = new File(cacheDir,img.image.substring((img.image.lastIndexOf("/")+1), img.image.length()));
			// Existing files are skipped, so only a hard update refreshes them.
			if (!cacheFile.exists()) 
			{
				try 
				{
					// The image path is appended straight to "img", e.g. "/x.png" gives
					// "img/x.png".
					String assetName = IMG_ASSET_FOLDER + img.image;					
					InputStream assetStream = assetManager.open(assetName);
					putBitmapInDiskCache(assetStream, cacheFile);
					assetStream.close();
					Log.i(LOG_TAG, "Image loaded from assets " + assetName);
				}
				catch (FileNotFoundException e) 
				{
					Log.w(LOG_TAG, "Image does not exist in assets " + img.image);
					// download image
					try 
					{
						URL url = new URL(ApiConstants.WEBSITE_URL + img.image);
						InputStream imageStream = url.openConnection().getInputStream();
						putBitmapInDiskCache(imageStream, cacheFile);
						imageStream.close();
						Log.i(LOG_TAG, "Image downloaded " + cacheFile.getName());
					}
					catch (MalformedURLException e1) {
						e1.printStackTrace();
						success = false;
					} catch (FileNotFoundException e2) {
						success = false;
						e2.printStackTrace();
						Log.e(LOG_TAG, "File not found on server " + img.image);
					}
				}
			}
		}
		return this;
	}
	
	/**
	 * Callback that will be executed periodically while caching is in progress.
	 * 
	 * Callback is executed on the background thread executing the caching operation
	 */
	public interface ImageCacheProgressListener 
	{
		/**
		 * Called to update display
		 */
		public void onCacheProgressUpdate(int imagesDownloaded, int numImages);		
	}
	
	/**
	 * Copies the stream into the file; the caller closes the input stream. On any failure the
	 * partial file is deleted and success becomes false.
	 */
	private void putBitmapInDiskCache(InputStream input, File output) 
	{
		try 
		{
			output.createNewFile();
			FileOutputStream fos = new FileOutputStream(output);
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = input.read(buffer)) > 0) 
			{
				fos.write(buffer, 0, len);
			}
			fos.flush();
			fos.close();
		} catch (Exception e) 
		{
			// make sure you clean the cache in case of exceptions as well
			// otherwise you can get corrupted data
			output.delete();
			e.printStackTrace();
			success = false;
		}
	}
}
