/*
 * Three fixed kinds; cameraType on the callback interface reports one of them.
 */
package vstc.AVANCA.mk.cameraplay.model;

/** Kind of camera, as the live view shows it. */
public enum CameraType {
	NORMAL, MP3, BABY
}
