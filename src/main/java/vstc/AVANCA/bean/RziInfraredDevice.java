/*
 * Public mutable fields with no constructor; all stay null until filled.
 */
package vstc.AVANCA.bean;

/** A smart-home device (infrared or Zigbee) bound to a camera. */
public class RziInfraredDevice {
	public String mac;
	public String name;
	public String type;
}
