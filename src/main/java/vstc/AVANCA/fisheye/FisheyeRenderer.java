/*
 * Displays I420 video frames with OpenGL ES 2.0 on a GLSurfaceView in one of two modes chosen by
 * _is180Open: 1 draws the frame as a flat quad scaled by scaleX/scaleY, and 0 maps it onto a 36x36
 * hemisphere mesh built from per-device lens constants, viewed through a perspective camera
 * rotated by mAngleX/mAngleY with ANGLE as field of view. update() copies the Y, U and V planes
 * into shared buffers under _lock. onDrawFrame uploads those buffers as three luminance textures,
 * and the fragment shader turns them into RGB with (Y-16/255)*1.164 plus chroma terms. Handlers
 * created with the renderer drive three timed animations: a blend of projectMatrix between flat
 * and perspective, an automatic left-right cruise, and easing of the view angles toward a target.
 * The first update() starts, after 250 ms, the blend into perspective mode and then the cruise.
 */
package vstc.AVANCA.fisheye;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GL callbacks run on the GL thread, while the setters, update(), Open180ing() and the Handler
 * runnables run on other threads and write the same fields; only update(), onDrawFrame() and the
 * projection-blend tick take _lock.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
public class FisheyeRenderer implements GLSurfaceView.Renderer
{
	/**
	 * Selects which lens constants build the mesh (initA or initB) and which scale factor goes
	 * into the flat projection (4.3 for DEVICE_A, 3.9 for DEVICE_B).
	 */
	public static final int DEVICE_A = 0;
	public static final int DEVICE_B = 1;
	/**
	 * With any value other than DEVICE_A or DEVICE_B the constructor runs neither init method, so
	 * m_points and texture stay all zero.
	 */
	public int mDeviceTpye = DEVICE_A;

	/**
	 * Surface size in pixels, set in onSurfaceChanged with height kept at 1 or more; it feeds
	 * every aspect ratio and the width bands in GetWidthBase.
	 */
	private int view_w = 0;
	private int view_h = 0;

	/**
	 * Model matrix, rebuilt on every frame: onDrawFrame applies its translate, rotate or scale to
	 * it, and getfinalMVPMatrix resets it to identity after use, so angles act as absolute values
	 * and never pile up.
	 */
	final float[] mCurrMatrix = new float[16];
	
	/**
	 * Projection matrix. onSurfaceChanged, Open180 and wheelEvent replace it outright, and the
	 * blend runnable moves it one step per tick.
	 */
	private final float[] projectMatrix = new float[16];
	
	/**
	 * Output of getfinalMVPMatrix. The same array is returned every time, so the next call
	 * overwrites it.
	 */
	final float[] mMVPMatrix = new float[16];
	
	/**
	 * 0 selects the perspective hemisphere view and 1 the flat quad; it starts at 1, so the first
	 * frames are flat.
	 */
	private int _is180Open = 1;

	
	/**
	 * Degrees. mAngleX turns the mesh about the Y axis (left-right) and mAngleY about the X axis
	 * (up-down); both are negated when applied and affect only mode 0.
	 */
	private float mAngleX;
	private float mAngleY;
	/**
	 * Flat-mode scale of the quad. onSurfaceChanged recomputes it from the aspect ratio; for
	 * 1920x1080 the ratio is 1.778, so scaleX is 0.889 and scaleY is 0.889 - scaleBase = 0.589.
	 */
	private float scaleX = 0.6f;
	private float scaleY = 0.6f;
	public float scaleBase = 0.3f;
	/**
	 * Record the starting flat scale each time it is recomputed; mode 0 sets miniScaleX to 1.5.
	 */
	public float scaleInitX = 0.6f;
	public float scaleInitY = 1.0f;
	public float miniScaleX = scaleInitX;


	//视频宽度
	private int mVideoHeight;
	/**
	 * Both are 0 until the first update(), so until then prepareRender uploads zero-sized
	 * textures.
	 */
	private int mVideoWidth;

	/**
	 * Handles from onSurfaceCreated. They belong to the GL context that was current then, so they
	 * are fetched again whenever the surface is created anew.
	 */
	private int mProgram;
	private int mAPositionHandler;
	private int mUProjectMatrixHandler;
	private int mATextureCoordHandler;






	//YUV纹理ID
	int[] textureID = new int[3];
	
	/**
	 * Uniform locations of the tex_y, tex_u and tex_v samplers, in the same order as the texture
	 * names in textureID.
	 */
	int[] textureSlot = new int[3];
	/**
	 * The newest frame's planes. update() writes them under _lock and prepareRender reads them
	 * inside onDrawFrame's lock; they are reallocated only when the video size changes.
	 */
	ByteBuffer mUByteBuffer = null;
	ByteBuffer mVByteBuffer = null;
	ByteBuffer mYByteBuffer = null;

	public float getAngleX() 
	{
			return mAngleX;
	}

	/**
	 * Each setter asks the surface for a redraw at once; none of them takes _lock.
	 */
	public void setAngleX(float angleX) {
			this.mAngleX = angleX;
			mTargetSurface.requestRender();

	}

	public float getAngleY() 
	{
			return mAngleY;
	}

	public void setAngleY(float angleY) 
	{
			this.mAngleY = angleY;
			mTargetSurface.requestRender();

	}


	public float getScaleX() {
			return scaleX;
	}

	public void setScaleX(float scaleX) { this.scaleX = scaleX;
		   mTargetSurface.requestRender();
	}

	public float getScaleY() {
			return scaleY;
	}

	public void setScaleY(float scaleY) { this.scaleY = scaleY;
		   mTargetSurface.requestRender();
	 }
	
	/**
	 * Computes projection times model, then resets the model matrix to identity, so a second call
	 * within the same frame would return the projection alone.
	 */
	public float[] getfinalMVPMatrix() {
 	    Matrix.multiplyMM(mMVPMatrix,0, projectMatrix, 0, mCurrMatrix, 0);
 	    Matrix.setIdentityM(mCurrMatrix, 0);
		return mMVPMatrix;
	}
	
	

	private GLSurfaceView mTargetSurface;

	private Context context;

	/**
	 * Builds the lens mesh for the given device type right away; all GL objects wait for
	 * onSurfaceCreated. The Handler fields are created with the renderer, so the constructing
	 * thread needs a Looper, and every posted runnable runs on that thread.
	 */
	public FisheyeRenderer(Context context,GLSurfaceView view,int type) {
		this.context = context;
		mDeviceTpye = type;
		mTargetSurface = view;
		if(mDeviceTpye == DEVICE_A){
			initA();
		}else if(mDeviceTpye == DEVICE_B) {
			initB();
		}
	}


