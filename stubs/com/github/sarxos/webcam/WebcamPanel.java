// Stand-in for the webcam library's panel (stubs/): paints the camera's frame some 25 times a
// second and, while the drawing canvas is visible, the canvas over it.
package com.github.sarxos.webcam;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.Timer;

public class WebcamPanel extends JPanel {

	public JComponent drawingCanvas;
	public JLayeredPane layeredPane;
	private final Webcam webcam;

	public WebcamPanel(Webcam webcam, boolean start) {
		this.webcam = webcam;
		if (start)
			start();
	}

	public void start() {
		webcam.open();
		new Timer(40, e -> repaint()).start();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		g.drawImage(webcam.getImage(), 0, 0, null);
		// print, unlike paint, does not take Swing's shared back buffer while this panel paints
		if (drawingCanvas != null && drawingCanvas.isVisible())
			drawingCanvas.print(g);
	}
}
