/*
 * Builds the main window of a webcam viewer: a top bar with a camera picker and image-effect
 * buttons, a center panel that layers the live webcam view under a drawing canvas, and a bottom
 * bar with brightness and zoom sliders. Each effect control writes its setting into fields of the
 * shared KameraPanel and then installs a new image transformer on the webcam that calls
 * prepareImage, so every later frame is rendered from those fields. Choosing another camera in the
 * picker closes the old one, builds a new webcam panel and an empty canvas, copies the old
 * settings across and adds both layers back into the main panel. The clipboard button merges the
 * current camera frame with the canvas drawing and copies the result.
 */
import com.github.sarxos.webcam.WebcamImageTransformer;
import com.github.sarxos.webcam.WebcamPanel;
import com.github.sarxos.webcam.WebcamPicker;
import com.github.sarxos.webcam.WebcamResolution;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class MyFrame extends JFrame {

	// deklaracije
	JLabel btnMirror, btnRotate, btnZoom, btnClipboard, btnInvertColor, btnBrightness, btnDraw, btnHelp;
	JSlider zoomSlider, brightnessSlider;
	Box b1, b2, b3, b5;
	JPanel ctrlPanel1, ctrlPanel2;		// dva panela za kontrole
	/**
	 * Anonymous listeners need this field to reach the frame, because inside them the keyword this
	 * refers to the listener object.
	 */
	MyFrame thisFrame = this;			// self reference za startni kontekst
	MainPanel mainPanel;
	KameraPanel kamera;
	DrawingCanvas drawingCanvas;
	public int xCenter, yCenter;		// srediscie okvira
	public WebcamPicker picker;
	public AudioFilePlayer player;

	Border blackline, raisedetched, loweredetched, raisedbevel, loweredbevel, empty;

	/**
	 * Alpha 0 means the canvas background fill paints nothing, so the video layer below shows
	 * wherever nothing has been drawn.
	 */
	Color transparent = new Color(0, 255, 0, 0);	// rgb + alpha
	
	int numCameras = 0;
	/**
	 * One size is shared by the main panel, every drawing canvas and every webcam panel, so the
	 * video layer and the drawing layer line up.
	 */
	static Dimension size = new Dimension(800,600);	
	
	MyFrame(String naslov) {
		
		super(naslov);
		setSize(700,700);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		blackline   = BorderFactory.createLineBorder(Color.black);
		raisedetched   = BorderFactory.createEtchedBorder(EtchedBorder.RAISED);
		loweredetched = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
		raisedbevel = BorderFactory.createRaisedBevelBorder();
		loweredbevel = BorderFactory.createLoweredBevelBorder();
		
		// Plays its click sound after a successful clipboard copy.
		player = new AudioFilePlayer( "resources/click.wav" );

		// izbirnik kamere
		picker = new WebcamPicker();
		picker.setToolTipText("Izberi kamero");

		picker.addItemListener(new ItemListener() {			
			@Override
			public void itemStateChanged(ItemEvent event) {
				// Selecting a camera fires a deselect event for the old item and a select event
				// for the new one. The deselect event carries the current webcam, so it fails the
				// first test; only a different camera gets through. When no camera was found at
				// startup, kamera.webcam is null and no swap happens.
				if (event.getItem() != kamera.webcam && kamera.webcam != null) {
					// The old device is closed before the new panel opens a camera.
					kamera.webcam.close();
					// Both layers are removed so that adding the new ones below leaves no leftover
					// panel or canvas stacked in the pane.
					mainPanel.layeredPane.remove(kamera.panel); // zapusti WebcamPanel!!!
					mainPanel.layeredPane.remove(drawingCanvas); 
					// A new canvas means drawings made over the previous camera's view are
					// dropped.
					drawingCanvas = new DrawingCanvas(size);
					drawingCanvas.setOpaque(true);
					drawingCanvas.setBackground(transparent);
					drawingCanvas.setPreferredSize(size);
					mainPanel.drawingCanvas = drawingCanvas;
					// The old panel is kept only so its settings and transformer can be copied
					// after kamera points at the new panel.
					KameraPanel old = kamera;
					kamera = new KameraPanel();
					mainPanel.kameraPanel = kamera;
					// nova kamera obdrzi nastavitve gumbov in drsnikov
					kamera.brightness = old.brightness;
					kamera.scale = old.scale;
					kamera.mirrored = old.mirrored;
					kamera.rotated = old.rotated;
					kamera.invertedColor = old.invertedColor;
					kamera.parent = thisFrame;
					kamera.webcam = picker.getSelectedWebcam();    // nastavi izbrano kamero
					// The copied transformer calls prepareImage through the kamera field, which
					// now refers to the new panel, so the effects carry over without building a
					// new transformer.
					kamera.webcam.setImageTransformer(old.webcam.getImageTransformer());
					// The view size is set before the panel below opens the webcam.
					kamera.webcam.setViewSize(WebcamResolution.VGA.getSize());
					// The second argument starts the panel at once, whereas the startup path
					// passes false and calls start() only after layering is done.
					kamera.panel = new WebcamPanel(kamera.webcam, true);
					kamera.setPreferredSize(size);
					kamera.setBackground(Color.magenta);
					kamera.panel.setSize(size.width,size.height);
					kamera.panel.drawingCanvas = drawingCanvas;
					// The layers are added back in the same order as at startup: camera panel
					// first, then the canvas.
					mainPanel.layeredPane.add(kamera.panel, 3);
					mainPanel.layeredPane.add(drawingCanvas, 5);
					kamera.webcam.open();
					// Revalidation is needed so the layout takes in the components just added.
					mainPanel.revalidate();
				}
			}
		}); 

		setLayout(new BorderLayout());
		ctrlPanel1 = new JPanel();
		ctrlPanel1.setLayout(new FlowLayout());
		ctrlPanel1.setBorder(raisedbevel);
		add(ctrlPanel1, BorderLayout.NORTH);
		ctrlPanel1.add(picker);
		ctrlPanel2 = new JPanel();
		ctrlPanel2.setLayout(new FlowLayout());
		ctrlPanel2.setBorder(raisedbevel);
		ctrlPanel2.setVisible(true);

		
		mainPanel = new MainPanel(size); 
		// Drawing mode starts on, which is why the draw button is first shown pressed.
		mainPanel.drawingMode = true;
		mainPanel.setBackground(Color.black);
		mainPanel.setBorder(loweredbevel);
		// Press, release and drag events are handed on to MainPanel's methods of the same names.
		mainPanel.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				mainPanel.mousePressed(e);
			} 
			@Override
			public void mouseReleased(MouseEvent e) {
				mainPanel.mouseReleased(e);
			}
		});
		mainPanel.addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseDragged(MouseEvent e) {
				mainPanel.mouseDragged(e);
			}
		});
		add(mainPanel, BorderLayout.CENTER);
		add(ctrlPanel2, BorderLayout.SOUTH);

		drawingCanvas = new DrawingCanvas(size);
		drawingCanvas.setOpaque(true);
		drawingCanvas.setPreferredSize(size);
		mainPanel.drawingCanvas = drawingCanvas;
		
		kamera = new KameraPanel();
		mainPanel.kameraPanel = kamera;		// reference v obratni smeri
		kamera.parent = this;
		kamera.setPreferredSize(mainPanel.getSize());
		kamera.setBackground(Color.magenta);
		// The camera count decides between the live view and the no-camera notice below.
		numCameras = picker.getNumCameras();		
		if (numCameras > 0) {
			// The last camera in the list is selected by default.
			picker.setSelectedLastItem();
			kamera.webcam = picker.getSelectedWebcam();
			// The panel is created stopped; start() runs only after the view size, canvas and
			// layers are set.
			kamera.panel = new WebcamPanel(kamera.webcam, false);
			kamera.panel.drawingCanvas = drawingCanvas;
			kamera.webcam.setViewSize(WebcamResolution.VGA.getSize());
			kamera.panel.setSize(size.width,size.height);
			drawingCanvas.setOpaque(true);
			drawingCanvas.setBackground(transparent);
			kamera.panel.layeredPane = mainPanel.layeredPane;
			mainPanel.layeredPane.add(kamera.panel, 3);
			mainPanel.layeredPane.add(drawingCanvas, 5);		
			kamera.panel.start();    	
		}
		// Postavi obvestilo
		else {
			// Without a camera, the layered pane is swapped for a yellow notice panel. The sliders
			// and buttons below are still built, and each handler that needs the webcam checks for
			// null and returns early.
			mainPanel.setBackground(Color.yellow);
			JPanel panel = new JPanel();
			panel.setBackground(Color.yellow);
			panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
			JLabel label1 = new JLabel();
			label1.setText("<html><p><H2>Ne najdem nobene kamere. Priklopi kamero in poskusi ponovno!</H2><p></html>");
			label1.setAlignmentX( Component.CENTER_ALIGNMENT);
			panel.add(label1);
			Image img = null;
			try{ img = loadImage( "noCamera.png" ); } catch(Exception ioe) {}
			JLabel label2 = new JLabel(new ImageIcon(img));
			label2.setAlignmentX( Component.CENTER_ALIGNMENT);
			panel.add(label2);
			mainPanel.remove(mainPanel.layeredPane);
			mainPanel.add(panel);
		}
		
		
		b1 = Box.createHorizontalBox();
		b1.add(Box.createRigidArea(new Dimension(50, 20)));
		ctrlPanel1.add(b1);
		
		// vkljuci izbiro svetlosti slike
		JLabel label1 = new JLabel("Svetlost slike");
		// The value is scaled by 0.1, so the range 10..30 gives a brightness factor of 1.0 to 3.0;
		// the initial 10 gives 1.0.
		brightnessSlider = new JSlider(JSlider.HORIZONTAL, 10, 30, 10);
		brightnessSlider.setMajorTickSpacing(5);
		brightnessSlider.setPaintTicks(true);
		brightnessSlider.setPaintLabels(false);
		brightnessSlider.setPreferredSize(new Dimension(200, 40));
		// The initial slider value is copied into kamera so prepareImage starts at a factor of 1.0
		// before the slider is ever moved.
		kamera.brightness = 0.1 * brightnessSlider.getValue();
		brightnessSlider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// Example: a slider value of 25 gives a brightness of 2.5. The factor is stored
				// even when there is no camera.
				kamera.brightness = 0.1 * brightnessSlider.getValue();
				if (kamera.webcam == null)
					return;		// brez kamere
				// A new transformer is installed on each change; it reads kamera's fields when
				// each frame is transformed, so it always uses the latest settings.
				kamera.webcam.setImageTransformer(new WebcamImageTransformer() {
					@Override
					public BufferedImage transform(BufferedImage image) {
						return kamera.prepareImage(image);
					}
				});
			}
		});

		ctrlPanel2.add(label1);
		ctrlPanel2.add(brightnessSlider);
		b5 = Box.createHorizontalBox();
		b5.add(Box.createRigidArea(new Dimension(50, 20)));
		ctrlPanel2.add(b5);

		JLabel label2 = new JLabel("Povečava slike");
		// Same scaling: 10..40 gives a zoom factor of 1.0 to 4.0, starting at 1.0.
		zoomSlider = new JSlider(JSlider.HORIZONTAL, 10, 40, 10);
		zoomSlider.setMajorTickSpacing(10);
		zoomSlider.setPaintTicks(true);
		zoomSlider.setPaintLabels(false);
		zoomSlider.setPreferredSize(new Dimension(200, 40));
		// Example: a zoom slider value of 25 gives a scale of 2.5.
		kamera.scale = 0.1 * zoomSlider.getValue();
		zoomSlider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {				
				kamera.scale = 0.1 * zoomSlider.getValue();
				if (kamera.webcam == null)
					return;		// brez kamere
				kamera.webcam.setImageTransformer(new WebcamImageTransformer() {
					@Override
					public BufferedImage transform(BufferedImage image) {
						return kamera.prepareImage(image);
					}
				});
			}
		});

		ctrlPanel2.add(label2);
		ctrlPanel2.add(zoomSlider);

		
		// slika z zrcalnim obrnjenjem
		Image img = null;
		try{ img = loadImage( "mirror.png" ); } catch(Exception ioe) {}
		btnMirror = new JLabel(new ImageIcon(img));
		setButton(btnMirror, true);
		btnMirror.setToolTipText("Zrcaljenje slike");
		ctrlPanel1.add(btnMirror);
		
		btnMirror.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {				
				// The flag is flipped first, and the button's look then follows its new value.
				kamera.mirrored = !kamera.mirrored;
				setButton(btnMirror, kamera.mirrored);
				if (kamera.webcam == null)
					return;		// brez kamere
				kamera.webcam.setImageTransformer(new WebcamImageTransformer() {
					@Override
					public BufferedImage transform(BufferedImage image) {
						return kamera.prepareImage(image);
					}
				});
			}
		});
		
		// slika z vrtenjem
		img = null;
		try{ img = loadImage( "rotate.png" ); } catch(Exception ioe) {}
		btnRotate = new JLabel(new ImageIcon(img));
		setButton(btnRotate, false);
		btnRotate.setToolTipText("Vrtenje slike");
		ctrlPanel1.add(btnRotate);
		
		btnRotate.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {				
				// Rotation steps through 0, 1, 2, 3 and back to 0. For example, a click at 3
				// resets it to 0 and the button returns to its raised look; any non-zero step
				// shows it pressed.
				if (kamera.rotated < 3)
					kamera.rotated += 1;
				else
					kamera.rotated = 0;
				if (kamera.rotated > 0)
					setButton(btnRotate, true);
				else
					setButton(btnRotate, false);
				if (kamera.webcam == null)
					return;		// brez kamere
				kamera.webcam.setImageTransformer(new WebcamImageTransformer() {
					@Override
					public BufferedImage transform(BufferedImage image) {
						return kamera.prepareImage(image);
					}
				});
			}
		});
		
		
		// slika z obrnjenjem barve
		img = null;
		try{ img = loadImage( "invertColor.png" ); } catch(Exception ioe) {}
		btnInvertColor = new JLabel(new ImageIcon(img));
		setButton(btnInvertColor, false);
		btnInvertColor.setToolTipText("Negativ slike");
		ctrlPanel1.add(btnInvertColor);
		
		btnInvertColor.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {				
				// Toggles the colour inversion, and the button shows pressed while it is on.
				kamera.invertedColor = !kamera.invertedColor;
				setButton(btnInvertColor, kamera.invertedColor);
				if (kamera.webcam == null)
					return;		// brez kamere
				kamera.webcam.setImageTransformer(new WebcamImageTransformer() {
					@Override
					public BufferedImage transform(BufferedImage image) {
						return kamera.prepareImage(image);
					}
				});
			}
		});
		
		b2 = Box.createHorizontalBox();
		b2.add(Box.createRigidArea(new Dimension(50, 20)));
		ctrlPanel1.add(b2);
		
		
		// slika s kopiranjem slike v odložišče
		img = null;
		try{ img = loadImage( "clipboard.png" ); } catch(Exception ioe) {}
		btnClipboard = new JLabel(new ImageIcon(img));
		btnClipboard.setToolTipText("Kopiranje slike v odložišče");
		setButton(btnClipboard, false);
		ctrlPanel1.add(btnClipboard);

		btnClipboard.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Takes the current camera frame, which is null when there is no camera.
				BufferedImage source1 = kamera.webcam != null ? kamera.webcam.getImage() : null;
				BufferedImage source2 = drawingCanvas.img;
				// brez kamere ali njene slike ni kaj kopirati
				if (source1 == null) {
					setButton(btnClipboard, false);
					return;
				}

				// The output is as large as the bigger of the two images. For example, a 640x480
				// VGA frame and an 800x600 canvas give 800x600.
				int width = Math.max(source1.getWidth(), source2.getWidth());
				int height = Math.max(source1.getHeight(), source2.getHeight());

				// ARGB keeps the canvas's transparency, so drawing the frame first and the canvas
				// on top lets the video show through wherever nothing was drawn.
				BufferedImage combined = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);			
				Graphics g = combined.getGraphics();
				g.drawImage(source1, 0, 0, null);
				g.drawImage(source2, 0, 0, null);
				g.dispose();
				
				// Hands the merged image to kamera.copyImage, then plays the click sound and
				// restores the button's raised look.
				kamera.copyImage(combined);
				player.play();
				setButton(btnClipboard, false);
			}
			
			@Override
			public void mousePressed(MouseEvent e) {
				setButton(btnClipboard, true);
			}

		});

		
		// slika za risanje po sliki
		img = null;
		try{ img = loadImage("draw.png" ); } catch(Exception ioe) {}
		btnDraw = new JLabel(new ImageIcon(img));
		setButton(btnDraw, mainPanel.drawingMode);
		btnDraw.setToolTipText("Risanje po sliki");
		ctrlPanel1.add(btnDraw);
		
		btnDraw.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Turning drawing mode off hides the canvas and clears it to the main panel's
				// size, so earlier strokes do not come back when drawing is turned on again.
				mainPanel.drawingMode = !mainPanel.drawingMode;
				drawingCanvas.setVisible(mainPanel.drawingMode);
				setButton(btnDraw, mainPanel.drawingMode);

				if (!mainPanel.drawingMode)
					drawingCanvas.clear(mainPanel.getWidth(),  mainPanel.getHeight());
			}
		});
		
		b3 = Box.createHorizontalBox();
		b3.add(Box.createRigidArea(new Dimension(50, 20)));
		ctrlPanel1.add(b3);
		
		
		// ikona pomoči
		img = null;
		try{ img = loadImage("help.png" ); } catch(Exception ioe) {}
		btnHelp = new JLabel(new ImageIcon(img));
		setButton(btnHelp, false);
		ctrlPanel1.add(btnHelp);

		btnHelp.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// The message dialog is modal, so the button is reset only after the dialog has
				// been closed.
				JOptionPane.showMessageDialog(null, "<html>Kamera verzija 1.1,<BR>Avtor Marko Zupan<BR><P></html>", "Info", JOptionPane.INFORMATION_MESSAGE, null); 
				setButton(btnHelp, false);
			}
		});
		
		
		// pack() resizes the frame to its components' preferred sizes, replacing the 700x700 set
		// at the start.
		pack();
	}

	/**
	 * The pressed look needs setOpaque(true) because a JLabel paints its background colour only
	 * when it is opaque; the raised look turns this off so the panel colour shows through.
	 */
	public void setButton(JLabel b, boolean status) {
		if (status) {
			b.setBackground(Color.gray);
			b.setOpaque(true);
			b.setBorder(loweredbevel);
		}
		else {
			b.setBackground(Color.lightGray);
			b.setBorder(raisedbevel);
			b.setOpaque(false);
		}
	}

	public Image loadImage( String name ) {
		// The path is resolved relative to ResourceLoader's location on the classpath;
		// Toolkit.getImage may return before the image data has finished loading.
		return Toolkit.getDefaultToolkit().getImage( ResourceLoader.class.getResource( "resources/" + name ) );
	}

}