	//设置绘制区域的位置
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		if (height == 0)
		{                           // Prevent A Divide By Zero By
			height = 1;               // Making Height Equal One
		}
		// Stored for later use by Open180, wheelEvent, Open180ing and GetWidthBase, which read the
		// size outside this callback.
		view_w = width;
		view_h = height;
		Log.e("onSurfaceChanged", String.valueOf( this.view_w)+"view_h:"+ String.valueOf( this.view_h));
		GLES20.glViewport(0, 0, width, height);
		// A running blend would keep stepping projectMatrix toward a target built for the old size
		// and undo the matrix rebuilt below, so it is cancelled first.
		StopOpen180ing();
		// The cruise is paused while the view is rebuilt and restarted at the end only if it was
		// running; StartCruise posts it again only in mode 0.
		boolean bCruiseing = false;
		if (isCruiseing) {
			bCruiseing = isCruiseing;
			StopCruise();
		}
		// Perspective mode: zoom and angles are reset and a 72-degree vertical field of view is
		// set, with near 0.1 and far 100.
		if(_is180Open == 0){
			scaleX = 1.5f;
			scaleY = scaleX;
			miniScaleX = scaleX;
			mAngleY = 0.0f;
			mAngleX = 0.0f;
			ANGLE = 72;
			m_z_translate = 0;
			Matrix.perspectiveM(projectMatrix,0,ANGLE,(float)view_w/view_h,0.1f,100);
		}else {
			// Flat mode, traced for 1920x1080 on DEVICE_A: ratio 1.778 and scale 0.889 by 0.589,
			// times 4.3, give half extents 3.82 by 2.53 at z = -2. The frustum maps these to NDC
			// 1.07 by 1.27, so the quad reaches a little past the view edges.
			float ratio = (float) width / height;
			scaleX = ratio/2.0f;
			scaleY = scaleX-scaleBase;
			scaleInitX = scaleX;
			scaleInitY = scaleY;
			miniScaleX = scaleInitX;
			//设置平面投影
			Matrix.frustumM(projectMatrix, 0, -ratio, ratio, -1, 1, 1, 80);
			// 重置模型矩阵
			Matrix.setIdentityM(mCurrMatrix,0);
			ANGLE = 80;
			// translateM and scaleM multiply on the right, so vertices are scaled first, then
			// pushed 2 units down -z, then projected; near plane 1 keeps the quad at z = -2
			// visible.
			Matrix.translateM(projectMatrix,0,0,0,-2.0f);
			if(mDeviceTpye == DEVICE_B) {
				Matrix.scaleM(projectMatrix, 0, 3.9f, 3.9f, 3.9f);
			}else{
				Matrix.scaleM(projectMatrix,0,4.3f,4.3f,4.3f);
				
			}
			
		}
		if (bCruiseing) {
			StartCruise();
		}
	}

	/**
	 * Builds the frame's model matrix for the current mode, sends projection times model to
	 * uProjectMatrix, uploads the current planes, and draws either the mesh or the quad, all while
	 * holding _lock so update() cannot swap the planes mid-upload.
	 */
	@Override
	public void onDrawFrame(GL10 gl)
	{
		try{	
			// Returns before taking the lock, so nothing is drawn on this path.
			if(context == null)
				return;
			_lock.lock();
			GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1);
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		
			//处理透视变换
			if (_is180Open == 0) {
				// 平移。
				Matrix.translateM(mCurrMatrix, 0, 0, 0, m_z_translate);
				// 变换角度--上下
				Matrix.rotateM(mCurrMatrix, 0, -mAngleY, 1.0f, 0, 0);
				// 变换角度--左右
				Matrix.rotateM(mCurrMatrix, 0, -mAngleX, 0, 1.0f, 0);
	        }else
	        {
	        	// 设置平面缩放
	        	Matrix.scaleM(mCurrMatrix, 0,scaleX,scaleY, 0);
	        }
	     	// getfinalMVPMatrix also resets mCurrMatrix here, which is what lets the next frame
	     	// start again from identity.
	     	GLES20.glUniformMatrix4fv(mUProjectMatrixHandler, 1, false, getfinalMVPMatrix(), 0);
			//准备纹理
			prepareRender();
	        //绘制
			if(_is180Open == 0) {
				// The 36x36 hemisphere mesh is drawn in mode 0 and the four-vertex quad in mode 1.
				paintGL();
			}else {
            	draw();  
            }
			
			// An exception from any GL call lands in the catch, which releases the lock and drops
			// that frame, so drawing carries on with the next one.
			_lock.unlock();
            
		}catch (Exception e){
			_lock.unlock();
		}
	}

	//视频数据填充
	private void prepareRender()
	{
        //对每一个纹理设置参数
        
		GLES20.glUseProgram(mProgram);
		// All three planes are re-specified with glTexImage2D on every frame at the current video
		// size. Y is full size; U and V are half width and half height, matching I420's 2x2 chroma
		// subsampling. The luminance format puts each byte into the r channel that the shader
		// samples.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        //激活通道0
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureID[0]);
		// For 1920x1080 this reads 2,073,600 bytes from mYByteBuffer, starting at the position
		// update() left at 0.
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, mVideoWidth, mVideoHeight, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, mYByteBuffer);
        // In ES 2.0 a non-power-of-two texture is complete only with CLAMP_TO_EDGE and a
        // non-mipmap min filter, and these settings meet that. Clamping also matters for the mesh:
        // DEVICE_A texture v runs from about -0.29 to 1.33, so samples outside the image repeat
        // the edge rows, which update() blackens in mode 0.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MIN_FILTER ,GLES20.GL_LINEAR);//设置过滤模式
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        //激活通道1
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureID[1]);
		// For 1920x1080 each chroma texture is 960x540, or 518,400 bytes.
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, mVideoWidth/2, mVideoHeight/2, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, mUByteBuffer);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MIN_FILTER ,GLES20.GL_LINEAR);//设置过滤模式
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        //激活通道2
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureID[2]);
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, mVideoWidth/2, mVideoHeight/2, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, mVByteBuffer);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MIN_FILTER ,GLES20.GL_LINEAR);//设置过滤模式
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        
        // Ties sampler tex_y to texture unit 0, tex_u to unit 1 and tex_v to unit 2, matching the
        // glActiveTexture calls above.
        GLES20.glUniform1i(textureSlot[0],0);
        GLES20.glUniform1i(textureSlot[1],1);
        GLES20.glUniform1i(textureSlot[2],2);

    }
	
	//设置显示列表
	@SuppressLint("NewApi")
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		// Runs on the GL thread whenever a new context is made; the three texture names, the
		// program and every location below belong to that context.
		GLES20.glGenTextures(3,textureID,0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureID[0]);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureID[1]);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureID[2]);
		GLToolUtils.initTexParams();
		
		//创建OpenGL ES程序，注意：需要在OpenGL渲染线程中创建，否则无法渲染
		mProgram = GLToolUtils.createProgram(mVertexShader, mFragmentShader);
		//获取顶点着色器的属性句柄
		mATextureCoordHandler = GLES20.glGetAttribLocation(mProgram, "a_texcoord");
		// Locations are looked up by the names declared in mVertexShader; a name missing from the
		// linked program gives -1.
		mAPositionHandler = GLES20.glGetAttribLocation(mProgram, "a_position");
		
		mUProjectMatrixHandler = GLES20.glGetUniformLocation(mProgram,"uProjectMatrix");
		
	    // glVertexAttribPointer reads client arrays from native memory, so the quad data is copied
	    // into direct, native-order buffers: 8 floats for texture_s take 32 bytes. Position is
	    // rewound to 0 so drawing reads from the first element.
	    ByteBuffer byteBuffer = ByteBuffer.allocateDirect(texture_s.length * FLOAT_SIZE_BYTES); 
	    byteBuffer.order(ByteOrder.nativeOrder());
	    textureBuffer = byteBuffer.asFloatBuffer();
	    textureBuffer.put(texture_s).position(0);
	    
	    byteBuffer = ByteBuffer.allocateDirect(vertices.length * FLOAT_SIZE_BYTES); 
	    byteBuffer.order(ByteOrder.nativeOrder());
	    vertexBuffer = byteBuffer.asFloatBuffer();
	    vertexBuffer.put(vertices).position(0);
	    
	    //获取片段着色器的纹理采样器句柄
	    textureSlot[0] = GLES20.glGetUniformLocation(mProgram, "tex_y");
	    // Sampler locations for the U and V planes, taken from mFragmentShader.
	    textureSlot[1] = GLES20.glGetUniformLocation(mProgram, "tex_u");
	    textureSlot[2] = GLES20.glGetUniformLocation(mProgram, "tex_v");
	    
		// onDrawFrame sets black before every clear, so this red is replaced before the first
		// frame is cleared.
		GLES20.glClearColor(1, 0, 0, 1);
	}
	
	/**
	 * Backing arrays of the per-frame temporary buffers. The edge blackening in mode 0 edits them,
	 * and from them the planes are copied into the shared buffers.
	 */
	byte[] udata = null;
	byte[] vdata = null;
	byte[] ydata = null;
	/**
	 * Takes one I420 frame: a full-size Y plane, then quarter-size U and V planes. data must hold
	 * at least width*height*3/2 bytes; a shorter array makes put() throw, and the catch below
	 * swallows it and releases the lock, so that frame is dropped.
	 */
	public void update(byte []data,int width, int height,int videoFormat) {
		try{	
			_lock.lock();
			// Shared buffers are reallocated only when the frame size changes. For 1280x720 that
			// is 921,600 bytes for Y and 230,400 each for U and V.
			if(width != mVideoWidth || height != mVideoHeight){
				this.mVideoWidth = width;       
				this.mVideoHeight = height; 
				
				int yarraysize = this.mVideoWidth*mVideoHeight;
				int uvarraysize = yarraysize/4;

				mYByteBuffer = ByteBuffer.allocate(yarraysize);
				mUByteBuffer = ByteBuffer.allocate(uvarraysize);
				mVByteBuffer = ByteBuffer.allocate(uvarraysize);
			}
			
			// The frame is split with fresh buffers each time. U starts at w*h and V at w*h*5/4,
			// which for 1280x720 are offsets 921,600 and 1,152,000.
			int yarraysize = this.mVideoWidth*mVideoHeight;
			int uvarraysize = yarraysize/4;
			ByteBuffer yb = ByteBuffer.allocate(yarraysize);
			ByteBuffer ub = ByteBuffer.allocate(uvarraysize);
			ByteBuffer vb = ByteBuffer.allocate(uvarraysize);
			if(yb != null){
		        yb.put(data, 0, yarraysize);
		        yb.position(0);
			}    
			if(ub != null){
		        ub.put(data, yarraysize, uvarraysize);
		        ub.position(0);
			}
			if(vb != null){
		        vb.put(data, yarraysize*5/4, uvarraysize);
		        vb.position(0);
			}
	        // array() returns each heap buffer's own backing array, so edits through ydata, udata
	        // and vdata change what gets copied below.
	        ydata = yb.array();
	        udata = ub.array();
	        vdata = vb.array();
	        
	        //180 全景
	        if (_is180Open == 0) {
	        	for(int i=0;i<this.mVideoWidth;i++){
	    			ydata[i] = 0;
	    			ydata[this.mVideoWidth*(this.mVideoHeight-1)+i] = 0;	
	    		}
	        	for(int i = 0;i<this.mVideoWidth/2;i++){
        			udata[i]= -128;
        			udata[this.mVideoWidth/2*(this.mVideoHeight/2-1)+i]= -128;	
        			
        			vdata[i]= -128;
        			vdata[this.mVideoWidth/2*(this.mVideoHeight/2-1)+i]= -128;
        		}	 
	        }

	        // clear() resets position and limit, and each put then fills the buffer exactly, since
	        // the arrays were sized from the same width and height. Rewinding to 0 afterwards lets
	        // glTexImage2D read from the start.
	        mYByteBuffer.clear();
	        mUByteBuffer.clear();
	        mVByteBuffer.clear();
			mYByteBuffer.position(0);
			mUByteBuffer.position(0);
			mVByteBuffer.position(0);
			mYByteBuffer.put(ydata, 0, ydata.length);
			mYByteBuffer.position(0);
			mUByteBuffer.put(udata, 0, udata.length);
			mUByteBuffer.position(0);
			mVByteBuffer.put(vdata, 0, vdata.length);
			mVByteBuffer.position(0);
			// The lock is released before requestRender so the GL thread can take it for the draw
			// this asks for.
			_lock.unlock();
			this.mTargetSurface.requestRender();		
        	// One-shot: on the first frame only, a new thread waits 250 ms, starts the blend into
        	// perspective mode, and schedules the cruise to begin 1 s later. Both schedule their
        	// work on the Handlers' thread, not on this one.
        	if (!nUpdate) {
        		nUpdate = true;
        		//显示方式
        		new Thread(new Runnable(){
        	    public void run() {
	        	    try {
	        	    	Thread.sleep(250);
	                    Open180ing(0);
	        	    	DelayedCruise();
	        	    } catch (InterruptedException e1) {
	        	    	e1.printStackTrace();
	        	    } 
	        	}
	        	}).start();
        	}
		} catch (Exception e) {
			// A frame shorter than w*h*3/2 bytes makes put() throw. This path releases the lock
			// and drops the frame, and no redraw is requested for it.
			_lock.unlock();
		}
	}
	/**
	 * Never reset, so the automatic switch to perspective happens once per renderer.
	 */
	private boolean nUpdate = false; 
	
	
	
	/**
	 * Vertical field of view in degrees for perspectiveM in mode 0; wheelEvent changes it, and it
	 * starts at 0 until a mode-0 path sets it.
	 */
	int ANGLE = 0;
	/**
	 * Z offset applied to the mesh before rotation; 0 while ANGLE is below 80 and negative above.
	 */
	float m_z_translate = 0;
	/**
	 * Rebuilds projectMatrix at once for the current mode, with no blend. Mode 0 uses 80 degrees
	 * here, against 72 in onSurfaceChanged and Open180ing. Any flag value other than 0 or 1 leaves
	 * everything unchanged.
	 */
	@SuppressLint("NewApi")
	public void Open180() {
		if(_is180Open == 0){
			scaleX = 1.5f;
			scaleY = scaleX;
			miniScaleX = scaleX;
			mAngleY = 0.0f;
			mAngleX = 0.0f;
			ANGLE = 80;
			m_z_translate = 0;
			Matrix.perspectiveM(projectMatrix,0,ANGLE,(float)view_w/view_h,0.1f,100);
		}else if(_is180Open == 1){
			float ratio = (float) view_w / view_h;
			scaleX = ratio/2.0f;
			scaleY = scaleX-scaleBase;
			scaleInitX = scaleX;
			scaleInitY = scaleY;
			miniScaleX = scaleInitX;	
			Matrix.frustumM(projectMatrix, 0, -ratio, ratio, -1, 1, 1, 80);
			Matrix.translateM(projectMatrix,0,0,0,-2.0f);
			if(mDeviceTpye == DEVICE_B) {
				Matrix.scaleM(projectMatrix, 0, 3.9f, 3.9f, 3.9f);
			}else{
				Matrix.scaleM( projectMatrix,0,4.3f,4.3f,4.3f);
			}
		}
	}
	
	@SuppressLint("NewApi")
	public void wheelEvent(float z) {
		//处理放大缩小
		if(z>0&&ANGLE>3){
			// Zooming in takes 1/20 off the field of view, e.g. 80 -> 76. Zooming out adds 1/15,
			// e.g. 80 -> 85 after truncation to int, and at least one degree.
			ANGLE =(int) (ANGLE - ANGLE/20.0f);
		}else if(z<0&&ANGLE<170){
			// Near the top of the range, 169 becomes max(170, (int)(169 + 11.27)) = 180, and then
			// ANGLE<170 fails, so zooming out stops at 180. At the bottom, zooming in from 4 gives
			// (int)3.8 = 3, and ANGLE>3 then blocks further zoom-in.
			ANGLE =Math.max(ANGLE + 1, (int) (ANGLE + ANGLE/15.0f));
		}
		//重置视角
		if( z == -80.0f ){
			// A z of exactly -80 first widens ANGLE in the branch above, then resets it to 110 and
			// centres the view; the translate below then becomes (80-110)/50 = -0.6.
			mAngleX = 0;
			mAngleY = 0;
			ANGLE = 110;
		}
		// Once the view is wider than 80 degrees the mesh is pushed back by 1/50 unit per extra
		// degree, for example -0.2 at ANGLE 90.
		if( ANGLE < 80){
			m_z_translate = 0;
		}else
		{	
			m_z_translate = (80-ANGLE)/50.0f;
		}

		// The projection is rebuilt from scratch on every call, so wheel steps change only ANGLE
		// and never stack matrices.
		Matrix.perspectiveM(projectMatrix,0,ANGLE,(float)view_w/view_h,0.1f,100);
	}
	
	//投影切换动画
	float[] MatrixOpeng = new float[16];
	/**
	 * MatrixOpeng is the blend's target projection; MatrixOpengAve is the per-tick difference
	 * subtracted from projectMatrix. nOpeningCount counts ticks and resets to 0 when a blend
	 * starts or stops.
	 */
	float[] MatrixOpengAve = new float[16];
	private int nOpeningCount = 0;
	Handler handlerOpen180ing = new Handler();
	/**
	 * One blend tick. It subtracts the step from projectMatrix until the 20th tick, which copies
	 * the exact target and does not repost itself. For type 0 the step is a 19th of the distance,
	 * so ticks 1 to 19 cover it and tick 20 snaps, after about 100 + 19*80 = 1620 ms.
	 */
	Runnable runnableOpen180ing=new Runnable(){
	    @Override
	    public void run() {
	    	// Held for the whole tick, as onDrawFrame reads projectMatrix under the same lock.
	    	_lock.lock();
	    	nOpeningCount++;


	    	// Type 0 blends toward perspective. _is180Open stays 1 until the final tick, so the
	    	// flat quad is drawn through the changing projection until then.
	    	if (opening == 0) {
		    	if ((nOpeningCount >= 20)) {
		    		// The mode switches to perspective only here, together with the reset of
		    		// scale, angles and zoom, so mode-0 drawing starts exactly on the finished
		    		// matrix.
		    		_is180Open = 0;
	    			scaleX = 1.5f;
	    			scaleY = scaleX;
	    			miniScaleX = scaleX;
	    			mAngleY = 0.0f;
	    			mAngleX = 0.0f;
	    			m_z_translate = 0;
	    			//透视变换
	    			MatrixEvaluate(projectMatrix,MatrixOpeng);
	    		
		    		nOpeningCount = 0;	
		    		
		    		// Also removes any other pending post of this runnable, so one finished blend
		    		// leaves nothing queued.
		    		handlerOpen180ing.removeCallbacks(runnableOpen180ing);
				}else {
					float[] MatrixCurr = Matrix4Sub(projectMatrix,MatrixOpengAve);
					MatrixEvaluate(projectMatrix,MatrixCurr);
		    		handlerOpen180ing.postDelayed(this, 80);
				}

		    	mTargetSurface.requestRender();
				
			}else {
		    	// Type 1 blends back to flat. The flag was already set to 1 by Open180ing, so the
		    	// quad is drawn throughout, and ticks are 100 ms apart.
		    	if ((nOpeningCount >= 20)) {
		    		MatrixEvaluate(projectMatrix,MatrixOpeng);
		    		nOpeningCount = 0;	
		    		handlerOpen180ing.removeCallbacks(runnableOpen180ing);
				}else {
					MatrixEvaluate(projectMatrix,Matrix4Sub(projectMatrix,MatrixOpengAve));
		    		handlerOpen180ing.postDelayed(this, 100);
				}

				mTargetSurface.requestRender();
			}
			_lock.unlock();
		}
	};
	/**
	 * Direction of the running blend: 0 toward perspective, 1 toward flat; written only by
	 * StartOpen180ing.
	 */
	private int opening = 0;
	/**
	 * Starts an animated switch: nType 0 targets a 72-degree perspective, nType 1 targets the flat
	 * projection. Both cancel any running blend, then set MatrixOpeng and the per-tick step and
	 * post the first tick. Any other nType does nothing.
	 */
	public void Open180ing(int nType) {
		 if (nType == 0) {
		    	// ANGLE is set now so that wheelEvent and later rebuilds agree with the 72-degree
		    	// target.
		    	ANGLE = 72;
				float ratio = (float) view_w / view_h;
	    		StopOpen180ing();
	    		nOpeningCount = 0;
	    		//透视变换
	    		float [] tempMatrix = new float[16];
	    		Matrix.setIdentityM(tempMatrix,0);
	    		Matrix.perspectiveM(tempMatrix,0,72,ratio,0.1f,100);
	    		MatrixEvaluate(MatrixOpeng,tempMatrix);
				//平面投影
	    		Matrix.setIdentityM(tempMatrix,0);
	    		Matrix.frustumM(tempMatrix, 0, -ratio, ratio, -1, 1, 1, 80);
				//前后位置
				Matrix.translateM(tempMatrix,0,0,0,-2.0f);
				if(mDeviceTpye == DEVICE_B) {
					Matrix.scaleM(tempMatrix, 0, 7.5f, 7.5f, 7.5f);
				}else{
					Matrix.scaleM( tempMatrix,0,3.6f,3.6f,3.6f);
				}
					
				// The step is a 19th of the current distance; for an element going from 3.0 to 1.1
				// each tick subtracts 0.1.
				MatrixEvaluate(MatrixOpengAve,Matrix4Ave(Matrix4Sub(projectMatrix,MatrixOpeng),19));
				
				mTargetSurface.requestRender();
				
				StartOpen180ing(0);
		} else if (nType == 1) 
		{
			// Switching back sets the flag and the flat scale at once, so the quad is drawn from
			// the first frame of the blend.
			_is180Open = nType;
			float ratio = (float) view_w / view_h;
			scaleX = ratio/2.0f;
			scaleY = scaleX-scaleBase;
			scaleInitX = scaleX;
			scaleInitY = scaleY;
			miniScaleX = scaleInitX;
			StopOpen180ing();
			nOpeningCount = 0;
			float [] tempMatrix = new float[16];
			Matrix.setIdentityM(tempMatrix,0);
			//平面投影
			Matrix.frustumM(tempMatrix, 0, -ratio, ratio, -1, 1, 1, 80);
			//前后位置
			Matrix.translateM(tempMatrix,0,0,0,-2.0f);
			if(mDeviceTpye == DEVICE_B) {
				Matrix.scaleM(tempMatrix, 0, 3.9f, 3.9f, 3.9f);
			}else{
				Matrix.scaleM( tempMatrix,0,4.3f,4.3f,4.3f);
			}
				
			MatrixEvaluate(MatrixOpeng,tempMatrix);
			
			// The step back is a 30th of the distance, which gives finer steps than the 19 used
			// toward perspective.
			MatrixEvaluate(MatrixOpengAve,Matrix4Ave(Matrix4Sub(projectMatrix,tempMatrix),30));
			
			//先立即推进十步，其余由定时器完成
			MatrixEvaluate(projectMatrix,Matrix4Sub(Matrix4Sub(Matrix4Sub(Matrix4Sub(Matrix4Sub(Matrix4Sub(Matrix4Sub(Matrix4Sub(Matrix4Sub(Matrix4Sub(projectMatrix,MatrixOpengAve),MatrixOpengAve),MatrixOpengAve),MatrixOpengAve),MatrixOpengAve),MatrixOpengAve),MatrixOpengAve),MatrixOpengAve),MatrixOpengAve),MatrixOpengAve));
			//请求绘制
			mTargetSurface.requestRender();
			
			// After the ten immediate steps, ticks 1 to 19 take 19 more, 29 of 30 in all, and tick
			// 20 snaps exactly onto the flat target, starting 50 ms from now.
			StartOpen180ing(1);
		}
	}
	
	/**
	 * Any nType other than 0 runs the flat branch. No earlier post is cancelled here; both callers
	 * in Open180ing call StopOpen180ing first.
	 */
	public void StartOpen180ing(int nType) {
		nOpeningCount = 0;
		if (nType == 0) {
			opening = nType;
			//处理拖拽
			handlerOpen180ing.postDelayed(runnableOpen180ing, 100);	
		}else {
			opening = nType;
			//处理回弹
			handlerOpen180ing.postDelayed(runnableOpen180ing, 50);	
		}

	}
	/**
	 * projectMatrix and _is180Open are left as they are, so a blend stopped midway keeps its
	 * partly blended projection until something rebuilds it.
	 */
	public void StopOpen180ing() {
		nOpeningCount = 0;
		handlerOpen180ing.removeCallbacks(runnableOpen180ing);	
	}
	//Fisheyedata
	private static final int FLOAT_SIZE_BYTES = 4;

	/**
	 * Number of 100 ms ticks used by the angle easing, about 2 s in all; it is static, so every
	 * renderer shares it.
	 */
	static int EDGE_TIME_TALL = 20;
	/**
	 * Mesh of 36 rings by 36 spokes: m_points holds unit direction vectors and texture the
	 * matching texture coordinates.
	 */
	float [][][] texture = new float[36][36][2];
	float [][][] m_points = new float[36][36][3];
	/**
	 * Source image size and lens centre in pixels, used to turn mesh points into 0..1 texture
	 * coordinates and as the pole's texture coordinate in paintGL.
	 */
	private float F_Image_W,F_Image_H,F_HC,F_WC;
	/**
	 * Ring k has radius (k+1)*0.91*1920/72 pixels, from 24.27 up to 873.6, and spoke i sits at
	 * i*10 degrees. The point (x, y, poly(r)) is normalized, with z negated so the mesh lies in
	 * front of a camera looking down -z. Ring 0, spoke 0 gives texture (0.509, 0.496) and
	 * direction about (0, 0.035, -0.999).
	 */
	public void initA() {
		int k,i;
		float x,y,z;
		float	dCircleCount,dSectorAlf,dRadius;
		double temp_n = 0.91,temp_k0 = 698.922377308131,temp_k2 = -0.0006981762722035055,temp_k3 = 3.643459087457791e-07,temp_k4 = -7.042169117077964e-10;
		float[] VecNew = new float[3];
		F_Image_H = 1080f;
		F_Image_W = 1920f;
		F_HC = 559.84235f;
		F_WC = 977.022f;

		dCircleCount = 36;
		dSectorAlf = (float)(360.0/dCircleCount);
		for(k=0;k<dCircleCount;k++)
		{
			dRadius = (float)((k+1) * temp_n * F_Image_W / 72.0);
			double dR = dRadius;
			for(i=0;i<dCircleCount;i++)
			{
				double dAlf = i*dSectorAlf*3.1415927f*2/360;
				float dSinAlf = (float)Math.sin(dAlf);
				float dCosAlf = (float)Math.cos(dAlf);
				x = dRadius * dSinAlf;
				y = dRadius * dCosAlf;
				// 镜头畸变多项式
				z = (float)(temp_k0 + temp_k2*dR*dR + temp_k3*dR*dR*dR + temp_k4*dR*dR*dR*dR);
				float len_vec = (float)Math.sqrt(x*x+y*y+z*z);
				VecNew[0] = x/len_vec;
				VecNew[1] = y/len_vec;
				VecNew[2] =-(z/len_vec);
				m_points[k][i][0] = VecNew[0];
				m_points[k][i][1] = VecNew[1];
				m_points[k][i][2] = VecNew[2];
				//纹理矫正
				texture[k][i][0] = (x + F_WC)/(F_Image_W);
				// Image rows count downward, so y is subtracted from the centre row; for DEVICE_A,
				// v runs from about -0.29 to 1.33 and relies on edge clamping.
				texture[k][i][1] = (F_HC - y)/(F_Image_H);
			}
		}
	}
	//b设备对应参数
	public void initB() {
			int k,i;
			float x,y,z;
			float	dCircleCount,dSectorAlf,dRadius;
			double temp_n = 0.98,temp_k0 = 829.949635175799,temp_k2 = -0.000793409217747937,temp_k3 = 7.99942478672834e-07,temp_k4 = -9.44569143273982e-10;
			float[] VecNew = new float[3];
			F_Image_H = 1080f;
			F_Image_W = 1920f;
			F_HC = 516.53253f;
			F_WC = 950.08673f;

			dCircleCount = 36;
			dSectorAlf = (float)(360.0/dCircleCount);
			for(k=0;k<dCircleCount;k++)
			{
				dRadius = (float)((k+1) * temp_n * F_Image_W / 72.0);
				double dR = dRadius;
				for(i=0;i<dCircleCount;i++)
				{
					double dAlf = i*dSectorAlf*3.1415927f*2/360;
					float dSinAlf = (float)Math.sin(dAlf);
					float dCosAlf = (float)Math.cos(dAlf);
					x = dRadius * dSinAlf;
					y = dRadius * dCosAlf;
					// 镜头畸变多项式
					z = (float)(temp_k0 + temp_k2*dR*dR + temp_k3*dR*dR*dR + temp_k4*dR*dR*dR*dR);
					float len_vec = (float)Math.sqrt(x*x+y*y+z*z);
					VecNew[0] = x/len_vec;
					VecNew[1] = y/len_vec;
					VecNew[2] =-(z/len_vec);
					m_points[k][i][0] = VecNew[0];
					m_points[k][i][1] = VecNew[1];
					m_points[k][i][2] = VecNew[2];
					//纹理矫正
					texture[k][i][0] = (x + F_WC)/(F_Image_W);
					texture[k][i][1] = (F_HC - y)/(F_Image_H);
				}
			}
	}
	/**
	 * One pair of direct buffers for each of paintGL's six triangle cases, allocated on first use
	 * and refilled for every triangle drawn with that case.
	 */
	private FloatBuffer vertexByteBuffer1 = null;
	private FloatBuffer textureByteBuffer1 = null;
	private FloatBuffer vertexByteBuffer2 = null;
	private FloatBuffer textureByteBuffer2 = null;
	private FloatBuffer vertexByteBuffer31 = null;
	private FloatBuffer textureByteBuffer31 = null;
	private FloatBuffer vertexByteBuffer32 = null;
	private FloatBuffer textureByteBuffer32 = null;
	private FloatBuffer vertexByteBuffer41 = null;
	private FloatBuffer textureByteBuffer41 = null;
	private FloatBuffer vertexByteBuffer42 = null;
	private FloatBuffer textureByteBuffer42 = null;
	
	//texture sample
    private static final float[] texture_s = 
		   {
        		0.0f, 1.0f,
        		1.0f,1.0f,
        		0.0f,0.0f,
        		1.0f,0.0f
        	};
    /**
     * Flat-quad texture coordinates, in strip order: t is flipped so image row 0, the first row
     * uploaded, lands at the top vertex y = +1.
     */
    private FloatBuffer textureBuffer;		//纹理缓冲区
	
