import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;

class AudioFilePlayer {

	String name;		// pot do zvoka, npr. resources/click.wav

	AudioFilePlayer(String name) {
		this.name = name;
	}

	/**
	 * Plays the sound once in the background; without a sound device it stays silent.
	 */
	public void play() {
		try {
			Clip clip = AudioSystem.getClip();
			clip.open(AudioSystem.getAudioInputStream(getClass().getResource(name)));
			clip.addLineListener(e -> {
				if (e.getType() == LineEvent.Type.STOP)
					clip.close();
			});
			clip.start();
		} catch(Exception e) {}
	}
}
