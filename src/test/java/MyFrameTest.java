/*
 * Runs the program through its entry point and checks the camera view, picture controls, drawing
 * layer, clipboard copy and camera picker. start() finds the opened window, frame() asks the
 * current camera for a new image, which passes through any transformer installed on it, and view()
 * paints the layered pane as the window would. Events go through invokeAndWait, so their handling
 * is done, and any exception it throws is rethrown, before the test asserts.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.github.sarxos.webcam.Webcam;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

public class MyFrameTest {

	static final int RED = Color.red.getRGB();

	MyFrame f;

	static {
		// MouseEvent naj se nalozi pred prvim oknom, sicer se lahko zaklene z nitjo X11
		MouseEvent.getMouseModifiersText(0);
	}

	@After
	public void close() {
		// Webcam.getWebcams reads this property, defaulting to two cameras, so a test that sets it
		// must not affect the next one.
		System.clearProperty("webcam.count");
		for (Window w : Window.getWindows())
			w.dispose();
	}

	// okno, kot ga odpre zagon programa
	MyFrame start() {
		Kamera.main(new String[0]);
		// main returns nothing, so the window is taken from the frames that are showing.
		for (Frame frame : Frame.getFrames())
			if (frame.isShowing())
				f = (MyFrame) frame;
		return f;
	}

	BufferedImage frame() {
		return f.kamera.webcam.getImage();
	}

	// pogled: kamera z risbo, kot ju naslika okno
	BufferedImage view() throws Exception {
		BufferedImage image = new BufferedImage(800, 600, BufferedImage.TYPE_INT_ARGB);
		SwingUtilities.invokeAndWait(() -> {
			Graphics g = image.getGraphics();
			f.mainPanel.layeredPane.paint(g);
			g.dispose();
		});
		return image;
	}

	static void mouse(Component c, int id, int x, int y) throws Exception {
		// dispatchEvent hands the event straight to c's listeners, without a real pointer;
		// modifiers are 0 and the click count is 1.
		SwingUtilities.invokeAndWait(() -> c.dispatchEvent(new MouseEvent(c, id, 0, 0, x, y, 1, false)));
	}

	static void click(Component c) throws Exception {
		mouse(c, MouseEvent.MOUSE_CLICKED, 0, 0);
	}

	// crta na risbi od (100, y) do (200, y)
	void drag(int y) throws Exception {
		// MainPanel converts its points into canvas coordinates, so the canvas point is converted
		// the other way first; one drag step makes one segment from x 100 to 200.
		Point p = SwingUtilities.convertPoint(f.drawingCanvas, 100, y, f.mainPanel);
		mouse(f.mainPanel, MouseEvent.MOUSE_PRESSED, p.x, p.y);
		mouse(f.mainPanel, MouseEvent.MOUSE_DRAGGED, p.x + 100, p.y);
		mouse(f.mainPanel, MouseEvent.MOUSE_RELEASED, p.x + 100, p.y);
	}

	// barvi se ujemata do zaokrozitve in piksla premika v prelivu
	static void assertNear(int expected, int actual) {
		// Shifts 0, 8 and 16 pick blue, green and red, each allowed to differ by 2; alpha is not
		// compared.
		for (int shift = 0; shift <= 16; shift += 8)
			assertEquals(expected >> shift & 255, actual >> shift & 255, 2);
	}

	@Test
	public void startShowsLiveFrameOfLastCamera() throws Exception {
		start();
		assertEquals(2, f.picker.getItemCount());
		assertSame(f.picker.getItemAt(1), f.kamera.webcam);
		// Camera frames at (300,300) are the same gradient on every call; only the time text near
		// the top left changes, so pixels from two calls can be compared.
		assertEquals(frame().getRGB(300, 300), view().getRGB(300, 300));
	}

	@Test
	public void helpOpensInfoDialog() throws Exception {
		start();
		// invokeLater, so the test thread keeps running and can poll for the dialog, up to 100
		// times 50 ms.
		SwingUtilities.invokeLater(() -> f.btnHelp.dispatchEvent(new MouseEvent(f.btnHelp, MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, 1, false)));
		JDialog dialog = null;
		for (int i = 0; i < 100 && dialog == null; i++) {
			Thread.sleep(50);
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof JDialog && "Info".equals(((JDialog) w).getTitle()))
					dialog = (JDialog) w;
		}
		assertNotNull(dialog);
		JOptionPane pane = (JOptionPane) dialog.getContentPane().getComponent(0);
		assertTrue(pane.getMessage().toString().contains("Kamera verzija"));
	}

	@Test
	public void noCameraShowsNotice() throws Exception {
		// With no camera the layered pane is expected to be left out and a yellow notice with an
		// icon shown in its place.
		System.setProperty("webcam.count", "0");
		start();
		assertFalse(f.mainPanel.isAncestorOf(f.mainPanel.layeredPane));
		JPanel notice = (JPanel) f.mainPanel.getComponent(0);
		assertEquals(Color.yellow, notice.getBackground());
		assertTrue(((JLabel) notice.getComponent(1)).getIcon().getIconWidth() > 0);
		// kontrole brez kamere ne javijo napake
		SwingUtilities.invokeAndWait(() -> f.brightnessSlider.setValue(20));
		SwingUtilities.invokeAndWait(() -> f.zoomSlider.setValue(20));
		click(f.btnMirror);
		click(f.btnRotate);
		click(f.btnInvertColor);
		mouse(f.btnClipboard, MouseEvent.MOUSE_PRESSED, 0, 0);
		click(f.btnClipboard);
		assertFalse(f.btnClipboard.isOpaque());
	}

	@Test
	public void brightnessSliderScalesChannels() throws Exception {
		start();
		int before = frame().getRGB(200, 300);
		SwingUtilities.invokeAndWait(() -> f.brightnessSlider.setValue(20));
		// 439 is 639 − 200, the mirror position of x 200 in a 640-pixel frame; value 20 is
		// expected to double each channel, capped at 255.
		int after = frame().getRGB(439, 300);		// zrcaljeno
		for (int shift = 0; shift <= 16; shift += 8)
			assertEquals(Math.min(255, 2 * (before >> shift & 255)), after >> shift & 255, 1);
	}

	@Test
	public void zoomSliderEnlargesAboutCentre() throws Exception {
		start();
		BufferedImage raw = frame();
		SwingUtilities.invokeAndWait(() -> f.zoomSlider.setValue(20));
		// 2x okoli (320, 240), zrcaljeno
		assertNear(raw.getRGB(219, 290), frame().getRGB(520, 340));
	}

	@Test
	public void mirrorButtonToggles() throws Exception {
		start();
		BufferedImage raw = frame();
		click(f.btnMirror);
		// Mirroring starts on, so the first click shows the raw frame; the second mirrors x 100 to
		// 539.
		assertNear(raw.getRGB(100, 300), frame().getRGB(100, 300));
		click(f.btnMirror);
		assertNear(raw.getRGB(100, 300), frame().getRGB(539, 300));
	}

	@Test
	public void rotateButtonTurnsQuarterTurns() throws Exception {
		start();
		BufferedImage raw = frame();
		click(f.btnRotate);
		// With the mirror still on, output (300,250) lies (−19.5, 10.5) from the centre, turned
		// back and unmirrored to (−10.5, 19.5), i.e. raw near (310,260); a fourth click returns to
		// no turn.
		assertNear(raw.getRGB(310, 260), frame().getRGB(300, 250));
		click(f.btnRotate);
		assertNear(raw.getRGB(300, 229), frame().getRGB(300, 250));
		click(f.btnRotate);
		click(f.btnRotate);
		assertNear(raw.getRGB(339, 250), frame().getRGB(300, 250));
	}

	@Test
	public void negativeButtonInvertsColours() throws Exception {
		start();
		BufferedImage raw = frame();
		click(f.btnInvertColor);
		// XOR with 0xffffff turns each colour channel c into 255 − c, the same as the negative's
		// rescale.
		assertNear(raw.getRGB(100, 300) ^ 0xffffff, frame().getRGB(539, 300));
	}

	@Test
	public void copyPutsFrameWithDrawingOnClipboard() throws Exception {
		start();
		drag(100);
		click(f.btnClipboard);
		BufferedImage copy = (BufferedImage) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.imageFlavor);
		assertEquals(800, copy.getWidth());
		assertEquals(600, copy.getHeight());
		assertEquals(RED, copy.getRGB(150, 100));
		assertEquals(frame().getRGB(300, 300), copy.getRGB(300, 300));
	}

	@Test
	public void prepareImageRules() {
		KameraPanel k = start().kamera;
		BufferedImage src = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 4; x++)
			for (int y = 0; y < 4; y++)
				src.setRGB(x, y, new Color(x * 40 + 10, y * 40 + 10, 100).getRGB());
		k.mirrored = false;
		assertEquals(src.getRGB(1, 2), k.prepareImage(src).getRGB(1, 2));
		k.mirrored = true;
		assertEquals(src.getRGB(3, 1), k.prepareImage(src).getRGB(0, 1));
		k.mirrored = false;
		k.rotated = 1;
		assertEquals(src.getRGB(0, 3), k.prepareImage(src).getRGB(0, 0));
		k.rotated = 2;
		assertEquals(src.getRGB(3, 3), k.prepareImage(src).getRGB(0, 0));
		k.rotated = 0;
		k.scale = 2;
		// Zoom 2 about centre (2,2): output (0,0) has centre (0.5,0.5), which maps back to
		// (1.25,1.25), source pixel (1,1).
		assertEquals(src.getRGB(1, 1), k.prepareImage(src).getRGB(0, 0));
		k.scale = 1;
		k.brightness = 2;
		// Brightness 2 on (130, 10, 100) gives 260 capped to 255, then 20 and 200; the negative
		// below works on that result.
		assertEquals(new Color(255, 20, 200).getRGB(), k.prepareImage(src).getRGB(3, 0));
		k.invertedColor = true;
		assertEquals(new Color(0, 235, 55).getRGB(), k.prepareImage(src).getRGB(3, 0));
	}

	@Test
	public void mouseDrawsOverLivePicture() throws Exception {
		start();
		drag(100);
		assertEquals(RED, f.drawingCanvas.img.getRGB(150, 100));
		assertEquals(RED, view().getRGB(150, 100));
	}

	@Test
	public void drawButtonHidesClearsAndStopsDrawing() throws Exception {
		start();
		drag(100);
		click(f.btnDraw);
		assertFalse(f.drawingCanvas.isVisible());
		// 0 is a fully transparent pixel, so hiding also clears the canvas, and drags while hidden
		// draw nothing.
		assertEquals(0, f.drawingCanvas.img.getRGB(150, 100));
		drag(200);
		assertEquals(0, f.drawingCanvas.img.getRGB(150, 200));
		click(f.btnDraw);
		drag(200);
		assertEquals(RED, f.drawingCanvas.img.getRGB(150, 200));
	}

	@Test
	public void pickerShowsOtherCamera() throws Exception {
		start();
		Webcam old = f.kamera.webcam;
		click(f.btnInvertColor);
		SwingUtilities.invokeAndWait(() -> f.picker.setSelectedIndex(0));
		// The replaced camera is closed, so asking it for a frame gives null.
		assertNull(old.getImage());
		assertSame(f.picker.getItemAt(0), f.kamera.webcam);
		assertSame(f.kamera, f.mainPanel.kameraPanel);
		// nova kamera je se vedno zrcaljena in v negativu: levi zgornji kot je desno
		assertNear(Color.getHSBColor(0, 0.8f, 0.9f).getRGB() ^ 0xffffff, frame().getRGB(639, 0));
		drag(100);
		BufferedImage view = view();
		assertEquals(frame().getRGB(300, 300), view.getRGB(300, 300));
		assertEquals(RED, view.getRGB(150, 100));
	}
}