//	绘图的顶点数据
    private static final float[] vertices = {
		  -1, -1,
		  1, -1,
		  -1, 1,
		  1, 1,
    };
    /**
     * Quad positions as two floats each; the shader's vec4 attribute gets z = 0 and w = 1 by
     * default.
     */
    private FloatBuffer vertexBuffer;		//顶点坐标数据缓冲
    /**
     * Reentrant, so a thread that already holds it can lock it again.
     */
    private Lock _lock = new ReentrantLock();
	//绘图
	public void draw(){
		// Draws the quad as a four-vertex triangle strip, that is two triangles covering -1..1,
		// with texture coordinates from textureBuffer.
		GLES20.glDisable(GLES20.GL_BLEND);
		//取消混合
		GLES20.glVertexAttribPointer(mATextureCoordHandler, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
		GLES20.glEnableVertexAttribArray(mATextureCoordHandler);
		
		GLES20.glVertexAttribPointer(mAPositionHandler, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
		GLES20.glEnableVertexAttribArray(mAPositionHandler);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
	}
	
	/**
	 * Issues one three-vertex draw per triangle: 36 triangles from the pole to ring 0, then two
	 * per cell between each pair of rings, 36 + 35*36*2 = 2556 draws in all. Spoke 35 wraps to
	 * spoke 0 to close each ring. glFinish at the end blocks until the GPU has finished them.
	 */
	public void paintGL(){ 	
		GLES20.glEnableVertexAttribArray(mAPositionHandler);
		GLES20.glEnableVertexAttribArray(mATextureCoordHandler);
		float [] tempVertexVec = new float[9];
		float [] tempTextureVec = new float[6];
		int k,i;
		
			for (k=0;k<36;k++)
			{
				for (i=0;i<36;i++)
				{
					// Ring 0 is closed with a fan from the pole at (0,0,-1), whose texture
					// coordinate is the lens centre (WC/W, HC/H).
					if( k==0 ){
		            	//首
		                if (i==35) 
		                {                    
		                    tempVertexVec[0] = 0.0f;
		                    tempVertexVec[1] = 0.0f;
		                    tempVertexVec[2] = -1.0f;
		                    tempVertexVec[3] = m_points[k][i][0];
		                    tempVertexVec[4] = m_points[k][i][1];
		                    tempVertexVec[5] = m_points[k][i][2];
		                    tempVertexVec[6] = m_points[k][0][0];
		                    tempVertexVec[7] = m_points[k][0][1];
		                    tempVertexVec[8] = m_points[k][0][2];
		
							tempTextureVec[0] = F_WC / F_Image_W;
							tempTextureVec[1] = F_HC / F_Image_H;
		                    tempTextureVec[2] = texture[k][i][0];
		                    tempTextureVec[3] = texture[k][i][1];
		            		tempTextureVec[4] = texture[k][0][0];
		                    tempTextureVec[5] = texture[k][0][1];

						    if (vertexByteBuffer1 == null) {
						    	vertexByteBuffer1 = ByteBuffer.allocateDirect(tempVertexVec.length * FLOAT_SIZE_BYTES).order(ByteOrder.nativeOrder()).asFloatBuffer();
							}
						    vertexByteBuffer1.clear();
						    vertexByteBuffer1.put(tempVertexVec).position(0);
						    if (textureByteBuffer1 == null) {
						    	textureByteBuffer1 = ByteBuffer.allocateDirect(tempTextureVec.length * FLOAT_SIZE_BYTES).order(ByteOrder.nativeOrder()).asFloatBuffer();
							}
						    textureByteBuffer1.clear();
						    textureByteBuffer1.put(tempTextureVec).position(0);
						    GLES20.glVertexAttribPointer(mAPositionHandler, 3, GLES20.GL_FLOAT, false, 0, vertexByteBuffer1);
							GLES20.glEnableVertexAttribArray(mAPositionHandler);
						    
						    GLES20.glVertexAttribPointer(mATextureCoordHandler, 2, GLES20.GL_FLOAT, false, 0, textureByteBuffer1);
						    GLES20.glEnableVertexAttribArray(mATextureCoordHandler);
						    GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 3);
		                }else
		                {
		                	
		                	tempVertexVec[0] = 0.0f;
		                	tempVertexVec[1] = 0.0f;
		                	tempVertexVec[2] = -1.0f;
		                	tempVertexVec[3] = m_points[k][i][0];
		                	tempVertexVec[4] = m_points[k][i][1];
		                	tempVertexVec[5] = m_points[k][i][2];
		                	tempVertexVec[6] = m_points[k][i+1][0];
		                	tempVertexVec[7] = m_points[k][i+1][1];
		                	tempVertexVec[8] = m_points[k][i+1][2];
		
							tempTextureVec[0] = F_WC / F_Image_W;
							tempTextureVec[1] = F_HC / F_Image_H;
							tempTextureVec[2] = texture[k][i][0];
							tempTextureVec[3] = texture[k][i][1];
							tempTextureVec[4] = texture[k][i+1][0];
							tempTextureVec[5] = texture[k][i+1][1];

						    if (vertexByteBuffer2 == null) {
						    	vertexByteBuffer2 = ByteBuffer.allocateDirect(tempVertexVec.length * FLOAT_SIZE_BYTES).order(ByteOrder.nativeOrder()).asFloatBuffer();
							}
						    vertexByteBuffer2.clear();
						    vertexByteBuffer2.put(tempVertexVec).position(0);
						    if (textureByteBuffer2 == null) {
						    	textureByteBuffer2 = ByteBuffer.allocateDirect(tempTextureVec.length * FLOAT_SIZE_BYTES).order(ByteOrder.nativeOrder()).asFloatBuffer();
							}
						    textureByteBuffer2.clear();
						    textureByteBuffer2.put(tempTextureVec).position(0);
						    GLES20.glVertexAttribPointer(mAPositionHandler, 3, GLES20.GL_FLOAT, false, 0, vertexByteBuffer2);
							GLES20.glEnableVertexAttribArray(mAPositionHandler);
						    
						    GLES20.glVertexAttribPointer(mATextureCoordHandler, 2, GLES20.GL_FLOAT, false, 0, textureByteBuffer2);
						    GLES20.glEnableVertexAttribArray(mATextureCoordHandler);
						    GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 3);
		                }
					}else
		            {
						// Each cell between ring k-1 and ring k is split into two triangles that
						// share the edge from (k-1, i) to (k, i+1), with i+1 replaced by 0 at the
						// seam.
						if (i==35) 
						{

							tempVertexVec[0] = m_points[k-1][i][0];
							tempVertexVec[1] = m_points[k-1][i][1];
							tempVertexVec[2] = m_points[k-1][i][2];
							tempVertexVec[3] = m_points[k][i][0];
							tempVertexVec[4] = m_points[k][i][1];
							tempVertexVec[5] = m_points[k][i][2];
		                    tempVertexVec[6] = m_points[k][0][0];
		                    tempVertexVec[7] = m_points[k][0][1];
		                    tempVertexVec[8] = m_points[k][0][2];
		
							tempTextureVec[0] = texture[k-1][i][0];
							tempTextureVec[1] = texture[k-1][i][1];
							tempTextureVec[2] = texture[k][i][0];
							tempTextureVec[3] = texture[k][i][1];
		                    tempTextureVec[4] = texture[k][0][0];
		                    tempTextureVec[5] = texture[k][0][1];
		
							
						    if (vertexByteBuffer31 == null) {
						    	vertexByteBuffer31 = ByteBuffer.allocateDirect(tempVertexVec.length * FLOAT_SIZE_BYTES).order(ByteOrder.nativeOrder()).asFloatBuffer();
						    	
							}
						    vertexByteBuffer31.clear();
						    vertexByteBuffer31.put(tempVertexVec).position(0);
						    if (textureByteBuffer31 == null) {
						    	textureByteBuffer31 = ByteBuffer.allocateDirect(tempTextureVec.length * FLOAT_SIZE_BYTES).order(ByteOrder.nativeOrder()).asFloatBuffer();
						    	
							}
						    textureByteBuffer31.clear();
						    textureByteBuffer31.put(tempTextureVec).position(0);
						    GLES20.glVertexAttribPointer(mAPositionHandler, 3, GLES20.GL_FLOAT, false, 0, vertexByteBuffer31);
							GLES20.glEnableVertexAttribArray(mAPositionHandler);
						    
						    GLES20.glVertexAttribPointer(mATextureCoordHandler, 2, GLES20.GL_FLOAT, false, 0, textureByteBuffer31);
						    GLES20.glEnableVertexAttribArray(mATextureCoordHandler);
						    GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 3);
						    
							{
								tempVertexVec[0] = m_points[k-1][i][0];
								tempVertexVec[1] = m_points[k-1][i][1];
								tempVertexVec[2] = m_points[k-1][i][2];
			                    tempVertexVec[3] = m_points[k][0][0];
			                    tempVertexVec[4] = m_points[k][0][1];
			                    tempVertexVec[5] = m_points[k][0][2];
								tempVertexVec[6] = m_points[k-1][0][0];
								tempVertexVec[7] = m_points[k-1][0][1];
							    tempVertexVec[8] = m_points[k-1][0][2];

								tempTextureVec[0] = texture[k-1][i][0];
								tempTextureVec[1] = texture[k-1][i][1];
								tempTextureVec[2] = texture[k][0][0];
								tempTextureVec[3] = texture[k][0][1];
			                    tempTextureVec[4] = texture[k-1][0][0];
			                    tempTextureVec[5] = texture[k-1][0][1];

								if (vertexByteBuffer32 == null) {
									vertexByteBuffer32 = ByteBuffer.allocateDirect(tempVertexVec.length * FLOAT_SIZE_BYTES).order(ByteOrder.nativeOrder()).asFloatBuffer();
									
								}
							    vertexByteBuffer32.clear();
							    vertexByteBuffer32.put(tempVertexVec).position(0);
								if (textureByteBuffer32 == null) {
									textureByteBuffer32 = ByteBuffer.allocateDirect(tempTextureVec.length * FLOAT_SIZE_BYTES).order(ByteOrder.nativeOrder()).asFloatBuffer();
									
								}
							    textureByteBuffer32.clear();
							    textureByteBuffer32.put(tempTextureVec).position(0);
							    GLES20.glVertexAttribPointer(mAPositionHandler, 3, GLES20.GL_FLOAT, false, 0, vertexByteBuffer32);
								GLES20.glEnableVertexAttribArray(mAPositionHandler);
								
								GLES20.glVertexAttribPointer(mATextureCoordHandler, 2, GLES20.GL_FLOAT, false, 0, textureByteBuffer32); 
								GLES20.glEnableVertexAttribArray(mATextureCoordHandler);
								GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 3);
							}                   
						}else 
						{
							
							tempVertexVec[0] = m_points[k-1][i][0];
							tempVertexVec[1] = m_points[k-1][i][1];
							tempVertexVec[2] = m_points[k-1][i][2];
							tempVertexVec[3] = m_points[k][i][0];
							tempVertexVec[4] = m_points[k][i][1];
							tempVertexVec[5] = m_points[k][i][2];
		                    tempVertexVec[6] = m_points[k][i+1][0];
		                    tempVertexVec[7] = m_points[k][i+1][1];
		                    tempVertexVec[8] = m_points[k][i+1][2];
		
							tempTextureVec[0] = texture[k-1][i][0];
							tempTextureVec[1] = texture[k-1][i][1];
							tempTextureVec[2] = texture[k][i][0];
							tempTextureVec[3] = texture[k][i][1];
		                    tempTextureVec[4] = texture[k][i+1][0];
		                    tempTextureVec[5] = texture[k][i+1][1];
		                    

							if (vertexByteBuffer41 == null) {
								vertexByteBuffer41 = ByteBuffer.allocateDirect(tempVertexVec.length * FLOAT_SIZE_BYTES).order(ByteOrder.nativeOrder()).asFloatBuffer();
							}
						    vertexByteBuffer41.clear();
						    vertexByteBuffer41.put(tempVertexVec).position(0);
							if (textureByteBuffer41 == null) {
								textureByteBuffer41 = ByteBuffer.allocateDirect(tempTextureVec.length * FLOAT_SIZE_BYTES).order(ByteOrder.nativeOrder()).asFloatBuffer();
							}
						    textureByteBuffer41.clear();
						    textureByteBuffer41.put(tempTextureVec).position(0);
						    GLES20.glVertexAttribPointer(mAPositionHandler, 3, GLES20.GL_FLOAT, false, 0, vertexByteBuffer41);
							GLES20.glEnableVertexAttribArray(mAPositionHandler);
						    
						    GLES20.glVertexAttribPointer(mATextureCoordHandler, 2, GLES20.GL_FLOAT, false, 0, textureByteBuffer41); 
						    GLES20.glEnableVertexAttribArray(mATextureCoordHandler);
						    GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 3);
						    
						    
							{
								tempVertexVec[0] = m_points[k-1][i][0];
								tempVertexVec[1] = m_points[k-1][i][1];
								tempVertexVec[2] = m_points[k-1][i][2];
		                    	tempVertexVec[3] = m_points[k][i+1][0];
		                    	tempVertexVec[4] = m_points[k][i+1][1];
		                    	tempVertexVec[5] = m_points[k][i+1][2];
								tempVertexVec[6] = m_points[k-1][i+1][0];
		                    	tempVertexVec[7] = m_points[k-1][i+1][1];
							    tempVertexVec[8] = m_points[k-1][i+1][2];
							    
								tempTextureVec[0] = texture[k-1][i][0];
								tempTextureVec[1] = texture[k-1][i][1];
								tempTextureVec[2] = texture[k][i+1][0];
		                    	tempTextureVec[3] = texture[k][i+1][1];
			                    tempTextureVec[4] = texture[k-1][i+1][0];
			                    tempTextureVec[5] = texture[k-1][i+1][1];

								if (vertexByteBuffer42 == null) {
									vertexByteBuffer42 = ByteBuffer.allocateDirect(tempVertexVec.length * FLOAT_SIZE_BYTES).order(ByteOrder.nativeOrder()).asFloatBuffer();
								}
							    vertexByteBuffer42.clear();
							    vertexByteBuffer42.put(tempVertexVec).position(0);
								if (textureByteBuffer42 == null) {
									textureByteBuffer42 = ByteBuffer.allocateDirect(tempTextureVec.length * FLOAT_SIZE_BYTES).order(ByteOrder.nativeOrder()).asFloatBuffer();
								}
							    textureByteBuffer42.clear();
							    textureByteBuffer42.put(tempTextureVec).position(0);
							    GLES20.glVertexAttribPointer(mAPositionHandler, 3, GLES20.GL_FLOAT, false, 0, vertexByteBuffer42);
								GLES20.glEnableVertexAttribArray(mAPositionHandler);
								
								GLES20.glVertexAttribPointer(mATextureCoordHandler, 2, GLES20.GL_FLOAT, false, 0, textureByteBuffer42); 
								GLES20.glEnableVertexAttribArray(mATextureCoordHandler);
								GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 3);
							}                   
						}            	
					}      

				}
			}
			// Both attribute arrays are disabled again so the next frame's draw() starts from a
			// known state.
			GLES20.glDisableVertexAttribArray(mAPositionHandler);
			GLES20.glDisableVertexAttribArray(mATextureCoordHandler);
			GLES20.glFinish();
	}
	/**
	 * Turns scaleX into a pan limit in degrees, then adjusts it for surface width in GetWidthBase.
	 * Mode 0 sets scaleX to 1.5, which is not above 1.5, so unless setScaleX changes it the result
	 * comes from the 25 row: 25 when wider than 1200, 26 from 960 to 1200, 32 from 720 to 959 and
	 * 34 below 720.
	 */
	public float GetMaxBase() {
		float ScaleBase = 85;
		if (scaleX > 4.0f) {
			ScaleBase = 85;
		}else if (scaleX > 3.0f) {
			ScaleBase = 57;
		}else if (scaleX > 2.9) {
			ScaleBase = 55;
		}else if (scaleX > 2.8) {
			ScaleBase = 53;
		}else if (scaleX > 2.7) {
			ScaleBase = 51;
		}else if (scaleX > 2.6) {
			ScaleBase = 49;
		}else if (scaleX > 2.5) {
			ScaleBase = 47;
		}else if (scaleX > 2.4) {
			ScaleBase = 45;
		}else if (scaleX > 2.3) {
			ScaleBase = 42;
		}else if (scaleX > 2.2) {
			ScaleBase = 40;
		}else if (scaleX > 2.1) {
			ScaleBase = 38;
		}else if (scaleX > 2.0) {
			ScaleBase = 36;
		}else if (scaleX > 1.9) {
			ScaleBase = 34;
		}else if (scaleX > 1.8) {
			ScaleBase = 32;
		}else if (scaleX > 1.7) {
			ScaleBase = 30;
		}else if (scaleX > 1.6) {
			ScaleBase = 28;
		}else if (scaleX > 1.5) {
			ScaleBase = 26;
		}else {
			ScaleBase = 25;
		}

		return GetWidthBase(ScaleBase);
	}
	/**
	 * Width bands are above 1280, 1201 to 1280, 960 to 1200, 720 to 959, and below 720; the two
	 * upper bands give the same values. Every base GetMaxBase can return has a row here, and exact
	 * float comparison works because all are whole-number literals.
	 */
	private float GetWidthBase(float ScaleBase) {
		if (ScaleBase == 25) {
			if (view_w > 1280) {
				ScaleBase = 25;
			}else if (view_w > 1200) {
				ScaleBase = 25;
			}else if(view_w < 960){
				if(view_w>= 720){
					ScaleBase = 32;
				}else {
					ScaleBase = 34;
				}
			}else {
				ScaleBase = 26;
			}
		}else if (ScaleBase == 26) {
			if (view_w > 1280) {
				ScaleBase = 26;
			}else if (view_w > 1200) {
				ScaleBase = 26;
			}else if(view_w < 960){
				if(view_w>= 720){
					ScaleBase = 36;
				}else {
					ScaleBase = 37;
				}
			}else {
				ScaleBase = 27;
			}
		}else if (ScaleBase == 28) {
			if (view_w > 1280) {
				ScaleBase = 28;
			}else if (view_w > 1200) {
				ScaleBase = 28;         
			}else if(view_w < 960) {      
				if(view_w>= 720){         
					ScaleBase = 38;     
				}else {                   
					ScaleBase = 39;     
				}                         
			}else {                      
				ScaleBase = 29;         
			}

		}else if (ScaleBase == 30) {
			if (view_w > 1280) {
				ScaleBase = 30;
			}else if (view_w > 1200) {
				ScaleBase = 30;                   
			}else if(view_w < 960){		          
				if(view_w>= 720){		     
					ScaleBase = 39;		     
				}else {			      
					ScaleBase = 40;		     
				}			      
			}else {                 	           
				ScaleBase = 31;       
			}

		}else if (ScaleBase == 32) {
			if (view_w > 1280) {
				ScaleBase = 32;
			}else if (view_w > 1200) {
				ScaleBase = 32;
			}else if(view_w < 960){
				if(view_w>= 720){
					ScaleBase = 41;
				}else {
					ScaleBase = 41;
				}
			}else {
				ScaleBase = 33;
			}

		}else if (ScaleBase == 34) {
			if (view_w > 1280) {
				ScaleBase = 34;
			}else if (view_w > 1200) {
				ScaleBase = 34;
			}else if(view_w < 960){
				if(view_w>= 720){
					ScaleBase = 43;
				}else {
					ScaleBase = 43;
				}
			}else {
				ScaleBase = 35;
			}

		}else if (ScaleBase == 36) {
			if (view_w > 1280) {
				ScaleBase = 36;
			}else if (view_w > 1200) {
				ScaleBase = 36;
			}else if(view_w < 960){
				if(view_w>= 720){
					ScaleBase = 45;
				}else {
					ScaleBase = 45;
				}
			}else {
				ScaleBase = 37;
			}

		}else if (ScaleBase == 38) {
			if (view_w > 1280) {
				ScaleBase = 38;
			}else if (view_w > 1200) {
				ScaleBase = 38;
			}else if(view_w < 960){
				if(view_w>= 720){
					ScaleBase = 47;
				}else {
					ScaleBase = 47;
				}
			}else {
				ScaleBase = 38;
			}
		}else if (ScaleBase == 40) {
			if (view_w > 1280) {
				ScaleBase = 40;
			}else if (view_w > 1200) {
				ScaleBase = 40;
			}else if(view_w < 960){
				if(view_w>= 720){
					ScaleBase = 49;
				}else {
					ScaleBase = 49;
				}
			}else {
				ScaleBase = 39;
			}
		}else if (ScaleBase == 42) {
			if (view_w > 1280) {
				ScaleBase = 42;
			}else if (view_w > 1200) {
				ScaleBase = 42;
			}else if(view_w < 960){
				if(view_w>= 720){
					ScaleBase = 51;
				}else {
					ScaleBase = 51;
				}
			}else {
				ScaleBase = 42;
			}
		}else if (ScaleBase == 45) {
			if (view_w > 1280) {
				ScaleBase = 45;
			}else if (view_w > 1200) {
				ScaleBase = 45;
			}else if(view_w < 960){
				if(view_w>= 720){
					ScaleBase = 53;
				}else {
					ScaleBase = 53;
				}
			}else {
				ScaleBase = 45;
			}
		}else if (ScaleBase == 47) {
			if (view_w > 1280) {
				ScaleBase = 47;
			}else if (view_w > 1200) {
				ScaleBase = 47;
			}else if(view_w < 960){
				if(view_w>= 720){
					ScaleBase = 54;
				}else {
					ScaleBase = 54;
				}
			}else {
				ScaleBase = 47;
			}
		}else if (ScaleBase == 49) {
			if (view_w > 1280) {
				ScaleBase = 49;
			}else if (view_w > 1200) {
				ScaleBase = 49;
			}else if(view_w < 960){
				if(view_w>= 720){
					ScaleBase = 56;
				}else {
					ScaleBase = 56;
				}
			}else {
				ScaleBase = 49;
			}
		}else if (ScaleBase == 51) {
			if (view_w > 1280) {
				ScaleBase = 51;
			}else if (view_w > 1200) {
				ScaleBase = 51;
			}else if(view_w < 960){
				if(view_w>= 720){
					ScaleBase = 58;
				}else {
					ScaleBase = 58;
				}
			}else {
				ScaleBase = 51;
			}
		}else if (ScaleBase == 53) {
			if (view_w > 1280) {
				ScaleBase = 53;
			}else if (view_w > 1200) {
				ScaleBase = 53;
			}else if(view_w < 960){
				if(view_w>= 720){
					ScaleBase = 59;
				}else {
					ScaleBase = 59;
				}
			}else {
				ScaleBase = 53;
			}
		}else if (ScaleBase == 55) {
			if (view_w > 1280) {
				ScaleBase = 55;
			}else if (view_w > 1200) {
				ScaleBase = 55;
			}else if(view_w < 960){
				if(view_w>= 720){
					ScaleBase = 60;
				}else {
					ScaleBase = 60;
				}
			}else {
				ScaleBase = 55;
			}
		}else if (ScaleBase == 57) {
			if (view_w > 1280) {
				ScaleBase = 57;
			}else if (view_w > 1200) {
				ScaleBase = 57;
			}else if(view_w < 960){
				if(view_w>= 720){
					ScaleBase = 61;
				}else {
					ScaleBase = 61;
				}
			}else {
				ScaleBase = 57;
			}
		}else if (ScaleBase == 85) {
			if (view_w > 1280) {
				ScaleBase = 85;
			}else if (view_w > 1200) {
				ScaleBase = 85;
			}else if(view_w < 960){
				if(view_w>= 720){
					ScaleBase = 62;
				}else {
					ScaleBase = 62;
				}
			}else {
				ScaleBase = 85;
			}
		}

		return ScaleBase;
	}

	/**
	 * isCruiseing records whether the cruise should run, so onSurfaceChanged can restart it;
	 * bLeftCruise is the current direction, with true meaning mAngleX increases.
	 */
	private boolean isCruiseing;
	private boolean bLeftCruise = true;//true 左
	/**
	 * Posts the first cruise tick after 1 s, whatever the mode; each call adds another pending
	 * post.
	 */
	public void DelayedCruise() {
		isCruiseing = true;
		handlerCruise.postDelayed(runnableCruise, 1000);
	}
	public void StartCruise() {
		isCruiseing = true;
		if (_is180Open == 0) {
			handlerCruise.postDelayed(runnableCruise, 100);
		}
	}
	/**
	 * removeCallbacks drops every pending post of the cruise runnable, however many were queued.
	 */
	public void StopCruise() {
		isCruiseing = false;
		handlerCruise.removeCallbacks(runnableCruise);	
	}
	Handler handlerCruise = new Handler();
	/**
	 * Every 100 ms in mode 0, mAngleX moves 0.2 degrees, 2 degrees per second, and reverses after
	 * passing the GetMaxBase limit. With a limit of 25 a sweep from 0 to the edge takes 125 ticks.
	 * Outside mode 0 it only reposts itself, so the cruise resumes when the mode switches back.
	 */
	Runnable runnableCruise=new Runnable(){
	    @Override
	    public void run() {
	    	if (_is180Open == 0) {
		    	float fMax = GetMaxBase();
		    	if (getAngleX() > fMax) {
		    		bLeftCruise = false;
				}else if (getAngleX() < - fMax) {
		    		bLeftCruise = true;
				}
		    	if (bLeftCruise) {
		    		setAngleX(getAngleX() + 0.2f);
				}else {
					setAngleX(getAngleX() - 0.2f);
				}
		    	//请求绘制
		    	mTargetSurface.requestRender();
	    		handlerCruise.postDelayed(this, 100);
			}else {
	    		handlerCruise.postDelayed(this, 100);
			}
		}


	};
	
	/**
	 * Easing state: ticks left, per-tick angle steps, and which axes move.
	 */
	private int m_nTimerEdgeTJ = 0;
	private float m_fUdateAveX = 0f,m_fUdateAveY = 0f;
	private boolean m_bUpdateX = false,m_bUpdateY = false;
	Handler handlerAngleing = new Handler();
	/**
	 * One easing tick: the counter drops first, then each enabled axis moves one step. With 20
	 * ticks, the 20th brings the counter to 0, applies the last step and stops, without requesting
	 * a redraw for that step.
	 */
	Runnable runnableAngleing=new Runnable(){
		@Override
		public void run() {
			m_nTimerEdgeTJ--;
			if (m_bUpdateX) {
				//更新X
				mAngleX = mAngleX - m_fUdateAveX;
			}
			if (m_bUpdateY) {
				//更新Y
				mAngleY = mAngleY - m_fUdateAveY;
			}
			if (m_nTimerEdgeTJ > 0) {
				mTargetSurface.requestRender();
				//更新X，Y
				handlerAngleing.postDelayed(this, 100);
			}else {
				//结束
				handlerAngleing.removeCallbacks(runnableAngleing);
	
			}
		}
	};
	/**
	 * Posts the first tick without removing earlier posts; setAngleIng is its caller.
	 */
	private void StartAngleing() {
		m_nTimerEdgeTJ = EDGE_TIME_TALL;
		handlerAngleing.postDelayed(runnableAngleing, 100);
	}
	private void StopAngleing() {
		m_nTimerEdgeTJ = 0;
		handlerAngleing.removeCallbacks(runnableAngleing);	
	}
	/**
	 * Eases the view toward (InX, InY) over EDGE_TIME_TALL ticks. Each step is (current -
	 * target)/20 and is subtracted, so going from mAngleX 30 to 10 subtracts 1.0 per tick. An axis
	 * whose flag is false keeps its value.
	 */
	public void setAngleIng(float InX,boolean bUpdateX,float InY,boolean bUpdateY) {
		m_nTimerEdgeTJ = EDGE_TIME_TALL;
		float mMoveAngleX = mAngleX - InX;
		float mMoveAngleY = mAngleY - InY;
		if (bUpdateX) {
			m_fUdateAveX = ((mMoveAngleX)/EDGE_TIME_TALL);
			m_bUpdateX = true;
		}else {
			m_bUpdateX = false;
		}
		if (bUpdateY) {
			m_fUdateAveY = ((mMoveAngleY)/EDGE_TIME_TALL);
			m_bUpdateY = true;
		}else {
			m_bUpdateY = false;
		}
		StartAngleing();
	}
