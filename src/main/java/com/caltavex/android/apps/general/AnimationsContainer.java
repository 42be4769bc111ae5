package com.caltavex.android.apps.general;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.widget.ImageView;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.listener.OnAnimationStoppedListener;

import java.lang.ref.SoftReference;

//
// Handle bigger, more complex animations, that need to be done sequentially, frame-by-frame
// Mostly for loading/progress indicators
//

public class AnimationsContainer {

	public int FPS = 30;  // animation FPS

	private int[] mProgressAnimFrames; // progress animation Bitmaps

	private static AnimationsContainer mInstance; // singleton handle

	private AnimationsContainer()
	{
	}

	// singleton, get main instance
	public static AnimationsContainer getInstance()
	{
		// Lazy singleton with no locking; only safe if first called from one thread.
		if (mInstance == null)
			mInstance = new AnimationsContainer();
		return mInstance;
	}

	// Which frames should the animation use? (scalable)
	// Syntax = "World_006_", 20, 1
	public void setAnimationFrames(String filename, int frames, int startFrame) {
		int[] mTmpList = new int[frames];

		for (int i = 0; i < frames; i++)
		{
			int frame = i+startFrame;

			// Frame numbers of 100 or more get no name and keep resource id 0.
			if (frame < 10) // "World_006_000"
				mTmpList[i] = Helper.GetResourceDrawableID(App.context(), filename+"000"+frame);
			else if (frame < 100)  // "World_006_00"
				mTmpList[i] = Helper.GetResourceDrawableID(App.context(), filename+"00"+frame);
			//TO DO: Until 1000 frames
		}
		// Replaces the frame list used by animations created after this call; existing animations
		// keep their own array.
		mProgressAnimFrames = new int[frames];
		for (int i = 0; i < frames; i++)
		{
			mProgressAnimFrames[i] = mTmpList[i];
		}
	}

	// create animation
	public FramesSequenceAnimation createAnimation(ImageView imageView)
	{
		// setAnimationFrames must have been called first, since the frame list is used here as is.
		return new FramesSequenceAnimation(imageView, mProgressAnimFrames);
	}


	// HANDLE ANIMATION
	public class FramesSequenceAnimation
	{

		private int[] mFrames; // animation frames (bitmap ressource IDs)
		private int mIndex; // current frame
		private boolean mShouldRun; // animation should be running?
		private boolean mIsRunning; // animation is running
		private SoftReference<ImageView> mSoftReferenceImageView; // imageview to animate on
		private final Handler mHandler; // animation handler
		private final int mDelayMillis; // delay between each frame (anim speed)
		private Bitmap mBitmap = null;
		private BitmapFactory.Options mBitmapOptions;
		private OnAnimationStoppedListener mOnAnimationStoppedListener;

		public FramesSequenceAnimation(ImageView imageView, int[] mFrames)
		{
			int fps = FPS;
			mHandler = new Handler();
			this.mFrames = mFrames;
			mIndex = -1;
			mSoftReferenceImageView = new SoftReference<ImageView>(imageView);
			mShouldRun = false;
			mIsRunning = false;
			// At 30 FPS this is 1000 / 30 = 33 ms per frame; FPS must not be zero.
			mDelayMillis = 1000 / fps;

			// The frame list must not be empty, and the first frame must be a bitmap drawable, or
			// the cast below fails.
			imageView.setImageResource(mFrames[0]);

			// Use the same size bitmap as the first frame
			Bitmap bmp = ((BitmapDrawable)imageView.getDrawable()).getBitmap();
			mBitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());
			mBitmapOptions = new BitmapFactory.Options();
			// Each frame is decoded into this one bitmap, so all frames must match the first
			// frame's size and config.
			mBitmapOptions.inBitmap = mBitmap;
			mBitmapOptions.inMutable = true;
			mBitmapOptions.inSampleSize = 1;
		}

		// iterator? : get next frame : return ressoure id
		private int getNext()
		{
			mIndex++;
			// Wraps to the first frame, so the animation loops until stopped.
			if (mIndex >= mFrames.length) mIndex = 0;
			return mFrames[mIndex];
		}

		// start animation
		public synchronized void start()
		{
			mShouldRun = true;
			// Calling start again while running only keeps the current loop going, so no second
			// loop is posted.
			if (mIsRunning) return;
			Runnable runnable = new Runnable()
				{
					@Override
					public void run()
					{
						ImageView imageView = mSoftReferenceImageView.get();
						// The loop ends on the tick after stop(), or once the view is gone; the
						// listener is told either way.
						if (!mShouldRun || imageView == null)
						{
							mIsRunning = false;

							// Callback
							if( mOnAnimationStoppedListener != null ) {
								mOnAnimationStoppedListener.AnimationStopped();
							}

							return;
						}
						mIsRunning = true;
						// The next tick is posted before drawing, so the frame rate holds even
						// when decoding is slow.
						mHandler.postDelayed(this, mDelayMillis);

						// Hidden views are skipped without moving to the next frame, so play
						// resumes where it left off.
						if (imageView.isShown())
						{
							int imageRes = getNext();
							if (mBitmap != null)
							{
								// reuse the shared bitmap buffer; fall back to plain resources if decoding fails
								Bitmap bitmap;
								try {
									 bitmap = BitmapFactory.decodeResource(imageView.getResources(),
                                     imageRes, mBitmapOptions);
								} catch( Exception e ) {
									e.printStackTrace();
									bitmap = null;
								}

								if (bitmap != null)
									imageView.setImageBitmap(bitmap);
								else
								{
									imageView.setImageResource(imageRes);
									// After one failed reuse the shared bitmap is freed, and later
									// frames are loaded as plain resources.
									mBitmap.recycle();
									mBitmap = null;
								}
							}
							else
							{
								imageView.setImageResource(imageRes);
							}
						}
					}
				};

			mHandler.post(runnable);
		}

		// stop the animation
		public synchronized void stop()
		{
			// Only sets a flag; the running loop sees it on its next tick.
			mShouldRun = false;
		}


	}


}
