// Stand-in for the webcam library's frame transformer (stubs/).
package com.github.sarxos.webcam;

import java.awt.image.BufferedImage;

public interface WebcamImageTransformer {

	BufferedImage transform(BufferedImage image);
}