//移动
	public void MoveAngle(float x, float y) {
		float fMax = GetMaxBase() + 10;
		
		//左右区域
		if(x > fMax){
			if (getAngleY() < -fMax) {
				if(fMax >= 30){
					mAngleY = -23; 
				}else {
					mAngleY = -fMax;
				}	
			}
			if (getAngleY() > fMax) {
				if(fMax >= 30){
					mAngleY = 23; 
				}else {
					mAngleY = fMax;
				}
			}
			mAngleX = fMax;
		}else if (x < -fMax) {
			mAngleX = -fMax;
			if (getAngleY() > fMax) {
				if(fMax >= 30){
					mAngleY = 23; 
				}else {
					mAngleY = fMax;
				}
			}
			if (getAngleY() < -fMax) {
				if(fMax >= 30){
					mAngleY = -23; 
				}else {
					mAngleY = -fMax;
				}
			}
		}else //上下区域
		{
			if (getAngleY() > fMax) {
				if(fMax >= 30){
					mAngleY = 13; 
				}else {
					mAngleY = fMax;
				}
			}else if (getAngleY() < -fMax) {
				if(fMax >= 30){
					mAngleY = -13; 
				}else {
					mAngleY = -fMax;
				}
			}else {
				//改变
				mAngleX = x;
				mAngleY = y;
			}
		}
		
	}
	/**
	 * Copies all 16 elements of b into a, in place, so the target keeps its identity.
	 */
	private  static  void MatrixEvaluate(float a[],float b[] )
	{
		int i=0;

		for(i=0;i<16;i++){
			a[i] = b[i];
		}
	}
	/**
	 * Divides each element by nCout; elements that are zero stay zero.
	 */
	private static float[] Matrix4Ave(float aData[],int nCout) {
		float result[] = new float[16];
		int i = 0;
		for(i=0;i<16;i++){
			if (aData[i] == 0.0f) {
				result[i] = 0.0f;
			}else {
				result[i] = aData[i]/nCout;
			}
		}
		return result;
	}
	private static float[] Matrix4Add(float aData[],float bData[]) {
		float result[] = new float[16];
		int i = 0;
		for(i=0;i<16;i++){
			if (bData[i] == 0.0f) {
			}else {
				result[i] = aData[i] + bData[i];
			}
		}
		return result;
	}
	/**
	 * Element-wise a - b into a new array; the blend uses it both to measure distances and to take
	 * steps.
	 */
	private static  float[] Matrix4Sub(float aData[],float bData[])
	{
		float result[] = new float[16];
		int i = 0;
		for(i=0;i<16;i++){
			result[i] = aData[i] - bData[i];
		}
		return result;
	}
