import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

class DrawingCanvas extends JPanel {

	BufferedImage img;		// risba, prozorna podlaga

	DrawingCanvas(Dimension size) {
		// layeredPane nima razporejevalnika, zato velikost nastavimo sami
		setSize(size);
		clear(size.width, size.height);
	}

	/**
	 * Replaces the drawing with an empty transparent one of the given size.
	 */
	public void clear(int width, int height) {
		img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		g.drawImage(img, 0, 0, null);
	}
}
