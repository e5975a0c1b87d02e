package cz.jalsalin.android.quickcalllite;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.util.DisplayMetrics;

import cz.jalsalin.android.quickcalllite.model.WidgetModel;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Static helpers for contact photo lookup, dp-to-pixel conversion and composing widget bitmaps.
 * Sizes given in dp are converted with DipToPixels before any drawing.
 */
public class Tools {

	/**
	 * Lite version flag
	 */
	public static final boolean isLite = true; 

	/**
	 * Google Analytics tracker id 
	 */
	public static final String TRACKER_ID = "UA-00000000-0";
	
	/**
	 * Reads the raw photo blob of one Data row by its _ID. Returns null when the cursor is null,
	 * has no row, holds a null blob, or the bytes cannot be decoded.
	 */
	public static Bitmap queryContactImage(Context context, int imageDataRow) {
	    Cursor c = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[] {
	        ContactsContract.CommonDataKinds.Photo.PHOTO
	    }, ContactsContract.Data._ID + "=?", new String[] {
	        Integer.toString(imageDataRow)
	    }, null);
	    byte[] imageBytes = null;
	    if (c != null) {
	        // Only the first row is read; a match on _ID yields at most one row.
	        if (c.moveToFirst()) {
	            imageBytes = c.getBlob(0);
	        }
	        // The cursor is closed on every path that got one, before decoding starts.
	        c.close();
	    }