/**
 * Returns the current mode flag; during a blend toward perspective it still reads 1 until the
 * final tick.
 */
public int get180Open() {
	return _is180Open;
}
/**
 * Changes only the mode flag; projectMatrix is not rebuilt, and Open180 does that for whatever
 * flag is set.
 */
public void set180Open(int nType) {
	_is180Open = nType;
}
	// 顶点着色器sharder
	private final String mVertexShader =
			"attribute vec4 a_position;\n" +
					"attribute vec2 a_texcoord;\n" +
					"uniform mat4 uProjectMatrix;\n" +
					"varying vec2 v_texcoord;\n" +
					"void main() {\n" +
					"  gl_Position =uProjectMatrix * a_position;\n" +
					"  v_texcoord = a_texcoord;\n" +
					"}\n";


	// 片段着色器sharder
	private final String mFragmentShader =
			"precision mediump float;\n" +
					"uniform sampler2D tex_y;\n" +
					"uniform sampler2D tex_u;\n" +
					"uniform sampler2D tex_v;\n" +
					"varying vec2 v_texcoord;\n" +
					"void main() {\n" +
					"vec4 c = vec4((texture2D(tex_y, v_texcoord).r - 16./255.) * 1.164);\n" +
					"vec4 U = vec4(texture2D(tex_u, v_texcoord).r - 128./255.);\n" +
					"vec4 V = vec4(texture2D(tex_v, v_texcoord).r - 128./255.);\n" +		

					"c += V * vec4(1.596, -0.813, 0, 0);\n" +
					"c += U * vec4(0, -0.392, 2.017, 0);\n" +
					"c.a = 1.0;\n" +
					"gl_FragColor = c;\n" +
					"}\n";

}
