/*
 * Turns each camera frame into the picture shown: prepareImage mirrors, turns and zooms the frame
 * about its centre, then scales brightness and can invert colours, all as the fields here set, and
 * copyImage hands a finished image to the system clipboard. prepareImage writes the centre into
 * parent, so parent must be set before the first frame.
 */
import com.github.sarxos.webcam.Webcam;
import com.github.sarxos.webcam.WebcamPanel;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;
import java.awt.image.RescaleOp;

import javax.swing.JPanel;

class KameraPanel extends JPanel {

	Webcam webcam;
	WebcamPanel panel;
	MyFrame parent;
	double brightness = 1.0, scale = 1.0;		// drsnika zacneta pri 10
	boolean mirrored = true;		// gumb za zrcaljenje je na zacetku pritisnjen
	/**
	 * Multiplied by a quarter turn; since y points down, 1 turns the picture clockwise.
	 */
	int rotated;		// 0 do 3 cetrtine obrata
	boolean invertedColor;

	/**
	 * Mirrors, turns and zooms the frame about its centre, then applies brightness and negative.
	 */
	public BufferedImage prepareImage(BufferedImage image) {
		int width = image.getWidth(), height = image.getHeight();
		parent.xCenter = width / 2;
		parent.yCenter = height / 2;
		// Uncovered areas stay black, e.g. a 640x480 frame turned a quarter turn leaves 80-pixel
		// strips at left and right.
		BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = result.createGraphics();
		// Transforms act on points last-first: the image is shifted so its centre is at the
		// origin, scaled with x negated to mirror, turned, then shifted back; on a 4x4 frame with
		// scale 2, output (0,0) reads source (1,1).
		g.translate(parent.xCenter, parent.yCenter);
		g.rotate(rotated * Math.PI / 2);
		g.scale(mirrored ? -scale : scale, scale);
		g.drawImage(image, -parent.xCenter, -parent.yCenter, null);
		g.dispose();
		// svetlost, omejena na 255, nato negativ
		result = new RescaleOp((float) brightness, 0, null).filter(result, null);
		if (invertedColor)
			result = new RescaleOp(-1, 255, null).filter(result, null);
		return result;
	}

	/**
	 * Puts the image on the system clipboard.
	 */
	public void copyImage(BufferedImage image) {
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new Transferable() {
			@Override
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { DataFlavor.imageFlavor };
			}

			@Override
			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return DataFlavor.imageFlavor.equals(flavor);
			}

			@Override
			public Image getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
				if (!isDataFlavorSupported(flavor))
					throw new UnsupportedFlavorException(flavor);
				return image;
			}
		}, null);
	}
}