	    if (imageBytes != null) {
	        return BitmapFactory.decodeByteArray(imageBytes, 0,  imageBytes.length);
	    } else {
	        return null;
	    }
	}

	@SuppressLint("NewApi")
	public static Bitmap loadContactPhoto(ContentResolver cr, long id) {
	    // -1 means no contact; null is returned without any query.
	    if (id != -1) {
	        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
	        InputStream input;
	        // The three-argument overload, which asks for the high-resolution photo, exists only
	        // from API 14. The SuppressLint covers this guarded call.
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
	            input = ContactsContract.Contacts.openContactPhotoInputStream(cr, uri, true);
	        } else {
	            input = ContactsContract.Contacts.openContactPhotoInputStream(cr, uri);
	        }
	        // The stream is null when the contact has no photo.
	        if (input != null) {
	            Bitmap photo = BitmapFactory.decodeStream(input);
	            try {
	                input.close();
	            } catch (IOException e) {
	                // The photo is already decoded
	            }
	            return photo;
	        }
	    }

	    return null; 
	}

	public static int getResourceId(Context context, String pVariableName) {
		// Returns 0 when no drawable of that name exists in this package.
		return context.getResources().getIdentifier(pVariableName, "drawable", context.getPackageName());
	}

	public static int DipToPixels(Context context, int dip) {
		Resources r = context.getResources();
		DisplayMetrics metrics = r.getDisplayMetrics();
		// Adding 0.5 before truncating rounds to the nearest pixel: 15 dp at density 1.5 gives
		// 22.5 + 0.5 = 23 px.
		return (int)(dip * metrics.density + 0.5f);
	}

	/**
	 * Crops the bitmap with the given mask drawable
	 * @param context
	 * @param mBitmap
	 * @param pFrontName - name of the mask drawable
	 * @param pSizeP - size of the result in pixels
	 * @return The masked bitmap
	 */
	public static Bitmap getMaskedImage(Context context, Bitmap mBitmap, 
				String pFrontName, int pSizeP) {
		// Front mask
		Bitmap mFrontSource = BitmapFactory.decodeResource(context.getResources(), getResourceId(context,
					pFrontName));
		// Mask and image are scaled to the same square so DST_IN lines up pixel for pixel. A
		// non-square source is stretched, not cropped.
		Bitmap mFrontBitmap = Bitmap.createScaledBitmap(mFrontSource, pSizeP, pSizeP, false);
		
		// Main image
		Bitmap cropImage = Bitmap.createScaledBitmap
				(mBitmap, pSizeP, pSizeP, false);
	
		// Final bitmap
		Bitmap finalBitmap = Bitmap.createBitmap(pSizeP, pSizeP, Bitmap.Config.ARGB_8888);
		// Final canvas
		Canvas mCanvas = new Canvas(finalBitmap);
		// Final paint
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_IN keeps the photo already on the canvas only where the mask drawn over it has
        // alpha, so the mask's shape cuts out the photo.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        
        // Draw original bitmap and mask layers
        mCanvas.drawBitmap(cropImage, 0, 0, null);
        mCanvas.drawBitmap(mFrontBitmap, 0, 0, paint);

        paint.setXfermode(null);

        return finalBitmap;
	}
	
	/**
	 * Layers background, padded front-masked photo and background mask into a square of pSizeDP,
	 * with equal padding on all four sides.
	 */
	public static Bitmap getImage(Context context, Bitmap mBitmap, 
			Bitmap mBgBitmap, String pBackName, String pFrontName,
			int pSizeDP, int paddingDP, boolean bgShown) {

		// Sizes
		int pSizeP = DipToPixels(context, pSizeDP);
		// Example: 60 dp with 5 dp padding at density 2 gives a 120 px square and an inner photo
		// of 120 - 2*10 = 100 px drawn at offset 10. Padding of half the size or more leaves no
		// room for the photo.
		int paddingP = DipToPixels(context, paddingDP);
		
		// Background mask
		Bitmap mBgMaskSource = BitmapFactory.decodeResource(context.getResources(), getResourceId(context,
				pBackName));
		Bitmap mBgMaskBitmap = Bitmap.createScaledBitmap(mBgMaskSource, pSizeP, pSizeP, false);
		
		// Main image
		Bitmap cropImage = getMaskedImage(context, mBitmap, pFrontName, pSizeP - (paddingP * 2) );
		
		// Background image
		Bitmap mBgImage = Bitmap.createScaledBitmap(mBgBitmap, pSizeP, pSizeP, false);
	
		// Final bitmap
		Bitmap finalBitmap = Bitmap.createBitmap(pSizeP, pSizeP, Bitmap.Config.ARGB_8888);
		// Final canvas
		Canvas mCanvas = new Canvas(finalBitmap);
		// Final paint
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        
        // Draw original bitmap and mask layers
        if (bgShown) {
        	mCanvas.drawBitmap(mBgImage, 0, 0, null);
        }
        mCanvas.drawBitmap(cropImage, paddingP, paddingP, null);
        
        if (bgShown) {
        	// Drawn last with DST_IN, so it clips both background and photo to the background
        	// mask's shape. Without bgShown the photo keeps only its front mask.
        	mCanvas.drawBitmap(mBgMaskBitmap, 0, 0, paint);
        }

        paint.setXfermode(null);

        return finalBitmap;
		
	}
	
	/**
	 * Get the final image according to the widget item
	 * @param context
	 * @param pWidget
	 * @return The widget image
	 */
	public static Bitmap getImage(Context context, WidgetModel pWidget) {
		
		// Action image sizes
		int actionImageSize = DipToPixels(context, WidgetModel.WIDGET_ACTION_SIZE);
		int actionImageMargin = DipToPixels(context, WidgetModel.WIDGET_ACTION_MARGIN);

		int paddingP = DipToPixels(context, pWidget.getPadding());
		int backgroundSizeP = DipToPixels(context, pWidget.getBackgroundSize());
		int widgetSizeP = DipToPixels(context, pWidget.getWidgetSize());
		// Centres the background horizontally: an 80 px widget with a 60 px background leaves 10
		// px on each side.
		int widgetMarginP = (widgetSizeP - backgroundSizeP) / 2; 

		// Main image margin, top coordinate
		int marginTopP = DipToPixels(context, pWidget.getMargin());
		// Name text size
		int nameTextSizeP=DipToPixels(context, pWidget.getWidgetTextSize());
		
		// If the name is displayed above the image...
		if (pWidget.getNameDisplay() == WidgetModel.NAME_DISPLAY_ABOVE) {
			// push down the image
			marginTopP += nameTextSizeP;
		}
		
		// Photo size inside the background, the same padding rule as the other getImage.
		int imageSizeP = backgroundSizeP - (paddingP * 2);
		
		// Prepare the action image
		Bitmap mActionBitmap = Bitmap.createScaledBitmap
				( pWidget.getActionImageBitmap(context), actionImageSize, actionImageSize, false);
		
		// Background mask
		Bitmap mBgMaskSource = BitmapFactory.decodeResource(context.getResources(), getResourceId(context,
				pWidget.getBackgroundImage()));
		Bitmap mBgMaskBitmap = Bitmap.createScaledBitmap(mBgMaskSource, backgroundSizeP, backgroundSizeP, false);
		
		// Main image
		Bitmap image = pWidget.getImageBitmap(context);
		// Front mask
		Bitmap cropImage = getMaskedImage(context, image, pWidget.getMask(), imageSizeP);

		// Background image
		Bitmap mBgImage = Bitmap.createScaledBitmap(pWidget.getBackgroundImageBitmap(context), backgroundSizeP, backgroundSizeP, false);
	
		// Final bitmap
		Bitmap finalBitmap = Bitmap.createBitmap(widgetSizeP, widgetSizeP, Bitmap.Config.ARGB_8888);
		// Final canvas
		Canvas mCanvas = new Canvas(finalBitmap);
		// Final paint
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        
        // Draw original bitmap and mask layers
        if (pWidget.isBackgroundShown()) {
        	// Vertical position comes from marginTopP, not widgetMarginP; only the horizontal
        	// placement is centred.
        	mCanvas.drawBitmap(mBgImage, widgetMarginP, marginTopP, null);
        }
        mCanvas.drawBitmap(cropImage, widgetMarginP +  paddingP, marginTopP +  paddingP, null);
        
        if (pWidget.isBackgroundShown()) {
        	// DST_IN clips every layer drawn so far within its area, including the photo, to the
        	// background mask.
        	mCanvas.drawBitmap(mBgMaskBitmap, widgetMarginP, marginTopP, paint);
        }
        
        // Draw action image if needed (0 = left, 1 = right)
        if (pWidget.getActionImageDisplay() == WidgetModel.ACTION_DISPLAY_LEFT) {
    		mCanvas.drawBitmap(mActionBitmap, widgetMarginP + actionImageMargin, marginTopP + actionImageMargin, null);
        } else if (pWidget.getActionImageDisplay() == WidgetModel.ACTION_DISPLAY_RIGHT) {
    		// Right-aligned mirror of the left case: widget width minus side margin, icon width
    		// and inset.
    		mCanvas.drawBitmap(mActionBitmap, widgetSizeP - (widgetMarginP + actionImageSize + actionImageMargin), marginTopP + actionImageMargin, null);
        }

        // Draw name if needed
        if (pWidget.getNameDisplay() != WidgetModel.NAME_DISPLAY_NONE) {
        	Paint tPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        	tPaint.setColor(pWidget.getNameColor());
        	tPaint.setTextSize(nameTextSizeP);

            Rect tBounds = new Rect();
            // Bounds height serves as the baseline for the top placement so the glyphs' ascent
            // fits inside the bitmap.
            tPaint.getTextBounds(pWidget.getName(), 0, pWidget.getName().length(), tBounds);
            
            int textWidth = (int) tPaint.measureText(pWidget.getName());
            
            // Centres the text; when the name is wider than the widget this goes negative and both
            // ends are clipped.
            int pos = (widgetSizeP - textWidth) / 2;
        	int posY = 0;

        	// Baseline sits 3 dp above the bottom edge; descenders can reach into that strip.
        	if (pWidget.getNameDisplay() == WidgetModel.NAME_DISPLAY_BELOW) {
        		// Draw name at bottom
        		posY = widgetSizeP - DipToPixels(context, WidgetModel.WIDGET_SIZE_TEXT_MARGIN_BOTTOM);
        	} else if (pWidget.getNameDisplay() == WidgetModel.NAME_DISPLAY_ABOVE) {
        		// Draw name on top
        		posY = tBounds.height();
        	}

        	mCanvas.drawText(pWidget.getName(), pos, posY, tPaint);

        }
        
        paint.setXfermode(null);

        return finalBitmap;
		
	}

	/**
	 * Apply color to resource
	 * @param context
	 * @param bitmapResource
	 * @param color
	 * @return The colored bitmap
	 */
	public static Bitmap applyColorFilter(Context context, String bitmapResource, int color) {
		
		// Decode resource
		Bitmap mBitmap = BitmapFactory.decodeResource(context.getResources(), getResourceId(context, bitmapResource));	
		// Apply color filter to the resource
		return applyColorFilter(context, mBitmap, color);
		
	}
	
	/**
	 * Apply color to bitmap 
	 * @param context
	 * @param bitmap
	 * @param color
	 * @return The colored bitmap
	 */
	public static Bitmap applyColorFilter(Context context, Bitmap bitmap, int color) {
		
		Paint paint = new Paint();
		
		// The filter multiplies each RGB channel by the matching channel of color / 255 and adds
		// 0x000001, so white pixels take on the colour while alpha is left unchanged.
		ColorFilter filter = new LightingColorFilter(color, 1);
		paint.setColorFilter(filter);
		Bitmap finalBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(finalBitmap);
		canvas.drawBitmap(bitmap, 0, 0, paint);
		paint.setXfermode(null);
		return finalBitmap;
		
	}
	
	public static Bitmap getMultiBackgroundImage(Context context, int color, int width, int height) {
		
		Paint paint = new Paint();
		ColorFilter filter = new LightingColorFilter(color, 1);
		paint.setColorFilter(filter);
		
		// Final bitmap
		Bitmap finalBitmap = Bitmap.createBitmap(DipToPixels(context, width), 
				DipToPixels(context, height), Bitmap.Config.ARGB_8888);
		
		// Left and right both the same to remain in a one color
		int[] colors = {color, color};

		// Both gradient stops are the same colour, giving a flat fill with 7 dp rounded corners.
		// The gradient radius has no effect on a linear gradient.
		GradientDrawable gradientDrawable = new GradientDrawable(
		        GradientDrawable.Orientation.LEFT_RIGHT, colors);
		gradientDrawable.setShape(GradientDrawable.RECTANGLE);
		gradientDrawable.setGradientRadius((float) (Math.sqrt(2) * 60));

		Rect rect = new Rect(0, 0, DipToPixels(context, width), DipToPixels(context, height));

		int d = DipToPixels(context, 7);
		float[] radii = {d, d, d, d, d, d, d, d}; //outer roundRect radii
		gradientDrawable.setCornerRadii(radii);
		gradientDrawable.setBounds(rect);
		gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		Canvas canvas = new Canvas(finalBitmap);
		gradientDrawable.draw(canvas);
		return finalBitmap;
	}

	/**
	 * Get image for the strip item
	 */
	public static Bitmap getStripItemImage(Context context, String bitmapResource, int color, boolean available) {
		
		// Size
		int imageSize = DipToPixels(context, WidgetControlsFragment.STRIP_ITEM_SIZE);
		
		// Load bitmap
		Bitmap mBitmap = decodeSampledBitmapFromResource(context,
					getResourceId(context, bitmapResource), imageSize, imageSize);

		Paint paint = new Paint();
		
		// Handle the color
		if (color != 0) {
	        ColorFilter filter = new LightingColorFilter(color, 1);
	        paint.setColorFilter(filter);
		}

		// Prepare output bitmap
		Bitmap finalBitmap = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(finalBitmap);
		// Fill the canvas with the input bitmap
		canvas.drawBitmap(mBitmap, 0, 0, paint);
		
		// The source bitmap is no longer needed
		mBitmap.recycle();
		
		// The overlay is scaled to the icon's size and drawn over the tinted icon.
		if (!available) {
			// Mark the item as not available
			Bitmap mNotAvailableBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.not_available);
			// Rescale this bitmap
			Bitmap mNaResizedBitmap  = Bitmap.createScaledBitmap(mNotAvailableBitmap, finalBitmap.getWidth(), finalBitmap.getHeight(), false);
	
			// Draw to the canvas
			canvas.drawBitmap(mNaResizedBitmap, 0, 0, null);
			
			// Both the not available and resized bitmap are not needed!
			mNotAvailableBitmap.recycle();
			mNaResizedBitmap.recycle();
		}
		
		// Remove canvas stuff
		paint.setXfermode(null);

		return finalBitmap;
		
	}
	
	/**
	 * Calculates the biggest sample size for a given image size and desired image size
	 * @param options - the BitmapFactory.Options for the image
	 * @param reqWidth - the desired width
	 * @param reqHeight - the desired height
	 * @return The biggest sample size
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

	    // Raw height and width of image
	    final int height = options.outHeight;
	    final int width = options.outWidth;
	    int inSampleSize = 1;

	    // Only ever downsamples; images at or below the requested size decode at sample size 1.
	    if (height > reqHeight || width > reqWidth) {

	        // Calculate ratios of height and width to requested height and width
	        final int heightRatio = Math.round((float) height / reqHeight);
	        final int widthRatio = Math.round((float) width / reqWidth);

	        // Choose the smallest ratio as inSampleSize value, this will guarantee
	        // a final image with both dimensions larger than or equal to the
	        // requested height and width.
	        inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
	    }

	    return inSampleSize;
	}

	/**
	 * Decodes a bitmap from a given resource id, with a requested size optimisation
	 * @param context - the context
	 * @param resId - the resource id
	 * @param reqWidth - the desired width
	 * @param reqHeight - the desired height
	 * @return The sampled bitmap
	 */
	public static Bitmap decodeSampledBitmapFromResource(Context context, int resId, int reqWidth, int reqHeight) {

	    // First decode with inJustDecodeBounds=true to check dimensions
	    final BitmapFactory.Options options = new BitmapFactory.Options();
	    // The bounds-only pass allocates no pixels and just fills outWidth and outHeight for the
	    // sample-size calculation.
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeResource(context.getResources(), resId, options);
	    
	    // Calculate inSampleSize
	    options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
	    // Decode bitmap with inSampleSize set
	    options.inJustDecodeBounds = false;
	    return BitmapFactory.decodeResource(context.getResources(), resId, options);
	}
	
	public static String createWidgetLabel(WidgetModel pWidget) {
		
		// Analytics label, "action_" followed by the widget's action value.
		return "action_" + pWidget.getAction();
		
	}

	public static String createWidgetListLabel(List<WidgetModel> pWidgetList) {
		
		StringBuilder builder = new StringBuilder();
		
		// Bars both before and after each label: two widgets give "|action_a|action_b|", an empty
		// list gives "|". This lets any label be matched with its delimiters.
		builder.append("|");
		
		for (WidgetModel widget : pWidgetList) {
			builder.append(createWidgetLabel(widget)).append("|");
		}
		
		return builder.toString();
		
	}
	
}
