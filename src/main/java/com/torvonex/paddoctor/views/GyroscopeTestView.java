/*
 * Runs a tilt game for the gyroscope test on a SurfaceView. A ball moves by the offsets passed to
 * rePaint. When the ball lies wholly inside one of two target bubbles, that bubble is replaced by
 * a ring that grows each frame. Once two rings have grown past the screen diagonal, the test is
 * marked passed and the hosting GyroscopeTestActivity is told to finish. A background thread calls
 * drawView in a loop, and the screen size sits in static fields that the static Bubble class
 * reads.
 */
package com.torvonex.paddoctor.views;

import static java.lang.Math.abs;
import static java.lang.Math.pow;
import static java.lang.Math.random;
import static java.lang.Math.sqrt;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.torvonex.paddoctor.test.GyroscopeTestActivity;
import com.torvonex.paddoctor.utils.log.PrintLog;

import java.util.ArrayList;
import java.util.List;

public class GyroscopeTestView extends SurfaceView implements SurfaceHolder.Callback{
	private MyThread thread;
	private Context context;
	private SurfaceHolder myHolder;
	private Canvas canvas = new Canvas();
	private int bgColor = 0xFFEEB422;
	private static int screenW, screenH;
	public Ball ball;
	public List<Bubble> bubbles = new ArrayList<Bubble>();
	public List<AniBubble> aniBubbles = new ArrayList<AniBubble>();
	public boolean testResult = false;
	private double diagonal;
	private int count = 0;
	private PrintLog log=new PrintLog("GyroscopeTestActivity", false);

	 class MyThread extends Thread{
		private SurfaceHolder holder;
		public volatile boolean isRun;

		public MyThread(SurfaceHolder holder){
			this.holder = holder;
		}
		@Override
		public void run() {
			isRun = true;
			while (isRun) {
				drawView();
			}
		}

	}

	public GyroscopeTestView(Context context) {
		super(context);
		this.context=context;
		myHolder = getHolder();
		myHolder.addCallback(this);
	}

	public static int getScreenW(){
		return screenW;
	}

	public static int getScreenH(){
		return screenH;
	}

	/**
	 * Only the first creation measures the screen, builds the ball and bubbles and draws one
	 * frame, so a recreated surface keeps the existing game state. Each creation starts a fresh
	 * render thread.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (null == ball){
			screenW = this.getWidth();
			screenH = this.getHeight();
			diagonal = Math.sqrt(Math.pow(screenH, 2)
					+ Math.pow(screenW, 2));
			viewInit();
			drawView();
		}   
		thread = new MyThread(myHolder);
		thread.start();
		log.d("surfaceCreated");
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		log.d("surfaceChanged");
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		log.d("surfaceDestroyed");
		// Clearing the volatile flag ends the render loop after its current frame.
		thread.isRun = false;

	}

	public void setCanvasColor(int color){
		bgColor = color;
	}

	/**
	 * The ball, radius 45, starts at the center, and each bubble has radius 88. A new bubble is
	 * regenerated until its center is more than 88 + 88 + 200 = 376 pixels from each existing
	 * bubble.
	 */
	private void viewInit(){
		ball = new Ball(screenW / 2, screenH / 2, 45);
		for (int i = 0; i < 2; i++){
			Bubble bubble = Bubble.createBubble(88, ball);
			if (bubbles != null){
				// keep regenerating until the new bubble is far enough from existing ones
				for (Bubble existing : bubbles){
					while (sqrt(pow(abs(bubble.x - existing.x), 2)
							+ pow(abs(bubble.y - existing.y), 2)) <= existing.r
							+ bubble.r + 200){
						bubble = Bubble.createBubble(88, ball);
					}
				}
				bubbles.add(bubble);
			} else {
				bubbles.add(bubble);
			}
		}
	}

	/**
	 * Bubble ids start at 1, so 0 from inBubble means no hit. The matching bubble is swapped for
	 * an AniBubble with the same center and radius.
	 */
	public void rePaint(float shiftX, float shiftY) {
		ball.setCurBallPos(shiftX, shiftY);
		int id = ball.inBubble(bubbles);
		if (id != 0){
			// the render thread walks both lists under the same lock
			synchronized (bubbles) {
				for (int i= 0;i < bubbles.size();i++){
					if (bubbles.get(i).getId() == id){
						AniBubble aniBubble = new AniBubble(bubbles.get(i).x,
								bubbles.get(i).y, bubbles.get(i).r);
						bubbles.remove(i);
						aniBubbles.add(aniBubble);
					}
				}
			}
		}
	}

