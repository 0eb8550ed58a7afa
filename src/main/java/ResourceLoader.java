/*
 * Static helper that loads an image from the resources folder beside this class on the classpath.
 */
import java.awt.Image;
import java.awt.Toolkit;

class ResourceLoader {
	static ResourceLoader rl = new ResourceLoader();

	public static Image loadImage( String name ) {
		return Toolkit.getDefaultToolkit().getImage( rl.getClass().getResource( "resources/" + name ) );
	}
}
