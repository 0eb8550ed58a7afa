// Stand-in for the webcam library's resolutions (stubs/): only the one the program uses.
package com.github.sarxos.webcam;

import java.awt.Dimension;

public enum WebcamResolution {

	VGA(640, 480);

	private final int width, height;

	WebcamResolution(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public Dimension getSize() {
		return new Dimension(width, height);
	}
}
