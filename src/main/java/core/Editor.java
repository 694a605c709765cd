package core;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonArrayBuilder;
import javax.json.JsonNumber;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;
import javax.json.JsonReader;
import javax.json.JsonValue;
import javax.json.stream.JsonGenerator;

import util.Pair;
import util.Timeline;

/**
 * Holds the frame timeline, the default frame time and the path last passed to loadFile or
 * saveFile. Files are one JSON object whose "animation" member carries the data.
 */
public class Editor {
	private Timeline frames; // A timeline containing pairs of a frame index with
								// the amount of frames they stay on screen
	private String path = ""; // The path to the file
	private int frameTime;

	public Editor() {
		this(1);
	}

	public Editor(int ft) {
		frames = new Timeline();
		frameTime = ft;
	}

	/**
	 * The path is stored before reading, so it changes even if reading fails. Frames are appended
	 * to the current timeline, which is not cleared first. Returns false only when "animation" is
	 * absent.
	 */
	public boolean loadFile(String path) throws FileNotFoundException {
		this.path = path;
		JsonObject json;
		try (JsonReader reader = Json.createReader(new FileReader(path))) { // Creates a reader for the path, closed after reading
			json = (JsonObject) reader.read(); // Read the json file into a
												// JsonObject
		}
		// Find the "animation" object in the json file, we'll need it later
		JsonObject animation = (JsonObject) json.get("animation");
		if (animation == null) {
			return false; // There is no "animation" object, so no animation
		}
		// This must be read before the frames, because bare number entries and objects without
		// "time" take this value.
		frameTime = animation.getInt("frametime", 1);
		JsonArray framesObject = animation.getJsonArray("frames"); // Now get
																	// the
																	// frames
																	// array,
																	// if it is
																	// there
		// If, for some reason, the frames (and with it the frame times) is left
		// out, we have a default frame time
		if (framesObject != null) {
			// Loop through all possible JsonValues in the array and add them
			// into the frames list
			Iterator<JsonValue> it = framesObject.iterator();
			while (it.hasNext()) {
				JsonValue value = it.next();
				// Each element must be a number or an object with an "index". Any other JSON value
				// fails the cast.
				if (value instanceof JsonNumber) {
					// if it is just a number, we use the default frame time
					frames.add(new Pair(((JsonNumber) value).intValue(), frameTime));
				} else {
					// otherwise our value is a JsonObject containing the index
					// and, if given, the frame time of this pair
					frames.add(new Pair(((JsonObject) value).getInt("index"), ((JsonObject) value).getInt("time", frameTime)));
				}
			}
			return true;
		}
		return true;
	}

	/**
	 * The path is stored only after the null check, but before writing, so it is kept even when
	 * writing fails.
	 */
	public boolean saveFile(String path) {
		// If there is no timeline, we don't save anything
		if (frames == null) {
			return false;
		}
		JsonObjectBuilder animation = Json.createObjectBuilder();
		this.path = path;
		// If the frametime is 1, we leave it out, since that is the default
		// value
		if (frameTime != 1) {
			animation.add("frametime", frameTime);
		}
		JsonArrayBuilder framesArray = Json.createArrayBuilder();
		// If the list is empty, the frames array is left out
		if (!(frames.isEmpty())) {
			for (Pair p : frames) {
				// If the frametime for this frame is the default, then we just
				// add the index.
				if (p.last() == frameTime) {
					// Writing a bare index here is what lets loadFile rebuild the same pair. With
					// frameTime 2, (5,2) is written as 5 and (5,3) as {"index":5,"time":3}.
					framesArray.add(p.first());
				} else {
					framesArray.add(Json.createObjectBuilder().add("index", p.first()).add("time", p.last()));
				}
			}
			// Add the framesArray into the animation object
			animation.add("frames", framesArray);
		}
		// Create the file writer using a try-with-resources block, so everything
		// will be closed after the block.
		try (FileWriter file = new FileWriter(path); JsonGenerator gen = Json.createGenerator(file);) {
			gen.writeStartObject().write("animation", animation.build()).writeEnd();
			// Return true, so the caller will know that there were no problems.
			return true;
		} catch (IOException ex) {
			ex.printStackTrace();
			return false;
		}
	}

	public Timeline getTimeline() {
		return frames;
	}

	public void setTimeline(Timeline frames) {
		this.frames = frames;
	}

	public int getFrameTime() {
		return frameTime;
	}

	/**
	 * Zero and negative values are ignored, and the previous frame time stays.
	 */
	public void setFrameTime(int frameTime) {
		// Only set the frameTime if it is bigger than 0
		if (frameTime > 0) {
			this.frameTime = frameTime;
		}
	}

	public void addFrame(Pair pair) {
		// If we have a Pair p != null, add it
		if (pair != null) {
			frames.add(pair);
		}
	}

	public void deleteFrame(Pair pair) {
		frames.remove(pair);
	}

	public void swapFrame(Pair pair, int index) {
		// Only swap if p != null, the index is in range and p is contained in
		// the frames list
		if (pair != null && index >= 0 && index < frames.size() && frames.contains(pair)) {
			frames.swap(pair, index);
		}
	}

	/**
	 * This resets to the same state as a new Editor().
	 */
	public void clear() {
		frames.clear();
		frameTime = 1;
		path = "";
	}

	public String getPath() {
		return path;
	}
}
