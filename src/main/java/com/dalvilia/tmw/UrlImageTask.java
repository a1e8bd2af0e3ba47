package com.dalvilia.tmw;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads the watermark picture from a URL off the main thread and puts it in the service's image
 * view. A picture that cannot be loaded leaves the view as it was.
 */
public class UrlImageTask extends AsyncTask<URL, Void, Bitmap> {

	private TMWService service;

	public UrlImageTask(TMWService service) {
		this.service = service;
	}

	@Override
	protected Bitmap doInBackground(URL... urls) {
		try {
			InputStream inputStream = urls[0].openStream();
			try {
				return BitmapFactory.decodeStream(inputStream);
			} finally {
				inputStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null) {
			service.imageView.setImageBitmap(bitmap);
		}
	}
}
