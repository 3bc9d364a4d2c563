/*
 * Pairs a block's head with its bytes; the player plays head.length bytes of data.
 */
package vstc.AVANCA.utilss;

/** One buffered audio block. */
public class CustomBufferData {
	public CustomBufferHead head;
	public byte[] data;
}
