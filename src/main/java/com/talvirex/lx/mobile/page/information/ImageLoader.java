/*
 * Loads product images for list cells. load() first tries a PNG cached under external storage and
 * named by the key, returning it at once. On a miss it returns null and queues a task that submits
 * an ImageFetchRequest through the request manager. The response carries the image as Base64 text.
 * handleResult decodes it, writes it to the cache and posts it to the handler, which hands it to
 * the callback with the request code as the cell position.
 */
package com.talvirex.lx.mobile.page.information;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;

import com.talvirex.base.log.Logger;
import com.talvirex.numeric.RecordTable;
import com.talvirex.lx.request.RequestTask;
import com.talvirex.system.ENOSystem;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImageLoader {

	public static interface ImageLoadCallback {
		public void onImageLoaded(Bitmap bitmap, int position, View view);
	}

	Context context;
	ENOSystem system;
	View view;
	ImageLoadCallback callback;
	int position;
	/**
	 * The last call's fields; each task keeps its own position and key, and the callback finds
	 * the cell by position.
	 */
	String key;

	/**
	 * One cache file per key, named key + .png, in this directory under the external storage root.
	 */
	private String cacheDir = Environment.getExternalStorageDirectory()
			.getPath() + "/lxzq/";

	/**
	 * A Handler built this way uses the constructing thread's Looper, so callbacks run on that
	 * thread; build the loader on the UI thread if the callback touches views.
	 */
	private Handler handler = new ImageLoadHandler(this);

	private BlockingQueue queue = new LinkedBlockingQueue();

	/**
	 * With an unbounded queue the pool never grows past its single core thread, so fetches run one
	 * after another.
	 */
	private ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 50, 180,
			TimeUnit.SECONDS, queue);

	public Bitmap load(Context context, int position, View view, String key,
			ImageLoadCallback callback) {
		this.context = context;
		this.position = position;
		this.key = key;
		this.callback = callback;
		this.view = view;

		Bitmap bitmap = loadCachedBitmap(key);
		if (bitmap == null) {
			// The system object is only needed by the fetch task, so it is looked up only on a
			// miss.
			system = (ENOSystem) context.getApplicationContext();
			executor.execute(new ImageLoadTask(this));
		}
		return bitmap;
	}

	void requestImage(int position, Context context, ENOSystem system,
			String key) {
		// The cell position is used as the request code and comes back through getCode() as arg1.
		ImageFetchRequest imageFetchRequest = new ImageFetchRequest(position,
				key);
		system.getRequestManager().submit(imageFetchRequest, context);
	}

	public void saveBitmap(Bitmap bmp, String bitName) throws IOException {
		File file = new File(cacheDir);
		// mkdir creates only the last directory; if it fails, opening the stream throws
		// IOException.
		if (!file.exists())
			file.mkdir();
		Logger.log((new StringBuilder("********  ")).append(cacheDir).append("   ").append(file.exists()).append("   ")
				.append(bitName).append(".png").toString());
		File file2 = cacheFile(bitName);
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(
				new FileOutputStream(file2));
		bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100,
				bufferedOutputStream);
		bufferedOutputStream.flush();
		bufferedOutputStream.close();
	}

	private File cacheFile(String bitName) throws IOException {
		// Example: key 123 maps to <external root>/lxzq/123.png.
		String basePath = new File(cacheDir).getCanonicalPath();
		File target = new File((new StringBuilder(String.valueOf(cacheDir)))
				.append(bitName).append(".png").toString()).getCanonicalFile();
		// A name such as ../a resolves to <external root>/a.png, which lacks the lxzq/ prefix, so
		// it is rejected.
		if (!target.getPath().startsWith(basePath + File.separator)) {
			throw new IOException("Invalid cache file name: " + bitName);
		}
		return target;
	}

	public Bitmap loadCachedBitmap(String bitName) {
		File file;
		try {
			file = cacheFile(bitName);
		} catch (IOException e) {
			return null;
		}
		Logger.log((new StringBuilder("00000000 ********  "))
				.append(file.exists()).toString());
		if (file.exists()) {
			// decodeFile gives null for a corrupt file, which is treated as a cache miss. The copy
			// is a mutable ARGB_8888 bitmap.
			Bitmap decoded = BitmapFactory.decodeFile(file.getPath());
			if (decoded == null) {
				return null;
			}
			return decoded.copy(
					android.graphics.Bitmap.Config.ARGB_8888, true);

		} else {
			return null;
		}
	}

	class ImageFetchRequest extends RequestTask {
		private String productId;

		public ImageFetchRequest(int code, String productId) {
			super(code);
			this.productId = productId;
		}

		@Override
		public Bundle createBundle() {
			Bundle bundle = new Bundle();
			bundle.putString("url",
					"tc_mfuncno=560&tc_sfuncno=36&prd_id=" + productId);
			bundle.putBoolean("isShowProgressBar", false);
			return bundle;
		}

		@Override
		public boolean handleResult(RecordTable[] tables, Bundle bundle) {
			// A null, error or empty response posts nothing, so the callback never fires for this
			// position.
			if (tables == null || tables[0].isError()
					|| tables[0].getRowCount() < 1) {
				return false;
			}
			String imgUrl = tables[0].getText("img_url");
			String prd_id = tables[0].getText("prd_id");
			// An empty img_url also posts nothing.
			if (!"".equals(imgUrl)) {
				// 图片以Base64形式嵌在 Tag='...'/ 之间
				String[] imgUrls = imgUrl.split("Tag='");
				// Example: text ...Tag='XYZ'/... yields XYZ as the Base64 payload.
				String[] imgUrls1 = imgUrls[1].split("'/");
				String imgBase64 = imgUrls1[0].trim();
				try {
					byte[] bitmapArray = Base64.decode(imgBase64,
							Base64.DEFAULT);
					Bitmap bmp = BitmapFactory.decodeByteArray(bitmapArray, 0,
							bitmapArray.length);
					try {
						// The file is named by the prd_id in the response, and a failed save is
						// only logged; the bitmap is still posted.
						saveBitmap(bmp, prd_id);
					} catch (IOException e) {
						e.printStackTrace();
					}
					Message message = handler.obtainMessage(0, bmp);
					// arg1 carries the cell position to ImageLoadHandler.
					message.arg1 = getCode();
					handler.sendMessageDelayed(message, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			return false;
		}

		@Override
		public boolean handleError(String errMsg) {
			return false;
		}

		@Override
		public void onDismiss() {

		}

	}
}
