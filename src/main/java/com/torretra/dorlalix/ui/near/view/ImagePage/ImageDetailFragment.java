/*
 * Displays one zoomable image for a URL passed in the fragment arguments and lets the user save it
 * to the photo album by long-pressing. The static factory puts the URL in the arguments, while
 * context, user name and page count go into static fields shared by every instance. onCreateView
 * builds the view. onActivityCreated then configures the shared image loader, builds the display
 * options and loading listener, and starts the load. The listener toggles the progress bar and
 * refreshes the zoom attacher when the bitmap arrives, and tapping the photo finishes the host
 * activity.
 */
package com.torretra.dorlalix.ui.near.view.ImagePage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.near.tool.LogUtil;
import com.torretra.dorlalix.ui.near.tool.PictureUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.FIFOLimitedMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.LargestLimitedMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageDetailFragment extends Fragment {
	/**
	 * This field is static, so each newInstance call overwrites the value seen by all instances.
	 */
	private static Context context;
	private static String username = "";
	private static String Tag = "ImageDetailFragment";
	/**
	 * Read from the arguments in onCreate, so it comes back with the arguments when the fragment
	 * is recreated.
	 */
	private String mImageUrl;
	private static int pagesize = 0;
	private SimpleImageLoadingListener mImageLoadingListener;
	/**
	 * Built in getImageLosder during onActivityCreated. The save dialog reuses it for its
	 * synchronous load.
	 */
	private DisplayImageOptions mOpition;
	private ImageLoader imageLoader;
	private ImageView mImageView;
	private ProgressBar progressBar;
	private PhotoViewAttacher mAttacher;

	/**
	 * Only the URL goes into the arguments Bundle. The other values are static and are not
	 * restored with the arguments.
	 */
	public static ImageDetailFragment newInstance(Context context,
			String imageUrl, String username, int num) {
		final ImageDetailFragment f = new ImageDetailFragment();
		final Bundle args = new Bundle();
		ImageDetailFragment.username = username;
		ImageDetailFragment.context = context;
		args.putString("url", imageUrl);
		f.setArguments(args);
		LogUtil.d(Tag, "new instance " + imageUrl);
		pagesize = num;
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d(Tag, "onCreate");
		// Null when no arguments were set.
		mImageUrl = getArguments() != null ? getArguments().getString("url")
				: null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.image_detail_fragment,
				container, false);
		mImageView = (ImageView) v.findViewById(R.id.image);
		LogUtil.d(Tag, "onCreateView");
		// The attacher gives the image view pinch zoom and the tap and long-press callbacks used
		// below.
		mAttacher = new PhotoViewAttacher(mImageView);
		mAttacher
				.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
					@Override
					public void onPhotoTap(View view, float x, float y) {
						// A single tap on the photo closes the whole host activity.
						getActivity().finish();
					}
				});
		mAttacher.setOnLongClickListener(new View.OnLongClickListener(){
			@Override
			public boolean onLongClick(View v) {
				new AlertDialog.Builder(getActivity())
				.setMessage(getString(R.string.is_save_pic))
				.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								//把图片save到相册文件夹下
								Bitmap bitmap =ImageLoader.getInstance().loadImageSync(mImageUrl, mOpition);
								// The file is named by the current time in milliseconds, so the
								// existence check only matches when two saves land in the same
								// millisecond.
								File file = new File(PictureUtil.getAlbumDir(), Calendar.getInstance().getTimeInMillis() + ".jpg");
								if (!file.exists()) {
									FileOutputStream out = null;
									try {
										out = new FileOutputStream(file);
										bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
										out.flush();
										out.close();
										// Registers the file with the gallery so it shows up in
										// the album.
										PictureUtil.galleryAddPic(getActivity(),file.getAbsolutePath());
										Toast.makeText(getActivity(), getString(R.string.save_pic_path, PictureUtil.getAlbumDir()),Toast.LENGTH_SHORT).show();
									}catch (Exception e) {
										if (out != null) {
											try {
												out.close();
											} catch (IOException ignored) {
											}
										}
										file.delete();
										Toast.makeText(getActivity(), R.string.save, Toast.LENGTH_SHORT).show();
									}
								}else{
									Toast.makeText(getActivity(), getString(R.string.save_pic_path, PictureUtil.getAlbumDir()),Toast.LENGTH_SHORT).show();
								}
							}
						}).setNegativeButton(getString(R.string.cancel), null).show();
					// Returning true consumes the long press.
					return true;
				}
			});
		progressBar = (ProgressBar) v.findViewById(R.id.loading);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogUtil.d(Tag, "onActivityCreated");
		imageLoader = ImageLoader.getInstance();
		// Must run before displayImage, because it initialises the loader and creates the options
		// and listener passed there, which would otherwise be null.
		getImageLosder();
		imageLoader.displayImage(mImageUrl, mImageView, mOpition,
				mImageLoadingListener);
	}

	private void getImageLosder() {
		File cache = null;
		try {
			// The disk cache lives in the app's cache folder. If creating it fails, the error is only
			// printed and loading continues with that directory.
			cache = new File(getActivity().getCacheDir(), "images");
			if (!cache.exists()) {
				if (!cache.mkdirs()) {
					throw new IOException("Path to file could not be created");
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Uses one worker thread at below-normal priority. LIFO order loads the most recently
		// requested image first, and the MD5 generator names disk files by a hash of the URI.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getActivity())
		.threadPoolSize(1)
		.threadPriority(Thread.NORM_PRIORITY - 2)
		.denyCacheImageMultipleSizesInMemory()
		.memoryCache(new FIFOLimitedMemoryCache(1048576))
		.memoryCache(new LargestLimitedMemoryCache(1048576))
		.memoryCache(new UsingFreqLimitedMemoryCache(10485760))
		.discCacheFileNameGenerator(new Md5FileNameGenerator())
		.discCacheSize(50 * 1024 * 1024)
		.discCache(new UnlimitedDiscCache(cache))
		.tasksProcessingOrder(QueueProcessingType.LIFO)
		.writeDebugLogs().build();
		imageLoader.init(config);
		// Caching on both layers lets a reopened image come from memory or disk.
		mOpition = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).build();
		mImageLoadingListener = new SimpleImageLoadingListener() {
			// Set on each load: true when the URI already has a memory cache key or, failing that,
			// an existing disk cache file.
			boolean cacheFound;

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				super.onLoadingStarted(imageUri, view);
				progressBar.setVisibility(View.VISIBLE);
				List<String> memCache = MemoryCacheUtils.findCacheKeysForImageUri(	imageUri, ImageLoader.getInstance().getMemoryCache());
				LogUtil.e(Tag + "-memCache", imageUri);
				LogUtil.e(Tag + "-memCache", memCache.toString());
				cacheFound = !memCache.isEmpty();
				if (!cacheFound) {
					File discCache = DiskCacheUtils.findInCache(imageUri,
							ImageLoader.getInstance().getDiscCache());
					if (discCache != null) {
						LogUtil.e(Tag + "-disccache1", discCache.getPath());
						cacheFound = discCache.exists();
					}
				}
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				super.onLoadingFailed(imageUri, view, failReason);
				// Only network-denied and out-of-memory failures are shown to the user; the other
				// types are only logged. For a type not listed, message stays null when logged.
				String message = null;
				switch (failReason.getType()) {
				case IO_ERROR:
					message = "Input/Output error";
					break;
				case DECODING_ERROR:
					message = "Image can't be decoded";
					break;
				case NETWORK_DENIED:
					message = "Downloads are denied";
					// These toasts use the context of this fragment's image view.
					Toast.makeText(mImageView.getContext(), R.string.network_delay,Toast.LENGTH_SHORT).show();
					break;
				case OUT_OF_MEMORY:
					message = "Out Of Memory error";
					Toast.makeText(mImageView.getContext(),R.string.insufficient_memory, Toast.LENGTH_SHORT).show();
					break;
				case UNKNOWN:
					message = "Unknown error";
					break;
				default:
					break;
				}
				LogUtil.e("imageloder", message);
				// The progress bar is hidden after a failure as well as after completion.
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				progressBar.setVisibility(View.GONE);
				// update makes the attacher re-read the newly set drawable, so zoom and scale fit
				// the loaded bitmap.
				mAttacher.update();
			}
		};
	}
}