	/**
	 * lockCanvas returns null while the surface isn't ready; the resulting NullPointerException is
	 * caught, so that frame is skipped.
	 */
	protected void drawView() {
		try{
			canvas = myHolder.lockCanvas();
			canvas.drawColor(bgColor);

			synchronized (bubbles) {
				for (int i= 0;i < bubbles.size();i++){
					bubbles.get(i).draw(canvas);
				}
				// backwards, as a ring that reaches the diagonal removes itself
				for (int i= aniBubbles.size() - 1;i >= 0;i--){
					aniBubbles.get(i).draw(canvas);
				}
			}
			ball.draw(canvas);
			myHolder.unlockCanvasAndPost(canvas);
		}catch(NullPointerException e){

		}
	}

	interface DrawObject{

		public void draw(Canvas canvas);
	}

	static class Bubble implements DrawObject{

		private Paint paint;
		protected float x, y, r;
		/**
		 * Shared by every bubble; createBubble pre-increments it, so ids begin at 1.
		 */
		public static int curId = 0;
		private int id;

		public int getId(){
			return id;
		}

		private void paintInit() {
			paint = new Paint();
			paint.setAlpha(0xFF);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(10);
			paint.setAntiAlias(true);
		}
		public void draw(Canvas canvas){
			canvas.drawCircle(x, y, r, paint);
		}
		public Bubble(float x, float y, float r) {
			this.x = x;
			this.y = y;
			this.r = r;
			paintInit();
		}

		private Bubble(float r, Ball ball){
			this.r = r;
			generateBubblePosition(ball);
			paintInit();
		}

		public static Bubble createBubble(float r, Ball ball){
			Bubble bubble = new Bubble(r, ball);
			bubble.id = ++curId;
			return bubble;
		}

		/**
		 * Picks x in [r + 100, screenW − r), for example 188 to 992 on a 1080-wide screen with r =
		 * 88, and picks y the same way. It retries while the center lies within r plus the ball
		 * radius (133) of the screen center, where the ball starts.
		 */
		public void generateBubblePosition(Ball ball){
			do{
				x = (float) (random() * (screenW - 100 - r * 2) + r + 100);
				y = (float) (random() * (screenH - 100 - r * 2) + r + 100);
			} while (sqrt(pow(abs(x - screenW / 2), 2)
					+ pow(abs(y - screenH / 2), 2)) <= r + ball.r);
		}

	}

	public class Ball implements DrawObject{

		private float x, y, r;
		private Paint paint;
		private final int centerColor = 0xFFFFFFFF;
		private final int edgeColor = 0xFF7A7A7A;

		public float getX(){
			return x;
		}

		public float getY(){
			return y;
		}

		public void setX(float x){
			this.x = x;
		}

		public void setY(float y){
			this.y = y;
		}

		public float getR(){
			return r;
		}

		public Ball(float x, float y, float r){
			this.x = x;
			this.y = y;
			this.r = r;
			paintInit();
		}

		private void paintInit() {
			paint = new Paint();
			paint.setAntiAlias(true);
		}

		/**
		 * A new gradient is centered on the current position each frame, so the shading moves with
		 * the ball.
		 */
		public void draw(Canvas canvas) {
			paint.setShader(new RadialGradient(x, y, r,
					centerColor, edgeColor, Shader.TileMode.CLAMP));
			canvas.drawCircle(x, y, r, paint);
		}

		/**
		 * Clamps the center so the ball stays fully on screen: x stays in [r, screenW − r] and y
		 * in [r, screenH − r].
		 */
		public void setCurBallPos(float shiftX, float shiftY) {
			x += shiftX;
			y += shiftY;
			if (x <= r){
				x = r;
			}else if(x >= screenW-r){
				x = screenW - r;
			}
			if (y <= r){
				y = r;
			}else if(y >= screenH-r){
				y = screenH - r;
			}
		}

		/**
		 * A center distance no greater than the radius difference means the ball lies wholly
		 * inside the bubble; with radii 88 and 45, the centers must be within 43 pixels. The first
		 * such bubble's id is returned.
		 */
		public int inBubble(List<Bubble> bubbles){

				for (Bubble b : bubbles){
					if (sqrt(pow(abs(b.x - x), 2) + pow(abs(b.y - y), 2))
							<= abs(b.r - r)){
						return b.getId();
					}
				}
				return 0;
		}
	}

	class AniBubble extends Bubble{

		final float STEP = 50;
		public AniBubble(float x, float y, float r) {
			super(x, y, r);
		}
		/**
		 * The size check runs before growth, so a ring is removed on the frame it first reaches
		 * the diagonal yet is still drawn that frame. Growing by 50 from 88 on a 1080x1920 screen
		 * (diagonal about 2202.9), that happens on the 44th draw.
		 */
		public void draw(Canvas canvas){
			aniDeath();
			r += STEP;
			super.draw(canvas);
		}

		/**
		 * Runs on the render thread. The second ring to finish sets testResult and calls
		 * testFinish, which requires the context to be a GyroscopeTestActivity.
		 */
		private void aniDeath(){
			if (r >= diagonal){
				aniBubbles.remove(this);
				count++;
				if (count == 2){
					testResult = true;
					((GyroscopeTestActivity)context).testFinish();
				}
			}
		}
	}
}
