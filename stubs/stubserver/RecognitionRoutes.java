// Part of the stand-in for the app's servers: song recognition (the recognition client of
// stubs/com/sdk/audio/recognition calls it; host rec.musicservice.example, or any).
//   dsearch      a form with the recording as a WAV file (sample, Base64; 8000 Hz mono 16-bit PCM,
//                or bare PCM of that kind) -> {"status":1,"sid":...}; the match is made here and
//                kept under sid
//   get_result   ?sid= -> the matching songs as a JSON array of {id, name, artist_name, album,
//                md5sum, play_offset, rating, duration}, best first; [] when none matches
// The match is a simple audio fingerprint that this file computes. Each 100 ms frame of sound
// becomes the quarter tone (110 Hz to 1760 Hz) that carries the most energy, found by a bank of
// Goertzel filters, or silence when the frame is quiet. The recording's frames, from its first to
// its last sounding one, are laid over each reference clip of the data set (songs.json "clip") at
// every 20 ms offset; a clip matches when, at its best offset, at least 70 of 100 frames agree
// (the same pitch within a quarter tone, or silence on both) and that overlap covers most of what
// could overlap. All clips that match within 0.1 of the best score are given; their rating is the
// score (0..1). A recording with less than 1.5 s of sound, such as silence, matches nothing.
package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class RecognitionRoutes implements StubServer.Route {
	static final String SEARCH = "/dsearch";
	static final String RESULT = "/get_result";

	private static final int RATE = 8000;
	/** A frame: 100 ms. */
	private static final int WINDOW = RATE / 10;
	/** Reference clips are read every 20 ms, so a recording cut anywhere lines up within 10 ms. */
	private static final int REF_HOP = WINDOW / 5;
	private static final int STEPS = WINDOW / REF_HOP;
	/** Quarter tones from LOWEST (A2) over four octaves. */
	private static final int BINS = 97;
	private static final double LOWEST = 110.0;
	/** A frame whose RMS is below this is silence. */
	private static final double QUIET = 300;
	/** Sounding frames a recording needs, and the least overlap that counts: 1.5 s. */
	private static final int MIN_FRAMES = 15;
	/** The share of the compared frames that has to agree. */
	private static final double THRESHOLD = 0.7;
	/** The share of what could overlap that has to. */
	private static final double COVER = 0.8;
	/** Matches this close to the best one are given too. */
	private static final double CLOSE = 0.1;

	private static final double[] COEFFS = new double[BINS];
	static {
		for (int k = 0; k < BINS; k++)
			COEFFS[k] = 2 * Math.cos(2 * Math.PI * LOWEST * Math.pow(2, k / 24.0) / RATE);
	}

	private final DataSet data;
	/** song record -> pitch of every 20 ms step of its clip; made at the first search */
	private Map<Map<String, Object>, int[]> references;
	private final Map<String, List<Object>> results = new ConcurrentHashMap<String, List<Object>>();
	private final AtomicLong nextSid = new AtomicLong(System.currentTimeMillis());

	RecognitionRoutes(StubServer server) {
		data = server.data;
		server.route(this, SEARCH, RESULT);
	}

	@Override
	public StubServer.Reply answer(Request req) throws IOException {
		if (req.path.equals(RESULT)) {
			List<Object> found = results.get(req.param("sid", ""));
			if (found == null)
				return error(404, 21001, "no such session: " + req.param("sid", ""));
			return StubServer.Reply.json(found);
		}
		byte[] audio;
		try {
			audio = Base64.getDecoder().decode(req.param("sample", ""));
		} catch (IllegalArgumentException e) {
			return error(200, 21004, "sample is not Base64");
		}
		short[] pcm = samples(audio);
		if (pcm == null)
			return error(200, 21004, "sample is not 8000 Hz 16-bit mono PCM");
		if (pcm.length < WINDOW)
			return error(200, 4021, "the recording is empty");
		String sid = String.valueOf(nextSid.incrementAndGet());
		results.put(sid, search(pcm));
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("status", 1);
		reply.put("sid", sid);
		return StubServer.Reply.json(reply);
	}

	private static StubServer.Reply error(int httpStatus, int code, String message) throws IOException {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("status", 0);
		reply.put("errorcode", code);
		reply.put("error", message);
		StubServer.Reply r = StubServer.Reply.json(reply);
		return new StubServer.Reply(httpStatus, r.type, r.body);
	}

	/** The songs whose clips match the recording, best first. */
	List<Object> search(short[] pcm) throws IOException {
		int[] query = pitches(pcm, WINDOW);
		int sounding = 0;
		for (int p : query)
			if (p >= 0)
				sounding++;
		final Map<Map<String, Object>, double[]> scores = new LinkedHashMap<Map<String, Object>, double[]>();
		double best = 0;
		if (sounding >= MIN_FRAMES) {
			for (Map.Entry<Map<String, Object>, int[]> ref : references().entrySet()) {
				double[] score = match(query, sounding, ref.getValue());
				if (score != null) {
					scores.put(ref.getKey(), score);
					best = Math.max(best, score[0]);
				}
			}
		}
		List<Map<String, Object>> songs = new ArrayList<Map<String, Object>>();
		for (Map.Entry<Map<String, Object>, double[]> s : scores.entrySet())
			if (s.getValue()[0] >= best - CLOSE)
				songs.add(s.getKey());
		Collections.sort(songs, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return Double.compare(scores.get(b)[0], scores.get(a)[0]);
			}
		});
		List<Object> found = new ArrayList<Object>();
		for (Map<String, Object> song : songs) {
			double[] score = scores.get(song);
			Map<String, Object> track = new LinkedHashMap<String, Object>();
			track.put("id", song.get("id"));
			track.put("name", song.get("name"));
			track.put("artist_name", song.get("artist"));
			track.put("album", song.get("album"));
			track.put("md5sum", song.get("md5sum"));
			// where the recording ends in the clip, in milliseconds
			track.put("play_offset", (long) score[1]);
			track.put("rating", Math.round(score[0] * 100) / 100.0);
			track.put("duration", song.get("duration"));
			found.add(track);
		}
		return found;
	}

	/**
	 * The best agreement of the recording (one pitch each 100 ms) with a reference (one pitch
	 * each 20 ms) over all offsets, as {score, play offset in ms}; null when it is no match.
	 */
	private static double[] match(int[] query, int sounding, int[] ref) {
		// the recording's sound runs from its first to its last sounding frame; silence before and
		// after it is left out, silence within it is compared like a pitch
		int first = 0, last = query.length - 1;
		while (query[first] < 0)
			first++;
		while (query[last] < 0)
			last--;
		int refFrames = ref.length / STEPS;
		int needed = (int) Math.max(MIN_FRAMES, COVER * Math.min(last - first + 1, refFrames));
		double bestScore = -1;
		int bestEnd = 0;
		for (int offset = -last * STEPS; offset < ref.length - first * STEPS; offset++) {
			int compared = 0;
			int agree = 0;
			int end = 0;
			for (int i = first; i <= last; i++) {
				int r = offset + i * STEPS;
				if (r < 0 || r >= ref.length)
					continue;
				compared++;
				if (query[i] < 0 ? ref[r] < 0 : ref[r] >= 0 && Math.abs(ref[r] - query[i]) <= 1)
					agree++;
				end = r;
			}
			if (compared < needed)
				continue;
			double score = (double) agree / compared;
			if (score > bestScore) {
				bestScore = score;
				bestEnd = end;
			}
		}
		if (bestScore < THRESHOLD)
			return null;
		return new double[] { bestScore, (bestEnd * REF_HOP + WINDOW) * 1000.0 / RATE };
	}

	private synchronized Map<Map<String, Object>, int[]> references() throws IOException {
		if (references == null) {
			references = new LinkedHashMap<Map<String, Object>, int[]>();
			for (Map<String, Object> song : data.list("songs")) {
				Object clip = song.get("clip");
				if (clip == null)
					continue;
				short[] pcm = samples(Files.readAllBytes(new File(StubServer.DATA, (String) clip).toPath()));
				if (pcm == null)
					throw new IOException("not a 16-bit mono WAV: " + clip);
				references.put(song, pitches(pcm, REF_HOP));
			}
		}
		return references;
	}

	/**
	 * The pitch of each 100 ms window, one window every hop samples: the semitone bin with the
	 * most energy, or -1 for a quiet window.
	 */
	private static int[] pitches(short[] pcm, int hop) {
		int count = pcm.length < WINDOW ? 0 : (pcm.length - WINDOW) / hop + 1;
		int[] out = new int[count];
		for (int f = 0; f < count; f++) {
			int start = f * hop;
			double energy = 0;
			for (int i = start; i < start + WINDOW; i++)
				energy += (double) pcm[i] * pcm[i];
			if (Math.sqrt(energy / WINDOW) < QUIET) {
				out[f] = -1;
				continue;
			}
			int bestBin = 0;
			double bestPower = -1;
			for (int k = 0; k < BINS; k++) {
				// Goertzel: the power of the window at the bin's frequency
				double s1 = 0, s2 = 0;
				double c = COEFFS[k];
				for (int i = start; i < start + WINDOW; i++) {
					double s0 = pcm[i] + c * s1 - s2;
					s2 = s1;
					s1 = s0;
				}
				double power = s1 * s1 + s2 * s2 - c * s1 * s2;
				if (power > bestPower) {
					bestPower = power;
					bestBin = k;
				}
			}
			out[f] = bestBin;
		}
		return out;
	}

	/**
	 * The samples of a WAV file (PCM, 8000 Hz, 16-bit, mono) or, without a RIFF header, of bare 16-bit
	 * little-endian PCM; null for another format.
	 */
	static short[] samples(byte[] file) {
		int from = 0;
		int length = file.length;
		if (file.length >= 12 && new String(file, 0, 4).equals("RIFF") && new String(file, 8, 4).equals("WAVE")) {
			ByteBuffer b = ByteBuffer.wrap(file).order(ByteOrder.LITTLE_ENDIAN);
			int pos = 12;
			length = -1;
			boolean pcm16Mono = false;
			while (pos + 8 <= file.length) {
				String id = new String(file, pos, 4);
				int size = b.getInt(pos + 4);
				if (id.equals("fmt ") && size >= 16) {
					pcm16Mono = b.getShort(pos + 8) == 1 && b.getShort(pos + 10) == 1 && b.getInt(pos + 12) == RATE
							&& b.getShort(pos + 22) == 16;
				} else if (id.equals("data")) {
					from = pos + 8;
					length = Math.min(size, file.length - from);
					break;
				}
				pos += 8 + size + (size & 1);
			}
			if (!pcm16Mono || length < 0)
				return null;
		}
		short[] out = new short[length / 2];
		ByteBuffer.wrap(file, from, out.length * 2).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(out);
		return out;
	}
}
