import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

class MainPanel extends JPanel {

	JLayeredPane layeredPane;		// kamera in risba druga nad drugo
	boolean drawingMode;
	DrawingCanvas drawingCanvas;
	KameraPanel kameraPanel;
	Point last;		// zadnja tocka crte, null ko miska ni pritisnjena

	MainPanel(Dimension size) {
		layeredPane = new JLayeredPane();
		layeredPane.setPreferredSize(size);
		add(layeredPane);
	}

	public void mousePressed(MouseEvent e) {
		last = SwingUtilities.convertPoint(this, e.getPoint(), drawingCanvas);
	}

	/**
	 * In drawing mode, draws the line on from the last point to the pointer.
	 */
	public void mouseDragged(MouseEvent e) {
		Point p = SwingUtilities.convertPoint(this, e.getPoint(), drawingCanvas);
		if (drawingMode && last != null) {
			Graphics2D g = drawingCanvas.img.createGraphics();
			g.setColor(Color.red);
			g.setStroke(new BasicStroke(3, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
			g.drawLine(last.x, last.y, p.x, p.y);
			g.dispose();
			repaint();
		}
		last = p;
	}

	public void mouseReleased(MouseEvent e) {
		last = null;
	}
}
