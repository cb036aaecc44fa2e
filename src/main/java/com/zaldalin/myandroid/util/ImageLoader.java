package com.zaldalin.myandroid.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldalin.myandroid.application.MyAndroidApplication;
import com.zaldalin.myandroid.manager.CallContentManager;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads contact photos in the background and caches them by cellUniqueKey. It also remembers the
 * key each ImageView currently shows, so results for recycled views are dropped.
 */
public class ImageLoader {
	//In-memory cache of the loaded contact photos.
		private LruCache<String, Bitmap> memoryCache = null;
		
		/**
		 * Weak keys let views dropped by the list be collected while still listed here.
		 */
		private Map<ImageView, String> imageViewsMap = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
		private Drawable defaultImage = null;
		/**
		 * Status per key: 0 queued, 1 task started, 2 loaded and cached, 3 no photo found. A key
		 * with no entry has never been queued or was reset.
		 */
		private Map<String, Integer> queueMap = Collections.synchronizedMap(new WeakHashMap<String, Integer>());

		public ImageLoader(Context context, Drawable defaultImage){
			init(context, defaultImage);
		}
		
		private void init(Context context, Drawable defaultImage){
			
			//Get maximum available memory.	
			int memoryAllocatedToApp = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
			
			//Use 1/8th of the available memory for this memory cache.
			int cacheSize = 1024 * 1024 * memoryAllocatedToApp / 8;
	
			// The limit is in bytes, so each photo counts by its size.
			memoryCache = new LruCache<String, Bitmap>(cacheSize) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					return bitmap.getByteCount();
				}
			};
			this.defaultImage = defaultImage;
		}
		
		public void displayImage(String cellUniqueKey, ImageView imageView, String contactName, TextView textViewName ){
			Bitmap bitmap = null;
	    	
	    	// The key is recorded before any lookup, so a task started earlier for this view sees
	    	// the new key and discards its result.
	    	imageViewsMap.put(imageView, cellUniqueKey); // Always.
	    	
	    	// A null or empty key skips both the cache and loading, so the default image and name
	    	// stay shown.
	    	if(cellUniqueKey != null && cellUniqueKey.length() > 0){
	    		bitmap = memoryCache.get(cellUniqueKey);
	    	}
	    	
	        if(bitmap != null){
	        	imageView.setImageBitmap(bitmap);
	        	textViewName.setText("");
	        	textViewName.setVisibility(View.INVISIBLE);
	        }else { 
	        	imageView.setImageDrawable(defaultImage);
	        	textViewName.setText(contactName);
	        	textViewName.setVisibility(View.VISIBLE);
	        	if(cellUniqueKey != null && cellUniqueKey.length() > 0){
	        		queuePhoto(cellUniqueKey, imageView, contactName, textViewName);
	        	}
	        }
		}
		
		//Called when the contact photo needs to be loaded in the background
	    private void queuePhoto(String cellUniqueKey, ImageView imageView, String contactName, TextView textViewName) {
	    	Integer contactPhotoStatus = queueMap.get(cellUniqueKey);
	    	
	    	// Keys with status 1 or 3 are not queued again. A contact without a photo is retried
	    	// only after its entry is removed or cleared. Status 2 comes here only when the cached
	    	// photo was evicted, so it is loaded again.
	    	if(contactPhotoStatus == null || contactPhotoStatus == 0 || contactPhotoStatus == 2){
	    		queueMap.put(cellUniqueKey, 0);
	    		
	    		// Parameter order must match the casts in doInBackground: key, ImageView, name,
	    		// TextView.
	    		new LoadBitmapTask().execute(cellUniqueKey, imageView, contactName, textViewName);
	    		
	    		queueMap.put(cellUniqueKey, 1);
	    	}
	    }
		
		//Task for the queue
	    private class PhotoToLoad {
	        public String cellUniqueKey = null;
	        public ImageView imageView = null;
	        public String contactName = null;
	        public TextView textViewName= null;

	        public PhotoToLoad(String cellUniqueKey, ImageView imageView, String contactName, TextView textViewName){
	            this.cellUniqueKey = cellUniqueKey; 
	            this.imageView = imageView;
	            this.contactName = contactName;
	            this.textViewName = textViewName;
	        }
	    }
	    
	    private boolean imageViewReused(PhotoToLoad photoToLoad) {
	        // Reused means the view now maps to another key, or to none after cleanImageCache.
	        String cellUniqueKey=imageViewsMap.get(photoToLoad.imageView);
	        if(cellUniqueKey==null || !cellUniqueKey.equals(photoToLoad.cellUniqueKey))
	            return true;
	        return false;
	    }
	    
	    class LoadBitmapTask extends AsyncTask<Object, TransitionDrawable, TransitionDrawable> {
	    	private PhotoToLoad photoToLoad = null;
	        
	    	@Override
			protected TransitionDrawable doInBackground(Object... params) {
	    		Resources resources = MyAndroidApplication.getAppContext().getResources();
	    		TransitionDrawable transitionDrawable = null;
	    		
	    		photoToLoad = new PhotoToLoad((String)params[0], (ImageView)params[1], (String)params[2], (TextView) params[3]);
	    		
	    		// First check if the View is reused?
	    		// Reusing view needs to be checked in background thread, because not before, if the View is reused before the query
	    		// is initiated from the background thread, then forget about it.
	            if(imageViewReused(photoToLoad)) {
	            	transitionDrawable = null;
	            } else {
	            	Bitmap bitmap = CallContentManager.getContactPhotoImage(photoToLoad.cellUniqueKey);
	            
	            	if(bitmap == null){
	            		transitionDrawable = null;
	            	} else if(bitmap != null){
	            		// Layer 0 is the default image and layer 1 is the photo. onPostExecute
	            		// reads layer 1 back as a BitmapDrawable, so this order is required.
	            		Drawable[] drawables = new Drawable[] { defaultImage, new BitmapDrawable(resources, bitmap) };
	            		transitionDrawable = new TransitionDrawable(drawables);
	            		transitionDrawable.setCrossFadeEnabled(true);
	            	}
	            }
	            
				return transitionDrawable;
			}
	   
			@Override
			protected void onPostExecute(TransitionDrawable transitionDrawable){
				try{
					// The status is removed so the key can be queued again when its row is shown.
					if(imageViewReused(photoToLoad)){
						queueMap.remove(photoToLoad.cellUniqueKey);
					} else if (transitionDrawable != null){
						//Display the loaded drawable in the image view
						photoToLoad.imageView.setImageDrawable(transitionDrawable);
						photoToLoad.imageView.setVisibility(View.VISIBLE);
						photoToLoad.textViewName.setVisibility(View.INVISIBLE);
			            
						// 500 ms cross-fade from the default image to the photo.
						transitionDrawable.startTransition(500);  
			        	//Extract the BitmapDrawable from the drawable object
						BitmapDrawable bitmapDrawable = (BitmapDrawable)transitionDrawable.getDrawable(1);
						//Put the bitmap in the Cache 
						memoryCache.put(photoToLoad.cellUniqueKey, bitmapDrawable.getBitmap());
						queueMap.put(photoToLoad.cellUniqueKey, 2);
					}else{
						photoToLoad.imageView.setImageDrawable(defaultImage);
						photoToLoad.textViewName.setText(photoToLoad.contactName);
						photoToLoad.textViewName.setVisibility(View.VISIBLE);
						photoToLoad.textViewName.bringToFront();
						// Status 3 stops further loads for a contact that has no photo.
						queueMap.put(photoToLoad.cellUniqueKey, 3);
					}
				}catch(Exception e){
					// Any failure resets the status so a later display retries.
					queueMap.remove(photoToLoad.cellUniqueKey);
				}
			}
		}
		
		/**
		 * Tasks still running afterwards find no key for their view and drop their result.
		 */
		public void cleanImageCache(){
			try{
				if(memoryCache != null){
					memoryCache.evictAll();
				}
			}catch(Exception e){
			}
			
			if(imageViewsMap != null){
				imageViewsMap.clear();
			}
			
			if(queueMap != null){
				queueMap.clear();
			}
		}
}
