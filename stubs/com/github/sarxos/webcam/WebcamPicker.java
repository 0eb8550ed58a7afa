// Stand-in for the webcam library's camera picker (stubs/): lists the attached cameras.
package com.github.sarxos.webcam;

import java.util.Vector;

import javax.swing.JComboBox;

public class WebcamPicker extends JComboBox<Webcam> {

	public WebcamPicker() {
		super(new Vector<>(Webcam.getWebcams()));
	}

	public Webcam getSelectedWebcam() {
		return (Webcam) getSelectedItem();
	}

	public int getNumCameras() {
		return getItemCount();
	}

	public void setSelectedLastItem() {
		setSelectedIndex(getItemCount() - 1);
	}
}
