// Stand-in for the webcam library's camera (stubs/): this machine has no camera, so each
// "attached" camera makes its own frames, a colour gradient with its name and the time on it.
package com.github.sarxos.webcam;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

public class Webcam {

	private final String name;
	private final float hue;
	private Dimension viewSize = WebcamResolution.VGA.getSize();
	private WebcamImageTransformer transformer;
	private volatile boolean open;

	private Webcam(int index) {
		name = "Kamera " + (index + 1);
		hue = index * 0.3f;
	}

	/**
	 * The attached cameras: as many as the system property webcam.count says (2 by default).
	 */
	public static List<Webcam> getWebcams() {
		List<Webcam> webcams = new ArrayList<>();
		for (int i = 0; i < Integer.getInteger("webcam.count", 2); i++)
			webcams.add(new Webcam(i));
		return webcams;
	}

	public void open() {
		open = true;
	}

	public void close() {
		open = false;
	}

	/**
	 * An open camera keeps the size it streams at; the size is changed only while closed.
	 */
	public void setViewSize(Dimension size) {
		if (open)
			throw new IllegalStateException(name + " is open, its view size cannot change");
		viewSize = size;
	}

	public WebcamImageTransformer getImageTransformer() {
		return transformer;
	}

	public void setImageTransformer(WebcamImageTransformer transformer) {
		this.transformer = transformer;
	}

	/**
	 * A new frame of the view size, passed through the transformer; null while closed.
	 */
	public BufferedImage getImage() {
		if (!open)
			return null;
		int w = viewSize.width, h = viewSize.height;
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setPaint(new GradientPaint(0, 0, Color.getHSBColor(hue, 0.8f, 0.9f), w, h, Color.getHSBColor(hue + 0.5f, 0.8f, 0.4f)));
		g.fillRect(0, 0, w, h);
		g.setColor(Color.white);
		g.drawString(name + "  " + LocalTime.now().withNano(0), 10, 20);
		g.dispose();
		WebcamImageTransformer t = transformer;
		return t == null ? image : t.transform(image);
	}

	@Override
	public String toString() {
		return name;
	}
}
