/**
 * Starts the program by creating a MyFrame with "Kamera" and showing it.
 */
public class Kamera {

	public static void main(String[] args) {
		new MyFrame("Kamera").setVisible(true);
	}
}
