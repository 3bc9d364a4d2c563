/*
 * Plain fields with no checks; the player reads length as the number of bytes to play.
 */
package vstc.AVANCA.utilss;

/** Head of one buffered audio block: its start code and length in bytes. */
public class CustomBufferHead {
	public int startcode;
	public int length;
}
