/*
 * Wraps the GLES20 calls for texture setup and shader building. Every method needs a current GL
 * context, and failures are reported by a return value of 0 plus a log line rather than by
 * exceptions.
 */
package vstc.AVANCA.fisheye;

import android.opengl.GLES20;
import android.util.Log;

/** OpenGL ES 2.0 helpers for the fisheye renderer; call them on the GL thread. */
public class GLToolUtils {
	private static final String TAG = "GLToolUtils";

	/** Linear filtering and edge clamping for the texture bound now. */
	public static void initTexParams() {
		// Linear minification without mipmaps, together with edge clamping, keeps a
		// non-power-of-two texture complete in OpenGL ES 2.0; the default minification filter
		// would need mipmaps.
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
	}

	/** Compiles both shaders and links them; the program id, or 0 on failure. */
	public static int createProgram(String vertexSource, String fragmentSource) {
		int vs = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
		int fs = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
		// Both shaders are compiled before this check, so the log shows errors from each.
		if (vs == 0 || fs == 0) {
			return 0;
		}
		int program = GLES20.glCreateProgram();
		GLES20.glAttachShader(program, vs);
		GLES20.glAttachShader(program, fs);
		GLES20.glLinkProgram(program);
		int[] status = new int[1];
		GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
		if (status[0] != GLES20.GL_TRUE) {
			Log.e(TAG, "link: " + GLES20.glGetProgramInfoLog(program));
			// The failed program is deleted so its id is not left behind.
			GLES20.glDeleteProgram(program);
			return 0;
		}
		return program;
	}

	private static int loadShader(int type, String source) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		int[] status = new int[1];
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
		if (status[0] == GLES20.GL_FALSE) {
			Log.e(TAG, "compile: " + GLES20.glGetShaderInfoLog(shader));
			GLES20.glDeleteShader(shader);
			// GL never names an object 0, so 0 can stand for failure.
			return 0;
		}
		return shader;
	}
}
