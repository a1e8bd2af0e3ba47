/*
 * Shows a watermark above other windows as a system overlay: a text view and an image view stacked
 * in one centred layout. onCreate builds the views and records the screen size in portrait form.
 * onBind builds one text drawable per orientation and adds the layout to the window manager, and
 * onUnbind removes it again. Each text setter updates both drawables, so a rotation reported to
 * onConfigurationChanged only swaps which one is shown. Text setters and text getters need onBind
 * to have run first, because both drawables stay null until createBitmapText builds them.
 */
package com.dalvilia.tmw;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class TMWService extends Service {

	/**
	 * Handed to every client by onBind; a client in the same process reaches this service through
	 * its service field.
	 */
	private final LocalBinder binder = new LocalBinder(this);
	/**
	 * A Configuration orientation constant. It is set in onCreate from the measured size and
	 * updated in onConfigurationChanged, and it picks which text drawable is shown.
	 */
	private int orientation;
	
	public static final String SCREEN_CAPTURE_EXTRA_KEY = "TMW_screenCapture";
	public static final String TEXT_POLICY_EXTRA_KEY = "TMWTextPolicy";
	
	public static final int EVENT_CODE_STOP = 1;
	
	private RelativeLayout imageLayout;
	
	/**
	 * These hold the values last passed to the setters. The alpha and textColor getters return
	 * these fields, while the text, size and spacing getters read from the portrait drawable
	 * instead.
	 */
	private float alpha = TMWData.TMW_DEFAULT_ALPHA;
	private int textSpacing = TMWData.TMW_DEFAULT_SPACING;
	private float textSize = TMWData.TMW_DEFAULT_TEXT_SIZE;
	private String text = "";
	private String textColor = "#FFFFFF";
	private ImageView textImage = null;
	private int textAngle, imageAngle;
	ImageView imageView = null;
	
	/**
	 * Holds x no larger than y; filled in onCreate and set to null in onUnbind.
	 */
	private Point screenSize;
	
	private WindowManager windowManager;
	
	private WindowManager.LayoutParams layoutParams;
	private RelativeLayout rootLayout;
	
	/**
	 * One drawable per orientation, both built from the same portrait-form size, so the one not on
	 * screen is ready when the device rotates.
	 */
	private TextDrawable portraitText = null, landscapeText = null;
	
	/**
	 * Replaces both drawables, so of the earlier settings only the current text and a spacing that
	 * differs from the default are carried into the new ones.
	 */
	public void createBitmapText(Point size) {
		portraitText = new TextDrawable(getApplicationContext(), size, text, Configuration.ORIENTATION_PORTRAIT);
		landscapeText = new TextDrawable(getApplicationContext(), size, text, Configuration.ORIENTATION_LANDSCAPE);
		if( textSpacing != TMWData.TMW_DEFAULT_SPACING ) {
			portraitText.setTextSpacing(textSpacing);
			landscapeText.setTextSpacing(textSpacing);
		}
		textImage.setImageDrawable(orientation == Configuration.ORIENTATION_PORTRAIT ? portraitText : landscapeText);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// The extra defaults to false, so a bind without it adds the overlay without FLAG_SECURE.
		boolean screenCapture = intent.getBooleanExtra(SCREEN_CAPTURE_EXTRA_KEY, false);
		
		// The drawables must exist before the view is added, and every text setter relies on them
		// from here on.
		createBitmapText(screenSize);
		
		screenCaptureAddView(screenCapture);
		
		return binder;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Only the shown drawable changes; screenSize stays in portrait form, so neither drawable
		// is rebuilt.
		orientation = newConfig.orientation;
		textImage.setImageDrawable(orientation == Configuration.ORIENTATION_PORTRAIT ? portraitText : landscapeText);
	}
	
	@Override
	public void onCreate() {
		
		super.onCreate();


		// Both views share one RelativeLayout, so a single addView and removeView covers the whole
		// watermark; the text view is added first, so the image draws above it.
		imageLayout = new RelativeLayout(TMWService.this);
		imageView = new ImageView(TMWService.this);
		textImage = new ImageView(TMWService.this);

		RelativeLayout.LayoutParams layoutParamsTemp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT );
		layoutParamsTemp.addRule( RelativeLayout.CENTER_HORIZONTAL );
		layoutParamsTemp.addRule( RelativeLayout.CENTER_IN_PARENT );

		RelativeLayout.LayoutParams layoutParamsTextView = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT );
		layoutParamsTextView.addRule( RelativeLayout.CENTER_IN_PARENT );

		imageLayout.addView( textImage, layoutParamsTextView );
		imageLayout.addView( imageView, layoutParamsTemp );

		rootLayout = imageLayout;

		// The catch covers platforms without View.setAlpha(float), where the ImageView integer
		// overload is called instead.
		try {
			textImage.setAlpha(TMWData.TMW_DEFAULT_ALPHA);
		} catch( NoSuchMethodError e ) {
			textImage.setAlpha(0);
		}
		
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		
		
		screenSize = new Point();

		// getSize is absent on older platforms; the deprecated width and height getters take its
		// place there.
		try {
			windowManager.getDefaultDisplay().getSize(screenSize);
		} catch( NoSuchMethodError e ) {
			e.printStackTrace();
			screenSize.x = windowManager.getDefaultDisplay().getWidth();
			screenSize.y = windowManager.getDefaultDisplay().getHeight();
		}

		// Store the size in portrait form regardless of the current orientation
		if( screenSize.x > screenSize.y ) {
			
			int temp = screenSize.x;
			
			screenSize.x = screenSize.y;
			screenSize.y = temp;
			
			// For example, a 1920x1080 reading becomes x 1080, y 1920, with orientation landscape.
			orientation = Configuration.ORIENTATION_LANDSCAPE;
			
		} else {
			orientation = Configuration.ORIENTATION_PORTRAIT;
		}
	}

	public float getAlpha() {
		return alpha;
	}

	public int getImageAngle() {
		return imageAngle;
	}

	/**
	 * Text, angle, size and spacing are read from the portrait drawable, which gets every setter
	 * call; before onBind it is null and these getters throw a NullPointerException.
	 */
	public String getText() {
		return portraitText.getText();
	}

	public int getTextAngle() {
		return portraitText.getTextAngle();
	}

	public String getTextColor() {
		return textColor;
	}

	public float getTextSize() {
		return portraitText.getTextSize();
	}

	public int getTextSpacing() {
		return portraitText.getTextSpacing();
	}

	@SuppressLint("InlinedApi")
	public void hideWatermark() {
		rootLayout.setVisibility(View.GONE);
	}

	public boolean isTextBorder() {
		return textBorder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// If the view was never added, for instance because addView failed, removal throws; the
		// error is printed so unbinding still completes.
		try {
			windowManager.removeView(rootLayout);
		} catch( Exception e ) {
			e.printStackTrace();
		}
		screenSize = null;
		// The flag is static, so clearing it here affects every reader of
		// TMWService.threadRunning.
		threadRunning = false;
		return super.onUnbind(intent);
	}

	@SuppressLint("InlinedApi")
	public void screenCaptureAddView(boolean screenCapture) {
		// Both branches make the window not focusable and not touchable, so input passes to the
		// windows beneath. From API 26, TYPE_APPLICATION_OVERLAY replaces TYPE_PHONE, and only
		// those builds also set the window alpha to 0.8. Any addView failure, such as a missing
		// overlay permission, is printed, and the watermark then does not appear.
		try{
			// FLAG_SECURE keeps the overlay out of screenshots and screen recordings
			if( screenCapture ) {
				if( Build.VERSION.SDK_INT < 26 ) {
					layoutParams = new WindowManager.LayoutParams(
							WindowManager.LayoutParams.TYPE_PHONE,
							WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_SECURE,
							PixelFormat.TRANSLUCENT);
				} else {
					layoutParams = new WindowManager.LayoutParams(
							WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
							WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
									| WindowManager.LayoutParams.FLAG_SECURE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
							PixelFormat.TRANSLUCENT);
					layoutParams.alpha = 0.8f;
				}

			} else {
				if( Build.VERSION.SDK_INT < 26 ) {
					layoutParams = new WindowManager.LayoutParams(
							WindowManager.LayoutParams.TYPE_PHONE,
							WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
							PixelFormat.TRANSLUCENT);
				} else {
					layoutParams = new WindowManager.LayoutParams(
							WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
							WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
							PixelFormat.TRANSLUCENT);
					layoutParams.alpha = 0.8f;
				}
			}


			windowManager.addView(rootLayout, layoutParams);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public void setAlpha(float alpha) {
		// This sets alpha on both views but not on the window. On API 26 and later the 0.8 window
		// alpha scales it further, so 0.5 shows at about 0.4.
		this.alpha = alpha;
		textImage.setAlpha(alpha);
		imageView.setAlpha(alpha);
	}

	public void setImageAngle(int angle) {
		this.imageAngle = angle;

		try {
			// Where setRotation is absent, the angle is still stored for getImageAngle, but the
			// view is not turned.
			imageView.setRotation(angle);
		} catch( NoSuchMethodError e ) {
			e.printStackTrace();
		}
	}

	/**
	 * Each of x and y takes 0, 1 or 2 for start, centre and end. Any other value adds no rule on
	 * that axis, which leaves the image at the top or left edge. The new params replace the
	 * centring rules set in onCreate.
	 */
	public void setImagePosition(int x, int y) {

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		switch(x) {
			case 0:
				layoutParams.addRule( RelativeLayout.ALIGN_PARENT_LEFT );
				break;
			case 1:
				layoutParams.addRule( RelativeLayout.CENTER_HORIZONTAL );
				break;
			case 2:
				layoutParams.addRule( RelativeLayout.ALIGN_PARENT_RIGHT );
				break;
		}

		switch( y ) {
			case 0:
				layoutParams.addRule( RelativeLayout.ALIGN_PARENT_TOP );
				break;
			case 1:
				layoutParams.addRule( RelativeLayout.CENTER_VERTICAL );
				break;
			case 2:
				layoutParams.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM );
				break;

		}

		imageView.setLayoutParams( layoutParams );
	}

	public void setImageUri(String imageUri) {
		
		
		InputStream inputStream = null;
        try {
        	// Web images go to UrlImageTask. inputStream stays null on this path, so the method
        	// returns early without touching imageView.
        	if( imageUri.indexOf( "http://" ) >= 0 || imageUri.indexOf( "https://" ) >= 0) {
        		new UrlImageTask( this ).execute( new URL[]{ new URL( imageUri ) } );
        	} else if( imageUri.indexOf( "assets/" ) >= 0 ) {
        		
        		// Every occurrence of assets/ is removed, so assets/logo.png opens logo.png from
        		// the app assets.
        		String newUri = imageUri.replace( "assets/", "" );
        		inputStream = getAssets().open( newUri );
        	} else {
        		// Any other string is treated as a file path. A missing file throws, the error is
        		// printed, and the current image stays as it was.
        		File imgFile = new  File( imageUri );
        		inputStream = new FileInputStream(imgFile);
        	}
        } catch( Exception e ) {
        	e.printStackTrace();
        }


        if ( inputStream == null) {
        	return;
        }

        try {
	        BufferedInputStream buf = new BufferedInputStream( inputStream );
	    	// decodeStream returns null for data it cannot decode, and passing that null on clears
	    	// the image view.
	    	Bitmap myBitMap = BitmapFactory.decodeStream( buf );
	        buf.close();
	        inputStream.close();
	        imageView.setImageBitmap( myBitMap );
        } catch( Exception e ) {
        	e.printStackTrace();
        }
	}

	public void setImageVisibility(boolean visibility) {
		imageView.setVisibility( visibility ? View.VISIBLE : View.GONE );
	}

	public void setRepetitionMode(boolean repetitionMode) {
		
		// Like the other text setters, this writes to both drawables so the hidden one matches
		// after a rotation.
		landscapeText.setRepetitionMode(repetitionMode);
		portraitText.setRepetitionMode(repetitionMode);
	}
	
	public void setText(String text) {
		this.text = text;
		portraitText.setText(this.text);
		landscapeText.setText(this.text);
	}
	
	public void setTextAngle(int angle) {
		Log.w("drqwtest", "service setTextAngle : " + angle);
		// This field is never read back; getTextAngle asks the portrait drawable instead.
		this.textAngle = angle;
		portraitText.setTextAngle(textAngle);
		landscapeText.setTextAngle(textAngle);
	}

	public void setTextBorder(boolean border) {
		this.textBorder = border;
		portraitText.setTextBorder(border);
		landscapeText.setTextBorder(border);
	}

	public void setTextColor(String colorHex) {
		this.textColor = colorHex;
		portraitText.setTextColor(textColor);
		landscapeText.setTextColor(textColor);
	}

	public void setTextLayoutInfo(int x, int y, String text) {
		// Each call appends a new entry, so earlier entries with the same x and y are kept.
		textLayoutInfos.add(new TextLayoutInfo(this, x, y, text));
	}

	public void setTextPosition(int x, int y) {
		// Text position is not kept in a field here, only in the two drawables.
		portraitText.setTextPosition(x, y);
		landscapeText.setTextPosition(x, y);
	}

	public void setTextSize(float ratio) {
		this.textSize = ratio;
		portraitText.setTextSize(textSize);
		landscapeText.setTextSize(textSize);
	}

	public void setTextSpacing(int spacing) {
		this.textSpacing = spacing;
		portraitText.setTextSpacing(textSpacing);
		landscapeText.setTextSpacing(textSpacing);
	}

	public void setTextVisibility(boolean visibility) {
		textImage.setVisibility( visibility ? View.VISIBLE : View.GONE );
	}

	@SuppressLint("InlinedApi")
	public void showWatermark() {
		rootLayout.setVisibility( View.VISIBLE );
	}

	/**
	 * Public and static, so all instances share it; onUnbind sets it to false.
	 */
	public static boolean threadRunning = false;
    
    /**
     * Grows only through setTextLayoutInfo.
     */
    private ArrayList<TextLayoutInfo> textLayoutInfos = new ArrayList<TextLayoutInfo>();
	
	private boolean textBorder = true;

	private boolean active = true;

	public class LocalBinder extends Binder {
	    final TMWService service;

	    public LocalBinder(TMWService service) {
	        this.service = service;
	    }
	}

	/**
	 * Pairs one text view with a portrait and a landscape drawable; each field stays null until
	 * its setter is called.
	 */
	public class TextLayout {
	   private ImageView ivText;
	   private TextDrawable btPortrait;
	   private TextDrawable btLandScape;
	   private TMWService service;

	   public TextLayout(TMWService service) {
	      this.service = service;
	      this.ivText = null;
	      this.btPortrait = null;
	      this.btLandScape = null;
	   }

	   public TextDrawable getBtLandScape() {
	      return this.btLandScape;
	   }

	   public TextDrawable getBtPortrait() {
	      return this.btPortrait;
	   }

	   public ImageView getIvText() {
	      return this.ivText;
	   }

	   public void setBtLandScape(TextDrawable btLandScape) {
	      this.btLandScape = btLandScape;
	   }

	   public void setBtPortrait(TextDrawable btPortrait) {
	      this.btPortrait = btPortrait;
	   }

	   public void setIvText(ImageView ivText) {
	      this.ivText = ivText;
	   }
	}

	/**
	 * Holds one text with its x and y, as appended by setTextLayoutInfo.
	 */
	public class TextLayoutInfo {
	   private int x;
	   private int y;
	   private String text;
	   private TMWService service;

	   public TextLayoutInfo(TMWService service, int x, int y, String text) {
	      this.service = service;
	      this.x = x;
	      this.y = y;
	      this.text = text;
	   }

	   public String getText() {
	      return this.text;
	   }

	   public int getX() {
	      return this.x;
	   }

	   public int getY() {
	      return this.y;
	   }

	   public void setText(String text) {
	      this.text = text;
	   }

	   public void setX(int x) {
	      this.x = x;
	   }

	   public void setY(int y) {
	      this.y = y;
	   }
	}
}
