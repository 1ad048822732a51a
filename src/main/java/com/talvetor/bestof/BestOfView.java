/*
 * Composes a 720 by 720 picture from a background drawable picked by the BestOf entry, round photo
 * stickers for each Data item at the entry's points and radii, a date line and a title, then
 * scales it into the view. refresh() has Picasso load each photo into a Target that turns it into
 * a bordered circle with a caption, stores it in bitmaps by slot and invalidates; onDraw paints
 * everything into workBitmap and copies that to the screen. A scheduler started in initView reruns
 * refresh every five seconds until ready is true, then calls OnBestOfListener and stops itself.
 * setBestOf(BestOf) must come before refresh, onDraw or touches, because they read its entry.
 */
package com.talvetor.bestof;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.Toast;

import com.talvetor.bestof.model.BestOf;
import com.talvetor.bestof.model.Data;
import com.talvetor.bestof.service.BestOfManager;
import com.talvetor.onthisday.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class BestOfView extends View implements View.OnTouchListener {

	private final static String TAG = "BestOfView";

	/**
	 * bg is the backdrop, workBitmap is the off-screen image every onDraw composes into, and
	 * defaultBitmap, when set, replaces the whole composition.
	 */
	private Bitmap bg, workBitmap, defaultBitmap;
	private Canvas bgCanvas;
	/**
	 * Size of the composed image; onMeasure keeps the view at this aspect ratio, onTouch maps
	 * touches back into it, and the fixed draw positions in onDraw are in these pixels.
	 */
	private int imageWidth = 720, imageHeight = 720;
	private int canvasWidth, canvasHeight, borderWidth = 4;
	/**
	 * Items in slot order; only the first photoCount of them get a sticker.
	 */
	private List<Data> bestOfs = new ArrayList<Data>();
	/**
	 * Finished stickers keyed by slot index as a decimal string ("0", "1", ...); a present key
	 * makes refresh skip that slot, and the map size decides ready.
	 */
	private Map<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();
	private Paint paint, paintBorder, paintTitle, paintTitleOutline,
			paintTitleSticker, paintText, paintSticker;
	private Rect rectImage, rectCanvas;
	private ViewParent mParent;
	private String dateStr, title = "";
	private Random rnd = new Random();
	/**
	 * Set once stickers cover every slot or defaultBitmap exists; the scheduled task polls it to
	 * decide between another refresh and finishing.
	 */
	private boolean ready = false;
	private Typeface titleTypeface, textTypeface;
	/**
	 * Keeps a scheduled run from starting while the previous one is still inside its body.
	 */
	private boolean lock = false;
	private ScheduledExecutorService scheduler;
	private ScheduledFuture<?> scheduleFuture;
	private Rect bound;
	/**
	 * Current title text size; setTitle resets it to 50 and then shrinks it.
	 */
	private int titleSize = 50;
	private BestOf bestOf;
	/**
	 * Blocks a second refresh from queuing loads while one is still looping.
	 */
	private boolean processing;
	
	private SimpleDateFormat fmt = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
	
	private OnBestOfListener onBestOfListener;

	public interface OnBestOfListener {
		public void onReady();
	}

	public OnBestOfListener getOnBestOfListener() {
		return onBestOfListener;
	}

	public void setOnBestOfListener(OnBestOfListener onBestOfListener) {
		this.onBestOfListener = onBestOfListener;
	}

	public BestOfView(Context context) {
		super(context);

		initView(context);
	}

	public BestOfView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView(context);
	}

	public BestOfView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initView(context);
	}

	public List<Data> getBestOfs() {
		return bestOfs;
	}

	/**
	 * Replaces the list and starts loading; stickers already stored for a slot index are kept, so
	 * those slots are not reloaded from the new list.
	 */
	public void setBestOf(List<Data> topTens) {
		this.bestOfs = topTens;

		refresh();
	}
	
	public BestOf getBestOf() {
		return bestOf;
	}

	public void setBestOf(BestOf bestOf) {
		this.bestOf = bestOf;
		
		try {
			// Resolves the drawable named by the entry's bg string in this package; if anything
			// throws, the previous bg (scorebg from initView) stays.
			int id = getResources().getIdentifier(bestOf.getEntry().getBg(), "drawable", getContext().getPackageName());
			bg = BitmapFactory.decodeResource(getContext().getResources(), id);
		} catch (Exception e) {
			e.printStackTrace();
			System.gc();
		}
	}
	
	public Bitmap getDefaultBitmap() {
		return defaultBitmap;
	}

	public void setDefaultBitmap(Bitmap defaultBitmap) {
		this.defaultBitmap = defaultBitmap;		
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		// Caps the title at 100 characters: 97 kept plus "..." makes exactly 100. The title must
		// not be null.
		if(title.length() > 100) {
			title = title.substring(0, 97) + "...";
		}
		this.title = title;
		// Starts at 50 and drops by 4 (50, 46, 42, ...) until the measured width is at most 600
		// pixels, which fits inside the 720-wide image when centred at x 360.
		titleSize = 50;
		paintTitle.setTextSize(titleSize);
		paintTitle.getTextBounds(title, 0, title.length(), bound);
		Log.d(TAG, "bound="+bound.width()+titleSize);
		if(bound.width() >= 600) {			
			while(bound.width() > 600) {
				titleSize -= 4;
				paintTitle.setTextSize(titleSize);
				paintTitle.getTextBounds(title, 0, title.length(), bound);
				Log.d(TAG, "bound="+bound.width()+":"+titleSize);
			}
		}
		// All three title paints get the same size so the stroke and fill layers drawn in onDraw
		// line up.
		paintTitle.setTextSize(titleSize);
		paintTitleOutline.setTextSize(titleSize);
		paintTitleSticker.setTextSize(titleSize);
	}

	public void refresh() {
		// With a default image nothing is downloaded; ready is set at once and the redraw is
		// posted on the UI thread, so the context must be an Activity.
		if (defaultBitmap != null) {
			ready = true;

			((Activity) getContext()).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					invalidate();
				}
			});

			return;
		}
		if (processing) {
			return;
		} else {
			processing = true;
		}

		Target target;

		// Bounded by both the item count and the entry's photoCount, so extra items or extra slots
		// are ignored.
		for (int i = 0; i < bestOfs.size() && i < bestOf.getEntry().getPhotoCount(); i++) {
			final int slot = i;
			final int radius = bestOf.getEntry().getRadius().get(i);
			final Data topTen = bestOfs.get(i);

			// A slot that already has a sticker is skipped, which lets the periodic refresh retry
			// only the slots still missing.
			if(bitmaps.get(Integer.toString(slot)) != null) {
				continue;
			}
			
			target = new Target() {
				@Override
				public void onPrepareLoad(Drawable placeHolderDrawable) {

				}

				@Override
				public void onBitmapLoaded(Bitmap bm, Picasso.LoadedFrom from) {
					try {
						// Asks BitmapUtils.scaleCenterCrop for a square of the sticker's full
						// diameter, 2 times radius.
						bm = BitmapUtils.scaleCenterCrop(bm, radius * 2,
								radius * 2);						
						
						Bitmap sticker = Bitmap.createBitmap(radius * 2, radius * 2, Bitmap.Config.ARGB_8888);
			    		BitmapShader shader = new BitmapShader(bm, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			    		paint.setShader(shader);
						// The circle centre works out to borderWidth plus (radius minus
						// borderWidth), which is radius, the middle of the sticker. For radius
						// 100: centre (100, 100), the tinted ring has radius 100 and the photo
						// circle radius 96, leaving a 4-pixel border.
						int circleCenterPosition = radius - borderWidth;
						Canvas stickerCanvas = new Canvas(sticker);
						synchronized(stickerCanvas) {
		                    // Border tint is a random RGB colour with alpha 100, so each sticker
		                    // gets its own translucent ring.
		                    int borderColor = Color.argb(100, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
		                    paintBorder.setColor(borderColor);
		                    stickerCanvas.drawCircle(borderWidth + circleCenterPosition, borderWidth + circleCenterPosition, radius - borderWidth + borderWidth, paintBorder);
		                    stickerCanvas.drawCircle(borderWidth + circleCenterPosition, borderWidth + circleCenterPosition, radius - borderWidth, paint);	
		                    
		                    paintText.setColor(Color.BLACK);

		                    // Text size is a fifth of the radius, 20 for radius 100, so the label
		                    // scales with the sticker.
		                    paintSticker.setTextSize(radius / 5);
		                    paintText.setTextSize(radius / 5);
		                    // Label is the caption up to its first space plus the score in
		                    // brackets; an empty caption leaves only the bracketed score.
		                    String name = "";
		                    if(!"".equals(topTen.getCaption())) {
		                        if(topTen.getCaption().contains(" ")) {
		                            name = topTen.getCaption().substring(0, topTen.getCaption().indexOf(" "));
		                        } else {
		                            name = topTen.getCaption();
		                        }
		                    }
		                    // Drawn twice at the same spot, first as a 6-pixel white stroke and
		                    // then as black fill, giving outlined text. With radius 100 the centre
		                    // value is 96, so text is centred at x 96 with its baseline at 96
		                    // times 3/4 plus 96, which is 168.
		                    stickerCanvas.drawText(name + " (" + topTen.getScore()
									+ ")", circleCenterPosition,
									circleCenterPosition * 3 / 4
											+ circleCenterPosition,
									paintSticker);
		                    stickerCanvas.drawText(name + " (" + topTen.getScore()
									+ ")", circleCenterPosition,
									circleCenterPosition * 3 / 4
											+ circleCenterPosition,
									paintText);
		                    
						}
							
						bitmaps.put(Integer.toString(slot), sticker);
						
						// Ready when the stored stickers reach photoCount or the list size,
						// whichever comes first; for photoCount 5 and three items it turns true
						// after the third sticker.
						ready = (bitmaps.size() >= bestOf.getEntry().getPhotoCount()) || (bitmaps.size() >= bestOfs
								.size());

						((Activity) getContext()).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								invalidate();

								if (ready) {
									// The Handler is created inside the UI-thread runnable, so one
									// second later saveInternal and the finish toast run on the
									// main thread.
									new Handler().postDelayed(
											new Runnable() {
												@Override
												public void run() {
													saveInternal();
													Toast.makeText(getContext(),
															R.string.finish,
															Toast.LENGTH_LONG).show();
												}
											}, 1000);
								}
							}
						});
					} catch (Throwable t) {
						// fall back to the bundled default image
						Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.defaultimg);
						// Any Throwable above leads here: the sticker is rebuilt from the bundled
						// default drawable with the same geometry and label, so the slot is still
						// filled and ready can still be reached.
						bitmap = BitmapUtils.scaleCenterCrop(bitmap, radius * 2,
								radius * 2);						
						
						Bitmap sticker = Bitmap.createBitmap(radius * 2, radius * 2, Bitmap.Config.ARGB_8888);
			    		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			    		paint.setShader(shader);
						int circleCenterPosition = radius - borderWidth;
						Canvas stickerCanvas = new Canvas(sticker);
						synchronized(stickerCanvas) {
		                    int borderColor = Color.argb(100, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
		                    paintBorder.setColor(borderColor);
		                    stickerCanvas.drawCircle(borderWidth + circleCenterPosition, borderWidth + circleCenterPosition, radius - borderWidth + borderWidth, paintBorder);
		                    stickerCanvas.drawCircle(borderWidth + circleCenterPosition, borderWidth + circleCenterPosition, radius - borderWidth, paint);	
		                    
		                    paintText.setColor(Color.BLACK);

		                    paintSticker.setTextSize(radius / 5);
		                    paintText.setTextSize(radius / 5);
		                    String name = "";
		                    if(!"".equals(topTen.getCaption())) {
		                        if(topTen.getCaption().contains(" ")) {
		                            name = topTen.getCaption().substring(0, topTen.getCaption().indexOf(" "));
		                        } else {
		                            name = topTen.getCaption();
		                        }
		                    }
		                    stickerCanvas.drawText(name + " (" + topTen.getScore()
									+ ")", circleCenterPosition,
									circleCenterPosition * 3 / 4
											+ circleCenterPosition,
									paintSticker);
		                    stickerCanvas.drawText(name + " (" + topTen.getScore()
									+ ")", circleCenterPosition,
									circleCenterPosition * 3 / 4
											+ circleCenterPosition,
									paintText);
		                    
						}
							
						bitmaps.put(Integer.toString(slot), sticker);
						
						ready = (bitmaps.size() >= bestOf.getEntry().getPhotoCount()) || (bitmaps.size() >= bestOfs
								.size());

						((Activity) getContext()).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								invalidate();

								if (ready) {
									new Handler().postDelayed(
											new Runnable() {
												@Override
												public void run() {
													saveInternal();
													Toast.makeText(getContext(),
															R.string.finish,
															Toast.LENGTH_LONG).show();
												}
											}, 1000);
								}
							}
						});
						t.printStackTrace();
					}
				}

				// Nothing is stored on a failed load, so the slot stays empty and the next
				// scheduled refresh tries it again.
				@Override
				public void onBitmapFailed(Drawable errorDrawable) {

				}
			};

			Log.d(TAG, "loading image " + topTen);
			
			try {
				// A throw while starting a load is printed and the loop moves on to the next slot.
				Picasso.with(getContext()).load(topTen.getPhotoUrl())
				.into(target);
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		
		// Cleared as soon as the loads are queued; they finish later on their own, so this does
		// not wait for them.
		processing = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int w = getMeasuredWidth();
		// Height follows the width at imageHeight/imageWidth; with 720 by 720 the view is square,
		// so a width of 1080 gives a height of 1080.
		int h = imageHeight * w / imageWidth; // get the measured width and
												// reset the height to suit the
												// width

		setMeasuredDimension(w, h);

		canvasWidth = w;
		canvasHeight = h;

		// The destination rectangle is created only once, so onDraw keeps the first measured size
		// while canvasWidth and canvasHeight still follow later measures for touch mapping.
		if (rectCanvas == null) {
			rectCanvas = new Rect(0, 0, canvasWidth, canvasHeight);
			
			rectCanvas.right = w;
			rectCanvas.bottom = h;
		}
	}

	protected void initView(Context context) {
		this.setOnTouchListener(this);

		titleTypeface = Typeface.createFromAsset(context.getAssets(),
				"kt_smarnspecial.ttf");
		textTypeface = Typeface.createFromAsset(context.getAssets(),
				"DroidSans-Bold.ttf");
		// scorebg is the starting backdrop; setBestOf(BestOf) replaces it with the entry's own
		// drawable.
		try {
			bg = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.scorebg);
		} catch (Exception e) {
			e.printStackTrace();
			System.gc();
		}
		bound = new Rect();

		// Used to draw bitmaps and, through setShader, to fill sticker circles with the photo.
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setFilterBitmap(false);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTypeface(textTypeface);

		// Left at the default fill style, so the border circle is a solid disc under the photo
		// circle.
		paintBorder = new Paint();
		
		paintBorder.setFilterBitmap(false);
		paintBorder.setColor(Color.RED);
		paintBorder.setTextAlign(Paint.Align.CENTER);
		paintBorder.setAntiAlias(true);
		paintBorder.setTypeface(textTypeface);

		paintText = new Paint();
		paintText.setFilterBitmap(false);
		paintText.setColor(Color.BLACK);
		paintText.setTextAlign(Paint.Align.CENTER);
		paintText.setAntiAlias(true);
		paintText.setStyle(Paint.Style.FILL);
		paintText.setTypeface(textTypeface);

		// White 6-pixel stroke laid under the black paintText fill to outline sticker labels and
		// the date.
		paintSticker = new Paint();
		paintSticker.setFilterBitmap(false);
		paintSticker.setAntiAlias(true);
		paintSticker.setColor(Color.WHITE);
		paintSticker.setTextAlign(Paint.Align.CENTER);
		paintSticker.setStyle(Paint.Style.STROKE);
		paintSticker.setStrokeWidth(6);
		paintSticker.setTypeface(textTypeface);

		paintTitle = new Paint();
		paintTitle.setFilterBitmap(false);
		paintTitle.setColor(Color.MAGENTA);
		paintTitle.setTextAlign(Paint.Align.CENTER);
		paintTitle.setAntiAlias(true);
		paintTitle.setStyle(Paint.Style.FILL);

		paintTitleOutline = new Paint();
		paintTitleOutline.setAntiAlias(true);
		paintTitleOutline.setColor(Color.YELLOW);
		paintTitleOutline.setTextAlign(Paint.Align.CENTER);
		paintTitleOutline.setStyle(Paint.Style.STROKE);
		paintTitleOutline.setStrokeWidth(2);

		// The title is drawn in three layers in onDraw: this white 6-pixel stroke, then the yellow
		// 2-pixel outline, then the magenta fill.
		paintTitleSticker = new Paint();
		paintTitleSticker.setAntiAlias(true);
		paintTitleSticker.setColor(Color.WHITE);
		paintTitleSticker.setTextAlign(Paint.Align.CENTER);
		paintTitleSticker.setStyle(Paint.Style.STROKE);
		paintTitleSticker.setStrokeWidth(6);

		paintTitle.setTextSize(titleSize);
		paintTitleOutline.setTextSize(titleSize);
		paintTitleSticker.setTextSize(titleSize);

		paintTitle.setTypeface(titleTypeface);
		paintTitleOutline.setTypeface(titleTypeface);
		paintTitleSticker.setTypeface(titleTypeface);

		// The date is formatted once, as day, short month and year in the default locale, and
		// stays the same for the life of the view.
		dateStr = fmt.format(new Date());

		rectImage = new Rect(0, 0, imageWidth, imageHeight);
		// Every frame is composed at this fixed size and only scaled when copied to the screen.
		workBitmap = Bitmap.createBitmap(imageWidth, imageHeight,
				Bitmap.Config.ARGB_8888);

		bgCanvas = new Canvas(workBitmap);

		scheduler = Executors.newSingleThreadScheduledExecutor();
		// First run after one second, then every five seconds.
		scheduleFuture = scheduler.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				if (lock) {
					return;
				}
				
				lock = true;
				
				try {
					Log.d(TAG, "run");
					
					// While not ready, refresh is posted to the UI thread; once ready, the
					// listener is called on the scheduler thread and the task cancels its own
					// future, so it ends.
					if (!ready) {
						((Activity) getContext()).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								refresh();
							}
						});
					} else {
						if(onBestOfListener != null) {
							onBestOfListener.onReady();
						}				
						
						scheduleFuture.cancel(true);
					}
				} catch (Throwable t) {
					t.printStackTrace();
				}

				lock = false;
			}
		}, 1, 5, TimeUnit.SECONDS);
	}

	/**
	 * Stops polling only; bitmaps and the executor stay alive.
	 */
	public void cancel() {
		if(scheduleFuture != null && !scheduleFuture.isCancelled() && !scheduleFuture.isDone()) { 
			scheduleFuture.cancel(true);
		}
	}
	
	/**
	 * Stops polling, shuts down the executor and recycles all bitmaps; onDraw and both save
	 * methods use workBitmap, so none of them may run after this.
	 */
	public void recycle() {
		if (scheduleFuture != null && !scheduleFuture.isCancelled()) {
			scheduleFuture.cancel(true);
		}
		if (scheduler != null) {
			scheduler.shutdown();
		}

		if (bg != null) {
			bg.recycle();
			bg = null;
		}

		if (workBitmap != null) {
			workBitmap.recycle();
			workBitmap = null;
		}
		
		if(defaultBitmap != null) {
			defaultBitmap.recycle();
			defaultBitmap = null;
		}

		for (Bitmap bm : bitmaps.values()) {
			if (bm != null) {
				bm.recycle();
			}
		}
	}
	
	public void saveInternal() {
		try {
			// Copies the current composition into a new bitmap, so the receiver gets its own image
			// and not workBitmap itself.
			Bitmap bitmapToSave = Bitmap.createBitmap(imageWidth, imageHeight,
					Bitmap.Config.ARGB_8888);
			Canvas canvasToSave = new Canvas(bitmapToSave);
			canvasToSave.drawBitmap(workBitmap, 0, 0, paint);

		
			// Only a context implementing SaveInternalSupport receives the image; otherwise, or if
			// any Exception is thrown, the call has no effect.
			if (getContext() instanceof SaveInternalSupport) {
				Log.d(TAG, "x");
				((SaveInternalSupport) getContext()).saveInternal(bitmapToSave);				
			}
		} catch (Exception e) {
			
		}
	}

	/**
	 * Writes the current composition as a PNG to a new file from getSaveFile and returns its
	 * absolute path, or null after showing a toast with the error message.
	 */
	public String saveToFile() {
		Bitmap bitmapToSave = Bitmap.createBitmap(imageWidth, imageHeight,
				Bitmap.Config.ARGB_8888);
		Canvas canvasToSave = new Canvas(bitmapToSave);
		canvasToSave.drawBitmap(workBitmap, 0, 0, paint);

		File file = getSaveFile();
		String result = null;
		OutputStream fOut = null;
		try {
			fOut = new FileOutputStream(file);

			// PNG is lossless, so the quality value 100 has no effect on the output.
			bitmapToSave.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			fOut.flush();
			fOut.close();

			result = file.getAbsolutePath();

		} catch (FileNotFoundException e) {
			Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_LONG)
					.show();
			e.printStackTrace();
		} catch (IOException e) {
			Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_LONG)
					.show();
		} finally {
			try {
				if (fOut != null) {
					fOut.close();
				}
			} catch (IOException e) {
			}
		}

		return result;
	}

	/**
	 * Uses a random UUID file name under Pictures/bestof. The root is external storage when
	 * BestOfManager reports it mounted, otherwise the data directory.
	 */
	private File getSaveFile() {
		File result = null;

		String filename = UUID.randomUUID().toString();

		if (BestOfManager.isSDCARDMounted()) {
			File root = Environment.getExternalStorageDirectory();
			File pictureFolder = new File(root + File.separator + "Pictures"
					+ File.separator + "bestof");

			if (!pictureFolder.exists()) {
				pictureFolder.mkdirs();
			}

			File saveFile = new File(pictureFolder, filename + ".png");

			try {
				// Creates the empty file up front; if that fails a toast is shown, but the file
				// object is still returned and the write in saveToFile reports its own error.
				saveFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_LONG)
						.show();
			}

			result = saveFile;
		} else {
			File root = Environment.getDataDirectory();
			File pictureFolder = new File(root + File.separator + "Pictures"
					+ File.separator + "bestof");

			if (!pictureFolder.exists()) {
				pictureFolder.mkdirs();
			}

			File saveFile = new File(pictureFolder, filename + ".png");

			try {
				saveFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_LONG)
						.show();
			}

			result = saveFile;
		}

		return result;
	}

	@Override
	public void onDraw(Canvas canvas) {
		// A default image is drawn alone at the origin in place of the backdrop, stickers, date
		// and title.
		if (defaultBitmap != null) {
			bgCanvas.drawBitmap(defaultBitmap, 0, 0, paint);
		} else {
			bgCanvas.drawBitmap(bg, 0, 0, paint);
			for (int i = 0; i < bestOfs.size() && i < bestOf.getEntry().getPhotoCount(); i++) {
				Point point = bestOf.getEntry().getPoints().get(i);
				int radius = bestOf.getEntry().getRadius().get(i);

				Bitmap bm = bitmaps.get(Integer.toString(i));
				if (bm != null) {
					// Offsets by the radius so the sticker's centre lands on the point; a point
					// (200, 300) with radius 100 is drawn from (100, 200).
					bgCanvas.drawBitmap(bm, point.x - radius, point.y - radius, paint);
				}
			}
			paintSticker.setTextSize(16);
			// Both date paints are centre-aligned, so the date is centred on x 50 near the bottom
			// edge, white stroke under black fill.
			bgCanvas.drawText(dateStr, 50, 700, paintSticker);
			paintText.setTextSize(16);
			bgCanvas.drawText(dateStr, 50, 700, paintText);

			// x 360 is the middle of the 720-wide image, and the three paints are centre-aligned.
			bgCanvas.drawText(title, 360, 70, paintTitleSticker);
			bgCanvas.drawText(title, 360, 70, paintTitleOutline);
			bgCanvas.drawText(title, 360, 70, paintTitle);
		}

		// The composed image is scaled from its 720 by 720 bounds into the view's rectangle.
		canvas.drawBitmap(workBitmap, rectImage, rectCanvas, paint);
	}

	/**
	 * Initial motion event to start the image drag.
	 */
	private void attemptClaimDrag() {
		// Asks the parent not to intercept, so the rest of this gesture reaches this view.
		mParent = getParent();
		if (mParent != null) {
			mParent.requestDisallowInterceptTouchEvent(true);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int x = (int) event.getX(), y = (int) event.getY();

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			attemptClaimDrag();

			// map view coordinates to image coordinates
			x = imageWidth * x / canvasWidth;
			y = imageHeight * y / canvasHeight;

			// Tests the touch against each sticker's square bounding box; both outcomes return
			// true, so every touch event is consumed.
			for (int i = 0; i < bestOf.getEntry().getPhotoCount(); i++) {
				Point point = bestOf.getEntry().getPoints().get(i);
				int radius = bestOf.getEntry().getRadius().get(i);

				if (point != null && (x >= point.x - radius && x <= point.x + radius)
						&& (y >= point.y - radius && y <= point.y + radius)) {
					return true;
				}
			}
			return true;
		}
		// Release is consumed with no action.
		if (event.getAction() == MotionEvent.ACTION_UP) {

		}

		return true;
	}
}
